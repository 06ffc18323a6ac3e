/*
 * Hosts the print-flow screens as sub-pages of a PageLayout, each chosen by a PAGE_ id. Each open
 * method activates a page through setActivePage, passing an argument array, then configures the
 * returned page directly. instantiatePage builds the page object for an id. restorePage
 * re-activates a page from its saved arguments and repeats the same setup, so the order of
 * arguments in each open call is what restorePage reads back by index. The photo-picker methods
 * need mContext to be an Activity, because they start the picker for a result.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.garmevio.PhotoPicker.PhotoPickerActivity;
import cn.garmevio.statistics.TongJi2;

import java.util.ArrayList;
import java.util.List;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PLog;
import my.zaldeZo.PageLayout;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class PrintPage extends PageLayout{

    /**
     * These ids are the keys used by instantiatePage and restorePage; 5 is not among them, and any
     * id outside the switch produces no page.
     */
    public static final int PAGE_PRINTWEB = 0;
    public static final int PAGE_PRINTLOMO = 1;
    public static final int PAGE_PRINT5RPHOTO = 2;
    public static final int PAGE_PRINTSHOW = 3;
    public static final int PAGE_PRINTLOTTER = 4;
    public static final int PAGE_PRINTALBUM = 6;

    /**
     * Kept for building sub-pages, URL parameters and picker intents, and cast to Activity when
     * launching the picker.
     */
    private Context mContext;

    public PrintPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public PrintPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PrintPage(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context){
		// Reports this resource id to TongJi2 each time a PrintPage is constructed, whichever
		// constructor is used.
		TongJi2.AddCountByRes(getContext(),R.integer.首页_冲印);
        mContext = context;
    }

    public void openPrintWebPage(){
    	String urlStr = null;
    	// The cached URL is used only when there is no network and the cache holds a non-empty
    	// string; otherwise a fresh goods-list URL is built.
    	if(!Utils.isNetworkAvailable() && Configure.getWenCahceUrl() != null &&  Configure.getWenCahceUrl().length() > 0)
    	{
    		urlStr = Configure.getWenCahceUrl();
    		PLog.out("Alex", "加载缓存："+urlStr);
    		
    	}
    	else
    	{
    		StringBuilder builder = new StringBuilder();
	        builder.append("http://print.photoapp.example/beautyindex.php");
	        builder.append("?r=index/Goods_list");
	        builder.append("&goods_id=all");
	        builder.append("&camera_type=poco_zaldezo_android");		
			// The query describes the device: app version, a 1/0 Wi-Fi flag, network type name,
			// lower-cased manufacturer, model and OS release.
			builder.append("&appver="+Utils.getAppVersionNoSuffix(mContext));
	        builder.append("&iswifi="+(Utils.isWifi()?1:0));
	        builder.append("&moilble_net="+NetState.getNetWorkTypeName(mContext));
			builder.append("&machine_factory="+Build.MANUFACTURER.toLowerCase());
			String machine_type=Utils.get_machine_mode();
			if (machine_type!=null){
				// Spaces become underscores after trimming, e.g. " Pixel 7 " becomes "pixel_7"
				// once lower-cased below; a null model leaves the parameter out.
				machine_type=machine_type.trim().replace(" ", "_");
				builder.append("&machine_type="+machine_type.toLowerCase());
			}					
			builder.append("&os_vision="+android.os.Build.VERSION.RELEASE);
            urlStr = builder.toString();
    	}
        
    	PLog.out("debug", "urlStr:" + urlStr);
        // The URL goes in as args[0], which is where restorePage looks to reload it.
        PrintWebPage page = (PrintWebPage) this.setActivePage(PAGE_PRINTWEB, new Object[]{urlStr, null});
        page.loadUrl(urlStr);
    }

    public void openPrintInfoPage(String goodsid){
        StringBuilder builder = new StringBuilder();
        builder.append("http://print.photoapp.example/beautyindex.php");
        builder.append("?r=index/Goods_list");
        builder.append("&goods_id="+goodsid);
        builder.append("&camera_type=poco_zaldezo_android");
		// Unlike openPrintWebPage, this URL targets a single goodsid and adds p=2.
		builder.append("&p=2");
		builder.append("&appver="+Utils.getAppVersionNoSuffix(mContext));
        builder.append("&iswifi="+(Utils.isWifi()?1:0));
        builder.append("&moilble_net="+NetState.getNetWorkTypeName(mContext));
		builder.append("&machine_factory="+Build.MANUFACTURER);
		String machine_type=Utils.get_machine_mode();
		if (machine_type!=null){
			// Here the model is neither trimmed nor lower-cased, and the manufacturer keeps its
			// case, so the values differ from openPrintWebPage's for the same device.
			machine_type=machine_type.replace(" ", "_");
			builder.append("&machine_type="+machine_type);
		}					
		builder.append("&os_vision="+android.os.Build.VERSION.RELEASE);
        String urlStr = builder.toString();

        // The URL saved in the page's args, which restorePage would reload, is the general goods
        // list, while the one loaded now is the goodsid URL built above.
        PrintWebPage page = (PrintWebPage) this.setActivePage(PAGE_PRINTWEB, new Object[]{Uri.parse("http://print.photoapp.example/beautyindex.php?r=index/Goods_list&goods_id=all&camera_type=zaldeZo&appver="+Utils.getAppVersionNoSuffix(mContext)).toString(), null});
        page.loadUrl(urlStr);
    }

    public void openPhotoLomo(List<String> sendFiles, String goods_id, int maxPage){
    	// Flag 0 tells restorePage that args[0] is a list of path strings.
    	int flag = 0;
        // The argument order (files, goods id, max count, flag) matches the indices restorePage
        // reads: 0, 1, 2 and 3.
        PhotoLomo page = (PhotoLomo) this.setActivePage(PAGE_PRINTLOMO, sendFiles, goods_id, maxPage, flag);
        page.setPrintPages(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }
    
    public void openPhotoLomo(ArrayList<ImageShow> sendFiles, String goods_id, int maxPage){
    	// Flag 1 tells restorePage that args[0] is an ArrayList of ImageShow.
    	int flag = 1;
        PhotoLomo page = (PhotoLomo) this.setActivePage(PAGE_PRINTLOMO, sendFiles, goods_id, maxPage, flag);
        page.setPrintPages(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }

    public void openPrint5RPhoto(List<String> sendFiles, String goods_id, int maxPage){
    	int flag = 0;
    	Print5RPhoto page = (Print5RPhoto) this.setActivePage(PAGE_PRINT5RPHOTO, sendFiles, goods_id, maxPage, flag);
        page.setPrintPages(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }
    
    public void openPrint5RPhoto(ArrayList<ImageShow> sendFiles, String goods_id, int maxPage){
    	int flag = 1;
    	Print5RPhoto page = (Print5RPhoto) this.setActivePage(PAGE_PRINT5RPHOTO, sendFiles, goods_id, maxPage, flag);
        page.setPrintPages(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }
    
    public void openPrintAlbum(List<String> sendFiles, String goods_id, int maxPage){
    	int flag = 0;
    	PrintAlbum page = (PrintAlbum) this.setActivePage(PAGE_PRINTALBUM, sendFiles, goods_id, maxPage, flag);
        // The album takes the count as a maximum photo size rather than a page count, but it is
        // stored at args[2] like the others.
        page.setMaxPhotoSize(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }
    
    public void openPrintAlbum(ArrayList<ImageShow> sendFiles, String goods_id, int maxPage){
    	int flag = 1;
    	PrintAlbum page = (PrintAlbum) this.setActivePage(PAGE_PRINTALBUM, sendFiles, goods_id, maxPage, flag);
        page.setMaxPhotoSize(maxPage);
        page.setGoodsId(goods_id);
        page.setPhotosInfo(sendFiles);
    }

    public void openPrintshowPage(String orderNo, String orderKey, String showUrl){
        // Saved args are orderNo, orderKey and showUrl, at indices 0 to 2 for restorePage.
        PrintShow page = (PrintShow) this.setActivePage(PAGE_PRINTSHOW,orderNo, orderKey, showUrl);
        page.setOrderNo(orderNo,orderKey, showUrl);
    }

    public void openPrintLotterPage(String orderNo, String orderKey){
        // Saved args are orderNo and orderKey at indices 0 and 1.
        PrintLotterPage page = (PrintLotterPage) this.setActivePage(PAGE_PRINTLOTTER, orderNo, orderKey);
        page.setOrderNo(orderNo, orderKey);
    }


    @Override
    protected IPage instantiatePage(int page) {
        // Only builds the view; arguments are applied by the open methods or by restorePage.
        IPage instPage = null;
        switch (page){
            case PAGE_PRINTWEB:
                instPage = new PrintWebPage(mContext);
                break;
            case PAGE_PRINTLOMO:
                instPage = new PhotoLomo(mContext);
                break;
            case PAGE_PRINT5RPHOTO:
                instPage = new Print5RPhoto(mContext);
                break;
            case PAGE_PRINTSHOW:
                instPage = new PrintShow(mContext);
                break;
            case PAGE_PRINTLOTTER:
                instPage = new PrintLotterPage(mContext);
                break;
            case PAGE_PRINTALBUM:
                instPage = new PrintAlbum(mContext);
                break;
        }
        // Null for an id not handled above.
        return instPage;
    }

    @Override
    protected IPage restorePage(int page, Object[] args) {
        // Each case casts args by position, so an array that was not saved by the matching open
        // method fails with a ClassCastException or index error.
        IPage instPage = null;
        switch (page){
            case PAGE_PRINTWEB:
                // args[0] is the URL saved by openPrintWebPage or openPrintInfoPage.
                String urlStr = (String) args[0];
                PrintWebPage pg = (PrintWebPage) this.setActivePage(PAGE_PRINTWEB, args);
                instPage = pg;
                pg.loadUrl(urlStr);
                break;

            case PAGE_PRINTLOMO:
            	String goods_id = (String) args[1];
            	int maxPage = (Integer) args[2];
                PhotoLomo pg1 = (PhotoLomo) this.setActivePage(PAGE_PRINTLOMO, args);
                pg1.setPrintPages(maxPage);
                pg1.setGoodsId(goods_id);
                // The flag in args[3] decides how args[0] is cast: 0 for path strings, otherwise
                // ImageShow entries. The same rule holds for the 5R photo and album cases below.
                if ((Integer)args[3] == 0) {
					List<String> sendFiles  = (ArrayList<String>) args[0];
					pg1.setPhotosInfo(sendFiles);
				} else {
					ArrayList<ImageShow> sendFiles = (ArrayList<ImageShow>) args[0];
					pg1.setPhotosInfo(sendFiles);
				}
                instPage = pg1;
                break;

            case PAGE_PRINT5RPHOTO:
            	String goods_id2 = (String) args[1];
            	int maxPage2 = (Integer) args[2];
                Print5RPhoto pg2 = (Print5RPhoto) this.setActivePage(PAGE_PRINT5RPHOTO, args);
                pg2.setPrintPages(maxPage2);
                pg2.setGoodsId(goods_id2);
                if ((Integer)args[3] == 0) {
					List<String> sendFiles  = (ArrayList<String>) args[0];
					pg2.setPhotosInfo(sendFiles);
				} else {
					ArrayList<ImageShow> sendFiles = (ArrayList<ImageShow>) args[0];
					pg2.setPhotosInfo(sendFiles);
				}
                instPage = pg2;
                break;

            case PAGE_PRINTSHOW:
                String orderNo = (String) args[0];
                String orderKey = (String) args[1];
                String showUrl = (String) args[2];
                PrintShow showPage = (PrintShow) this.setActivePage(PAGE_PRINTSHOW, args);
                showPage.setOrderNo(orderNo,orderKey, showUrl);
                instPage = showPage;
                break;

            case PAGE_PRINTLOTTER:
                String orderNo1 = (String) args[0];
                String orderKey1 = (String) args[1];
                PrintLotterPage lotterPage = (PrintLotterPage) this.setActivePage(PAGE_PRINTLOTTER,args);
                lotterPage.setOrderNo(orderNo1,orderKey1);
                instPage = lotterPage;
                break;

            case PAGE_PRINTALBUM:
            	String goods_id3 = (String) args[1];
            	int maxPage3 = (Integer) args[2];
                PrintAlbum pg3 = (PrintAlbum) this.setActivePage(PAGE_PRINTALBUM, args);
                pg3.setMaxPhotoSize(maxPage3);
                pg3.setGoodsId(goods_id3);
                if ((Integer)args[3] == 0) {
					List<String> sendFiles  = (ArrayList<String>) args[0];
					pg3.setPhotosInfo(sendFiles);
				} else {
					ArrayList<ImageShow> sendFiles = (ArrayList<ImageShow>) args[0];
					pg3.setPhotosInfo(sendFiles);
				}
                instPage = pg3;
                break;
        }
        // Ids without a case, including 5, return null.
        return instPage;
    }
    
    public void choicePrintImage(int resultCode){
    	// resultCode is passed to startActivityForResult as the request code, so it comes back as
    	// requestCode in the Activity's onActivityResult.
    	Intent intent = new Intent(mContext, PhotoPickerActivity.class);
		Bundle b = new Bundle();
		// Mode 0 starts the picker with no count limits or preselection.
		b.putInt("mode", 0);
		intent.putExtras(b);
		((Activity)mContext).startActivityForResult(intent, resultCode);
    }
    
    public void choicePrintImage2(int resultCode, int maxCount, int minCount, ArrayList<String> sel){
		Intent intent = new Intent(mContext, PhotoPickerActivity.class);
		Bundle b = new Bundle();
		// Mode 4 adds maximum and minimum selection counts.
		b.putInt("mode", 4);
		b.putInt("max", maxCount);
		b.putInt("min", minCount);
		// sel carries the paths to show as already selected.
		b.putStringArrayList("sel", sel);
		intent.putExtras(b);
		((Activity)mContext).startActivityForResult(intent, resultCode);
    }
}
