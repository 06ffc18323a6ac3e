/*
 * Talks to the printing service and keeps local printer state, all through static methods with no
 * fields. getSerialNum and getPrinterNews send a GET request that carries the identity string from
 * getUserId and parse the JSON reply with parsers that first check the status. getPrinterNews then
 * sends a second request keyed by the returned serial to read two counts. getUserId joins the
 * configured account ids with a device id. When no device id is available it falls back to a
 * generated id that is saved to a file, so the id stays the same across calls. The other helpers
 * save, read and delete selected-image lists per print mode, look for an installed app, and
 * compute an MD5 hex string.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import my.Share.Mbundle;
import my.zaldeZo.Configure;
import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterNetCore
{
	/**
	 * Makes one request and parses it. An IOException leaves result null, which the parser turns
	 * into null, so callers get null for both network failures and server errors.
	 */
	public static String getSerialNum()
	{
		Mbundle bundler = new Mbundle();
		bundler.add("r", "api/get_serial_num");
		bundler.add("str", getUserId());
		bundler.add("appver", Utils.getAppVersionNoSuffix(PocoCamera.main));
		HttpUploadUtils rquest = new HttpUploadUtils();
		String result = null;
		try
		{
			result = rquest.openUrl("http://service.example/beautyindex.php", "GET", bundler);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		String mSerial = getSerialNum(result);
		PLog.out("debug", "流水单号：" + result + "--" + mSerial);
		return mSerial;
	}
	/**
	 * Returns serial_num when status equals "1". Empty input, a missing status, any other status
	 * or malformed JSON all return null. On a status other than "1" the server message is only
	 * logged.
	 */
	public static String getSerialNum(String result)
	{
		String serial = null;
		if(!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.has("status"))
				{
					// The status is compared as a string, and the comparison ignores case.
					if(jsonObject.getString("status").equalsIgnoreCase("1"))
					{
						if(jsonObject.has("serial_num"))
						{
							serial = jsonObject.getString("serial_num");
						}
						else if(jsonObject.has("message"))
						{
							serial = jsonObject.getString("message");
						}
					}
					else
					{
						serial = null;
						if(jsonObject.has("message"))
						{
							String msg = jsonObject.getString("message");
							PLog.out("debug", "error:" + msg);
						}
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return serial;
	}
	/**
	 * Reads news_count from a status "1" reply. Every failure path, including malformed JSON or a
	 * non-integer field, returns 0, so an error looks the same as a real count of zero.
	 */
	public static int getNewsCount(String result)
	{
		int mCount = 0;
		if(!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.has("status"))
				{
					if(jsonObject.getString("status").equalsIgnoreCase("1"))
					{
						if(jsonObject.has("news_count"))
						{
							mCount = jsonObject.getInt("news_count");
						}
					}
					else
					{
						mCount = 0;
						if(jsonObject.has("message"))
						{
							String msg = jsonObject.getString("message");
							PLog.out("debug", "error:" + msg);
						}
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return mCount;
	}
	/**
	 * Same parsing as getNewsCount but reads total_count. Both parse the same get_news reply in
	 * getPrinterNews.
	 */
	public static int getTotalCount(String result)
	{
		int mCount = 0;
		if(!TextUtils.isEmpty(result))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.has("status"))
				{
					if(jsonObject.getString("status").equalsIgnoreCase("1"))
					{
						if(jsonObject.has("total_count"))
						{
							mCount = jsonObject.getInt("total_count");
						}
					}
					else
					{
						mCount = 0;
						if(jsonObject.has("message"))
						{
							String msg = jsonObject.getString("message");
							PLog.out("debug", "error:" + msg);
						}
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return mCount;
	}
	
	/**
	 * Returns {total orders, new messages}. Both stay -1 only when no serial is obtained. Once a
	 * serial exists, a failed second request yields 0 for each through the parsers. Example:
	 * serial "A1" and then the reply {"status":"1","total_count":5,"news_count":2} gives {5, 2}.
	 */
	public static int[] getPrinterNews()
	{
		int mNews[] = {-1, -1};
		
		Mbundle bundler = new Mbundle();
		bundler.add("r", "api/get_serial_num");
		bundler.add("str", getUserId());
		bundler.add("appver", Utils.getAppVersionNoSuffix(PocoCamera.main));

		HttpUploadUtils rquest = new HttpUploadUtils();
		String result = null;
		try
		{
			result = rquest.openUrl("http://service.example/beautyindex.php", "GET", bundler);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		String mSerial = getSerialNum(result);
		PLog.out("debug", "流水单号：" + result + "--" + mSerial);
		
		if(mSerial != null && mSerial.length() > 0)
		{
			//1.获取所有订单数量
			Mbundle bundler1 = new Mbundle();
			bundler1.add("r", "api/get_news");
			bundler1.add("id", mSerial);
			HttpUploadUtils rquest1 = new HttpUploadUtils();
			// Reset so that an IOException leaves null. Otherwise the earlier serial reply would
			// be parsed as counts.
			result = null;
			try
			{
				result = rquest1.openUrl("http://service.example/beautyindex.php", "GET", bundler1);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			int mTotalNews = getTotalCount(result);
			mNews[0] = mTotalNews;
			//2.获取新消息数
			int mNewsReturn = getNewsCount(result);
			PLog.out("debug", "订单状态：" + result + "--" + mNewsReturn);
			mNews[1] = mNewsReturn;
		}
		else
		{
			// A Toast needs a thread with a Looper. Posting to the main looper lets this method be
			// called from a worker thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable(){

				@Override
				public void run()
				{
					Toast.makeText(PocoCamera.main, "获取数据失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return mNews;
	}
	
	//用"|"隔开
	public static String getUserId()
	{
    	// Adds one "tag:value|" entry for each non-empty configured account id, in a fixed order.
    	// It always ends with the MIEI entry, which has no trailing separator. Example: only login
    	// uid 123 and device id abc gives "pocoid:123|MIEI:abc".
    	StringBuilder builder = new StringBuilder();
    	
		//0-配置文件
    	//0b-新浪微博
		if(Configure.getSinaId() != null && Configure.getSinaId().length() > 0)
		{
			builder.append("sina:" + Configure.getSinaId());
			builder.append("|");
		}
		
		//1.POCOID
		if(Configure.getLoginUid() != null && Configure.getLoginUid().length() > 0)
		{
			builder.append("pocoid:" + Configure.getLoginUid());
			builder.append("|");
		}
		
		//2.QQ
		if(Configure.getQQUserName() != null && Configure.getQQUserName().length() > 0)
		{
			builder.append("qq:" + Configure.getQQUserName());
			builder.append("|");
		}
		
		//3.QZONE(QQ空间)
		if(Configure.getQzoneOpenId() != null && Configure.getQzoneOpenId().length() > 0) 
		{
			builder.append("qqzone:" + Configure.getQzoneOpenId());
			builder.append("|");
		}
		
		//4.RENRENwang
		if(Configure.getRenRenNickName() != null && Configure.getRenRenNickName().length() > 0)
		{
			builder.append("renren:" + Configure.getRenRenNickName());
			builder.append("|");
		}
		
		//5.MIEI(机器码)
		String miei = Utils.get_machine_imei();
		if(miei != null && miei.length() > 0)
		{
			builder.append("MIEI:" + miei);
		}
		else
		{
			// Without a device id the generated id takes its place, so the MIEI entry is present
			// in every result.
			miei = getCustomMIEI();
			builder.append("MIEI:" + miei);
		}
		
		return builder.toString();
	}
    /**
     * Reads the saved id first. It makes and saves a new id only when the saved one is missing or
     * empty, so repeated calls return the same value as long as the file remains.
     */
    private static String getCustomMIEI()
    {
		//时间戳+随机数(4位)+随机数(2位)
    	String fileName = "customMIEI";
    	String miei = JsonUtils.readCustomMIEIFile("/zaldeZo/appdata/printer", fileName);
    	if(miei == null || miei.length() < 1)
    	{
    		miei = makeCustomMIEI();
    		JsonUtils.saveCustomMIEIToFile(miei, "/zaldeZo/appdata/printer", fileName);
    	}
		return miei;
    }
    /**
     * Concatenates the timestamp down to milliseconds, a 0–199 random number padded to four
     * digits, and a 0–19 number padded to two digits. Example: 37 and 5 become "0037" and "05",
     * giving 18 + 4 + 2 = 24 characters.
     */
    private static String makeCustomMIEI()
    {
    	Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.CHINA);
		String strDate = df.format(date);
		String strRand = String.format("%d", (int)(Math.random() * 200));
		String strRand2 = String.format("%d", (int)(Math.random() * 20));
		// "0000".substring(len) supplies 4 - len zeros. For a length of 2 that is "00".
		if(strRand.length() < 4) strRand = "0000".substring(strRand.length()) + strRand;
		if(strRand2.length() < 2) strRand2 = "00".substring(strRand2.length()) + strRand2;
		return strDate + strRand + strRand2;
    }
    
	/** 保存已选择照片 **/
	public static void saveChoosedImage(ArrayList<ImageShow> images, int printMode)
	{
		// Nothing is written for a null or empty list, so a list saved earlier for this mode
		// stays; clearChoosedImage removes it.
		String fileName = getFilePath(printMode);
		if(images != null && images.size() > 0)
			JsonUtils.savePrintHistoryToFile(images, "/zaldeZo/appdata/printer", fileName);
	}
	/** 获取已选择照片 **/
	public static ArrayList<ImageShow> getChoosedImage(int printMode)
	{
		// Reads the list that saveChoosedImage stored for the same print mode, since both use the
		// same directory and name.
		String fileName = getFilePath(printMode);
		return JsonUtils.readPrintHistoryFile("/zaldeZo/appdata/printer", fileName);
	}
	/** 清空已选择照片 **/
	public static void clearChoosedImage(int printMode)
	{
		String fileName = getFilePath(printMode);
		// Uses the same directory and file name as save and read, placed under the sdcard path
		// with ".json" appended. A missing file is simply skipped.
		String strFiles = Utils.getSdcardPath() + "/zaldeZo/appdata/printer";
		strFiles += "/" + fileName + ".json";
		File jsonLog = new File(strFiles);
		if(jsonLog.exists())
		{
			jsonLog.delete();
		}
	}
	/**
	 * The file name is the base plus the mode number, so mode 2 gives "print_choosedImage2".
	 */
	private static String getFilePath(int printMode)
	{
		String mFileName = "print_choosedImage";
		return mFileName + printMode;
	}
	
	/**
	 * Returns true if the string equals either an installed package name or an app label. A null
	 * package list gives false. It loads the label of every installed app, so its cost grows with
	 * the number of installed packages.
	 */
	public static boolean isAvilible(Context context, String packageName)
	{
         final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
         List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
         List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
         List<String> appName = new ArrayList<String>();// 用于存储所有已安装程序的名称
         if (pinfo != null)
         {
                for (int i = 0; i < pinfo.size(); i++)
                {
                       String pn = pinfo.get(i).packageName;
                       pName.add(pn);
                       String appN = pinfo.get(i).applicationInfo.loadLabel(packageManager).toString();// 获取应用程序的名称，不是包名，而是清单文件中的labelname
                       appName.add(appN);
                }
         }
         // 判断pName或appName中是否有目标程序，有TRUE，没有FALSE
         return pName.contains(packageName) || appName.contains(packageName);
    }
	
	/**
	 * Returns the digest as 32 lowercase hex characters, or "" if MD5 cannot be obtained. A null
	 * str throws at toCharArray.
	 */
	public static String MD5(String str)
	{
		MessageDigest md5 = null;// 声明一个MD5对象
		try
		{
			md5 = MessageDigest.getInstance("MD5");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		char[] charArray = str.toCharArray();// 将字符串转换成字符数组
		byte[] byteArray = new byte[charArray.length];// 创建一个与字符数组大小相同的字节数组
		for(int i = 0; i < charArray.length; i++)
		{// 将字符转换成字节
			byteArray[i] = (byte)charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);// 通过使用 digest 方法对字节数组进行转换，得到一个 MD5 字节数组。
		StringBuffer hexValue = new StringBuffer();
		for(int i = 0; i < md5Bytes.length; i++)
		{// 遍历 MD5 字节数组
			int val = md5Bytes[i] & 0xff;// 将每个字节数组中的每个元素转换成0-255的数值。
			// Pads to two digits, so a byte value of 10 becomes "0a" rather than "a".
			if(val < 16)
			{
				hexValue.append("0");// 如果数值小于16，即它的16进制只有一位，就在前面补一个 0。
			}
			hexValue.append(Integer.toHexString(val));// 将十进制数值转换成16进制，再以字符串的形式加入 hexValue。
		}
		return hexValue.toString();
	}
}
