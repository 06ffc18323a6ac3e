/*
 * A single grid cell built from four stacked children: the thumbnail fills the cell, the title
 * sits at the bottom, a status label sits in the centre and the check mark sits at the top right.
 * Children added later draw above earlier ones, so the labels and the check mark overlay the
 * picture. The status label and the check mark start hidden. setStatus and setChecked show them.
 */
package cn.garmevio.MaterialMgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.R;

/**
 * One cell of ResMgrBaseView's grid: a material's thumbnail and name, its check mark, and its
 * download state (ResBase.status).
 */
public class ResThumbItem extends RelativeLayout
{
	private ImageView mThumb;
	private ImageView mCheck;
	private TextView mTitle;
	private TextView mStatus;
	/**
	 * Holds the checked state for isChecked, apart from the check mark's visibility.
	 */
	private boolean mChecked;

	public ResThumbItem(Context context)
	{
		super(context);
		setBackgroundResource(R.drawable.frameupdate_bk);
		mThumb = new ImageView(context);
		mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The thumbnail is added first so that it stays underneath the title, the status label and
		// the check mark.
		addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mTitle = new TextView(context);
		mTitle.setTextColor(0xff828282);
		mTitle.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mTitle, params);

		mStatus = new TextView(context);
		mStatus.setTextColor(0xffffffff);
		mStatus.setBackgroundColor(0x99000000);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mStatus, params);
		// Hidden until setStatus is given a status from 1 to 4.
		mStatus.setVisibility(GONE);

		mCheck = new ImageView(context);
		mCheck.setImageResource(R.drawable.new_material_manage_selected_btn_out);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(mCheck, params);
		mCheck.setVisibility(GONE);
	}

	public void setTitile(String title)
	{
		mTitle.setText(title);
	}

	public void setImageBitmap(Bitmap bmp)
	{
		mThumb.setImageBitmap(bmp);
	}

	public void setChecked(boolean checked)
	{
		mChecked = checked;
		mCheck.setVisibility(checked ? VISIBLE : GONE);
	}

	public boolean isChecked()
	{
		return mChecked;
	}

	/** 0 none, 1 queued, 2 downloading, 3 done, 4 failed. */
	public void setStatus(int status)
	{
		String[] texts = {null, "等待下载", "0%", "已下载", "下载失败"};
		// Any value outside 1..4 (0, a negative number, or 5 and above) gives null, which hides
		// the label.
		String text = status > 0 && status < texts.length ? texts[status] : null;
		mStatus.setVisibility(text != null ? VISIBLE : GONE);
		mStatus.setText(text);
	}

	public void setProgress(int progress)
	{
		// This only rewrites the text and leaves the visibility unchanged. The number therefore
		// shows only after a setStatus call that made the label visible, such as status 2.
		mStatus.setText(progress + "%");
	}
}
