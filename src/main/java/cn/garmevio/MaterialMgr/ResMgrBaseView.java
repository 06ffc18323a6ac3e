/*
 * A paged grid for picking resources: it builds thumbnail cells once its item container first gets
 * a height, then shows one page of cells at a time, with dot indicators, swipe paging and a slide
 * animation. Two modes share the grid. The download page fills mResources from a ResDownloader and
 * requests thumbnails page by page. The manage page fills it from subclass-supplied local
 * resources and decodes their thumbnail files directly. Selection lives in each ResBase's selected
 * flag, which the cells mirror, and downloader listeners are attached only while the window is
 * visible.
 */
package cn.garmevio.MaterialMgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import my.zaldeZo.ImageButton;
import my.zaldeZo.PLog;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public abstract class ResMgrBaseView extends RelativeLayout implements IDownloadPage
{
	/**
	 * Builds the grid lazily in onSizeChanged, because the number of rows and columns depends on
	 * the container's measured size.
	 */
	private class ItemContainer extends RelativeLayout
	{

		public ItemContainer(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}

		public ItemContainer(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public ItemContainer(Context context)
		{
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			PLog.out("onSizeChanged");
			// Runs only once, while items is still null and the height is positive, so later
			// resizes keep the first row and column counts.
			if(items == null && h > 0)
			{
				Context context = getContext();

				int top = 0;

				// Rows may use only 92% of the height, which leaves room underneath for the page
				// dots.
				int orgh = (int)(h * 0.92);

				// Cell pitch includes one gap. If itemW is 135 px and itemH is 140 px, a 440x500
				// container gives orgh 460, 3 rows, 3 columns and 9 cells.
				int itemW = Utils.getRealPixel(mItemWidth + mSpace);
				int itemH = Utils.getRealPixel(mItemHeight + mSpace);

				int rowNumber = orgh / itemH;// 行
				int colNumber = w / itemW;// 列
				int itemCount = rowNumber * colNumber;

				// Centers the leftover width, adding back one gap because the last column has none
				// after it. With the numbers above: (440 - 405 + 25) / 2 = 30 px before the first
				// column.
				int offsetx = (w - colNumber * itemW + Utils.getRealPixel(mSpace)) / 2;

				//item holder起始位置
				int holderTop = top + (orgh - (rowNumber * itemH)) / 2;

				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, rowNumber * itemH);
				params.topMargin = holderTop;
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mItemHolder = new LinearLayout(context);
				mItemHolder.setOrientation(LinearLayout.VERTICAL);
				addView(mItemHolder, params);
				// Id 150 lets the slide view and the dots row align to this holder through
				// relative rules.
				mItemHolder.setId(150);

				//用来做翻页动画
				params = new LayoutParams(LayoutParams.FILL_PARENT, rowNumber * itemH);
				// The slide view covers the holder exactly, so the page snapshot from doAnimation
				// sits over the old page.
				params.addRule(RelativeLayout.ALIGN_TOP, 150);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, 150);
				mSlideView = new ImageView(context);
				addView(mSlideView, params);
				mSlideView.setVisibility(View.GONE);

				//页面指示
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.BELOW, 150);
				params.topMargin = (int)(rowNumber * itemH * 0.01);
				mDotsHolder = new LinearLayout(context);
				mDotsHolder.setOrientation(LinearLayout.HORIZONTAL);
				addView(mDotsHolder, params);

				items = new ResThumbItem[itemCount];
				mItemHolder.removeAllViews();
				// The index only advances through ++i inside setId, so each outer pass adds one
				// row of colNumber cells and the ids run from 1 to itemCount. Cells start
				// invisible until content is filled in.
				for(int i = 0; i < items.length; )
				{
					LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.getRealPixel(mItemHeight));
					// Only rows after the first get a top gap.
					if(i > 0)
					{
						fparams.topMargin = Utils.getRealPixel(mSpace);
					}
					fparams.weight = 1;
					LinearLayout line = new LinearLayout(context);
					line.setOrientation(LinearLayout.HORIZONTAL);
					mItemHolder.addView(line, fparams);
					for(int j = 0; j < colNumber; j++)
					{
						fparams = new LinearLayout.LayoutParams(Utils.getRealPixel(mItemWidth), Utils.getRealPixel(mItemHeight));
						if(j > 0)
						{
							fparams.leftMargin = Utils.getRealPixel(mSpace);
						}
						else
						{
							fparams.leftMargin = offsetx;
						}
						items[i] = new ResThumbItem(context);
						line.addView(items[i], fparams);
						items[i].setId(++i);
						items[i - 1].setVisibility(View.INVISIBLE);
						items[i - 1].setOnClickListener(mItemClickListener);
					}
				}

				//item初始化完成
				if(mInitializeListener != null)
				{
					mInitializeListener.run();
					mInitializeListener = null;
				}
			}
		}

	}

	private ItemContainer mItemContainer;
	/**
	 * The fixed cells of one page, null until the first sized layout; items.length is the page
	 * size used in every page and offset calculation.
	 */
	private ResThumbItem[] items = null;
	private LinearLayout mItemHolder;
	private ImageView mSlideView;
	/**
	 * Swipe tracking: set on touch down, cleared after one page change, so a single drag turns at
	 * most one page.
	 */
	private boolean mDown;
	private int mOx;

	private ImageButton mBtnPrev;
	private ImageButton mBtnNext;
	private ImageView[] mDots;
	private LinearLayout mDotsHolder;

	private ImageButton mBtnSelAll;
	private ImageButton mBtnDownload;
	private ImageButton mBtnDelete;
	private TextView mTxTip;

	private TextView mTxInfo;
	private String mInfoDownload;//看要不要提示“已经全下载完了”
	private String mInfoManager;// 看要不要提示“还没有已下载的”
	private ProgressBar mProgressBar;

	private ResDownloader mResDownloader;
	private OnOkListener mOkListener;

	/**
	 * The full list for the current mode; page p shows entries from index p * items.length.
	 */
	private ResBase[] mResources = null;
	/**
	 * Zero-based page index; the paging code keeps mStart equal to current * items.length.
	 */
	private int current = 0;
	private int mStart = 0;
	/**
	 * Page count, computed as ceil(mResources.length / items.length).
	 */
	private int mPages = 0;
	/**
	 * While true, an arriving download list is dropped; checkUpdate resets it to false.
	 */
	private boolean mCancel = false;
	private boolean mManagePage = false;
	/**
	 * Decides whether the progress bar shows when switching back to the download page; it is set
	 * by a thumbnail arriving or by an empty or failed list.
	 */
	private boolean mLoaded = false;//是否已正确获取下载列表

	/**
	 * Sizes pass through Utils.getRealPixel and are read only when the grid is built.
	 */
	private int mItemWidth = 110;//不包括space
	private int mItemHeight = 115;
	private int mSpace = 25;

	private int[] mFilter;
	private Runnable mInitializeListener;//item初始化完成后执行

	public ResMgrBaseView(Context context, ResDownloader resDownloader)
	{
		super(context);
		mResDownloader = resDownloader;
		initialize(context);
	}

	/**
	 * Builds the bottom bar, a centered progress bar, the button row, the item container and the
	 * text views; the numeric ids link the relative layout rules.
	 */
	public void initialize(Context context)
	{
		setBackgroundColor(0xffEDEDE9);
		LayoutParams params;

		//bottom bar
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout bottomBar = new RelativeLayout(context);
		bottomBar.setBackgroundResource(R.drawable.framework_bottom_bar_bk_out);
		addView(bottomBar, params);
		bottomBar.setId(22);

		params = new LayoutParams(Utils.getRealPixel(80), Utils.getRealPixel(80));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, params);

		//选择器
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, Utils.getRealPixel_720P(122));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout buttonHolder = new RelativeLayout(context);
		addView(buttonHolder, params);
		buttonHolder.setId(154);

		Bitmap bmpNormal, bmpPress;

		//全选
		params = new LayoutParams(Utils.getRealPixel2_720P(310), Utils.getRealPixel2_720P(122));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnSelAll = new ImageButton(context);
		buttonHolder.addView(mBtnSelAll, params);
		bmpNormal = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_selectall);
		bmpPress = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_selectall_over);
		mBtnSelAll.setButtonImage(bmpNormal, bmpPress);
		mBtnSelAll.setOnClickListener(mClickListener);
		mBtnSelAll.setId(155);

		//下载
		params = new LayoutParams(Utils.getRealPixel2_720P(310), Utils.getRealPixel2_720P(122));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, 155);
		params.leftMargin = Utils.getRealPixel2_720P(30);
		mBtnDownload = new ImageButton(context);
		buttonHolder.addView(mBtnDownload, params);
		bmpNormal = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_download);
		bmpPress = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_download_over);
		mBtnDownload.setButtonImage(bmpNormal, bmpPress);
		mBtnDownload.setOnClickListener(mClickListener);
		mBtnDownload.setId(156);

		//删除
		params = new LayoutParams(Utils.getRealPixel2_720P(310), Utils.getRealPixel2_720P(122));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, 155);
		params.leftMargin = Utils.getRealPixel2_720P(30);
		mBtnDelete = new ImageButton(context);
		buttonHolder.addView(mBtnDelete, params);
		bmpNormal = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_deletebtn);
		bmpPress = BitmapFactory.decodeResource(getResources(), R.drawable.frameupdate_deletebtn_over);
		mBtnDelete.setButtonImage(bmpNormal, bmpPress);
		mBtnDelete.setOnClickListener(mClickListener);
		mBtnDelete.setVisibility(View.GONE);
		mBtnDelete.setId(157);

		//item	
		params = new LayoutParams(Utils.getRealPixel2(440), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, 154);
		params.topMargin = Utils.getRealPixel(12);
		params.bottomMargin = Utils.getRealPixel(6);
		mItemContainer = new ItemContainer(context);
		addView(mItemContainer, params);
		mItemContainer.setClickable(true);
		mItemContainer.setId(159);

		//提示
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mTxTip = new TextView(context);
		addView(mTxTip, params);
		mTxTip.setVisibility(View.GONE);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.topMargin = Utils.getRealPixel(150);
		mTxInfo = new TextView(context);
		mTxInfo.setTextColor(0xff32bea0);
		mTxInfo.setTextSize(Utils.getRealPixel(17));
		addView(mTxInfo, params);
		mTxInfo.setVisibility(View.GONE);
	}

	public void setOnOkListener(OnOkListener l)
	{
		mOkListener = l;
	}

	/**
	 * Listeners are registered only while the window is visible, so downloader callbacks update
	 * this view only while it is shown.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		if(visibility == View.VISIBLE)
		{
			mResDownloader.addDownloadListener(mDownloadRunnable);
			mResDownloader.setDownThumbListener(mDownThumbListener);
			mResDownloader.setGetDownloadListListener(mGetUpdateListener);
		}
		else
		{
			mResDownloader.removeDownloadListener(mDownloadRunnable);
			mResDownloader.setDownThumbListener(null);
			mResDownloader.setGetDownloadListListener(null);
		}
	}

	/**
	 * A horizontal move of more than 20 px from the down point turns one page: right goes back,
	 * left goes forward. The event is still dispatched to the children, so cell clicks keep
	 * working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		PLog.out("dispatchTouchEvent:" + ev.getAction());
		int action = ev.getAction();
		int x = (int)ev.getX();
		if(action == MotionEvent.ACTION_DOWN)
		{
			mDown = true;
			mOx = x;
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			if(mDown)
			{
				int offset = x - mOx;
				if(offset > 20)
				{
					//prev page
					prev();
					mDown = false;
				}
				else if(offset < -20)
				{
					//next page
					next();
					mDown = false;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Takes the snapshot before current changes, so it shows the old page. With 9 cells and 20
	 * entries, going from page 2 to page 1 gives start 9 and end 18. The download page requests
	 * thumbnails, and the cells reappear as they arrive; the manage page refills the cells at
	 * once.
	 */
	private void prev()
	{
		if(mResources != null && current > 0)
		{
			doAnimation(false);
			current -= 1;
			int start = current * items.length;
			int end = start + items.length;
			if(end > mResources.length)
			{
				end = mResources.length;
			}
			mStart = start;

			if(!mManagePage)
			{
				downloadThumb(start, end);
				updateDots();
			}
			else
			{
				updateItems();
				updateDots();
			}
		}
	}

	/**
	 * Mirrors prev. The end is clipped on the last page: with 9 cells and 20 entries, page 2 gives
	 * start 18 and end 27, clipped to 20.
	 */
	private void next()
	{
		if(mResources != null && current < mPages - 1)
		{
			doAnimation(true);
			current += 1;
			int start = current * items.length;
			int end = start + items.length;
			if(end > mResources.length)
			{
				end = mResources.length;
			}
			mStart = start;

			if(!mManagePage)
			{
				downloadThumb(start, end);
				updateDots();
			}
			else
			{
				updateItems();
				updateDots();
			}
		}
	}

	/**
	 * Draws the holder into a bitmap shown on mSlideView. The snapshot then slides out by the full
	 * width while the holder slides in from the opposite side, both over 500 ms with deceleration.
	 * For next, dir is 1: the snapshot moves to -w and the new page comes from +w. Nothing is
	 * animated before the holder has a size.
	 */
	private void doAnimation(boolean next)
	{
		//截图
		View v = mItemHolder;
		int w = v.getWidth(), h = v.getHeight();
		if(w > 0 && h > 0)
		{
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bmp));

			mSlideView.setImageBitmap(bmp);
			mSlideView.setVisibility(View.VISIBLE);

			//做动画
			int dir = 1;
			if(!next)
			{
				dir = -1;
			}

			AnimationSet animSet;
			Animation anim;

			//slide
			animSet = new AnimationSet(false);
			anim = new TranslateAnimation(0, 0 - w * dir, 0, 0);
			anim.setDuration(500);
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
			animSet.addAnimation(anim);
			mSlideView.startAnimation(animSet);


			//new item
			animSet = new AnimationSet(false);
			anim = new TranslateAnimation(w * dir, 0, 0, 0);
			anim.setDuration(500);
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator));
			animSet.addAnimation(anim);
			animSet.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hides the snapshot once the new page is in place, so it doesn't cover the
					// cells.
					mSlideView.setVisibility(View.GONE);
				}
			});
			v.startAnimation(animSet);
		}
	}

	/**
	 * The new values take effect only if set before the grid is built, because onSizeChanged reads
	 * them only while items is null.
	 */
	public void setItemSize(int w, int h)
	{
		mItemWidth = w;
		mItemHeight = h;
	}

	public void setSpace(int space)
	{
		mSpace = space;
	}

	/**
	 * Stores the filter, which the manage page also uses, and resets the load state. If the grid
	 * isn't built yet, the list request waits in mInitializeListener.
	 */
	public void checkUpdate(int[] filter)
	{
		mFilter = filter;
		mLoaded = false;
		mCancel = false;
		if(items == null)
		{
			mInitializeListener = new Runnable()
			{
				@Override
				public void run()
				{
					mResDownloader.getDownloadList(mFilter);
				}
			};
		}
		else
		{
			mResDownloader.getDownloadList(mFilter);
		}
	}

	/**
	 * Does nothing if the mode is unchanged. It needs the grid to exist, since clearItem and the
	 * page counts read items. Both branches reset paging to page 0 and swap which action button
	 * shows.
	 */
	@Override
	public void setPage(boolean managePage)
	{
		if(mManagePage != managePage)
		{
			mManagePage = managePage;
			if(managePage)
			{
				current = 0;
				mStart = 0;
				mPages = 0;
				clearItem();

				ResBase[] local = getLocalResources(mFilter);
				if(local != null)
				{
					int img = 0;
					int count = local.length;

					// The first pass resets the status of every local entry and counts the kept
					// ones (restype 1 and available) to size the array; the second pass copies
					// them in order and clears their selection.
					for(int i = 0; i < count; i++)
					{
						local[i].status = 0;
						if(local[i].restype == 1)
						{
							if(local[i].isAvailable())
							{
								img++;
							}
						}
					}

					int index = 0;
					mResources = new ResBase[img];

					for(int i = 0; i < count; i++)
					{
						if(local[i].restype == 1)
						{
							if(local[i].isAvailable())
							{
								mResources[index] = local[i];
								mResources[index].selected = false;
								index++;
							}
						}
					}

					// An empty string still makes mTxInfo visible below, because only null hides
					// it.
					if(img == 0)
					{
						mInfoManager = "(还没有已下载的)";
					}
					else
					{
						mInfoManager = "";
					}

					//填充item
					int pages = (int)Math.ceil(mResources.length / (double)items.length);
					mPages = pages;
					updateItems();
				}

				updateDots();
				if(mProgressBar.getVisibility() != View.GONE)
				{
					mProgressBar.setVisibility(View.GONE);
				}
				if(mInfoManager != null)
				{
					mTxInfo.setVisibility(View.VISIBLE);
					mTxInfo.setText(mInfoManager);
				}
				else
				{
					mTxInfo.setVisibility(View.GONE);
				}
				mBtnDownload.setVisibility(View.GONE);
				mBtnDelete.setVisibility(View.VISIBLE);
			}
			else
			{
				clearItem();
				mPages = 0;
				current = 0;
				mStart = 0;
				// Uses the downloader's already fetched list; if it is null or empty, the no-more
				// text is shown. The progress bar stays up until a callback sets mLoaded.
				mResources = mResDownloader.getDownloadListFast();
				if(mResources != null && mResources.length > 0)
				{
					int pages = (int)Math.ceil(mResources.length / (double)items.length);
					mPages = pages;
					downloadThumb(0, items.length);
					mInfoDownload = "";
				}
				else
				{
					mInfoDownload = "(已经没有了，全部都下载完了哦)";
				}
				updateDots();
				if(!mLoaded)
				{
					mProgressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					mProgressBar.setVisibility(View.GONE);
				}
				if(mInfoDownload != null)
				{
					mTxInfo.setVisibility(View.VISIBLE);
					mTxInfo.setText(mInfoDownload);
				}
				else
				{
					mTxInfo.setVisibility(View.GONE);
				}
				mBtnDelete.setVisibility(View.GONE);
				mBtnDownload.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Blanks and hides every cell without touching mResources.
	 */
	private void clearItem()
	{
		for(int i = 0; i < items.length; i++)
		{
			items[i].setTitile("");
			items[i].setImageBitmap(null);
			items[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only statuses 0 and 4 can be selected; select-all uses this check, and the item click
	 * handler checks the same two values.
	 */
	private boolean canSel(ResBase info)
	{
		if(info.status == 0 || info.status == 4)
		{
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds one dot per page, white for the current page and gray for the rest; with one page
	 * or none there are no dots. It also clamps current to the last page, but leaves mStart
	 * unchanged.
	 */
	private void updateDots()
	{
		mDotsHolder.removeAllViews();
		if(mPages <= 1)
		{
			return;
		}

		if(current >= mPages)
		{
			current = mPages - 1;
		}

		mDots = new ImageView[mPages];
		for(int i = 0; i < mPages; i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getRealPixel(24), Utils.getRealPixel(13));
			mDots[i] = new ImageView(getContext());
			mDots[i].setScaleType(ImageView.ScaleType.CENTER);
			if(i != current)
			{
				mDots[i].setImageResource(R.drawable.frameupdate_dot_gray);
			}
			else
			{
				mDots[i].setImageResource(R.drawable.frameupdate_dot_white);
			}
			mDotsHolder.addView(mDots[i], params);
		}
	}

	/**
	 * Fills cells from mStart, decoding each thumbnail from the path in res.thumb; cells past the
	 * end of the list stay hidden.
	 */
	private void updateItems()
	{
		clearItem();
		//填写换页后的信息
		for(int i = mStart, index = 0; i < mResources.length && index < items.length; i++, index++)
		{
			ResBase res = mResources[i];
			items[index].setTitile(res.name);
			items[index].setChecked(res.selected);
			items[index].setImageBitmap(BitmapFactory.decodeFile((String)res.thumb));
			items[index].setVisibility(View.VISIBLE);
			items[index].setStatus(res.status);
			if(res.status == 2)
			{
				items[index].setProgress(res.progress);
			}
		}
	}

	/**
	 * Refreshes only the status and progress of the cells on the current page; the download
	 * callbacks rely on this.
	 */
	private void updateStatus()
	{
		if(mResources != null)
		{
			for(int i = mStart, index = 0; i < mResources.length && index < items.length; i++, index++)
			{
				ResBase res = mResources[i];
				items[index].setStatus(res.status);
				if(res.status == 2)
				{
					items[index].setProgress(res.progress);
				}
			}
		}
	}

	/**
	 * Hides the cells and copies their check marks, then asks the downloader for end - begin
	 * thumbnails starting at begin. The cells become visible in mDownThumbListener. The begin + i
	 * guard stops the last page from reading past the list.
	 */
	private void downloadThumb(int begin, int end)
	{
		if(mResources != null)
		{
			for(int i = 0; i < items.length; i++)
			{
				items[i].setVisibility(View.INVISIBLE);
				if(begin + i < mResources.length)
				{
					items[i].setChecked(mResources[begin + i].selected);
				}
			}
			mResDownloader.downloadThumb(mResources, begin, end - begin);
		}
	}

	/**
	 * Subclass hooks: getLocalResources feeds the manage page, delRes removes one entry by id and
	 * saveRes runs once after a delete batch.
	 */
	protected abstract int getNumber(int[] filter);

	protected abstract ResBase[] getLocalResources(int[] filter);

	protected abstract void saveRes();

	protected abstract void delRes(int id);

	//-------------------------------------------------------------------------------------
	private View.OnClickListener mItemClickListener = new View.OnClickListener()
	{
		// Maps the tapped cell to current * items.length + i and stores its new check state.
		// Entries whose status isn't 0 or 4 are unchecked again.
		@Override
		public void onClick(View v)
		{
			if(mResources != null)
			{
				ResThumbItem item = (ResThumbItem)v;
				item.setChecked(!item.isChecked());

				for(int i = 0; i < items.length; i++)
				{
					if(item == items[i])
					{
						int index = current * items.length + i;
						if(index < mResources.length && index >= 0)
						{
							mResources[index].selected = item.isChecked();
							if(mResources[index].status != 0 && mResources[index].status != 4)
							{
								mResources[index].selected = false;
								item.setChecked(false);
							}
						}
					}
				}
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		// Dispatches on the identity of the clicked button.
		@Override
		public void onClick(View v)
		{
			// Collects the selected entries in list order, clears their flags, hands them to the
			// downloader and refreshes the visible statuses. The OK listener is called even when
			// nothing was selected.
			if(v == mBtnDownload)
			{
				//下载资源
				if(mResources != null)
				{
					int count = 0;
					//找到要下载的个数
					for(int i = 0; i < mResources.length; i++)
					{
						if(mResources[i].selected)
						{
							count++;
						}
					}
					//有要下载的资源
					if(count > 0)
					{
						ResBase[] infos = new ResBase[count];
						for(int i = 0, index = 0; i < mResources.length; i++)
						{
							if(mResources[i].selected)
							{
								infos[index++] = mResources[i];
								mResources[i].selected = false;
							}
						}
						mResDownloader.downloadResources(infos);
						//for 下载后状态改变
						updateStatus();
					}
				}

				//点击确定按钮
				if(mOkListener != null)
				{
					mOkListener.onOk();
				}
			}
			else if(v == mBtnDelete)
			{
				// Keeps the unselected entries and passes each selected id to delRes, then calls
				// saveRes once. Example: 10 entries and 9 cells, deleting 2 while on the second
				// page, leaves 8 entries on 1 page, so current clamps to 0 and mStart to 0.
				int count = 0;
				if(mResources != null)
				{
					for(int i = 0; i < mResources.length; i++)
					{
						if(mResources[i].selected)
						{
							count++;
						}
					}
				}

				if(count != 0)
				{
					ArrayList<ResBase> resources = new ArrayList<ResBase>();
					for(int i = 0; i < mResources.length; i++)
					{
						if(!mResources[i].selected)
						{
							resources.add(mResources[i]);
						}
						else
						{
							delRes(mResources[i].id);
							mResources[i].selected = false;
						}
					}
					saveRes();
					mResources = resources.toArray(new ResBase[resources.size()]);
					int pages = (int)Math.ceil(mResources.length / (double)items.length);
					mPages = pages;
					if(current >= mPages)
					{
						// With no entries left, mPages is 0 and current stays at 0 rather than -1.
						current = mPages > 0 ? mPages - 1 : 0;
					}
					mStart = current * items.length;
					updateItems();
					updateDots();
				}
				else
				{
					Utils.msgBox(getContext(), "还没有选择要删除的");
				}
			}
			else if(v == mBtnPrev)
			{
				// Same paging as prev(), but without the slide animation.
				if(mResources != null && current > 0)
				{
					current -= 1;
					int start = current * items.length;
					int end = start + items.length;
					if(end > mResources.length)
					{
						end = mResources.length;
					}
					mStart = start;

					if(!mManagePage)
					{
						downloadThumb(start, end);
						updateDots();
					}
					else
					{
						updateItems();
						updateDots();
					}
				}
			}
			else if(v == mBtnNext)
			{
				// Same paging as next(), but without the slide animation.
				if(mResources != null && current < mPages - 1)
				{
					current += 1;
					int start = current * items.length;
					int end = start + items.length;
					if(end > mResources.length)
					{
						end = mResources.length;
					}
					mStart = start;

					if(!mManagePage)
					{
						downloadThumb(start, end);
						updateDots();
					}
					else
					{
						updateItems();
						updateDots();
					}
				}
			}
			else if(v == mBtnSelAll)
			{
				// Counts the cells on this page that are already selected or can't be selected. If
				// that count is below the number of filled cells, every selectable entry is
				// selected; otherwise they are all cleared.
				if(mResources != null)
				{
					//找到选中的个数
					int selCount = 0, itemSel = 0;
					for(int i = 0; i < items.length; i++)
					{
						ResThumbItem item = items[i];
						int index = current * items.length + i;
						if(index < mResources.length && index >= 0)
						{
							if(mResources[index].selected || !canSel(mResources[index]))
							{
								selCount++;
							}
						}
					}

					// Filled cells on this page: a full page, or the remainder on a short last
					// page. For example, 20 entries and 9 cells on page 2: 27 > 20, so 20 % 9 = 2.
					itemSel = items.length;
					if((current + 1) * items.length > mResources.length)
					{
						itemSel = mResources.length % items.length;
					}

					for(int i = 0; i < items.length; i++)
					{
						ResThumbItem item = items[i];
						int index = current * items.length + i;
						if(index < mResources.length && index >= 0)
						{
							boolean selall = selCount < itemSel ? true : false;
							if(canSel(mResources[index]))
							{
								mResources[index].selected = selall;
								item.setChecked(selall);
							}
						}
					}
				}
			}
		}
	};

	private ResDownloader.OnDownThumbListener mDownThumbListener = new ResDownloader.OnDownThumbListener()
	{

		// Converts the list index to a cell index through mStart, so thumbnails for other pages
		// are ignored. Cells change only on the download page, and the first thumbnail to arrive
		// hides the progress bar.
		@Override
		public void onDownload(boolean completed, ResBase base, int index)
		{
			if(completed)
			{
				mLoaded = true;
				if(!mManagePage)
				{
					if(items == null)
						return;

					//填写item信息
					index = index - mStart;
					if(index >= 0 && index < items.length)
					{
						items[index].setTitile(base.name);
						items[index].setImageBitmap(BitmapFactory.decodeFile((String)base.thumb));
						items[index].setVisibility(View.VISIBLE);
						items[index].setStatus(base.status);
						if(base.status == 2)
						{
							items[index].setProgress(base.progress);
						}
					}
					if(mProgressBar.getVisibility() != View.GONE)
					{
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}
		}

	};

	private ResDownloader.OnGetDownloadListListener mGetUpdateListener = new ResDownloader.OnGetDownloadListListener()
	{
		@Override
		public void onGetDownloadList(ResBase[] resources)
		{
			Activity ac = PocoCamera.main;
			if(ac == null || ac.isFinishing() || mCancel)
			{
				return;
			}

			if(resources != null && resources.length > 0)
			{
				if(!mManagePage)
				{
					int pages = (int)Math.ceil(resources.length / (double)items.length);
					mPages = pages;
					mResources = resources;
					current = 0;
					mStart = 0;
					mInfoDownload = "";
					mTxInfo.setText(mInfoDownload);
					updateDots();
					downloadThumb(0, items.length);
				}
			}
			else
			{
				if(mProgressBar.getVisibility() != View.GONE)
				{
					mProgressBar.setVisibility(View.GONE);
				}
				mLoaded = true;
				String tip;
				if(resources == null)
				{
					tip = "检查更新失败,请重试";
					mInfoDownload = "(检查更新失败,请重试)";
				}
				else
				{
					tip = "没有可下载的素材!";
					mInfoDownload = "(已经没有了，全部都下载完了哦)";
				}
				mTxInfo.setVisibility(View.VISIBLE);
				mTxInfo.setText(mInfoDownload);
				Utils.msgBox(getContext(), tip);
			}
		}
	};

	private ResDownloader.OnDownloadListener mDownloadRunnable = new ResDownloader.OnDownloadListener()
	{

		// Each download callback refreshes the whole visible page from the status and progress
		// fields of the entries.
		@Override
		public void onDownloadBegin(ResBase base)
		{
			updateStatus();
		}

		@Override
		public void onDownloadProgress(ResBase base, int total, int progress)
		{
			updateStatus();
		}

		@Override
		public void onDownloadedOne(ResBase base)
		{
			updateStatus();
		}

		@Override
		public void onDownloadComplete(ResBase[] bases, int code)
		{
			updateStatus();
		}

	};

	/**
	 * Called by the download button after any selected entries have been handed to the downloader.
	 */
	public static interface OnOkListener
	{
		void onOk();
	}
}
