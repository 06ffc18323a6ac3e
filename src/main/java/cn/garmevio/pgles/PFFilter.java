/*
 * Wraps one GL program. init compiles and links the named asset shaders through onInit, draw
 * renders the input texture as a four-vertex strip into whatever framebuffer is bound, and destroy
 * deletes the program. Each of these needs the GL context current on the calling thread.
 * Subclasses extend onInit to look up their uniforms and onDrawArraysPre to set them and bind
 * extra textures with bindSampler, which hands out units from 1 up on each draw.
 * createIndexTexture uploads a byte table as a lookup texture, and applyTables applies such tables
 * to a bitmap on the CPU with the same indexing.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import cn.garmevio.cameracs.FileUtils;

/**
 * One GL pass: draws a texture through a vertex and a fragment shader, read from the assets, into
 * the bound framebuffer. Subclasses add their uniforms and tables in onInit and onDrawArraysPre.
 */
public class PFFilter {
    protected final Context mContext;
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    protected int mGLUniformTexture;
    protected int mOutputWidth;
    protected int mOutputHeight;
    private boolean mIsInit = false;
    private int mTextureTarget = GLES20.GL_TEXTURE_2D;
    // the next texture unit bindSampler uses; unit 0 holds the input
    private int mSamplerUnit;

    public PFFilter(Context context) {
        this(context, "default.vsh", "default.fsh");
    }

    public PFFilter(Context context, String vertexShader, String fragmentShader) {
        mContext = context;
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        // Set only after onInit returns, so a shader that fails to load leaves Isinit false.
        mIsInit = true;
    }

    public boolean Isinit() {
        return mIsInit;
    }

    public final void destroy() {
        mIsInit = false;
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onInit() {
        // The fragment text is read first because its sampler type decides which target draw binds
        // the input to.
        String fragment = readShader(mFragmentShader);
        // the camera's frames come as an external texture
        mTextureTarget = fragment.contains("samplerExternalOES") ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mGLProgId = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, readShader(mVertexShader));
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        GLES20.glAttachShader(mGLProgId, vertexShader);
        GLES20.glAttachShader(mGLProgId, fragmentShader);
        GLES20.glLinkProgram(mGLProgId);
        // The linked program keeps the shaders, so they can be deleted right away; GL frees them
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // These names are what every shader pair must declare; a name the program lacks yields
        // location -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * The shader's text from the assets.
     */
    private String readShader(String name) {
        try {
            return FileUtils.stream2String(mContext.getAssets().open(name));
        } catch (IOException e) {
            // A missing asset becomes an unchecked exception, so init fails instead of linking an
            // empty program.
            throw new IllegalStateException("shader " + name + " missing", e);
        }
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound; each holds two floats per vertex for the four corners.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        // Reset on each draw so the extra samplers bound in onDrawArraysPre take units 1, 2 and
        // on, in their call order, every frame.
        mSamplerUnit = 1;
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(mTextureTarget, 0);
    }

    protected void onDrawArraysPre() {
    }

    protected void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    /**
     * A one-row luminance texture of the table, which the shader reads as a colour curve.
     */
    protected int createIndexTexture(byte[] table) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // Nearest filtering keeps the shader from blending neighbouring table entries, and edge
        // clamping keeps lookups at 0 and 1 on the first and last entry.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // GL needs a direct buffer for the upload.
        ByteBuffer buf = ByteBuffer.allocateDirect(table.length);
        buf.put(table).position(0);
        // A row is table.length bytes, which need not be a multiple of the default alignment of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, table.length, 1, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buf);
        return tex[0];
    }

    /**
     * Binds the texture to the next free unit and points the named sampler at it.
     */
    protected void bindSampler(String name, int texture) {
        int unit = mSamplerUnit++;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mGLProgId, name), unit);
    }

    /**
     * Runs each pixel of bmp through the three tables, as the shader reads them: a table of n
     * entries maps the value v to entry (v + 0.5) * n / 256.
     */
    protected static void applyTables(Bitmap bmp, byte[] red, byte[] green, byte[] blue) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Alpha is kept; each colour channel is replaced by its table entry.
            px[i] = (c & 0xff000000) | (lookup(red, (c >> 16) & 0xff) << 16) | (lookup(green, (c >> 8) & 0xff) << 8) | lookup(blue, c & 0xff);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static int lookup(byte[] table, int v) {
        // Integer form of (v + 0.5) * n / 256: with 256 entries v maps to itself, so 255 gives 511
        // * 256 / 512 = 255; with 64 entries v = 100 gives 201 * 64 / 512 = 25.
        return table[(2 * v + 1) * table.length / 512] & 0xff;
    }
}
