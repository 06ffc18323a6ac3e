/*
 * Builds the app market screen in code and fills it from a network request. The layout has a top
 * bar with a back button and title, a category button bar, a list, and a bottom ad container; the
 * button bar and ad container start invisible. A background thread then fetches the app list over
 * HTTP and falls back to local data when every AppMarketCache list is still empty. It posts
 * initBtnUi to the main thread, which hides buttons for empty categories, selects a category and
 * binds its list. Category clicks change AppMarketCache.curApps and rebind the list, and
 * refreshLayout pushes loaded icons into visible rows.
 */
package my.AppMarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.statistics.TongJi2;

import java.util.ArrayList;
import java.util.List;

import my.RalraLin.Parameter;
import my.RalraLin.SyncHttp;
import my.RalraLin.TextUtil;
import my.RalraLin.Weibo;
import my.zaldeZo.ConfigIni;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import tian.utils.MyNetCore;

public class AppMarketLayout extends RelativeLayout
{

	/**
	 * View ids serve both the RelativeLayout positioning rules and the shared listeners, which use
	 * them to tell clicked views apart.
	 */
	private static final int ID_BOTTOM_AD_BAR = 16;
	private static final int ID_CONTRL_LAYOUT = 15;
	private static final int ID_BTN_RECOMMEND = 13;
	private static final int ID_BTN_BOUTIQUE = 12;
	private static final int ID_BTN_CANCEL = 11;
	private static final int ID_BTN_POCO = 14;
	private ImageView mImgTitleBarBg=null;
	public TextView mImgPoco;
	public TextView mImgRecommend;
	public TextView mImgBoutique;
	private ImageView mImgBtnCancel=null;
	private ListView mListViewApps;
	public RelativeLayout adLayout;
	public BottomAdvBar advBar;
	private Context mcontext;
	private AppMarketAdapter adapter;
    private ProgressDialog mProgressDialog=null;
	private Handler mHandler;
	private LinearLayout chooseBtnGroup;
	private TextView mTxtInfo;
	public TextView mTxtLoadingMore;
	/**
	 * ARGB colors: the _over pair marks the selected category button, the other pair the
	 * unselected ones.
	 */
	public int colorBG_over = 0xFFFFFFFF;
	public int colorBG = 0xFFEDEDE9;
	public int colorText_over =  0xFF32BEA0;
	public int colorText = 0xFF8C8C8A;
	private static final int ID_TOP_TITLE_FLAYOUT=10;
	private Weibo weibo;
	public AppMarketLayout(Context context)
	{
		super(context);
		initLayout(context);
	}
	private void initLayout(Context context)
	{
		this.setBackgroundColor(Color.WHITE);
		mcontext=context;
		//顶部
		RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		FrameLayout topBarFlayout=new FrameLayout(context);
		addView(topBarFlayout,relativeParams);
		topBarFlayout.setId(ID_TOP_TITLE_FLAYOUT);
		
		FrameLayout.LayoutParams frameParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.LEFT;
		 mImgTitleBarBg=new ImageView(context);
		mImgTitleBarBg.setScaleType(ScaleType.FIT_XY);
		mImgTitleBarBg.setBackgroundResource(R.drawable.framework_top_bar_bg);
		topBarFlayout.addView(mImgTitleBarBg,frameParams);
		
		
			FrameLayout.LayoutParams frameParams1 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			frameParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			mImgBtnCancel=new ImageView(context);
			mImgBtnCancel.setImageResource(R.drawable.framework_back_btn_out);
			mImgBtnCancel.setScaleType(ScaleType.CENTER_INSIDE);
			topBarFlayout.addView(mImgBtnCancel,frameParams1);
			mImgBtnCancel.setId(ID_BTN_CANCEL);
			// The listener fields are instance initializers, which Java runs before the
			// constructor body, so they are already set when initLayout attaches them here.
			mImgBtnCancel.setOnClickListener(mOnClickListener);
			mImgBtnCancel.setOnTouchListener(mOnTouchListener);
			
			//标题
			FrameLayout.LayoutParams frameParams2=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			frameParams2.gravity = Gravity.CENTER;
			mTxtInfo=new TextView(context);
			mTxtInfo.setTextColor(0xff6E6E6E);
			mTxtInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			mTxtInfo.setText("精彩推荐");
			topBarFlayout.addView(mTxtInfo,frameParams2);
				//分类按钮栏
				RelativeLayout.LayoutParams relativeParams1 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Utils.getRealPixel_720P(104));
				relativeParams1.addRule(RelativeLayout.BELOW,ID_TOP_TITLE_FLAYOUT);
				relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The negative margin pulls the button bar up one pixel so it overlaps the bottom
				// edge of the title bar.
				relativeParams1.topMargin=-1;
				chooseBtnGroup=new LinearLayout(context);
				chooseBtnGroup.setOrientation(LinearLayout.HORIZONTAL);
				// Kept invisible until initBtnUi knows which categories have items.
				chooseBtnGroup.setVisibility(View.INVISIBLE);
				chooseBtnGroup.setId(ID_CONTRL_LAYOUT);
				chooseBtnGroup.setGravity(Gravity.CENTER_VERTICAL);
				addView(chooseBtnGroup,relativeParams1);	
					//精品应用
				LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				// Weight 1 on every child splits the bar width equally among the views left in it,
				// including spacers added later.
				linearParams.weight=1;
				mImgBoutique=new TextView(context);
				mImgBoutique.setGravity(Gravity.CENTER);
				mImgBoutique.setText("精品应用");
				mImgBoutique.setTextColor(colorText_over);
				mImgBoutique.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mImgBoutique.setBackgroundColor(colorBG_over);
				chooseBtnGroup.addView(mImgBoutique,linearParams);
				mImgBoutique.setId(ID_BTN_BOUTIQUE);
				mImgBoutique.setOnClickListener(mOnClickListener);
				
				LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				linearParams1.weight=1;
				mImgPoco=new TextView(context);
				mImgPoco.setGravity(Gravity.CENTER);
				mImgPoco.setText("美人系列");
				mImgPoco.setTextColor(colorText_over);
				mImgPoco.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mImgPoco.setBackgroundColor(colorBG_over);
				chooseBtnGroup.addView(mImgPoco,linearParams1);
				mImgPoco.setId(ID_BTN_POCO);
				mImgPoco.setOnClickListener(mOnClickListener);	
			//中间内容
			RelativeLayout.LayoutParams relativeParams2 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeParams2.addRule(RelativeLayout.BELOW,ID_CONTRL_LAYOUT);
			// Refers to the ad container added further down. RelativeLayout resolves rules at
			// layout time, so the order of addView calls does not matter.
			relativeParams2.addRule(RelativeLayout.ABOVE,ID_BOTTOM_AD_BAR);
			mListViewApps=new ListView(context);
			BitmapDrawable bmDrawable=new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.framework_split_line));
			// The divider bitmap tiles horizontally at one pixel high instead of being stretched.
			bmDrawable.setTileModeX(Shader.TileMode.REPEAT);
			mListViewApps.setDivider(bmDrawable);
			mListViewApps.setDividerHeight(1);
			mListViewApps.setFadingEdgeLength(0);
			addView(mListViewApps,relativeParams2);
			//底部广告
			RelativeLayout.LayoutParams relativeParams3 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adLayout = new RelativeLayout(context);
			// Becomes visible only when the ad callback adds a bar to it.
			adLayout.setVisibility(View.INVISIBLE);
			addView(adLayout,relativeParams3);
			adLayout.setId(ID_BOTTOM_AD_BAR);
			
			// Loading starts as soon as the layout exists, so constructing this view shows a
			// progress dialog.
			intiFirstOnclick();
	}
	
	private void intiFirstOnclick(){
		mProgressDialog=new ProgressDialog(getContext());
		mProgressDialog.setMessage("正在载入数据...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
		// The handler is bound to the main looper so the result can touch views. The request
		// itself runs on a plain thread because getAllApps blocks on HTTP.
		mHandler=new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Parameter> postParams = new ArrayList<Parameter>();
				postParams.add(new Parameter("ctype", "zaldezo_android"));
				postParams.add(new Parameter("version", Utils.getAppVersion(mcontext)));
				postParams.add(new Parameter("os", "android"));
				postParams.add(new Parameter("id", getDeviceId()));
				postParams.add(new Parameter("class", "0"));
				// A fresh random number makes each request URL differ from the last.
				postParams.add(new Parameter("random", String.valueOf(Math.random())));
				getAllApps(postParams);
				//网络数据为空时读取本地数据
				if(AppMarketCache.getBoutiqueItemListInstance().size()==0&&AppMarketCache.getRecommendItemListInstance().size()==0&&AppMarketCache.getPocoItemListInstance().size()==0){
					JsonUtils.readJosnFile();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						initBtnUi();
						// Exceptions from dismissing are swallowed. The reference is cleared so
						// the dialog is dismissed at most once.
						try {
			                  if (mProgressDialog != null && mProgressDialog.isShowing()) {
			                      mProgressDialog.dismiss();
			                      mProgressDialog = null;
			                  }
			              } catch (Exception err) {

			              }
					}
				});
			}
		}).start();
	}
	
	
	
	/**
	 * 获取唯一设备ID
	 */
	public String getDeviceId() {
		//电话管理者
		TelephonyManager teleManger=(TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

		//获取deviceID
		String uid=teleManger.getDeviceId();
		// An id that TextUtil.isEmpty rejects becomes "0"; otherwise surrounding whitespace is
		// trimmed before the id is sent as a request parameter.
		if(TextUtil.isEmpty(uid)){
			uid="0";
		}else {
			uid=uid.trim();
		}
		return uid;
	}
	public void initBtnUi(){
		// removeViewNum counts categories whose button is taken away, and 3 means there is nothing
		// to show. The other three act as flags, set to 1 for categories that have items.
		int boutique=-1,recomment=-1,poco=-1,removeViewNum=0;
		// When other apps are turned off, only the poco category may appear. If it is empty, the
		// count is forced to 3.
		if (ConfigIni.showOtherAppList == false) {
			if(AppMarketCache.getPocoItemListInstance().size()>0) {
				chooseBtnGroup.removeView(mImgRecommend);
				chooseBtnGroup.removeView(mImgBoutique);
				removeViewNum=2;
				poco=1;
			}else{
				removeViewNum=3;
			}
		}else{
			if (AppMarketCache.getBoutiqueItemListInstance().size() > 0) {
				boutique=1;
			} else {
				chooseBtnGroup.removeView(mImgBoutique);
				removeViewNum++;
			}
			if (AppMarketCache.getRecommendItemListInstance().size() > 0) {
				recomment=1;
			} else {
				chooseBtnGroup.removeView(mImgRecommend);
				removeViewNum++;
			}
			if (AppMarketCache.getPocoItemListInstance().size() > 0) {
				poco=1;
			} else {
				chooseBtnGroup.removeView(mImgPoco);
				removeViewNum++;
			}
		}
		if(removeViewNum!=3){
			// Spacers keep the remaining buttons from stretching across the whole bar, and there
			// is one fewer spacer than removed buttons. Example: two empty categories give
			// removeViewNum 2, so the loop adds one spacer; one empty category adds none.
			for (int i = 1; i < removeViewNum; i++) {
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.weight = 1;
				FrameLayout mImgNull=new FrameLayout(getContext());
				mImgNull.setClickable(false);
				chooseBtnGroup.addView(mImgNull, linearParams);
			}
			chooseBtnGroup.setVisibility(View.VISIBLE);
			// Selects the first non-empty category in the order boutique, recommend, poco.
			if(boutique>0){
				AppMarketCache.setCurApps(AppMarketCache.BOUTIQUEAPPS);
			}else if(recomment>0){
				AppMarketCache.setCurApps(AppMarketCache.RECOMMENDAPPS);
			}else if(poco>0){
				AppMarketCache.setCurApps(AppMarketCache.POCOAPPS);
			}
			upBtnGroupIcon();
			ArrayList<AppItemInfo> mCurItemList=AppMarketCache.getCurItemList();
			setAdapter(mCurItemList);
		}else{
			// With every category empty, the button bar stays invisible, no adapter is set, and
			// only a short toast is shown.
			Toast.makeText(getContext().getApplicationContext(), "无法更新数据,请检查手机网络.", Toast.LENGTH_SHORT).show();
		}
		// The ad bar is requested whether or not data loaded.
		checkAdStates();
	}

	  public void checkAdStates() {
			// Each call creates a fresh bar, which reaches the screen only through mCallBack.
			advBar =new BottomAdvBar(getContext());
	          advBar.setOnCallBackListener(mCallBack);
	          advBar.initialize();
	  }
	public AdViewCallBack mCallBack = new AdViewCallBack() {
        @Override
        public void onShowAdView(boolean isTrue) {
            // The bar is added only if it exists, the callback reports true and
            // ConfigIni.showAdvBar allows it.
            if(advBar!=null && isTrue && ConfigIni.showAdvBar){
            	if(adLayout!=null){
                    adLayout.addView(advBar);
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
	 public void setAdapter(ArrayList<AppItemInfo> itemsList){
		 // A new adapter is built on every category switch rather than refilling the old one.
		 adapter=new AppMarketAdapter(getContext());
		 adapter.setAllItem(itemsList);
		 adapter.notifyDataSetChanged();
		 mListViewApps.setAdapter(adapter);
	 }
	 /**
		 * 获取所有应用数据
		 */
		public void getAllApps( List<Parameter> pocoPostParam)
		{   
			weibo = Weibo.getInstance();
			String url = "http://img-m.appmarket.example/MobileAPI/Recommend/app_list.php";
			// The base URL goes through MyNetCore.GetPocoUrl, then Weibo.getWeiboFridensUrl joins
			// it with the parameter list into the final request URL.
			url = MyNetCore.GetPocoUrl(getContext(),url);
			String pocoUrl = weibo.getWeiboFridensUrl(url, pocoPostParam);

			SyncHttp http = new SyncHttp();
			// Synchronous request, so this must stay off the main thread, where Android rejects
			// network calls; the caller runs it on a worker thread. The response text is handed to
			// XmlParser.getAllApps.
			String result = http.httpGet(pocoUrl);
			XmlParser paraser =new XmlParser();
			paraser.getAllApps(result);
		}
		 private OnTouchListener mOnTouchListener = new OnTouchListener() {
			 
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (v.getId()) {
					case ID_BTN_CANCEL:
						// Swaps the back button image for pressed feedback. The normal image
						// returns on up, cancel or outside events.
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							mImgBtnCancel.setImageResource(R.drawable.framework_back_btn_over);
						}
						if(event.getAction()==MotionEvent.ACTION_OUTSIDE || event.getAction()==MotionEvent.ACTION_CANCEL){
							mImgBtnCancel.setImageResource(R.drawable.framework_back_btn_out);
						}
						if(event.getAction()==MotionEvent.ACTION_UP){
							mImgBtnCancel.setImageResource(R.drawable.framework_back_btn_out);
						}
						break;
					default:break;
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			};
	private OnClickListener mOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {		
			int viewId=v.getId();
			switch (viewId) {
			case ID_BTN_CANCEL:
				// Closes the hosting activity only if AppMarketPage2 holds one.
				if(AppMarketPage2.mActApps!=null){
					AppMarketPage2.mActApps.finish();
				}
				break;
			case ID_BTN_BOUTIQUE:
				// Each category click records a count keyed by a resource integer, then switches
				// the selected category and rebinds the list.
				TongJi2.AddCountByRes(getContext(), R.integer.精品应用_精品);
				AppMarketCache.setCurApps(AppMarketCache.BOUTIQUEAPPS);
				upAdapter();
				break;
			case ID_BTN_RECOMMEND:	
				TongJi2.AddCountByRes(getContext(), R.integer.精品应用_推荐平台);
				AppMarketCache.setCurApps(AppMarketCache.RECOMMENDAPPS);
				upAdapter();
				break;
			case ID_BTN_POCO:
				TongJi2.AddCountByRes(getContext(), R.integer.精品应用_POCO应用);
				AppMarketCache.setCurApps(AppMarketCache.POCOAPPS);
				upAdapter();
				break;
			default:break;	
			}	
		}
	};
	public void upAdapter(){
		upBtnGroupIcon();
		ArrayList<AppItemInfo> mCurItemList=AppMarketCache.getCurItemList();
		setAdapter(mCurItemList);
	}

	public void upBtnGroupIcon(){
		// Resets both buttons to the unselected colors, then highlights the one matching curApps.
		// Only the boutique and poco ids have a highlight case.
		int curId=AppMarketCache.curApps;
		if(mImgBoutique!=null) {
			mImgBoutique.setTextColor(colorText);
			mImgBoutique.setBackgroundColor(colorBG);
		}
		if(mImgPoco!=null) {
			mImgPoco.setTextColor(colorText);
			mImgPoco.setBackgroundColor(colorBG);
		}
		switch (curId) {
			case AppMarketCache.BOUTIQUEAPPS:
				if(mImgBoutique!=null) {
					mImgBoutique.setTextColor(colorText_over);
					mImgBoutique.setBackgroundColor(colorBG_over);
				}
				break;
			case AppMarketCache.POCOAPPS:
				if(mImgPoco!=null) {
					mImgPoco.setTextColor(colorText_over);
					mImgPoco.setBackgroundColor(colorBG_over);
				}
				break;
		}
	}
	public void refreshLayout(String url,Bitmap bm){
		// A null url is ignored.
		if(url!=null){
			// Only rows currently attached to the ListView are visited, and each child is cast to
			// AppItemLayout. The first row whose icon URL matches, ignoring case, gets the bitmap
			// and loses its placeholder background, then the loop stops.
			int mViewCount=mListViewApps.getChildCount();
			for (int mi = 0; mi < mViewCount; mi++) {
				View convertView=mListViewApps.getChildAt(mi);
					AppItemLayout itemLayout=(AppItemLayout) convertView;
					if (itemLayout.curItem.getAppIconUrl()!= null
							&& itemLayout.curItem.getAppIconUrl().equalsIgnoreCase(url)) {
						itemLayout.mImgAppIcon.setImageBitmap(bm);
						itemLayout.mImgAppIcon.setBackgroundDrawable(null);
						break;
					}
			}	
		}
	}
	 /**
	  * Implemented by mCallBack. BottomAdvBar reports through it whether the ad bar should be
	  * shown.
	  */
	 public interface AdViewCallBack{
	        void onShowAdView(boolean isfree);
	    }
}
