/*
 * Fetches banner and ad entries for named screen positions from two ad servers, parses their XML
 * into BannerRes objects and caches them in a file on external storage. InitLocalData loads that
 * cache once into m_sdcardArr and hands each entry to the downloader. InitCloudData fills
 * m_downloadArr from the network, rewrites the cache only when the fetch succeeded, then runs
 * every registered update callback on the UI thread. The cache file uses the same tags the parser
 * reads, so the file and network paths share ReadResArr, and GetBannerResArr filters either list
 * by position.
 */
package cn.garmevio.resource;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.xmlpull.v1.XmlPullParser;

import tian.utils.MyNetCore;

public class BannerResMgr extends BaseResMgr
{
	/**
	 * Position keys sent to the servers: B00 to B04 go in the old query and B05 to B18 in the new
	 * one.
	 */
	public static final String B00 = "share";
	public static final String B01 = "index2p_lefttop";
	public static final String B02 = "index2p_left";
	public static final String B03 = "index2p_right";
	public static final String B04 = "index_vip_banner";
	public static final String B05 = "index2p_middle";
	public static final String B06 = "index_vip_icon";
	public static final String B07 = "index2p_app_recommend";
	public static final String B08 = "theme_mapping";
	public static final String B09 = "theme_frame";
	public static final String B10 = "decoration_icon";
	public static final String B11 = "text_pop_frm";
	public static final String B12 = "theme_makeup";
	public static final String B13 = "puzzle_pop_frm";
	public static final String B14 = "index_tips_popup";
	public static final String B15 = "decoration_tips_popup";
	public static final String B16 = "beauty_tips_popup";
	public static final String B17 = "puzzle_tips_popup";
	public static final String B18 = "index_bottom_icon";

	public static final String CLOUD_OLD_URL = "http://ads-old.example/api/ads.php?ctype=android";
	public static final String CLOUD_NEW_URL = "http://ads-new.example/api/get_ads.php?ctype=android";
	public static final String SDCARD_PATH = DownloadMgr.BANNER_PATH + "/banner.xxxx";
	/**
	 * Shared static state; InitLocalData treats null as not yet loaded, and InitCloudData also
	 * reloads when its list is empty.
	 */
	public static ArrayList<BannerRes> m_sdcardArr = null;
	public static ArrayList<BannerRes> m_downloadArr = null;

	//返回服务器第一个url
	public static String GetCloudOldUrl()
		{
			// Builds the query by appending two version parameters and a comma-separated position
			// list, so the tail reads
			// pos=share,index2p_lefttop,index2p_left,index2p_right,index_vip_banner; 300 is only
			// the starting capacity.
			StringBuffer buf = new StringBuffer(300);
			buf.append(CLOUD_OLD_URL);
			buf.append("&v=");
			buf.append(Utils.getAppVersionNoSuffix(PocoCamera.main));
			buf.append("&v2=");
			buf.append(Utils.getAppVersion2(PocoCamera.main));
			buf.append("&pos=");
			buf.append(B00);
			buf.append(',');
			buf.append(B01);
			buf.append(',');
			buf.append(B02);
			buf.append(',');
			buf.append(B03);
			buf.append(',');
			buf.append(B04);
			return buf.toString();
		}

	//返回服务器第二个url
	public static String GetCloudNewUrl()
		{
			// Same layout as the old query, but it lists the fourteen keys B05 through B18.
			StringBuffer buf = new StringBuffer(300);
			buf.append(CLOUD_NEW_URL);
			buf.append("&v=");
			buf.append(Utils.getAppVersionNoSuffix(PocoCamera.main));
			buf.append("&v2=");
			buf.append(Utils.getAppVersion2(PocoCamera.main));
			buf.append("&pos=");
			buf.append(B05);
			buf.append(',');
			buf.append(B06);
			buf.append(',');
			buf.append(B07);
			buf.append(',');
			buf.append(B08);
			buf.append(',');
			buf.append(B09);
			buf.append(',');
			buf.append(B10);
			buf.append(',');
			buf.append(B11);
			buf.append(',');
			buf.append(B12);
			buf.append(',');
			buf.append(B13);
			buf.append(',');
			buf.append(B14);
			buf.append(',');
			buf.append(B15);
			buf.append(',');
			buf.append(B16);
			buf.append(',');
			buf.append(B17);
			buf.append(',');
			buf.append(B18);
			return buf.toString();
		}

	/**
	 * Null input gives an empty list; malformed XML or a non-numeric date throws to the caller.
	 */
	public static ArrayList<BannerRes> ReadResArr(String resArr) throws Throwable
		{
			ArrayList<BannerRes> arr = new ArrayList<BannerRes>();

			if(resArr != null)
			{
				XmlPullParser parser = Xml.newPullParser();
				StringReader reader = new StringReader(resArr);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				String temp;
				// The last date read applies to every pos entry that follows, until another date
				// tag appears.
				long date = 0;
				BannerRes bannerRes = null;
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							if(name.equals("date"))
							{
								temp = parser.nextText();
								if(temp != null && temp.length() > 0)
								{
									date = Long.parseLong(temp);
								}
							}
							else if(name.equals("pos"))
							{
								// Each pos tag starts a new entry and appends it at once, and the
								// url, pic, title, ad_banner and ad_show tags that follow fill
								// this most recent entry; such tags before any pos are skipped.
								// For example, date 5, pos a, url x, pos b yields two entries
								// dated 5, and only the first has a command.
								bannerRes = new BannerRes();
								bannerRes.m_type = 4;
								arr.add(bannerRes);
								bannerRes.m_date = date;
								// nextText reads the element text and leaves the parser on its end
								// tag, so the next() below moves past it.
								bannerRes.m_pos = URLDecoder.decode(parser.nextText(), "UTF-8");
							}
							else if(name.equals("url"))
							{
								if(bannerRes != null)
								{
									bannerRes.m_cmdStr = URLDecoder.decode(parser.nextText(), "UTF-8");
								}
							}
							else if(name.equals("pic"))
							{
								if(bannerRes != null)
								{
									bannerRes.url_thumb = URLDecoder.decode(parser.nextText(), "UTF-8");
								}
							}
							else if(name.equals("title"))
							{
								if(bannerRes != null)
								{
									bannerRes.m_name = URLDecoder.decode(parser.nextText(), "UTF-8");
								}
							}
							else if(name.equals("ad_banner"))
							{
								if(bannerRes != null)
								{
									bannerRes.m_tjClickUrl = URLDecoder.decode(parser.nextText(), "UTF-8");
								}
							}
							else if(name.equals("ad_show"))
							{
								if(bannerRes != null)
								{
									bannerRes.m_tjShowUrl = URLDecoder.decode(parser.nextText(), "UTF-8");
								}
							}
							break;
					}
					eventType = parser.next();//执行下一次
				}

				reader.close();
			}

			return arr;
		}

	public static ArrayList<BannerRes> ReadSDCardResArr()
		{
			ArrayList<BannerRes> arr = new ArrayList<BannerRes>();

			try
			{
				// A missing file gives null and an empty list; a parse error is caught before
				// addAll runs, so the result is then also empty rather than partial.
				byte[] data = CommonUtils.ReadFile(SDCARD_PATH);
				if(data != null)
				{
					String s = new String(data);
					arr.addAll(ReadResArr(s));
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

			return arr;
		}

	public static ArrayList<BannerRes> ReadCloudResArr(Context context)
		{
			MyNetCore net = null;
			ArrayList<BannerRes> arr = new ArrayList<BannerRes>();
			int okCount = 0;

			try
			{
				net = new MyNetCore(context);

				//add cloud old data
				NetCore2.NetMsg msg = net.HttpGet(GetCloudOldUrl());
				if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
				{
					String s = new String(msg.m_data);
					arr.addAll(ReadResArr(s));
					okCount++;
				}
				//add cloud new data
				msg = net.HttpGet(GetCloudNewUrl());
				if(msg != null && msg.m_stateCode == HttpURLConnection.HTTP_OK && msg.m_data != null)
				{
					String s = new String(msg.m_data);
					arr.addAll(ReadResArr(s));
					okCount++;
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(net != null)
				{
					// Releases the network helper whether or not a request failed.
					net.ClearAll();
				}
			}

			// All or nothing: unless both requests returned HTTP 200 with a body, the list is
			// emptied, and an exception in the first request skips the second. InitCloudData
			// treats an empty result as a failed fetch.
			if(okCount < 2)
			{
				arr.clear();
			}

			return arr;
		}

	public static void WriteSDCardResArr(ArrayList<BannerRes> arr)
		{
			FileOutputStream out = null;
			try
			{
				StringBuffer localBuf = new StringBuffer(10240);
				localBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				localBuf.append("<adv>\n");
				if(arr != null)
				{
					BannerRes res;
					String delimiter = "<![CDATA[";
					String delimiter2 = "]]>";
					int size = arr.size();
					for(int i = 0; i < size; i++)
					{
						res = arr.get(i);
						//date
						{
							// Every entry gets its own date tag ahead of its pos tag, so the
							// parser's running date restores each entry's own value on reload.
							localBuf.append("<date>");
							localBuf.append(delimiter);
							localBuf.append(res.m_date);
							localBuf.append(delimiter2);
							localBuf.append("</date>\n");
						}
						//pos
						if(res.m_pos != null)
						{
							localBuf.append("<pos>");
							if(res.m_pos.length() > 0)
							{
								localBuf.append(delimiter);
								// Values are URL-encoded before they are wrapped in CDATA, which
								// turns ] and > into percent escapes so the CDATA terminator
								// cannot appear inside. A null field omits the tag, and an empty
								// one writes an empty tag that decodes back to an empty string.
								localBuf.append(URLEncoder.encode(res.m_pos, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</pos>\n");
						}
						//cmd
						if(res.m_cmdStr != null)
						{
							localBuf.append("<url>");
							if(res.m_cmdStr.length() > 0)
							{
								localBuf.append(delimiter);
								localBuf.append(URLEncoder.encode(res.m_cmdStr, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</url>\n");
						}
						//url thumb
						if(res.url_thumb != null)
						{
							localBuf.append("<pic>");
							if(res.url_thumb.length() > 0)
							{
								localBuf.append(delimiter);
								localBuf.append(URLEncoder.encode(res.url_thumb, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</pic>\n");
						}
						//text
						if(res.m_name != null)
						{
							localBuf.append("<title>");
							if(res.m_name.length() > 0)
							{
								localBuf.append(delimiter);
								localBuf.append(URLEncoder.encode(res.m_name, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</title>\n");
						}
						//m_tjClickUrl
						if(res.m_tjClickUrl != null)
						{
							localBuf.append("<ad_banner>");
							if(res.m_tjClickUrl.length() > 0)
							{
								localBuf.append(delimiter);
								localBuf.append(URLEncoder.encode(res.m_tjClickUrl, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</ad_banner>\n");
						}
						//m_tjShowUrl
						if(res.m_tjShowUrl != null)
						{
							localBuf.append("<ad_show>");
							if(res.m_tjShowUrl.length() > 0)
							{
								localBuf.append(delimiter);
								localBuf.append(URLEncoder.encode(res.m_tjShowUrl, "UTF-8"));
								localBuf.append(delimiter2);
							}
							localBuf.append("</ad_show>\n");
						}
					}

				}
				localBuf.append("</adv>\n");

				// The file is overwritten in full; write errors are only printed.
				out = new FileOutputStream(SDCARD_PATH);
				out.write(localBuf.toString().getBytes());
				out.flush();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(out != null)
				{
					try
					{
						out.close();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		}

	public static void InitLocalData()
		{
			if(m_sdcardArr == null) //read sdcard
			{
				// Runs only on the first call; each cached entry is passed to
				// DownloadMgr.FastDownloadRes with false.
				m_sdcardArr = ReadSDCardResArr();
				if(m_sdcardArr != null)
				{
					int size = m_sdcardArr.size();
					for(int i = 0; i < size; i++)
					{
						DownloadMgr.FastDownloadRes(m_sdcardArr.get(i), false);
					}
				}
			}
		}

	public static void InitCloudData(final Activity ac)
		{
			// Fetches again only when nothing has been downloaded yet, and writes the cache only
			// for a non-empty result, so a failed fetch leaves the previous file in place.
			if(m_downloadArr == null || m_downloadArr.size() <= 0) //read cloud
			{
				m_downloadArr = ReadCloudResArr(ac);
				if(m_downloadArr.size() > 0)
				{
					WriteSDCardResArr(m_downloadArr);
				}
			}

			//update UI
			ac.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
					{
						// Callbacks run even when the fetch returned nothing, in the order they
						// were registered.
						int size = s_updateDataCB.size();
						for(int i = 0; i < size; i++)
						{
							s_updateDataCB.get(i).run();
						}
					}
			});
		}

	/**
	 * Compares by reference, not equals; a null list or object gives -1.
	 */
	public static <T>int GetIndex(ArrayList<T> list, T obj)
		{
			int index = -1;

			if(list != null && obj != null)
			{
				int size = list.size();
				for(int i = 0; i < size; i++)
				{
					if(list.get(i) == obj)
					{
						index = i;
						break;
					}
				}
			}

			return index;
		}

	public static final ArrayList<Runnable> s_updateDataCB = new ArrayList<Runnable>();
	public static void AddUpdateDataCallback(Runnable callback)
		{
			if(callback != null)
			{
				// Null callbacks and callbacks already registered as the same instance are
				// ignored.
				if(GetIndex(s_updateDataCB, callback) < 0)
				{
					s_updateDataCB.add(callback);
				}
			}
		}

	public static void RemoveUpdateDataCallback(Runnable callback)
		{
			if(callback != null)
			{
				int size = s_updateDataCB.size();
				for(int i = 0; i < size; i++)
				{
					if(s_updateDataCB.get(i) == callback)
					{
						s_updateDataCB.remove(i);
						// Stepping back after a removal checks the element that shifted into this
						// slot, so every copy of the callback is removed.
						i--;
						size--;
					}
				}
			}
		}

	/**
	 * Returns a new list of entries whose pos equals the given key, in source order; a null source
	 * or key gives an empty list.
	 */
	public static ArrayList<BannerRes> GetBannerResArr(ArrayList<BannerRes> arrSrc, String pos)
	{
		ArrayList<BannerRes> arr = new ArrayList<BannerRes>();

		BannerRes res;
		int size;
		int i;

		ArrayList<BannerRes> sdcardArr = arrSrc;
		if(sdcardArr != null && pos != null)
		{
			size = sdcardArr.size();
			for(i = 0; i < size; i++)
			{
				res = sdcardArr.get(i);
				if(res.m_pos != null && res.m_pos.equals(pos))
				{
					arr.add(res);
				}
			}
		}

		return arr;
	}

}
