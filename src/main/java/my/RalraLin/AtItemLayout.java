/*
 * A list row that shows either a letter header or a user entry with a choose marker, an avatar and
 * a nickname. initLayout builds both parts once, and initItem shows one of them for each bound
 * item: a null user icon string marks a header. Tapping the user part passes the bound item to the
 * hosting activity's addToChoose. Avatars come from the CacheAtUsers cache; on a miss, a request
 * is queued and the activity's async loader is started.
 */
package my.RalraLin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.PickImages.AsynImageInfo;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class AtItemLayout extends RelativeLayout{

	private LinearLayout leftLayout;//左布局层
	private AtTagLayout mAtTagLayout;//标签布局

	private AtActivity curAct;//当前的aty
	public AtItemInfo curItem;//当前数据

	//左布局层
	public ImageView mImgChooseState;//选择状态
	public ImageView mImgUserProfileIcon;//头像图片
	public TextView mTxtUserNickName;//昵称

	/**
	 * Fixed small IDs let the shared click listener tell its child views apart with getId.
	 */
	private static final int ID_IMG_USER_PROFILE_ICON=11;//头像ID
	private static final int ID_LEFT_LAYOUT=12;//左布局
	private static final int ID_RIGHT_LAYOUT=13;//右布局
	private static final int ID_TXT_USER_NICK_NAME=14;//右布局内的昵称

	/**
	 * 点击回调
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both cases act only on user rows; header rows have a null icon string and are never
			// passed to addToChoose.
			switch(v.getId()){
			case ID_LEFT_LAYOUT:
				if(curItem.getStrOfUserIcon()!=null)
					curAct.addToChoose(curItem);
				break;
			case ID_RIGHT_LAYOUT:
				if(curItem.getStrOfUserIcon()!=null)
					curAct.addToChoose(curItem);
				break;
			}
		}
	};


	public AtItemLayout(Context context) {
		super(context);
		initLayout(context);
		// The cast fails unless the context is an AtActivity. Assigning it after initLayout is
		// fine, because curAct is read only when a click arrives.
		curAct=(AtActivity)context;
	}

	public AtItemLayout(Context context ,
			ImageView mImgChooseState,
			ImageView mImgUserProfileIcon,
			TextView mTxtUserNickName) {
		super(context);
		this.mImgChooseState=mImgChooseState;
		this.mImgUserProfileIcon=mImgUserProfileIcon;
		this.mTxtUserNickName=mTxtUserNickName;
	}

	private void initLayout(Context context){
		android.widget.RelativeLayout.LayoutParams relativeParams;
		ImageView mImgSplitLine;

		// The header keeps a fixed 71-unit height on the 720p scale and starts hidden until
		// initItem chooses it.
		relativeParams=new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel_720P(71));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mAtTagLayout=new AtTagLayout(context);
		mAtTagLayout.setVisibility(View.GONE);
		addView(mAtTagLayout, relativeParams);


		relativeParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLayout=new LinearLayout(context);
		addView(leftLayout,relativeParams);
		// A 23-unit top and bottom padding on the clickable layout makes the tap area taller than
		// the 100-unit avatar.
		leftLayout.setPadding(Utils.getRealPixel_720P(34), Utils.getRealPixel_720P(23), 0, Utils.getRealPixel_720P(23));
		leftLayout.setId(ID_LEFT_LAYOUT);
		leftLayout.setOnClickListener(mOnClickListener);

		LinearLayout.LayoutParams linearParams;

		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity=Gravity.CENTER_VERTICAL;

		mImgChooseState=new ImageView(context);
		mImgChooseState.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftLayout.addView(mImgChooseState,linearParams);

		// The avatar frame is a fixed 100x100 on the 720p scale, with its background drawable
		// behind the centered icon.
		linearParams=new LinearLayout.LayoutParams(Utils.getRealPixel_720P(100), Utils.getRealPixel_720P(100));
		linearParams.gravity=Gravity.CENTER_VERTICAL;
		linearParams.leftMargin=Utils.getRealPixel_720P(28);

		FrameLayout headLayout=new FrameLayout(context);
		headLayout.setBackgroundResource(R.drawable.atitemlayout_head_bg);
		leftLayout.addView(headLayout,linearParams);
		headLayout.setId(ID_IMG_USER_PROFILE_ICON);

		android.widget.FrameLayout.LayoutParams mFrameParams;

		mFrameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mFrameParams.gravity=Gravity.CENTER;
		mImgUserProfileIcon=new ImageView(context);
		headLayout.addView(mImgUserProfileIcon,mFrameParams);

		linearParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.gravity=Gravity.CENTER_VERTICAL;
		linearParams.leftMargin=Utils.getRealPixel_720P(32);
		linearParams.rightMargin=Utils.getRealPixel_720P(32);
		mTxtUserNickName=new TextView(context);
		mTxtUserNickName.setTextColor(0xff333333);
		mTxtUserNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		mTxtUserNickName.setId(ID_TXT_USER_NICK_NAME);
		mTxtUserNickName.setSingleLine();
		// The nickname is kept on one line and cut with an ellipsis at the end, so a long name
		// stays inside the row.
		mTxtUserNickName.setEllipsize(TextUtils.TruncateAt.END);
		leftLayout.addView(mTxtUserNickName,linearParams);

		relativeParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The divider is pinned to the bottom across the full width and appears for both row
		// kinds.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mImgSplitLine=new ImageView(context);
		relativeParams.setMargins(0, Utils.getRealPixel2(7), 0, 0);
		mImgSplitLine.setImageResource(R.drawable.topoiclayout_split_line);
		mImgSplitLine.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImgSplitLine,relativeParams);

	}

	/**
	 * Rows can be rebound to different items, so each branch sets the visibility of both children
	 * instead of relying on the earlier state.
	 */
	public void initItem(AtItemInfo atItemInfo){
		curItem=atItemInfo;
		if(curItem.getStrOfUserIcon()==null){//Tag

			leftLayout.setVisibility(View.GONE);
			mAtTagLayout.setVisibility(View.VISIBLE);
			// The header shows the item's nickname in upper case, so "a" becomes "A".
			mAtTagLayout.initItem(
					curItem.getStrOfUserNickName().toUpperCase()
					);
			
		}else{

			mAtTagLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);

			//设置状态
			if(curItem.isChoose())
				mImgChooseState.setImageResource(R.drawable.atitemlayout_chooseed);
			else
				mImgChooseState.setImageResource(R.drawable.atitemlayout_unchooseed);

			//处理头像图片
			{
				// The old avatar is cleared first, so a rebound row never shows the previous
				// user's picture.
				mImgUserProfileIcon.setImageBitmap(null);
				// With no file id there is no cache lookup or load, and the avatar stays blank.
				if(curItem.getStrOfFileId()!=null){
					Bitmap bm = CacheAtUsers.getUserHeadIcon(curItem.getStrOfUserIcon());
					if (bm != null) {
						mImgUserProfileIcon.setImageBitmap(bm);
					} else {
						mImgUserProfileIcon.setImageBitmap(null);
						// On a cache miss, the file id and icon string are queued for loading.
						// This method never sets the loaded bitmap later, so the row stays blank
						// until a later initItem finds the bitmap in the cache.
						CacheAtUsers.getCurQueue().addItem(new AsynImageInfo(curItem.getStrOfFileId(), curItem.getStrOfUserIcon(),
								null, null));
						AtActivity.mAtAct.mAsynImageLoader.loadImage(14);
					}
				}
			}

			//昵称
			mTxtUserNickName.setText(curItem.getStrOfUserNickName());



		}
	}

}
