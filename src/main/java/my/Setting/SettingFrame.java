package my.Setting;

import android.content.Context;

import my.zaldeZo.IEPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

/**
 * What the settings open outside their own page.
 */
public class SettingFrame
{
	public static final String QUESTION_URL = "http://feedback.example/app/question.php?app=beauty_camera&os=android";

	/**
	 * The feedback page: the question form in the in-app web page, told the app's version.
	 */
	public static void OpenQuestionPage(Context context)
	{
		IEPage page = new IEPage(context);
		PocoCamera.main.popupPage(page);
		page.loadUrl(QUESTION_URL + "&ver=" + Utils.getAppVersion(context));
	}
}
