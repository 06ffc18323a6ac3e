/*
 * Saves and loads small JSON files for the print feature: a list of note strings, a single MIEI
 * string, and a print history of ImageShow entries with optional ShapeEx geometry. Every save
 * builds a JSONObject, turns it into a string and hands it to writeData. Every read gets the whole
 * file text from readData and parses it back. Both resolve the file the same way, through
 * getCurFolderPath plus the file name with ".json" appended when it is missing, so a save and a
 * read with the same folder and name meet at one file.
 */
package cn.garmevio.PagePrinter;

import android.util.Log;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ShapeEx;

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

import my.zaldeZo.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
	//保存备注
	public static String saveNoteToFile(ArrayList<String> itemsArray,String foldername, String filename){

        // Each string is wrapped in its own object under the "note" array, e.g. ["a","b"] becomes
        // {"note":[{"noteitem":"a"},{"noteitem":"b"}]}. The method returns null on every path, and
        // errors are caught without any report.
        try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson = new JSONObject() ;
				String curItem = itemsArray.get(i);
				
				curJson.put("noteitem", curItem) ;
				array.put(curJson) ;
			}
			JSONObject data = new JSONObject() ;
			data.put("note", array) ;
			String jsonData = data.toString();
            
			writeData(jsonData, foldername, filename);
			return null;
		} catch (JSONException e) {
		}catch(Exception e){
			
		}
		return null;
    }
	
	//读取备注命令文件
	public static ArrayList<String> readNoteFile(String foldername, String filename){
		// On a parse error partway through, the caught exception leaves this list holding the
		// items read so far, possibly none, rather than null.
		ArrayList<String> noteList = new ArrayList<String> () ;
        try {
            String jsonStr = readData(foldername, filename) ;
            // A missing, unreadable or blank file gives null, which callers can tell apart from an
            // empty note list.
            if (jsonStr == null || jsonStr.trim().length() == 0) {
            	noteList = null ;
            	return noteList;
            }
			JSONObject jsonObj = new JSONObject (jsonStr) ;
			JSONArray mArray = jsonObj.getJSONArray("note") ;
			for (int mi = 0; mi < mArray.length(); mi ++) {
				JSONObject curUser = mArray.getJSONObject(mi) ;
				if (curUser != null) {
					
					String curItem = new String();

					// getString throws when "noteitem" is absent, which ends the loop and returns
					// the entries gathered before it.
					curItem = curUser.getString("noteitem");

					noteList.add(curItem);
				}
			}
		}catch(JSONException e){
			
		}catch(Exception e){
			
		}
		return noteList;
	}
	
	/**
	 * Stores one string under the key "miei", overwriting the file; the return value is null
	 * whether or not the write succeeds.
	 */
	public static String saveCustomMIEIToFile(String miei,String foldername, String filename){

        try {
			JSONObject data = new JSONObject() ;
			data.put("miei", miei) ;
			String jsonData = data.toString();
			
			writeData(jsonData, foldername, filename);

		} catch (JSONException e) {
		}catch(Exception e){
			
		}
		return null;
    }

	//读取自定义MIEI文件
	public static String readCustomMIEIFile(String foldername, String filename){
		String miei = null ;
        try {
            String jsonStr = readData(foldername, filename) ;
            if (jsonStr == null || jsonStr.trim().length() == 0) {
            	miei = null ;
            	return miei;
            }
            JSONObject jsonObj = new JSONObject(jsonStr) ;
            // If the key is missing, getString throws, the catch leaves miei null, and null is
            // returned.
            miei = jsonObj.getString("miei") ;
		}catch(JSONException e){
			
		}catch(Exception e){
			
		}
		return miei;
	}
	
	//保存冲印历史文件
	public static String savePrintHistoryToFile(ArrayList<ImageShow> itemsArray,String foldername, String filename){

        try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < itemsArray.size(); i++) {
				JSONObject curJson = new JSONObject() ;
				String curItem = itemsArray.get(i).getmPath();
				// Entries whose path is null are skipped entirely, so the saved list can be
				// shorter than itemsArray.
				if (curItem != null) {
					
					curJson.put("ImagePath", curItem) ;
					curJson.put("type", itemsArray.get(i).getmType()) ;
					curJson.put("frame", itemsArray.get(i).getFrameId()) ;
					curJson.put("light", itemsArray.get(i).getSeekValue());
					
					// The geometry block is optional; entries without a ShapeEx are saved with no
					// "item" key, and the reader checks has("item") before rebuilding one.
					ShapeEx item = itemsArray.get(i).getItem();
					
					if(item != null){
						JSONObject itemJson = new JSONObject();
						itemJson.put("center_x", item.m_centerX);
						itemJson.put("center_y", item.m_centerY);
						itemJson.put("scale_x", item.m_scaleX);
						itemJson.put("scale_y", item.m_scaleY);
						itemJson.put("m_w", item.m_w);
						itemJson.put("m_h", item.m_h);
						itemJson.put("m_x", item.m_x);
						itemJson.put("m_y", item.m_y);
						itemJson.put("m_degree", item.m_degree);
						// The flip value goes through org.json's string form, and the reader
						// matches it against the names NONE, HORIZONTAL and VERTICAL.
						itemJson.put("m_flip", item.m_flip);
						itemJson.put("m_max_scale", item.MAX_SCALE);
						itemJson.put("m_def_scale", item.DEF_SCALE);
						itemJson.put("m_min_scale", item.MIN_SCALE);
						// This is written as whatever object it holds and is read back with opt(),
						// so after a round trip it is the parsed JSON value, not necessarily the
						// original type. A null value leaves the key out and reads back as null.
						itemJson.put("m_ex", item.m_ex);
						
						curJson.put("item", itemJson);
					}
					array.put(curJson) ;
				}
			}
			JSONObject data = new JSONObject() ;
			data.put("printhistory", array) ;
			String jsonData = data.toString();
            
			writeData(jsonData, foldername, filename);
			return null;
		} catch (JSONException e) {
		}catch(Exception e){
			
		}
		return null;
    }
	
	//读取冲印历史文件
	public static ArrayList<ImageShow> readPrintHistoryFile(String foldername, String filename){
		ArrayList<ImageShow> ImageList = new ArrayList<ImageShow> () ;
        try {
            String jsonStr = readData(foldername, filename) ;
            if (jsonStr == null || jsonStr.trim().length() == 0) {
            	ImageList = null ;
            	return ImageList;
            }
			JSONObject jsonObj = new JSONObject (jsonStr) ;
			JSONArray mArray = jsonObj.getJSONArray("printhistory") ;
			// Every entry needs "ImagePath", "frame", "type" and "light"; one missing key throws
			// and turns the whole result into null.
			for (int mi = 0; mi < mArray.length(); mi ++) {
				JSONObject curUser = mArray.getJSONObject(mi) ;
				if (curUser != null) {
					
					ImageShow mImageShow = new ImageShow();

					mImageShow.setmPath(curUser.getString("ImagePath"));
					mImageShow.setFrameId(curUser.getInt("frame"));
					mImageShow.setmType(curUser.getInt("type"));
					mImageShow.setSeekValue(curUser.getInt("light"));
					
					if(curUser.has("item")){
						ShapeEx item = new ShapeEx();
						JSONObject itemObject = curUser.getJSONObject("item");
						
						item.m_centerX = (float)itemObject.getDouble("center_x");
						item.m_centerY = (float)itemObject.getDouble("center_y");
						item.m_scaleX = (float)itemObject.getDouble("scale_x");
						item.m_scaleY = (float)itemObject.getDouble("scale_y");
						
						item.m_x = (float) itemObject.getDouble("m_x");
						item.m_y = (float) itemObject.getDouble("m_y");
						// Width and height are read as ints, while the other geometry values go
						// through getDouble and are narrowed to float.
						item.m_w = itemObject.getInt("m_w");
						item.m_h = itemObject.getInt("m_h");
						item.m_degree = (float) itemObject.getDouble("m_degree");
						
						// A flip string other than the three names leaves m_flip as the freshly
						// built ShapeEx set it.
						if(itemObject.get("m_flip").equals("NONE")){
							item.m_flip = Shape.Flip.NONE;
						}else if(itemObject.get("m_flip").equals("HORIZONTAL")){
							item.m_flip = Shape.Flip.HORIZONTAL;
						}else if(itemObject.get("m_flip").equals("VERTICAL")){
							item.m_flip = Shape.Flip.VERTICAL;
						}
						
						item.MAX_SCALE = (float) itemObject.getDouble("m_max_scale");
						item.DEF_SCALE = (float) itemObject.getDouble("m_def_scale");
						item.MIN_SCALE = (float) itemObject.getDouble("m_min_scale");
						item.m_ex = itemObject.opt("m_ex");
						
						mImageShow.setItem(item);
					}
					
					ImageList.add(mImageShow);
				}
			}
		}catch(JSONException e){
			// Any failure discards the entries parsed so far and returns null, unlike
			// readNoteFile, which keeps a partial list.
			Log.e("debug", "JSONException:"+e.toString());
			ImageList = null;
		}catch(Exception e){
			Log.e("debug", "JSONException1:"+e.toString());
			ImageList = null;
		}
		return ImageList;
	}

	//获取图片名称
    public static String getPhotoName(String img) {
    	String image = img;
    	// Keeps what follows the last '/', e.g. "a/b/c.jpg" gives "c.jpg"; with no slash the input
    	// is returned as is, and a trailing slash gives "".
    	int pos = img.lastIndexOf('/');
		if(pos != -1){
			image = img.substring(pos + 1);
		}
    	return image;
    }

    /**
     * Returns the full file text, or null if the file cannot be opened or read; the folder is
     * created as a side effect of resolving the path.
     */
    public static String readData(String foldername, String filename){
        String str = null ;

        try {
        	String strFiles = getCurFolderPath(foldername);
        	// "notes" and "notes.json" both resolve to the same notes.json file.
        	if (filename.endsWith(".json")) {
        		strFiles = strFiles + "/" + filename;
        	} else {
        		strFiles = strFiles + "/" + filename + ".json";
        	}
            InputStream is = new BufferedInputStream(new FileInputStream(new File(strFiles)));
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBulder = new StringBuilder() ;
            // Lines are joined with their line breaks dropped.
            while((str = buffReader.readLine()) != null) {
                strBulder.append(str);
            }
            buffReader.close();
            return strBulder.toString();
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Writes jsonData as the whole content of the resolved .json file; on failure it removes the
     * file so no partial JSON is left behind.
     */
    private static void writeData(String jsonData, String foldername, String filename){
        File jsonLog = null;
        BufferedWriter bWriter = null;
        try {
        	String strFiles = getCurFolderPath(foldername);
        	if (filename.endsWith(".json")) {
        		strFiles = strFiles + "/" + filename;
        	} else {
        		strFiles = strFiles + "/" + filename + ".json";
        	}

            jsonLog = new File(strFiles);
            if(!jsonLog.exists()){
            	jsonLog.createNewFile();
            }
            BufferedReader bReader = new BufferedReader(new StringReader(jsonData));
            // FileWriter without an append flag truncates, so the new JSON replaces any earlier
            // content.
            bWriter = new BufferedWriter(new FileWriter(jsonLog));
            int readLen = 0;
            char[] buffer = new char[1024];
            while((readLen = bReader.read(buffer)) != -1){
                bWriter.write(buffer,0,readLen);
            }
            bWriter.flush();
            bWriter.close();
            bReader.close();
        }catch(Exception e){
            // The file is deleted only if the writer had been opened; a failure before that point
            // leaves any existing file untouched.
            if(bWriter != null){
                try { bWriter.close(); } catch(Exception e2) {}
                jsonLog.delete();
            }
        }
    }
    
    // 得到文件夹路径
	public static String getCurFolderPath(String folder)
	{		
		// The two strings are joined as is with no separator added, so any slash between them must
		// already be part of one of them.
		String path = Utils.getSdcardPath();
		String curFolderName =  folder;
		path = path + curFolderName;
		File mFolder = new File(path);
		if (!mFolder.exists())
		{
			// The folder is created on every lookup if absent, and the result of mkdirs is not
			// checked.
			mFolder.mkdirs();
		}
		return path;
	}
}
