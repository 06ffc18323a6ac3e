/*
 * Shows a vertical panel with a toggle button above a scrolling list of brush resources, each
 * drawn as a rounded logo image. Tapping a row passes its BrushRes to the callback and records its
 * m_uri as the selection. The adapter then redraws, and any row whose m_uri matches gets a rounded
 * highlight behind it. UpdateData swaps in a new list and scrolls back to the top. Only the
 * three-argument constructor builds the views.
 */
package cn.garmevio.advanced;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.R;

public class ResBoxComponent3  extends LinearLayout
{
	public interface BoxCallback {
		void OnBoxBtn(View v);

		void onHide();

		void onItemClick(AdvancedResMgr.BrushRes brush);
	}

	private ListView m_box;
	private ImageView m_boxBtn;

	private ArrayList<AdvancedResMgr.BrushRes> m_boxRes;//素材列表
	private MyAdapter m_adapter;

	private BoxCallback m_cb;

	/**
	 * Created once and reused as the background of every highlighted row.
	 */
	private BitmapDrawable mColorRoundBmp;
	/**
	 * Holds an m_uri, not a list index, so the highlight follows the resource when UpdateData
	 * replaces the list. The initial -1 matches no row unless a resource uses -1 as its m_uri.
	 */
	private int mSelectedUri;
	private int mSelectedPosition;

	private View.OnClickListener m_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_boxBtn)
			{
				if(m_cb != null)
				{
					m_cb.OnBoxBtn(v);
				}
			}
		}
	};

	public ResBoxComponent3(Context context, BoxCallback callback, ArrayList<AdvancedResMgr.BrushRes> datas)
	{
		super(context);

		m_cb = callback;
		m_boxRes = datas;

		InitData();
	}

	public ResBoxComponent3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void InitData(){
		mColorRoundBmp = new BitmapDrawable(getResources(), ImageUtils.MakeColorRoundBmp(0xFF18CEA7, ShareData.PxToDpi_xhdpi(480), ShareData.PxToDpi_xhdpi(120), ShareData.PxToDpi_xhdpi(10)));
		mSelectedUri = -1;
		mSelectedPosition = -1;

		ShareData.InitData((Activity)getContext());

		{
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.photofactory_res_box_bk);

			{
				m_boxBtn = new ImageView(getContext());
				LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(76));
				ll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				ll.bottomMargin = ShareData.PxToDpi_xhdpi(5);
				m_boxBtn.setLayoutParams(ll);
				m_boxBtn.setImageResource(R.drawable.photofactory_res_box_btn);
				addView(m_boxBtn);
				m_boxBtn.setOnClickListener(m_click);
			}

			{
				m_box = new ListView(getContext());
				m_box.setDividerHeight(0);
				// A fully transparent selector and a zero cache color hint keep the panel
				// background visible, with no press highlight while scrolling.
				ColorDrawable c = new ColorDrawable(0);
				c.setAlpha(0);
				m_box.setSelector(c);
				m_box.setCacheColorHint(0);
				m_box.setVerticalScrollBarEnabled(false);
				LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_hdpi(330));
				ll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				ll.bottomMargin = ShareData.PxToDpi_xhdpi(120);
				m_box.setLayoutParams(ll);
				addView(m_box);


				m_box.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id){
						// m_cb is used without a null check here, so a callback must be supplied
						// before the first row tap.
						m_cb.onItemClick(m_boxRes.get(position));

						mSelectedUri = m_boxRes.get(position).m_uri;
						m_adapter.notifyDataSetChanged();
					}
				});

				m_adapter = new MyAdapter();
				m_box.setAdapter(m_adapter);
			}
		}
	}

	public void UpdateData(ArrayList<AdvancedResMgr.BrushRes> datas)
	{
		m_boxRes = datas;
		m_adapter.notifyDataSetChanged();
		m_box.smoothScrollToPosition(0);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the list does not shift when the
	 * button hides.
	 */
	public void setShowBoxBtn(boolean isShow){
		if(m_boxBtn != null){
			if(isShow){
				m_boxBtn.setVisibility(View.VISIBLE);
			}else{
				m_boxBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	class MyAdapter extends BaseAdapter
	{
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return m_boxRes.size();
		}

		@Override
		public Object getItem(int position) {
			return m_boxRes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = new MyItemView(getContext());
			}

			// Recycled rows keep their last background, so each bind sets it explicitly. m_logo is
			// cast to Integer and must hold a resource id. A new rounded bitmap is built on every
			// bind.
			if(m_boxRes.get(position).m_uri == mSelectedUri){
				((MyItemView)convertView).Item.setBackgroundDrawable(mColorRoundBmp);
			}else{
				((MyItemView)convertView).Item.setBackgroundColor(0);
			}

			((MyItemView)convertView).Item.setImageBitmap(ImageUtils.MakeResRoundBmp(getContext(), (Integer)m_boxRes.get(position).m_logo, ShareData.PxToDpi_xhdpi(470), ShareData.PxToDpi_xhdpi(110), ShareData.PxToDpi_xhdpi(10)));

			return convertView;
		}
	}

	/**
	 * The row image is 480x120 like the highlight drawable, so the highlight fills it. The 470x110
	 * logo is centered without scaling, leaving a 5-unit band of highlight on each side.
	 */
	class MyItemView extends FrameLayout
	{
		ImageView Item;

		public MyItemView(Context context) {
			super(context);

			Init();
		}

		public void Init(){
			Item = new ImageView(getContext());
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(480), ShareData.PxToDpi_xhdpi(120));
			fl.gravity = Gravity.CENTER_HORIZONTAL;
			Item.setLayoutParams(fl);
			Item.setScaleType(ScaleType.CENTER);
			addView(Item);
		}


	}

}
