/*
 * Registers one MainSendBlogReceiver for ACTION at a time and then starts the service with type
 * 203. unregisterReceiver clears the field, so a later register call creates a new receiver.
 */
package my.Share;

import android.content.Context;
import android.content.Intent;

/**
 * 发微博帮助
 *
 */
public class SendBlogReceiverHelper
{
	public static final String ACTION = "my.ShareBeauty.SendWeiboService.SEND_COMPLETE";
	/**
	 * Null means not registered; this guards against registering twice.
	 */
	private static MainSendBlogReceiver receiver = null;
	
	public static void registerReceiver(Context context)
	{
		if(receiver == null)
		{
			receiver = new MainSendBlogReceiver();
			receiver.registerAction(context, ACTION);
			
			Intent intent = new Intent(context, SendWeiboService.class);
			intent.putExtra("type", 203);
			context.startService(intent);
		}
	}
	
	public static void unregisterReceiver(Context context)
	{
		if(receiver != null)
		{
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
