/*
 * Builds SendBlogItem objects from a SAX stream of the saved unsent posts: startElement opens an
 * item at each blog element and tracks the current mention kind, characters collects text, and
 * endElement hands each child's text to the item's setter and stores the item when the blog
 * closes. Mention lists are gathered in mAtKind and mAts and flushed through setAt when the kind
 * changes or the blog ends. loadComplete is read once parsing is over.
 */
package my.Share;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the unsent posts that SendWeiboService saved (errlist.xml): one <blog> element a post,
 * with number and status attributes; its text fields as child elements, the platform flags as
 * "1,0,..." lists and each mention list as <at kind="...">name</at> elements.
 */
public class XMLContentHandler extends DefaultHandler
{
	private ArrayList<SendBlogItem> mList = new ArrayList<SendBlogItem>();
	private SendBlogItem mItem;
	private ArrayList<String> mErrs;
	private String mAtKind;
	private ArrayList<String> mAts;
	private StringBuilder mText = new StringBuilder();

	public ArrayList<SendBlogItem> loadComplete()
	{
		return mList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		// Text is gathered per element, so each leaf's text is exactly its own content.
		mText.setLength(0);
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if(name.equals("blog"))
		{
			mItem = new SendBlogItem();
			// number and status must be present and numeric, or parsing throws.
			mItem.setBlogNumber(Long.parseLong(attrs.getValue("number")));
			mItem.setBlogStatus(Integer.parseInt(attrs.getValue("status")));
			mErrs = new ArrayList<String>();
		}
		else if(name.equals("at") && mItem != null)
		{
			String kind = attrs.getValue("kind");
			// Consecutive at elements of one kind share a list; a change of kind first passes the
			// previous list to setAt. E.g. qq, qq, sina gives a two-name QQ list, while qq, sina,
			// qq ends with the last qq list replacing the first.
			if(!kind.equals(mAtKind))
			{
				setAt();
				mAtKind = kind;
				mAts = new ArrayList<String>();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Text outside any blog element is ignored.
		if(mItem == null)
		{
			return;
		}
		String name = localName != null && localName.length() > 0 ? localName : qName;
		String text = mText.toString();
		if(name.equals("blog"))
		{
			// The last mention list is flushed before the item is stored.
			setAt();
			mItem.setErrList(mErrs.toArray(new String[mErrs.size()]));
			mList.add(mItem);
			mItem = null;
		}
		else if(name.equals("at")) mAts.add(text);
		else if(name.equals("err")) mErrs.add(text);
		else if(name.equals("content")) mItem.setBlogContent(text);
		else if(name.equals("file")) mItem.setBlogFile(text);
		else if(name.equals("list")) mItem.setBlogList(toFlags(text));
		else if(name.equals("success")) mItem.setSuccessList(toFlags(text));
		else if(name.equals("latitude")) mItem.setLatitude(text);
		else if(name.equals("longitude")) mItem.setLongitude(text);
		else if(name.equals("address")) mItem.setAddress(text);
		else if(name.equals("actUrl")) mItem.setActUrl(text);
		else if(name.equals("actPost")) mItem.setActPost(text);
		mText.setLength(0);
	}

	/**
	 * Hands the mention list read so far to its kind's setter.
	 */
	private void setAt()
	{
		if(mAtKind == null)
		{
			return;
		}
		String[] ats = mAts.toArray(new String[mAts.size()]);
		if(mAtKind.equals("poco")) mItem.setPocoAt(ats);
		else if(mAtKind.equals("sina")) mItem.setSinaAt(ats);
		else if(mAtKind.equals("qq")) mItem.setQQAt(ats);
		else if(mAtKind.equals("renren")) mItem.setRenRenAt(ats);
		else if(mAtKind.equals("douban")) mItem.setDoubanAt(ats);
		else if(mAtKind.equals("facebook")) mItem.setFacebookAt(ats);
		else if(mAtKind.equals("twitter")) mItem.setTwitterAt(ats);
		// Reset so the next blog's first mention starts a fresh list.
		mAtKind = null;
		mAts = null;
	}

	/**
	 * "1,0,1" gives {true, false, true}.
	 */
	public static boolean[] toFlags(String text)
	{
		if(text == null || text.trim().length() == 0)
		{
			return null;
		}
		String[] parts = text.trim().split(",");
		boolean[] out = new boolean[parts.length];
		for(int i = 0; i < parts.length; i++)
		{
			// Anything but "1" after trimming is false, e.g. " 1,2" gives {true, false}.
			out[i] = parts[i].trim().equals("1");
		}
		return out;
	}
}
