/*
 * Process-wide static store for the app market screen: three item lists and three image queues,
 * one per category id (1, 2, 3), plus a shared icon cache and the currently selected category. The
 * get...Instance methods create lists and queues lazily, so callers never get null from them.
 * curApps decides which list and queue getCurItemList and getCurQueue return. addItemById routes
 * items into lists by their category string, and clearAlldata drops everything so the next access
 * starts empty.
 */
package my.AppMarket;

import android.graphics.Bitmap;

import java.util.ArrayList;

import my.PickImages.AsyncImageQueue;
import my.RalraLin.ImgAndPath;

public class AppMarketCache {

	
	 public static final int BOUTIQUEAPPS=1;//精品推荐
	 public static final int RECOMMENDAPPS=2;
	 public static final int POCOAPPS=3;
	 /**
	  * Selected category, starting at the boutique id. setCurApps changes it, and the layout's
	  * button styling reads it directly.
	  */
	 public static int curApps=BOUTIQUEAPPS;
	 public static ArrayList<ImgAndPath> mAppIconsCache=null;
	 public static ArrayList<AppItemInfo> mPocoItemsList=null;
	 public static ArrayList<AppItemInfo> mRecommendItemsList=null;
	 public static ArrayList<AppItemInfo> mBoutiqueItemsList=null;
	 public static AsyncImageQueue mPocoQueue=null;
	 public static AsyncImageQueue mRecommendQueue=null;
	 public static AsyncImageQueue mBoutiqueQueue=null;
	
	 
	 /**
	  * Lists are cleared before being nulled, so any other holder of the same list object, such as
	  * an adapter, also sees it empty. The queues are only dropped.
	  */
	 public static void clearAlldata(){
		 mPocoQueue=null;
		 mRecommendQueue=null;
		 mBoutiqueQueue=null;
		 if(mAppIconsCache!=null){
			 mAppIconsCache.clear();
			 mAppIconsCache=null;
		 }
		 if(mPocoItemsList!=null){
			 mPocoItemsList.clear();
			 mPocoItemsList=null;
		 }
		 if(mRecommendItemsList!=null){
			 mRecommendItemsList.clear();
			 mRecommendItemsList=null;
		 }
		 if(mBoutiqueItemsList!=null){
			 mBoutiqueItemsList.clear();
			 mBoutiqueItemsList=null;
		 }
	 }

	 public static void addItemById(AppItemInfo curItem){
		 // The category must be a decimal string, or parseInt throws NumberFormatException. A
		 // number other than 1, 2 or 3 matches no case, so the item is dropped. Example: category
		 // "3" appends to the poco list.
		 int appId=Integer.parseInt(curItem.getAppCategory());
		 switch (appId) {
			case BOUTIQUEAPPS:
				getBoutiqueItemListInstance().add(curItem);
				break;
			case RECOMMENDAPPS:
				getRecommendItemListInstance().add(curItem);
				break;
			case POCOAPPS:
				getPocoItemListInstance().add(curItem);
				break;
		}
	 }
	 public static void setCurApps(int curBtn){
		 curApps=curBtn;
	 }
	 
	 public static int getCurApps(){
		 return curApps;
	 }
	 
	 public static Bitmap getCurAppIcon(String curItemAppUrl){
		 Bitmap bm=null;
		 // Calling the lazy getter in the loop condition makes mAppIconsCache non-null before the
		 // body reads the field directly. The scan does not stop on a match, so with duplicate
		 // URLs the last entry wins. Comparison ignores case, and no match returns null.
		 for (int mi = 0; mi < getAppIconsCacheInstance().size(); mi++) {
				if (mAppIconsCache.get(mi).getUrl().equalsIgnoreCase(curItemAppUrl)) {
					bm=mAppIconsCache.get(mi).getImg();
				}
			}
		 return bm;
	 }
	 
	 public static  ArrayList<ImgAndPath> getAppIconsCacheInstance(){
		 if(mAppIconsCache==null){
			 mAppIconsCache=new ArrayList<ImgAndPath>();
		 }
		 return mAppIconsCache;
	 }
	 
	 /**
	  * Maps curApps to its list, creating the list if needed. An unknown value falls back to the
	  * recommend list.
	  */
	 public static ArrayList<AppItemInfo> getCurItemList(){
		 ArrayList<AppItemInfo> curItemList=null;
		 switch (curApps) {
			case BOUTIQUEAPPS://精品推荐
				curItemList=getBoutiqueItemListInstance();
				break;
			case RECOMMENDAPPS:
				curItemList=getRecommendItemListInstance();
				break;
			case POCOAPPS:
				curItemList=getPocoItemListInstance();
				break;
			default:
				curItemList=getRecommendItemListInstance();
		}
		 return curItemList;
	 }
	 
	 public static  ArrayList<AppItemInfo> getBoutiqueItemListInstance(){
		 if(mBoutiqueItemsList==null){
			 mBoutiqueItemsList=new ArrayList<AppItemInfo>();
		 }
		 return mBoutiqueItemsList;
	 }
	 
	 public static  ArrayList<AppItemInfo> getRecommendItemListInstance(){
		 if(mRecommendItemsList==null){
			 mRecommendItemsList=new ArrayList<AppItemInfo>();
		 }
		 return mRecommendItemsList;
	 }
	 
	 public static  ArrayList<AppItemInfo> getPocoItemListInstance(){
		 if(mPocoItemsList==null){
			 mPocoItemsList=new ArrayList<AppItemInfo>();
		 }
		 return mPocoItemsList;
	 }
	
	 /**
	  * Same mapping as getCurItemList but for image queues. An unknown value falls back to the
	  * poco queue.
	  */
	 public static AsyncImageQueue getCurQueue(){
		 AsyncImageQueue curQueue=null;
		 switch (curApps) {
			case BOUTIQUEAPPS://精品推荐
				curQueue=getBoutiqueQueueInstance();
				break;
			case RECOMMENDAPPS:
				curQueue=getRecommendQueueInstance();
				break;
			case POCOAPPS:
				curQueue=getPocoQueueInstance();
				break;
			default:
				curQueue=getPocoQueueInstance();
		}
		 return curQueue;
	 }

	
	 /**
	  * The queue is created once and kept, so repeated calls for one category share a single queue
	  * until clearAlldata.
	  */
	 private static AsyncImageQueue getRecommendQueueInstance(){
		 AsyncImageQueue  curQueue;
		if(mRecommendQueue!=null){
			curQueue=mRecommendQueue;
		}else{
			mRecommendQueue=new AsyncImageQueue();
			curQueue=mRecommendQueue;
		}
		return curQueue;
	}
	
	 private static AsyncImageQueue getBoutiqueQueueInstance(){
		 AsyncImageQueue  curQueue;
		if(mBoutiqueQueue!=null){
			curQueue=mBoutiqueQueue;
		}else{
			mBoutiqueQueue=new AsyncImageQueue();
			curQueue=mBoutiqueQueue;
		}
		return curQueue;
	}
	
	private static AsyncImageQueue getPocoQueueInstance(){
		 AsyncImageQueue  curQueue;
		if(mPocoQueue!=null){
			curQueue=mPocoQueue;
		}else{
			mPocoQueue=new AsyncImageQueue();
			curQueue=mPocoQueue;
		}
		return curQueue;
	}
}
