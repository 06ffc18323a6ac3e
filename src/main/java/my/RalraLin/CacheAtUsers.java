package my.RalraLin;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import my.PickImages.AsyncImageQueue;

/**
 * What is kept of the users that a post can mention: the list being loaded and its paging per
 * service, the head pictures, the users chosen last, and the lists cached per service as
 * JsonAtUtils files (QQ.json for the QQ account). getCurWeibo numbers the services as
 * ImagesUtils's folders do: 1 POCO, 2 Sina, 3 QQ, 4 RenRen, 5 Twitter, 6 Facebook, 7 Douban.
 */
public class CacheAtUsers
{
	public static final int WEIBO_SINA = 2;

	/** Told when the @ screen closes; mChooseAtUsers then holds what was chosen. */
	public interface OnSelectAtNumListener
	{
		public void callBack();
	}

	public static OnSelectAtNumListener mOnSelectAtNumListener;
	/** The users chosen when the @ screen was confirmed; empty when it was left otherwise. */
	public static ArrayList<AtItemInfo> mChooseAtUsers = new ArrayList<AtItemInfo>();
	public static ArrayList<ImgAndPath> mUserHeadIconsCache;

	/** When the cached lists were last saved or read, as TextUtil.getCurDate() gives it. */
	private static String mLastUpdateTime;
	private static int mCurWeibo = 0;
	private static ArrayList<AtItemInfo> mTempAtItemList;
	private static AsyncImageQueue mHeadQueue;
	private static boolean mSinaHasnext, mQQHasnext, mPocoHasnext, mRenRenHasnext, mTwitterHasnext, mDoubanHasnext;
	private static int mSinaPage, mQQPage, mPocoIndex, mRenRenPage, mDoubanSize;

	public static void setLastUpdateTiem(String lastUpdateTime)
	{
		mLastUpdateTime = lastUpdateTime;
	}

	/**
	 * Makes weibo the service whose users are loaded, from its first page.
	 */
	public static void setCurWeibo(int weibo)
	{
		mCurWeibo = weibo;
		getTempAtItemListInstanse().clear();
		mSinaPage = mQQPage = mPocoIndex = mRenRenPage = mDoubanSize = 0;
		mSinaHasnext = mQQHasnext = mPocoHasnext = mRenRenHasnext = mTwitterHasnext = mDoubanHasnext = false;
	}

	public static int getCurWeibo()
	{
		return mCurWeibo;
	}

	/** The users the services' answers have added so far. */
	public static synchronized ArrayList<AtItemInfo> getTempAtItemListInstanse()
	{
		if(mTempAtItemList == null)
		{
			mTempAtItemList = new ArrayList<AtItemInfo>();
		}
		return mTempAtItemList;
	}

	public static synchronized AsyncImageQueue getCurQueue()
	{
		if(mHeadQueue == null)
		{
			mHeadQueue = new AsyncImageQueue();
		}
		return mHeadQueue;
	}

	public static ArrayList<ImgAndPath> getUserHeadIconsInstance()
	{
		if(mUserHeadIconsCache == null)
		{
			mUserHeadIconsCache = new ArrayList<ImgAndPath>();
		}
		return mUserHeadIconsCache;
	}

	/** The head picture loaded from url, or null. */
	public static Bitmap getUserHeadIcon(String url)
	{
		for(ImgAndPath item : getUserHeadIconsInstance())
		{
			if(item.getUrl().equalsIgnoreCase(url))
			{
				return item.getImg();
			}
		}
		return null;
	}

	public static void setSinaHasnext(boolean b) { mSinaHasnext = b; }
	public static boolean getSinaHasnext() { return mSinaHasnext; }
	public static void sinaPageAddOne() { mSinaPage++; }
	public static int getSinaPage() { return mSinaPage; }
	public static void setQQHasnext(boolean b) { mQQHasnext = b; }
	public static void qqPageAddOne() { mQQPage++; }
	public static void setPocoHasnext(boolean b) { mPocoHasnext = b; }
	public static int getPocoInedex() { return mPocoIndex; }
	public static void pocoIndexAdd(int n) { mPocoIndex += n; }
	public static void setRenRenHasnext(boolean b) { mRenRenHasnext = b; }
	public static void renrenPageAddOne() { mRenRenPage++; }
	public static void setTwitterHasnext(boolean b) { mTwitterHasnext = b; }
	public static void setDoubanHasnext(boolean b) { mDoubanHasnext = b; }
	public static void addDoubanSize(int n) { mDoubanSize += n; }

	/**
	 * Forgets the users of the last QQ account, for when its binding is dropped.
	 */
	public static void clearLastQQUserData()
	{
		File file = new File(JsonAtUtils.getCurFolderPath() + "/QQ.json");
		if(file.exists())
		{
			file.delete();
		}
	}
}
