/*
 * Plain holder for an image and intro message for a tag item and for a LOMO item.
 */
package cn.garmevio.PagePrinter;

public class PrintIntroInfo
{
	public String mTagImage;
	public String mTagIntroMsg;
	public String mLOMOImage;
	public String mLOMOIntroMsg;
}
