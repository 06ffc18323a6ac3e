package cn.garmevio.camera3;

/**
 * A JPEG the camera took, with the turn (degree) and mirroring (flip) that make it upright.
 */
public class CameraJpegData
{
	public byte[] data;
	public int degree;
	public boolean flip;

	public CameraJpegData(byte[] data, int degree, boolean flip)
	{
		this.data = data;
		this.degree = degree;
		this.flip = flip;
	}
}
