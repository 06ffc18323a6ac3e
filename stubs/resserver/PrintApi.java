// Stand-in for the maker's print service: computes its answers from what the client sends.
package resserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the print service (products, order serials, photo upload, order pages, the order
 * lottery), which can't be had. Each user (the "str" the app sends) gets one order serial; the
 * upload (multipart: "id" the serial, the photos' zip as a file) is kept in memory by serial, and
 * the order page shows whether it arrived, with the payment link, and once it has, the link to
 * the order's share-for-a-lottery page. An uploaded order draws one
 * prize (1 to 7) when the request carries its key (appkey, the MD5 of order and secret), and it
 * is confirmed once. Answers are JSON with status 1 on success, else 0 and a message.
 */
public class PrintApi
{
	/** The secret the lottery's appkey is made with, as the app holds it. */
	protected static final String SECRET = "YOUR_APP_SECRET";

	protected static final Map<String, String> s_serials = new HashMap<String, String>();
	protected static final Map<String, byte[]> s_uploads = new HashMap<String, byte[]>();
	protected static final Map<String, Integer> s_prizes = new HashMap<String, Integer>();
	protected static final HashSet<String> s_confirmed = new HashSet<String>();

	/**
	 * The answer to a request of the print service, or null when it is not one.
	 */
	public static synchronized byte[] Answer(File root, String host, HttpExchange ex) throws IOException
	{
		try
		{
			return Compute(root, host, ex);
		}
		catch(JSONException e)
		{
			throw new IOException(e);
		}
	}

	protected static byte[] Compute(File root, String host, HttpExchange ex) throws IOException, JSONException
	{
		Map<String, String> q = UserApi.Query(ex.getRequestURI().getRawQuery());
		String r = q.get("r") != null ? q.get("r") : "";
		String path = ex.getRequestURI().getPath();
		String id = q.get("id");
		if(path.endsWith("/upload.app.print.php"))
		{
			Map<String, byte[]> parts = Parts(ex);
			id = parts.containsKey("id") ? new String(parts.get("id"), "UTF-8") : null;
			byte[] zip = parts.get("upload_file");
			if(id == null || !s_serials.containsValue(id))
			{
				return Status(0, "订单不存在");
			}
			if(zip == null || zip.length == 0)
			{
				return Status(0, "没有照片");
			}
			s_uploads.put(id, zip);
			return Status(1, "success");
		}
		if(path.endsWith("/upload.check.app.print.php"))
		{
			return s_uploads.containsKey(id) ? Status(1, "success") : Status(0, "没有照片");
		}
		switch(r)
		{
			case "api/get_serial_num":
				String user = q.get("str");
				if(user == null || user.length() == 0)
				{
					return Status(0, "缺少用户");
				}
				if(!s_serials.containsKey(user))
				{
					s_serials.put(user, String.format("%d%04d", System.currentTimeMillis() / 1000, s_serials.size() + 1));
				}
				return new JSONObject().put("status", 1).put("serial_num", s_serials.get(user)).toString().getBytes("UTF-8");
			case "api/get_news":
				int count = s_uploads.containsKey(id) ? 1 : 0;
				return new JSONObject().put("status", 1).put("total_count", count).put("news_count", count).toString().getBytes("UTF-8");
			case "index/Goods_list":
				return ResServer.Read(new FileInputStream(new File(root, "print.photoapp.example/goods_list.html")));
			case "index/order":
				if(!s_serials.containsValue(id))
				{
					return Html("订单不存在");
				}
				// The payment link carries the order for the payment service, in Base64, URL-encoded.
				String order = "out_trade_no=\"" + id + "\"&subject=\"" + q.get("goods_id") + "\"&total_fee=\"29.00\"";
				// An uploaded order also links to its share-for-a-lottery page: the order, its key (the
				// MD5 of its photos) and the order's share page, URL-encoded.
				String game = !s_uploads.containsKey(id) ? "" : "<br/><a href=\"pocoprint://game/?order_no=" + id + "&key="
						+ MD5(new String(s_uploads.get(id), "ISO-8859-1")) + "&share_url="
						+ URLEncoder.encode("http://world.printshare.example/" + id, "UTF-8") + "\">晒单有奖</a>";
				return Html("订单 " + id + "<br/>" + (s_uploads.containsKey(id) ? "照片已上传" : "等待照片上传")
						+ "<br/><a href=\"printalipay://?" + URLEncoder.encode(Base64.getEncoder().encodeToString(order.getBytes("UTF-8")), "UTF-8") + "\">支付宝付款</a>" + game);
			case "api/game":
			case "api/game_confirm":
				String no = q.get("order_no");
				if(no == null || !s_uploads.containsKey(no) || !MD5(no + SECRET).equals(q.get("appkey")))
				{
					return Status(0, "订单无效");
				}
				if(r.equals("api/game_confirm"))
				{
					return Status(s_prizes.containsKey(no) && s_confirmed.add(no) ? 1 : 0, "");
				}
				if(!s_prizes.containsKey(no))
				{
					s_prizes.put(no, 1 + (int)(Math.random() * 7));
				}
				return new JSONObject().put("status", "1").put("reslutcode", String.valueOf(s_prizes.get(no))).toString().getBytes("UTF-8");
		}
		return null;
	}

	protected static byte[] Status(int status, String message) throws IOException, JSONException
	{
		return new JSONObject().put("status", status).put("message", message).toString().getBytes("UTF-8");
	}

	protected static byte[] Html(String body) throws IOException
	{
		return ("<html><head><title>冲印订单</title></head><body>" + body + "</body></html>").getBytes("UTF-8");
	}

	/** The fields of a multipart/form-data body by name, each its bytes. */
	protected static Map<String, byte[]> Parts(HttpExchange ex) throws IOException
	{
		Map<String, byte[]> out = new HashMap<String, byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ResServer.Read(ex.getRequestBody());
		if(type == null || type.indexOf("boundary=") < 0)
		{
			return out;
		}
		String sep = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 keeps one char a byte, so the text's indices are the body's
		String text = new String(body, "ISO-8859-1");
		int at = text.indexOf(sep);
		while(at >= 0)
		{
			int head = at + sep.length();
			int start = text.indexOf("\r\n\r\n", head);
			int next = text.indexOf("\r\n" + sep, head);
			if(start < 0 || next < 0)
			{
				break;
			}
			String headers = text.substring(head, start);
			int n = headers.toLowerCase().indexOf("name=\"");
			if(n >= 0 && next >= start + 4)
			{
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				byte[] value = new byte[next - start - 4];
				System.arraycopy(body, start + 4, value, 0, value.length);
				out.put(name, value);
			}
			at = next + 2;
		}
		return out;
	}

	protected static String MD5(String text)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for(byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1")))
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
