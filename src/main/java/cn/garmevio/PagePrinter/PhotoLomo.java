/*
 * Shows the chosen photos as LOMO card previews in a three-column grid, capped at mPages sets of
 * CARDS_PER_PAGE, with a chosen/capacity count above the grid. Tapping Next with at least one
 * photo and a working network runs makeOrder on its own thread. There it gets a serial, renders
 * each photo once as a full-size card, writes that card into every slot it fills, zips the slots
 * and starts WebActivity with the serial and the zip path. It then posts back to the main thread
 * to close the progress dialog or show an error. mUploaded is set once the zip is written and
 * decides whether onBack saves the choice under kind 2.
 */
package cn.garmevio.PagePrinter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

/**
 * LOMO cards: each chosen photo is printed as a small card, the photo in its window with a wide
 * white margin below, fifteen cards a set. Next makes the cards (a set not full is filled with the
 * chosen photos again), packs them and opens the order with them, as the other print pages do.
 */
public class PhotoLomo extends RelativeLayout implements IPage
{
	/**
	 * Multiplied by mPages this gives the number of card slots; 2 sets make 30, which is both the
	 * grid's cap and the length of the array makeOrder packs.
	 */
	protected static final int CARDS_PER_PAGE = 15;
	/**
	 * Full-size card in pixels, a 3:4 ratio that the previews keep.
	 */
	protected static final int CARD_W = 600;
	protected static final int CARD_H = 800;
	// The photo's window in the card, as FrameItem margins: the white below is the card's
	protected static final float MARGIN = 0.05f;
	/**
	 * At 600 x 800 the window is inset round(30)=30 left and right and round(40)=40 at the top,
	 * and the white below is 160, which leaves a 540 x 600 window.
	 */
	protected static final float MARGIN_BOTTOM = 0.2f;
	/**
	 * JPEG quality of each written card.
	 */
	protected static final int QUALITY = 95;

	/**
	 * Number of sets of cards; setPrintPages keeps it at least 1.
	 */
	private int mPages = 1;
	private String mGoodsId = "2";
	/**
	 * The chosen photos in grid order; makeOrder renders their paths and onBack saves them.
	 */
	private ArrayList<ImageShow> mImages = new ArrayList<ImageShow>();
	private GridLayout mGrid;
	private TextView mCount;
	private ImageButton mBackBtn;
	private ImageButton mNextBtn;
	private ProgressDialog mProgressDialog;
	/**
	 * Set once the order's zip is written, so that leaving afterwards no longer stores the choice
	 * for the next print.
	 */
	private boolean mUploaded;

	/**
	 * Builds a vertical column: a top bar with back, title and Next, then the count line, then a
	 * scroll view whose grid takes all the remaining height (zero height, weight 1).
	 */
	public PhotoLomo(Context context)
	{
		super(context);
		setBackgroundColor(0xffddd9cf);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout topBar = new RelativeLayout(context);
		topBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		main.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		mBackBtn = new ImageButton(context, R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		topBar.addView(mBackBtn, rl);
		mBackBtn.setOnClickListener(mClickListener);
		rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView title = new TextView(context);
		title.setTextSize(20);
		title.setTextColor(0xff8c8c8a);
		title.setText("LOMO卡");
		topBar.addView(title, rl);
		rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.rightMargin = Utils.getRealPixel(10);
		mNextBtn = new ImageButton(context, R.drawable.lomo_photolomo_next, R.drawable.lomo_photolomo_next_hover);
		topBar.addView(mNextBtn, rl);
		mNextBtn.setOnClickListener(mClickListener);

		mCount = new TextView(context);
		mCount.setTextColor(0xff5c5c5e);
		mCount.setGravity(Gravity.CENTER);
		main.addView(mCount, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(context);
		main.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mGrid = new GridLayout(context);
		mGrid.setColumnCount(3);
		scroll.addView(mGrid);
	}

	/** The number of sets of fifteen cards. */
	public void setPrintPages(int pages)
	{
		// Zero or a negative value becomes one set, so the capacity is at least 15. showPhotos is
		// not run again, so photos already shown are only trimmed to the new capacity by the next
		// setPhotosInfo; call this first.
		mPages = Math.max(1, pages);
	}

	public void setGoodsId(String goodsId)
	{
		mGoodsId = goodsId;
	}

	public void setPhotosInfo(List<String> paths)
	{
		// Each path gets a new empty slot; the list given is not kept.
		mImages.clear();
		for(String path : paths)
		{
			ImageShow img = new ImageShow();
			img.setmPath(path);
			mImages.add(img);
		}
		showPhotos();
	}

	public void setPhotosInfo(ArrayList<ImageShow> images)
	{
		// The list is copied so that trimming in showPhotos leaves the caller's list as it was;
		// the ImageShow objects themselves are shared.
		mImages = new ArrayList<ImageShow>(images);
		showPhotos();
	}

	/** The chosen photos as cards, at most as many as the sets hold. */
	protected void showPhotos()
	{
		// Drops photos from the end until they fit the sets: 17 photos with one set keeps the
		// first 15.
		while(mImages.size() > mPages * CARDS_PER_PAGE)
		{
			mImages.remove(mImages.size() - 1);
		}
		mGrid.removeAllViews();
		// Each preview is a third of the screen less 10 scaled pixels tall and 3/4 of that wide;
		// with size 350 the card is 350*600/800 = 262 wide.
		int size = Utils.getScreenW() / 3 - Utils.getRealPixel(10);
		for(ImageShow img : mImages)
		{
			ImageView view = new ImageView(getContext());
			view.setImageBitmap(MakeCard(img.getmPath(), size * CARD_W / CARD_H, size));
			GridLayout.LayoutParams gl = new GridLayout.LayoutParams();
			gl.setMargins(Utils.getRealPixel(5), Utils.getRealPixel(5), Utils.getRealPixel(5), Utils.getRealPixel(5));
			mGrid.addView(view, gl);
		}
		// For example "4/15": chosen photos against slots.
		mCount.setText(mImages.size() + "/" + mPages * CARDS_PER_PAGE);
	}

	/** A w x h card of the photo at path: white, the photo covering its window. */
	protected Bitmap MakeCard(String path, int w, int h)
	{
		Bitmap card = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		card.eraseColor(0xffffffff);
		// The window is inset by 5% on the left, right and top and by 20% at the bottom, rounded
		// to whole pixels, so the same proportions hold for previews and full cards.
		int left = Math.round(w * MARGIN);
		int top = Math.round(h * MARGIN);
		int winW = w - 2 * left;
		int winH = h - top - Math.round(h * MARGIN_BOTTOM);
		// The file's rotation is read first so the decode and the fit can both be given it.
		int degree = Utils.getJpgRotation(path);
		// The decode is asked for twice the window's width and height.
		Bitmap photo = MyBitmapFactoryV2.MyDecodeImage(getContext(), path, degree, -1, winW * 2, winH * 2);
		// A photo that can't be decoded leaves the card plain white with no error; makeOrder still
		// writes that card.
		if(photo != null)
		{
			// turned and cut to the window in one step
			Bitmap fit = MakeBmp.CreateFixBitmap(photo, winW, winH, 2, degree, Bitmap.Config.ARGB_8888);
			new Canvas(card).drawBitmap(fit, left, top, null);
			// Both intermediate bitmaps are freed here because only the card is returned; the
			// caller owns the card, and makeOrder recycles it after writing.
			fit.recycle();
			photo.recycle();
		}
		return card;
	}

	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBackBtn)
			{
				PocoCamera.main.onBackPressed();
			}
			else if(v == mNextBtn && mImages.size() > 0)
			{
				// Next does nothing when no photo is chosen; without a network it only shows a
				// message and makes no order.
				if(Utils.isNetworkAvailable())
				{
					makeOrder();
				}
				else
				{
					Utils.msgBox(getContext(), "网络链接不可用,请检查后重试！");
				}
			}
		}
	};

	/**
	 * Makes every card of the sets, the chosen photos taken round again where they are fewer,
	 * then fetches the order's serial, packs the cards as <serial>_<i>.jpg into <serial>.zip and
	 * opens the order page, which uploads it.
	 */
	protected void makeOrder()
	{
		// Shown on the main thread before the worker starts; only the runnable posted at the end
		// dismisses it.
		mProgressDialog = ProgressDialog.show(getContext(), "", "正在打包照片中 请稍候…");
		// The paths are copied here on the main thread, so the worker reads this list and not
		// mImages.
		final ArrayList<String> paths = new ArrayList<String>();
		for(ImageShow img : mImages)
		{
			paths.add(img.getmPath());
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A handler on the main looper, because the dialog and the message box at the end
				// must be touched on the UI thread.
				final Handler handler = new Handler(Looper.getMainLooper());
				String serial = PrinterNetCore.getSerialNum();
				// msg starts as the fetch-failure text, is replaced by the processing-error text
				// if anything throws, and becomes null only once the order page has been started.
				String msg = "获取数据失败，请检查网络连接是否正常，稍后重试!";
				// A missing or empty serial skips all the work and ends with the fetch-failure
				// message.
				if(serial != null && serial.length() > 0)
				{
					try
					{
						String dir = Utils.getSdcardPath() + "/zaldeZo/appdata/temp";
						new File(dir).mkdirs();
						// One File per slot; every slot is filled, because each photo's loop
						// starts at its own index, which is below the photo count.
						File[] cards = new File[mPages * CARDS_PER_PAGE];
						// each photo's card is made once and written at each of its places
						for(int j = 0; j < paths.size(); j++)
						{
							Bitmap card = MakeCard(paths.get(j), CARD_W, CARD_H);
							// Slot i gets photo i mod n: with 15 slots and 4 photos, photo 0 fills
							// 0, 4, 8, 12 and photo 3 fills 3, 7, 11.
							for(int i = j; i < cards.length; i += paths.size())
							{
								cards[i] = new File(dir + "/" + serial + "_" + i + ".jpg");
								ImageUtils.WriteJpg(card, QUALITY, cards[i].getPath());
							}
							card.recycle();
						}
						String zipFile = dir + "/" + serial + ".zip";
						// Entries are named by file name, so the zip holds <serial>_0.jpg onwards
						// in slot order.
						ZipUtils.zipFiles(Arrays.asList(cards), new File(zipFile));
						// Clears the saved LOMO choice (kind 2) now that the order is packed.
						PrinterNetCore.clearChoosedImage(2);
						// Set before the order page opens, so that onBack no longer saves the
						// photos.
						mUploaded = true;
						Intent intent = new Intent(getContext(), WebActivity.class);
						// The order page's address carries the serial, the goods id, the app
						// version, and 1 or -1 for whether either of two payment packages is
						// installed.
						intent.setData(Uri.parse("http://print.example/beautyindex.php?r=index/order&id=" + serial + "&goods_id=" + mGoodsId + "&appver=" +
								Utils.getAppVersionNoSuffix(getContext()) + "&installedAlipay=" +
								(PrinterNetCore.isAvilible(getContext(), "com.eg.android.AlipayGphone") || PrinterNetCore.isAvilible(getContext(), "支付宝快捷支付服务") ? 1 : -1)));
						intent.putExtra("serial", serial);
						intent.putExtra("file", zipFile);
						intent.putExtra("showsurvey", true);
						((Activity)getContext()).startActivity(intent);
						msg = null;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						msg = "照片处理异常，请重试!";
					}
				}
				// A final copy, because the posted runnable can only capture final locals.
				final String error = msg;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The field is cleared after dismissing, so the dialog is dismissed only
						// once.
						if(mProgressDialog != null)
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						if(error != null)
						{
							Utils.msgBox(getContext(), error);
						}
					}
				});
			}
		}).start();
	}

	/** Leaving keeps the chosen photos for the next LOMO print, unless they were ordered. */
	@Override
	public boolean onBack()
	{
		// Saved under kind 2, the same kind that makeOrder clears.
		if(!mUploaded)
		{
			PrinterNetCore.saveChoosedImage(mImages, 2);
		}
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
	{
		return false;
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onRestore()
	{
	}
}
