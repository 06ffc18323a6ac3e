/*
 * Holds one serializable record of device identity strings, two boolean flags, and width/height
 * integers in an f-prefixed group (with fAngle) and an n-prefixed group. Plain getters and setters
 * read and write each field without checks. Four helpers render a width/height pair as a "WxH"
 * string, and toString prints every field except the two flags.
 */
package cn.garmevio.camera2;

import java.io.Serializable;

public class PatchParams implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable by Java
	 * serialization as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 965841245874121L;
	
	private String model;
	private String osversion;
	private String incremental;
	private String fingerprint;
	
	private boolean patch;
	private boolean advanced;
	
	private int fPrew;
	private int fPreh;
	private int fPicw;
	private int fPich;
	private int fAngle;
	
	private int nPrew;
	private int nPreh;
	private int nPicw;
	private int nPich;

	public boolean isPatch()
	{
		return patch;
	}

	public void setPatch(boolean patch)
	{
		this.patch = patch;
	}

	public boolean isAdvanced()
	{
		return advanced;
	}

	public void setAdvanced(boolean advanced)
	{
		this.advanced = advanced;
	}

	public int getfPrew()
	{
		return fPrew;
	}

	public void setfPrew(int fPrew)
	{
		this.fPrew = fPrew;
	}

	public int getfPreh()
	{
		return fPreh;
	}

	public void setfPreh(int fPreh)
	{
		this.fPreh = fPreh;
	}

	public int getfPicw()
	{
		return fPicw;
	}

	public void setfPicw(int fPicw)
	{
		this.fPicw = fPicw;
	}

	public int getfPich()
	{
		return fPich;
	}

	public void setfPich(int fPich)
	{
		this.fPich = fPich;
	}

	public int getfAngle()
	{
		return fAngle;
	}

	public void setfAngle(int fAngle)
	{
		this.fAngle = fAngle;
	}

	public int getnPrew()
	{
		return nPrew;
	}

	public void setnPrew(int nPrew)
	{
		this.nPrew = nPrew;
	}

	public int getnPreh()
	{
		return nPreh;
	}

	public void setnPreh(int nPreh)
	{
		this.nPreh = nPreh;
	}

	public int getnPicw()
	{
		return nPicw;
	}

	public void setnPicw(int nPicw)
	{
		this.nPicw = nPicw;
	}

	public int getnPich()
	{
		return nPich;
	}

	public void setnPich(int nPich)
	{
		this.nPich = nPich;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getOsversion()
	{
		return osversion;
	}

	public void setOsversion(String osversion)
	{
		this.osversion = osversion;
	}

	public String getIncremental()
	{
		return incremental;
	}

	public void setIncremental(String incremental)
	{
		this.incremental = incremental;
	}

	public String getFingerprint()
	{
		return fingerprint;
	}

	public void setFingerprint(String fingerprint)
	{
		this.fingerprint = fingerprint;
	}
	
	/**
	 * For example, fPrew 1280 and fPreh 720 give "1280x720"; unset values give "0x0", because int
	 * fields default to zero.
	 */
	public String toFrontPreviewSize()
	{
		return fPrew + "x" + fPreh;
	}
	
	public String toFrontPictureSize()
	{
		return fPicw + "x" + fPich;
	}
	
	/**
	 * Uses the n-prefixed pair, so nPicw 1920 and nPich 1080 give "1920x1080"; the Front variants
	 * read the f-prefixed pair instead.
	 */
	public String toPictureSize()
	{
		return nPicw + "x" + nPich;
	}
	
	public String toPreviewSize()
	{
		return nPrew + "x" + nPreh;
	}
	
	/**
	 * The output starts with the label "Crarevise" rather than the class name, leaves out patch
	 * and advanced, and prints any unset string as "null".
	 */
	@Override
	public String toString()
	{
		return "Crarevise [model=" + model + ", osversion=" + osversion
				+ ", incremental=" + incremental + ", fingerprint="
				+ fingerprint + ", fPrew=" + fPrew + ", fPreh=" + fPreh
				+ ", fPicw=" + fPicw + ", fPich=" + fPich + ", fAngle="
				+ fAngle + ", nPrew=" + nPrew + ", nPreh=" + nPreh + ", nPicw="
				+ nPicw + ", nPich=" + nPich + "]";
	}
	
}
