/*
 * Wraps one GL texture name that is filled from a bitmap. bind creates the name and uploads the
 * pixels, getId hands the name to drawing code, and destroy deletes it and resets the id to 0.
 */
package cn.garmevio.pgles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture made from a bitmap.
 */
public class PGLTexture {
    private int mId = 0;

    /**
     * Uploads bmp, recycling it afterwards when recycle is set.
     */
    public void bind(Bitmap bmp, boolean recycle) {
        int[] tex = new int[1];
        // Each call makes a new name, and mId then refers only to the latest one.
        GLES20.glGenTextures(1, tex, 0);
        mId = tex[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        if (recycle) {
            // The bitmap is recycled only after texImage2D has copied its pixels to GL.
            bmp.recycle();
        }
    }

    public int getId() {
        return mId;
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, new int[]{mId}, 0);
        mId = 0;
    }
}
