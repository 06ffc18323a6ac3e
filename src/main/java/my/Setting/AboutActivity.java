/*
 * Fullscreen about screen. It records a statistic, shows the app version over a background scaled
 * to the screen, and toggles debug mode on every fifth tap of the logo. It also offers three
 * handlers that open web pages, but only when ConfigIni.aboutAppClickable is set. A static helper
 * reads the package's versionName and returns an empty string when that fails.
 */
package my.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import my.zaldeZo.BaseActivity;
import my.zaldeZo.ConfigIni;
import my.zaldeZo.Configure;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

public class AboutActivity extends BaseActivity {

	private int mLogoClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN ORed with itself is the same flag, so it is set as both the value and
		// the mask.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN|
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//统计
		TongJi2.AddCountByRes(this, R.integer.关于);
		
		setContentView(R.layout.about_ex);

		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The counter resets after each toggle, so every further five taps flip debug mode
				// again; the new state is read back to choose which toast to show.
				mLogoClickCount++;
				if(mLogoClickCount >= 5)
				{
					mLogoClickCount = 0;
					Configure.setDebugMode(!Configure.getDebugMode());
					if(Configure.getDebugMode())
					{
						Toast.makeText(AboutActivity.this, "已启动调试模式!", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(AboutActivity.this, "已关闭调试模式!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Called before ShareData.m_screenWidth and m_screenHeight are read for the background
		// below.
		ShareData.InitData(this);
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.content_view);
		Bitmap tempBitmap = MyBitmapFactoryV2.MyDecodeImage(this, R.drawable.about_background,0, -1.0f,-1,-1);
		mainLayout.setBackgroundDrawable(new BitmapDrawable(MakeBmpV2.CreateFixBitmapV2(tempBitmap, 0, 0, 64, ShareData.m_screenWidth, ShareData.m_screenHeight,Bitmap.Config.ARGB_8888)));
		// The decoded source is recycled once the background bitmap has been built from it, so
		// tempBitmap must not be used after this line.
		tempBitmap.recycle();
		
		TextView ver = (TextView)findViewById(R.id.ver);
		ver.setText("v" + Utils.getAppVersion(this));
	}
	
	 /**
	  * The public void methods that take one View have the shape that a layout's onClick attribute
	  * needs.
	  */
	 public void OnCancel(View v)
	 {
		 finish();
	 }
	
	 public void OnClick1(View v)
	 {
     	if(ConfigIni.aboutAppClickable) openUrl("http://apps.example/app/camera.php");
	 }
	 public void OnClick2(View v)
	 {
     	if(ConfigIni.aboutAppClickable) openUrl("http://apps.example/app/babycamera/");
	 }
	 public void OnClick3(View v)
	 {
     	if(ConfigIni.aboutAppClickable) openUrl("http://apps.example/app/photoskill/");
	 }

		/**
		 * Returns an empty string when versionName is null or empty. When getPackageInfo throws,
		 * the exception is printed and the initial empty string is returned.
		 */
		public static String getAppVersionName(Context context) {     
		        String versionName = "";  
		        try {     
		            // ---get the package info---     
		            PackageManager pm = context.getPackageManager();     
		            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);     
		            versionName = pi.versionName;     
		            if (versionName == null || versionName.length() <= 0) {     
		               return "";  
		            }  
		        } catch (Exception e) {     
		            System.out.println("VersionInfo Exception " + e);     
		        }  
		        return versionName;  
		}

	
	private void openUrl(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no app handles ACTION_VIEW for the URI, startActivity throws
		// ActivityNotFoundException, and nothing here catches it.
		startActivity(intent);
	}
	
}
