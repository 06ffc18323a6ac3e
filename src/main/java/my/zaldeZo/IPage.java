/*
 * Callbacks a page implements to receive activity lifecycle, back, key and activity-result events,
 * each returning a boolean, plus void close and restore hooks.
 */
package my.zaldeZo;

import android.content.Intent;
import android.view.KeyEvent;

public interface IPage {
	public boolean onStart();
	public boolean onStop();
	public boolean onResume();
	public boolean onPause();
	public boolean onBack();
	public boolean onDestroy();
	public boolean onActivityKeyUp(int keyCode, KeyEvent event);
	public boolean onActivityKeyDown(int keyCode, KeyEvent event);
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent);
	public void onClose();
	public void onRestore();
}
