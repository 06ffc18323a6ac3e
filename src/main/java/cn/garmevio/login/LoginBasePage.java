/*
 * Builds the common frame of the account pages as a FrameLayout holding one vertical column. The
 * column has a title bar with a back button first, then the fields, buttons and texts a subclass
 * appends through the Add helpers, in the order it calls them. The background is the given bitmap,
 * or a flat grey when none is given. Run sends a request to a worker thread and posts its
 * follow-up to the main looper through m_handler, so the follow-up may touch views. ShowMsg turns
 * a server answer into a toast, and the IPage hooks do nothing and return false.
 */
package cn.garmevio.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

/**
 * The frame of the account pages (sign-in, binding a phone, the user's page): the home page's
 * blurred picture behind, a title with a back button, and a column of fields and buttons. Requests
 * to the user server run on a worker thread through Run.
 */
public abstract class LoginBasePage extends FrameLayout implements IPage
{
	protected LinearLayout m_form;
	protected ImageView m_backBtn;
	/**
	 * Bound to the main looper, so runnables posted from Run's worker thread run on the UI thread.
	 */
	protected Handler m_handler = new Handler(Looper.getMainLooper());

	public LoginBasePage(Context context, Bitmap bk, String title)
	{
		super(context);
		if(bk != null)
		{
			setBackgroundDrawable(new BitmapDrawable(getResources(), bk));
		}
		else
		{
			setBackgroundColor(0xffedede9);
		}
		m_form = new LinearLayout(context);
		m_form.setOrientation(LinearLayout.VERTICAL);
		addView(m_form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FrameLayout bar = new FrameLayout(context);
		// Added before any subclass field, so the title bar stays at the top of the column.
		m_form.addView(bar);
		m_backBtn = new ImageView(context);
		m_backBtn.setImageResource(R.drawable.framework_back_btn);
		m_backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes this page through the host; every subclass inherits the same back action.
				PocoCamera.main.closePopupPage(LoginBasePage.this);
			}
		});
		bar.addView(m_backBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(0xff6e6e6e);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	protected EditText AddEdit(String hint, int inputType)
	{
		EditText edit = new EditText(getContext());
		edit.setHint(hint);
		edit.setInputType(inputType);
		// Appended below everything added so far, so the call order in a subclass constructor is
		// the on-screen order.
		m_form.addView(edit);
		return edit;
	}

	protected EditText AddPassword()
	{
		return AddEdit("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	protected Button AddButton(String text, OnClickListener lst)
	{
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setOnClickListener(lst);
		m_form.addView(btn);
		return btn;
	}

	protected TextView AddText(String text)
	{
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xff333333);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		m_form.addView(view);
		return view;
	}

	/**
	 * Shows the server's message, or a network error when there was no answer.
	 */
	protected void ShowMsg(BaseMsg msg)
	{
		// A null answer gets the fixed network error text instead of a server message.
		Toast.makeText(getContext(), msg != null ? msg.m_msg : "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs task on a worker thread, then done on the UI thread.
	 */
	protected void Run(final Runnable task, final Runnable done)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				task.run();
				// done is posted only after task returns, and the post moves it onto the UI
				// thread.
				m_handler.post(done);
			}
		}).start();
	}

	@Override
	public boolean onBack()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
	{
		return false;
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public void onRestore()
	{
	}
}
