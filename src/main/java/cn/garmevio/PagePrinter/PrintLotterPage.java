/*
 * Shows a slot-machine lottery for one order: the page fetches the prize from a server, confirms
 * it with a second request, and then spins a wheel so that it stops on that prize. setOrderNo
 * stores the order number and key and starts the fetch on a worker thread. That thread stores the
 * prize index and a success flag, then switches between the lottery layout and the reconnect
 * layout on the main thread. A tap on the spin button sends the confirmation, and only when it
 * succeeds does yaoJiang spin the wheel. When the spin ends, the scroll listener stops the light
 * animation and writes the prize text for the item the wheel stopped on.
 */
package cn.garmevio.PagePrinter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import org.json.JSONObject;

public class PrintLotterPage extends RelativeLayout implements IPage {
	/**
	 * Zero-based prize index, set to the server's reslutcode minus one. Its range of 0 to 6
	 * matches the seven adapter images and the cases in updateStatus; for example, a code of "4"
	 * becomes 3, which is the 20元 coupon.
	 */
	private int mLotterResult = 0;//0~6
	private RelativeLayout lotter_lay;
	private RelativeLayout reconnect_lay;
	private ImageButton mButton;
	private ImageButton mReConnectBtn;
	private TextView mTextView;
	private WheelView wheel;
	private AnimationDrawable anim;
	private String mOrderNo;
	private String mOrderKey;
	/**
	 * Written by the fetch thread. It decides whether the spin button does anything and which of
	 * the two layouts is shown after a fetch.
	 */
	private boolean getResultSucess = true;
	/**
	 * Becomes true on the first spin in yaoJiang. After that, every further tap only shows the
	 * "already drawn" toast.
	 */
	private boolean hasPressed = false;
	/**
	 * True once the confirmation request has returned status "1". From then on, taps no longer
	 * send another confirmation.
	 */
	private boolean postResultSucessed = false;
	/**
	 * True while a confirmation request is running. This stops repeated taps from starting
	 * parallel requests.
	 */
	private boolean mPostConnecting = false;
	ProgressDialog mProgressDialog;
	
	/**
	 * Taps are ignored while the wheel is moving. The spin button sends a confirmation only if the
	 * fetch succeeded, nothing is confirmed yet and no request is running. After confirmation it
	 * shows a toast. If the fetch failed, the tap does nothing, because the reconnect layout is
	 * showing instead.
	 */
	View.OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mButton)
			{
				if(wheelScrolled) return;
				if( getResultSucess)
				{
					if( !postResultSucessed )
					{
						if(!mPostConnecting)
						{
							postLotterResult();
						}
					}else
					{
						if(hasPressed == true)
						{
							Toast.makeText(getContext(),"亲，你已抽奖，下单可以获得抽奖机会哦~~", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}else if(v == mReConnectBtn)
			{
				// Retries the whole fetch, including its progress dialog and the layout switch.
				getLotterResult();
			}
		}
	};
	
	/**
	 * True from the start of a scroll until it finishes. It blocks button taps and holds back
	 * per-item text updates during a spin.
	 */
	private boolean wheelScrolled = false;
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		// The prize text is written only here, after the wheel has settled on its final item.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			anim.stop();
			updateStatus();
		}
	};
	
	 // Wheel changing listener
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        // During an animated spin every item that passes would fire this listener. The guard keeps
        // the text from flickering through all the prizes along the way.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
            	updateStatus();
            }
        }
    };

	public PrintLotterPage(Context context) {
		super(context);
		initialize(context);
	}
	
	/**
	 * Builds the whole view tree in code. The numeric ids 1 to 9 are targets of RelativeLayout
	 * BELOW rules, so changing an id means changing every rule that names it.
	 */
	private void initialize(Context context)
	{
		RelativeLayout.LayoutParams params = null;
		LinearLayout.LayoutParams lparams = null;
		FrameLayout.LayoutParams frameParams1 = null;
		
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout mainLay = new RelativeLayout(context);
		this.addView(mainLay,params);
		mainLay.setBackgroundResource(R.drawable.lotter_page_bg);
		
		//标题栏
		lparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		FrameLayout topBarlayout = new FrameLayout(context);
		mainLay.addView(topBarlayout,lparams);
		// The content container is placed BELOW id 1, so this id must stay on the top bar.
		topBarlayout.setId(1);
		frameParams1 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		frameParams1.gravity = Gravity.LEFT;
		ImageView mImgTitleBarBg = new ImageView(context);
		mImgTitleBarBg.setBackgroundResource(R.drawable.frame_topbar_bk);
		topBarlayout.addView(mImgTitleBarBg, frameParams1);
		//topbar title
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;			
		TextView mTitle = new TextView(context);
		mTitle.setTextColor(0xff8c8c8a);
		mTitle.setTextSize(18);
		mTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
		topBarlayout.addView(mTitle,frameParams);
		mTitle.setText("抽奖");
		
		//返回按钮
		frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		frameParams.leftMargin = Utils.getRealPixel(10);
		ImageButton mBtnReturn = new my.zaldeZo.ImageButton(context,R.drawable.framework_back_btn_out,R.drawable.framework_back_btn_over);
		topBarlayout.addView(mBtnReturn,frameParams);
		// Clears the parent page's stack and stack info, then opens the print web page. The close
		// button and onBack run the same sequence.
		mBtnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintPage page = getParentView();
				page.clearPageStack();
				page.clearStackInfo();
				page.openPrintWebPage();
			}
		});
		mBtnReturn.setId(2);
		
		//关闭按钮
		frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		frameParams.rightMargin = Utils.getRealPixel(10);
		ImageButton mBtnClose = new my.zaldeZo.ImageButton(context,R.drawable.main_topbar_close_out,R.drawable.main_topbar_close_over);
		topBarlayout.addView(mBtnClose,frameParams);
		mBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintPage page = getParentView();
				page.clearPageStack();
				page.clearStackInfo();
				page.openPrintWebPage();
			}
		});
		mBtnClose.setId(3);
		
		
		//内容栏 position below topBarlayout
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Fills the space below the top bar, which has id 1.
		params.addRule(RelativeLayout.BELOW, 1);
		RelativeLayout mContainer = new RelativeLayout(context);
		mainLay.addView(mContainer,params);
		
		//抽奖标题
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = Utils.getRealPixel(20);
		ImageView mTiltleImg = new ImageView(context);
		mTiltleImg.setScaleType(ScaleType.FIT_XY);
		mTiltleImg.setImageResource(R.drawable.lotter_tilte_img );
		mContainer.addView(mTiltleImg,params);
		mTiltleImg.setId(4);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, 4);
		TextView mTilteText1 = new TextView(context);
		mTilteText1.setTextColor(0xffcd5152);
		mTilteText1.setText(R.string.lotter_tip1);
		mContainer.addView(mTilteText1,params);
		mTilteText1.setId(5);
		
		//抽奖标题为100中奖
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, 5);
		LinearLayout tipsLay = new LinearLayout(context);
		tipsLay.setOrientation(LinearLayout.HORIZONTAL);
		tipsLay.setGravity(Gravity.CENTER_HORIZONTAL);
		mContainer.addView(tipsLay,params);
		tipsLay.setId(6);
		lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL;
		TextView mTitleTips2 = new TextView(context);
		mTitleTips2.setTextColor(0xffcd5152);
		mTitleTips2.setText(R.string.lotter_tip2);
		tipsLay.addView(mTitleTips2, params);
		lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL;
		TextView mTitleTips3 = new TextView(context);
		TextPaint tp = mTitleTips3.getPaint();
		tp.setFakeBoldText(true);
		mTitleTips3.setTextColor(0xffcd5152);
		mTitleTips3.setText("100%中奖！");
		tipsLay.addView(mTitleTips3, params);
		
		//抽奖转轮
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW,6);
		params.topMargin = Utils.getRealPixel(5);
		// Holds the wheel, the spin button and the prize text. The reconnect layout uses the same
		// BELOW-6 position, and the fetch result makes exactly one of the two visible.
		lotter_lay = new RelativeLayout(context);
		mContainer.addView(lotter_lay,params);
		//wheel's width = 406, height = 308;
		params = new RelativeLayout.LayoutParams(Utils.getRealPixel(406), Utils.getRealPixel(308));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout wheelViewLay = new RelativeLayout(context);
		lotter_lay.addView(wheelViewLay,params);
		wheelViewLay.setId(7);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		wheel = new WheelView(context);
        wheel.setViewAdapter(new SlotMachineAdapter(getContext()));
        wheel.setCurrentItem((int)(Math.random()*10));
        wheel.setWheelBackground(R.drawable.lotter_bg);
        wheel.setWheelForeground(R.layout.lotter_val);
        wheel.setDrawShadows(false);
        wheel.setVisibleItems(5);
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        // Cyclic, so mixWheel can scroll by hundreds of items and wrap around the seven prizes.
        wheel.setCyclic(true);
        // Disabled so the user cannot drag the wheel; it moves only through mixWheel.
        wheel.setEnabled(false);
        wheelViewLay.addView(wheel,params);
        
        //转轮装饰图层
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        ImageView freamv = new ImageView(context);
        freamv.setImageResource(R.drawable.lotter_fream_bg);
        wheelViewLay.addView(freamv,params);
        
        //转轮灯光动画
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        ImageView  AdImg = new ImageView(context);
        AdImg.setBackgroundResource(R.anim.light_scor);
        // The light animation is started in yaoJiang and stopped when scrolling finishes.
        anim = (AnimationDrawable) AdImg.getBackground();
        wheelViewLay.addView(AdImg,params);
        
        //我要摇奖按钮
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = Utils.getRealPixel(80);
        mButton = new ImageButton(context);
        mButton.setButtonImage(R.drawable.lotter_start_out, R.drawable.lotter_start_over);
        mButton.setOnClickListener(mOnClickListener);
        lotter_lay.addView(mButton,params);
        
        //显示抽中的奖品
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,Utils.getRealPixel(60));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,7);
        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setTextColor(0xff5c5c5e);
        mTextView.setGravity(Gravity.CENTER);
        lotter_lay.addView(mTextView,params);
        mTextView.setId(8);
        
        //重新获取抽奖结果layout
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW,6);
		params.topMargin = Utils.getRealPixel(5);
		reconnect_lay = new RelativeLayout(context);
		mContainer.addView(reconnect_lay,params);
		// Hidden at first; getLotterResult shows it only when the fetch fails.
		reconnect_lay.setVisibility(View.GONE);
		//重新获取提示
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = Utils.getRealPixel(80);
        TextView mConnectTips = new TextView(context);
        mConnectTips.setTextSize(19);
        mConnectTips.setTextColor(0xff5c5c5e);
        mConnectTips.setText(R.string.lotter_reconnect_tip);
        reconnect_lay.addView(mConnectTips,params);
        mConnectTips.setId(9);
        //重新获取抽奖按钮
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,9);
        params.topMargin = Utils.getRealPixel(50);
        mReConnectBtn = new ImageButton(context);
        mReConnectBtn.setButtonImage(R.drawable.lotter_reconnect_out, R.drawable.lotter_reconnect_over);
        mReConnectBtn.setOnClickListener(mOnClickListener);
        reconnect_lay.addView(mReConnectBtn,params);
	}
	
	/**
	 * Stores the order number and key that both server requests send, then starts the fetch at
	 * once. Calling it again fetches the prize again for the new order.
	 */
	public void setOrderNo(String orderNo,String orderKey)
	{
		mOrderNo = orderNo;
		mOrderKey = orderKey;
		getLotterResult();
	}
	
	/**
	 * Shows a progress dialog and runs a GET on a new thread. Success needs HTTP 200, status "1"
	 * and a reslutcode that parses to 1 to 7. A bad status, a number out of range, a JSON error or
	 * a network error all set getResultSucess to false. The finally block updates the layouts and
	 * dismisses the dialog on every path.
	 */
	private void getLotterResult()
	{
		PLog.out("debug","获取抽奖结果");
		mProgressDialog = ProgressDialog.show(getContext(), "", "准备抽奖...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// The appkey is the MD5 of the order number joined to a fixed suffix. It is
					// sent with the order number and key as query parameters.
					String  appkey = PrinterNetCore.MD5(mOrderNo+"YOUR_APP_SECRET");
					String urlSrc = "http://api.example/beautyindex.php?r=api/game&order_no="+mOrderNo+"&key="+mOrderKey+"&appkey="+appkey;
					PLog.out("debug","抽奖结果："+mOrderNo);
					URL url = new URL(urlSrc);
					
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					 
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(30000);
					conn.setDoInput(true);
					conn.connect();
					int respCode = conn.getResponseCode();
					if(respCode == HttpURLConnection.HTTP_OK) //正常读取返回信息
					{
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
						// Reads the body in 10 KB chunks until the stream ends. The finally block
						// closes the stream and disconnects even if a read fails.
						byte[] buffer = new byte[10240];
						int bytesRead = 0;
						try
						{
							while( ( bytesRead = inputStream.read(buffer) )!= -1 )
							{
								if(bytesRead > 0)
									byteStream.write(buffer, 0, bytesRead);
							}
						}finally {
							inputStream.close();
							conn.disconnect();
						}
						byte[] buf = byteStream.toByteArray();
						byteStream.close();
						// Decodes with the platform default charset.
						String resultStr = new String(buf);
						PLog.out("抽奖结果 finish:"+resultStr);

						JSONObject mJson = new JSONObject(resultStr);
						if(mJson != null)
						{
							if(mJson.getString("status").equals("1"))
							{
								try
								{
									getResultSucess = true;
									// If the code is not a number, parseInt throws, and the inner
									// catch marks the fetch as failed.
									mLotterResult = Integer.parseInt(mJson.getString("reslutcode"))-1;
									if(mLotterResult < 0 || mLotterResult > 6)
									{
										getResultSucess = false;
									}
								}catch (Exception e) {
									e.printStackTrace();
									getResultSucess = false;
								}
								// This return still runs the outer finally, so on success the
								// layout switch and dialog dismissal happen too.
								return;
							}
						}
						// Reached when the status is not "1"; the fetch counts as failed.
						getResultSucess = false;
					}
					else
					{
						getResultSucess = false;
						conn.disconnect();
						// Thrown so that the outer catch logs the message; it does not leave the
						// method.
						throw new Exception("连接服务器失败");
					}	
				}catch(Exception e)
				{
					getResultSucess = false;
					if(e.getMessage() != null)
					{
						PLog.out(e.getMessage());
					}else
					{
						PLog.out("抽奖结果 unknow error");
					}
				}finally {
					// Visibility must be changed on the main thread, so the layout switch is
					// posted to the main looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							// UI Thread work here
							if(!getResultSucess)
							{
								lotter_lay.setVisibility(View.GONE);
								reconnect_lay.setVisibility(View.VISIBLE);
							}else
							{
								lotter_lay.setVisibility(View.VISIBLE);
								reconnect_lay.setVisibility(View.GONE);
							}
						}
					});
					
					if(mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			}
		}).start();
	}
	
	/**
	 * Confirms the draw with the game_confirm request, using the same parameters as the fetch. The
	 * flag is set before the thread starts, so a second tap in that gap is already blocked. On
	 * status "1" the wheel spins on the main thread. On any other result nothing visible happens,
	 * and the user may tap again.
	 */
	private void postLotterResult()
	{
		PLog.out("debug","确认抽奖结果");
		mPostConnecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					mPostConnecting = true;
					String  appkey = PrinterNetCore.MD5(mOrderNo+"YOUR_APP_SECRET");
					String urlSrc = "http://api.example/beautyindex.php?r=api/game_confirm&order_no="+mOrderNo+"&key="+mOrderKey+"&appkey="+appkey;
					PLog.out("debug","确认抽奖结果："+mOrderNo);
					URL url = new URL(urlSrc);
					
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(30000);
					conn.setDoInput(true);
					conn.connect();
					int respCode = conn.getResponseCode();
					if(respCode == HttpURLConnection.HTTP_OK) //正常读取返回信息
					{
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[10240];
						int bytesRead = 0;
						try
						{
							while( ( bytesRead = inputStream.read(buffer) )!= -1 )
							{
								if(bytesRead > 0)
									byteStream.write(buffer, 0, bytesRead);
							}
						}finally {
							inputStream.close();
							conn.disconnect();
						}
						byte[] buf = byteStream.toByteArray();
						byteStream.close();
						String resultStr = new String(buf);
						
						PLog.out("debug","确认结果 finish:"+resultStr);
						
						// If the status is not "1", the confirmation stays false and the method
						// still falls through to clear the busy flag.
						JSONObject mJson = new JSONObject(resultStr);
						if(mJson != null)
						{
							if(mJson.getString("status").equals("1"))
							{
								postResultSucessed = true;
							}
							else
							{
								postResultSucessed = false;
							}
						}
					}
					else
					{
						postResultSucessed = false;
						mPostConnecting = false;
						conn.disconnect();
						throw new Exception("连接服务器失败");
					}
				}catch(Exception e)
				{
					postResultSucessed = false;
					mPostConnecting = false;
					if(e.getMessage() != null)
					{
						PLog.out("debug",e.getMessage());
					}else
					{
						PLog.out("debug","确定抽奖结果 unknow error");
					}
				}
				
				// Cleared on every path before posting, so a failed confirmation can be retried
				// with another tap.
				mPostConnecting = false;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// UI Thread work here
						if(postResultSucessed) yaoJiang();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Spins once per page instance. The wheel moves to the prize that was fetched, and the lights
	 * run until onScrollingFinished stops them.
	 */
	private void yaoJiang()
	{
		
		if(hasPressed == false)
		{
			hasPressed = true;
		}else
		{
			Toast.makeText(getContext(),"亲，你已抽奖，下单可以获得抽奖机会哦~~", Toast.LENGTH_SHORT).show();
			return;
		}
		mixWheel(mLotterResult);
		anim.start();
	}
	
	private PrintPage getParentView()
	{
		return (PrintPage)getParent();
	}
	
	/**
	 * Maps the wheel's current item to a prize label, in the same order as the adapter's image
	 * array. Any index outside 0 to 6 clears the text.
	 */
	private void updateStatus(){
        int value = getWheel().getCurrentItem();
        PLog.out("debug","抽奖结果："+value);
        String valueStr = null;
        if( mTextView != null )
        {
        	switch(value){
	        	case 0 : valueStr="3元消费券" ; break;
	        	case 1 : valueStr="5元消费券" ; break;
	        	case 2 : valueStr="8元消费券" ; break;
	        	case 3 : valueStr="20元消费券" ; break;
	        	case 4 : valueStr="50元消费券" ; break;
	        	case 5 : valueStr="100元消费券" ; break;
	        	case 6 : valueStr="免费券" ; break;
		        default : break;
	        }
        	if(valueStr != null)
        		mTextView.setText("恭喜你获得\""+valueStr+"\",\n请到\"我的订单\"-\"我的消费劵\"查询.");
        	else
        		mTextView.setText("");
        }
    }
	
	/**
	 * Supplies the seven prize images for the wheel, in the order that reslutcode minus one and
	 * updateStatus expect. The bitmaps are held through SoftReference so the collector can reclaim
	 * them under memory pressure. getItem then decodes them again when needed.
	 */
	private class SlotMachineAdapter extends AbstractWheelAdapter {
		
		// Slot machine symbols
		final int IMAGE_WIDTH = Utils.getRealPixel(287);
		final int IMAGE_HEIGHT = Utils.getRealPixel(52);
        private final int items[] = new int[] {
                R.drawable.lotter_3, R.drawable.lotter_5,
                R.drawable.lotter_8, R.drawable.lotter_20,
                R.drawable.lotter_50, R.drawable.lotter_100, R.drawable.lotter_mianfei
        };
        
        /**
         * One LayoutParams instance is shared by every item view this adapter returns.
         */
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);
        
        private Context context;
        private List<SoftReference<Bitmap>> images;
        
        /**
         * Constructor
         */
        public SlotMachineAdapter(Context context) {
            this.context = context;
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(loadImage(id)));
            }
        }
        
        /**
         * Loads image from resources
         */
        private Bitmap loadImage(int id) {
            return BitmapFactory.decodeResource(context.getResources(), id);
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public int getItemsCount() {
            return items.length;
        }

		/**
		 * Reuses the view the wheel passes in when there is one. If the soft reference was
		 * cleared, the bitmap is decoded again and the list entry is replaced.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			if (cachedView != null) {
                img = (ImageView) cachedView;
            } else {
                img = new ImageView(context);
                img.setScaleType(ScaleType.CENTER);
            }
			
			 params.gravity = Gravity.CENTER;
	            img.setLayoutParams(params);

	            SoftReference<Bitmap> bitmapRef = images.get(index);
	            Bitmap bitmap = bitmapRef.get();
	            if (bitmap == null) {
	                bitmap = loadImage(items[index]);
	                images.set(index, new SoftReference<Bitmap>(bitmap));
	            }
	            img.setImageBitmap(bitmap);
	            
	            return img;
		}	
	}
	
	private WheelView getWheel() { return wheel; }
	/**
	 * Scrolls by lotterId minus the current item plus 700, and 700 is exactly 100 full turns of 7
	 * items. For example, from item 5 to prize 2: 2 - 5 + 700 = 697, and 5 + 697 = 702, which
	 * wraps to 2. The spin lasts 3000 ms.
	 */
	private void mixWheel(int lotterId)
	{
		WheelView wheel = getWheel();
		int scorllNum = lotterId-wheel.getCurrentItem()+700;//转到第lotterId的值
        wheel.scroll(scorllNum, 3000);
	}

	/**
	 * This lifecycle hook and the others below, apart from onBack, do nothing and return false.
	 */
	@Override
	public boolean onStop() {
		return false;
	}
	
	@Override
	public boolean onPause() {
		return false;
	}
	
	@Override
	public void onRestore() {
		
	}
	
	@Override
	public boolean onDestroy() {
		return false;
	}
	
	@Override
	public boolean onResume() {
		return false;
	}
	
	/**
	 * Sends the user back to the print web page, the same way the top-bar buttons do. Returns true
	 * to report that the back press was handled.
	 */
	@Override
	public boolean onBack() {
		PrintPage page = getParentView();
		page.clearPageStack();
		page.clearStackInfo();
		page.openPrintWebPage();
		return true;
	}
	
	@Override
	public void onClose() {
		
	}
	
	@Override
	public boolean onStart() {
		return false;
	}
	
	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
