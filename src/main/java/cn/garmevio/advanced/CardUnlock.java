package cn.garmevio.advanced;

import android.app.Activity;

import cn.garmevio.beautify2.AsetUnlock;
import my.zaldeZo.R;

/**
 * The unlock dialog of the locked cards (465 and 471): the share unlocks as in AsetUnlock, and
 * clears the cards' lock flag.
 */
public class CardUnlock extends AsetUnlock
{
	public CardUnlock(Activity ac, Callback cb)
	{
		super(ac, cb);
		m_flag = "beautify_card_unlock_1";
		m_imgRes = R.drawable.advanced_beautify_card_unlock_img1;
		m_logoRes = R.drawable.advanced_beautify_card_unlock_logo1;
	}
}
