/*
 * Draws a two-page, horizontally swipeable home screen. It stacks a background that cross-fades
 * through four images on a timer, a full-screen mask layer, icon items laid out on a 720x1280
 * design grid scaled to the screen width, and two page-indicator dots. Init fills the resource
 * table m_res and the position table m_pos, turns them into MyItem entries in m_items through
 * MakeItem, and starts the background timer. Single-pointer touches flow through OddDown, Move and
 * OddUp: they either track a press on one item, which is reported through Callback.OnClick, or
 * drag m_offsetX between 0 and minus one screen width and then tween it to a page. onDraw derives
 * the page index from m_offsetX, paints through DrawAll and keeps invalidating while any tween
 * runs; ClearAll switches off input and background swaps and recycles the bitmaps.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tianutils.SimpleTimer;
import cn.garmevio.transitions.TweenLite;

import my.zaldeZo.R;

import tian.utils.MyBitmapFactoryV2;

public class HomePageView3 extends View
{
	/**
	 * Divisor in MakeItemBmpForDpi: file images are scaled by ShareData.m_resScale / 2, so a
	 * resScale of 3 gives a factor of 1.5.
	 */
	public final static float RES_SCALE = 2.0f;
	
	/**
	 * NONE is the "nothing pressed" value of m_clickUri and the miss result of GetClickUri, which
	 * returns -1 directly.
	 */
	public final static int NONE = -1;
	/**
	 * ORed onto a position key, this low bit names the pressed-state resource in m_res; POS_MASK
	 * clears the low four bits to recover the base key, e.g. POS_MORE|OVER_MASK = 0x20001 and
	 * 0x20001 & POS_MASK = 0x20000.
	 */
	public final static int OVER_MASK = 0x00000001;

	/**
	 * Every POS_ key is a single bit above the low nibble, so it can be combined with OVER_MASK
	 * without colliding with another key.
	 */
	public final static int POS_MASK = 0xfffffff0;
	public final static int POS_AD1 = 0x00000010;//广告1
	public final static int POS_AD2 = 0x00000020;//广告2
	public final static int POS_AD3 = 0x00000040;//广告3
	public final static int POS_LOGO = 0x00000080;
	public final static int POS_CAMERA = 0x00000100;
	public final static int POS_BEAUTIFY = 0x00000200;
	public final static int POS_PENDANT = 0x00000400;
	public final static int POS_PUZZLE = 0x00000800;
	public final static int POS_VIP = 0x00001000;
	public final static int POS_PRINT = 0x00002000;
	public final static int POS_RESOURCES = 0x00004000;
	public final static int POS_RECOMMEND = 0x00008000;
	public final static int POS_RECOMMEND2 = 0x00010000;
	public final static int POS_MORE = 0x00020000;// "更多"图标
	public final static int POS_ARROW = 0x00040000;
	public final static int POS_RECOMMEND3 = 0x00080000;
	
	/**
	 * Alpha used to dim a pressed item that has no separate over bitmap; pressed ads and the arrow
	 * always use it.
	 */
	public final static int RES_OVER_ALPHA = 0xa5;//165
	
	/**
	 * Tween type passed to M1Start for every entrance animation in StartAnim.
	 */
	public static final int def_anim_type = 18;
	
	/**
	 * A ShapeEx with a pressed-state bitmap that OddDown loads lazily and OddUp or Move recycles,
	 * plus the alpha that SetAnimItemData drives.
	 */
	public static class MyItem extends ShapeEx
	{
		public Bitmap m_bmpOver;
		public int m_alpha = 255;
	}
	
	/**
	 * OnDown fires on every press, OnClick only when press and release land on the same item, and
	 * CurrentPageIndex only when onDraw sees the page change.
	 */
	public interface Callback
	{
		void OnClick(int uri);
		void OnDown(float downX, float downY);
		void CurrentPageIndex(int currentPageIndex);
	}

	/**
	 * The tracker lives from ACTION_DOWN until release; anim_xv holds the release x velocity in
	 * pixels per second, which OddUp uses to pick the target page.
	 */
	protected VelocityTracker m_velocityTracker;
	protected int active_pointer_id;
	protected float anim_xv;
	
	protected Bitmap m_bkMask;
	/**
	 * m_bk1 is drawn on top of m_bk2 and fades out over it; once the fade ends DrawAll promotes
	 * m_bk2 to m_bk1, so m_bk2 is non-null only while a swap is pending.
	 */
	protected Bitmap m_bk1;
	protected Bitmap m_bk2;
	protected SimpleTimer m_bkTimer;
	protected TweenLite m_bkTween;
	/**
	 * Index into RES_BK of the background most recently loaded; the timer advances it modulo 4.
	 */
	protected int m_bkShowIndex = 0;
	public static final int[] RES_BK = new int[]{R.drawable.homepage_bk1, R.drawable.homepage_bk2, R.drawable.homepage_bk3, R.drawable.homepage_bk4};
	protected Bitmap m_dotOut;
	protected Bitmap m_dotOver;

	/**
	 * Maps a position key, optionally ORed with OVER_MASK, to an Integer resource id, a String
	 * file path or a Bitmap, the forms MakeItemBmp accepts.
	 */
	protected SparseArray<Object> m_res = new SparseArray<Object>();
	/**
	 * Item centers in screen pixels after Init scales them; x values beyond the screen width
	 * belong to the second page.
	 */
	protected SparseArray<PointF> m_pos = new SparseArray<PointF>();
	protected SparseArray<MyItem> m_items = new SparseArray<MyItem>();
	/**
	 * Translations for the dot bitmaps' top-left corners, computed in Init so each dot's center
	 * sits at the intended spot.
	 */
	protected float m_dot1CX;
	protected float m_dot1CY;
	protected float m_dot2CX;
	protected float m_dot2CY;
	/**
	 * Horizontal scroll of the two-page strip: 0 shows page one and -screenWidth shows page two.
	 */
	protected float m_offsetX;
	/**
	 * Vertical letterbox offset that centers the 1280-tall design on the screen.
	 */
	protected float m_offsetY;
	/**
	 * Offset and touch point at the start of the current drag; Move re-anchors them when it clamps
	 * or when a press turns into a drag, so later moves measure from that point.
	 */
	protected float old_offsetX;
	protected float m_downX;
	protected float m_downY;
	protected float min_offset = 0;
	protected float max_offset = 0;
	protected float min_animOffset = 0;
	protected float max_animOffset = 0;
	/**
	 * Extra overscroll allowed past the offset bounds while dragging; at 0 the drag cannot leave
	 * the range 0 to -screenWidth.
	 */
	protected int def_anim_size = 0;
	protected int m_clickUri = NONE;
	/**
	 * Finger movement in pixels, on either axis, beyond which a press on an item is cancelled and
	 * becomes a drag.
	 */
	protected int m_clickMaxSize;
	/**
	 * Drives m_offsetX after a release or OnArrow; onDraw reads it only while no finger is down.
	 */
	protected TweenLite m_tween;
	protected Callback m_cb;
	protected int m_currentPageIndex;
	/**
	 * m_uiEnabled gates touch handling and m_cmdEnabled gates background swaps; ClearAll clears
	 * both.
	 */
	protected boolean m_uiEnabled;
	protected boolean m_cmdEnabled;
	
	//anim
	protected TweenLite m_cameraTween;
	/**
	 * Entrance tweens, one per animated item, each running from 0 to 1; onDraw feeds their value
	 * to SetAnimItemData as scale and alpha.
	 */
	protected TweenLite m_beautifyTween;
	protected TweenLite m_resourceTween;
	protected TweenLite m_pendantTween;
	protected TweenLite m_vipTween;
	protected TweenLite m_arrowTween;
	
	/**
	 * Overlay drawn last in onDraw, stretched to the full screen at m_glassAlpha; set from outside
	 * through SetGlassBmp.
	 */
	protected Bitmap m_glassBmp;
	protected int m_glassAlpha;
	
	public HomePageView3(Activity context, Callback cb)
	{
		super(context);
		Init(context, cb);
	}

	protected void Init(Activity context, Callback cb)
	{
		// Must run first, because every size and position below reads the screen dimensions from
		// ShareData.
		ShareData.InitData(context);
		
		m_cb = cb;
		m_uiEnabled = true;
		m_cmdEnabled = true;
		min_offset = -ShareData.m_screenWidth;
		max_offset = 0;
		def_anim_size = 0;
		min_animOffset = min_offset - def_anim_size;
		max_animOffset = max_offset + def_anim_size;
		m_clickUri = NONE;
		m_clickMaxSize = ShareData.PxToDpi_xhdpi(20);
		
		// Only some keys get an over resource; a pressed item without one keeps m_bmpOver null,
		// and DrawItem then dims the normal bitmap instead.
		m_res.put(POS_LOGO, R.drawable.homepage_logo_out);
		m_res.put(POS_CAMERA, R.drawable.homepage_item_paizhao_out);
		m_res.put(POS_BEAUTIFY, R.drawable.homepage_item_meiyan_out);
		m_res.put(POS_BEAUTIFY | OVER_MASK, R.drawable.homepage_item_meiyan_over);
		m_res.put(POS_PENDANT, R.drawable.homepage_item_zhuangshi_out);
		m_res.put(POS_PENDANT | OVER_MASK, R.drawable.homepage_item_zhuangshi_over);
		m_res.put(POS_PUZZLE, R.drawable.homepage_item_pintu_out);
		m_res.put(POS_PUZZLE | OVER_MASK, R.drawable.homepage_item_pintu_over);
		m_res.put(POS_VIP, R.drawable.homepage_item_vip_out);
		m_res.put(POS_VIP | OVER_MASK, R.drawable.homepage_item_vip_over);
		m_res.put(POS_RESOURCES, R.drawable.homepage_item_sucai_out);
		m_res.put(POS_RECOMMEND, R.drawable.homepage_item_tuijian_out);
		m_res.put(POS_MORE, R.drawable.homepage_gengduo_out);
		m_res.put(POS_MORE | OVER_MASK, R.drawable.homepage_gengduo_over);
		m_res.put(POS_ARROW, R.drawable.homepage_jiantou_out);
		m_res.put(POS_RECOMMEND3, R.drawable.homepage_tuijianyingyong_out);
		m_res.put(POS_RECOMMEND3 | OVER_MASK, R.drawable.homepage_tuijianyingyong_over);
		
		float scale;
		/*创建动图坐标*/
		{
			//广告
			m_pos.put(POS_AD1, new PointF(87, 1189));
			m_pos.put(POS_AD2, new PointF(633, 91));
			m_pos.put(POS_AD3, new PointF(807, 91));			
			
			m_pos.put(POS_PRINT, new PointF(852, 741));
			
			m_pos.put(POS_CAMERA, new PointF(477, 586));
			m_pos.put(POS_BEAUTIFY, new PointF(162, 420));
			m_pos.put(POS_PENDANT, new PointF(130, 663));
			m_pos.put(POS_RESOURCES, new PointF(262, 870));
			m_pos.put(POS_VIP, new PointF(496, 942));
			m_pos.put(POS_PUZZLE, new PointF(1014, 556));
			
			m_pos.put(POS_RECOMMEND, new PointF(1253, 517));
			m_pos.put(POS_RECOMMEND2, new PointF(1176, 853));
			
			m_pos.put(POS_MORE, new PointF(642, 1235));
			m_pos.put(POS_ARROW, new PointF(666, 884));

			
			// Maps the 720-wide design to the screen. On 1080x1920, scale is 1.5, m_offsetY is
			// (1920-1920)/2 = 0, and camera (477,586) becomes (715.5,879); on 1080x2160, m_offsetY
			// is 120 and camera y becomes 999.
			scale = ShareData.m_screenWidth/720f;
			m_offsetY = (ShareData.m_screenHeight - 1280f*scale)/2f;
			// Points are scaled in place, so this block must run only once per m_pos or positions
			// would be scaled twice.
			int len = m_pos.size();
			for(int i = 0; i < len; i++)
			{
				PointF tempPoint = m_pos.valueAt(i);
				tempPoint.x = tempPoint.x*scale;
				tempPoint.y = tempPoint.y*scale + m_offsetY;
			}
		}
		
		// Keys with no m_res entry (the three ads, print, second recommend) get null from MakeItem
		// and are skipped; SetItem can add them later.
		MyItem item = MakeItem(POS_AD1, m_res.get(POS_AD1));
		if(item != null)
		{
			m_items.put(POS_AD1, item);
		}
		item = MakeItem(POS_AD2, m_res.get(POS_AD2));
		if(item != null)
		{
			m_items.put(POS_AD2, item);
		}
		item = MakeItem(POS_AD3, m_res.get(POS_AD3));
		if(item != null)
		{
			m_items.put(POS_AD3, item);
		}
		item = MakeItem(POS_LOGO, m_res.get(POS_LOGO));
		if(item != null)
		{
			m_items.put(POS_LOGO, item);
		}
		item = MakeItem(POS_CAMERA, m_res.get(POS_CAMERA));
		if(item != null)
		{
			m_items.put(POS_CAMERA, item);
		}
		item = MakeItem(POS_BEAUTIFY, m_res.get(POS_BEAUTIFY));
		if(item != null)
		{
			m_items.put(POS_BEAUTIFY, item);
		}
		item = MakeItem(POS_PENDANT, m_res.get(POS_PENDANT));
		if(item != null)
		{
			m_items.put(POS_PENDANT, item);
		}
		item = MakeItem(POS_PUZZLE, m_res.get(POS_PUZZLE));
		if(item != null)
		{
			m_items.put(POS_PUZZLE, item);
		}
		item = MakeItem(POS_VIP, m_res.get(POS_VIP));
		if(item != null)
		{
			m_items.put(POS_VIP, item);
		}
		item = MakeItem(POS_PRINT, m_res.get(POS_PRINT));
		if(item != null)
		{
			m_items.put(POS_PRINT, item);
		}
		item = MakeItem(POS_RESOURCES, m_res.get(POS_RESOURCES));
		if(item != null)
		{
			m_items.put(POS_RESOURCES, item);
		}
		item = MakeItem(POS_RECOMMEND, m_res.get(POS_RECOMMEND));
		if(item != null)
		{
			m_items.put(POS_RECOMMEND, item);
		}
		item = MakeItem(POS_RECOMMEND2, m_res.get(POS_RECOMMEND2));
		if(item != null)
		{
			m_items.put(POS_RECOMMEND2, item);
		}		
		item = MakeItem(POS_MORE, m_res.get(POS_MORE));
		if(item != null)
		{
			m_items.put(POS_MORE, item);
		}
		item = MakeItem(POS_ARROW, m_res.get(POS_ARROW));
		if(item != null)
		{
			m_items.put(POS_ARROW, item);
		}
		item = MakeItem(POS_RECOMMEND3, m_res.get(POS_RECOMMEND3));
		if(item != null)
		{
			m_items.put(POS_RECOMMEND3, item);
		}
		
		// The initial background is decoded synchronously at screen size; the intermediate decode
		// is recycled once the fitted copy exists.
		Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), RES_BK[m_bkShowIndex], 0, -1, ShareData.m_screenWidth, ShareData.m_screenHeight);
		m_bk1 = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0, 18, ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
		bmp.recycle();
		bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), R.drawable.homepage_bk_mask, 0, -1, ShareData.m_screenWidth, ShareData.m_screenHeight);
		m_bkMask = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0, 66, ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
		bmp.recycle();
		
		m_dotOut = BitmapFactory.decodeResource(getResources(), R.drawable.homepage_dot_out);
		m_dotOver = BitmapFactory.decodeResource(getResources(), R.drawable.homepage_dot_over);
		
		// Dot centers sit 20 xhdpi pixels either side of the screen's horizontal center and 35
		// pixels above the bottom; half the dot size is subtracted because the value is used as a
		// top-left translation.
		m_dot1CX = ShareData.m_screenWidth/2f-ShareData.PxToDpi_xhdpi(20)-m_dotOut.getWidth()/2f;
		m_dot1CY = ShareData.m_screenHeight-ShareData.PxToDpi_xhdpi(35)-m_dotOut.getHeight()/2f;
		m_dot2CX = m_dot1CX + ShareData.PxToDpi_xhdpi(40);
		m_dot2CY = m_dot1CY;
		
		m_tween = new TweenLite();
		m_bkTween = new TweenLite();
		// Every 10000 ms, any pending m_bk2 is dropped, the index advances, and the next image is
		// decoded on a worker thread so the UI thread does not stall.
		m_bkTimer = new SimpleTimer(10000, new SimpleTimer.TimerEventListener() {
			@Override
			public void OnTimer(int currentCount) {
				if(m_cmdEnabled)
				{
					if(m_bk2 != null)
					{
						m_bk2.recycle();
						m_bk2 = null;
					}
					m_bkShowIndex++;
					// Cycles through the four backgrounds, e.g. 3 becomes 4 and then 0.
					m_bkShowIndex %= 4;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bmp = MyBitmapFactoryV2.MyDecodeImage(getContext(), RES_BK[m_bkShowIndex], 0, -1, ShareData.m_screenWidth, ShareData.m_screenHeight);
							temp_bk = MakeBmpV2.CreateFixBitmapV2(bmp, 0, 0, 18, ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
							bmp.recycle();
							// The result is handed back through post so m_bk2 is only replaced on
							// the thread that draws it; if ClearAll ran in between, m_cmdEnabled
							// is false and the fresh bitmap is recycled instead.
							post(new Runnable() {
								@Override
								public void run() {
									if(m_cmdEnabled)
									{
										if(m_bk2 != null)
										{
											m_bk2.recycle();
											m_bk2 = null;
										}
										m_bk2 = temp_bk;
										temp_bk = null;
										// Fades m_bk1 from alpha 255 to 0 over 5000 ms, revealing
										// m_bk2 underneath.
										m_bkTween.Init(255, 0, 5000);
										m_bkTween.M1Start(1025);
										invalidate();
									}
									else
									{
										if(temp_bk != null)
										{
											temp_bk.recycle();
											temp_bk = null;
										}
									}
								}
							});
						}
					}).start();
				}
			}
		});
		// Runs from construction until ClearAll cancels it.
		m_bkTimer.Start();
		
		//anim
		m_cameraTween = new TweenLite();
		m_beautifyTween = new TweenLite();
		m_resourceTween = new TweenLite();
		m_pendantTween = new TweenLite();
		m_vipTween = new TweenLite();
		m_arrowTween = new TweenLite();
	}

	/**
	 * A Bitmap is returned as-is, not copied, so the item then holds the caller's bitmap and
	 * SetItem or ClearAll may recycle it; other forms are decoded at design scale.
	 */
	public Bitmap MakeItemBmp(Object res)
	{
		Bitmap out;
		if(res instanceof Bitmap)
		{
			out = (Bitmap)res;
		}
		else
		{
			out = MakeItemBmpForScale(getContext(), res);
		}
		return out;
	}
	
	/**
	 * Reads only the bounds first to learn the source size, scales it by screenWidth/720 with a
	 * floor of 1 pixel, then decodes and fits to exactly that size; a 200x100 image on a 1080-wide
	 * screen becomes 300x150. A null resource, another type, or an undecodable source yields no
	 * positive size and returns null.
	 */
	public static Bitmap MakeItemBmpForScale(Context context, Object res)
	{
		Bitmap out = null;
		if(res != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			if(res instanceof String)
			{
				BitmapFactory.decodeFile((String)res, opts);
			}
			else if(res instanceof Integer)
			{
				BitmapFactory.decodeResource(context.getResources(), (Integer)res, opts);
			}
			if(opts.outWidth > 0 && opts.outHeight > 0)
			{
				float scale = ShareData.m_screenWidth/720f;
				int outW = (int)(opts.outWidth*scale);
				if(outW < 1) outW = 1;
				int outH = (int)(opts.outHeight*scale);
				if(outH < 1) outH = 1;
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, res, 0, -1, outW, outH);
				if(temp != null)
				{
					out = MakeBmp.CreateFixBitmap(temp, outW, outH, 2, 0, Bitmap.Config.ARGB_8888);
					temp.recycle();
				}
			}
		}
		return out;
	}
	
	/**
	 * File paths are scaled by m_resScale / RES_SCALE with a 1-pixel floor, resource ids are
	 * decoded without a target size, and Bitmaps are returned unchanged; anything else returns
	 * null.
	 */
	public Bitmap MakeItemBmpForDpi(Object res)
	{
		Bitmap out = null;
		if(res instanceof String)
		{
			float scale = ShareData.m_resScale / RES_SCALE;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile((String)res, opts);
			if(opts.outWidth >= 1 && opts.outHeight >= 1)
			{
				float outW = opts.outWidth * scale;
				if(outW < 1) outW = 1;
				float outH = opts.outHeight * scale;
				if(outH < 1) outH = 1;
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1, (int)outW, (int)outH);
				if(temp != null)
				{
					out = MakeBmp.CreateFixBitmap(temp, (int)outW, (int)outH, 2, 0, Bitmap.Config.ARGB_8888);
					temp.recycle();
				}
			}
		}
		else if(res instanceof Integer)
		{
			out = MyBitmapFactoryV2.MyDecodeImage(getContext(), res, 0, -1, -1, -1);
		}
		else if(res instanceof Bitmap)
		{
			out = (Bitmap)res;
		}
		return out;
	}
	
	/**
	 * Builds an item sized to its bitmap with a local center at half its size; m_x and m_y are its
	 * top-left in page-strip coordinates, placed per key, and DrawItem adds m_offsetX to most of
	 * them.
	 */
	public MyItem MakeItem(int uri, Object res)
	{
		MyItem out = null;
		Bitmap bmp = MakeItemBmp(res);
		if(bmp != null)
		{
			out = new MyItem();
			out.m_bmp = bmp;
			out.m_w = bmp.getWidth();
			out.m_h = bmp.getHeight();
			out.m_centerX = out.m_w/2f;
			out.m_centerY = out.m_h/2f;
			PointF p;
			switch(uri)
			{
			// The first ad is centered on its design x and sits flush with the screen bottom.
			case POS_AD1:
			case POS_AD1 | OVER_MASK:
				p = m_pos.get(uri & POS_MASK);
				out.m_x = (p.x - out.m_centerX);
				out.m_y = (ShareData.m_screenHeight - out.m_h);
				break;
			// The second and third ads are centered on their design x and sit flush with the top.
			case POS_AD2:
			case POS_AD2 | OVER_MASK:
			case POS_AD3:
			case POS_AD3 | OVER_MASK:
				p = m_pos.get(uri & POS_MASK);
				out.m_x = (p.x - out.m_centerX);
				out.m_y = (0);
				break;
			case POS_LOGO:
			case POS_LOGO | OVER_MASK:
				out.m_x = (ShareData.PxToDpi_xhdpi(45));
				out.m_y = (ShareData.PxToDpi_xhdpi(75));
				break;
			// Centered on its design x, with its center 50 xhdpi pixels above the bottom edge.
			case POS_MORE:
			case POS_MORE | OVER_MASK:
				p = m_pos.get(uri & POS_MASK);
				out.m_x = (p.x - out.m_centerX);
				out.m_y = (ShareData.m_screenHeight - ShareData.PxToDpi_xhdpi(50) - out.m_centerY);
				break;
			case POS_RECOMMEND3:
			case POS_RECOMMEND3 | OVER_MASK:
				// Twice the screen width is the right edge of the second page, so this item is
				// right-aligned there with a 16-pixel margin.
				out.m_x = (ShareData.m_screenWidth<<1) - out.m_w - ShareData.PxToDpi_xhdpi(16);
				out.m_y = ShareData.PxToDpi_xhdpi(16);
				break;
			// Other keys are centered on their scaled m_pos point.
			default:
				p = m_pos.get(uri & POS_MASK);
				if(p != null)
				{
					out.m_x = (p.x - out.m_centerX);
					out.m_y = (p.y - out.m_centerY);
				}
				break;
			}
		}
		return out;
	}
	
	/**
	 * Layer order matters: the next background, then the current background fading on top of it,
	 * the mask, the items and the dots. GetShowBmp reuses this for snapshots.
	 */
	protected void DrawAll(Canvas canvas)
	{
		canvas.save();
		{
			if(m_bk2 != null)
			{
				temp_paint.reset();
				temp_matrix.reset();
				canvas.drawBitmap(m_bk2, temp_matrix, temp_paint);
			}
			if(m_bk1 != null)
			{
				temp_paint.reset();
				if(m_bk2 != null)
				{
					// While the fade runs, each frame requests another; when it ends, the old
					// m_bk1 is recycled and m_bk2 takes its place, so only one background bitmap
					// stays alive.
					if(!m_bkTween.M1IsFinish())
					{
						temp_paint.setAlpha((int)m_bkTween.M1GetPos());
						invalidate();
					}
					else
					{
						if(m_bk1 != m_bk2)
						{
							m_bk1.recycle();
							m_bk1 = m_bk2;
						}
						m_bk2 = null;
					}
				}
				temp_matrix.reset();
				canvas.drawBitmap(m_bk1, temp_matrix, temp_paint);
			}
			if(m_bkMask != null)
			{
				temp_paint.reset();
				temp_matrix.reset();
				canvas.drawBitmap(m_bkMask, temp_matrix, temp_paint);
			}
			
			DrawItem(canvas, POS_AD1);
			DrawItem(canvas, POS_AD2);
			DrawItem(canvas, POS_AD3);
			DrawItem(canvas, POS_LOGO);
			DrawItem(canvas, POS_CAMERA);
			DrawItem(canvas, POS_BEAUTIFY);
			DrawItem(canvas, POS_PENDANT);
			DrawItem(canvas, POS_RESOURCES);
			DrawItem(canvas, POS_VIP);
			DrawItem(canvas, POS_PRINT);
			DrawItem(canvas, POS_PUZZLE);
			DrawItem(canvas, POS_RECOMMEND);
			DrawItem(canvas, POS_RECOMMEND2);
			DrawItem(canvas, POS_MORE);
			DrawItem(canvas, POS_ARROW);
			DrawItem(canvas, POS_RECOMMEND3);
			
			if(m_dotOut != null && m_dotOver != null)
			{
				Bitmap dot1;
				Bitmap dot2;
				// Page one lights the left dot.
				if(m_currentPageIndex == 0)
				{
					dot1 = m_dotOver;
					dot2 = m_dotOut;
				}
				else
				{
					dot1 = m_dotOut;
					dot2 = m_dotOver;
				}
				temp_matrix.reset();
				temp_matrix.postTranslate(m_dot1CX, m_dot1CY);
				canvas.drawBitmap(dot1, temp_matrix, null);
				temp_matrix.reset();
				temp_matrix.postTranslate(m_dot2CX, m_dot2CY);
				canvas.drawBitmap(dot2, temp_matrix, null);
			}
		}
		canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int oldPageIndex = m_currentPageIndex;
		// The page switches at half a width: with a width of 1080, offset -500 is page 0 and -600
		// is page 1.
		if(m_offsetX > -ShareData.m_screenWidth/2)
		{
			m_currentPageIndex = 0;
		}
		else
		{
			m_currentPageIndex = 1;
		}
		
		// Items are drawn before the entrance tweens advance, so each frame shows the previous
		// step's scale and alpha; every unfinished tween asks for another frame.
		DrawAll(canvas);
		
		//anim
		if(!m_cameraTween.M1IsFinish())
		{
			SetAnimItemData(POS_CAMERA, m_cameraTween.M1GetPos());
			invalidate();
		}
		if(!m_beautifyTween.M1IsFinish())
		{
			SetAnimItemData(POS_BEAUTIFY, m_beautifyTween.M1GetPos());
			invalidate();
		}
		if(!m_pendantTween.M1IsFinish())
		{
			SetAnimItemData(POS_PENDANT, m_pendantTween.M1GetPos());
			invalidate();
		}
		if(!m_resourceTween.M1IsFinish())
		{
			SetAnimItemData(POS_RESOURCES, m_resourceTween.M1GetPos());
			invalidate();
		}
		if(!m_vipTween.M1IsFinish())
		{
			SetAnimItemData(POS_VIP, m_vipTween.M1GetPos());
			invalidate();
		}
		if(!m_arrowTween.M1IsFinish())
		{
			SetAnimItemData(POS_ARROW, m_arrowTween.M1GetPos());
			invalidate();
		}
		
		// Reported after drawing and only when the index changed.
		if(m_cb != null && oldPageIndex != m_currentPageIndex)
		{
			m_cb.CurrentPageIndex(m_currentPageIndex);
		}
		// The settle tween drives the offset only while no finger is down, so a new press freezes
		// the scroll and OddDown takes the current m_offsetX as the drag start.
		if(!is_touch && !m_tween.M1IsFinish())
		{
			m_offsetX = m_tween.M1GetPos();
			invalidate();
		}
		
		// A glass bitmap that was recycled elsewhere is dropped rather than drawn.
		if(m_glassBmp != null && m_glassBmp.isRecycled())
		{
			m_glassBmp = null;
		}
		if(m_glassBmp != null)
		{
			temp_matrix.reset();
			temp_matrix.postScale((float)ShareData.m_screenWidth/(float)m_glassBmp.getWidth(), (float)ShareData.m_screenHeight/(float)m_glassBmp.getHeight());
			temp_paint.reset();
			temp_paint.setAlpha(m_glassAlpha);
			canvas.drawBitmap(m_glassBmp, temp_matrix, temp_paint);
		}
	}
	
	public void SetGlassBmp(Bitmap bmp)
	{
		m_glassBmp = bmp;
		invalidate();
	}
	
	public void SetGlassAlpha(int alpha)
	{
		m_glassAlpha = alpha;
		invalidate();
	}
	
	protected void DrawItem(Canvas canvas, int uri)
	{
		// Items culled by NeedShowH, or with no bitmap, are not drawn.
		boolean needShowH = NeedShowH(uri);
		if(needShowH)
		{
			int alpha;
			MyItem item = m_items.get(uri);
			if(item != null && item.m_bmp != null)
			{
				switch(uri)
				{
				case POS_AD1:
				case POS_AD2:
				case POS_AD3:
					temp_paint.reset();
					temp_paint.setAlpha(item.m_alpha);
					if(m_clickUri == uri)
					{
						temp_paint.setAlpha(RES_OVER_ALPHA);
					}
					else
					{
						// The second ad fades out over the first half of a swipe and the third
						// fades in over the second half. With wH = 540, offset -270 gives the
						// second ad (270/540)*255 = 127, and offset -810 gives the third
						// -(-810+540)/540*255 = 127.
						if(POS_AD2 == uri || POS_AD3 == uri)
						{
							alpha = 0xff;
							float wH = ShareData.m_screenWidth/2f;
							if(m_offsetX > -wH)
							{
								if(uri == POS_AD2)
								{
									alpha = (int)((m_offsetX+wH)/wH*255f);
								}
								else if(uri == POS_AD3)
								{
									alpha = 0;
								}
							}
							else
							{
								if(uri == POS_AD2)
								{
									alpha = 0;
								}
								else if(uri == POS_AD3)
								{
									alpha = (int)(-(m_offsetX+wH)/wH*255f);
								}
							}
							if(alpha < 0)
							{
								alpha = 0;
							}
							else if(alpha > 255)
							{
								alpha = 255;
							}
							temp_paint.setAlpha(alpha);
						}
					}
					temp_matrix.reset();
					temp_matrix.postTranslate(item.m_x + m_offsetX, item.m_y);
					canvas.drawBitmap(item.m_bmp, temp_matrix, temp_paint);
					break;
				case POS_LOGO:
					temp_paint.reset();
					temp_paint.setAlpha(item.m_alpha);
					temp_matrix.reset();
					temp_matrix.postTranslate(item.m_x + m_offsetX, item.m_y);
					canvas.drawBitmap(item.m_bmp, temp_matrix, temp_paint);
					break;
				// Drawn at its fixed screen position without m_offsetX, so it stays in place on
				// both pages.
				case POS_MORE:
					boolean bFlag = false;
					Bitmap bmp = null;
					if(m_clickUri == uri)
					{
						bmp = item.m_bmpOver;
						if(bmp == null)
						{
							bFlag = true;
						}
					}
					if(bmp == null)
					{
						bmp = item.m_bmp;
					}
					if(bmp != null)
					{
						temp_paint.reset();
						temp_paint.setAlpha(item.m_alpha);
						if(bFlag)
						{
							temp_paint.setAlpha(RES_OVER_ALPHA);
						}
						temp_matrix.reset();
						temp_matrix.postTranslate(item.m_x, item.m_y);
						canvas.drawBitmap(bmp, temp_matrix, temp_paint);
					}
					break;
				case POS_ARROW:
					temp_paint.reset();
					if(m_clickUri == uri)
					{
						temp_paint.setAlpha(RES_OVER_ALPHA);
					}
					else
					{
						// Fades as the strip leaves page one: offset 0 gives 255 and -W/2 gives 0;
						// with W = 1080 and offset -270, (270)*255/540 = 127.
						alpha = (int)((m_offsetX + ShareData.m_screenWidth/2) * 255 / (ShareData.m_screenWidth/2));
						if(alpha < 0)
						{
							alpha = 0;
						}
						else if(alpha > 255)
						{
							alpha = 255;
						}
						temp_paint.setAlpha(alpha);
					}
					temp_matrix.reset();
					// Scaled about its own center by the entrance tween and not moved by
					// m_offsetX.
					temp_matrix.postScale(item.m_scaleX, item.m_scaleY, item.m_centerX, item.m_centerY);
					temp_matrix.postTranslate(item.m_x, item.m_y);
					canvas.drawBitmap(item.m_bmp, temp_matrix, temp_paint);
					break;
				// A pressed item shows its over bitmap when one was loaded, or else its normal
				// bitmap dimmed to RES_OVER_ALPHA.
				default:
					bFlag = false;
					bmp = null;
					if(m_clickUri == uri)
					{
						bmp = item.m_bmpOver;
						if(bmp == null)
						{
							bFlag = true;
						}
					}
					if(bmp == null)
					{
						bmp = item.m_bmp;
					}
					if(bmp != null)
					{
						temp_paint.reset();
						temp_paint.setAlpha(item.m_alpha);
						if(bFlag)
						{
							temp_paint.setAlpha(RES_OVER_ALPHA);
						}
						temp_matrix.reset();
						temp_matrix.postScale(item.m_scaleX, item.m_scaleY, item.m_centerX, item.m_centerY);
						temp_matrix.postTranslate(item.m_x + m_offsetX, item.m_y);
						canvas.drawBitmap(bmp, temp_matrix, temp_paint);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * The tween value becomes the scale directly, while alpha is 255 times the value clamped to
	 * 0..255, so a value above 1 still enlarges the item but keeps it opaque. The arrow gets scale
	 * only. The item must exist in m_items.
	 */
	protected void SetAnimItemData(int uri, float value)
	{
		MyItem item;
		switch(uri)
		{
		case POS_CAMERA:
		case POS_BEAUTIFY:
		case POS_PENDANT:
		case POS_RESOURCES:
		case POS_VIP:
			item = m_items.get(uri);
			item.m_scaleX = value;
			item.m_scaleY = item.m_scaleX;
			item.m_alpha = (int)(255*value);
			if(item.m_alpha > 255)
			{
				item.m_alpha = 255;
			}
			else if(item.m_alpha < 0)
			{
				item.m_alpha = 0;
			}
			break;
		case POS_ARROW:
			item = m_items.get(uri);
			item.m_scaleX = value;
			item.m_scaleY = item.m_scaleX;
			break;
		}
	}
	
	/**
	 * More and the arrow are always drawn. Other items are hidden once fully off-screen: with W =
	 * 1080, an item 200 wide at m_x 1400 has x = 0 + 1400 + 100 = 1500 at offset 0, past the limit
	 * of 1180, so it is skipped until the strip scrolls.
	 */
	protected boolean NeedShowH(int uri)
	{
		boolean out = true;
		MyItem item;
		switch(uri)
		{
		case POS_MORE:
		case POS_ARROW:
			break;
		default:
			item = m_items.get(uri);
			if(item != null && item.m_bmp != null)
			{
				//item center must stay within half an item of the screen
				float x = m_offsetX + item.m_x + item.m_centerX;
				float min = -item.m_centerX;
				float max = ShareData.m_screenWidth - min;
				if(x < min || x > max)
				{
					out = false;
				}
			}
			break;
		}
		return out;
	}
	
	/**
	 * Reuses an existing tracker so each gesture starts with fresh samples.
	 */
	protected void InitOrResetVelocityTracker() {
		if (m_velocityTracker == null) {
			m_velocityTracker = VelocityTracker.obtain();
		} else {
			m_velocityTracker.clear();
		}
	}
	
	protected void InitVelocityTrackerIfNotExists() {
		if (m_velocityTracker == null) {
			m_velocityTracker = VelocityTracker.obtain();
		}
	}
	
	protected void RecycleVelocityTracker() {
		if (m_velocityTracker != null) {
			m_velocityTracker.recycle();
			m_velocityTracker = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Always returns true so the view keeps receiving the rest of the gesture, even while
		// touch handling is disabled.
		if(m_uiEnabled)
		{
			if(event.getPointerCount() == 1)
			{
				switch(event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
					OddDown(event);
					InitOrResetVelocityTracker();
					m_velocityTracker.addMovement(event);
					active_pointer_id = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_MOVE:
					Move(event);
					// Velocity is collected only while dragging, not during a press on an item.
					if (m_clickUri == NONE) {
						InitVelocityTrackerIfNotExists();
						m_velocityTracker.addMovement(event);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (m_velocityTracker != null) {
						m_velocityTracker.addMovement(event);
						// Units of 1000 give pixels per second, capped at the system's maximum
						// fling velocity.
						m_velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
						anim_xv = m_velocityTracker.getXVelocity(active_pointer_id);
						RecycleVelocityTracker();
					} else {
						anim_xv = 0;
					}
					OddUp(event);
					break;
				default:
					break;
				}
			}
			else//多指
			{
				anim_xv = 0;
				OddUp(event);
			}
			invalidate();
		}
		return true;
	}
	
	/**
	 * True between OddDown and OddUp; it keeps m_tween from overwriting m_offsetX during a drag.
	 */
	protected boolean is_touch = false;
	
	/**
	 * Records the drag start, hit-tests the press, and loads the pressed bitmap from
	 * key|OVER_MASK; that stays null when m_res has no such entry.
	 */
	protected void OddDown(MotionEvent event)
	{
		is_touch = true;
		old_offsetX = m_offsetX;
		m_downX = event.getX();
		m_downY = event.getY();
		m_clickUri = GetClickUri(event.getX(), event.getY());
		if(m_clickUri != NONE)
		{
			MyItem item = m_items.get(m_clickUri);
			if(item != null && item.m_bmpOver == null)
			{
				item.m_bmpOver = MakeItemBmp(m_res.get(m_clickUri | OVER_MASK));
			}
		}
		if(m_cb != null)
		{
			m_cb.OnDown(m_downX, m_downY);
		}
	}
	
	/**
	 * A move that arrives with no active press, for instance after a multi-touch release, is
	 * treated as a fresh down.
	 */
	protected void Move(MotionEvent event)
	{
		if(is_touch)
		{
			float dx = event.getX() - m_downX;
			if(m_clickUri != NONE)
			{
				float dy = event.getY() - m_downY;
				// Leaving the m_clickMaxSize square cancels the press, frees its over bitmap and
				// re-anchors at the current point, so the drag that follows starts without a jump.
				if(Math.abs(dx) > m_clickMaxSize || Math.abs(dy) > m_clickMaxSize)
				{
					MyItem item = m_items.get(m_clickUri);
					if(item != null && item.m_bmpOver != null)
					{
						item.m_bmpOver.recycle();
						item.m_bmpOver = null;
					}
					m_downX = event.getX();
					m_downY = event.getY();
					m_clickUri = NONE;
				}
			}
			else
			{
				// Clamping also re-anchors, so reversing direction responds at once: from offset
				// 0, dragging 100 right stays at 0, and dragging 50 back left then gives -50.
				m_offsetX = old_offsetX + dx;
				if(m_offsetX > max_animOffset)
				{
					m_offsetX = max_animOffset;
					m_downX = event.getX();
					m_downY = event.getY();
					old_offsetX = m_offsetX;
				}
				else if(m_offsetX < min_animOffset)
				{
					m_offsetX = min_animOffset;
					m_downX = event.getX();
					m_downY = event.getY();
					old_offsetX = m_offsetX;
				}
			}
		}
		else
		{
			OddDown(event);
		}
	}
	
	/**
	 * A click fires only when the release lands on the pressed item and the event is not a cancel;
	 * the page-settle logic still runs afterwards.
	 */
	protected void OddUp(MotionEvent event)
	{
		if(is_touch)
		{
			if(m_clickUri != NONE)
			{
				MyItem item = m_items.get(m_clickUri);
				if(item != null && item.m_bmpOver != null)
				{
					item.m_bmpOver.recycle();
					item.m_bmpOver = null;
				}
				if(m_cb != null)
				{
					int index = GetClickUri(event.getX(), event.getY());
					if(m_clickUri == index && (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL)
					{
						m_cb.OnClick(index);
					}
				}
				m_clickUri = NONE;
			}
			float end;
			// A fling faster than 1200 px/s picks the page by its direction; otherwise, with W =
			// 1080, an offset above -360 goes to page one, at or below -720 goes to page two, and
			// the band between follows the velocity sign, so -500 at -300 px/s goes to page two.
			if(anim_xv > 1200)
			{
				end = max_offset;
			}
			else if(anim_xv < -1200)
			{
				end = min_offset;
			}
			else
			{
				if(m_offsetX > -ShareData.m_screenWidth*2/3)
				{
					if(m_offsetX < -ShareData.m_screenWidth/3)
					{
						if(anim_xv > 0)
						{
							end = max_offset;
						}
						else
						{
							end = min_offset;
						}
					}
					else
					{
						end = max_offset;
					}
				}
				else
				{
					end = min_offset;
				}
			}
			// Distances under 5 pixels snap directly; longer ones take time proportional to
			// distance, a full width taking 600 ms, so 540 px on a 1080 screen takes 300 ms.
			float dx = Math.abs(end - m_offsetX);
			if(dx < 5)
			{
				m_offsetX = end;
			}
			else
			{
				m_tween.Init(m_offsetX, end, (long)((dx/ShareData.m_screenWidth)*600));
				m_tween.M1Start(2050);
			}
		}
		is_touch = false;
		invalidate();
	}
	
	/**
	 * Keys are tested in a fixed order and the first hit wins.
	 */
	public int GetClickUri(float x, float y)
	{
		int out = -1;
		if(IsClickBtn(x, y, POS_AD1))
		{
			out = POS_AD1;
		}
		else if(IsClickBtn(x, y, POS_AD2))
		{
			out = POS_AD2;
		}
		else if(IsClickBtn(x, y, POS_AD3))
		{
			out = POS_AD3;
		}
		else if(IsClickBtn(x, y, POS_LOGO))
		{
			out = POS_LOGO;
		}
		else if(IsClickBtn(x, y, POS_CAMERA))
		{
			out = POS_CAMERA;
		}
		else if(IsClickBtn(x, y, POS_BEAUTIFY))
		{
			out = POS_BEAUTIFY;
		}
		else if(IsClickBtn(x, y, POS_PENDANT))
		{
			out = POS_PENDANT;
		}
		else if(IsClickBtn(x, y, POS_PUZZLE))
		{
			out = POS_PUZZLE;
		}
		else if(IsClickBtn(x, y, POS_VIP))
		{
			out = POS_VIP;
		}
		else if(IsClickBtn(x, y, POS_PRINT))
		{
			out = POS_PRINT;
		}
		else if(IsClickBtn(x, y, POS_RESOURCES))
		{
			out = POS_RESOURCES;
		}
		else if(IsClickBtn(x, y, POS_RECOMMEND))
		{
			out = POS_RECOMMEND;
		}
		else if(IsClickBtn(x, y, POS_RECOMMEND2))
		{
			out = POS_RECOMMEND2;
		}
		else if(IsClickBtn(x, y, POS_MORE))
		{
			out = POS_MORE;
		}
		else if(IsClickBtn(x, y, POS_ARROW))
		{
			out = POS_ARROW;
		}
		else if(IsClickBtn(x, y, POS_RECOMMEND3))
		{
			out = POS_RECOMMEND3;
		}
		return out;
	}
	
	public boolean IsClickBtn(float x, float y, int uri)
	{
		boolean out = false;
		// Converts the touch x into page-strip coordinates by removing the scroll.
		float f = x - m_offsetX;
		MyItem item = m_items.get(uri);
		if(item != null && item.m_bmp != null)
		{
			switch(uri)
			{
			case POS_MORE:
			case POS_ARROW:
			{
				float l, t, r, b;
				l = item.m_x;
				t = item.m_y;
				r = l + item.m_w;
				b = t + item.m_h;
				// More and the arrow are fixed on screen, so the scroll is added back and a plain
				// rectangle test is used.
				f += m_offsetX;
				if(f > l && f < r && y > t && y < b)
				{
					out = true;
				}
				// The arrow is clickable only when the strip rests within 3 pixels of page one.
				if(uri == POS_ARROW && Math.abs(m_offsetX) > 3)
				{
					out = false;
				}
			}
				break;
			default:
			{
				float l, t, r, b;
				if(uri == POS_AD1)
				{
					l = item.m_x;
					t = ShareData.m_screenHeight - item.m_h;
					r = l + item.m_w;
					b = t + item.m_h;
				}
				else if(uri == POS_AD2 || uri == POS_AD3)
				{
					// The second ad's hit area runs from its left edge to the screen edge, and the
					// third's starts at the screen width, the left edge of page two.
					if(uri == POS_AD2)
					{
						l = item.m_x;
						r = ShareData.m_screenWidth;
					}
					else
					{
						l = ShareData.m_screenWidth;
						r = l + item.m_w;
					}
					t = 0;
					b = t + item.m_h;
				}
				else
				{
					l = item.m_x;
					t = item.m_y;
					r = l + item.m_w;
					b = t + item.m_h;
				}
				if(f > l && f < r && y > t && y < b)
				{
					// Only opaque pixels count, so transparent corners of an icon do not register;
					// the width check covers hit rectangles wider than the bitmap.
					int pX = (int)(f - l);
					int pY = (int)(y - t);
					int color = pX < item.m_bmp.getWidth() ? item.m_bmp.getPixel(pX, pY) & 0xff000000 : 0;
					if(color != 0)
					{
						out = true;
					}
				}
			}
				break;
			}
		}
		return out;
	}
	
	/**
	 * Rebuilds the item from its m_res resource with the mask drawn centered on top. A Bitmap
	 * resource is copied as mutable so the stored one stays unchanged, and the old item bitmap is
	 * recycled unless it is that stored resource. The mask bitmap is recycled after drawing,
	 * including one passed in as a Bitmap. The new item gets a fresh position and default scale.
	 */
	public void DrawMask(int uri, Object mask)
	{
		Object res = m_res.get(uri);
		if(res != null)
		{
			MyItem item = m_items.get(uri);
			if(item != null && item.m_bmp != null && item.m_bmp != res)
			{
				item.m_bmp.recycle();
				item.m_bmp = null;
			}
			m_items.delete(uri);
			
			Bitmap bmp = res instanceof Bitmap ? ((Bitmap)res).copy(Bitmap.Config.ARGB_8888, true) : MakeItemBmp(res);
			if(bmp != null)
			{
				Bitmap maskBmp = MakeItemBmp(mask);
				if(maskBmp != null)
				{
					Canvas canvas = new Canvas(bmp);
					Matrix mtx = new Matrix();
					mtx.postTranslate((bmp.getWidth()-maskBmp.getWidth())/2f, (bmp.getHeight()-maskBmp.getHeight())/2f);
					canvas.drawBitmap(maskBmp, mtx, null);
					maskBmp.recycle();
				}
				item = MakeItem(uri, bmp);
				if(item != null)
				{
					m_items.put(uri, item);
				}
			}
		}
	}
	
	/**
	 * Replaces an item's resource; a null resource leaves the key with no resource and no item.
	 */
	public void SetItem(int uri, Object res)
	{
		MyItem item = m_items.get(uri);
		if(item != null && item.m_bmp != null)
		{
			item.m_bmp.recycle();
			item.m_bmp = null;
		}
		m_items.delete(uri);
		m_res.delete(uri);
		if(res != null)
		{
			m_res.put(uri, res);
		}
		
		MyItem item2 = MakeItem(uri, res);
		if(item2 != null)
		{
			if(item != null)
			{
				item2.m_scaleX = item.m_scaleX;
				item2.m_scaleY = item.m_scaleY;
				
				// Keeps the old center so a replacement of another size stays in place: old m_x
				// 100 with center 40 and a new center of 60 gives m_x 80.
				item2.m_x = item.m_x + item.m_centerX - item2.m_centerX;
				item2.m_y = item.m_y + item.m_centerY - item2.m_centerY;
			}
			m_items.put(uri, item2);
		}
		invalidate();
	}

	/**
	 * Scrolls to page two using the same duration rule as OddUp.
	 */
	public void OnArrow()
	{
		float dx = Math.abs(min_offset - m_offsetX);
		m_tween.Init(m_offsetX, min_offset, (long)((dx/ShareData.m_screenWidth)*600));
		m_tween.M1Start(2050);
		invalidate();
	}
	
	/**
	 * Sets the animated items to scale 0 and alpha 0 first, so none flashes at full size before
	 * its tween starts.
	 */
	public void StartAnim()
	{
		//anim
		SetAnimItemData(POS_CAMERA, 0);
		SetAnimItemData(POS_BEAUTIFY, 0);
		SetAnimItemData(POS_PENDANT, 0);
		SetAnimItemData(POS_RESOURCES, 0);
		SetAnimItemData(POS_VIP, 0);
		SetAnimItemData(POS_ARROW, 0);
		
		m_cameraTween.Init(0, 1, 0, 800);
		m_cameraTween.M1Start(def_anim_type);
		
		m_beautifyTween.Init(0, 1, 300, 500);
		m_beautifyTween.M1Start(def_anim_type);
		
		m_pendantTween.Init(0, 1, 450, 500);
		m_pendantTween.M1Start(def_anim_type);
		
		m_resourceTween.Init(0, 1, 600, 500);
		m_resourceTween.M1Start(def_anim_type);
		
		m_vipTween.Init(0, 1, 750, 500);
		m_vipTween.M1Start(def_anim_type);
		
		m_arrowTween.Init(0, 1, 850, 400);
		m_arrowTween.M1Start(def_anim_type);
		
		invalidate();
	}
	
	public void FinishDragAnim()
	{
		// Jumps the scroll to the tween's end value instead of waiting for it.
		if(m_tween != null && !m_tween.M1IsFinish())
		{
			m_offsetX = m_tween.M1End();
			invalidate();
		}
	}
	
	/**
	 * Running tweens jump to their end value, and finished ones are forced to 1, so each animated
	 * item ends at full size.
	 */
	public void FinishAllAnim()
	{
		FinishDragAnim();
		
		//anim
		if(!m_cameraTween.M1IsFinish())
		{
			SetAnimItemData(POS_CAMERA, m_cameraTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_CAMERA, 1);
		}
		if(!m_beautifyTween.M1IsFinish())
		{
			SetAnimItemData(POS_BEAUTIFY, m_beautifyTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_BEAUTIFY, 1);
		}
		if(!m_pendantTween.M1IsFinish())
		{
			SetAnimItemData(POS_PENDANT, m_pendantTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_PENDANT, 1);
		}
		if(!m_resourceTween.M1IsFinish())
		{
			SetAnimItemData(POS_RESOURCES, m_resourceTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_RESOURCES, 1);
		}
		if(!m_vipTween.M1IsFinish())
		{
			SetAnimItemData(POS_VIP, m_vipTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_VIP, 1);
		}
		if(!m_arrowTween.M1IsFinish())
		{
			SetAnimItemData(POS_ARROW, m_arrowTween.M1End());
		}
		else
		{
			SetAnimItemData(POS_ARROW, 1);
		}
		
		invalidate();
	}
	
	public int GetCurrentPageIndex()
	{
		return m_currentPageIndex;
	}
	
	/**
	 * Scratch paint and matrix shared by all drawing code; each use resets them first.
	 */
	private Paint temp_paint = new Paint();
	private Matrix temp_matrix = new Matrix();
	/**
	 * Reuses dst only if it matches the screen size exactly, clears it to transparent, then draws
	 * the same layers as onDraw minus the glass overlay.
	 */
	public Bitmap GetShowBmp(Bitmap dst)
	{
		Bitmap out = dst;
		if(out == null || out.getWidth() != ShareData.m_screenWidth || out.getHeight() != ShareData.m_screenHeight)
		{
			out = Bitmap.createBitmap(ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(out);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		DrawAll(canvas);
		return out;
	}
	
	/**
	 * Handoff slot for a background decoded on the worker thread, consumed or recycled in the
	 * posted runnable.
	 */
	protected Bitmap temp_bk;
	public void ClearAll()
	{
		// Both flags are cleared first, so touches are ignored and a background decode still in
		// flight recycles its bitmap instead of installing it.
		m_uiEnabled = false;
		m_cmdEnabled = false;
		m_pos.clear();
		m_res.clear();
		int len = m_items.size();
		for(int i = 0; i < len; i++)
		{
			MyItem item = m_items.valueAt(i);
			if(item != null && item.m_bmp != null)
			{
				item.m_bmp.recycle();
				item.m_bmp = null;
			}
		}
		m_items.clear();
		if(m_bk1 != null)
		{
			m_bk1.recycle();
			m_bk1 = null;
		}
		if(m_bk2 != null)
		{
			m_bk2.recycle();
			m_bk2 = null;
		}
		if(m_bkMask != null)
		{
			m_bkMask.recycle();
			m_bkMask = null;
		}
		if(m_dotOut != null)
		{
			m_dotOut.recycle();
			m_dotOut = null;
		}
		if(m_dotOver != null)
		{
			m_dotOver.recycle();
			m_dotOver = null;
		}
		RecycleVelocityTracker();
		m_bkTimer.Cancel();
	}
}
