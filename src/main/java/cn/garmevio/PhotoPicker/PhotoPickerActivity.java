package cn.garmevio.PhotoPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The picker as an activity. Reads "mode", "max", "min" and "sel" (paths shown as chosen) from the
 * extras and returns the chosen paths as the string array "images" with RESULT_OK.
 */
public class PhotoPickerActivity extends Activity
{
	protected PhotoPickerPage m_page;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_page = new PhotoPickerPage(this);
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			m_page.setMode(b.getInt("mode", 0));
			m_page.setChooseMaxNumber(b.getInt("max", 1));
			m_page.setChooseMinNumber(b.getInt("min", 1));
			m_page.setSelImgs(b.getStringArrayList("sel"));
		}
		m_page.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener()
		{
			@Override
			public void onChoose(String[] imgs)
			{
				Intent data = new Intent();
				data.putExtra("images", imgs);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(m_page);
	}

	@Override
	public void onBackPressed()
	{
		if(!m_page.onBack())
		{
			super.onBackPressed();
		}
	}
}
