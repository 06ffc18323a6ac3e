/*
 * Runs the share queue as a started service. Each "type" request arrives in onStartCommand, and a
 * queued post becomes a SendBlogItem in m_items, used for listing and saving, plus a ServiceItem
 * in m_posts. A task on a single worker thread then sends it. send marks the item SENDING and
 * posts it to each flagged platform in index order. Afterwards the item is kept as FAIL with the
 * failed flags, or dropped when every platform succeeded. The list methods and status changes lock
 * on the service, while the uploads run outside the lock; onCreate reads unsent posts back from
 * the list file and saveList writes them.
 */
package my.Share;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.garmevio.PagePrinter.HttpUploadUtils;
import cn.garmevio.blogcore.SinaBlog;

/**
 * Sends the queued posts one after the other, away from the pages. Requests come as the "type"
 * extra: 200 queues a post, 201 drops one, 202 saves the unsent posts to errlist.xml and stops,
 * 203 reports the list. Results go out as SendBlogReceiverHelper.ACTION broadcasts whose "msg" is
 * 103 sending, 100 sent, 101 failed or 106 the list. A post's platform flags are indexed 0
 * activity, 1 Poco, 2 Sina, 3 Tencent, 4 RenRen, 5 Qzone, 6 Facebook, 7 Twitter, 8 Tumblr,
 * 9 Douban; its tokens and names are laid out as SendBlogList.reSendBlog builds them.
 */
public class SendWeiboService extends Service
{
	/**
	 * The length of every flag array built here; send ignores flags past it in a longer array.
	 */
	public static final int PLATFORMS = 10;
	/**
	 * Sent as oauth_consumer_key with each Qzone post.
	 */
	public static final String QZONE_APP_ID = "YOUR_QZONE_APP_ID";
	/**
	 * Sent as appkey with each Tencent post.
	 */
	public static final String QQ_WEIBO_APP_KEY = "YOUR_QQ_WEIBO_APP_KEY";

	/**
	 * Posts in queue order, which is the order sendList reports and saveList writes. Guarded by
	 * the service's lock.
	 */
	protected final ArrayList<SendBlogItem> m_items = new ArrayList<SendBlogItem>();
	/**
	 * The latest ServiceItem queued for each post number. A worker task whose post is no longer
	 * the mapped one either skips or leaves the list entry alone.
	 */
	protected final HashMap<Long, ServiceItem> m_posts = new HashMap<Long, ServiceItem>();
	/**
	 * One thread, so posts go out one at a time in the order they were queued.
	 */
	protected ExecutorService m_sender = Executors.newSingleThreadExecutor();

	/**
	 * The posts left unsent last time are on the list again; they go out when sent again (200).
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		File file = getListFile();
		if(file.exists())
		{
			try
			{
				// A read or parse failure is only logged, and the service then starts with an
				// empty list, since addAll runs only after readXml returns.
				FileInputStream is = new FileInputStream(file);
				try
				{
					m_items.addAll(SendBlogList.readXml(is));
				}
				finally
				{
					is.close();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// A started-only service; nothing can bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent == null)
		{
			return START_NOT_STICKY;
		}
		// A missing type reads as 0 and matches no case, so the request is ignored.
		switch(intent.getIntExtra("type", 0))
		{
			case 200:
				queue(readPost(intent));
				break;
			case 201:
				// A missing number reads as -1, which matches no item unless a post was queued
				// with that number.
				remove(intent.getLongExtra("delete", -1), intent.getBooleanExtra("delete_sending", false));
				break;
			case 202:
				// Saved before the shutdown. Shutdown lets tasks already handed to the worker
				// finish but takes no new ones.
				saveList(getListFile());
				m_sender.shutdown();
				stopSelf();
				break;
			case 203:
				sendList();
				break;
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until a new
		// request starts it.
		return START_NOT_STICKY;
	}

	protected ServiceItem readPost(Intent intent)
	{
		ServiceItem post = new ServiceItem();
		// Without a number the post gets the current time, so it normally starts a new list entry.
		post.number = intent.getLongExtra("number", System.currentTimeMillis());
		post.content = intent.getStringExtra("content");
		post.file = intent.getStringExtra("file");
		post.sendList = intent.getBooleanArrayExtra("blogList");
		post.weiboToken = intent.getStringArrayExtra("token");
		post.weiboUid = intent.getStringArrayExtra("uid");
		post.pocoAt = intent.getStringArrayExtra("pocoAt");
		post.sinaAt = intent.getStringArrayExtra("sinaAt");
		post.qqAt = intent.getStringArrayExtra("qqAt");
		post.renrenAt = intent.getStringArrayExtra("renrenAt");
		post.doubanAt = intent.getStringArrayExtra("doubanAt");
		post.facebookAt = intent.getStringArrayExtra("facebookAt");
		post.twitterAt = intent.getStringArrayExtra("twitterAt");
		post.latitude = intent.getStringExtra("latitude");
		post.longitude = intent.getStringExtra("longitude");
		post.address = intent.getStringExtra("address");
		post.actUrl = intent.getStringExtra("actUrl");
		post.actPost = intent.getStringExtra("actPost");
		return post;
	}

	/**
	 * A post already on the list (sent again) takes its old place.
	 */
	protected synchronized void queue(final ServiceItem post)
	{
		// Requeuing an existing number keeps its list position and overwrites every field. This
		// includes the flags, now taken from the new sendList, and the status, set back to WAIT.
		// Replacing the ServiceItem in m_posts makes any older pending task for that number stop
		// early.
		SendBlogItem item = findItem(post.number);
		if(item == null)
		{
			item = new SendBlogItem();
			item.setBlogNumber(post.number);
			m_items.add(item);
		}
		item.setBlogContent(post.content);
		item.setBlogFile(post.file);
		item.setBlogList(post.sendList);
		item.setPocoAt(post.pocoAt);
		item.setSinaAt(post.sinaAt);
		item.setQQAt(post.qqAt);
		item.setRenRenAt(post.renrenAt);
		item.setDoubanAt(post.doubanAt);
		item.setFacebookAt(post.facebookAt);
		item.setTwitterAt(post.twitterAt);
		item.setLatitude(post.latitude);
		item.setLongitude(post.longitude);
		item.setAddress(post.address);
		item.setActUrl(post.actUrl);
		item.setActPost(post.actPost);
		item.setBlogStatus(SendBlogItem.WAIT);
		m_posts.put(post.number, post);
		// The task is queued while the lock is held, but it runs later on the worker and takes the
		// lock again in send.
		m_sender.execute(new Runnable()
		{
			@Override
			public void run()
			{
				send(post);
			}
		});
	}

	protected synchronized SendBlogItem findItem(long number)
	{
		for(SendBlogItem item : m_items)
		{
			if(item.getBlogNumber() == number)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * A post that is being sent stays unless deleteSending.
	 */
	protected synchronized void remove(long number, boolean deleteSending)
	{
		SendBlogItem item = findItem(number);
		// Example: deleting a SENDING post with delete_sending removes its entry. The running
		// upload still finishes and broadcasts, but its result no longer changes the list.
		if(item != null && (deleteSending || item.getBlogStatus() != SendBlogItem.SENDING))
		{
			m_items.remove(item);
			m_posts.remove(number);
		}
	}

	/**
	 * Sends post to each platform it names and reports the result. A post dropped before its turn
	 * is skipped.
	 */
	protected void send(ServiceItem post)
	{
		SendBlogItem item;
		synchronized(this)
		{
			item = findItem(post.number);
			// Skipped when the post was deleted, or when a later queue of the same number replaced
			// it; that later task sends the newer content.
			if(item == null || m_posts.get(post.number) != post)
			{
				return;
			}
			item.setBlogStatus(SendBlogItem.SENDING);
		}
		Intent sending = new Intent(SendBlogReceiverHelper.ACTION);
		sending.putExtra("msg", 103);
		sending.putExtra("number", post.number);
		broadcast(sending);

		// No flags means no platform, so the post ends as sent (msg 100) with nothing posted.
		boolean[] list = post.sendList != null ? post.sendList : new boolean[PLATFORMS];
		boolean[] errorList = new boolean[PLATFORMS];
		boolean[] successList = new boolean[PLATFORMS];
		String[] errMsgList = new String[PLATFORMS];
		boolean failed = false;
		// Example: flags set at 2 and 5 post to Sina, then to Qzone. A failure on one does not
		// stop the other.
		for(int i = 0; i < PLATFORMS && i < list.length; i++)
		{
			if(!list[i])
			{
				continue;
			}
			// result starts as a failure ("0", no message) and is read right after the switch, so
			// it holds only what the listener set during the call.
			final String[] result = new String[]{"0", null};
			ShareSendBlog.SendBlogListener lst = new ShareSendBlog.SendBlogListener()
			{
				@Override
				public void onSendFinish(boolean success, String errMsg, String weiboID)
				{
					result[0] = success ? "1" : "0";
					result[1] = errMsg;
				}
			};
			// The base parameters for the Tencent and Qzone calls; the other branches do not use
			// them.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("content", post.content);
			params.put("pic", post.file);
			switch(i)
			{
				case 0:
					sendActivity(post, lst);
					break;
				case 2:
					SinaBlog sina = new SinaBlog(this);
					sina.SetAccessToken(token(post, 2));
					String response = sina.SendMsg(post.content, post.file, post.latitude, post.longitude);
					// Success needs a non-empty response and the client's LAST_ERROR equal to this
					// one value. Anything else is a failure with no message.
					lst.onSendFinish(response != null && response.length() > 0 && sina.LAST_ERROR == 12289, null, null);
					break;
				case 3:
					// Tencent takes token slots 0 and 1, Sina slot 2 and Qzone slots 5 and 6,
					// following the layout SendBlogList.reSendBlog builds.
					params.put("token", token(post, 0));
					params.put("secret", token(post, 1));
					params.put("appkey", QQ_WEIBO_APP_KEY);
					params.put("lat", post.latitude);
					params.put("long", post.longitude);
					new ShareSendBlog().sendQQBlog(params, lst);
					break;
				case 5:
					params.put("access_token", token(post, 5));
					params.put("openId", token(post, 6));
					params.put("oauth_consumer_key", QZONE_APP_ID);
					new ShareSendBlog().sendQzoneBlog(params, lst);
					break;
				default:
					// No client of this platform is left in the app.
					result[1] = "不支持该平台";
					break;
			}
			if(result[0].equals("1"))
			{
				successList[i] = true;
			}
			else
			{
				errorList[i] = true;
				errMsgList[i] = result[1];
				failed = true;
			}
		}

		Intent done = new Intent(SendBlogReceiverHelper.ACTION);
		done.putExtra("number", post.number);
		// Decided under the lock, so a queue or remove of this number during the upload is seen.
		synchronized(this)
		{
			if(failed)
			{
				// Kept for a retry: the flags narrow to the failed platforms, and the success list
				// records which ones already went out.
				item.setBlogStatus(SendBlogItem.FAIL);
				item.setBlogList(errorList);
				item.setErrList(errMsgList);
				item.setSuccessList(successList);
			}
			else if(m_posts.get(post.number) == post)
			{
				// Removed only while this post is still the current one for its number. A post
				// requeued during the upload stays for its own task.
				m_items.remove(item);
				m_posts.remove(post.number);
			}
		}
		// The broadcast is built and sent outside the lock.
		if(failed)
		{
			done.putExtra("msg", 101);
			done.putExtra("errorList", errorList);
			done.putExtra("errMsgList", errMsgList);
			done.putExtra("successList", successList);
		}
		else
		{
			done.putExtra("msg", 100);
			done.putExtra("blogList", list);
		}
		broadcast(done);
	}

	protected static String token(ServiceItem post, int index)
	{
		// Null when there are no tokens or the slot lies past the array's end.
		return post.weiboToken != null && index < post.weiboToken.length ? post.weiboToken[index] : null;
	}

	/**
	 * An activity post goes to its own address: actPost's fields with the text and the picture.
	 */
	protected void sendActivity(ServiceItem post, ShareSendBlog.SendBlogListener lst)
	{
		boolean ok = false;
		try
		{
			// Example: actPost "a=1&b=2&=x&c" adds a and b; pairs with no key or no '=' are
			// skipped. content, pic and formname are added last, so if actPost already holds one
			// of those keys, its value is replaced but it keeps its earlier position.
			Mbundle bundle = new Mbundle();
			if(post.actPost != null)
			{
				for(String pair : post.actPost.split("&"))
				{
					int eq = pair.indexOf('=');
					if(eq > 0)
					{
						bundle.add(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
			bundle.add("content", post.content);
			bundle.add("pic", post.file);
			bundle.add("formname", "pic");
			HttpUploadUtils http = new HttpUploadUtils();
			http.openUrl(post.actUrl, "POST", bundle);
			// Only HTTP 200 counts as sent. Any Throwable raised while building or sending leaves
			// ok false.
			ok = http.mResponseCode == 200;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		lst.onSendFinish(ok, null, null);
	}

	protected void broadcast(Intent intent)
	{
		// Limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * The list as msg 106, each field numbered by the post's place.
	 */
	protected synchronized void sendList()
	{
		Intent intent = new Intent(SendBlogReceiverHelper.ACTION);
		intent.putExtra("msg", 106);
		// Example: two posts give size 2 and the keys number0, statue0 … number1, statue1 …; a
		// receiver reads them back by the same suffix.
		intent.putExtra("size", m_items.size());
		for(int i = 0; i < m_items.size(); i++)
		{
			SendBlogItem item = m_items.get(i);
			intent.putExtra("number" + i, item.getBlogNumber());
			intent.putExtra("statue" + i, item.getBlogStatus());
			intent.putExtra("content" + i, item.getBlogContent());
			intent.putExtra("file" + i, item.getBlogFile());
			intent.putExtra("blogList" + i, item.getBlogList());
			intent.putExtra("QQAt" + i, item.getQQAt());
			intent.putExtra("SinaAt" + i, item.getSinaAt());
			intent.putExtra("PocoAt" + i, item.getPocoAt());
			intent.putExtra("RenRenAt" + i, item.getRenRenAt());
			intent.putExtra("FacebookAt" + i, item.getFacebookAt());
			intent.putExtra("TwitterAt" + i, item.getTwitterAt());
			intent.putExtra("DoubanAt" + i, item.getDoubanAt());
			intent.putExtra("latitude" + i, item.getLatitude());
			intent.putExtra("longitude" + i, item.getLongitude());
			intent.putExtra("address" + i, item.getAddress());
			intent.putExtra("actUrl" + i, item.getActUrl());
			intent.putExtra("errMsgList" + i, item.getErrList());
			intent.putExtra("successList" + i, item.getSuccessList());
		}
		broadcast(intent);
	}

	/**
	 * Where SendBlogList.initialize looks for the posts left unsent.
	 */
	public static File getListFile()
	{
		return new File(Environment.getExternalStorageDirectory().getPath() + "/PocoCamera/appdata/share/errlist.xml");
	}

	/**
	 * Writes every post not sent yet in the form XMLContentHandler reads.
	 */
	public synchronized void saveList(File file)
	{
		FileOutputStream os = null;
		try
		{
			// The parent folders are made first, since the file may be the first one in them.
			file.getParentFile().mkdirs();
			os = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(os, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "blogs");
			for(SendBlogItem item : m_items)
			{
				if(item.getBlogStatus() == SendBlogItem.SUCCESS)
				{
					continue;
				}
				xml.startTag(null, "blog");
				xml.attribute(null, "number", String.valueOf(item.getBlogNumber()));
				// A post caught mid-send is saved as WAIT, so after a reload it is not shown as
				// sending when no task exists for it.
				xml.attribute(null, "status", String.valueOf(item.getBlogStatus() == SendBlogItem.SENDING ? SendBlogItem.WAIT : item.getBlogStatus()));
				writeText(xml, "content", item.getBlogContent());
				writeText(xml, "file", item.getBlogFile());
				writeText(xml, "list", toText(item.getBlogList()));
				writeText(xml, "success", toText(item.getSuccessList()));
				writeText(xml, "latitude", item.getLatitude());
				writeText(xml, "longitude", item.getLongitude());
				writeText(xml, "address", item.getAddress());
				writeText(xml, "actUrl", item.getActUrl());
				writeText(xml, "actPost", item.getActPost());
				// One err element per slot, with null written as empty text, so the i-th element
				// still matches platform i.
				if(item.getErrList() != null)
				{
					for(String err : item.getErrList())
					{
						writeText(xml, "err", err != null ? err : "");
					}
				}
				writeAt(xml, "poco", item.getPocoAt());
				writeAt(xml, "sina", item.getSinaAt());
				writeAt(xml, "qq", item.getQQAt());
				writeAt(xml, "renren", item.getRenRenAt());
				writeAt(xml, "douban", item.getDoubanAt());
				writeAt(xml, "facebook", item.getFacebookAt());
				writeAt(xml, "twitter", item.getTwitterAt());
				xml.endTag(null, "blog");
			}
			xml.endTag(null, "blogs");
			xml.endDocument();
			os.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	protected static void writeText(XmlSerializer xml, String tag, String text) throws Exception
	{
		// Null text writes no element at all, so the reader sees the field as absent.
		if(text != null)
		{
			xml.startTag(null, tag);
			xml.text(text);
			xml.endTag(null, tag);
		}
	}

	protected static void writeAt(XmlSerializer xml, String kind, String[] names) throws Exception
	{
		if(names != null)
		{
			// One at element per name, with the kind attribute telling the lists apart; null names
			// become empty text.
			for(String name : names)
			{
				xml.startTag(null, "at");
				xml.attribute(null, "kind", kind);
				xml.text(name != null ? name : "");
				xml.endTag(null, "at");
			}
		}
	}

	protected static String toText(boolean[] flags)
	{
		// Example: {true, false, true} gives "1,0,1". Null gives null, which writeText then omits.
		if(flags == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < flags.length; i++)
		{
			sb.append(i > 0 ? "," : "").append(flags[i] ? "1" : "0");
		}
		return sb.toString();
	}
}
