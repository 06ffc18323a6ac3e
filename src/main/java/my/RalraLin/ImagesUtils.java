/*
 * Saves user icon bitmaps to disk on one background thread that drains a static FIFO queue.
 * startSaveThread must run before addItem or getItem, because it creates the queue. It also resets
 * the queue, dropping any pending items. Each task compresses the bitmap to PNG bytes and writes
 * them into a folder chosen by the current network code. shutSaveThread clears the run flag, and
 * the loop stops at its next check.
 */
package my.RalraLin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import my.zaldeZo.Utils;

public class ImagesUtils {

	public static boolean isRun = false;
	/**
	 * The loop checks that it is still the thread stored here, so calling startSaveThread again
	 * makes any older loop exit.
	 */
	private static volatile Thread saveThread = null;

	public static boolean isRun() {
		return isRun;
	}

	public static void setRun(boolean isRun) {
		ImagesUtils.isRun = isRun;
	}

	public static final String TAG = "@___WeiBoAtList.ImagesUtils";
	public static ArrayList<ImgAndPath> AllTaskBm;

	/**
	 * Removes and returns the oldest item, or null when the queue is empty; synchronized with
	 * addItem so both threads see one consistent list.
	 */
	public static synchronized ImgAndPath getItem() {
		ImgAndPath curItem;
		if (AllTaskBm.size() > 0) {
			curItem = AllTaskBm.get(0);
			AllTaskBm.remove(0);
		} else {
			curItem = null;
		}
		return curItem;
	}

	public static synchronized void addItem(ImgAndPath curItem) {
		AllTaskBm.add(curItem);
	}

	public static void shutSaveThread(){
		isRun=false;
	}
	
	public static void startSaveThread() {
		AllTaskBm = new ArrayList<ImgAndPath>();
		isRun = true;
		saveThread = new Thread(new Runnable() {
			public void run() {
				while (isRun && Thread.currentThread() == saveThread) {
					theTaskItem = getItem();
					if(theTaskItem!=null){
						doTask(theTaskItem);
					}else{
						try {
							// When the queue is empty the thread polls every 500 ms, so a new item
							// may wait up to half a second.
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}
				}
			}

			private void doTask(ImgAndPath theTaskItem) {
				// The item's url is passed as the fileId argument, so it becomes the saved file's
				// name.
				ImagesUtils.saveBmOfUserIcon(theTaskItem.getImg(), theTaskItem.getUrl());
			}

		});
		saveThread.start();
	}

	/**
	 * Holds the item the save thread took most recently.
	 */
	public static ImgAndPath theTaskItem=null;
	
	/**
	 * 图片的缓存文件夹
	 */
	public static String sinaFolderPath;
	public static String pocoFolderPath;
	public static String qqFolderPath;
	public static String renrenFolderPath;
	public static String twitterFolderPath;

	public static String getCurFolderPath() {
		 String path = "";

		// Network codes 1 to 7 each map to their own subfolder under atList; mkdirs creates it on
		// first use.
		switch (CacheAtUsers.getCurWeibo()) {
		case 1:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/PocoUsersIcon";
			break;
		case 2:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/SinaUsersIcon";
			break;
		case 3:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/QQUsersIcon";
			break;
		case 4:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/RenRenUsersIcon";
			break;
		case 5:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/TwitterUsersIcon";
			break;
		case 6:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/FacebookUsersIcon";
			break;
		case 7:
			path = Utils.getSdcardPath() + "/zaldeZo/appdata/atList" + "/DoubanUsersIcon";
			break;
		}

		// 检查SD卡上的存储
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return path;
	}
	
	public static void saveBmOfUserIcon(Bitmap bitmap, String fileId) {

		String path = getCurFolderPath();

		ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();
		// The bitmap is compressed to PNG, whose lossless format ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		byte[] bytes = fileOutputStream.toByteArray();
		try {
			fileOutputStream.close();
		} catch (IOException e) {
		}

		// 保存至sd卡
		if (bytes != null) {

			// 带扩展名(即:.img)，防止与SD卡的其他文件重名
			path += ("/" + fileId + ".img");

			FileOutputStream fileOs = null;
			// Write errors are swallowed, and a failed write leaves whatever partial file was
			// produced.
			try {
				fileOs = new FileOutputStream(new File(path));
				DataOutputStream osw = new DataOutputStream(fileOs);
				osw.write(bytes);
				osw.flush();
				osw.close();
			} catch (FileNotFoundException ex) {
			} catch (IOException e) {
			} finally {
				if (fileOs != null) {
					try {
						fileOs.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

}
