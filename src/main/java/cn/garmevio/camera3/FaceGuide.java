package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Draws a frame round each face found in the preview, over the camera layout.
 */
public class FaceGuide
{
	/** How far (px) the preview stands below the top of the layout. */
	public static int topoffset = 0;

	private FaceView mView;
	private int mFocusType;

	public void init_face(Context context, RelativeLayout layout, SurfaceView preview)
	{
		mView = new FaceView(context);
		layout.addView(mView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/** The turn (degrees) the faces were found at; their boxes come already turned to the screen. */
	public void setFaceRotate(int degree)
	{
	}

	/** 1 draws the frames in the face-focus colour. */
	public void setFaceFocusType(int type)
	{
		mFocusType = type;
	}

	/** faces in preview pixels; null entries are empty slots. */
	public void onFaceDetection(Rect[] faces)
	{
		if(mView != null)
		{
			mView.mFaces = faces;
			mView.invalidate();
		}
	}

	public void clear_image()
	{
		onFaceDetection(null);
	}

	private class FaceView extends View
	{
		Rect[] mFaces;
		private final Paint mPaint = new Paint();

		FaceView(Context context)
		{
			super(context);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if(mFaces == null)
			{
				return;
			}
			mPaint.setColor(mFocusType == 1 ? 0xffff9900 : 0xff32bea0);
			canvas.save();
			canvas.translate(0, topoffset);
			for(Rect r : mFaces)
			{
				if(r != null)
				{
					canvas.drawRect(r, mPaint);
				}
			}
			canvas.restore();
		}
	}
}
