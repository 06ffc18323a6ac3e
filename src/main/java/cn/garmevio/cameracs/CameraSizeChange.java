package cn.garmevio.cameracs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The strip under the preview that switches between a 4:3 and a square picture; it shows the
 * ratio that a click turns to.
 */
public class CameraSizeChange extends TextView {
	public interface OnCameraSizeChange {
		void onSizeChange(boolean isSameWidthHeight);
	}

	private OnCameraSizeChange mListener;
	private boolean mIsSquare = false;

	public CameraSizeChange(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xff32bea0);
		setText("1:1");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsSquare = !mIsSquare;
				setText(mIsSquare ? "4:3" : "1:1");
				if (mListener != null) {
					mListener.onSizeChange(mIsSquare);
				}
			}
		});
	}

	public void setOnCameraSizeChange(OnCameraSizeChange listener) {
		mListener = listener;
	}
}
