/*
 * Stores three kinds of lists as JSON files and reads them back: users under "users" with a
 * "last_date", topics under "jing", and image strings under "images". All files are read and
 * written as <fileName>.json in one atList folder through readData and writeData. The save methods
 * swallow every error and always return null. The readers return null when the file is missing or
 * blank, but they differ on parse errors: readJosnFile returns null, while the other two return
 * whatever entries were parsed before the failure.
 */
package my.RalraLin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import my.WeiboTopic.TopicItem;
import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAtUtils {

	/**
	 * 写入文件
	 * @param itemsArray
	 * @param fileName 微博种类
	 * @return
	 */
	public static String saveJsonToFile(ArrayList<AtItemInfo> itemsArray,
			String fileName) {
		try {

			JSONArray array = new JSONArray();
			//遍历list加入到jsonArray对象中
			for (int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson = new JSONObject();
				AtItemInfo curItem = itemsArray.get(i);
				// A null field is stored without its key. readJosnFile needs all four keys, so
				// such an entry makes getString throw, and the whole read then returns null.
				curJson.put("user_icon_url", curItem.getStrOfUserIcon());
				curJson.put("user_nick_name", curItem.getStrOfUserNickName());
				curJson.put("user_at_name", curItem.getmStrAtName());
				curJson.put("user_icon_fileid", curItem.getStrOfFileId());//图片ID
				array.put(curJson);
			}
			
			JSONObject data = new JSONObject();
			data.put("users", array);
			
			String lastUpdateTime = TextUtil.getCurDate();
			data.put("last_date", TextUtil.getCurDate());
			// The cached update time is set before the write, and writeData swallows errors, so
			// the time changes even if the file is not saved.
			CacheAtUsers.setLastUpdateTiem(lastUpdateTime);//设置本地缓存最新更新时间
			
			String jsonData = data.toString();
			writeData(jsonData, fileName);
			
			return null;
			
		} catch (JSONException exception) {
			return null;
		} catch (Exception exception) {
			return null;
		}
	}
	
	public static String saveJingToFile(ArrayList<TopicItem> itemsArray,
			String fileName) {
		try {

			JSONArray array = new JSONArray();
			//遍历list加入到jsonArray对象中
			for (int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson = new JSONObject();
				TopicItem curItem = itemsArray.get(i);
				curJson.put("topic", curItem.getTopic());
				curJson.put("description", curItem.getDescription());
				array.put(curJson);
			}
			
			JSONObject data = new JSONObject();
			data.put("jing", array);
			
			String jsonData = data.toString();
			writeData(jsonData, fileName);
			
			return null;
			
		} catch (JSONException exception) {
			return null;
		} catch (Exception exception) {
			return null;
		}
	}
	
	/**
	 * If an entry lacks "topic" or "description", parsing stops there and the topics read so far
	 * are returned.
	 */
	public static ArrayList<TopicItem> readJingFile(String fileName){
		ArrayList<TopicItem> jingList=new ArrayList<TopicItem>();
		
		try {
			//得到JSON对象
			String jsonStr = readData(fileName);
			
			if(jsonStr==null||jsonStr.trim().length()==0){jingList=null;return jingList;}
			
			JSONObject m = new JSONObject(jsonStr);
			JSONArray mArray = m.getJSONArray("jing");//根据节点找到话题集合
			for(int mi=0;mi<mArray.length();mi++){//遍历话题集合
				JSONObject curUser=mArray.getJSONObject(mi);
				if(curUser!=null){
					TopicItem curItem=new TopicItem();
					curItem.setTopic(curUser.getString("topic"));
					curItem.setDescription(curUser.getString("description"));
					
					jingList.add(curItem);
				}
			}
		} catch (JSONException exception) {

		} catch (Exception exception) {

		}
		
		return jingList;
	}
	
	/**
	 * 加载json缓存冲文件
	 * @param fileName 读取的微博
	 * @return 读取解析json的结果
	 */
	public static ArrayList<AtItemInfo> readJosnFile(String fileName){
		ArrayList<AtItemInfo> list;
		
		try {
			//得到JSON对象
			String jsonStr = readData(fileName);
			
			if(jsonStr==null||jsonStr.trim().length()==0){list=null;return list;}
			
			JSONObject m = new JSONObject(jsonStr);
			JSONArray mArray = m.getJSONArray("users");//根据节点找到用户集合
			
			//把该json中缓存的最新数据保持时间拿到,并设置到马甲中
			String lastSaveDate = m.getString("last_date");
			CacheAtUsers.setLastUpdateTiem(lastSaveDate);
			
			list = new ArrayList<AtItemInfo>();
			for(int mi=0;mi<mArray.length();mi++){//遍历用户集合
				JSONObject curUser=mArray.getJSONObject(mi);
				if(curUser!=null){
					AtItemInfo curItem=new AtItemInfo();
					curItem.setmStrAtName(curUser.getString("user_at_name"));
					curItem.setStrOfFileId(curUser.getString("user_icon_fileid"));
					curItem.setStrOfUserIcon(curUser.getString("user_icon_url"));
					curItem.setStrOfUserNickName(curUser.getString("user_nick_name"));
					
					list.add(curItem);
				}
			}
			
			// An empty "users" array also gives null, so callers cannot tell an empty file from a
			// missing one.
			if(list.size()<=0){list=null;}
			
		} catch (Exception exception) {
			list=null;
		}
		
		return list;
	}
	
	
	/**
	 * 写入文件
	 * @param itemsArray
	 * @param fileName 微博种类
	 * @return
	 */
	public static String saveNoteToFile(ArrayList<String> itemsArray,
			String fileName) {
		try {

			JSONArray array = new JSONArray();
			//遍历list加入到jsonArray对象中
			for (int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson = new JSONObject();
				String curItem = itemsArray.get(i);
				curJson.put("image", curItem);
				array.put(curJson);
			}
			
			JSONObject data = new JSONObject();
			data.put("images", array);
			
			String jsonData = data.toString();
			writeData(jsonData, fileName);
			
			return null;
			
		} catch (JSONException exception) {
			return null;
		} catch (Exception exception) {
			return null;
		}
	}
	
	/**
	 * 加载json缓存冲文件
	 * @param fileName 读取的微博
	 * @return 读取解析json的结果
	 */
	public static  ArrayList<String> readNoteFile(String fileName){
		ArrayList<String> noteList=new ArrayList<String>();
		
		try {
			//得到JSON对象
			String jsonStr = readData(fileName);
			
			if(jsonStr==null||jsonStr.trim().length()==0){noteList=null;return noteList;}
			
			JSONObject m = new JSONObject(jsonStr);
			JSONArray mArray = m.getJSONArray("images");//根据节点找到图片集合
			
			for(int mi=0;mi<mArray.length();mi++){//遍历图片集合
				JSONObject curUser=mArray.getJSONObject(mi);
				if(curUser!=null){
					String temp=new String();
					temp=curUser.getString("image");
					noteList.add(temp);
				}
			}
			
		} catch (JSONException exception) {

		} catch (Exception exception) {

		}
		
		return noteList;
	}
	
	/**读取本地缓存的数据
	 * @param fileName 微博类型
	 * @return 读取到的内容
	 */
	public static String readData(String fileName) {
		try {
			InputStream is;
			String strFiles;

			// 从缓存中读取之前存到sd卡上的JSON数据
			strFiles = getCurFolderPath();
			strFiles = strFiles + "/" + fileName + ".json";
			is = new BufferedInputStream(new FileInputStream(new File(strFiles)));
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder strBulder = new StringBuilder();

			String str;
			while ((str = buffReader.readLine()) != null) {
				strBulder.append(str);
			}

			buffReader.close();

			return strBulder.toString();

		} catch (Exception exception) {
			return null;
		}
	}
	
	
	/**
	 * @return 保存至哪个文件夹
	 */
	public static String getCurFolderPath() {
		String path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" ;
		// 检查此缓存路径下的 当前的类型的 的SD卡上的存储
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return path;
	}

	/**
	 * FileWriter truncates, so the file is fully replaced on each save. Errors are ignored, and a
	 * write that fails partway removes the file.
	 */
	private static void writeData(String jsonData, String fileName) {
		try{
			String strFiles = getCurFolderPath();
			strFiles = strFiles + "/" + fileName + ".json";
			File jsonLog = new File(strFiles);
			if (!jsonLog.exists()) {
				jsonLog.createNewFile();
			}

		    BufferedReader bReader=new BufferedReader(new StringReader(jsonData));  
		    BufferedWriter bWriter=new BufferedWriter(new FileWriter(jsonLog));  
		    boolean written=false;
		    try{
		        char[] buffer=new char[1024];  
		        int readLen=0;  
		        // Copies the JSON text in 1024-char chunks.
		        while((readLen=bReader.read(buffer))!=-1){  
		            bWriter.write(buffer,0,readLen);  
		        } 
		        bWriter.flush();
		        bWriter.close();
		        // This flag is set only after close succeeds. If anything before it throws, the
		        // finally block closes the writer and deletes the partly written file.
		        written=true;
		    }finally{
		        if(!written){
		            try{
		                bWriter.close();
		            }catch(Exception ce){}
		            jsonLog.delete();
		        }
		        bReader.close();
		    }
		}catch(Exception e){}
	}
	
	
}
