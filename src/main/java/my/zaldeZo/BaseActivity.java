package my.zaldeZo;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's activities: each has the saved settings loaded before it builds its views.
 */
public class BaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Configure.readConfig(this);
	}
}
