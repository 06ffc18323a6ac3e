/*
 * Builds a vertical panel: a bar across the top, and an AlbumTypeBox below it that takes all
 * remaining height. SetData turns each FrameItem into an AlbumTypeBox.Item and passes the list to
 * the box. The same BoxCallback receives the close button's clicks and everything the box reports.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * The box that slides up over the album to choose a page's layout or the cover: a title, the page
 * number, a close button and the AlbumTypeBox of the frames.
 */
public class AlbumFrameView extends LinearLayout
{
	/**
	 * Implemented by the owner of the panel. Both the close button and the AlbumTypeBox report
	 * through it.
	 */
	public interface BoxCallback
	{
		public void UpdatePageNum(int pageIndex, int pageMax);

		public void OnItemClick(AlbumTypeBox.Item item);

		public void OnItemUp(AlbumTypeBox.Item item, Bitmap mOutBit, Bitmap mOverBit);

		public void OnItemDown(AlbumTypeBox.Item item, Bitmap mOutBit, Bitmap mOverBit);

		/** The close button. */
		public void OnBoxBtn(View v);
	}

	protected TextView m_title;
	protected TextView m_pageNum;
	protected AlbumTypeBox m_box;

	/**
	 * cb is final because the close button's listener uses it, and it is also handed to the box.
	 */
	public AlbumFrameView(Context context, final BoxCallback cb)
	{
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xf0f4f1ea);
		setClickable(true);

		FrameLayout bar = new FrameLayout(context);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_title = new TextView(context);
		m_title.setTextSize(18);
		m_title.setTextColor(0xff5c5c5e);
		bar.addView(m_title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		m_pageNum = new TextView(context);
		m_pageNum.setTextColor(0xff8c8c8a);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		fl.leftMargin = Utils.getRealPixel(20);
		bar.addView(m_pageNum, fl);
		final ImageButton close = new ImageButton(context, R.drawable.print_album_frame_closebtn_out, R.drawable.print_album_frame_closebtn_over);
		// The page number sits at the left of the bar, the title in the centre and the close
		// button at the right.
		bar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cb.OnBoxBtn(v);
			}
		});

		m_box = new AlbumTypeBox(context, cb);
		// A height of 0 with weight 1 makes the box fill whatever height the bar leaves.
		addView(m_box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Shows the frames, their picture as thumbnail. */
	public void SetData(ArrayList<FrameItem> frames)
	{
		ArrayList<AlbumTypeBox.Item> items = new ArrayList<AlbumTypeBox.Item>();
		for(FrameItem frame : frames)
		{
			AlbumTypeBox.Item item = new AlbumTypeBox.Item();
			item.m_info = frame;
			// When thumbScroll is -1, m_ex must hold an Integer. Anything else throws
			// ClassCastException, and null throws on unboxing.
			item.m_thumb = frame.thumbScroll != -1 ? frame.thumbScroll : (Integer)frame.m_ex;
			item.m_name = frame.name;
			items.add(item);
		}
		m_box.SetData(items);
	}

	public void setTitle(String title)
	{
		m_title.setText(title);
	}

	public void UpdatePageNum(int pageIndex, int pageMax)
	{
		// Shows the numbers exactly as given, for example "2/5".
		m_pageNum.setText(pageIndex + "/" + pageMax);
	}
}
