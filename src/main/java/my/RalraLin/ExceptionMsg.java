package my.RalraLin;

/**
 * The last error that a friend list service answered.
 */
public class ExceptionMsg
{
	private static String mParserMsg;

	public static void setParserMsg(String msg)
	{
		mParserMsg = msg;
	}
}
