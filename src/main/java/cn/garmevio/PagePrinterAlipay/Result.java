package cn.garmevio.PagePrinterAlipay;

/**
 * Reads the answer of a payment, sResult, as resultStatus={code};memo={text};result={...}.
 */
public class Result
{
	public static String sResult;

	/** The answer's status, "9000" when the order is paid; "" when it has none. */
	public static String getResultCode()
	{
		return getValue("resultStatus");
	}

	/** What the status tells the user. */
	public static String getResultString()
	{
		String code = getResultCode();
		if(code.equals("9000"))
		{
			return "支付成功";
		}
		if(code.equals("8000"))
		{
			return "正在处理中";
		}
		if(code.equals("6001"))
		{
			return "用户中途取消";
		}
		if(code.equals("6002"))
		{
			return "网络连接出错";
		}
		String memo = getValue("memo");
		return memo.length() > 0 ? memo : "订单支付失败";
	}

	protected static String getValue(String key)
	{
		String text = sResult != null ? sResult : "";
		int start = text.indexOf(key + "={");
		if(start < 0)
		{
			return "";
		}
		start += key.length() + 2;
		int end = text.indexOf("}", start);
		return end < 0 ? "" : text.substring(start, end);
	}
}
