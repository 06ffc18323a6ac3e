/*
 * Builds one shader program and keeps its attribute and uniform locations in static fields for the
 * drawing code. makeProgram must run on a thread with a current GL context before any handle is
 * read. The handles belong to that program only.
 */
package cn.garmevio.camera2;

import android.opengl.GLES20;

import cn.garmevio.pgles.PFFilter;

/**
 * GLRenderer's program: draws a frame given as Y, Cb and Cr planes (textures 1 to 3) on a quad
 * turned by a matrix, converting to RGB in the fragment shader.
 */
public class GLES
{
	public static int programHandle;
	public static int positionHandle;
	public static int uvHandle;
	public static int muMVPMatrixHandle;
	public static int tex1Handle;
	public static int tex2Handle;
	public static int tex3Handle;

	private static final String VERTEX =
			"uniform mat4 uMVPMatrix;\n" +
			"attribute vec4 vPosition;\n" +
			"attribute vec2 a_texCoord;\n" +
			"varying vec2 v_texCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * vPosition;\n" +
			"  v_texCoord = a_texCoord;\n" +
			"}\n";

	/**
	 * Each plane is read from its red channel, and u and v are shifted by 0.5 so that mid-level
	 * chroma adds no colour: y 0.5 with u and v at 0.5 gives grey 0.5, 0.5, 0.5.
	 */
	private static final String FRAGMENT =
			"precision mediump float;\n" +
			"varying vec2 v_texCoord;\n" +
			"uniform sampler2D tex_y;\n" +
			"uniform sampler2D tex_u;\n" +
			"uniform sampler2D tex_v;\n" +
			"void main() {\n" +
			"  float y = texture2D(tex_y, v_texCoord).r;\n" +
			"  float u = texture2D(tex_u, v_texCoord).r - 0.5;\n" +
			"  float v = texture2D(tex_v, v_texCoord).r - 0.5;\n" +
			"  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
			"}\n";

	/**
	 * Builds the program, makes it current and looks up its handles.
	 */
	public static void makeProgram()
	{
		programHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(programHandle, PFFilter.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX));
		GLES20.glAttachShader(programHandle, PFFilter.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
		GLES20.glLinkProgram(programHandle);
		GLES20.glUseProgram(programHandle);
		// A lookup gives -1 for a name that the linked program doesn't use, so these strings must
		// match the shader sources above.
		positionHandle = GLES20.glGetAttribLocation(programHandle, "vPosition");
		uvHandle = GLES20.glGetAttribLocation(programHandle, "a_texCoord");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
		tex1Handle = GLES20.glGetUniformLocation(programHandle, "tex_y");
		tex2Handle = GLES20.glGetUniformLocation(programHandle, "tex_u");
		tex3Handle = GLES20.glGetUniformLocation(programHandle, "tex_v");
	}
}
