/*
 * Builds a horizontal strip of eight numbered image slots, with arrow images on both sides and a
 * start button, for collecting images to combine into a puzzle. Images come in through addOneItem
 * or initPuzzle, and each one fills the first empty slot. A slot decodes its thumbnail on a
 * background thread, then on the main thread appends its URL to the shared mPuzzleArray and
 * notifies the OnPuzzleListener. addNums counts loads in flight, so onAddFinish fires once a batch
 * completes. Removing a slot drops its view and URL and appends a blank slot, after which
 * scrollRun renumbers the slots and scrolls.
 */
package cn.garmevio.cameracs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CameraPuzzle extends RelativeLayout {
	private Context mContext;
	private HorizontalScrollView mScrollView;
	private LinearLayout mLayoutThumbGroup;
	private ImageView mImgIndicatorLeft;
	private ImageView mImgIndicatorRight;
	private ImageButton mBtnPuzzle;
	private OnPuzzleListener mOnPuzzleListener;
	private final Handler mHandler = new Handler();
	/**
	 * Background drawable ids for the slots, indexed by slot position; initLayout and scrollRun
	 * read it by child index, so it needs an entry for every child of mLayoutThumbGroup.
	 */
	private List<Integer> mPuzzleTumbBgList = new ArrayList<Integer>();
	/**
	 * URLs of slots whose thumbnails have finished loading, in completion order, which can differ
	 * from on-screen order when loads finish out of order.
	 */
	private List<String> mPuzzleArray;
	/**
	 * Loads started but not yet finished: addOneItem increments it, each load's main-thread
	 * callback decrements it, and reaching zero triggers onAddFinish.
	 */
	public int addNums = 0;

	/**
	 * Callbacks from a slot back to this view: an empty slot asks for an image to be added, and a
	 * filled slot asks to be removed, passing its position and URL.
	 */
	public interface OnInnerItemListener {
		public void onClickAdd();

		public void onClickRemove(int removePos, String url);
	}

	public void setOnPuzzleListener(OnPuzzleListener pLisener) {
		mOnPuzzleListener = pLisener;
	}

	public CameraPuzzle(Context context) {
		super(context);
		mContext = context;
		mPuzzleArray = new ArrayList<String>();
		initLayout(context);
	}

	private void initLayout(Context context) {
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num1);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num2);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num3);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num4);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num5);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num6);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num7);
		mPuzzleTumbBgList.add(R.drawable.camera_layout_component_puzzle_num8);
		this.setFocusable(true);
		this.setGravity(Gravity.CENTER);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and wraps its
		// height.
		LayoutParams relParams = new LayoutParams(-1, -2);
		LinearLayout layoutMain = new LinearLayout(context);
		layoutMain.setOrientation(LinearLayout.HORIZONTAL);
		layoutMain.setPadding(Utils.getRealPixel_720P(24), Utils.getRealPixel_720P(17),
				Utils.getRealPixel_720P(22), Utils.getRealPixel_720P(13));
		layoutMain.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(layoutMain, relParams);

		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(-2, -2);
		imgParams.rightMargin = Utils.getRealPixel_720P(21);
		imgParams.topMargin = Utils.getRealPixel_720P(9);
		mImgIndicatorLeft = new ImageView(context);
		mImgIndicatorLeft.setImageResource(R.drawable.camera_layout_component_puzzle_btn_arrow_left);
		layoutMain.addView(mImgIndicatorLeft, imgParams);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
		// Weight 1 gives the scroll view whatever width is left between the arrows and the button.
		p.weight = 1;
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setHorizontalFadingEdgeEnabled(false);
		mScrollView.setOnClickListener(null);
		layoutMain.addView(mScrollView, p);
		p = new LinearLayout.LayoutParams(-1, -2);
		p.bottomMargin = Utils.getRealPixel_720P(5);
		mLayoutThumbGroup = new LinearLayout(context);
		mLayoutThumbGroup.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutThumbGroup.setOnClickListener(null);
		mScrollView.addView(mLayoutThumbGroup, p);


		p = new LinearLayout.LayoutParams(-2, -2);
		p.rightMargin = Utils.getRealPixel_720P(40);
		p.leftMargin = Utils.getRealPixel_720P(5);
		p.topMargin = Utils.getRealPixel_720P(9);
		mImgIndicatorRight = new ImageView(context);
		mImgIndicatorRight.setImageResource(R.drawable.camera_layout_component_puzzle_btn_arrow_right);
		layoutMain.addView(mImgIndicatorRight, p);

		p = new LinearLayout.LayoutParams(-2, -2);
		p.topMargin = Utils.getRealPixel_720P(9);
		mBtnPuzzle = new ImageButton(context);
		mBtnPuzzle.setButtonImage(R.drawable.camera_layout_component_puzzle_btn_puzzle,
				R.drawable.camera_layout_component_puzzle_btn_puzzle_hover);
		mBtnPuzzle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puzzling needs at least two loaded images; with zero or one, a toast is shown
				// instead, and startPuzzle is called with no null check on the listener.
				if (mPuzzleArray.size() > 1) {
					mOnPuzzleListener.startPuzzle();
				} else {
					Toast mToast = Toast.makeText(getContext().getApplicationContext(),
							"至少需要两张图片", Toast.LENGTH_SHORT);
					int[] location = new int[2];
					View view = mToast.getView();
					// The toast view is measured before it is shown so its height is known. Its
					// top is then placed that height plus the 720p-scaled 18 px above the button's
					// top. For example, a button top at 1200 with a toast 60 high and a gap of 18
					// gives 1122.
					CameraLayout.measureView(view);
					int textHeight = view.getMeasuredHeight();
					mBtnPuzzle.getLocationOnScreen(location);
					mToast.setGravity(Gravity.TOP, 0, location[1] - textHeight - Utils.getRealPixel_720P(18));
					mToast.show();
				}

			}
		});
		layoutMain.addView(mBtnPuzzle, p);

		// All eight slots are created here, and a removal appends one replacement, so the strip
		// keeps eight children.
		for (int i = 0; i < 8; i++) {
			p = new LinearLayout.LayoutParams(-1, -2);
			PuzzleThumb oneThumb = new PuzzleThumb(context,
					mOnInnerItemListener);
			oneThumb.setText(i, mPuzzleTumbBgList.get(i));
			mLayoutThumbGroup.addView(oneThumb, p);
		}
		// Applied to the scroll view so it does not show the overscroll effect at its ends.
		disableOverscroll(mScrollView);
	}

	@SuppressWarnings("unchecked")
	public static void disableOverscroll(View view) {
		if (getAndroidSDKVersion() >= 9) {
			Class viewClass = view.getClass();
			try {
				Method meth = viewClass.getMethod("setOverScrollMode", new Class[]{Integer.TYPE});
				Field field = viewClass.getField("OVER_SCROLL_NEVER");
				int never = (Integer) field.get(view);
				meth.invoke(view, new Object[]{never});
			} catch (Exception localException) {
			}
		}

	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers change this view's state.
	 */
	public List<String> getPuzzleArray() {
		return mPuzzleArray;
	}

	public int getPuzzleSize() {
		return mPuzzleArray != null ? mPuzzleArray.size() : 0;
	}


	/**
	 * Fills the first slot whose URL is empty; when all slots are filled, the URL is dropped and
	 * addNums is left unchanged. initThumb sets the URL at once, so back-to-back calls fill
	 * successive slots even before any load has finished.
	 */
	public void addOneItem(String thumbUrl) {
		for (int i = 0; i < mLayoutThumbGroup.getChildCount(); i++) {
			PuzzleThumb oneThumb = (PuzzleThumb) mLayoutThumbGroup
					.getChildAt(i);
			if (oneThumb.isEmpty()) {
				addNums = addNums + 1;
				oneThumb.initThumb(thumbUrl);
				mHandler.post(scrollRun);
				break;
			}
		}
	}

	/**
	 * Runs initPuzzleDelayed 100 ms later on this view's handler, not immediately.
	 */
	public void initPuzzle(final List<String> puzzleArray){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initPuzzleDelayed(puzzleArray);
			}
		},100);
	}

	/**
	 * Only the first eight URLs are used. The addOneItem calls run in one main-thread pass, and
	 * the decrements are posted to the same thread, so addNums cannot reach zero until the whole
	 * batch is queued. For example, ten URLs give one onAddStart, eight loads, and onAddFinish
	 * after the eighth completes.
	 */
	public void initPuzzleDelayed(List<String> puzzleArray) {
		if (null != puzzleArray) {
			if (puzzleArray.size() > 0 && null != mOnPuzzleListener){
				mOnPuzzleListener.onAddStart();
			}
			for (int i = 0; i < puzzleArray.size(); i++) {
				if (i < 8) {
					addOneItem(puzzleArray.get(i));
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Renumbers every slot from its current child index, because a removal shifts later slots
	 * left. It then counts the filled slots and scrolls so the last one sits near the middle of
	 * the view. In 720p-scaled px the offset is (count-1)*117 - 373/2. At scale 1 with five filled
	 * this is 4*117 - 186 = 282; with one filled it is negative and clamped to 0.
	 */
	private Runnable scrollRun = new Runnable() {
		@Override
		public void run() {
			int count = 0;
			for (int i = 0; i < mLayoutThumbGroup.getChildCount(); i++) {
				PuzzleThumb oneView = (PuzzleThumb) mLayoutThumbGroup.getChildAt(i);
				oneView.setText(i, mPuzzleTumbBgList.get(i));
				if (!oneView.isEmpty()) {
					count++;
				}
			}
			int fullWidth = (count - 1) * Utils.getRealPixel_720P(117) - Utils.getRealPixel_720P(373) / 2;
			mScrollView.scrollTo(fullWidth < 0 ? 0 : fullWidth, 0);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) { //防穿透
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * addOne and removeOne report changes to mPuzzleArray; onAddStart and onAddFinish bracket a
	 * batch, and onAddFinish also fires after a single addOneItem when addNums drops back to zero.
	 */
	public interface OnPuzzleListener {
		public void onClickAdd(int cnt);

		public void removeOne(String url);

		public void addOne(String url);

		public void startPuzzle();

		public void onAddStart();

		public void onAddFinish();
	}
	private OnInnerItemListener mOnInnerItemListener = new OnInnerItemListener() {
		@Override
		public void onClickAdd() {
			// Passes the count of images loaded so far.
			mOnPuzzleListener.onClickAdd(getPuzzleSize());
		}

		@Override
		public void onClickRemove(int removePos, String url) {
			mLayoutThumbGroup.removeViewAt(removePos);
			mPuzzleArray.remove(url);
			mOnPuzzleListener.removeOne(url);
			PuzzleThumb oneThumb = new PuzzleThumb(mContext, mOnInnerItemListener);
			oneThumb.setImageNull();
			mLayoutThumbGroup.addView(oneThumb);
			mHandler.post(scrollRun);
		}
	};

	/**
	 * One slot. It counts as empty when mThumbUrl is null or empty. A click on the image only acts
	 * when the slot is empty, while the corner button removes a filled slot or asks for an add on
	 * an empty one.
	 */
	public class PuzzleThumb extends FrameLayout {
		private OnInnerItemListener mListener;
		/**
		 * Fixed ids that let the one click listener tell the thumbnail from the corner button;
		 * each slot has its own children, so repeating the ids across slots is harmless.
		 */
		private final static int ID_BTN_REMOVE = 1553;
		private final static int ID_BTN_THUMB = 1554;
		public String mThumbUrl;
		public TextView mTxtNum;
		public ImageView mImgThumb;
		public ImageButton mBtnClose;
		/**
		 * Zero-based index set by setText; a removal depends on it matching the child index.
		 */
		public int curPos;
		private View.OnClickListener mOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case ID_BTN_THUMB:
						if (isEmpty()) {
							mListener.onClickAdd();
						}
						break;
					case ID_BTN_REMOVE:
						if (!isEmpty()) {
							mListener.onClickRemove(curPos, mThumbUrl);
						} else {
							mListener.onClickAdd();
						}
						break;
				}
			}
		};

		private PuzzleThumb(Context context) {
			super(context);
			initThumb(context);
		}

		public PuzzleThumb(Context context, OnInnerItemListener xItemListener) {
			super(context);
			mListener = xItemListener;
			initThumb(context);
		}

		private void initThumb(Context context) {
			this.setPadding(0, 0,  Utils.getRealPixel_720P(10), 0);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
			p.gravity = Gravity.CENTER;
			mTxtNum = new TextView(context);
			mTxtNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			mTxtNum.setTextColor(Color.rgb(0x8b, 0x8b, 0x90));
			mTxtNum.getPaint().setFakeBoldText(true);
			// The number label starts hidden, though setText keeps its text current.
			mTxtNum.setVisibility(View.GONE);
			this.addView(mTxtNum, p);

            p = new FrameLayout.LayoutParams(-2, -2);
			FrameLayout layoutFold = new FrameLayout(context);
			// The top and right padding offset the thumbnail from the top-right corner, where the
			// corner button is placed.
			layoutFold.setPadding(0, Utils.getRealPixel_720P(17), Utils.getRealPixel_720P(17), 0);
			this.addView(layoutFold, p);

            p = new FrameLayout.LayoutParams(Utils.getRealPixel_720P(90),
					Utils.getRealPixel_720P(90));
			p.gravity = Gravity.CENTER;
			mImgThumb = new ImageView(context);
			mImgThumb.setOnClickListener(mOnclickListener);
			mImgThumb.setId(ID_BTN_THUMB);
			layoutFold.addView(mImgThumb, p);

            p = new FrameLayout.LayoutParams(-2, -2);
			p.gravity = Gravity.TOP | Gravity.RIGHT;
			mBtnClose = new ImageButton(context);
			mBtnClose.setButtonImage(R.drawable.camera_layout_component_puzzle_btn_addbtn,
					R.drawable.camera_layout_component_puzzle_btn_addbtn_hover);
			mBtnClose.setOnClickListener(mOnclickListener);
			mBtnClose.setId(ID_BTN_REMOVE);
			mBtnClose.setPadding(Utils.getRealPixel(10), Utils.getRealPixel(1), Utils.getRealPixel(1), Utils.getRealPixel(10));
			this.addView(mBtnClose, p);
		}

		/**
		 * Shows num as given, unlike setText, which adds one, and then clears the slot.
		 */
		public void setTextAndNull(int num) {
			mTxtNum.setText(String.valueOf(num));
			setImageNull();
		}

		public void setText(int txt, int resId) {
			curPos = txt;
			// The label is one-based, while curPos stays zero-based.
			mTxtNum.setText(String.valueOf(txt + 1));
			mImgThumb.setBackgroundResource(resId);
		}

		public void setImageBitmap(Bitmap pBitmap) {
			setImageDrawable(mImgThumb, pBitmap);
			// A loaded slot's corner button switches to the delete image.
			mBtnClose
					.setButtonImage(R.drawable.camera_layout_component_puzzle_btn_del,
							R.drawable.camera_layout_component_puzzle_btn_del_hover);
		}


		private void setImageDrawable(ImageView imageView, Bitmap bitmap) {
			if (bitmap != null) {
				// Fades from transparent to the bitmap over 300 ms; a null bitmap leaves the view
				// unchanged.
				TransitionDrawable td = new TransitionDrawable(new Drawable[]{
						new ColorDrawable(Color.TRANSPARENT),
						new BitmapDrawable(mContext.getResources(), bitmap)
				});
				imageView.setImageDrawable(td);
				td.startTransition(300);
			}
		}

		/**
		 * The URL is stored before the thread starts, so the slot stops counting as empty at once.
		 * The bitmap is cropped and processed to 90x90 (720p-scaled) off the main thread, then
		 * shown through the handler. The URL is recorded and reported only if the slot is still
		 * attached, so a slot removed mid-load is not recorded, while addNums is decremented in
		 * either case.
		 */
		public void initThumb(final String url) {
			mThumbUrl = url;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap b = FileUtils.cropBitmapThumb(mThumbUrl, Utils.getRealPixel_720P(90), Utils.getRealPixel_720P(90));
					final Bitmap bitmap = FileUtils.processImage(b, Utils.getRealPixel_720P(90), Utils.getRealPixel_720P(90));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
							if (getParent() != null) {
								mPuzzleArray.add(mThumbUrl);
								mOnPuzzleListener.addOne(mThumbUrl);
							}
							addNums = addNums - 1;
							if (addNums == 0 && null != mOnPuzzleListener) {
								mOnPuzzleListener.onAddFinish();
							}
						}
					});
				}
			}).start();
		}

		/**
		 * Clearing the URL makes isEmpty true, so addOneItem can reuse this slot.
		 */
		public void setImageNull() {
			mThumbUrl = null;
			mImgThumb.setImageBitmap(null);
			mBtnClose
					.setButtonImage(R.drawable.camera_layout_component_puzzle_btn_addbtn,
							R.drawable.camera_layout_component_puzzle_btn_addbtn_hover);
		}

		public boolean isEmpty() {
			return TextUtils.isEmpty(mThumbUrl);
		}
	}

}
