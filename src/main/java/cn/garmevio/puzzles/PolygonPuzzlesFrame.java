/*
 * Hosts one PolygonPuzzlesView inside a RelativeLayout and keeps it at a 3:4 width-to-height
 * shape, centered horizontally, whenever the frame is resized. The inner view is created in every
 * constructor but is attached to the layout only after a size change has been handled. Every
 * public method passes its arguments and results straight through to that view.
 */
package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import my.zaldeZo.RotationImg2;

class PolygonPuzzlesFrame extends RelativeLayout {

		/**
		 * Created once per frame and reused; each resize detaches this same instance and adds it
		 * back.
		 */
		private PolygonPuzzlesView mPuzzlesView;

		public PolygonPuzzlesFrame(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				initialize(context);
		}

		public PolygonPuzzlesFrame(Context context, AttributeSet attrs) {
				super(context, attrs);
				initialize(context);
		}

		public PolygonPuzzlesFrame(Context context) {
				super(context);
				initialize(context);
		}

		private void initialize(Context context) {
				mPuzzlesView = new PolygonPuzzlesView(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Posting defers the child layout until after the current size pass. The
				// no-argument Handler binds to the calling thread's looper, so the runnable runs
				// on that same UI thread.
				Handler handler = new Handler();
				handler.post(new Runnable() {
						@Override
						public void run() {
								// fit the puzzle view into the frame with a 3:4 aspect ratio
								int w = PolygonPuzzlesFrame.this.getWidth();
								int h = PolygonPuzzlesFrame.this.getHeight();
								float ratio = w / (float) h;
								// A frame narrower than 3:4 keeps its full width and gets a
								// shorter height; otherwise the full height is kept. For example,
								// 600x1000 gives ratio 0.6 and a 600x800 view, while 1200x1000
								// gives a 750x1000 view.
								if (ratio < 3f / 4) {
										h = w * 4 / 3;
								} else {
										w = h * 3 / 4;
								}
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
								params.addRule(RelativeLayout.CENTER_HORIZONTAL);
								// Removing first is required because the same view instance is
								// added again on every resize, and adding a view that still has a
								// parent throws.
								PolygonPuzzlesFrame.this.removeAllViews();
								PolygonPuzzlesFrame.this.addView(mPuzzlesView, params);
						}
				});
				super.onSizeChanged(w, h, oldw, oldh);
		}

		/**
		 * Calls made before the first resize still reach the view, since it exists from
		 * construction.
		 */
		public void setImages(RotationImg2[] images) {
				mPuzzlesView.setImages(images);
		}

		public void setTemplate(PolygonTemplate templateInfo, boolean init) {
				mPuzzlesView.setTemplate(templateInfo, init);
		}

		public void setInitializeListener(PolygonPuzzlesView.OnInitializeListener listener) {
				mPuzzlesView.setInitializeListener(listener);
		}

		public void setOnItemClickListener(PolygonPuzzlesView.OnItemClickListener onItemClickListener) {
				mPuzzlesView.setOnItemClickListener(onItemClickListener);
		}

		public RotationImg2[] getImages() {
				return mPuzzlesView.getImages();
		}

		public Rect getBound(int index) {
				return mPuzzlesView.getBound(index);
		}

		public void replaceImage(int index, RotationImg2 image) {
				mPuzzlesView.replaceImage(index, image);
		}

		public void rotateImage(int i) {
				mPuzzlesView.rotateImage(i);
		}

		public void invertImage(int i) {
				mPuzzlesView.invertImage(i);
		}

		public void setOutputSize(int width) {
				mPuzzlesView.setOutputSize(width);
		}

		public void setSelected(int index) {
				mPuzzlesView.setSelected(index);
		}

		public int getSelected() {
				return mPuzzlesView.getSelected();
		}

		public String getSelectedImage() {
				return mPuzzlesView.getSelectedImage();
		}

		public void zoomIn(int index) {
				mPuzzlesView.zoomIn(index);
		}

		public void zoomOut(int index) {
				mPuzzlesView.zoomOut(index);
		}

		public Bitmap createBitmap(int size, boolean clearUiMem) {
				return mPuzzlesView.createBitmap(size, clearUiMem);
		}

		public void clear(){
				mPuzzlesView.clear();
		}
}
