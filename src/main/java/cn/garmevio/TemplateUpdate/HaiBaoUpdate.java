/*
 * Keeps polygon poster templates in step with a remote catalogue by filling in the hooks of the
 * ResDownloader base class. parseXml turns the catalogue into TemplateInfo objects, each preset
 * with templates for piece counts 2 to 8. downloadRes then fetches each distinct foreground,
 * background and position file for one TemplateInfo, rewrites the template fields to local paths,
 * and ends with parsePosXml, which attaches polygons to each piece count. The other overrides pass
 * storage, ordering and count updates to PolygonTemplateResource and report the outcome. Progress
 * from several file downloads is merged into one percentage through counters that downloadRes
 * resets before each run.
 */
package cn.garmevio.TemplateUpdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.Xml;
import android.widget.Toast;

import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;
import cn.garmevio.puzzles.PolygonTemplate;
import cn.garmevio.puzzles.PolygonTemplateResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.xmlpull.v1.XmlPullParser;

public class HaiBaoUpdate extends ResDownloader
{
	public static HaiBaoUpdate instance;
	/**
	 * One slot per file that downloadRes will fetch; a slot holds that file's 0 to 100 progress
	 * and is set to 100 once the file is done.
	 */
	private int[] mProgressCounters = null;
	/**
	 * Slot of the file currently downloading; taken modulo the array length wherever it is used.
	 */
	private int mProgressIndex = 0;
	private ProgressCallback mCb;
	/**
	 * Passed to downloadFile; it records the running file's percentage and reports the average of
	 * all slots. For example, with 4 slots, one finished file and the second at 50 percent, it
	 * reports (100 + 50) / 4 = 37.
	 */
	private ProgressCallback mProgressCb = new ProgressCallback()
	{
		@Override
		public void onProgress(int progress)
		{
			mProgressCounters[(mProgressIndex % mProgressCounters.length)] = progress;
			if(mCb != null)
			{
				int total = 0;
				for(int i = 0; i < mProgressCounters.length; i++)
				{
					total += mProgressCounters[i];
				}
				final int average = total / mProgressCounters.length;
				// The average is handed to mCb through mHandler, so mCb runs on the handler's
				// thread rather than on the download thread.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						mCb.onProgress(average);
					}
				});
			}
		}
	};
	/**
	 * Created on the first call with the catalogue address and a templates folder under the sdcard
	 * path; later calls return that same object.
	 */
	public static HaiBaoUpdate getInstance()
	{
		if(instance == null)
		{
			instance = new HaiBaoUpdate("http://resources.example/livephoto/zaldezo/polygons/templates.xml", null, Utils.getSdcardPath() + "/zaldeZo/appdata/templates");
		}
		return instance;
	}
	public HaiBaoUpdate(String url, String tinyUrl, String localDir)
	{
		super(url, tinyUrl, localDir);
	}
	@SuppressWarnings("unused")
	@Override
	protected ArrayList<ResBase> parseXml(InputStream is, boolean isTinyXml)
	{
		ArrayList<ResBase> list = null;
		try
		{
			String lastName = "";
			PolygonTemplateResource.TemplateInfo res = null;
			int res_idx = 0;
			list = new ArrayList<ResBase>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				switch(event)
				{
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// A template tag starts a new TemplateInfo. Its child tags below fill in the
					// most recent one.
					if(tag.equals("template"))
					{
						String idStr = parser.getAttributeValue(null, "id");
						String typeStr = parser.getAttributeValue(null, "type");
						String orderStr = parser.getAttributeValue(null, "order");
						String classifyStr = parser.getAttributeValue(null, "classify");
						
						res = new PolygonTemplateResource.TemplateInfo();
						// Every TemplateInfo starts with one template per piece count from 2 to 8,
						// so later child tags can write to all of them or to chosen counts.
						for(int i = 2; i <= 8; i++)
						{
							PolygonTemplate temp = new PolygonTemplate();
							temp.restype = 1;
							res.templates.put(i, temp);
						}
						res.restype = 1;
						res.index = res_idx;
						if(idStr != null && idStr.length() > 0)
						{
							res.id = Integer.parseInt(idStr);
						}
						else
						{
							// Without an id attribute, a random id from 0 to 9999999 is used.
							res.id = (int)(Math.random() * 10000000);//随机生成
						}
						
						if(typeStr != null && typeStr.length() > 0)
						{
							res.type = Integer.parseInt(typeStr);
						}
						if(orderStr != null && orderStr.length() > 0)
						{
							// Any positive order value becomes true; zero or a negative value
							// becomes false.
							res.order = (Integer.parseInt(orderStr) > 0);
						}
						if(classifyStr != null && classifyStr.length() > 0)
						{
							res.classify = Integer.parseInt(classifyStr);
						}
						
						lastName = tag;
						list.add(res);
						res_idx++;
						PLog.out("3");
					}
					// lastName is never reset, so every later tag other than template is treated
					// as a child of the most recent template. A break here only leaves the switch;
					// the loop still advances to the next event, so the tag is skipped.
					if(lastName.equals("template") && !tag.equals(lastName))//当前子节点所在父节点为template的判断
					{
						if(res == null)
						{
							break;
						}
						if(isTinyXml)
						{
							// In the tiny catalogue, type 3 entries keep only their top-level
							// attributes.
							if(res.type == 3)
							{
								break;
							}
						}
						if(tag.equals("name"))
						{
							String str = parser.nextText();
							res.name = str;
						}
						else if(tag.equals("thumb"))
						{
							String thumb = parser.nextText();
							res.thumb = URLDecoder.decode(thumb);
						}
						else if(tag.equals("bgcolor"))//功能背景色
						{
							String s_color = parser.nextText();
							if(s_color != null)
							{
								long color = -1;
								try
								{
									// With "0x" the text after the first two characters is read as
									// hex; for example "0xff8800" gives 0xff8800, and OR with
									// 0xff000000 makes it the opaque 0xffff8800. Decimal "255"
									// gives 0xff0000ff.
									if(s_color.indexOf("0x") != -1)
									{
										s_color = s_color.substring(2);
										color = Long.parseLong(s_color, 16);
									}
									else
									{
										color = Long.parseLong(s_color, 10);
									}
									color |= 0xff000000;
								}
								catch (Exception e)
								{
								}
								for(int i = 2; i <= 8; i++)
								{
									PolygonTemplate temp = res.templates.get(i);
									if(temp != null)
									{
										temp.clrBackground = (int)color;
									}
								}
							}
						}
						else
						{
							if(isTinyXml)
							{
								// In the tiny catalogue, only type 1 entries take picture and
								// position tags.
								if(res.type != 1)
								{
									break;
								}
							}
							if(tag.equals("fgpic"))
							{
								String forStr = parser.getAttributeValue(null, "for");
								String fgpic3_4 = parser.nextText();
								// Without a for attribute, the foreground goes to every piece
								// count. With for="2,4" only templates 2 and 4 get it; entries
								// that fail to parse are skipped by the empty catch, and counts
								// with no template are ignored.
								if(forStr == null)//未指定for时应用到所有模板
								{
									for(int i = 2; i <= 8; i++)
									{
										PolygonTemplate temp = res.templates.get(i);
										if(temp != null)
										{
											temp.pic3_4 = fgpic3_4;
										}
									}
								}
								else
								{
									String[] list2 = forStr.split(",");
									for(int i = 0; i < list2.length; i++)
									{
										try
										{
											int count = Integer.parseInt(list2[i]);
											PolygonTemplate temp = res.templates.get(count);
											if(temp != null)
											{
												PLog.out("for:" + count);
												temp.pic3_4 = fgpic3_4;
											}
										}
										catch (Exception e)
										{
										}
									}
								}
							}
							else if(tag.equals("bgpic"))
							{
								String bgpic = parser.nextText();
								for(int i = 2; i <= 8; i++)
								{
									PolygonTemplate temp = res.templates.get(i);
									if(temp != null)
									{
										temp.backgroud = bgpic;
									}
								}
							}
							else if(tag.equals("posxml"))
							{
								String xml = parser.nextText();
								res.posxml = xml;
							}
						}
					}
					break;
				}
				event = parser.next();
			}
		}
		catch(Exception e)
		{
			// Any parse error discards the whole list, so callers get null instead of a partial
			// catalogue.
			list = null;
		}
		
		return list;
	}

	@Override
	protected ResBase[] getLocalResources(int[] param)
	{
		return PolygonTemplateResource.getTemplates();
	}
	
	@Override
	protected boolean downloadRes(ResBase res, ProgressCallback cb)
	{
		PLog.out("downloadRes");
		//梳理需要下载的图片
		mCb = cb;
		// Templates are grouped by file path so each distinct foreground or background is
		// downloaded once, even when several piece counts share it.
		PolygonTemplateResource.TemplateInfo info = (PolygonTemplateResource.TemplateInfo)res;
		HashMap<String, ArrayList<PolygonTemplate>> mapPics = new HashMap<String, ArrayList<PolygonTemplate>>();
		HashMap<String, ArrayList<PolygonTemplate>> mapBgs = new HashMap<String, ArrayList<PolygonTemplate>>();
		{
			int size = info.templates.size();
			for(int i = 0; i < size; i++)
			{
				PolygonTemplate temp = info.templates.get(info.templates.keyAt(i));
				if(temp != null)
				{
					String pic = (String)temp.pic3_4;
					if(pic != null)
					{
						ArrayList<PolygonTemplate> list = mapPics.get(pic);
						if(list == null)
						{
							list = new ArrayList<PolygonTemplate>();
							mapPics.put(pic, list);
						}
						list.add(temp);
					}
					String bg = (String)temp.backgroud;
					if(bg != null)
					{
						ArrayList<PolygonTemplate> list = mapBgs.get(bg);
						if(list == null)
						{
							list = new ArrayList<PolygonTemplate>();
							mapBgs.put(bg, list);
						}
						list.add(temp);
					}
				}
			}
		}
		//设置进度回调
		{
			// One slot per distinct foreground and background, plus one for the position file, so
			// the average can reach 100 only after all of them are done.
			int size = mapBgs.size() + mapPics.size() + 1;//+1表示末尾需要下载一个posxml
			mProgressCounters = new int[size];
			mProgressIndex = 0;
		}
		
		Iterator<Map.Entry<String, ArrayList<PolygonTemplate>>> iter;
		String localPath;
		String downUrl;
		int pos;
		//下载图片
		iter = mapPics.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, ArrayList<PolygonTemplate>> item = iter.next();
			String key = item.getKey();
			ArrayList<PolygonTemplate> list = item.getValue();
			if(key != null && list != null)
			{
				// A path that already contains mLocalDir was rewritten by an earlier run and is
				// used as it stands. Any other path is fetched from mDownUrl and stored with its
				// extension swapped for ".img"; for example "/a/b.png" becomes mLocalDir +
				// "/a/b.img".
				if(!key.contains(mLocalDir))
				{
					downUrl = mDownUrl + key;
					pos = key.lastIndexOf('.');
					if(pos != -1)
					{
						localPath = mLocalDir + key.substring(0, pos) + ".img";
					}
					else
					{
						localPath = mLocalDir + key + ".img";
					}
					// The target must resolve inside mLocalDir before anything is written. The
					// first failure returns false, and templates already rewritten keep their
					// local paths.
					if(!isInLocalDir(localPath) || !downloadFile(downUrl, localPath, mProgressCb))
					{
						return false;
					}
				}
				else
				{
					localPath = key;
				}
				mProgressCounters[(mProgressIndex % mProgressCounters.length)] = 100;
				mProgressIndex++;
				for(int i = 0; i < list.size(); i++)
				{
					PolygonTemplate temp = list.get(i);
					// Each template that shared this file now points at the local copy.
					temp.pic3_4 = localPath;
				}
			}
		}
		//下载背景图片
		iter = mapBgs.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, ArrayList<PolygonTemplate>> item = iter.next();
			String key = item.getKey();
			ArrayList<PolygonTemplate> list = item.getValue();
			if(key != null && list != null)
			{
				// Same steps as the foreground loop, writing to backgroud instead.
				if(!key.contains(mLocalDir))
				{
					downUrl = mDownUrl + key;
					pos = key.lastIndexOf('.');
					if(pos != -1)
					{
						localPath = mLocalDir + key.substring(0, pos) + ".img";
					}
					else
					{
						localPath = mLocalDir + key + ".img";
					}
					if(!isInLocalDir(localPath) || !downloadFile(downUrl, localPath, mProgressCb))
					{
						return false;
					}
				}
				else
				{
					localPath = key;
				}
				mProgressCounters[(mProgressIndex % mProgressCounters.length)] = 100;
				mProgressIndex++;
				for(int i = 0; i < list.size(); i++)
				{
					PolygonTemplate temp = list.get(i);
					temp.backgroud = localPath;
				}
			}
		}
		//下载位置文件
		String posxml = (String)info.posxml;
		if(posxml != null && posxml.length() > 0)
		{
			// Unlike the images, the position file keeps its own name and extension.
			if(posxml.contains(mLocalDir))
			{
				localPath = posxml;
			}
			else
			{
				localPath = mLocalDir + posxml;
				downUrl = mDownUrl + posxml;
				if(!isInLocalDir(localPath) || !downloadFile(downUrl, localPath, mProgressCb))
				{
					return false;
				}
			}
			mProgressCounters[(mProgressIndex % mProgressCounters.length)] = 100;
			mProgressIndex++;
			info.posxml = localPath;
		}
		//解析位置文件
		return parsePosXml(info);
	}
	
	/**
	 * Resolves both paths to canonical form, so ".." parts cannot leave the folder; the target
	 * must lie strictly below mLocalDir, so the folder itself is rejected. An IOException also
	 * gives false.
	 */
	private boolean isInLocalDir(String path)
	{
		try
		{
			String base = new File(mLocalDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Static, so it can also be called for TemplateInfo objects loaded by other code; only restype
	 * 1 entries with a posxml path are read.
	 */
	public static boolean parsePosXml(PolygonTemplateResource.TemplateInfo info)
	{
		boolean flg = true;
		
		if(info != null && info.posxml != null && info.restype == 1)
		{
			FileInputStream is = null;
			try
			{
				String path = (String)info.posxml;
				is = new FileInputStream(path);
				ArrayList<PointF[]> pics = null;
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
					case XmlPullParser.START_TAG:
					{
						String tag = parser.getName();
						if(tag.equals("area"))
						{
							// Each area opens a fresh list; p tags outside any area are ignored.
							pics = new ArrayList<PointF[]>();
						}
						if(tag.equals("p") && pics != null)
						{
							String str = parser.nextText();
							if(str != null)
							{
								String[] list = str.split(",");
								if(list != null)
								{
									// The text is x,y pairs; "0,0,1,0,1,1" gives three points, and
									// an odd trailing value is dropped.
									int size = list.length / 2;
									PointF[] points = new PointF[size];
									for(int i = 0; i < size; i++)
									{
										PointF point = new PointF();
										point.x = Float.parseFloat(list[i * 2]);
										point.y = Float.parseFloat(list[i * 2 + 1]);
										points[i] = point;
									}
									pics.add(points);
								}
							}
						}
					}
					break;
					case XmlPullParser.END_TAG:
					{
						String tag = parser.getName();
						if(tag.equals("area"))
						{
							if(pics != null && pics.size() > 0)
							{
								// The finished area goes to the template whose piece count equals
								// its number of p tags; for example, an area with three points
								// lists fills template 3.
								PolygonTemplate temp = info.templates.get(pics.size());
								if(temp != null)
								{
									temp.polygons = pics;
								}
							}
						}
					}
					break;
					}
					event = parser.next();
				}
				is.close();
				is = null;
				// Any template left without polygons makes the result false, even when the file
				// parsed cleanly.
				boolean allComplete = true;
				{
					int size = info.templates.size();
					for(int i = 0; i < size; i++)
					{
						PolygonTemplate temp = info.templates.get(info.templates.keyAt(i));
						if(temp == null || temp.polygons == null)
						{
							allComplete = false;
							break;
						}
					}
				}
				if(allComplete)
				{
					flg = true;
				}
				else
				{
					flg = false;
				}
			}
			catch(Exception e)
			{
				// Errors include a missing file, malformed XML or a coordinate that is not a
				// number; the stream is closed here because the normal close was skipped.
				flg = false;
				if(is != null)
				{
					try
					{
						is.close();
					}
					catch(IOException e1)
					{
					}
				}
			}
		}
		else
		{
			flg = false;
		}
		
		return flg;
	}

	@Override
	protected void reorder(ArrayList<ResBase> list)
	{
		PolygonTemplateResource.TemplateInfo[] templates = PolygonTemplateResource.getTemplates();
		if(templates == null || list == null)
		{
			return;
		}
		int count = list.size();
		// Each downloaded TemplateInfo is handed to setTemplateInfo in list order; the local array
		// is only checked for null.
		for(int j = 0; j < count; j++)
		{
			PolygonTemplateResource.setTemplateInfo((PolygonTemplateResource.TemplateInfo) list.get(j));
		}
	}

	@Override
	protected void addRes(ResBase res)
	{
		PolygonTemplateResource.addTemplate((PolygonTemplateResource.TemplateInfo)res);
	}
	@Override
	protected void clearInvalidRes()
	{
		PolygonTemplateResource.clearInvalidTemplate();
	}

	@Override
	protected void saveRes()
	{
		PolygonTemplateResource.saveTemplate();		
	}

	@Override
	protected boolean filtered(ResBase res, int[] param)
	{
		return false;
	}
	@Override
	protected boolean isResDeleted(int id)
	{
		return PolygonTemplateResource.isTemplateDeleted(id);
	}
	@Override
	protected void onBgUpdateComplete(ResBase[] curList)
	{
		if(curList != null)
		{
			PolygonTemplateResource.setAvailableTemplateCount(curList.length);
		}
	}
	@Override
	protected void onDownloadComplete(ResBase[] curList, int totalCount)
	{
		// When every file succeeds a short toast is shown; otherwise a dialog gives both counts,
		// for example 成功5个,失败2个 when 5 of 7 finish.
		if(curList.length == totalCount)
		{
			Toast.makeText(PocoCamera.main, "海报素材下载完毕!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			AlertDialog alert = new AlertDialog.Builder(PocoCamera.main).create();
			alert.setTitle("提示");
			String msg = "海报素材下载完成,成功" + curList.length + "个,失败" + (totalCount - curList.length) + "个";
			alert.setMessage(msg);
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
			alert.show();
		}
	}
	@Override
	protected void onDownloadListChange(ResBase[] list)
	{
		// A null list leaves the stored available count unchanged.
		if(list != null)
		{
			PolygonTemplateResource.setAvailableTemplateCount(list.length);
		}
	}
}
