/*
 * Owns a framebuffer whose colour attachment is an RGBA texture of a fixed size. The constructor
 * creates and links the two, bind sends drawing and the viewport to them, and get_textureid hands
 * the texture to a later pass for sampling. Every call needs a current GL context on the calling
 * thread.
 */
package cn.garmevio.pgles;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer drawn into a texture of its size, which the next pass reads.
 */
public class PGLFramebuffer {
    private final int[] mFramebuffer = new int[1];
    private final int[] mTexture = new int[1];
    private final int mWidth;
    private final int mHeight;

    public PGLFramebuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glGenFramebuffers(1, mFramebuffer, 0);
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        // Null data allocates storage without filling it, so calling bind with clear set is what
        // gives the buffer defined contents.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Under GLES 2.0, clamp-to-edge wrapping with a non-mipmap filter keeps the texture
        // complete at any size, not only at powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture[0], 0);
        // Both are unbound, so the default framebuffer is current again when the constructor
        // returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws from now on into this buffer, at its size; clear empties it first.
     */
    public void bind(boolean clear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer[0]);
        // The viewport keeps this size after drawing goes back to the screen, so the caller must
        // set it again.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        if (clear) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public int get_textureid() {
        return mTexture[0];
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, mTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
    }
}
