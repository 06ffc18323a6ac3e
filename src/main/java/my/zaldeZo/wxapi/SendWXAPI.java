package my.zaldeZo.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Sends web pages and pictures to WeChat, to a chat (isSession) or to the moments timeline. The
 * listeners are told WeChat's answer: 0 sent, -2 cancelled, anything else failed.
 */
public class SendWXAPI
{
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/** WeChat takes a thumbnail of at most 32 KB. */
	protected static final int THUMB_MAX_BYTES = 32 * 1024;

	public interface WXCallListener
	{
		public void onCallFinish(int result);
	}

	protected static ArrayList<WXCallListener> s_listeners = new ArrayList<WXCallListener>();

	public static void addListener(WXCallListener lst)
	{
		if(lst != null && !s_listeners.contains(lst))
		{
			s_listeners.add(lst);
		}
	}

	public static void removeListener(WXCallListener lst)
	{
		s_listeners.remove(lst);
	}

	public static void removeAllListener()
	{
		s_listeners.clear();
	}

	public static boolean sendUrlToWeiXin(Context context, String url, String title, String description, Bitmap thumb, boolean isSession)
	{
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = description;
		msg.thumbData = makeThumbData(thumb);
		return send(context, msg, "webpage", isSession);
	}

	public static boolean sendBitmapToWeiXin(Context context, String path, Bitmap thumb, boolean isSession)
	{
		WXImageObject img = new WXImageObject();
		img.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage(img);
		msg.thumbData = makeThumbData(thumb);
		return send(context, msg, "img", isSession);
	}

	/**
	 * Without WeChat on the phone the user is told so and nothing is sent.
	 */
	protected static boolean send(final Context context, WXMediaMessage msg, String type, boolean isSession)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
		if(!api.isWXAppInstalled())
		{
			// Callers may send from a worker thread, so the toast goes through the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, "还没有安装微信，需要安装后才能分享", Toast.LENGTH_LONG).show();
				}
			});
			return false;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		return api.sendReq(req);
	}

	/**
	 * The thumbnail as JPEG, made smaller until it fits THUMB_MAX_BYTES; null without one.
	 */
	protected static byte[] makeThumbData(Bitmap thumb)
	{
		if(thumb == null || thumb.isRecycled())
		{
			return null;
		}
		Bitmap bmp = thumb;
		int quality = 90;
		while(true)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			if(bos.size() <= THUMB_MAX_BYTES || bmp.getWidth() < 16 || bmp.getHeight() < 16)
			{
				if(bmp != thumb)
				{
					bmp.recycle();
				}
				return bos.toByteArray();
			}
			if(quality > 50)
			{
				quality -= 20;
			}
			else
			{
				Bitmap half = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
				if(bmp != thumb)
				{
					bmp.recycle();
				}
				bmp = half;
			}
		}
	}
}
