/*
 * Lists the device's photos from ImageStore's cache in a four-column grid of square,
 * center-cropped cells, and keeps the chosen ones in m_selImgs in picking order. The cells, the
 * back button and the choose button share m_btnLst, which tells them apart by identity or by the
 * ImageInfo tag each cell carries. Selection is matched by object identity, so AddSel resolves
 * paths given from outside to the store's own entries. UpdateUI then refreshes the bottom bar, the
 * count and the cell frames. Choose checks the min number and hands the chosen paths to the
 * listener.
 */
package cn.garmevio.PhotoPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import my.zaldeZo.IPage;
import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import tian.utils.MyBitmapFactoryV2;

/**
 * Lists the device's photos in a grid. Mode 0 chooses one photo with a single tap; the other modes
 * (1 camera puzzle, 2 puzzles, 4 print, 5 cloud album) toggle photos up to the max number and hand
 * them on with the choose button once the min number is reached.
 */
public class PhotoPickerPage extends FrameLayout implements IPage
{
	public interface OnChooseImageListener
	{
		void onChoose(String[] imgs);
	}

	protected static final int COLUMNS = 4;

	protected int m_mode = 0;
	protected int m_maxNum = 1;
	protected int m_minNum = 1;
	protected OnChooseImageListener m_chooseLst;
	/**
	 * Never null after Init: when the media store gives no cursor, an empty list is used.
	 */
	protected ArrayList<ImageStore.ImageInfo> m_images;
	/**
	 * Chosen photos in picking order, which is the order Choose returns them in; contains compares
	 * ImageInfo by identity, since the class defines no equals.
	 */
	protected ArrayList<ImageStore.ImageInfo> m_selImgs = new ArrayList<ImageStore.ImageInfo>();
	/**
	 * Side of a grid cell, a quarter of the screen width, e.g. 1080/4 = 270 pixels.
	 */
	protected int m_cellSize;
	/**
	 * Height of the caption bar and the bottom bar, 50 dp, which is 150 pixels at density 3.
	 */
	protected int m_barHeight;

	protected ImageButton m_backBtn;
	protected GridView m_grid;
	protected FrameLayout m_bottomBar;
	protected TextView m_countText;
	protected ImageButton m_chooseBtn;
	protected BaseAdapter m_adapter;

	public PhotoPickerPage(Context context)
	{
		super(context);
		Init();
	}

	protected void Init()
	{
		setBackgroundColor(0xfff0f0f0);
		m_cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		m_barHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		// The store's cached list itself is used, not a copy.
		m_images = ImageStore.getImages(getContext());
		if(m_images == null)
		{
			m_images = new ArrayList<ImageStore.ImageInfo>();
		}

		FrameLayout captionBar = new FrameLayout(getContext());
		captionBar.setBackgroundResource(R.drawable.frame_topbar_bk);
		LayoutParams fl = new LayoutParams(LayoutParams.MATCH_PARENT, m_barHeight);
		fl.gravity = Gravity.TOP;
		addView(captionBar, fl);

		m_backBtn = new ImageButton(getContext(), R.drawable.framework_back_btn_out, R.drawable.framework_back_btn_over);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		captionBar.addView(m_backBtn, fl);
		m_backBtn.setOnClickListener(m_btnLst);

		TextView title = new TextView(getContext());
		title.setText("选择图片");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTextColor(0xFF6E6E6E);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		captionBar.addView(title, fl);

		m_grid = new GridView(getContext());
		m_grid.setNumColumns(COLUMNS);
		m_grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		m_adapter = new ImageAdapter();
		m_grid.setAdapter(m_adapter);
		fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The grid starts below the caption bar; UpdateUI sets its bottom margin.
		fl.topMargin = m_barHeight;
		addView(m_grid, fl);

		// The bottom bar shows the count and the choose button; mode 0 hides it.
		m_bottomBar = new FrameLayout(getContext());
		// Hidden in mode 0, where there is no choose button to press.
		m_bottomBar.setBackgroundColor(0xffffffff);
		fl = new LayoutParams(LayoutParams.MATCH_PARENT, m_barHeight);
		fl.gravity = Gravity.BOTTOM;
		addView(m_bottomBar, fl);

		m_countText = new TextView(getContext());
		m_countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_countText.setTextColor(0xFF6E6E6E);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		fl.leftMargin = m_barHeight / 4;
		m_bottomBar.addView(m_countText, fl);

		m_chooseBtn = new ImageButton(getContext(), R.drawable.photopicker_choose_out, R.drawable.photopicker_choose_over);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		m_bottomBar.addView(m_chooseBtn, fl);
		m_chooseBtn.setOnClickListener(m_btnLst);

		// Runs with the default mode 0, so the bottom bar starts hidden until setMode says
		// otherwise.
		UpdateUI();
	}

	public void setMode(int mode)
	{
		m_mode = mode;
		UpdateUI();
	}

	public void setChooseMaxNumber(int max)
	{
		m_maxNum = max;
		UpdateUI();
	}

	public void setChooseMinNumber(int min)
	{
		// No UpdateUI here, because only Choose reads the min number.
		m_minNum = min;
	}

	public void setOnChooseListener(OnChooseImageListener lst)
	{
		m_chooseLst = lst;
	}

	/** Preselects the given images, matched to the store's entries by path. */
	public void setSelImgs(ImageStore.ImageInfo[] imgs)
	{
		// Cleared first, so each call replaces the preselection.
		m_selImgs.clear();
		if(imgs != null)
		{
			for(ImageStore.ImageInfo img : imgs)
			{
				AddSel(img.image);
			}
		}
		UpdateUI();
	}

	/** Preselects the given paths; a path the store lacks is still kept and handed back. */
	public void setSelImgs(ArrayList<String> paths)
	{
		m_selImgs.clear();
		if(paths != null)
		{
			for(String path : paths)
			{
				AddSel(path);
			}
		}
		UpdateUI();
	}

	public ImageStore.ImageInfo[] getSelImgs()
	{
		// A new array on each call, holding the same objects as the selection.
		return m_selImgs.toArray(new ImageStore.ImageInfo[m_selImgs.size()]);
	}

	protected void AddSel(String path)
	{
		// Using the store's own entry lets the grid's identity checks frame the photo as chosen.
		ImageStore.ImageInfo info = FindImage(path);
		if(info == null)
		{
			info = new ImageStore.ImageInfo();
			info.image = path;
		}
		// Duplicates are caught only by identity, so a repeated path collapses when it resolves to
		// a store entry.
		if(!m_selImgs.contains(info))
		{
			m_selImgs.add(info);
		}
	}

	protected ImageStore.ImageInfo FindImage(String path)
	{
		// A linear search over all photos, where the first match wins.
		for(ImageStore.ImageInfo img : m_images)
		{
			if(img.image != null && img.image.equals(path))
			{
				return img;
			}
		}
		return null;
	}

	protected void UpdateUI()
	{
		// Mode 0 hides the bar and gives the grid the whole height below the caption; the other
		// modes keep m_barHeight clear at the bottom.
		m_bottomBar.setVisibility(m_mode == 0 ? GONE : VISIBLE);
		((LayoutParams)m_grid.getLayoutParams()).bottomMargin = m_mode == 0 ? 0 : m_barHeight;
		m_grid.requestLayout();
		// The count against the max, e.g. "3/9".
		m_countText.setText(m_selImgs.size() + "/" + m_maxNum);
		// Redraws the cells so that their frames follow the selection.
		m_adapter.notifyDataSetChanged();
	}

	protected void OnClickImage(ImageStore.ImageInfo info)
	{
		// Mode 0 replaces any selection with the tapped photo and hands it on at once, still
		// through Choose's min check.
		if(m_mode == 0)
		{
			m_selImgs.clear();
			m_selImgs.add(info);
			Choose();
			return;
		}
		// A chosen photo can be unchosen even at the max; a new one at the max is refused with a
		// message and nothing changes.
		if(m_selImgs.contains(info))
		{
			m_selImgs.remove(info);
		}
		else if(m_selImgs.size() >= m_maxNum)
		{
			Utils.msgBox(getContext(), "最多只能选择" + m_maxNum + "张图片");
			return;
		}
		else
		{
			m_selImgs.add(info);
		}
		UpdateUI();
	}

	protected void Choose()
	{
		// With min 2 and one photo chosen, only a message appears and the listener is not called.
		if(m_selImgs.size() < m_minNum)
		{
			Utils.msgBox(getContext(), "至少需要选择" + m_minNum + "张图片");
			return;
		}
		String[] imgs = new String[m_selImgs.size()];
		for(int i = 0; i < imgs.length; i++)
		{
			imgs[i] = m_selImgs.get(i).image;
		}
		// With no listener set, the paths are built and dropped.
		if(m_chooseLst != null)
		{
			m_chooseLst.onChoose(imgs);
		}
	}

	protected class ImageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_images.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_images.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled cells are always ImageViews made below.
			ImageView view = (ImageView)convertView;
			if(view == null)
			{
				view = new ImageView(getContext());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, m_cellSize));
				// The click listener is set once per new cell; reuse only changes the tag.
				view.setOnClickListener(m_btnLst);
			}
			ImageStore.ImageInfo info = m_images.get(position);
			// A cell that shows this photo already keeps its thumbnail.
			if(view.getTag() != info)
			{
				// The tag both marks which photo the cell shows and tells m_btnLst which photo was
				// tapped.
				view.setTag(info);
				view.setImageBitmap(MyBitmapFactoryV2.MyDecodeImage(getContext(), info.image, 0, 1, m_cellSize, m_cellSize));
			}
			// A chosen photo gets a coloured frame.
			boolean sel = m_selImgs.contains(info);
			// The padding lets the background show as a frame, 270/16 = 16 pixels wide at a 270
			// cell; unchosen cells get no padding and a transparent background.
			int pad = sel ? m_cellSize / 16 : 0;
			view.setPadding(pad, pad, pad, pad);
			view.setBackgroundColor(sel ? 0xff33cc99 : 0);
			return view;
		}
	}

	protected OnClickListener m_btnLst = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The back button needs the context to be an Activity; in PhotoPickerActivity this
			// reaches its onBackPressed, which asks onBack first.
			if(v == m_backBtn)
			{
				((Activity)getContext()).onBackPressed();
			}
			else if(v == m_chooseBtn)
			{
				Choose();
			}
			else if(v.getTag() instanceof ImageStore.ImageInfo)
			{
				// Any other view with an ImageInfo tag is a grid cell.
				OnClickImage((ImageStore.ImageInfo)v.getTag());
			}
		}
	};

	@Override
	public boolean onBack()
	{
		// Returning false lets PhotoPickerActivity run the default back handling, which closes
		// without calling the listener.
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
