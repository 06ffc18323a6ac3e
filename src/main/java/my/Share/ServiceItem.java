/*
 * Plain public-field holder for one send job. Its fields match the extras reSendBlog puts into the
 * service intent, plus token and uid arrays and the effect values.
 */
package my.Share;

public class ServiceItem
{
	public String content;
	public String file;
	public long number;
	public boolean[] sendList;
	public String[] weiboToken;
	public String[] weiboUid;
	public String[] pocoAt;
	public String[] sinaAt;
	public String[] qqAt;
	public String[] renrenAt;
	public String[] doubanAt;
	public String[] twitterAt;
	public String[] facebookAt;
	public String latitude;
	public String longitude;
	public String address;
	public String actUrl;
	public String actPost;
	public int effect;
	public int effectValue;
}
