/*
 * Keeps the shared send list (SendBlogList) in step with status broadcasts from the blog-sending
 * side, and counts share outcomes through TongJi2. onReceive chooses an action from the integer
 * "msg" extra. 100 and 101 find the item whose number matches, mark it as succeeded or failed,
 * count each flagged service slot and show a toast. 103 marks an item as sending. 106 rebuilds the
 * whole list from indexed extras. The receiver only gets broadcasts after registerAction has been
 * called with the action to listen for.
 */
package my.Share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.garmevio.statistics.TongJi2;

import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class MainSendBlogReceiver extends BroadcastReceiver
{

	/**
	 * Registers this instance for exactly one action, using the given context. The matching
	 * unregister call is the caller's job.
	 */
	public void registerAction(Context context, String action)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		context.registerReceiver(this, filter);
	}
	
	/**
	 * A missing "msg" extra defaults to 0, which matches no case, so the broadcast is ignored.
	 */
	public void onReceive(Context context, Intent intent) 
	{
		int msg = intent.getIntExtra("msg", 0);

		// The default of -1 means a broadcast with no number matches only an item whose number is
		// -1.
		long number = intent.getLongExtra("number", -1); //获取微博编码

		int size = SendBlogList.getListSize(); //获取微博数量

		boolean[] blogList = null;//分享列表
		
		switch(msg)
		{
			case 100://微博成功
				// Linear search by blog number. The break inside the match leaves the for loop,
				// not the switch, so only the first matching item is updated.
				for(int i = 0; i < size; i++)
				{
				
					if(SendBlogList.getListItem(i).getBlogNumber() == number) //判断相等
					{
						SendBlogList.getListItem(i).setBlogStatus(SendBlogItem.SUCCESS);//设置微博状态
						// The boolean array is indexed by service slot. Only slots 1 to 5 and 9
						// are counted here; a set flag in any other slot adds nothing.
						blogList = intent.getBooleanArrayExtra("blogList"); //分享列表
						
						if(blogList != null)
						{
							// Every slot up to 9 is read, so a non-null array must hold at least
							// 10 entries.
							for(int j = 0; j < 10; j++) //遍历微博数量
							{
								if(blogList[j] == true){
									switch(j)
									{
									case 1://poco微博
										TongJi2.AddCountByRes(context, R.integer.分享_POCO微博_成功);
										break;
									case 2://新浪微博
										TongJi2.AddCountByRes(context, R.integer.分享_新浪微博_成功);
										break;
									case 3: //腾讯微博
										TongJi2.AddCountByRes(context, R.integer.分享_腾讯微博_成功);
										break;
									case 4: //人人网
										TongJi2.AddCountByRes(context, R.integer.分享_人人网_成功);
										break;
									case 5: //Qzone
										TongJi2.AddCountByRes(context, R.integer.分享_QQ空间_成功);
										break;
									case 9://豆瓣
										if(blogList[j] == true)TongJi2.AddCountByRes(context, R.integer.分享_豆瓣_成功);
										break;
									}
								}
							}
						}
						
						// The shown-message count drops by one for each success that matches an
						// item.
						int count = SendBlogList.getShowNum();
						SendBlogList.changeShowNum(count - 1);//消息显示数量减1
						
						SendBlogList.updataBlogsStatue(); //设置微博任务状态
						break;
					}
				}
			
				// No toast is shown while the camera page is current. If no item matched, blogList
				// stays null and the generic success text is shown.
				if(PocoCamera.main.getCurrentPage() != PocoCamera.PAGE_CAMERA)
				{
					// The activity-only text is shown when slot 0 is set and every other slot
					// tested here is clear.
					if(blogList != null && blogList[0] && !blogList[9] && !blogList[6] && !blogList[1] && !blogList[3] && !blogList[4] && !blogList[2] && !blogList[8] && !blogList[7])//活动
					{
						Toast.makeText(context, "发送活动成功",Toast.LENGTH_SHORT).show();
					}else//微博
					{
						Toast.makeText(context, "发送微博成功",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			
			case 101://微博失败
				for(int i = 0; i < size; i++)
				{
					if(SendBlogList.getListItem(i).getBlogNumber() == number)
					{
						SendBlogList.getListItem(i).setBlogStatus(SendBlogItem.FAIL);//设置失败
						// For a failure, the arrays are stored on the item itself so it can be
						// resent later from the list.
						blogList = intent.getBooleanArrayExtra("errorList"); //分享失败列表
						
						String[] errList = intent.getStringArrayExtra("errMsgList");
						
						boolean[] successList = intent.getBooleanArrayExtra("successList");//分享成功列表
						
						SendBlogList.getListItem(i).setBlogList(blogList);

						SendBlogList.getListItem(i).setErrList(errList);
						
						SendBlogList.getListItem(i).setSuccessList(successList);
						
						// The status is refreshed only after all three arrays are attached to the
						// item.
						SendBlogList.updataBlogsStatue();
						
						// A partial failure still counts the slots that did succeed, using the
						// same slot numbers as case 100.
						if(successList != null)
						{
							for(int j = 0 ; j < 10 ; j++)
							{
								switch(j)
								{
								case 1:
									if(successList[j])
									{
										//poco微博
										TongJi2.AddCountByRes(context, R.integer.分享_POCO微博_成功);
									}
									break;
								case 2:
									if(successList[j])
									{
										//新浪微博
										TongJi2.AddCountByRes(context, R.integer.分享_新浪微博_成功);
									}
									break;
								case 3:
									if(successList[j])
									{
										//腾讯微博
										TongJi2.AddCountByRes(context, R.integer.分享_腾讯微博_成功);
									}
									break;
								case 4:
									if(successList[j])
									{
										//人人网
										TongJi2.AddCountByRes(context, R.integer.分享_人人网_成功);
									}
									break;
								case 5:
									if(successList[j])
									{
										//QZone
										TongJi2.AddCountByRes(context, R.integer.分享_QQ空间_成功);
									}
									break;
								case 9:
									if(successList[j])
									{
										//豆瓣
										TongJi2.AddCountByRes(context, R.integer.分享_豆瓣_成功);
									}
									break;
								}
							}
						}
						break;
					}
				}
				
				// The summary and token checks below run only when an error list was found on a
				// matching item.
				String fail_msg;
				
				int failCount = 0;
				
				String failWeibo = "";
				
				if(blogList != null)
				{
					// failCount grows for every set slot from 0 to 9, and the label uses the
					// running count. For example, with slots 0 and 1 set, failWeibo becomes
					// "1.活动2.Poco微博" and failCount is 2.
					for(int j = 0; j < 10; j++)
					{
						if(blogList[j] == true)
						{
							failCount++;
							switch(j)
							{
							case 0://活动地址
								failWeibo += failCount + ".活动";
								break;
							case 1://poco微博
								failWeibo += failCount + ".Poco微博";
								TongJi2.AddCountByRes(context, R.integer.分享_POCO微博_失败);
								break;
							case 2://新浪微博
								failWeibo += failCount + ".Sina微博";
								TongJi2.AddCountByRes(context, R.integer.分享_新浪微博_失败);
								break;
							case 3: //腾讯微博
								failWeibo += failCount + ".QQ微博";
								TongJi2.AddCountByRes(context, R.integer.分享_腾讯微博_失败);
								break;
							case 4: //人人网
								failWeibo += failCount + ".人人网";
								TongJi2.AddCountByRes(context, R.integer.分享_人人网_失败);
								break;
							case 5: //Qzone
								failWeibo += failCount + ".QQ空间";
								TongJi2.AddCountByRes(context, R.integer.分享_QQ空间_失败);
								break;
							case 9:	//豆瓣
								failWeibo += failCount + ".豆瓣";
								TongJi2.AddCountByRes(context, R.integer.分享_豆瓣_失败);
								break;
							}
						}
					}
					
					fail_msg = "发送完毕,失败" + failCount + "个：" + failWeibo;

					if(PocoCamera.main.getCurrentPage() != PocoCamera.PAGE_CAMERA)	Toast.makeText(context, fail_msg + "，可到微博列表中进行重发", Toast.LENGTH_LONG).show();
				
					// The extras default to -1, so an absent key does nothing. Code 0 clears the
					// stored binding for that service and tells the user to bind again.
					switch(intent.getIntExtra("sinaErr", -1)) //新浪微博,发送令牌,出现问题时，此处提示用户后，会把sina配置文件，初始为未绑定
					{
						case 0:
							//清除新浪配置项（使其未绑定状态）
							Configure.clearSinaConfigure();
							//弹出提示信息
							fail_msg = "Sina微博发送令牌出现错误，请重新绑定Sina微博";
							Toast.makeText(context, fail_msg, Toast.LENGTH_LONG).show();
							break;
					}
									
					// This service has two codes. Both clear its binding, and only the message
					// text differs.
					switch(intent.getIntExtra("qqErr", -1)) //腾讯微博,发送令牌,出现问题时，此处提示用户后，会把qq配置文件，初始为未绑定
					{
						case 0:
							//清除腾讯微博配置项（使其未绑定状态）
							Configure.clearQQConfigure();
							//弹出提示信息
							fail_msg = "腾讯微博发送令牌出现错误，请重新绑定腾讯微博";
							Toast.makeText(context, fail_msg, Toast.LENGTH_LONG).show();
							break;
						case 1:
							//清除腾讯微博配置项（使其未绑定状态）
							Configure.clearQQConfigure();
							//弹出提示信息
							fail_msg = "腾讯微博尚未实名认证，请到腾讯官网完成认证后再重新绑定腾讯微博";
							Toast.makeText(context, fail_msg, Toast.LENGTH_LONG).show();
							break;
					}
					
					switch(intent.getIntExtra("qzoneErr", -1)) //QZone,发送令牌,出现问题时，此处提示用户后，会把QQ空间配置文件，初始为未绑定
					{
						case 0:
							//清除QQ空间配置项（使其未绑定状态）
							Configure.clearQzoneConfigure();
							//弹出提示信息
							fail_msg = "QQ空间发送令牌出现错误，请重新绑定QQ空间";
							Toast.makeText(context, fail_msg, Toast.LENGTH_LONG).show();
							break;
					}
				}
			break;
			
			case 103:
				// Only marks the matching item as sending. No counters or toasts change.
				for(int i = 0; i < size; i++)
				{
					if(SendBlogList.getListItem(i).getBlogNumber() == number)
					{
						SendBlogList.getListItem(i).setBlogStatus(SendBlogItem.SENDING);
						break;
					}
				}
				break;
				
			case 106://传入的微博列表
				// A missing "size" extra gives 0, which clears the list in the else branch.
				int blog_size = intent.getIntExtra("size", 0);
				
				if(blog_size > 0)
				{
					int sendingCount = 0;//正在发送个数
					failCount = 0;//失败个数
					ArrayList<SendBlogItem> BlogList = new ArrayList<SendBlogItem>();
				
					for(int i = 0; i < blog_size; i++)
					{
						SendBlogItem item = new SendBlogItem();
						
						// Each field's key carries the item's index as a suffix, for example
						// "number0" and "number1" for the first two items.
						item.setBlogNumber(intent.getLongExtra("number"+i, 0));
						item.setBlogStatus(intent.getIntExtra("statue"+i, 0));
						item.setBlogContent(intent.getStringExtra("content"+i));
						item.setBlogFile(intent.getStringExtra("file"+i));
						
						item.setBlogList(intent.getBooleanArrayExtra("blogList"+i));
						item.setQQAt(intent.getStringArrayExtra("QQAt"+i));
						item.setSinaAt(intent.getStringArrayExtra("SinaAt"+i));
						item.setPocoAt(intent.getStringArrayExtra("PocoAt"+i));
						
						item.setRenRenAt(intent.getStringArrayExtra("RenRenAt"+i));
						item.setFacebookAt(intent.getStringArrayExtra("FacebookAt"+i));
						item.setTwitterAt(intent.getStringArrayExtra("TwitterAt"+i));
						item.setDoubanAt(intent.getStringArrayExtra("DoubanAt"+i));
						
						item.setLatitude(intent.getStringExtra("latitude"+i));
						item.setLongitude(intent.getStringExtra("longitude"+i));
						item.setAddress(intent.getStringExtra("address"+i));
						item.setActUrl(intent.getStringExtra("actUrl"+i));
						
						// Only failed items load their error and success arrays. Items that are
						// sending or waiting count as in progress, and any other status adds to
						// neither tally.
						if(item.getBlogStatus() == SendBlogItem.FAIL)
						{
							item.setErrList(intent.getStringArrayExtra("errMsgList"+i));
							item.setSuccessList(intent.getBooleanArrayExtra("successList"+i));
							failCount++;
						}else if(item.getBlogStatus() == SendBlogItem.SENDING || item.getBlogStatus() == SendBlogItem.WAIT)
						{
							sendingCount++;
						}
						
						BlogList.add(item);
					}
					
					if(BlogList != null && BlogList.size() > 0)
					{
						// The rebuilt list replaces the shared one as a whole, and the two tallies
						// are then handed to the list.
						SendBlogList.initialize(BlogList);
						
						SendBlogList.getNumberComplete(sendingCount, failCount);
					}else{
						SendBlogList.initialize(null);
					}
				}else{
					SendBlogList.initialize(null);
				}
				break;
			
		}
	}
	
	
	
}
