/*
 * Hosts one AdvanceSettingFrame_new as the whole screen. The frame's exit callback and the system
 * back both end in finish, which writes the settings before the activity closes.
 */
package cn.garmevio.cameracs;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera's "more" settings (AdvanceSettingFrame_new) for the camera "cameraid"; leaving saves
 * them.
 */
public class AdvanceSettingActivity extends Activity {
	public interface exit_cb {
		void exit();
	}

	private AdvanceSettingFrame_new mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrame = new AdvanceSettingFrame_new(this, new exit_cb() {
			@Override
			public void exit() {
				finish();
			}
		});
		// A missing "cameraid" extra falls back to camera 0.
		mFrame.setCameraId(getIntent().getIntExtra("cameraid", 0));
		setContentView(mFrame);
	}

	/**
	 * Saving here covers every way out, because exit_cb also goes through finish.
	 */
	@Override
	public void finish() {
		mFrame.saveConfig();
		super.finish();
	}
}
