package cn.garmevio.Business;

/**
 * One activity (a partner's campaign) as its config gives it: the channel that names it, its end
 * time, the text its share starts with and the tracking address of its shares.
 */
public class ActInfo
{
	/** The cards an activity offers: "all", "order" or one kind. */
	public static class Cards
	{
		public String type = "all";
	}

	public String channel;
	/** The end, in a form that java.util.Date reads, e.g. "2016/04/30 23:59:59". */
	public String endTime;
	public String shareDefaultText = "";
	public String tjUrlShareSend;
	public Cards cards = new Cards();
}
