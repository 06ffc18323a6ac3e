/*
 * Copies an input stream into a file under a given directory, creating the directory and the file
 * first, and checks whether a path exists. The constructor stores the external storage root, with
 * a trailing slash, in a static field that getSDPATH returns.
 */
package my.veltedex;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	//文件存储
		private static String SDPATH;
		/**
		 * FILESIZE sets the copy buffer to 4096 bytes.
		 */
		private static int FILESIZE = 4*1024; public String getSDPATH(){
		 return SDPATH;
		}
		public FileUtils(){
		 //得到当前外部存储设备的目录
		 // /SDCARD
		 SDPATH=Environment.getExternalStorageDirectory()+"/";
		}
		
		/**
		 * 创建文件
		 */
		public static File createSDFile(String fileName) throws IOException{
		 File file = new File(fileName);
		 System.out.println("fileName:"+fileName);
		 // If the file already exists, createNewFile leaves it alone, and the existing File is
		 // still returned.
		 file.createNewFile();
		 return file;
		 }
		
		/**
		 * 创建文件夹
		 */
		public static File createSDDir(String dirName){
		 File dir = new File(dirName);
		 //mkdir：mkdir()在已存在的路径下创建，mkdirs()如父文件不存在时，会把全部的父文件都创建
		 dir.mkdir();
		 return dir;
		 }
		
		/**
		 * 判断文件是否存在
		 */
		public boolean isFileExist(String fileName){
		 File file = new File(fileName);
		 return file.exists();
		 }
	
		 /**
		 * 从InputStream流将数据写入SD卡中
		 */
		public static File write2SDFromInput(String path,String fileName,InputStream input){
				
			 File file = null;
			 OutputStream output = null;
			   
			 try{
				 createSDDir(path);
				 // path and fileName are joined as plain strings, so path must end with a
				 // separator.
				 file = createSDFile(path+fileName);
				 System.out.println("file:"+path+fileName);
				   
				 output = new FileOutputStream(file);
				 byte []buffer = new byte [FILESIZE];
				 int temp = 0;
				 // read returns -1 at end of stream, and only the bytes actually read are written,
				 // so a final chunk of 100 bytes writes 100, not 4096.
				 while((temp = input.read(buffer)) != -1){
					 output.write(buffer, 0, temp);
				 }
				 output.flush();
				}
				catch(Exception e){
				  e.printStackTrace();
				  if(file != null){
					  file.delete();
				  }
				  file = null;
				 } 
				 
				finally{
				  // The output stream is closed after both success and failure.
				  try{
				 if(output != null){
				 output.close();
				 }
				  }
				 catch(IOException e){
				  e.printStackTrace();
				 }
				}
				return file;
				}

}
