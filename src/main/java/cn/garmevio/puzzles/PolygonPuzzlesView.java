/*
 * Polygons are stored as 0..1 fractions and scaled to whatever size is drawn. That lets the view
 * and createBitmap share drawCollage, and each polygon's Cell edits carry over to any output size.
 * setImages, setTemplate, replaceImage and size changes all go through load, which decodes off the
 * main thread and keeps only the newest request's bitmaps. Touches are tested against the same
 * fractions: a drag shifts the touched cell, and a tap selects it.
 */
package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.MakeBmpV2;

import my.zaldeZo.RotationImg2;

import tian.utils.MyBitmapFactoryV2;

/**
 * A polygon collage: the template's background, each polygon filled with a picture (polygon i
 * shows picture i % count), moved, zoomed, turned and mirrored in its cell by the user, and the
 * template's foreground over them. Pictures are decoded on a worker thread between the
 * OnInitializeListener's onStart and onFinish.
 */
public class PolygonPuzzlesView extends View
{
	public interface OnInitializeListener
	{
		public void onStart();

		public void onFinish();
	}

	public interface OnItemClickListener
	{
		/** index: the polygon tapped, -1 for none. */
		public void onClick(int index);
	}

	/** How the picture lies in its polygon: dx, dy in fractions of the collage. */
	protected static class Cell
	{
		/**
		 * zoomIn and zoomOut keep this between 1 and 5, where 1 is the size that just covers the
		 * polygon's bounds.
		 */
		public float scale = 1;
		public float dx;
		public float dy;
		/**
		 * In degrees: one of 0, 90, 180 or 270, as rotateImage steps it.
		 */
		public int rotation;
		public boolean invert;
	}

	protected PolygonTemplate mTemplate;
	protected RotationImg2[] mImages;
	protected Cell[] mCells = new Cell[0];
	protected Bitmap[] mBitmaps;
	protected Bitmap mBkBmp;
	protected Bitmap mFgBmp;
	protected int mOutputSize = 1024;
	protected int mSelected = -1;
	/**
	 * The generation of the latest load or clear; any posted work whose id differs from it is
	 * stale.
	 */
	protected int mLoadId;
	protected OnInitializeListener mInitListener;
	protected OnItemClickListener mItemClickListener;
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public PolygonPuzzlesView(Context context)
	{
		super(context);
	}

	public void setImages(RotationImg2[] images)
	{
		mImages = images;
		// mBitmaps is dropped so that load decodes the new pictures instead of reusing the old
		// ones.
		mBitmaps = null;
		resetCells();
		load();
	}

	/** init: the pictures are fitted anew to the template's cells. */
	public void setTemplate(PolygonTemplate templateInfo, boolean init)
	{
		mTemplate = templateInfo;
		// When the polygon count matches and init is false, the cells are kept, so the user's
		// edits move to the new template.
		if(init || mCells.length != polygonCount())
		{
			resetCells();
		}
		mSelected = -1;
		load();
	}

	public void setInitializeListener(OnInitializeListener listener)
	{
		mInitListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		mItemClickListener = onItemClickListener;
	}

	public RotationImg2[] getImages()
	{
		return mImages;
	}

	/** The bounds of polygon index in this view, null when there is none. */
	public Rect getBound(int index)
	{
		if(index < 0 || index >= polygonCount() || getWidth() <= 0)
		{
			return null;
		}
		RectF r = polygonRect(index, getWidth(), getHeight());
		return new Rect((int)r.left, (int)r.top, (int)r.right, (int)r.bottom);
	}

	public void replaceImage(int index, RotationImg2 image)
	{
		if(mImages != null && index >= 0 && index < polygonCount())
		{
			// Pictures are shared through index % length, so every polygon mapped to this slot
			// shows the new picture, but only this polygon's cell is reset.
			mImages[index % mImages.length] = image;
			mCells[index] = new Cell();
			mBitmaps = null;
			load();
		}
	}

	public void rotateImage(int i)
	{
		if(i >= 0 && i < mCells.length)
		{
			mCells[i].rotation = (mCells[i].rotation + 90) % 360;
			invalidate();
		}
	}

	public void invertImage(int i)
	{
		if(i >= 0 && i < mCells.length)
		{
			mCells[i].invert = !mCells[i].invert;
			invalidate();
		}
	}

	public void setOutputSize(int width)
	{
		mOutputSize = width;
	}

	public void setSelected(int index)
	{
		mSelected = index;
		invalidate();
	}

	public int getSelected()
	{
		return mSelected;
	}

	public String getSelectedImage()
	{
		if(mImages != null && mSelected >= 0 && mImages.length > 0)
		{
			return (String)mImages[mSelected % mImages.length].m_pic;
		}
		return null;
	}

	public void zoomIn(int index)
	{
		if(index >= 0 && index < mCells.length)
		{
			mCells[index].scale = Math.min(mCells[index].scale * 1.2f, 5f);
			invalidate();
		}
	}

	public void zoomOut(int index)
	{
		if(index >= 0 && index < mCells.length)
		{
			// The scale does not go below 1, so zooming out stops at the size that covers the
			// polygon's bounds.
			mCells[index].scale = Math.max(mCells[index].scale / 1.2f, 1f);
			invalidate();
		}
	}

	/**
	 * The collage with size as its longer side, its pictures decoded again at that size.
	 * clearUiMem lets the shown pictures go first.
	 */
	public Bitmap createBitmap(int size, boolean clearUiMem)
	{
		if(mTemplate == null || mImages == null)
		{
			return null;
		}
		if(clearUiMem)
		{
			mBitmaps = null;
		}
		if(size <= 0)
		{
			size = mOutputSize;
		}
		// The collage keeps the view's shape, or 3:4 before layout. Example: a 600x800 view with
		// size 1024 gives ratio 0.75, w 768 and h 1024; an 800x600 view gives w 1024 and h 768.
		float ratio = getWidth() > 0 && getHeight() > 0 ? getWidth() / (float)getHeight() : 3f / 4;
		int w = ratio < 1 ? (int)(size * ratio) : size;
		int h = ratio < 1 ? size : (int)(size / ratio);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The pictures are decoded here on the calling thread at the output size, rather than
		// reusing the screen-sized mBitmaps.
		Bitmap[] bmps = decodeImages(Math.max(w, h));
		drawCollage(new Canvas(out), w, h, bmps, decodePic(mTemplate.backgroud, w, h), decodePic(mTemplate.pic3_4, w, h));
		return out;
	}

	/** Lets the pictures go; results of a load still running are dropped. */
	public void clear()
	{
		mLoadId++;
		mBitmaps = null;
		mBkBmp = null;
		mFgBmp = null;
	}

	protected int polygonCount()
	{
		return mTemplate != null ? mTemplate.polygons.size() : 0;
	}

	protected void resetCells()
	{
		mCells = new Cell[polygonCount()];
		for(int i = 0; i < mCells.length; i++)
		{
			mCells[i] = new Cell();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		load();
	}

	/**
	 * Decodes the pictures and the template's pictures at this view's size once it has one; the
	 * listener set right after setImages or setTemplate is told.
	 */
	protected void load()
	{
		final int id = ++mLoadId;
		// Posted so that width and height are read after any pending layout. With no size yet it
		// returns, and onSizeChanged calls load again once the view has one.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				final int w = getWidth();
				final int h = getHeight();
				if(id != mLoadId || w <= 0 || h <= 0 || mTemplate == null || mImages == null)
				{
					return;
				}
				// onStart runs only past these checks, and the matching onFinish is posted even
				// when a newer load has made this result stale, so the listener is told of the end
				// of what it saw start.
				if(mInitListener != null)
				{
					mInitListener.onStart();
				}
				// The template and the current bitmaps are captured on the main thread. Because
				// existing pictures are reused, a template change decodes only the template
				// pictures again.
				final PolygonTemplate template = mTemplate;
				final Bitmap[] old = mBitmaps;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						final Bitmap[] bmps = old != null ? old : decodeImages(Math.max(w, h));
						final Bitmap bk = decodePic(template.backgroud, w, h);
						final Bitmap fg = decodePic(template.pic3_4, w, h);
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(id == mLoadId)
								{
									mBitmaps = bmps;
									mBkBmp = bk;
									mFgBmp = fg;
									invalidate();
								}
								if(mInitListener != null)
								{
									mInitListener.onFinish();
								}
							}
						});
					}
				}).start();
			}
		});
	}

	protected Bitmap[] decodeImages(int size)
	{
		RotationImg2[] imgs = mImages;
		Bitmap[] out = new Bitmap[imgs.length];
		for(int i = 0; i < imgs.length; i++)
		{
			if(imgs[i] != null)
			{
				// The longest side is bounded by size; null entries stay null, and drawing skips
				// them.
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), imgs[i].m_pic, imgs[i].m_degree, -1, size, size);
				out[i] = MakeBmpV2.CreateBitmapV2(temp, imgs[i].m_degree, imgs[i].m_flip, -1, size, size, Bitmap.Config.ARGB_8888);
			}
		}
		return out;
	}

	/** A template picture: a drawable id for a built-in template, else a file. */
	protected Bitmap decodePic(Object pic, int w, int h)
	{
		if(pic == null)
		{
			return null;
		}
		return MakeBmpV2.DecodeImage(getContext(), pic, 0, -1, w, h, Bitmap.Config.ARGB_8888);
	}

	protected RectF polygonRect(int index, int w, int h)
	{
		PointF[] pts = mTemplate.polygons.get(index);
		// The union starts from the first point, because an empty RectF would pull it toward (0,
		// 0).
		RectF r = new RectF(pts[0].x * w, pts[0].y * h, pts[0].x * w, pts[0].y * h);
		for(PointF p : pts)
		{
			r.union(p.x * w, p.y * h);
		}
		return r;
	}

	protected Path polygonPath(int index, int w, int h)
	{
		PointF[] pts = mTemplate.polygons.get(index);
		Path path = new Path();
		path.moveTo(pts[0].x * w, pts[0].y * h);
		for(int i = 1; i < pts.length; i++)
		{
			path.lineTo(pts[i].x * w, pts[i].y * h);
		}
		path.close();
		return path;
	}

	/** The polygon under (x, y) of this view, -1 for none. */
	protected int hitPolygon(float x, float y)
	{
		float fx = x / getWidth();
		float fy = y / getHeight();
		// Walks from the last polygon down, so where polygons overlap, the one drawn on top wins.
		for(int i = polygonCount() - 1; i >= 0; i--)
		{
			PointF[] pts = mTemplate.polygons.get(i);
			boolean in = false;
			for(int a = 0, b = pts.length - 1; a < pts.length; b = a++)
			{
				// An even-odd ray test in fractions of the view. The edge from b to a counts when
				// it straddles fy and a ray to the right of fx crosses it; the straddle check also
				// keeps the divisor non-zero. Example: for the square 0..0.5, the point (0.25,
				// 0.25) crosses only the right edge, so it is inside.
				if((pts[a].y > fy) != (pts[b].y > fy) && fx < (pts[b].x - pts[a].x) * (fy - pts[a].y) / (pts[b].y - pts[a].y) + pts[a].x)
				{
					in = !in;
				}
			}
			if(in)
			{
				return i;
			}
		}
		return -1;
	}

	protected void drawCollage(Canvas canvas, int w, int h, Bitmap[] bmps, Bitmap bk, Bitmap fg)
	{
		canvas.drawColor(mTemplate.clrBackground);
		if(bk != null)
		{
			canvas.drawBitmap(bk, null, new Rect(0, 0, w, h), mPaint);
		}
		// Stops at the shorter of the cells and the polygons; polygon i takes picture i % count.
		for(int i = 0; i < mCells.length && i < polygonCount(); i++)
		{
			Bitmap bmp = bmps != null && bmps.length > 0 ? bmps[i % bmps.length] : null;
			if(bmp == null || bmp.isRecycled())
			{
				continue;
			}
			Cell cell = mCells[i];
			RectF r = polygonRect(i, w, h);
			// At 90 or 270 degrees the picture's sides swap, so the cover scale uses its turned
			// size. Example: bounds 300x200 and an upright 600x800 picture give max(0.5, 0.25) =
			// 0.5, which draws it at 300x400.
			boolean turned = cell.rotation % 180 != 0;
			float bw = turned ? bmp.getHeight() : bmp.getWidth();
			float bh = turned ? bmp.getWidth() : bmp.getHeight();
			// the picture covers its polygon's bounds, then the user's zoom and move
			float s = Math.max(r.width() / bw, r.height() / bh) * cell.scale;
			Matrix m = new Matrix();
			// The picture is centred on the origin first, so mirroring, turning and scaling all
			// happen about its centre. Mirroring uses the picture's own axes, before the turn, and
			// dx, dy are fractions multiplied by w and h.
			m.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
			if(cell.invert)
			{
				m.postScale(-1, 1);
			}
			m.postRotate(cell.rotation);
			m.postScale(s, s);
			m.postTranslate(r.centerX() + cell.dx * w, r.centerY() + cell.dy * h);
			// save and restore keep each polygon's clip from narrowing the next one's.
			canvas.save();
			canvas.clipPath(polygonPath(i, w, h));
			canvas.drawBitmap(bmp, m, mPaint);
			canvas.restore();
		}
		if(fg != null)
		{
			canvas.drawBitmap(fg, null, new Rect(0, 0, w, h), mPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(mTemplate == null)
		{
			return;
		}
		drawCollage(canvas, getWidth(), getHeight(), mBitmaps, mBkBmp, mFgBmp);
		// The outline is drawn after the foreground so it stays visible.
		if(mSelected >= 0 && mSelected < polygonCount())
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(0xff33cc99);
			canvas.drawPath(polygonPath(mSelected, getWidth(), getHeight()), paint);
		}
	}

	protected float mDownX;
	protected float mDownY;
	protected float mLastX;
	protected float mLastY;
	protected int mTouched = -1;
	protected boolean mMoved;

	/** A tap selects a polygon and tells the listener; a drag moves the picture in its polygon. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(mTemplate == null || getWidth() <= 0)
		{
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// mLastX and mLastY track the previous event, so each move adds only its own step,
				// and steps before the drag threshold are not applied.
				mDownX = mLastX = x;
				mDownY = mLastY = y;
				mMoved = false;
				mTouched = hitPolygon(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Until the finger strays more than 10 pixels from the down point (x and y
				// distances summed), the gesture is still a tap; after that it stays a drag.
				if(Math.abs(x - mDownX) + Math.abs(y - mDownY) > 10)
				{
					mMoved = true;
				}
				if(mMoved && mTouched >= 0 && mTouched < mCells.length)
				{
					mCells[mTouched].dx += (x - mLastX) / getWidth();
					mCells[mTouched].dy += (y - mLastY) / getHeight();
					invalidate();
				}
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				if(!mMoved)
				{
					// A tap off every polygon sets the selection to -1 and reports -1.
					mSelected = mTouched;
					invalidate();
					if(mItemClickListener != null)
					{
						mItemClickListener.onClick(mTouched);
					}
				}
				break;
		}
		// Returning true for the down event is what makes Android send the moves and the up to
		// this view.
		return true;
	}
}
