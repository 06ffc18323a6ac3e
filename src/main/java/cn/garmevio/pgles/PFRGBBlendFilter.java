/*
 * Feeds one colour and a blend percent to the rgbblend fragment shader. onInit finds their uniform
 * slots, and the setters only store values. onDrawArraysPre uploads them, so a change reaches the
 * shader the next time that method runs.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Mixes the picture with one colour: percent 0 keeps the picture, 1 gives the colour alone.
 */
public class PFRGBBlendFilter extends PFFilter {
    private int mColorLocation;
    private int mPercentLocation;
    private float[] mColor = {0.0f, 0.0f, 0.0f};
    private float mPercent = 0.0f;

    public PFRGBBlendFilter(Context context) {
        super(context, "default.vsh", "rgbblend.fsh");
    }

    @Override
    public void onInit() {
        super.onInit();
        // A name the linked shader lacks gives -1, and GL ignores uploads to location -1.
        mColorLocation = GLES20.glGetUniformLocation(mGLProgId, "color");
        mPercentLocation = GLES20.glGetUniformLocation(mGLProgId, "percent");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform3fv(mColorLocation, 1, mColor, 0);
        setFloat(mPercentLocation, mPercent);
    }

    public void setColor(float[] color) {
        // The array is kept without copying, and glUniform3fv reads its first three floats.
        mColor = color;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }
}
