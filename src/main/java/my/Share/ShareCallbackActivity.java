/*
 * Receives a callback URI in the launching intent, rebroadcasts it as the "uri" extra under action
 * "my.Share.ShareActivity", and finishes at once.
 */
package my.Share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import my.zaldeZo.BaseActivity;
import my.zaldeZo.PLog;

public class ShareCallbackActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		Uri uri= intent.getData();
		String strUri = uri.toString();
		Intent myIntent = new Intent();
		myIntent.setAction("my.Share.ShareActivity");
		// Limits delivery to receivers in this app's own package.
		myIntent.setPackage(getPackageName());
		myIntent.putExtra("uri", strUri);
		sendBroadcast(myIntent);
		finish();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// A repeated callback delivered to an existing instance is only logged, not rebroadcast.
		PLog.out("ShareCallbackActiviy");
		super.onNewIntent(intent);
	}
}
