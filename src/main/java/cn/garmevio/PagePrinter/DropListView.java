/*
 * Builds a drop-down panel of five labelled items stacked in an inner RelativeLayout, with a
 * background image drawn beneath them. Each item's button sends its click to one shared listener.
 * That listener reads the id of the button's parent item (1 to 5, the ITEM_* values) and passes it
 * to the OnClickInterface callback. DropListItem pairs an ImageButton with a centred label, and
 * the label changes colour while the button is pressed. clear() takes all of this apart and
 * empties the view.
 */
package cn.garmevio.PagePrinter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.zaldeZo.ImageButton;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class DropListView extends RelativeLayout {

	private ImageView backgroundView;
	private DropListItem mNewItem, mAllItem, mDiscountItem, mOrderItem, mTicketItem;
	private OnClickInterface mOnCallBackListener;
	/**
	 * These values equal the ids that initialize gives the items, and that id is what the click
	 * listener reports, so a constant and its item's setId must change together.
	 */
	public final static int ITEM_NEW_PRINT = 1;
	public final static int ITEM_ALL_PRINT = 2;
	public final static int ITEM_DISCOUNT_PRINT = 3;
	public final static int ITEM_ORDER_PRINT = 4;
	public final static int ITEM_TICKET_PRINT = 5;
	
	/**
	 * index is the id of the clicked item's view, which is one of the ITEM_* values.
	 */
	public static interface OnClickInterface{
		public void onClickCall(int index);
	}
	
	public DropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public DropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	/**
	 * Only this constructor sets the callback, and it does so before initialize. The two attribute
	 * constructors leave it null, so the null check in mOnClickListener drops their clicks.
	 */
	public DropListView(Context context, OnClickInterface onclick) {
		super(context);
		mOnCallBackListener = onclick;
		initialize(context);
	}
	
	// the clicked button's parent item carries the ITEM_* id
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = ((View)v.getParent()).getId();
			if(mOnCallBackListener != null) mOnCallBackListener.onClickCall(index);
		}
	}; 
	
	private void initialize(Context context){
		// The inner layout wraps its items and is centred horizontally in this view.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		RelativeLayout relativeLayout;
		relativeLayout = new RelativeLayout(context);
		this.addView(relativeLayout, lp);
		// Id 7 stays apart from the item ids 1 to 5, which the BELOW rules use to stack the items.
		relativeLayout.setId(7);
		
		LayoutParams lp_new = new LayoutParams(Utils.getRealPixel(201), 
				Utils.getRealPixel(65));
		// Every size goes through Utils.getRealPixel. The 15 top margin moves only the first item
		// down, and the others follow it through BELOW.
		lp_new.topMargin = Utils.getRealPixel(15);
		mNewItem = new DropListItem(context);
		relativeLayout.addView(mNewItem, lp_new);
		mNewItem.setText("最新推荐");
		mNewItem.setOnClickListener(mOnClickListener);
		// RelativeLayout resolves BELOW rules by sibling id when it lays out, so the next item's
		// params can name id 1 before this setId runs. The ids must stay unique among the inner
		// layout's children.
		mNewItem.setId(1);
		
		LayoutParams lp_all = new LayoutParams(Utils.getRealPixel(201), Utils.getRealPixel(65));
		lp_all.addRule(CENTER_HORIZONTAL);
		lp_all.addRule(BELOW, 1);
		mAllItem = new DropListItem(context);
		relativeLayout.addView(mAllItem, lp_all);
		mAllItem.setText("全部商品");
		mAllItem.setOnClickListener(mOnClickListener);
		mAllItem.setId(2);
		
		LayoutParams lp_discount = new LayoutParams(Utils.getRealPixel(201), Utils.getRealPixel(65));
		lp_discount.addRule(BELOW, 2);
		mDiscountItem = new DropListItem(context);
		relativeLayout.addView(mDiscountItem, lp_discount);
		mDiscountItem.setText("优惠活动");
		mDiscountItem.setOnClickListener(mOnClickListener);
		mDiscountItem.setId(3);
		
		LayoutParams lp_order = new LayoutParams(Utils.getRealPixel(201), Utils.getRealPixel(65));
		lp_order.addRule(CENTER_HORIZONTAL);
		lp_order.addRule(BELOW, 3);
		mOrderItem = new DropListItem(context);
		relativeLayout.addView(mOrderItem, lp_order);
		mOrderItem.setText("我的订单");
		mOrderItem.setOnClickListener(mOnClickListener);
		mOrderItem.setId(4);
		
		// The last item is 75 tall instead of 65 and has a 5 bottom margin.
		LayoutParams lp_voucher = new LayoutParams(Utils.getRealPixel(201), Utils.getRealPixel(75));
		lp_voucher.addRule(CENTER_HORIZONTAL);
		lp_voucher.addRule(BELOW, 4);
		lp_voucher.bottomMargin = Utils.getRealPixel(5);
		mTicketItem = new DropListItem(context);
		relativeLayout.addView(mTicketItem, lp_voucher);
		mTicketItem.setText("我的消费券");
		mTicketItem.setOnClickListener(mOnClickListener);
		mTicketItem.setId(5);
		
		// This empty 1x1 view sits below item 5, so the inner layout's wrapped height reaches one
		// unit past that item's bottom margin.
		LayoutParams line_lp = new LayoutParams(Utils.getRealPixel(1), Utils.getRealPixel(1));
		line_lp.addRule(CENTER_HORIZONTAL);
		line_lp.addRule(BELOW, 5);
		TextView line = new TextView(context);
		relativeLayout.addView(line, line_lp);
		
		LayoutParams back_lp = new LayoutParams(Utils.getRealPixel(201), Utils.getRealPixel(348));
		backgroundView = new ImageView(context);
		backgroundView.setBackgroundResource(R.drawable.print_droplist_bg);
		// Index 0 puts the background first in child order, so it is drawn under the inner layout.
		// It has no placement rules, so it sits at the top-left.
		this.addView(backgroundView, 0, back_lp);
	}
	
    /**
     * Removes every click and touch listener, the button images, the background and the callback,
     * then drops all children. The view shows nothing afterwards and is not rebuilt. The item
     * fields still point at the old items, so a second call runs again without error.
     */
    public void clear(){
    	mAllItem.setOnClickListener(null);
    	mAllItem.ItemClear();
    	mNewItem.setOnClickListener(null);
    	mNewItem.ItemClear();
    	mDiscountItem.setOnClickListener(null);
    	mDiscountItem.ItemClear();
    	mOrderItem.setOnClickListener(null);
    	mOrderItem.ItemClear();
    	mTicketItem.setOnClickListener(null);
    	mTicketItem.ItemClear();
    	backgroundView.setBackgroundDrawable(null);
    	mOnCallBackListener = null;
    	this.removeAllViews();
    }
	
	/**
	 * Being an inner class lets each item use the outer mOnClickListener. Its button fills the
	 * width and the label is centred on top of it.
	 */
	private class DropListItem extends RelativeLayout{

		private ImageButton mButton;
		private TextView mText;
		private ImageView mLine;
		public DropListItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initialize(context);
		}
		
		public DropListItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initialize(context);
		}
		
		public DropListItem(Context context) {
			super(context);
			initialize(context);
		}
		
		private void initialize(Context context){
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mButton = new ImageButton(context);
			mButton.setButtonImage(R.drawable.print_droplist_item_out, R.drawable.print_droplist_item_over);
			this.addView(mButton, lp);
			// The button's parent is this item, so a click reports this item's id.
			mButton.setOnClickListener(DropListView.this.mOnClickListener);
			// onTouchListener is a field initializer, which runs after super() and before this
			// constructor body, so it is already set when this line runs.
			mButton.setOnTouchListener(onTouchListener);
			
			
			LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tp.addRule(CENTER_IN_PARENT);
			mText = new TextView(context);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			// 0xff8c8c8c is an opaque grey in ARGB. The touch listener restores this same colour
			// on release.
			mText.setTextColor(0xff8c8c8c);
			this.addView(mText, tp);
		}
		
		// highlights the label while the button is pressed
		OnTouchListener onTouchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN, UP and CANCEL change the color. Other actions leave the
				// label in whatever color it has.
				int act = event.getAction();
				if(act == MotionEvent.ACTION_DOWN){
					setTextColor(0xffffffff);
				}
				if(act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL){
					setTextColor(0xff8c8c8c);
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling,
				// including its click, still runs.
				return false;
			}
		};
		
		private void setTextColor(int color){
			mText.setTextColor(color);
		}
		
		/**
		 * The int overload takes a string resource id, not a number to show.
		 */
		public void setText(int txt){
			mText.setText(txt);
		}
		public void setText(String txt){
			mText.setText(txt);
		}
		
		public void setButtonImage(int normalId, int pressId){
			mButton.setButtonImage(normalId, pressId);
		}
		/**
		 * The touch listener field is nulled along with the button's listeners, so after this the
		 * label no longer changes colour.
		 */
		public void ItemClear(){
			mButton.setButtonImage(null, null);
			mButton.setOnClickListener(null);
			mButton.setOnTouchListener(null);
			onTouchListener = null;
		}
		
	}

}
