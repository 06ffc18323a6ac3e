/*
 * Parses friend lists returned by several remote sources, in JSON or XML, into AtItemInfo entries
 * appended to the shared temp list held by CacheAtUsers. Each public method takes one response
 * body and reads each user's head image URL, nickname, @ name and file id. It then updates that
 * source's has-next flag or page counter in CacheAtUsers and, in most success paths, calls
 * LoadingMore.mLoadListener.loadingmore() so the listener can refresh. The parser keeps no state
 * of its own; all paging state lives in CacheAtUsers. Parse errors are caught inside each method
 * and never reach the caller.
 */
package my.RalraLin;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class JsonParser {

	/**
	 * Holds no fields, so one instance can serve every source.
	 */
	public JsonParser(){
	}

	/**
	 * Parses one page of a cursor-paged user list into the shared temp list. Any missing key
	 * throws, and the catch drops the rest of the page, stops paging and shows the users read so far.
	 */
	public void getAtSinaUser(String content) {
		try {		
			if (content!=null && content.trim().length() > 0) {
				int curAddNum=0;
				JSONObject curResult = new JSONObject(content);
				String next_cursor = curResult.getString("next_cursor"); //cursor值
						// The same key read as an int; optInt gives 0 when the value is not a
						// number, so a non-numeric cursor is also treated as the last page at the
						// check below the loop.
						int next_index = curResult.optInt("next_cursor");
						// A cursor of "0" clears the has-next flag, and any other value keeps
						// paging on.
						if (next_cursor.equals("0")) {
							CacheAtUsers.setSinaHasnext(false);
						} else {
							CacheAtUsers.setSinaHasnext(true);
						}
						JSONArray userList = curResult.getJSONArray("users"); //用户列表
						for (int mi=0; mi < userList.length(); mi ++){
							JSONObject curUser = userList.getJSONObject(mi);
							if (curUser!=null){
								String nickName =curUser. getString("screen_name");  // 昵称
								String userHeadUrl= curUser.getString("avatar_large");   //头像URL
								String atName = curUser.getString("name");
								String fileId =curUser. getString("id");  //用户id
								// An empty screen name falls back to the @ name, so the entry
								// never carries a blank nickname.
								if (TextUtil.isEmpty(nickName))
									nickName = atName;
								CacheAtUsers.getTempAtItemListInstanse().add(new AtItemInfo(userHeadUrl, nickName, atName,fileId));
								curAddNum ++;

							}
						}
						// On the last page the listener is told even if the page held no users,
						// and the page counter is not advanced.
						if(next_index==0){
							CacheAtUsers.setSinaHasnext(false);
							LoadingMore.mLoadListener.loadingmore();
							return ;
						}
						// The page counter and listener only move when this page added at least
						// one user, so an empty non-final page leaves both untouched.
						if (curAddNum>0){
							CacheAtUsers.sinaPageAddOne();
							LoadingMore.mLoadListener.loadingmore();
						}
			}
		} catch (Exception e) {
			CacheAtUsers.setSinaHasnext(false);
			if (LoadingMore.mLoadListener != null && CacheAtUsers.getTempAtItemListInstanse().size() > 0)
				LoadingMore.mLoadListener.loadingmore();
		}
	}

	/**
	 * Reads a JSON reply with an errcode field; a non-zero code stores code and message through
	 * ExceptionMsg and adds no users, so the listener is not called. Exceptions are swallowed
	 * without touching the has-next flag.
	 */
	public void getAtQQUser(String content) {
		try {
			if (content!=null) {
				int curAddNum=0;
				JSONObject curResult = new JSONObject(content);
				String errcode =curResult.getString("errcode");
				if(!errcode.equals("0")){
					String msg = curResult.getString("msg");
					ExceptionMsg.setParserMsg("errCode:"+errcode+",errMsg:"+msg);
				}
				else{
					JSONObject data = curResult.getJSONObject("data");
					// A hasnext value of "0" sets the flag to true, and any other value sets it to
					// false.
					if(data.getString("hasnext").equals("0")){
						CacheAtUsers.setQQHasnext(true);
					}
					else{
						CacheAtUsers.setQQHasnext(false);
					}
					JSONArray userList = data.getJSONArray("info"); //用户列表
					for (int mi=0; mi < userList.length(); mi ++){
						JSONObject curUser = userList.getJSONObject(mi);
						if (curUser!=null){
							String atName = curUser.getString("name"); //英文名
							String nickName =curUser. getString("nick");  // 昵称
							String userHeadUrl= curUser.getString("head");   //头像URL
							String fileId=null;
							// With no head URL, the @ name stands in for the URL and the file id
							// stays null.
							if(userHeadUrl==null||userHeadUrl.trim().length()<=0){
								userHeadUrl =atName;
							}else{
								// The file id is the last path segment, and "/100" is appended to
								// the URL: ".../u/abc" gives file id "abc" and URL
								// ".../u/abc/100".
								int tBegin=userHeadUrl.lastIndexOf("/")+1;
								fileId=userHeadUrl.substring(tBegin,userHeadUrl.length());
								userHeadUrl=userHeadUrl+"/100";

							}
							if (TextUtil.isEmpty(nickName))
								nickName = atName;
							CacheAtUsers.getTempAtItemListInstanse().add(new AtItemInfo(userHeadUrl, nickName, atName,fileId));
							curAddNum ++;

						}
					}
				}
				// The page counter and listener only move when at least one user was added, which
				// never happens on an error reply.
				if (curAddNum>0) {

					CacheAtUsers.qqPageAddOne();
					LoadingMore.mLoadListener.loadingmore();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取@POCO用户信息
	 * @param content
	 */
	public void getAtPocoUser(String content) {
		// Walks an XML reply with a pull parser: a start "user" tag opens a new item, its
		// "user-id", "user-name" and "user-icon" children fill it, and the matching end tag
		// appends it to the temp list.
		try {
			if (content!=null) {
				ByteArrayInputStream byteIs = new ByteArrayInputStream(content.getBytes());
				XmlPullParser pullParser = Xml.newPullParser();

				pullParser.setInput(byteIs, "UTF-8");

				//获取解析引擎的当前事件，为解析Xml的开始
				int evenType = pullParser.getEventType();

				AtItemInfo curItem = null;
				int curAddNum= 0;
				int totalNum = 0;
				// 直到文档末尾

				while (evenType != XmlPullParser.END_DOCUMENT) {

					switch (evenType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = pullParser.getName();

						// "total" gives the full user count; if the running index has already
						// reached it, the has-next flag is cleared. The break leaves only the
						// switch, so parsing carries on.
						if ("total".equals(nodeName)) {
							String total =pullParser. nextText();
							totalNum =Integer.parseInt(total);
							if(CacheAtUsers.getPocoInedex()>=totalNum){
								// 判断是否除去最后一添加的个用户后，索引值接得到总的用户数
								CacheAtUsers.setPocoHasnext(false);   //加载完上次的，暂时不再加载
								break; 
							}

						}
						// Child tags are only applied once a "user" tag has opened an item; tags
						// before the first one are ignored.
						if ("user".equals(nodeName ))
							curItem = new AtItemInfo();
						
						if (curItem!=null){
							// The user id serves as both the @ name and the file id.
							if ("user-id".equals(nodeName)) {
								String strId = pullParser.nextText();
								curItem.setmStrAtName(strId);
								curItem.setStrOfFileId(strId);

							} else if ("user-name".equals(nodeName)) {

								// An empty name falls back to the id, which relies on "user-id"
								// coming before "user-name" in each user element.
								String nickName = pullParser.nextText();
								if (TextUtil.isEmpty(nickName))
									nickName =  curItem.getmStrAtName();
								curItem.setStrOfUserNickName(nickName);

							} else if ("user-icon".equals(nodeName)) {
								curItem.setStrOfUserIcon(pullParser.nextText());

							} 
						}
						break;
					case XmlPullParser.END_TAG:  //读到解析的END_TAG说明此用户已解析结束，加到全局数组中
						if ("user".equals(pullParser.getName())
								&& curItem!=null) {
							CacheAtUsers.getTempAtItemListInstanse().add(curItem);
							curAddNum ++;


						}
						break;
					}
					//未到文档尾，继续读取下一个标签
					evenType = pullParser.next();
				}
				// The running index grows by the users added here; e.g. index 40, 20 added and
				// total 60 give index 60, so the flag is cleared and the listener called. While
				// the total is not reached, the listener is not called.
				CacheAtUsers.pocoIndexAdd(curAddNum);
				if(totalNum>0&&CacheAtUsers.getPocoInedex()>=totalNum){
					// 判断是除去最后一添是否添加的个用户后，索引值接得到总的用户数
					CacheAtUsers.setPocoHasnext(false);   //加载完上次的，暂时不再加载
					 LoadingMore.mLoadListener.loadingmore();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a JSON array of users; the @ name joins name and id, e.g. name "Li" and id "42" give
	 * "Li(42)".
	 */
	public void getAtRenRenUser(String content) {
		try {
			if (null!=content) {
				int currAddNum = 0;
				JSONArray userList = new JSONArray(content);
				for (int mi=0; mi < userList.length(); mi ++){
					JSONObject curUser = userList.getJSONObject(mi);
					if (curUser!=null){
						String id =curUser.getString("id").trim();
						String nickName=  curUser.getString("name").trim();
						String atName = nickName+"("+id+")";
						String userHeadUrl = curUser.getString("headurl");
						String fileId = null;
						if(userHeadUrl==null||userHeadUrl.trim().length()<=0){
							userHeadUrl = id;
						}else{
							int tBegin =userHeadUrl.lastIndexOf("/")+1;
							// For ".../h_main.jpg" the id is "h_main". If the last "." comes
							// before the last "/", the id is left null.
							int tEnd = userHeadUrl.lastIndexOf(".");
							if(tBegin!=-1&&tEnd>=tBegin){
								fileId = userHeadUrl.substring(tBegin, tEnd);
							}
						}
						
						// An empty name falls back to the id.
						if (TextUtil.isEmpty(nickName))
							nickName = id;
						CacheAtUsers.getTempAtItemListInstanse().add(new AtItemInfo(userHeadUrl, nickName, atName, fileId));
						currAddNum ++;

					}
				}
				if (currAddNum>0) {
					// Only a page of exactly 200 users advances the page and keeps has-next true;
					// any smaller page ends paging. An empty page also ends paging but skips the
					// listener.
					if (currAddNum ==200) {
						
						CacheAtUsers.renrenPageAddOne();
						CacheAtUsers.setRenRenHasnext(true);
					}else {
						CacheAtUsers.setRenRenHasnext(false);
					}
					
					LoadingMore.mLoadListener.loadingmore();
					return ;
				}
				CacheAtUsers.setRenRenHasnext(false);
			}
		} catch (Exception ee){

		}

	}
	
	
	/**
	 * Reads a JSON array of users, with the id as the file id. The has-next flag is cleared in
	 * both branches, so this source is read as a single page, and the listener is only called when
	 * users were added.
	 */
	public void getAtTwitterUser(String content) {
		try {
			if (null != content) {
				int currAddNum = 0;
				JSONArray userList = new JSONArray(content);
				for (int mi = 0; mi <userList.length(); ++mi) {
					JSONObject twitterObject = userList.getJSONObject(mi);
					if(null !=twitterObject) {
						String id =  twitterObject.getString("id").trim();
						String atName =  twitterObject.getString("screen_name").trim();
						String nickName =  twitterObject.getString("name").trim();
						String userHeadUrl = twitterObject.getString("profile_image_url");
						String fileId =id;
										
						CacheAtUsers.getTempAtItemListInstanse().add(new AtItemInfo(userHeadUrl, nickName, atName, fileId));
						new AtItemInfo(userHeadUrl,nickName, atName, fileId);
						
						currAddNum++;
					}

				}
				if(currAddNum>0){			
					CacheAtUsers.setTwitterHasnext(false);
					LoadingMore.mLoadListener.loadingmore();
				}else{
					CacheAtUsers.setTwitterHasnext(false);
					}
					
			}
		} catch (JSONException e) {
		}catch (Exception ee){

		}
		
	}
	
	public void getAtFacebook(String content) {
		try {
			if (null != content) {
				JSONObject tresult = new JSONObject(content);
				// A missing or null "data" key adds nothing but still reaches the listener call
				// below.
				if(tresult.has("data") && !tresult.isNull("data")){
					JSONArray userList = tresult.getJSONArray("data");
					for (int mi = 0; mi <userList.length(); ++mi) {
						JSONObject twitterObject = userList.getJSONObject(mi);
						if(null !=twitterObject) {
							String id =  twitterObject.getString("id").trim();
							// The id serves as both the @ name and the file id.
							String atName =id;
							String fileId =id;
							String nickName =  twitterObject.getString("name").trim();
							// The head URL is built by putting the user id in place of the
							// "user_id" placeholder.
							String userHeadURL = "https://graph.facebook.com/user_id/picture";
							String userHeadUrl = userHeadURL.replace("user_id", id);
										
							CacheAtUsers.getTempAtItemListInstanse().add(new AtItemInfo(userHeadUrl, nickName, atName, fileId));
							new AtItemInfo(userHeadUrl,nickName, atName, fileId);
						}
					}
				}		
				// Called after every parsed reply, even one with no users; the has-next flag is
				// left unchanged.
				LoadingMore.mLoadListener.loadingmore();		
			}
		} catch (JSONException e) {
		}catch (Exception ee){

		}
		
	}
	
/**
 *  获取@豆瓣用户信息
 * @param content
 */
	public void getAtDouban(String content) {
		// Reads a JSON array of users, using the trimmed uid as both @ name and file id.
		try {		
			if (content!=null) {
				int currAddNum =0;
				JSONArray userList = new JSONArray(content);
				if (userList != null && userList.length() >0) {
					for (int mi = 0; mi < userList.length(); mi++) {
						JSONObject userObject = userList.getJSONObject(mi);
						if (null != userObject) {
							String nickName = userObject.getString("screen_name");
							String fileId = userObject.getString("uid").trim();
							String atName = fileId;
							String userHeadUrl = userObject.getString("icon_avatar").trim();
							CacheAtUsers.getTempAtItemListInstanse().add(
									new AtItemInfo(userHeadUrl, nickName, atName, fileId));
							currAddNum++;
						}
					}
				}
				if ((currAddNum > 0)) {
					// A page of 50 or more users adds its count to the stored size and keeps
					// paging, e.g. 50 users add 50; a smaller or empty page clears the has-next
					// flag.
					if (currAddNum >=50) {
						CacheAtUsers.addDoubanSize(currAddNum);
						CacheAtUsers.setDoubanHasnext(true);
					} else {
						CacheAtUsers.setDoubanHasnext(false);
					}					
				}else {
					CacheAtUsers.setDoubanHasnext(false);
				}
			      // The listener is called after any parsed array, empty or not.
			      LoadingMore.mLoadListener.loadingmore();}
				}catch (JSONException e) {
				}catch (Exception ee){

				}
		
	}
	

}
