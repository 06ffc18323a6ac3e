/*
 * Holds the state of one queued blog post: its text, image paths, location, mention lists per
 * platform, the platforms chosen, per-platform results and a send status. Each member is a plain
 * getter and setter pair with no checks. SendBlogList keeps these objects in its list, counts them
 * by status and copies their fields into the service intent when a post is resent.
 */
package my.Share;

public class SendBlogItem
{
	/**
	 * Status values for getBlogStatus. A new item starts at 0, which is none of these;
	 * getQueueBlogs in SendBlogList still counts 0 as queued, and checkBlogsStatue counts it
	 * nowhere.
	 */
	public static final int WAIT = 1001;//等待
	public static final int SENDING = 1002;//发送中
	public static final int SUCCESS = 1003;//成功
	public static final int FAIL = 1004;//失败
	
	/**
	 * Key used by SendBlogList.removeListItem(long) and removeServiceItem to pick out this post.
	 */
	private long number;
	private String content;
	private String file;
	private String orgFile;
	/**
	 * Per-platform send flags. The array reference is stored, not copied, so later writes to the
	 * caller's array show up here.
	 */
	private boolean[] blogList;
	private String[] errList;
	private String[] pocoAt;
	private String[] sinaAt;
	private String[] twitterAt;
	private String[] facebookAt;
	private String[] doubanAt;
	private String[] renrenAt;
	private String[] qqAt;
	/**
	 * Per-platform outcome flags; stored by reference like blogList.
	 */
	private boolean[] successList;
	private int status;
	/**
	 * One-way flag: havsShowed sets it and nothing here clears it.
	 */
	private boolean show = false;
	/**
	 * Location, address and activity strings default to "" rather than null, so reSendBlog puts an
	 * empty string in the intent when they were never set.
	 */
	private String latitude = "";
	private String longitude = "";
	private String address = "";
	private String act_url = "";
	private String act_post = "";
	private int effect = 0;
	private int effectValue = 0;
	/**
	 * Per-platform error codes; -1 means no code has been set.
	 */
	private int sinaErr = -1;
	private int qqErr = -1;
	private int qzoneErr = -1;
	
	public void setBlogNumber(long number)
	{
		this.number = number;
	}
	public long getBlogNumber()
	{
		return this.number;
	}
	
	public void setBlogContent(String content)
	{
		this.content = content;
	}
	public String getBlogContent()
	{
		return this.content;
	}
	
	public void setBlogFile(String file)
	{
		this.file = file;
	}
	public String getBlogFile()
	{
		return this.file;
	}
	
	public void setBlogList(boolean[] blogList)
	{
		this.blogList = blogList;
	}
	public boolean[] getBlogList()
	{
		return this.blogList;
	}
	
	public void setErrList(String[] errList)
	{
		this.errList = errList;
	}
	public String[] getErrList()
	{
		return this.errList;
	}
	
	public void setBlogStatus(int status)
	{
		this.status = status;
	}
	public int getBlogStatus()
	{
		return this.status;
	}
	
	/**
	 * Marks the item as shown; only getShow reads the flag back.
	 */
	public void havsShowed()
	{
		this.show = true;
	}
	public boolean getShow()
	{
		return this.show;
	}
	
	public void setSuccessList(boolean[] successList)
	{
		this.successList = successList;
	}
	public boolean[] getSuccessList()
	{
		return this.successList;
	}
	
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	public String getLatitude()
	{
		return this.latitude;
	}
	
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
	public String getLongitude()
	{
		return this.longitude;
	}
	
	public void setPocoAt(String[] pocoAt)
	{
		this.pocoAt = pocoAt;
	}
	public String[] getPocoAt()
	{
		return this.pocoAt;
	}
	
	public void setSinaAt(String[] sinaAt)
	{
		this.sinaAt = sinaAt;
	}
	public String[] getSinaAt()
	{
		return this.sinaAt;
	}
	
	public void setQQAt(String[] qqAt)
	{
		this.qqAt = qqAt;
	}
	public String[] getQQAt()
	{
		return this.qqAt;
	}
	
	public void setRenRenAt(String[] renrenAt){this.renrenAt = renrenAt;}
	public String[] getRenRenAt(){return renrenAt;}
	
	public void setDoubanAt(String[] doubanAt){this.doubanAt = doubanAt;}
	public String[] getDoubanAt(){return doubanAt;}
	
	public void setFacebookAt(String[] facebookAt){this.facebookAt = facebookAt;}
	public String[] getFacebookAt(){return facebookAt;}

	public void setTwitterAt(String[] twitterAt){this.twitterAt = twitterAt;}
	public String[] getTwitterAt(){return twitterAt;}
	
	public void setAddress(String address)
	{
		this.address = address;
	}
	public String getAddress()
	{
		return this.address;
	}
	
	public void setActUrl(String act_url)
	{
		this.act_url = act_url;
	}
	public String getActUrl()
	{
		return this.act_url;
	}
	
	public void setActPost(String act_post)
	{
		this.act_post = act_post;
	}
	public String getActPost()
	{
		return this.act_post;
	}
	
	public void setSinaErr(int err_type)
	{
		this.sinaErr = err_type;
	}
	public int getSinaErr()
	{
		return this.sinaErr;
	}
	
	public void setQQErr(int err_type)
	{
		this.qqErr = err_type;
	}
	public int getQQErr()
	{
		return this.qqErr;
	}
	
	public void setQzoneErr(int err_type)
	{
		this.qzoneErr = err_type;
	}
	public int getQzoneErr()
	{
		return this.qzoneErr;
	}
	
	public void setOrgFile(String orgFile)
	{
		this.orgFile = orgFile;
	}
	public String getOrgFile()
	{
		return this.orgFile;
	}
	
	public void setEffect(int effect)
	{
		this.effect = effect;
	}
	public int getEffect()
	{
		return this.effect;
	}
	
	public void setEffectValue(int effectValue)
	{
		this.effectValue = effectValue;
	}
	public int getEffectValue()
	{
		return this.effectValue;
	}
}
