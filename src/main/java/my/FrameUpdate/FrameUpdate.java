/*
 * Fetches and installs camera frame resources for the ResDownloaderV2 framework. parseXml turns
 * the server's JSON array into FrameInfo objects. downloadRes fetches each frame's remote images
 * into mLocalDir and rewrites their fields to the local paths. The other overrides hand storage,
 * deletion checks and saving to Configure. Download progress flows through a ring of per-file
 * counters shared by downloadRes and mProgressCb, so downloadRes resets it before any file starts,
 * and list changes or background updates refresh the per-style available counts in Configure.
 */
package my.FrameUpdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.widget.Toast;

import cn.garmevio.ResV2.ResBaseV2;
import cn.garmevio.ResV2.ResDownloaderV2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

public class FrameUpdate extends ResDownloaderV2
{
	/**
	 * Created lazily by getInstance, which FrameMgrView also uses to reach it.
	 */
	public static FrameUpdate instance = null;
	/**
	 * Caller's callback from the latest downloadRes call; mProgressCb forwards averaged progress
	 * to it.
	 */
	private ProgressCallback mCb;
	private int[] mProgressCounters = null;	//下载进度(需要下载多少张图片,这是个圆形队列)
	private int mProgressIndex = 0;			//取模得真实索引
	/**
	 * Writes the running file's percent into its slot and reports the mean of all slots. With
	 * three files, the first done, the second at 50 and the third untouched, the caller sees
	 * (100+50+0)/3 = 50.
	 */
	private ProgressCallback mProgressCb = new ProgressCallback(){
		@Override
		public void onProgress(int progress) {
			mProgressCounters[mProgressIndex % mProgressCounters.length] = progress;
			if(mCb != null)
			{
				int p = 0;
				for(int i = 0; i < mProgressCounters.length; i ++)
				{
					p += mProgressCounters[i];
				}
				final int avg = p / mProgressCounters.length;
				// The caller's callback runs through mHandler rather than directly on the
				// downloading thread; avg is final so the Runnable can capture it.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						mCb.onProgress(avg);
					}
				});
			}
		}};

	public FrameUpdate(String xmlUrl, String tinyxmlUrl, String localDir)
	{
		super(xmlUrl, tinyxmlUrl, localDir);
	}

	/**
	 * Builds the singleton on first call; the full and tiny list URLs are the same address, and
	 * files go under the beautyCamera framev2 folder on the sd card.
	 */
	public static FrameUpdate getInstance()
	{
		if(instance == null)
		{
			instance = new FrameUpdate(
					MyNetCore.GetPocoUrl(PocoCamera.main,"http://img-m.vendor.example/mtmpfile/API/camera/camera_frames.json"),
					MyNetCore.GetPocoUrl(PocoCamera.main,"http://img-m.vendor.example/mtmpfile/API/camera/camera_frames.json" ),
					Utils.getSdcardPath() + "/beautyCamera/appdata/framev2");
		}
		return instance;
	}

	@Override
	protected ArrayList<ResBaseV2> parseXml(InputStream is, boolean bTiny) {
		try
		{
			// The whole stream is read into one string first, because JSONArray parses complete
			// text.
			InputStreamReader inputreader = new InputStreamReader(is);
			BufferedReader buffreader = new BufferedReader(inputreader);
			StringBuffer buffer = new StringBuffer();
			String inputLine = "";
			while((inputLine = buffreader.readLine()) != null)
			{
				buffer.append(inputLine + "\n");
			}
			buffreader.close();
			inputreader.close();

			ArrayList<ResBaseV2> frames = new ArrayList<ResBaseV2>();
			JSONObject jsonObj = null;
			final JSONArray json = new JSONArray(buffer.toString());			//将json字符串转换成jsonArray
			int size = json.length();												//返回json数组的长度。
			for(int i = 0; i < size; i ++)
			{
				jsonObj = json.getJSONObject(i);						//获取jsonObject数组
				if(jsonObj != null)
				{
					// getString throws when a key is missing, which jumps to the catch below and
					// drops the whole list, not just this entry.
					String id = jsonObj.getString("file_tracking_id");//最关键的是在这里，第一个","file_tracking_id"是json文件里的东西
					String type = jsonObj.getString("type");			//第2个","type"是json文件里的东西
					String order = jsonObj.getString("order");			//第3个","order"是json文件里的东西
					String classify = jsonObj.getString("restype_id");//第4个：restype_id
					String tags= jsonObj.getString("tags");//第5个：tags
					String name= jsonObj.getString("name");	//名称
					String thumb = jsonObj.getString("thumb_120");//缩略图
					String resSize = jsonObj.getString("size");
					String tongJiId = jsonObj.getString("tracking_code");

					JSONArray jsonArr = jsonObj.getJSONArray("res_arr");

					FrameInfo frame = new FrameInfo();
					frame.restype = 1;
					// The tracking id is hexadecimal, so "1a" gives id 26; without one a random id
					// below ten million plus the current list size is used.
					if(id != null && id.length() > 0)
					{
						frame.id = Integer.parseInt(id, 16);
					}
					else
					{
						frame.id = (int)(Math.random() * 10000000) + frames.size();
					}
					if(name != null)
						frame.name = name;
					if(resSize != null)
						frame.size = Integer.parseInt(resSize);
					if(tongJiId != null)
						frame.tongjiId= Integer.parseInt(tongJiId);
					frame.tags=tags;
					if(classify != null)
						frame.classify= Integer.parseInt(classify);
					if(type != null && type.length() > 0)
						frame.type = Integer.parseInt(type);
					if(order != null && order.length() > 0)
						frame.order = Integer.parseInt(order);
					// In tiny mode, thumbnails of type 2 frames are skipped and res_arr images are
					// kept only for type 3 frames.
					if(thumb != null)
					{
						if(!bTiny || frame.type != 2)
							frame.thumb = thumb;
					}

					if(jsonArr != null && jsonArr.length() > 0)
					{
						if(!bTiny || frame.type == 3)
						{
							for(int j = 0; j < jsonArr.length(); j ++)
							{
								jsonObj = jsonArr.getJSONObject(j);
								if(jsonObj != null)
								{
									String imgType = jsonObj.getString("type");

									if(imgType != null)
									{
										// Each entry's type picks which aspect-ratio or layer
										// field receives its img value; unknown types are ignored
										// and a repeated type overwrites the earlier one.
										if(imgType.equals("3_4"))
											frame.res.f3_4 = jsonObj.get("img");
										else if(imgType.equals("4_3"))
											frame.res.f4_3 = jsonObj.get("img");
										else if(imgType.equals("9_16"))
											frame.res.f9_16 = jsonObj.get("img");
										else if(imgType.equals("16_9"))
											frame.res.f16_9 = jsonObj.get("img");
										else if(imgType.equals("1_1"))
											frame.res.f1_1 = jsonObj.get("img");
										else if(imgType.equals("bk"))
											frame.res.f_bk = jsonObj.get("img");
										else if(imgType.equals("top"))
											frame.res.f_top = jsonObj.get("img");
										else if(imgType.equals("middle"))
											frame.res.f_middle = jsonObj.get("img");
										else if(imgType.equals("bottom"))
											frame.res.f_bottom = jsonObj.get("img");
									}
								}
							}
						}
					}
					frames.add(frame);
				}
			}
			return frames;
		}
		catch(Exception e)
		{
			// Any JSON or number-format failure is logged and null is returned instead of a
			// partial list.
			Exception ex = e;
			if(ex != null)
			{
				PLog.out(ex.getMessage() + "");
			}
		}
		return null;
	}

	@Override
	protected ResBaseV2[] getLocalResources(int[] filter)
	{
		return Configure.getFrames(filter);
	}

	@Override
	protected boolean downloadRes(ResBaseV2 res, ProgressCallback cb)
	{
		mCb = cb;
		FrameInfo frame = (FrameInfo)res;
		ArrayList<String> strPics = new ArrayList<String>();
		// The order is fixed: indexes 0 to 8 match the switch cases below, and all text default
		// images follow from index 9 on.
		strPics.add((String)frame.res.f_bk);
		strPics.add((String)frame.res.f_top);
		strPics.add((String)frame.res.f_middle);
		strPics.add((String)frame.res.f_bottom);
		strPics.add((String)frame.res.f1_1);
		strPics.add((String)frame.res.f3_4);

		strPics.add((String)frame.res.f4_3);
		strPics.add((String)frame.res.f9_16);
		strPics.add((String)frame.res.f16_9);

		//文字
		for(int i = 0; i < frame.txs.length; i ++)
		{
			ArrayList<FrameInfo.TextArea> txs = frame.txs[i];
			if(txs != null)
			{
				for(int j = 0; j < txs.size(); j ++)
				{
					strPics.add((String)txs.get(j).defimg);
				}
			}
		}
		// Counts the paths that are neither empty nor already inside mLocalDir, which are the
		// files that will actually be fetched.
		int count = 0;
		for(int i = 0; i < strPics.size(); i ++)
		{
			String strPic = strPics.get(i);
			if(strPic != null && strPic.length() > 0 && !strPic.contains(mLocalDir))
			{
				count ++;
			}
		}
		// Only the paths still to download get a slot, so whenever a download runs the array is
		// non-empty and the modulo cannot divide by zero.
		mProgressCounters = new int[count];
		mProgressIndex = 0;
		int downloadCount = 0;
		for(int i = 0; i < strPics.size(); i ++)
		{
			String strPic = strPics.get(i);
			if(strPic != null && strPic.length() > 0)
			{
				// A path already under mLocalDir was downloaded before and only counts as done.
				if(strPic.contains(mLocalDir))
				{
					downloadCount ++;
				}
				else
				{
					String strFile = null;
					// The local name is the last path segment with its extension swapped for .img,
					// so ".../frames/abc.png" becomes mLocalDir + "abc.img"; with no dot after the
					// slash, .img is appended to the whole segment.
					int start = strPic.lastIndexOf('/');
					int end = strPic.lastIndexOf('.');
					if(start != -1)
					{
						if(end > start)
						{
							strFile = mLocalDir + strPic.substring(start + 1, end) + ".img";
						}
						else
						{
							strFile = mLocalDir + strPic.substring(start + 1) + ".img";
						}
						// One failed file stops this frame with false; fields rewritten earlier in
						// the loop keep their local paths.
						if(!downloadFile(strPic, strFile, mProgressCb))
						{
							return false;
						}
					}
					downloadCount ++;
					// Pins the finished file's slot at 100 and moves on, so the reported average
					// only rises.
					mProgressCounters[mProgressIndex % mProgressCounters.length] = 100;
					mProgressIndex++;
					switch(i)
					{
					case 0:frame.res.f_bk = strFile;break;
					case 1:frame.res.f_top = strFile;break;
					case 2:frame.res.f_middle = strFile;break;
					case 3:frame.res.f_bottom = strFile;break;
					case 4:frame.res.f1_1 = strFile;break;
					case 5:frame.res.f3_4 = strFile;break;

					case 6:frame.res.f4_3 = strFile;break;
					case 7:frame.res.f9_16 = strFile;break;
					case 8:frame.res.f16_9 = strFile;break;

					// Text images are matched by reference to the same String object put into
					// strPics, then pointed at the local file.
					default:
						//设置文字路径
						for(int j = 0; j < frame.txs.length; j ++)
						{
							ArrayList<FrameInfo.TextArea> txs = frame.txs[j];
							if(txs != null)
							{
								for(int k = 0; k < txs.size(); k ++)
								{
									if(strPic == txs.get(k).defimg)
									{
										txs.get(k).defimg = strFile;
									}
								}
							}
						}
					}
				}
			}
		}
		// False when the frame had no image paths at all; otherwise true once every path is local.
		return downloadCount != 0;
	}

	@Override
	protected void reorder(ArrayList<ResBaseV2> ress)
	{
		// Each fetched FrameInfo is written back through setFrameInfo, but only when Configure
		// already returns a frame list; that list is not otherwise read.
		FrameInfo[] frames = Configure.getFrames(null);
		if(frames != null && ress != null)
		{
			int size = ress.size();
			for(int i = 0; i < size; i ++)
			{
				Configure.setFrameInfo((FrameInfo)ress.get(i));
			}
		}
	}

	@Override
	protected boolean isResDeleted(int id)
	{
		return Configure.isFrameDeleted(id);
	}

	@Override
	protected void addRes(ResBaseV2 res)
	{
		Configure.addFrame((FrameInfo)res);
	}

	@Override
	protected void clearInvalidRes()
	{
		Configure.clearInvalidFrame();
	}

	@Override
	protected void saveRes()
	{
		Configure.saveFrames();
	}

	@Override
	protected boolean filtered(ResBaseV2 res, int[] filter)
	{
		FrameInfo frame = (FrameInfo)res;
		// Returns true to exclude a frame whose style is not in mFilter; the filter argument only
		// decides whether filtering happens, and its values are not read.
		if(frame != null && filter != null)
		{
			boolean bHave = false;
			for(int j = 0; j < mFilter.length; j ++)
			{
				if(mFilter[j] == frame.res.style)
				{
					bHave = true;
				}
			}
			if(!bHave)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDownloadListChange(ResBaseV2[] ress)
	{
		if(ress != null)
		{
			// SparseIntArray.get gives 0 for a missing key, so styles [1, 1, 4] tally to 1→2 and
			// 4→1.
			SparseIntArray counter = new SparseIntArray();
			int size = ress.length;
			for(int i = 0; i < size; i ++)
			{
				FrameInfo res = (FrameInfo)ress[i];
				int count = counter.get(res.res.style) + 1;
				counter.put(res.res.style, count);
			}
			size = counter.size();
			for(int i = 0; i < size; i ++)
			{
				Configure.setAvaliableFrameCount(counter.keyAt(i), counter.get(counter.keyAt(i)));
			}
			// An empty list zeroes every filtered style, or the five fixed styles when no filter
			// is set; with a non-empty list, styles absent from it keep their earlier count.
			if(size == 0)
			{
				if(mFilter != null)
				{
					for(int i = 0; i < mFilter.length; i ++)
					{
						Configure.setAvaliableFrameCount(mFilter[i], 0);
					}
				}
				else
				{
					Configure.setAvaliableFrameCount(5, 0);
					Configure.setAvaliableFrameCount(2, 0);
					Configure.setAvaliableFrameCount(1, 0);
					Configure.setAvaliableFrameCount(4, 0);
					Configure.setAvaliableFrameCount(0, 0);
				}
			}
		}
	}

	@Override
	protected void onDownloadComplete(ResBaseV2[] ress, int total)
	{
		// ress.length is reported as the successes, so total 5 with 3 in ress shows 3 succeeded
		// and 2 failed in a dialog; full success shows a short toast, duration 0.
		if(ress.length == total)
		{
			Toast.makeText(PocoCamera.main, "边框素材下载完毕!", 0).show();
		}
		else
		{
			AlertDialog alert = new AlertDialog.Builder(PocoCamera.main).create();
			alert.setTitle("提示");
			String msg = "边框素材下载完成,成功" + ress.length + "个,失败" + (total - ress.length) + "个";
			alert.setMessage(msg);
			// With a null listener, the button only dismisses the dialog.
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
			alert.show();
		}
	}

	@Override
	protected void onBgUpdateComplete(ResBaseV2[] ress)
	{
		// Same per-style tally as onDownloadListChange, applied after a background update.
		if(ress != null)
		{
			SparseIntArray counter = new SparseIntArray();
			int size = ress.length;
			for(int i = 0; i < size; i ++)
			{
				FrameInfo res = (FrameInfo)ress[i];
				int count = counter.get(res.res.style) + 1;
				counter.put(res.res.style, count);
			}
			size = counter.size();
			for(int i = 0; i < size; i ++)
			{
				Configure.setAvaliableFrameCount(counter.keyAt(i), counter.get(counter.keyAt(i)));
			}
			if(size == 0)
			{
				if(mFilter != null)
				{
					for(int i = 0; i < mFilter.length; i ++)
					{
						Configure.setAvaliableFrameCount(mFilter[i], 0);
					}
				}
				else
				{
					Configure.setAvaliableFrameCount(5, 0);
					Configure.setAvaliableFrameCount(2, 0);
					Configure.setAvaliableFrameCount(1, 0);
					Configure.setAvaliableFrameCount(4, 0);
					Configure.setAvaliableFrameCount(0, 0);
				}
			}
		}
	}
}
