package cn.garmevio.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.garmevio.login.LoginSys;

/**
 * Asks the user server for the points of an action (the 积分_ integers name them) and shows the
 * server's word on the points earned.
 */
public class PointsMgr
{
	public static void RequestPointsByRes(Context context, String userId, String accessToken, int resId)
	{
		RequestPoints(context, userId, accessToken, Integer.toString(context.getResources().getInteger(resId)));
	}

	/**
	 * Runs on a worker thread; the toast comes on the UI thread when points were earned.
	 */
	public static void RequestPoints(final Context context, final String userId, final String accessToken, final String actionId)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final LoginSys.PointsMsg msg = LoginSys.pointsTrigger(userId, accessToken, actionId);
				if(msg != null && msg.m_code == 0 && msg.m_points > 0)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(context, msg.m_pointsMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
