/*
 * Builds a material-center screen: a caption bar with back and manage buttons sits above a
 * scrolling list of four category rows. Each row shows a thumbnail and a badge with the category's
 * available-item count. Tapping a row hides the list and puts that category's manager view into a
 * shared container below the caption bar. The manage button then switches that view into its
 * downloaded-items mode. State lives in mDownloadPage, mInDownloadPage and the visibility of
 * mMgrBtn, and onBack walks these back one level per call, refreshing the badge counts when it
 * returns to the list.
 */
package cn.garmevio.MaterialMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.BackgroundUpdate.BackgroundMgrView;
import cn.garmevio.CardUpdate.CardMgrView;
import cn.garmevio.TemplateUpdate.HaiBaoMgrView;
import cn.garmevio.puzzles.PolygonTemplateResource;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.FrameUpdate.FrameMgrView;
import my.zaldeZo.BackgroundInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * Root view with three children: the caption bar, the list scroll view and the download container,
 * the last two stacked in the same area below the caption bar.
 */
public class MaterialPage extends RelativeLayout implements IPage
{
	/**
	 * Holds at most one category manager view at a time; it is emptied before each new one is
	 * added and when onBack leaves the category.
	 */
	private RelativeLayout mDownloadView;
	private ImageView mBackBtn;
	/**
	 * Hidden on the list, shown on a category page and hidden again in manage mode; onBack reads
	 * its visibility to tell those last two states apart.
	 */
	private ImageButton mMgrBtn;
	private ListItemView mFrameItem;
	private ListItemView mCardItem;
	private TextView mTxTopBar;
	private ListItemView mBackgroundItem;
	private ScrollView mScrollView;
	private ListItemView mHaiBaoItem;
	/**
	 * Every constructor ends in initialize, which casts the context to Activity, so the page must
	 * be created with an Activity context.
	 */
	public MaterialPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MaterialPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public MaterialPage(Context context)
	{
		super(context);
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		// The cast throws ClassCastException if the context is not an Activity; ShareData is used
		// below for pixel conversion.
		ShareData.InitData((Activity)context);
		
		setBackgroundColor(0xffedede9);
		
		RelativeLayout.LayoutParams params;
		{
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			params = new RelativeLayout.LayoutParams(-1, -2);
			RelativeLayout captionBar = new RelativeLayout(context);
			addView(captionBar, params);
			// Id 6 is the anchor that both the scroll view and the download container use with
			// BELOW.
			captionBar.setId(6);
			captionBar.setBackgroundResource(R.drawable.frame_topbar_bk);
			{
				
				params = new RelativeLayout.LayoutParams(-2,-2);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				mBackBtn = new ImageView(context);
				mBackBtn.setImageResource(R.drawable.framework_back_btn);
				captionBar.addView(mBackBtn, params);
				mBackBtn.setOnClickListener(mOnClickListener);
			}
			
			{
				params = new RelativeLayout.LayoutParams(-2, -2);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(0, 0, ShareData.PxToDpi_xhdpi(24), 0);
				mMgrBtn  = new ImageButton(context);
				captionBar.addView(mMgrBtn, params);
				mMgrBtn.setButtonImage(R.drawable.frameupdate_managerbtn, R.drawable.frameupdate_managerbtn_over);
				mMgrBtn.setOnClickListener(mOnClickListener);
				// Stays hidden while the category list shows; showListView(false) reveals it when
				// a category page opens.
				mMgrBtn.setVisibility(View.GONE);
			}
			
			{
				params = new RelativeLayout.LayoutParams(-2, -2);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTxTopBar = new TextView(context);
				mTxTopBar.setText("素材中心");
				mTxTopBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
				mTxTopBar.setTextColor(0xff8c8c8a);
				captionBar.addView(mTxTopBar, params);
			}
		}
		
		{
			params = new RelativeLayout.LayoutParams(-1, -1);
			params.addRule(RelativeLayout.BELOW, 6);
			mScrollView = new ScrollView(context);
			addView(mScrollView, params);
		}
		
		{
			params = new RelativeLayout.LayoutParams(-2, -2);
			LinearLayout itemHolder = new LinearLayout(context);
			mScrollView.addView(itemHolder, params);
			itemHolder.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams linearParams;
			
			// -1 is kept when no matching entry is found; setIcon then sets an image only if
			// decoding yields a bitmap.
			int frameIcon = -1;
			int cardIcon  = -1;
			int backgroundIcon = -1;
			int haibaoIcon = R.drawable.polygon_mgricon;
			{
				// Scans every entry and keeps the thumb of the last one whose restype is 0, so
				// with two such entries the second wins; the cast assumes those entries store an
				// Integer resource id.
				FrameInfo[] infoList = Configure.getFrames(new int[]{1, 0, 2});
				if(infoList != null)
				{
					for(int i = 0; i < infoList.length; i++)
					{
						if(infoList[i].restype == 0)
						{
							frameIcon = (Integer)infoList[i].thumb;
						}
					}
				}
			}
			
			{
				// Same last-match scan for cards of type 4.
				FrameInfo[] infoList = Configure.getCards(new int[]{4});
				if(infoList != null)
				{
					for(int i = 0; i < infoList.length; i++)
					{
						if(infoList[i].restype == 0)
						{
							cardIcon = (Integer)infoList[i].thumb;
						}
					}
				}
			}
			
			{
				// Same last-match scan over all backgrounds.
				BackgroundInfo[] infoList = Configure.getBackgrounds();
				if(infoList != null)
				{
					for(int i = 0; i < infoList.length; i++)
					{
						if(infoList[i].restype == 0)
						{
							backgroundIcon = (Integer)infoList[i].thumb;
						}
					}
				}
			}
			
			{
				// Rows are created here but attached below in a different order: template row
				// first, then frames, cards and backgrounds.
				mFrameItem = addItem(context, "相框", frameIcon);
			}
			
			{
				mCardItem = addItem(context, "卡片", cardIcon);
			}
			

			{
				mBackgroundItem = addItem(context, "自由拼图背景", backgroundIcon);
			}
			
			{
				mHaiBaoItem = addItem(context, "拼图模板", haibaoIcon);
			}
			
			{
				// Only this row gets a fixed height of 120 real pixels; the others wrap content,
				// which already includes the 120-pixel header built inside ListItemView.
				linearParams = new LinearLayout.LayoutParams(-1, Utils.getRealPixel(120));
				View view = mHaiBaoItem;
				// Replaces the expand listener ListItemView set on itself, so taps on this row go
				// to the page's category handler instead.
				view.setOnClickListener(mOnClickListener);
				((ListItemView)view).mNumber.setText("" + PolygonTemplateResource.getAvailableTemplateCount());
				itemHolder.addView(view, linearParams);
			}
			
			{			
				linearParams = new LinearLayout.LayoutParams(-1, -2);
				View view = mFrameItem;
				itemHolder.addView(view, linearParams);
				view.setOnClickListener(mOnClickListener);
				((ListItemView)view).mNumber.setText("" + Configure.getAvaliableFrameCount(new int[]{1, 0, 2}));
			}
			
			{
				linearParams = new LinearLayout.LayoutParams(-1, -2);
				View view = mCardItem;
				view.setOnClickListener(mOnClickListener);
				((ListItemView)view).mNumber.setText("" + Configure.getAvailableCardCount());
				itemHolder.addView(view, linearParams);
			}
			
			{
				linearParams = new LinearLayout.LayoutParams(-1, -2);
				View view = mBackgroundItem;
				view.setOnClickListener(mOnClickListener);
				((ListItemView)view).mNumber.setText("" + Configure.getAvailableBackgroundCount());
				itemHolder.addView(view, linearParams);
			}
		}
		
		{
			// Shares the area below the caption bar with the scroll view; the click handler and
			// onBack keep only one of the two visible.
			params = new RelativeLayout.LayoutParams(-1, -1);
			params.addRule(RelativeLayout.BELOW, 6);
			mDownloadView = new RelativeLayout(context);
			addView(mDownloadView, params);
			mDownloadView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * bShow true gives a visible list and a hidden manage button, false the reverse; the download
	 * container's own visibility is set by the callers.
	 */
	private void showListView(boolean bShow)
	{
		mScrollView.setVisibility(bShow ? View.VISIBLE : View.GONE);
		mMgrBtn.setVisibility(bShow ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Builds a row without attaching it or wiring clicks; initialize adds it to the list and sets
	 * its listener.
	 */
	private ListItemView addItem(Context context, String describle, int icon)
	{
		ListItemView itemView = new ListItemView(context);
		itemView.setDescribe(describle);
		itemView.setIcon(icon);
		return itemView;
	}
	
	/**
	 * Secondary row, created here only through ListItemView.addSubItem, which passes its text to
	 * the two-argument constructor.
	 */
	private class SubItemView extends RelativeLayout
	{
		private TextView mTxDescribe;
		protected String mDesc;
		public SubItemView(Context context, AttributeSet attrs,int defStyle)
		{
			super(context, attrs, defStyle);
			initialize(context);
		}
		
		public SubItemView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initialize(context);
		}
		
		public SubItemView(Context context)
		{
			super(context);
			initialize(context);
		}
		
		/**
		 * mDesc must be set before initialize runs, because initialize copies it into the text
		 * view; the other constructors leave it null and the label empty.
		 */
		public SubItemView(Context context, String describle)
		{
			super(context);
			mDesc = describle;
			initialize(context);
		}
		
		private void initialize(Context context)
		{
			ShareData.InitData((Activity)context);
			
			setBackgroundColor(0xffedede9);
			
			RelativeLayout.LayoutParams params;
			{
				// The split line spans the screen width minus 144 xhdpi pixels and is pinned to
				// the right, so it starts near the label's left margin rather than the row's left
				// edge.
				params = new RelativeLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(144), -2);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView line = new ImageView(context);
				line.setScaleType(ScaleType.FIT_XY);
				line.setImageResource(R.drawable.material_split_line);
				addView(line, params);
			}
			{
				params = new RelativeLayout.LayoutParams(-2, -2);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = Utils.getRealPixel(144);
				mTxDescribe = new TextView(context);
				mTxDescribe.setTextColor(0xff828282);
				mTxDescribe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
				addView(mTxDescribe, params);
				mTxDescribe.setId(3);
				if(mDesc != null)
				{
					mTxDescribe.setText(mDesc);
				}
			}
			
			{
				params = new RelativeLayout.LayoutParams(-2, -2);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.rightMargin = Utils.getRealPixel(36);
				ImageView expandArrow = new ImageView(context);
				addView(expandArrow, params);
				expandArrow.setImageResource(R.drawable.materialmgr_subarrow_gray);
			}
		}
	}
	
	/**
	 * Category row: a fixed-height header with icon, label, count badge and arrow, above a
	 * collapsible container of sub items that toggles only once a sub item exists.
	 */
	private class ListItemView extends RelativeLayout
	{
		private RelativeLayout mItemContainer;
		private ImageView mIcon;
		private ImageView mIconBk;
		private ImageView mLine;
		protected ImageView mBtnArrow;
		protected TextView mNumber;
		private TextView mTxDescribe;
		
		private RelativeLayout mSubitemContainer;
		private LinearLayout mSubItemList;
		private ArrayList<SubItemView> mSubItems = new ArrayList<SubItemView>();
		
		/**
		 * Whether sub items are shown; flipped by the row's own click listener and re-applied each
		 * time a sub item is added.
		 */
		private boolean mExpanded;
		
		public ListItemView(Context context, AttributeSet attrs,int defStyle)
		{
			super(context, attrs, defStyle);
			initialize(context);
		}
		
		public ListItemView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initialize(context);
		}
		
		public ListItemView(Context context)
		{
			super(context);
			initialize(context);
		}
		
		
		private void initialize(Context context)
		{
			setBackgroundColor(0xFFFFFFFF);
			
			RelativeLayout.LayoutParams params;
			{
				// Header is 120 real pixels tall; its id 1 anchors the sub-item container below
				// it.
				params = new RelativeLayout.LayoutParams(-1, Utils.getRealPixel(120));
				mItemContainer = new RelativeLayout(context);
				addView(mItemContainer, params);
				mItemContainer.setId(1);
				
				{
					params = new RelativeLayout.LayoutParams(-1, -2);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mLine = new ImageView(context);
					mLine.setScaleType(ScaleType.FIT_XY);
					mLine.setImageResource(R.drawable.framework_split_line);
					mItemContainer.addView(mLine, params);
				}
				
				{
					params = new RelativeLayout.LayoutParams(Utils.getRealPixel(96), Utils.getRealPixel(96));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.leftMargin = Utils.getRealPixel(28);
					mIconBk = new ImageView(context);
					mItemContainer.addView(mIconBk, params);
					mIconBk.setId(5);
				}
				
				{
					params = new RelativeLayout.LayoutParams(Utils.getRealPixel(78), Utils.getRealPixel(78));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.leftMargin = Utils.getRealPixel(36);
					mIcon = new ImageView(context);
					mIcon.setScaleType(ScaleType.CENTER_CROP);
					mItemContainer.addView(mIcon, params);
					// Also id 1, but inside mItemContainer, so the label's RIGHT_OF rule finds
					// this icon rather than the header, since rules resolve among siblings.
					mIcon.setId(1);
				}
				
				{
					params = new RelativeLayout.LayoutParams(-2, -2);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.rightMargin = Utils.getRealPixel(30);
					mBtnArrow = new ImageView(context);
					mItemContainer.addView(mBtnArrow, params);
					mBtnArrow.setImageResource(R.drawable.materialmgr_rightarrow);
					// Id 2 lets the count badge sit LEFT_OF the arrow.
					mBtnArrow.setId(2);
				}
				
				{
					params = new RelativeLayout.LayoutParams(-2, -2);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.addRule(RelativeLayout.LEFT_OF, 2);
					params.rightMargin = Utils.getRealPixel(30);
					RelativeLayout numberHolder = new RelativeLayout(context);
					numberHolder.setBackgroundResource(R.drawable.material_downloadable_num);
					mItemContainer.addView(numberHolder, params);
					
					{
						params = new RelativeLayout.LayoutParams(-2, -2);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.topMargin = Utils.getRealPixel(10);
						mNumber = new TextView(context);
						mNumber.setTextColor(0xffffffff);
						mNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
						mNumber.setText("0");
						mNumber.setGravity(Gravity.CENTER);
						numberHolder.addView(mNumber, params);
					}
				}
				
				{
					params = new RelativeLayout.LayoutParams(-2, -2);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.leftMargin = Utils.getRealPixel(20);
					params.addRule(RelativeLayout.RIGHT_OF, 1);
					mTxDescribe = new TextView(context);
					mTxDescribe.setTextColor(0xff828282);
					mTxDescribe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
					mItemContainer.addView(mTxDescribe, params);
					mTxDescribe.setId(3);
				}
			}
			
			{
				params = new RelativeLayout.LayoutParams(-1, -2);
				// Resolves to mItemContainer, the only direct child of this row with id 1.
				params.addRule(RelativeLayout.BELOW, 1);
				mSubitemContainer = new RelativeLayout(context);
				addView(mSubitemContainer, params);
				mSubitemContainer.setVisibility(View.GONE);
				
				{
					params = new RelativeLayout.LayoutParams(-1, -2);
					mSubItemList = new LinearLayout(context);
					mSubItemList.setOrientation(LinearLayout.VERTICAL);
					mSubitemContainer.addView(mSubItemList, params);
					mSubItemList.setId(1);
				}
			}
			
			// Inside this class the name resolves to ListItemView's own field, which is already
			// set because field initializers run before the constructor body calls initialize.
			setOnClickListener(mOnClickListener);
		}
		
		/**
		 * Adds a row 80 real pixels tall and re-applies the current expanded state, so the first
		 * sub item added to a collapsed row switches the arrow to the down image.
		 */
		public View addSubItem(String describle)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, Utils.getRealPixel(80));
			SubItemView subItem = new SubItemView(getContext(), describle);
			mSubItemList.addView(subItem, params);
			mSubItems.add(subItem);
			
			expandSubItem(mExpanded);
			return subItem;
		}
		
		public void setIcon(int res)
		{
			// Rounded with a 12 xhdpi-pixel corner radius; if decoding returns null the icon keeps
			// whatever it showed before.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), res);
			if(bm != null)
			{
				Bitmap bmDraw = ItemListV5.ToRoundBmpV2(bm, ShareData.PxToDpi_xhdpi(12));
				mIcon.setImageBitmap(bmDraw);
			}
		}
		
		public void setDescribe(String describle)
		{
			mTxDescribe.setText(describle);
		}
		
		private OnClickListener mOnClickListener = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// With no sub items the tap does nothing, so rows without children never expand.
				if(mSubItems.size() > 0)
				{
					mExpanded = !mExpanded;
					expandSubItem(mExpanded);
				}
			}
		};
		
		/**
		 * Expanding shows the container and the up arrow and hides the header's bottom line so the
		 * sub list follows without a divider; collapsing reverses all three.
		 */
		private void expandSubItem(boolean expand)
		{
			if(expand)
			{
				mSubitemContainer.setVisibility(RelativeLayout.VISIBLE);
				mBtnArrow.setImageResource(R.drawable.materialmgr_uparrow);
				mLine.setVisibility(View.GONE);
			}
			else
			{
				mSubitemContainer.setVisibility(RelativeLayout.GONE);
				mBtnArrow.setImageResource(R.drawable.materialmgr_downarrow);
				mLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Current category manager, null on the list; set on every category tap and cleared when
	 * onBack returns to the list.
	 */
	private IDownloadPage mDownloadPage;
	private boolean mInDownloadPage; 
	/**
	 * Category title saved when entering manage mode and restored by onBack.
	 */
	private CharSequence mCategoryTitle;
	/**
	 * Page-level handler for the back button, the four category rows and the manage button.
	 */
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBackBtn)
			{
				// Goes through the activity's back handling; this page does not call onBack itself
				// here.
				PocoCamera.main.onBackPressed();
			}
			else if(v == mFrameItem)
			{
				// Records a statistics count, keyed by the same resource for every category.
				TongJi2.AddCountByRes(getContext(), R.integer.素材中心_点击某分类);
				
				mTxTopBar.setText("边框素材");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
				// Each tap builds a new manager view; removeAllViews drops the previous one so the
				// container holds only this page.
				FrameMgrView page = new FrameMgrView(getContext());
				mDownloadView.removeAllViews();
				mDownloadView.addView(page, params);
				mDownloadView.setVisibility(View.VISIBLE);
				// Frames are checked with type order {0, 1, 2}, while the list badge counts them
				// with {1, 0, 2}.
				page.checkUpdate(new int[]{0, 1, 2});
				mDownloadPage = page;
				mInDownloadPage = true;
				// Hides the list and shows the manage button, the state that onBack's else branch
				// later undoes.
				showListView(false);
			}
			else if(v == mCardItem)
			{
				TongJi2.AddCountByRes(getContext(), R.integer.素材中心_点击某分类);
				mTxTopBar.setText("贺卡素材");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
				CardMgrView page = new CardMgrView(getContext());
				mDownloadView.removeAllViews();
				mDownloadView.addView(page, params);
				mDownloadView.setVisibility(View.VISIBLE);
				page.checkUpdate(new int[]{4});
				mDownloadPage = page;
				mInDownloadPage = true;
				showListView(false);
			}
			else if(v == mBackgroundItem)
			{
				TongJi2.AddCountByRes(getContext(), R.integer.素材中心_点击某分类);
				mTxTopBar.setText("拼图背景");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
				BackgroundMgrView page = new BackgroundMgrView(getContext());
				mDownloadView.removeAllViews();
				mDownloadView.addView(page, params);
				mDownloadView.setVisibility(View.VISIBLE);
				// Backgrounds and templates pass null instead of a type array.
				page.checkUpdate(null);
				mDownloadPage = page;
				mInDownloadPage = true;
				showListView(false);
			}
			else if(v == mHaiBaoItem)
			{
				TongJi2.AddCountByRes(getContext(), R.integer.素材中心_点击某分类);
				mTxTopBar.setText("拼图模板");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
				HaiBaoMgrView page = new HaiBaoMgrView(getContext());
				// Item size and spacing are passed as plain numbers; their unit is decided by
				// HaiBaoMgrView.
				page.setItemSize(130, 173);
				page.setSpace(15);
				mDownloadView.removeAllViews();
				mDownloadView.addView(page, params);
				mDownloadView.setVisibility(View.VISIBLE);
				page.checkUpdate(null);
				mDownloadPage = page;
				mInDownloadPage = true;
				showListView(false);
			}
			else if(v == mMgrBtn)
			{
				// Does nothing when no category manager is open.
				if(mDownloadPage != null)
				{
					// Saves the category title before overwriting it and hides the button, which
					// onBack then reads as the sign of manage mode.
					mCategoryTitle = mTxTopBar.getText();
					mTxTopBar.setText("管理已下载");
					mMgrBtn.setVisibility(View.GONE);
					mDownloadPage.setPage(true);
				}
			}
		}
	};

	/**
	 * Returns true whenever a category page is open, consuming one level of back per call; on the
	 * list it returns false so the caller handles back.
	 */
	@Override
	public boolean onBack()
	{
		boolean result = false;
		
		if(mInDownloadPage)
		{
			// Manage mode: restore the saved title and the button, and switch the manager back to
			// its normal page while staying on the category.
			if(mDownloadPage != null && mMgrBtn.getVisibility() == View.GONE)
			{
				mTxTopBar.setText(mCategoryTitle);
				mMgrBtn.setVisibility(View.VISIBLE);
				mDownloadPage.setPage(false);
			}
			else
			{
				// Leaving the category: drop the manager view and recompute every badge so the
				// list shows current counts.
				mDownloadView.setVisibility(View.GONE);
				mDownloadView.removeAllViews();
				mInDownloadPage = false;
				{
					int frameCount = Configure.getAvaliableFrameCount(new int[]{1, 0, 2});
					mFrameItem.mNumber.setText("" + frameCount);
				}
				mCardItem.mNumber.setText("" + Configure.getAvailableCardCount());
				mHaiBaoItem.mNumber.setText("" + PolygonTemplateResource.getAvailableTemplateCount());
				mBackgroundItem.mNumber.setText("" + Configure.getAvailableBackgroundCount());
				showListView(true);
				// Back to the list state, with no current manager.
				mDownloadPage = null;
				mTxTopBar.setText("素材中心");
			}
			result = true;
		}
		
		return result;
	}

	/**
	 * The remaining IPage callbacks do no work and return false or nothing.
	 */
	@Override
	public void onClose()
	{
	}

	@Override
	public void onRestore()
	{
	}

	@Override
	public boolean onStop()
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
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
}
