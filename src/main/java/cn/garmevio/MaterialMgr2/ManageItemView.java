/*
 * A card row that shows one resource group: a theme name, a select toggle and a four-column
 * thumbnail grid that folds to one row or unfolds to show every thumbnail. initialize builds the
 * views once, then setData binds an ItemData, sizes the unfolded grid from its resource count and
 * applies the stored select and fold state. The shared ItemData.unfold flag drives both the click
 * handler and the adapter's item count, so fold, unfold and the grid's animation callback must
 * keep it in step. setData must run before any click, fold, unfold or setItemSelect call, since
 * these use mItemData and mAdapter.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.GroupRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.R;

public class ManageItemView extends RelativeLayout
{

	public ManageItemView(Context context)
	{
		super(context);
		initialize(context);
	}

	public ManageItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public ManageItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////------UI属性

	private FrameLayout topBar;
	private TextView mThemeNameTv;
	private ImageView mSelectBtn;
	private UnScrollGridView mGridView;
	private ImageView mUnfoldBtn;

	///////////////////////////////////////////////////////////////////////////////////////////////////------

	private int gridViewFoldHeight;
	/**
	 * Starts equal to the folded height and is only grown by setData, once the number of thumbnail
	 * rows is known.
	 */
	private int gridViewUnfoldHeight;

	private MyGridViewAdapter mAdapter;
	private MyImageLoader mLoader;
	private ItemData mItemData;

	/**
	 * Per-row state that outlives this view; setData writes it back into the view, and the select
	 * and fold actions write into it.
	 */
	static class ItemData
	{
		public GroupRes groupRes;
		public int id;
		public boolean selected = false;
		public boolean unfold = false;
	}

	public interface onItemBtnClickListener
	{
		public void onSelect(int id);

		public void onUnfold(int id);
	}

	private onItemBtnClickListener mListener;

	public void setListener(onItemBtnClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Shared by the select button, the arrow button and the whole card. A tap on the arrow or the
	 * card flips the fold state, and only unfolding is reported to the listener. The select button
	 * flips the selection first and then reports it.
	 */
	private View.OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mSelectBtn)
			{
				if(mItemData.selected)
				{
					setItemSelect(false);
				}
				else
				{
					setItemSelect(true);
				}
				if(mListener != null)
				{
					mListener.onSelect(mItemData.id);
				}
			}
			else if(v == mUnfoldBtn || v == ManageItemView.this)
			{
				if(mItemData.unfold)
				{
					fold(true);
				}
				else
				{
					unfold(true);
					if(mListener != null)
					{
						mListener.onUnfold(mItemData.id);
					}
				}
			}
		}
	};

	/**
	 * The context is cast to Activity here and in setItemSelect, so these views must be built with
	 * an Activity context.
	 */
	public void initialize(Context context)
	{
		// One row is a thumbnail plus the grid's vertical spacing; a thumbnail is 0.1875 of the
		// screen width, so four columns fill three quarters of it. For a 1080-pixel-wide screen a
		// thumbnail is 202 pixels.
		int m_thumbSize = (int)(ShareData.m_screenWidth * 0.1875f);
		int m_thumbSpace = ShareData.PxToDpi_xhdpi(30);
		gridViewFoldHeight = m_thumbSize + m_thumbSpace;
		gridViewUnfoldHeight = gridViewFoldHeight;

		mLoader = MyImageLoader.getInstance();
		setOnClickListener(mOnClickListener);

		setPadding(ShareData.PxToDpi_xhdpi(28), ShareData.PxToDpi_xhdpi(20), ShareData.PxToDpi_xhdpi(28), 0);
		RelativeLayout mainContainer = new RelativeLayout(context);
		LayoutParams main_lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		main_lp.addRule(CENTER_IN_PARENT);
		this.addView(mainContainer, main_lp);
		mainContainer.setBackgroundResource(R.drawable.mgr_list_bk);
		mainContainer.setPadding(ShareData.PxToDpi_xhdpi(20), 0, ShareData.PxToDpi_xhdpi(20), 0);

		// Local ids exist only so the RelativeLayout BELOW rules can refer to the top bar (0x33)
		// and the grid (0x34).
		int ID = 0x33;
		int ID_TOPBAR = ID++;
		int ID_GRIDVIEW = ID++;

		topBar = new FrameLayout(context);
		topBar.setId(ID_TOPBAR);
		RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_lp.setMargins(0, ShareData.PxToDpi_xhdpi(12), 0, ShareData.PxToDpi_xhdpi(26));
		topBar.setLayoutParams(rl_lp);
		mainContainer.addView(topBar);

		mThemeNameTv = new TextView(context);
		mThemeNameTv.setTextColor(0xff32bea0);
		mThemeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl_lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mThemeNameTv.setLayoutParams(fl_lp);
		topBar.addView(mThemeNameTv);

		mSelectBtn = new ImageView(context);
		mSelectBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)context, R.drawable.new_material_manage_select_btn_out, R.drawable.new_material_manage_select_btn_hover));
		mSelectBtn.setOnClickListener(mOnClickListener);
		mSelectBtn.setPadding(ShareData.PxToDpi_xhdpi(80), ShareData.PxToDpi_xhdpi(8), 0, ShareData.PxToDpi_xhdpi(8));
		fl_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fl_lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		mSelectBtn.setLayoutParams(fl_lp);
		topBar.addView(mSelectBtn);

		mGridView = new UnScrollGridView(context);
		mGridView.setId(ID_GRIDVIEW);
		mGridView.setNumColumns(4);
		mGridView.setColumnWidth((int)(ShareData.m_screenWidth * 0.1875f));
		mGridView.setHorizontalSpacing(ShareData.PxToDpi_xhdpi(30));
		mGridView.setVerticalSpacing(ShareData.PxToDpi_xhdpi(30));
		mGridView.setCacheColorHint(0x00000000);
		mGridView.setSelector(new ColorDrawable(0x00000000));
		mGridView.setStretchMode(GridView.STRETCH_SPACING);
		rl_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_lp.addRule(RelativeLayout.BELOW, ID_TOPBAR);
		rl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mGridView.setLayoutParams(rl_lp);
		mainContainer.addView(mGridView);

		// Folding never clears the unfold flag itself; it is cleared only here, when the grid
		// reports its animation done, and the refresh then cuts the adapter back to four items.
		// Until then the extra thumbnails stay and a tap still reads the row as unfolded.
		mGridView.setOnAnimCompleteListener(new UnScrollGridView.OnAnimCompleteListener()
		{
			@Override
			public void onComplete()
			{
				mAdapter.setUnfoldState(false);
				mAdapter.notifyDataSetChanged();
			}
		});

		mUnfoldBtn = new ImageView(context);
		mUnfoldBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mUnfoldBtn.setImageResource(R.drawable.mgr_arrow_below_btn);
		mUnfoldBtn.setOnClickListener(mOnClickListener);
		rl_lp = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xhdpi(200), ShareData.PxToDpi_xhdpi(37));
		rl_lp.addRule(RelativeLayout.BELOW, ID_GRIDVIEW);
		rl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mUnfoldBtn.setLayoutParams(rl_lp);
		mainContainer.addView(mUnfoldBtn);
		// Hidden until setData finds more than one row of thumbnails.
		mUnfoldBtn.setVisibility(GONE);
	}

	/**
	 * A null argument leaves every view unchanged. A non-null one must carry a groupRes whose
	 * resource list and theme are set.
	 */
	public void setData(ItemData groupRes)
	{
		mItemData = groupRes;
		if(mItemData != null)
		{
			// Rows are the count divided by four, rounded up: ten resources give ceil(2.5) = 3
			// rows, so the unfolded height is three folded heights.
			int row = (int)Math.ceil((mItemData.groupRes.m_ress.size() * 1.0f / 4));
			gridViewUnfoldHeight = gridViewFoldHeight * row;

			mThemeNameTv.setText(mItemData.groupRes.m_themeRes.m_name);

			setItemSelect(mItemData.selected);

			mAdapter = new MyGridViewAdapter(mItemData.groupRes.m_ress);
			mGridView.setAdapter(mAdapter);

			if(mItemData.groupRes.m_ress.size() > 4)
			{
				mUnfoldBtn.setVisibility(VISIBLE);
			}
			else
			{
				mUnfoldBtn.setVisibility(GONE);
			}

			// Applied without animation so a reused row shows its stored state at once.
			if(mItemData.unfold)
			{
				unfold(false);
			}
			else
			{
				fold(false);
			}
		}
	}

	/**
	 * The flag is set before the refresh, so getCount returns the full list while the grid grows
	 * to gridViewUnfoldHeight.
	 */
	public void unfold(boolean hasAnim)
	{
		mUnfoldBtn.setImageResource(R.drawable.mgr_arrow_up_btn);

		mGridView.setHeight(gridViewUnfoldHeight, hasAnim);
		mAdapter.setUnfoldState(true);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shrinks only the height; the item count drops later, when the grid's completion listener
	 * clears the unfold flag.
	 */
	public void fold(boolean hasAnim)
	{
		mUnfoldBtn.setImageResource(R.drawable.mgr_arrow_below_btn);

		mGridView.setHeight(gridViewFoldHeight, hasAnim);
		mGridView.setRefreshable(true);
	}

	/**
	 * Writes into the shared ItemData first, so a later setData on a reused row restores the same
	 * icon.
	 */
	public void setItemSelect(boolean select)
	{
		mItemData.selected = select;
		if(select)
		{
			mSelectBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.new_material_manage_selected_btn_out, R.drawable.new_material_manage_selected_btn_hover));
		}
		else
		{
			mSelectBtn.setImageDrawable(CommonUtils.CreateXHDpiBtnSelector((Activity)getContext(), R.drawable.new_material_manage_select_btn_out, R.drawable.new_material_manage_select_btn_hover));
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////

	public class MyGridViewAdapter extends BaseAdapter
	{
		private ArrayList<BaseRes> mThumbDatas;

		/**
		 * A null list leaves mThumbDatas null, and getCount then reports zero.
		 */
		public MyGridViewAdapter(ArrayList<BaseRes> datas)
		{
			if(datas != null)
			{
				mThumbDatas = datas;
			}
		}

		@Override
		public int getCount()
		{
			int count;
			if(mThumbDatas != null)
			{
				// When folded, a long list is capped at one row: six resources show four
				// thumbnails until the row unfolds.
				if(mThumbDatas.size() > 4 && !mItemData.unfold)
				{
					count = 4;
				}
				else
				{
					count = mThumbDatas.size();
				}
			}
			else
			{
				count = 0;
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return mThumbDatas != null ? mThumbDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView curView;
			if(convertView == null)
			{
				curView = new ImageView(getContext());
			}
			else
			{
				curView = (ImageView)convertView;
			}
			// Each thumbnail is tagged with its resource id, so the async callback can find it. A
			// recycled view is re-tagged here, so a late result for its old resource no longer
			// finds it.
			curView.setTag(mThumbDatas.get(position).m_id);
			int m_itemSize = (int)(ShareData.m_screenWidth * 0.1875f);
			// The returned bitmap is shown at once. When the image arrives later, onLoadFinished
			// puts it into the view that still carries the tag.
			Bitmap bmp = mLoader.loadBitmap(getContext(), m_itemSize, m_itemSize, mThumbDatas.get(position), mImageLoadCallback);
			curView.setImageBitmap(bmp);
			return curView;
		}

		private MyImageLoader.ImageLoadCallback mImageLoadCallback = new MyImageLoader.ImageLoadCallback()
		{
			@Override
			public void onLoadFinished(IDownload res, Bitmap bmp, boolean isLocal)
			{
				// The lookup runs on the grid, so it only finds thumbnails that are still shown; a
				// result for a view that has been scrolled away or refolded is dropped.
				ImageView image = (ImageView)mGridView.findViewWithTag(((BaseRes)res).m_id);
				if(image != null && bmp != null)
				{
					image.setImageBitmap(bmp);
				}
			}

			@Override
			public void onLoadFailed(int downloadID, IDownload res)
			{

			}
		};

		public void setUnfoldState(boolean unfold)
		{
			mItemData.unfold = unfold;
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////------
}
