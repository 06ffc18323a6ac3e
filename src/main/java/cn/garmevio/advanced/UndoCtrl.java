/*
 * Shows two equally weighted image buttons side by side, one for undo and one for redo, and
 * forwards their clicks to a Callback set through SetCB. SetUndo and SetRedo only swap each
 * button's image between its two drawables and record the flag that GetUndoState and GetRedoState
 * return. Clicks reach the callback whatever the flags say, so the caller decides whether to act.
 */
package cn.garmevio.advanced;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import my.zaldeZo.R;

public class UndoCtrl extends LinearLayout
{
	public static interface Callback
	{
		public void OnUndo();
		public void OnRedo();
	}

	protected ImageView m_undoBtn;
	protected ImageView m_redoBtn;

	/**
	 * Both start false in Init, which matches the btn1 images the buttons are created with.
	 */
	protected boolean m_undoState;
	protected boolean m_redoState;

	protected Callback m_cb;

	public UndoCtrl(Context context)
	{
		super(context);
		Init();
	}

	public UndoCtrl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}

	protected void Init()
	{
		setBackgroundResource(R.drawable.advanced_undo_bg);
		setOrientation(LinearLayout.HORIZONTAL);

		{
			m_undoBtn = new ImageView(getContext());
			m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
			m_undoBtn.setOnClickListener(m_btnLst);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.weight = 1;
			ll.gravity = Gravity.CENTER;
			m_undoBtn.setLayoutParams(ll);
			addView(m_undoBtn);
		}

		{
			m_redoBtn = new ImageView(getContext());
			m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
			m_redoBtn.setOnClickListener(m_btnLst);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.weight = 1;
			ll.gravity = Gravity.CENTER;
			m_redoBtn.setLayoutParams(ll);
			addView(m_redoBtn);
		}

		m_undoState = false;
		m_redoState = false;
	}

	/**
	 * The image is swapped only when the state actually changes: true shows btn2 and false shows
	 * btn1. SetRedo follows the same pattern.
	 */
	public void SetUndo(boolean state)
	{
		if(m_undoState != state)
		{
			if(state)
			{
				m_undoBtn.setImageResource(R.drawable.framework_undo_btn2);
			}
			else
			{
				m_undoBtn.setImageResource(R.drawable.framework_undo_btn1);
			}
			m_undoState = state;
		}
	}

	public void SetRedo(boolean state)
	{
		if(m_redoState != state)
		{
			if(state)
			{
				m_redoBtn.setImageResource(R.drawable.framework_redo_btn2);
			}
			else
			{
				m_redoBtn.setImageResource(R.drawable.framework_redo_btn1);
			}
			m_redoState = state;
		}
	}

	public boolean GetUndoState()
	{
		return m_undoState;
	}

	public boolean GetRedoState()
	{
		return m_redoState;
	}

	public void SetCB(Callback cb)
	{
		m_cb = cb;
	}

	/**
	 * One listener serves both buttons and tells them apart by identity; clicks are ignored until
	 * SetCB has supplied a callback.
	 */
	protected OnClickListener m_btnLst = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == m_undoBtn)
			{
				if(m_cb != null)
				{
					m_cb.OnUndo();
				}
			}
			else if(v == m_redoBtn)
			{
				if(m_cb != null)
				{
					m_cb.OnRedo();
				}
			}
		}
	};
}
