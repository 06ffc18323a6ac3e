package cn.garmevio.PagePrinterAlipay;

/**
 * Base64, as the payment protocol carries the order and its answer.
 */
public class Base64
{
	public static String encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** The bytes of text; characters outside the alphabet (line breaks) are left out. */
	public static byte[] decode(String text)
	{
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
