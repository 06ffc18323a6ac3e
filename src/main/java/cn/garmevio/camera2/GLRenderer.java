/*
 * Draws planar YUV frames with OpenGL ES 2.0 as one textured quad. A caller fills y_buffer at full
 * size and cb_buffer and cr_buffer at half size each way, then sets need_fresh_buffer. The next
 * onDrawFrame uploads them through makeTexture as three luminance textures and draws.
 * onSurfaceChanged must run before any drawing: it records the screen size and calls reset_size,
 * which builds the quad and the view and projection matrices from ctrl_w and ctrl_h.
 */
package cn.garmevio.camera2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

	private FloatBuffer vertexBuffer0;
	private FloatBuffer uvBuffer;

	private FloatBuffer vertexBuffer1;

	private int screenW, screenH;

	public ByteBuffer y_buffer, cb_buffer, cr_buffer;
	public boolean need_fresh_buffer = false;

	private float[] mMVPMatrix = new float[16];
	private float[] mProjMatrix = new float[16];
	private float[] mScaleMatrix = new float[16];
	private float[] mRotXMatrix = new float[16];
	private float[] mRotYMatrix = new float[16];
	private float[] mMMatrix = new float[16];
	private float[] mVMatrix = new float[16];
	private float[] normalMatrix = new float[16];

	public int rotate_id = 0;// 0:0度，1:90度，2:180度, 3:270度
	public float view_angle = 1.0f;
	public boolean need_stretch = false;

	int textureY;
	int textureCb;
	int textureCr;
	int textureIds[];

	public GLRenderer(int w, int h) {

		ctrl_w = w;
		ctrl_h = h;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES.makeProgram();
		textureIds = null;
		textureY = 0;
		GLES20.glEnableVertexAttribArray(GLES.positionHandle);
		GLES20.glEnableVertexAttribArray(GLES.uvHandle);

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		uvBuffer = makeUVBuffer();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		GLES20.glViewport(0, 0, w, h);
		screenW = w;
		screenH = h;

		reset_size(ctrl_w, ctrl_h);
	}

	int ctrl_w;
	int ctrl_h;

	public void reset_size(int w, int h) {
		ctrl_w = w;
		ctrl_h = h;
		{
			// A frame whose size is the screen's with the sides swapped is drawn at its own pixel
			// size, centred; for example, 1920x1080 on a 1080x1920 screen gives xx -420 and yy
			// 420.
			if(ctrl_w == screenH && ctrl_h == screenW)
			{
				int xx = (screenW - ctrl_w)/2;
				int yy = (screenH - ctrl_h)/2;

				vertexBuffer0 = makeVertexBuffer(xx, yy, ctrl_w, ctrl_h);

				need_stretch = false;
			}
			else
			{
				// Otherwise the quad takes the full screen width, and its height is that width
				// times ctrl_w/ctrl_h; for example, 1280x720 on a 1080x2000 screen gives test_h
				// 1920 and yy 40.
				int test_w = screenW;
				int test_h = (int)((float)ctrl_w/ctrl_h*test_w);

				int xx = (screenW - test_w)/2;
				int yy = (screenH - test_h)/2;

				vertexBuffer0 = makeVertexBuffer(xx, yy, test_w, test_h);

				need_stretch = true;
			}
		}

		mVMatrix = new float[16];
		mProjMatrix = new float[16];
		set_visual();
		// With the eye at z -3.01 looking at the origin, the quad at z 0 sits just past
		// set_visual's near plane of 3 and before its far plane of 4.
		Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, -3.01f, 0f, 0f, 0f, 0f, 1f, 0.0f);
	}

	/**
	 * Each rotate_id sets the signs of the frustum's left/right and bottom/top bounds, mirroring
	 * the image on neither, one or both axes. A value outside 0 to 3 leaves mProjMatrix as the
	 * zero matrix that reset_size just allocated. Within this class only reset_size calls this, so
	 * a new rotate_id takes effect on the next reset_size.
	 */
	void set_visual()
	{
		float ratio = (float) ctrl_h / ctrl_w;
		if (!need_stretch) {
			ratio = (float) screenW / screenH;
		}

		if (rotate_id == 0) {
			Matrix.frustumM(mProjMatrix, 0, ratio, -ratio, -1 / ratio, 1 / ratio, 3, 4);
		}else if (rotate_id == 1) {
			Matrix.frustumM(mProjMatrix, 0, ratio, -ratio, 1 / ratio, -1 / ratio, 3, 4);
		}else if (rotate_id == 2) {
			Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1 / ratio, 1 / ratio, 3, 4);
		}else if (rotate_id == 3) {
			Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, 1 / ratio, -1 / ratio, 3, 4);
		}
	}

	long avg_t = 0;

	@Override
	public void onDrawFrame(GL10 gl) {
		{
			GLES20.glClearColor(0, 0, 0, 0);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}

		// Without new plane data, the textures from the last upload are drawn again.
		if (need_fresh_buffer)
		{
			makeTexture();
			need_fresh_buffer = false;
		}

		GLES20.glVertexAttribPointer(GLES.uvHandle, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer0);

		// Turns the quad 270 degrees about z; the shader receives Proj * View * Model.
		Matrix.setRotateM(mMMatrix, 0, 270.0f, 0,0,1);//这里θ是角度
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES.muMVPMatrixHandle, 1, false, mMVPMatrix, 0);



		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * If YUV textures exist, they are deleted and textureIds is cleared, so the next makeTexture()
	 * generates them again. The bitmap goes into a newly generated texture on unit 0, and that
	 * texture's id is returned.
	 */
	public int makeTexture(Bitmap bmp) {
		if (textureY != 0) {
			GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
			textureIds = null;
			textureY = 0;
		}

		int[] textureIds = new int[2];

		GLES20.glGenTextures(2, textureIds, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);


		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		return textureIds[0];
	}

	/**
	 * Textures are generated, samplers are tied to units 0 to 2 and texture parameters are set
	 * only when textureIds is null; later calls just upload the planes again.
	 */
	public void makeTexture() {
		boolean need_init = false;
		if(textureIds == null) {
			textureIds = new int[3];

			GLES20.glGenTextures(3, textureIds, 0);
			GLES20.glUniform1i(GLES.tex1Handle, 0);
			GLES20.glUniform1i(GLES.tex2Handle, 1);
			GLES20.glUniform1i(GLES.tex3Handle, 2);

			need_init = true;
		}

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

		// Rewinds so the upload starts at the plane's first byte; the Y plane must hold
		// ctrl_w*ctrl_h bytes, which is 921600 for 1280x720.
		y_buffer.position(0);
		if (need_init) set_text_param();

		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
				GLES20.GL_LUMINANCE,
				ctrl_w, ctrl_h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				y_buffer);
		textureY = textureIds[0];

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);

		cb_buffer.position(0);
		if (need_init) set_text_param();
		// Chroma planes are half size in each direction, for example 640x360 for a 1280x720 frame.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
				GLES20.GL_LUMINANCE,
				ctrl_w / 2, ctrl_h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				cb_buffer);
		textureCb = textureIds[1];

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[2]);

		cr_buffer.position(0);
		if (need_init) set_text_param();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
				GLES20.GL_LUMINANCE,
				ctrl_w / 2, ctrl_h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				cr_buffer);
		textureCr = textureIds[2];

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

	}

	void set_text_param() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	}

	private FloatBuffer makeUVBuffer() {

		// These pair in order with the vertex corners, so the first row of each plane lands on the
		// quad's top edge.
		float[] uvs = new float[]{
				0, 0,
				0, 1,
				1, 0,
				1, 1
		};

		return makeFloatBuffer(uvs);
	}

	private FloatBuffer makeVertexBuffer(int x, int y, int w, int h) {

		// Maps pixel positions to device coordinates and flips y so that pixel row 0 is at the
		// top; y 40 and h 1920 on a 2000-high screen give top 0.96 and bottom -0.96.
		float left = (float) x / screenW * 2 - 1;
		float top = (float) y / screenH * 2 - 1;
		float right = (float) (x + w) / screenW * 2 - 1;
		float bottom = (float) (y + h) / screenH * 2 - 1;

		top = -top;
		bottom = -bottom;

		float[] vertexs =
				{
						left, top, 0.0f,  //左上
						left, bottom, 0.0f,  //左下
						right, top, 0.0f,  //右上
						right, bottom, 0.0f,  //右下
				};

		return makeFloatBuffer(vertexs);
	}

	private FloatBuffer makeFloatBuffer(float[] arr) {

		// GL reads from direct native-order memory, 4 bytes per float; position 0 makes reading
		// start at the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
}
