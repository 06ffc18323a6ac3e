/*
 * Keeps one process-wide list of queued blog posts in static fields, and talks to SendWeiboService
 * for the list's items. The list comes from errlist.xml on external storage or from a list the
 * caller supplies, but only the first initialize call does this. Posts are resent, removed, wiped
 * from the queue or the service is closed by sending intents with "type" 200, 201 or 202. Status
 * counts go to a single registered OnGetStatusNumber listener. Image paths from addCachePic are
 * deleted from disk when closeService runs.
 */
package my.Share;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;

public class SendBlogList
{
	/**
	 * Count shown to the user. Each initialize sets it to the list size, each removal lowers it
	 * and changeShowNum overwrites it. addItem does not change it, so it can differ from
	 * getListSize.
	 */
	private static int mShowNum;
	/**
	 * Null until one of the initialize overloads runs. Most methods check for null and do nothing,
	 * or return -1, null or false.
	 */
	private static ArrayList<SendBlogItem> mBlogList;
	private static OnGetStatusNumber mOnGetStatusNumber;
	/**
	 * Created only inside initialize, so addCachePic calls made before that are dropped.
	 */
	private static List<String> mCachePic;
	
	/**
	 * Runs only while the list is null, so later calls keep the loaded list. mCachePic is created
	 * before the file is opened, so it exists even when loading fails.
	 */
	public static void initialize()
	{
		if(mBlogList == null)
		{
			try
			{
				mCachePic = new ArrayList<String>();
				
		    	File sdcard = Environment.getExternalStorageDirectory();
		    	String strDir = (new StringBuilder(String.valueOf(sdcard.getPath()))).append("/PocoCamera/appdata/share/errlist.xml").toString();
				InputStream inputStream = new FileInputStream(new File(strDir));
				try
				{
					// The inner finally closes the stream even when parsing throws.
					mBlogList = readXml(inputStream);
					mShowNum = mBlogList.size();
				}
				finally
				{
					inputStream.close();
				}
			}
			catch(FileNotFoundException e){}
			catch(IOException e){}
			catch(Exception e){e.printStackTrace();}
			finally
			{
				// A missing file, an I/O error or a parse error leaves mBlogList null, and this
				// resets it to an empty list with a count of 0.
				if(mBlogList == null)
				{
					mBlogList = new ArrayList<SendBlogItem>();
					mShowNum = 0;
				}
			}
		}
	}
	
	/**
	 * Takes the caller's list itself, not a copy, so later changes through either reference are
	 * shared. A null or empty argument gets a fresh empty list. Does nothing once a list is set.
	 */
	public static void initialize(ArrayList<SendBlogItem> BlogList)
	{
		if(mBlogList == null)
		{
			mCachePic = new ArrayList<String>();
			if(BlogList != null && BlogList.size() > 0)
			{
				mBlogList = BlogList;
				mShowNum = mBlogList.size();
			}
			else
			{
				mBlogList = new ArrayList<SendBlogItem>();
				mShowNum = 0;
			}
		}
	}
	
	public interface OnGetStatusNumber
	{
	    void onGet(int sending, int fail);
	}
	
	public static void setOnGetStatusNumberListener(OnGetStatusNumber l)
	{
		mOnGetStatusNumber = l;
	}
	
	/**
	 * Forwards counts to the listener; does nothing when none is registered.
	 */
	public static void getNumberComplete(int sending, int fail)
	{
		if(mOnGetStatusNumber != null)
			mOnGetStatusNumber.onGet(sending, fail);
	}
	
	public static ArrayList<SendBlogItem> getList()
	{
		return mBlogList;
	}
	
	public static void addItem(SendBlogItem item)
	{
		if(mBlogList != null)
			mBlogList.add(item);
	}
	
	public static int getListSize()
	{
		// Returns -1 before initialize, so callers can tell "not loaded" apart from an empty list.
		return (mBlogList != null) ? mBlogList.size() : -1;
	}
	
	/**
	 * Removes only the first item whose number matches. The break is needed because remove shifts
	 * later items down and size is now stale. Call it with a long value: an int argument such as
	 * removeListItem(5) picks the index overload instead.
	 */
	public static void removeListItem(long number)
	{
		if(mBlogList != null)
		{
			int size = mBlogList.size();
			for(int i = 0;i < size;i++)
			{
				if(mBlogList.get(i).getBlogNumber() == number)
				{
					mBlogList.remove(i);
					mShowNum--;
					break;
				}
			}
		}
	}
	
	/**
	 * Ignores indexes outside 0..size-1 and leaves the count unchanged for them.
	 */
	public static void removeListItem(int index)
	{
		if(mBlogList != null)
		{
			if(index >= 0 && index < mBlogList.size())
			{
				mBlogList.remove(index);
				mShowNum--;
			}
		}
	}
	
	public static SendBlogItem getListItem(int index)
	{
		if(mBlogList != null)
		{
			if(index >= 0 && index < mBlogList.size())
			{
				return mBlogList.get(index);
			}
		}
		return null;
	}
	
	/**
	 * Resends a stored post by starting the service with type 200 and the item's fields as extras.
	 * Credentials are read fresh from Configure at call time, not from the item. The token and uid
	 * arrays have no keys, so element order is the only thing that tells the credentials apart.
	 * Null context or item does nothing.
	 */
	public static void reSendBlog(Context context, SendBlogItem item)
	{
		if(context == null || item == null)
			return;
		
		String[] weiboToken = new String[]
    	{
    			Configure.getQQToken(),
    			Configure.getQQOpenId(),
    			Configure.getSinaToken(),
    			Configure.getSinaTokenSecret(),
    			Configure.getRenRenAccessToken(),
    			Configure.getQzoneAccessToken(),
    			Configure.getQzoneOpenId(),
    			Configure.getFaceBookAccessToken(),
    			Configure.getTumblrToken(),
    			Configure.getTumblrTokenSecret(),
    			Configure.getTumblrHostHome(),
    			Configure.getTwitterToken(),
    			Configure.getTwitterTokenSecret(),
    			Configure.getDoubanToken(),
    			Configure.getDoubanTokenSecret(),
    			Configure.getLoginUid(),
    			Configure.getLoginPsw()
    	};
    	
    	String[] weiboUid = new String[]
    	{
    			Configure.getQQUserName(),
    			Configure.getSinaId(),
    			Configure.getLoginUid(),
    			Configure.getSinaUserName(),
    			Configure.getSinaWeiboUserNick(),
    			Configure.getRenRenNickName(),
    			Configure.getQzoneNickName()
    	};
		
		Intent i = new Intent(context, SendWeiboService.class);
		i.putExtra("type", 200);
		i.putExtra("number", item.getBlogNumber());
		i.putExtra("content", item.getBlogContent());
		i.putExtra("file", item.getBlogFile());
		i.putExtra("blogList", item.getBlogList());
		i.putExtra("token", weiboToken);
		i.putExtra("uid", weiboUid);
		i.putExtra("pocoAt", item.getPocoAt());
		i.putExtra("sinaAt", item.getSinaAt());
		i.putExtra("qqAt", item.getQQAt());
		i.putExtra("renrenAt", item.getRenRenAt());
		i.putExtra("doubanAt", item.getDoubanAt());
		i.putExtra("facebookAt", item.getFacebookAt());
		i.putExtra("twitterAt", item.getTwitterAt());
		i.putExtra("latitude", item.getLatitude());
		i.putExtra("longitude", item.getLongitude());
		i.putExtra("address", item.getAddress());
		i.putExtra("actUrl", item.getActUrl());
		i.putExtra("actPost", item.getActPost());
		context.startService(i);
		// Runs right after the service is started.
		PocoCamera.main.autoSetNetwork();
	}
	
	/**
	 * Returns the display names of platforms that are selected in sendBlogs but have no
	 * credentials stored. Index mapping: 1 Poco, 2 Sina, 3 Tencent, 4 RenRen, 6 Facebook, 7
	 * Twitter, 8 Tumblr, 9 Douban. Indexes 0, 5 and 10 and above are never checked. A credential
	 * counts as missing when it is null or empty. Example: {false, true, true} with login set and
	 * an empty Sina token gives ["Sina微博"]. Null or empty input gives null, while all-bound input
	 * gives an empty list.
	 */
	public static List<String> checkBind(boolean[] sendBlogs)
	{
	    if(sendBlogs != null && sendBlogs.length > 0)
	    {
	        List<String> list = new ArrayList<String>();
	        int len = sendBlogs.length;
	        for(int i=0;i<len;i++)
	        {
	            switch(i)
	            {
            		case 1:
            		    if(sendBlogs[i] && (Configure.getLoginUid() == null || Configure.getLoginUid().length() <= 0 || Configure.getLoginPsw() == null || Configure.getLoginPsw().length() <= 0))
            		    {
            		        list.add("Poco微博");
            		    }
            			break;
            		case 2:
                        if(sendBlogs[i] && (Configure.getSinaToken() == null || Configure.getSinaToken().length() <= 0))
                        {
                            list.add("Sina微博");
                        }
            			break;
            		case 3:
                        if(sendBlogs[i] && (Configure.getQQToken() == null || Configure.getQQToken().length() <= 0 || Configure.getQQOpenId() == null || Configure.getQQOpenId().length() <= 0))
                        {
                            list.add("腾讯微博");
                        }
            			break;
            		case 4:
                        if(sendBlogs[i] && (Configure.getRenRenAccessToken() == null || Configure.getRenRenAccessToken().length() <= 0))
                        {
                            list.add("人人网");
                        }
            			break;
            		case 6:
            			if(sendBlogs[i] && (Configure.getFaceBookAccessToken() == null || Configure.getFaceBookAccessToken().length() <= 0))
                        {
                            list.add("Facebook");
                        }
            			break;
            		case 7:
            			if(sendBlogs[i] && (Configure.getTwitterToken() == null || Configure.getTwitterToken().length() <= 0 || Configure.getTwitterTokenSecret() == null || Configure.getTwitterTokenSecret().length() <= 0))
                        {
                            list.add("Twitter");
                        }
            			break;	
            		case 8:
                        if(sendBlogs[i] && (Configure.getTumblrToken() == null || Configure.getTumblrToken().length() <= 0 || Configure.getTumblrTokenSecret() == null || Configure.getTumblrTokenSecret().length() <= 0 || Configure.getTumblrHostHome() == null || Configure.getTumblrHostHome().length() <= 0))
                        {
                            list.add("Tumblr");
                        }
            			break;
            		case 9:
            		    if(sendBlogs[i] && (Configure.getDoubanToken() == null || Configure.getDoubanToken().length() <= 0))
                        {
                            list.add("豆瓣");
                        }
            			break;	
	            }
	        }
	        return list;
	    }
	    else
	    {
	        return null;
	    }
	}
	
	/**
	 * Parses with SAX into XMLContentHandler and returns whatever its loadComplete builds. Any
	 * parser error propagates to the caller.
	 */
	public static ArrayList<SendBlogItem> readXml(InputStream inStream) throws Exception
    {
    	SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLContentHandler handler = new XMLContentHandler();
        sp.parse(inStream, handler);
        return handler.loadComplete();
    }
	
	/**
	 * Order: unregister the completion receiver, delete cached image files, then send type 202 to
	 * the service.
	 */
	public static void closeService(Context context)
	{
		SendBlogReceiverHelper.unregisterReceiver(context);
		removeCachePic();
		Intent intent = new Intent(context, SendWeiboService.class);
		intent.putExtra("type", 202);
		context.startService(intent);
	}
	
	public static void changeShowNum(int newNum)
	{
		mShowNum = newNum;
	}
	
	public static int getShowNum()
	{
		return mShowNum;
	}
	
	/**
	 * Returns {waiting or sending, failed} computed from the list now, not from mShowNum.
	 */
	public static int[] getShowNum2()
	{
		return checkBlogsStatue();
	}
	
	/**
	 * Asks the service (type 201) to drop the post with this number. The local list is not changed
	 * here.
	 */
	public static void removeServiceItem(Context context, long number, boolean delete_sending)
	{
		if(context != null)
		{
			Intent intent = new Intent(context, SendWeiboService.class);
			intent.putExtra("type", 201);
			intent.putExtra("delete", number);
			intent.putExtra("delete_sending", delete_sending);
			context.startService(intent);
		}
	}
	
	/**
	 * True only when more than one item is neither SUCCESS nor FAIL. Example: WAIT, SENDING, FAIL
	 * gives 2, so true; a single SENDING item gives false.
	 */
	public static boolean getQueueBlogs()
	{
		if(mBlogList != null)
		{
			int size = mBlogList.size();
			int queueNumber = 0;
			for(int i=0;i<size;i++)
			{
				if(mBlogList.get(i).getBlogStatus() != SendBlogItem.SUCCESS && mBlogList.get(i).getBlogStatus() != SendBlogItem.FAIL)
				{
					queueNumber++;
				}
			}
			return (queueNumber > 1);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Only WAIT items are sent for removal, with delete_sending false. The local list is not
	 * modified in this loop, so the cached size stays valid.
	 */
	public static void deleteQueueBlogs(Context context)
	{
		int size = mBlogList.size();
		for(int i=0;i<size;i++)
		{
			if(mBlogList.get(i).getBlogStatus() == SendBlogItem.WAIT)
			{
				removeServiceItem(context, mBlogList.get(i).getBlogNumber(), false);
			}
		}
	}
	
	/**
	 * Adds a path only if no equal string is already stored, so each file is deleted once by
	 * removeCachePic.
	 */
	public static void addCachePic(String filename)
	{
		if(mCachePic != null && filename != null)
		{
			boolean allow_add = true;
			int cache_size = mCachePic.size();
			if(cache_size > 0)
			{
				for(int i=0;i<cache_size;i++)
				{
					if(mCachePic.get(i).equals(filename))
					{
						allow_add = false;
						break;
					}
				}
			}
			if(allow_add)
			{
				mCachePic.add(filename);
			}
		}
	}
	
	public static List<String> getCachePic()
	{
		return mCachePic;
	}
	
	/**
	 * Deletes each listed file that still exists. The path list itself is kept.
	 */
	private static void removeCachePic()
	{
		if(mCachePic != null && mCachePic.size() > 0)
		{
			File file;
			int cache_size = mCachePic.size();
			for(int i=0;i<cache_size;i++)
			{
				file = new File(mCachePic.get(i));
				if(file.exists())
				{
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Pushes fresh counts to the listener; the counts are not computed when no listener is set.
	 */
	public static void updataBlogsStatue()
	{
		if(mOnGetStatusNumber != null)
		{
			int[] statueNumber = checkBlogsStatue();
			if(statueNumber != null && statueNumber.length == 2)
			{
				mOnGetStatusNumber.onGet(statueNumber[0], statueNumber[1]);
			}
		}
	}
	
	/**
	 * Counts FAIL into slot 1, and SENDING or WAIT into slot 0. SUCCESS and any other value are
	 * skipped. Example: WAIT, SENDING, FAIL, SUCCESS gives {2, 1}. Before initialize, it gives {0,
	 * 0}.
	 */
	private static int[] checkBlogsStatue()
	{
		int[] num = new int[2];
		if(mBlogList != null)
		{
			int size = mBlogList.size();
			int sNum = 0;
			int fNum = 0;
			for(int i=0;i<size;i++)
			{
				if(mBlogList.get(i).getBlogStatus() == SendBlogItem.FAIL)
				{
					fNum++;
				}
				else if(mBlogList.get(i).getBlogStatus() == SendBlogItem.SENDING || mBlogList.get(i).getBlogStatus() == SendBlogItem.WAIT)
				{
					sNum++;
				}
			}
			num[0] = sNum;
			num[1] = fNum;
		}
		else
		{
			num[0] = 0;
			num[1] = 0;
		}
		return num;
	}
}
