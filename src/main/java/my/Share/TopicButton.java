/*
 * A tag-styled text view for one topic: the constructor fixes its background, 12dp single-line
 * centred text, colour and padding scaled by Utils.getRealPixel, and setUrl/getUrl only hold an
 * address for the tap handler.
 */
package my.Share;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import my.zaldeZo.R;
import my.zaldeZo.Utils;

/**
 * A topic shown as a tag; it keeps the address that tapping it opens.
 */
public class TopicButton extends TextView
{
	/**
	 * Null until setUrl is called.
	 */
	private String mUrl;

	public TopicButton(Context context)
	{
		super(context);
		this.setBackgroundResource(R.drawable.share_topic_bg);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		this.setTextColor(0xff519816);
		this.setGravity(Gravity.CENTER);
		this.setSingleLine(true);
		this.setPadding(Utils.getRealPixel(8), Utils.getRealPixel(4), Utils.getRealPixel(8), Utils.getRealPixel(4));
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public String getUrl()
	{
		return mUrl;
	}
}
