/*
 * Abstract FrameLayout base for puzzle pages: every constructor calls Init, which enables
 * m_uiEnabled and leaves m_cmdEnabled false. Subclasses supply clearing, image loading and saving,
 * and Callback returns the saved bitmap.
 */
package cn.garmevio.puzzles;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import my.zaldeZo.RotationImg2;

public abstract class BasePage extends FrameLayout
{
	public boolean m_uiEnabled;
	public boolean m_cmdEnabled;

	public BasePage(Context context)
	{
		super(context);
		Init();
	}
	
	public BasePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init();
	}
	
	public BasePage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init();
	}
	
	abstract public boolean ClearAll();
	abstract public boolean SetImages(RotationImg2[] img, Callback callback);
	abstract public boolean SaveImage(int layout);
	
	/**
	 * Runs from the superclass constructor, before subclass field initializers; overrides should
	 * call super to keep m_uiEnabled true.
	 */
	protected void Init()
	{
		m_uiEnabled = true;
	}
	
	public interface Callback
	{
		public void OnSave(Bitmap bmp);
	}
}
