package my.AppMarket;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the app list the server answers:
 * &lt;apps&gt;&lt;app&gt;&lt;category/&gt;&lt;name/&gt;&lt;desc/&gt;&lt;icon/&gt;&lt;url/&gt;&lt;/app&gt;...&lt;/apps&gt;
 */
public class XmlParser
{
	/**
	 * Files each app under its category in AppMarketCache and keeps the list for the next time the
	 * server can't be reached. A missing or broken answer adds nothing.
	 */
	public void getAllApps(String xml)
	{
		if(xml == null || xml.length() == 0)
		{
			return;
		}
		ArrayList<AppItemInfo> apps = new ArrayList<AppItemInfo>();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String category = null, name = null, desc = null, icon = null, url = null;
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				if(event == XmlPullParser.START_TAG)
				{
					String tag = parser.getName();
					if(tag.equals("app"))
					{
						category = name = desc = icon = url = null;
					}
					else if(tag.equals("category"))
					{
						category = parser.nextText().trim();
					}
					else if(tag.equals("name"))
					{
						name = parser.nextText();
					}
					else if(tag.equals("desc"))
					{
						desc = parser.nextText();
					}
					else if(tag.equals("icon"))
					{
						icon = parser.nextText().trim();
					}
					else if(tag.equals("url"))
					{
						url = parser.nextText().trim();
					}
				}
				else if(event == XmlPullParser.END_TAG && parser.getName().equals("app"))
				{
					apps.add(new AppItemInfo(category, name, desc, icon, url));
				}
				event = parser.next();
			}
		}
		catch(Exception e)
		{
			return;
		}
		for(AppItemInfo app : apps)
		{
			AppMarketCache.addItemById(app);
		}
		JsonUtils.saveJsonFile(apps);
	}
}
