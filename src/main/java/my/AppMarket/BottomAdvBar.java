/*
 * Shows a single banner advert, GIF or still image, from a picture and ad.xml cached in the
 * external storage recommend directory, and refreshes that cache from a server feed on a
 * background thread. initialize must be called after construction: it creates both child views,
 * reads ad.xml through getCacheInfo, shows the cached picture if its file still exists, and may
 * start checkUpdate. The network path parses the feed and downloads a new picture with loadPic
 * only when the feed's date differs from mDate. It then rewrites ad.xml with updateXml and posts
 * the view refresh to the handler. Clicks send the banner statistic and then open the link or run
 * it as an in-app command.
 */
package my.AppMarket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import my.Gif.GifView;
import my.Share.ShareScaleImgView;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.PocoWI;
import my.zaldeZo.Utils;

import org.xmlpull.v1.XmlPullParser;

import tian.utils.MyNetCore;

public class BottomAdvBar extends RelativeLayout 
{
	/**
	 * Shared across instances: set true when a feed check starts and reset to false when the
	 * cached picture is missing, so with a valid cache only the first initialize in the process
	 * triggers a check.
	 */
	public static boolean sCheckFlag = false;
	
	/**
	 * One minute in milliseconds, used for both the connect and read timeouts.
	 */
	private final int TIMEOUT = 1000 * 60 * 1;
	
	private String mPic = null;
	private String mLinkUrl = null;
	private String mTjUrl = null;
	private	String mTjUrlShow = null;
	/**
	 * Feed date of the cached picture; a feed whose date equals it causes no download.
	 */
	private long mDate = 0;
	private long mLastUpdate = 0;
	private GifView mGifView = null;
	private ShareScaleImgView mImgView = null;
	/**
	 * Bound to the thread that constructs the view; checkUpdate posts its view updates through it
	 * from the network thread.
	 */
	private Handler mHandler = new Handler();
	public  AppMarketLayout.AdViewCallBack  mCallBack = null;
	public BottomAdvBar(Context context)
	{
		super(context);
		
		
	}
	/**
	 * Must be set before initialize for the callback to hear whether the cached banner is shown.
	 */
	public void setOnCallBackListener(AppMarketLayout.AdViewCallBack CallBack){
		mCallBack = CallBack;
	}
	
	public BottomAdvBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BottomAdvBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
    	// Keeps the GIF view's display size matched to this bar; mGifView is created in
    	// initialize, so that must run first.
    	if(w > 0 && h > 0)
    	{
    		mGifView.setShowDimension(w, h);
    		mGifView.requestLayout();
    	}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	public void initialize()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mGifView = new GifView(getContext());
		addView(mGifView, params);
		mGifView.setVisibility(GONE);
		mGifView.setScaleType(2);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mImgView = new ShareScaleImgView(getContext());
		addView(mImgView, params);
		mImgView.setVisibility(GONE);
		
	    this.setOnClickListener(onClickListener);
	    
	    getCacheInfo();
	    // A path containing "null" is treated like no picture, which covers an ad.xml written by
	    // updateXml while mPic was null.
	    if(mPic != null && mPic.length() > 0 && mPic.indexOf("null") == -1)
	    {
	    	File fd = new File(mPic);
	    	if(fd != null && fd.exists())
	    	{
	    		updateAdvBar();
	    	}else{
	    		sCheckFlag = false;
	    		if(mCallBack != null){
					mCallBack.onShowAdView(false);
				}
	    	}
	    }else{
    		sCheckFlag = false;
	    	if(mCallBack != null){
				mCallBack.onShowAdView(false);
			}
	    }
	    
	    if(sCheckFlag == false)
	    {
	    	System.out.println("checkUpdate");
	    	// mDate is cleared so that any feed date other than 0 differs from it and forces a
	    	// fresh download.
	    	mDate = 0;
	    	sCheckFlag = true;
	    	checkUpdate();
	    }
	}
	
	private void updateAdvBar()
	{
		if(mPic != null)
		{
			try
			{
				// loadPic appends an "s" to non-GIF names, so only real GIFs match here and
				// everything else is decoded as a bitmap.
				if(mPic.endsWith(".gif") || mPic.endsWith(".GIF"))
			    {
					mGifView.setGifImage(mPic);
					mGifView.setVisibility(VISIBLE);
					mImgView.setVisibility(GONE);
					mImgView.setImageBitmap(null);
			    }else{
			    	Bitmap bkg = BitmapFactory.decodeFile(mPic);
			    	mImgView.setImageBitmap(bkg);
					mImgView.setVisibility(VISIBLE);
					mGifView.setVisibility(GONE);
			    }
				
				if(mTjUrlShow!= null && mTjUrlShow.length() > 0)
				{
					// The show statistic is sent each time a picture is displayed, both from the
					// cache in initialize and after each new download.
					PocoWI.sendTj(this.getContext(), mTjUrlShow);
				}
				if(mCallBack != null){
					mCallBack.onShowAdView(true);
				}		
			}catch (Exception e) 
			{
			}
		}
	}
	
	public void clear()
	{
		if(mGifView != null)
		{
			mGifView.clear();
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mTjUrl != null){
				PocoWI.sendTj(getContext(), mTjUrl);
			}
			if(mLinkUrl != null && mLinkUrl.indexOf("http://") != -1)
			{
				Utils.openUrl(getContext(), mLinkUrl);
			}else if(mLinkUrl != null){
				parseCommand(URLDecoder.decode(mLinkUrl));
			}
		}
	};
	
	private void parseCommand(String command)
	{
		if(command != null)
		{
			String instruction = "";
			ArrayList<String> args = new ArrayList<String>();
			int pos = command.indexOf("://");
			if(pos != -1)
			{
				instruction = command.substring(0, pos);
			}
			
			pos = command.indexOf("?");
			if(pos != -1)
			{
				String params = command.substring(pos + 1);
				if(params != null)
				{
					String[] arr = params.split("&");
					for(int i = 0; i < arr.length; i++)
					{
						args.add(arr[i]);
					}
				}
			}
			PocoCamera.main.executeCommand(instruction, args);
		}
	}
	
	private void checkUpdate()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				StringBuilder url = new StringBuilder();
		    	url.append(MyNetCore.GetPocoUrl(BottomAdvBar.this.getContext(), "http://img-m.vendor.example/mtmpfile/MobileAPI/Ad/beauty_camera_ads.php?ctype=android&pos=recommend"));
		    	url.append("&v=").append(Utils.getAppVersionNoSuffix(BottomAdvBar.this.getContext()));
		    	
		    	// A random value makes each request URL distinct.
		    	url.append("&rand=").append(Math.random());
				checkUpdate(url.toString());
			}
		}).start();
	}
	
	private boolean checkUpdate(String url)
	{
		HttpURLConnection conn = null;        
		// Starts at the current date, so a feed without a date element counts as unchanged and
		// nothing is downloaded.
		long date = mDate;
        try{
            String advpic = null;
            String advurl = null; 
            String tjUrl = null;
            String tjUrlShow = null;
            
        	URL target = new URL(url);
            conn = (HttpURLConnection)target.openConnection();
            //设置请求方式，默认为GET 
            conn.setRequestMethod("GET");
            //设置从主机读取数据超时(单位：毫秒)
            conn.setReadTimeout(TIMEOUT);
            //设置连接主机超时时间(单位：毫秒)
            conn.setConnectTimeout(TIMEOUT);
            //设置是否使用缓存  默认是true
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            
            int responseCode = conn.getResponseCode(); 
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
            	InputStream is = conn.getInputStream();
            	InputStreamReader isReader = new InputStreamReader(is);
            	
            	XmlPullParser parser = Xml.newPullParser();
				parser.setInput(isReader);
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
						{
							String name = parser.getName();
							if(name.equals("pic"))
							{
								advpic = URLDecoder.decode(parser.nextText());
							}else if(name.equals("url")){
								advurl = URLDecoder.decode(parser.nextText());
							}else if(name.equals("ad_banner")){
								tjUrl = URLDecoder.decode(parser.nextText());
							}else if(name.equals("ad_show")){
								tjUrlShow = URLDecoder.decode(parser.nextText());
							}else if(name.equals("date")){
								String strDate = parser.nextText();
								if(strDate != null && strDate.length() > 0)
								{
									date = Long.parseLong(strDate);
								}
							}
						}
						break;
					}
					event = parser.next();
				}

				// Only a changed date leads to a download; a changed date with no picture clears
				// mPic so the rewritten ad.xml records no banner.
				if(date != mDate)
				{
					if(advpic != null && advpic.length() > 0)
					{
						if(loadPic(advpic) == true)
						{
							// The fields are updated only after the download succeeds, keeping
							// mDate tied to a picture that is on disk.
							mDate = date;
							mLinkUrl = advurl;
							mTjUrl = tjUrl;
							mTjUrlShow = tjUrlShow;
							
							// updateXml and updateAdvBar run through the handler because this
							// method is on the network thread and updateAdvBar changes views.
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									updateXml(mPic, mLinkUrl, mTjUrl,mTjUrlShow, mDate);
									updateAdvBar();
								}
							});
							return true;
						}
					}else{
						mPic = "";
					}
				}
				// Reached when the date is unchanged, the picture is empty or its download failed;
				// ad.xml is rewritten from the current fields, which refreshes last_update.
				updateXml(mPic, mLinkUrl, mTjUrl, mTjUrlShow,mDate);
            }
        }catch(Exception e){
        	
        }finally{
        	if(conn != null)
        	{
        		conn.disconnect();
        	}
        }
        // Any parse or network error is swallowed and reported as false, the same as no update.
        return false;
    }
	
	private boolean loadPic(String url)
	{
		File sdcard = Environment.getExternalStorageDirectory(); 
		if(sdcard == null){
			return false;
		}
		
		String cacheDir = sdcard.getAbsolutePath() + "/zaldeZo/appdata/recommend";
		File file = new File(cacheDir);
		if(!file.exists())
		{
			if(!file.mkdirs())
			{
				return false;
			}
		}
		
    	int pos = url.lastIndexOf("/");
    	if(pos == -1){
    		return false;
    	}
    	String name = url.substring(pos + 1);
    	// Non-GIF names get an "s" suffix, so "banner.jpg" is saved as "banner.jpgs"; the suffix
    	// keeps them off the GIF path in updateAdvBar.
    	if(!name.endsWith(".gif") && !name.endsWith(".GIF")){
    		name += "s";// 不是gif的情况
    	}

    	HttpURLConnection conn = null;
		try 
		{
			URL target = new URL (url);  
            conn = (HttpURLConnection) target.openConnection();
            //设置请求方式，默认为GET 
            conn.setRequestMethod("GET");
            //设置从主机读取数据超时(单位：毫秒)
            conn.setReadTimeout(TIMEOUT);
            //设置连接主机超时时间(单位：毫秒)
            conn.setConnectTimeout(TIMEOUT);
            //设置是否使用缓存  默认是true
            conn.setUseCaches(false);
            conn.setDoOutput(false);
           
            int responseCode = conn.getResponseCode(); 
            if(responseCode == HttpURLConnection.HTTP_OK )  
            {
            	InputStream inStream = conn.getInputStream();  
	            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
	  
	            byte[] buffer = new byte[1024];  
	            int len = -1;  
	            while ((len = inStream.read(buffer)) != -1) {  
	                outputStream.write(buffer, 0, len);  
	            }
	            byte[] xdata = outputStream.toByteArray();  
	            // The old picture is deleted only after the whole body has been read into memory,
	            // so a download that fails while reading leaves the previous file in place.
	            clearPic();
            	String pic = cacheDir + "/" + name;
	            FileOutputStream fos = new FileOutputStream(pic);
	            fos.write(xdata);
	            fos.flush();
	            fos.close();
	            
	            inStream.close();
	            outputStream.close();
	            // mPic changes only once the file is written, and is the path that updateAdvBar
	            // later shows.
	            mPic = pic;
	            return true;
            }
		}catch(Exception e){
			
		}finally{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
		return false;
	}
	
	private boolean updateXml(String pic, String url, String tjUrl,String tjUrlShow, long date)
	{
		File sdcard = Environment.getExternalStorageDirectory(); 
		if(sdcard == null){
			return false;
		}
		
		String cacheDir = sdcard.getAbsolutePath() + "/zaldeZo/appdata/recommend";
		File file = new File(cacheDir);
		if(!file.exists())
		{
			if(!file.mkdirs())
			{
				return false;
			}
		}
		
		// last_update records today's date as yyyyMMdd, an eight-digit number that getCacheInfo
		// reads back as a long.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String strDate = df.format(new Date());
		// A null url becomes an empty element, while null statistic URLs leave their elements out
		// entirely.
		if(url == null){
			url = "";
		}
		
		String xml = "<xml>\n";
		xml += "\t<date><![CDATA[" + mDate + "]]></date>\n";
		xml += "\t<pic><![CDATA[" + pic + "]]></pic>\n";
		xml += "\t<url><![CDATA[" + url + "]]></url>\n";
		xml += "\t<last_update><![CDATA[" + strDate + "]]></last_update>\n";
		if(tjUrl != null){
			xml += "\t<ad_banner><![CDATA[" + tjUrl + "]]></ad_banner>\n";
		}
		if(tjUrlShow != null){
			xml += "\t<ad_show><![CDATA[" + tjUrlShow + "]]></ad_show>\n";
		}
		xml += "</xml>";
		
		byte[] buffer = xml.getBytes();
		
		String strFileName = cacheDir + "/ad.xml";
		try 
		{
			FileOutputStream fos = new FileOutputStream(strFileName);
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (Exception e) 
		{
			return false;
		}
		
		return true;
	}
	
	private void clearPic()
	{
		File sdcard = Environment.getExternalStorageDirectory(); 
		if(sdcard == null){
			return;
		}
		
		String cacheDir = sdcard.getAbsolutePath() + "/zaldeZo/appdata/recommend";
		File file = new File(cacheDir);
		if(file.exists())
		{
			File[] files = file.listFiles();
			if(files != null)
			{
				for(int i = 0, len = files.length; i < len; i++){
					// Every cached file except ad.xml is deleted, so only the newly downloaded
					// picture remains beside it.
					if(!files[i].getName().equalsIgnoreCase("ad.xml")){
						files[i].delete();
					}
				}
			}
		}
	}
	
	private void getCacheInfo()
	{
		// Only mPic and mLinkUrl are reset; the statistic URLs and dates keep earlier values when
		// ad.xml lacks them.
		mPic = null;
		mLinkUrl = null;
		File sdcard = Environment.getExternalStorageDirectory(); 
		if(sdcard == null){
			return;
		}
		
		String cacheDir = sdcard.getAbsolutePath() + "/zaldeZo/appdata/recommend";
		File file = new File(cacheDir);
		if(file.exists())
		{
			file = new File(cacheDir + "/ad.xml");
			if(file != null)
			{
				FileInputStream fis = null;
				try
				{
					// A missing ad.xml throws here and is caught below, leaving mPic null so
					// initialize treats the banner as absent.
					fis = new FileInputStream(file);
					InputStreamReader isReader = new InputStreamReader(fis);
					
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(isReader);
					int event = parser.getEventType();
					while(event != XmlPullParser.END_DOCUMENT)
					{
						switch(event)
						{
							case XmlPullParser.START_TAG:
							{
								String name = parser.getName();
								if(name.equals("pic"))
								{
									mPic = parser.nextText();
								}else if(name.equals("url")){
									mLinkUrl = parser.nextText();
								}else if(name.equals("ad_banner")){
									mTjUrl = parser.nextText();
								}else if(name.equals("ad_show")){
									mTjUrlShow = parser.nextText();
								}else if(name.equals("date")){
									String strDate = parser.nextText();
									if(strDate != null && strDate.length() > 0)
									{
										mDate = Long.parseLong(strDate);
									}
								}else if(name.equals("last_update")){
									String strDate = parser.nextText();
									if(strDate != null && strDate.length() > 0)
									{
										mLastUpdate = Long.parseLong(strDate);
									}
								}
							}
							break;
						}
						event = parser.next();
					}
					isReader.close();
					fis.close();
				}catch(Exception e){
					try{ if(fis != null) fis.close(); }catch(Exception e1){}
					
				}
			}
		}
	}
}
