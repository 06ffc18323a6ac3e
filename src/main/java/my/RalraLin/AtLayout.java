/*
 * Builds a screen that lists the friends of the account whose token Configure holds, so the user
 * can pick people to mention. The constructor lays out a top bar, the list, a progress bar and a
 * letter overlay, then starts loadPage on a worker thread. loadingmore copies the users gathered
 * so far, redraws the list on the main thread and asks for the next page while the has-next flag
 * is set. Taps toggle users in mChoose, and OK copies them to CacheAtUsers.mChooseAtUsers before
 * the Activity finishes.
 */
package my.RalraLin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.zaldeZo.Configure;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * The @ screen: the friends of the bound Sina account, grouped under their first letters, each
 * chosen or not by a tap. OK leaves the chosen ones in CacheAtUsers.mChooseAtUsers; back leaves
 * none. Without a bound account it says so and lists nobody.
 */
public class AtLayout extends RelativeLayout implements LoadingMore.LoadListener
{
	public static final String FRIENDS_URL = "http://api.sina.example/2/friendships/friends.json";
	private static final int PAGE_SIZE = 50;
	private static final int ID_TOP_BAR = 31;

	private ImageView mBtnBack;
	private TextView mBtnOk;
	private ListView mListView;
	private MProgressBar mProgressBar;
	private TextView mTxtOverlay;
	private AtAdapter mAdapter;
	/**
	 * Users chosen on this screen, in tap order; they are copied out only when OK is pressed.
	 */
	private ArrayList<AtItemInfo> mChoose = new ArrayList<AtItemInfo>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AtLayout(Context context)
	{
		super(context);
		setBackgroundColor(0xffffffff);
		FrameLayout topBar = new FrameLayout(context);
		topBar.setId(ID_TOP_BAR);
		topBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(topBar, rl);
		mBtnBack = new ImageView(context);
		mBtnBack.setImageResource(R.drawable.framework_back_btn_out);
		topBar.addView(mBtnBack, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		mBtnBack.setOnClickListener(mOnClickListener);
		TextView title = new TextView(context);
		title.setText("@好友");
		title.setTextColor(0xff6e6e6e);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		topBar.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mBtnOk = new TextView(context);
		mBtnOk.setText("确定(0)");
		mBtnOk.setTextColor(0xff32bea0);
		mBtnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mBtnOk.setPadding(0, 0, Utils.getRealPixel_720P(30), 0);
		topBar.addView(mBtnOk, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		mBtnOk.setOnClickListener(mOnClickListener);

		rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl.addRule(RelativeLayout.BELOW, ID_TOP_BAR);
		mListView = new ListView(context);
		mAdapter = new AtAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		addView(mListView, rl);

		rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar = new MProgressBar(context);
		addView(mProgressBar, rl);

		rl = new RelativeLayout.LayoutParams(Utils.getRealPixel_720P(160), Utils.getRealPixel_720P(160));
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTxtOverlay = new TextView(context);
		mTxtOverlay.setBackgroundResource(R.drawable.atitemlayout_txtbg_hitchar);
		mTxtOverlay.setGravity(Gravity.CENTER);
		mTxtOverlay.setTextColor(0xffffffff);
		mTxtOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		mTxtOverlay.setVisibility(View.GONE);
		addView(mTxtOverlay, rl);

		// Cleared before anything else, so leaving without OK, or having no bound account, leaves
		// the shared choice empty.
		CacheAtUsers.mChooseAtUsers.clear();
		String token = Configure.getSinaToken();
		if(token == null || token.length() == 0)
		{
			mProgressBar.setText("还没有绑定新浪微博，请先在分享时绑定");
			return;
		}
		// Resets the shared user list and every page counter, so the first request starts from
		// cursor 0.
		CacheAtUsers.setCurWeibo(CacheAtUsers.WEIBO_SINA);
		// Registers this screen so the page callback reaches it; clearTxtOverLay undoes this.
		LoadingMore.mLoadListener = this;
		loadPage();
	}

	/**
	 * Asks for the next page of the account's friends; JsonParser adds them and calls loadingmore.
	 */
	private void loadPage()
	{
		final String token = Configure.getSinaToken();
		final String uid = Configure.getSinaId();
		// Token, id and page are read on the calling thread before the worker starts, so the
		// request uses the page counter as it stands at this call.
		final int page = CacheAtUsers.getSinaPage();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List<Parameter> params = new ArrayList<Parameter>();
				params.add(new Parameter("access_token", token));
				params.add(new Parameter("uid", uid));
				params.add(new Parameter("count", String.valueOf(PAGE_SIZE)));
				// The cursor counts users, not pages: page 2 with 50 per page asks from user 100.
				params.add(new Parameter("cursor", String.valueOf(page * PAGE_SIZE)));
				// Blocks this worker thread on the network; result is null when the request fails
				// or the answer is not 200.
				String result = new SyncHttp().httpGet(Weibo.getInstance().getWeiboFridensUrl(FRIENDS_URL, params));
				new JsonParser().getAtSinaUser(result);
				// Checked against the whole shared list after parsing, so the message appears only
				// while no user has arrived at all, not when a later page comes back empty.
				if(CacheAtUsers.getTempAtItemListInstanse().size() == 0)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// A null result means the request itself failed; text that parsed to
							// no users means there is nobody to list.
							mProgressBar.setText(result == null ? "无法获取好友列表,请检查手机网络." : "没有可以@的好友");
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void loadingmore()
	{
		// Copies the shared list and the flag at call time, so the main-thread work sorts its own
		// copy and the shared list keeps its order.
		final ArrayList<AtItemInfo> users = new ArrayList<AtItemInfo>(CacheAtUsers.getTempAtItemListInstanse());
		final boolean more = CacheAtUsers.getSinaHasnext();
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showUsers(users);
				if(more)
				{
					// The next page is requested only after this one is shown, so pages load one
					// after another until the flag is false.
					loadPage();
				}
			}
		});
	}

	private static String letterOf(AtItemInfo item)
	{
		String name = item.getStrOfUserNickName();
		char c = name != null && name.length() > 0 ? Character.toUpperCase(name.charAt(0)) : '#';
		// A null or empty name counts as '#', and only Latin A to Z get their own letter: "amy"
		// gives "A", while a name starting with a digit or a Chinese character gives "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/**
	 * Sorts the users by name, "#" (names that start with no Latin letter) last, and puts a header
	 * row (an item without a head picture) before each letter.
	 */
	private void showUsers(ArrayList<AtItemInfo> users)
	{
		Collections.sort(users, new Comparator<AtItemInfo>()
		{
			@Override
			public int compare(AtItemInfo a, AtItemInfo b)
			{
				String la = letterOf(a), lb = letterOf(b);
				if(!la.equals(lb))
				{
					// Different letters: "#" sorts after every letter, the others alphabetically.
					return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
				}
				// Same letter: names compare ignoring case; String.valueOf turns a null name into
				// the text "null".
				return String.valueOf(a.getStrOfUserNickName()).compareToIgnoreCase(String.valueOf(b.getStrOfUserNickName()));
			}
		});
		// Example: users bob, Amy and 9x sort to Amy, bob, 9x and become the rows A, Amy, B, bob,
		// #, 9x.
		ArrayList<AtItemInfo> rows = new ArrayList<AtItemInfo>();
		String last = null;
		for(AtItemInfo item : users)
		{
			String letter = letterOf(item);
			if(!letter.equals(last))
			{
				// A header is added each time the letter changes, which relies on the sort keeping
				// each letter's users together.
				rows.add(new AtItemInfo(null, letter, null, null));
				last = letter;
			}
			rows.add(item);
		}
		mProgressBar.setVisibility(View.GONE);
		// Every call replaces all rows with the whole list so far; sections are rebuilt from the
		// new rows before the list redraws.
		mAdapter.setAllItem(rows);
		mAdapter.initSections();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A tap on a user chooses or drops them.
	 */
	public void addToChoose(AtItemInfo curItem)
	{
		// The item's own flag is toggled first and then decides whether it joins or leaves
		// mChoose.
		curItem.setChoose(!curItem.isChoose());
		if(curItem.isChoose())
		{
			mChoose.add(curItem);
		}
		else
		{
			mChoose.remove(curItem);
		}
		// The OK label carries the current count, so three chosen users show 3.
		mBtnOk.setText("确定(" + mChoose.size() + ")");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a loaded head picture in the row on screen that waits for it.
	 */
	public void refreshLayout(String url, Bitmap bm)
	{
		// Only rows currently on screen are checked, each cast to AtItemLayout, and every one
		// whose icon address matches, ignoring case, gets the bitmap.
		for(int i = 0; i < mListView.getChildCount(); i++)
		{
			AtItemLayout row = (AtItemLayout)mListView.getChildAt(i);
			if(row.curItem != null && url != null && url.equalsIgnoreCase(row.curItem.getStrOfUserIcon()))
			{
				row.mImgUserProfileIcon.setImageBitmap(bm);
			}
		}
	}

	public void clearTxtOverLay()
	{
		removeView(mTxtOverlay);
		// Unregisters only while this screen is still the listener, so a newer screen's
		// registration stays.
		if(LoadingMore.mLoadListener == this)
		{
			LoadingMore.mLoadListener = null;
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{
		private int mState = SCROLL_STATE_IDLE;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Remembered so onScroll shows the overlay only while the list is dragged or flung;
			// idle hides it.
			mState = scrollState;
			if(scrollState == SCROLL_STATE_IDLE)
			{
				mTxtOverlay.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// The letter of the first row on screen, while the list moves.
			if(mState != SCROLL_STATE_IDLE && firstVisibleItem < mAdapter.getCount())
			{
				// Shows the letter of the first visible row; the count check before it keeps
				// getItem within the adapter's rows.
				mTxtOverlay.setText(letterOf(mAdapter.getItem(firstVisibleItem)));
				mTxtOverlay.setVisibility(View.VISIBLE);
			}
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mBtnOk)
			{
				// Only OK copies the choice out; both buttons close the Activity, so this view
				// must have been made with an Activity context.
				CacheAtUsers.mChooseAtUsers.addAll(mChoose);
			}
			((Activity)getContext()).finish();
		}
	};
}
