package cn.garmevio.PagePrinter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.graphics.ShapeEx;

/**
 * One photo slot of a print: the photo's path, its frame (id and type), its brightness (-1 for
 * none), how it lies in the frame (the editor's ShapeEx) and the thumbnail views that show it.
 */
public class ImageShow
{
	private String mPath;
	private int mType = -1;
	private int mFrameId = -1;
	private int mSeekValue = -1;
	private int mIsLeftPage;
	private ShapeEx mItem;
	private Bitmap mImg_thumb;
	private ImageView mImageView;
	private ImageView mCover;
	private ImageView mDel;
	private RelativeLayout mRelativeLayout;

	public String getmPath()
	{
		return mPath;
	}

	public void setmPath(String path)
	{
		mPath = path;
	}

	public int getmType()
	{
		return mType;
	}

	public void setmType(int type)
	{
		mType = type;
	}

	public int getFrameId()
	{
		return mFrameId;
	}

	public void setFrameId(int id)
	{
		mFrameId = id;
	}

	public int getSeekValue()
	{
		return mSeekValue;
	}

	public void setSeekValue(int value)
	{
		mSeekValue = value;
	}

	/** 1 the album's cover, 2 a left page, 3 a right page. */
	public int getIsLeftPage()
	{
		return mIsLeftPage;
	}

	public void setIsLeftPage(int page)
	{
		mIsLeftPage = page;
	}

	public ShapeEx getItem()
	{
		return mItem;
	}

	public void setItem(ShapeEx item)
	{
		mItem = item;
	}

	public Bitmap getmImg_thumb()
	{
		return mImg_thumb;
	}

	public void setmImg_thumb(Bitmap thumb)
	{
		mImg_thumb = thumb;
	}

	public ImageView getmImageView()
	{
		return mImageView;
	}

	public void setmImageView(ImageView view)
	{
		mImageView = view;
	}

	public ImageView getmCover()
	{
		return mCover;
	}

	public void setmCover(ImageView view)
	{
		mCover = view;
	}

	public ImageView getmDel()
	{
		return mDel;
	}

	public void setmDel(ImageView view)
	{
		mDel = view;
	}

	public void setmRelativeLayout(RelativeLayout layout)
	{
		mRelativeLayout = layout;
	}

	/** The visibility of the slot's thumbnail. */
	public int getRelaV()
	{
		return mRelativeLayout.getVisibility();
	}

	public void setRelaV(int visibility)
	{
		mRelativeLayout.setVisibility(visibility);
	}

	public void setDelV(int visibility)
	{
		mDel.setVisibility(visibility);
	}

	/** Takes the photo of other (a saved slot); the views stay. */
	public void set(ImageShow other)
	{
		mPath = other.mPath;
		mType = other.mType;
		mFrameId = other.mFrameId;
		mSeekValue = other.mSeekValue;
		mItem = other.mItem;
	}

	/** Empties the slot: it shows the add button again. */
	public void clear()
	{
		mPath = null;
		mType = -1;
		mFrameId = -1;
		mSeekValue = -1;
		mItem = null;
		mImg_thumb = null;
		if(mImageView != null)
		{
			mImageView.setImageBitmap(null);
		}
	}
}
