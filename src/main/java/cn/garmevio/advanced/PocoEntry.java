package cn.garmevio.advanced;

/**
 * The entry to another of the maker's apps, shown as a picture over the page with a button.
 */
public class PocoEntry
{
	public interface Callback
	{
		/** The entry was closed without the button. */
		public void OnClose();

		/** The entry's button was pressed: start the app or fetch it. */
		public void OnBtn();
	}
}
