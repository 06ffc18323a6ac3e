/*
 * Plain data holder for intro and detail image strings, intro info and a mode value.
 */
package cn.garmevio.PagePrinter;

public class PrinterInfo {

    public String mTagIntroImage;

    public String mTagDetailImage;

    public String mLOMOIntroImage;

    public String mLOMODetailImage;

    public PrintIntroInfo intro = new PrintIntroInfo();

    public int mode;
}
