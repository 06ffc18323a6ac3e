package cn.garmevio.Business;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.DownloadTaskThread;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import org.xmlpull.v1.XmlPullParser;

/**
 * The activity config from the resource server: its activities fill ActConfigure.s_actInfos, its
 * logos the home page's top and bottom places. The last config and its logos are stored, and
 * stand while the server can't be reached.
 * The config: &lt;config&gt; with &lt;act channel endTime shareDefaultText tjUrlShareSend cards/&gt;
 * and &lt;logo pos="top|bottom" url channel tjUrl/&gt; elements.
 */
public class ActNetCore
{
	public interface OnDownLogoListener
	{
		/** The config was fetched and its logos stored. */
		public void onDownloaded();
	}

	public static String CONFIG_URL = "http://act.example/api/act_config_android.php";
	public static final String PATH = DownloadMgr.BASE_PATH + "/act";
	public static final String CONFIG_PATH = PATH + "/config.xml";

	protected static OnDownLogoListener s_downLogoListener;
	protected static boolean s_configChanged;

	public static void setDownLogoListener(OnDownLogoListener lst)
	{
		s_downLogoListener = lst;
	}

	/**
	 * Whether the last config fetched differs from the one stored before it.
	 */
	public static boolean isConfigXmlChanged()
	{
		return s_configChanged;
	}

	/**
	 * Takes the stored config at once; with updateOther, fetches the server's for the app's version
	 * on a thread, stores it and its logos, then tells the listener on the main thread.
	 */
	public static void getRandomLogo(final String appVer, boolean updateOther)
	{
		final byte[] old = CommonUtils.ReadFile(CONFIG_PATH);
		if(old != null)
		{
			ReadConfig(new String(old));
		}
		if(!updateOther)
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				NetCore2.NetMsg msg = new NetCore2().HttpGet(CONFIG_URL + "?ver=" + appVer);
				if(msg != null && msg.m_stateCode == 200 && msg.m_data != null && ReadConfig(new String(msg.m_data)))
				{
					s_configChanged = !Arrays.equals(old, msg.m_data);
					try
					{
						new File(PATH).mkdirs();
						FileOutputStream fos = new FileOutputStream(CONFIG_PATH);
						try
						{
							fos.write(msg.m_data);
						}
						finally
						{
							fos.close();
						}
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
					ArrayList<ActLogoInfo> logos = new ArrayList<ActLogoInfo>(ActConfigure.s_topLogos);
					logos.addAll(ActConfigure.s_bottomLogos);
					for(ActLogoInfo info : logos)
					{
						if(!new File(info.logo).exists())
						{
							DownloadTaskThread.DownloadFile(info.url, info.logo);
						}
					}
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							if(s_downLogoListener != null)
							{
								s_downLogoListener.onDownloaded();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fills ActConfigure from the config; false, and nothing changed, when it can't be read.
	 */
	protected static synchronized boolean ReadConfig(String xml)
	{
		ArrayList<ActInfo> acts = new ArrayList<ActInfo>();
		ArrayList<ActLogoInfo> top = new ArrayList<ActLogoInfo>();
		ArrayList<ActLogoInfo> bottom = new ArrayList<ActLogoInfo>();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
			{
				if(type != XmlPullParser.START_TAG)
				{
					continue;
				}
				if(parser.getName().equals("act"))
				{
					ActInfo info = new ActInfo();
					info.channel = parser.getAttributeValue(null, "channel");
					info.endTime = parser.getAttributeValue(null, "endTime");
					String text = parser.getAttributeValue(null, "shareDefaultText");
					if(text != null)
					{
						info.shareDefaultText = text;
					}
					info.tjUrlShareSend = parser.getAttributeValue(null, "tjUrlShareSend");
					String cards = parser.getAttributeValue(null, "cards");
					if(cards != null)
					{
						info.cards.type = cards;
					}
					acts.add(info);
				}
				else if(parser.getName().equals("logo"))
				{
					ActLogoInfo info = new ActLogoInfo();
					info.url = parser.getAttributeValue(null, "url");
					info.logo = DownloadTaskThread.GetLocalPath(PATH, info.url);
					info.channel = parser.getAttributeValue(null, "channel");
					info.tjUrl = parser.getAttributeValue(null, "tjUrl");
					("top".equals(parser.getAttributeValue(null, "pos")) ? top : bottom).add(info);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return false;
		}
		ActConfigure.s_actInfos = acts;
		ActConfigure.s_topLogos = top;
		ActConfigure.s_bottomLogos = bottom;
		return true;
	}
}
