/*
 * Static file helpers for writing strings or streams to a path, reading a file back as a string,
 * and computing a file's MD5 as hex. The write methods create the directory, then call
 * createSDFile, which deletes any old file so each write starts from an empty file. path and
 * fileName are joined without a separator, so path must end with one. Failures are printed or
 * traced, not thrown: callers get false, an empty string, null or a partly written file.
 */
package my.veltedex;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class cFileUtils {
	/**
	 * Static, yet set only by the constructor, so getSDPATH returns null until an instance has
	 * been made.
	 */
	private static String SDPATH; 
	  
    public String getSDPATH(){ 
            return SDPATH; 
    } 
    public cFileUtils(){ 
    	  SDPATH = Environment.getExternalStorageDirectory() + "/"; 
    } 
   /**
    * Deleting first means the returned file always starts empty rather than being appended to.
    */
   public static File createSDFile(String fileName) throws IOException{ 
 		  File file = new File(fileName); 
                    if(file.exists()){
        		file.delete();
    			}
 		  file.createNewFile(); 
 		  return file; 
   } 
   
    public static File createSDDir(String dirName){ 
            File dir = new File(dirName); 
            dir.mkdir(); 
            return dir; 
    } 
   public static boolean isFileExist(String fileName){ 
 		  File file = new File(fileName); 
 		  return file.exists(); 
   } 
   /**
    * Returns false on any exception, including a null content, which throws before the try.
    */
   public static boolean write2SDFromString(String path, String fileName, String content){ 
      OutputStream output = null; 
      byte inputs[]=content.getBytes(); 
      
      try{ 
    
        File filedir = new File(path);        
 		  filedir.mkdirs(); 
    	  File file = createSDFile(path + fileName); 
          output = new FileOutputStream(file); 
          output.write(inputs);
          output.flush(); 
      } 
      catch(Exception e){ 
    	  e.printStackTrace(); 
          return false; 
      } 
      finally{ 
             
              try{ 
            	  if(output != null) output.close();    
            	  
              } catch(IOException e){ 
                      e.printStackTrace(); 
              } 
      } 
      return true; 
}
   
   /**
    * Sizes the buffer from available() and reads it in one call; any failure leaves inputs1 null,
    * so an empty string is returned.
    */
   public static String  readStringFormSD(String path, String fileName){
	   String res="";
	   byte []inputs1= null ;    
	   FileInputStream is = null;
	   try { 	     
	       
	       is = new FileInputStream(path+fileName);

	       if(is != null)  
	       {
	           int length = is.available();        
	           inputs1 = new byte[length];
	           is.read(inputs1);              
	           is.close();
	       }      
	   }   
	   catch(Exception e){
		   e.printStackTrace();
		   try { if(is != null) is.close(); } catch(IOException ce) {}
	   }
		if (inputs1 != null)
			res = new String(inputs1);
		return res;
   }
   
   
   
   /**
    * Copies in 1024-byte chunks until read returns -1. Returns null if the file could not be
    * created, otherwise the file, even when the copy failed part way. The input stream is left
    * open for the caller to close.
    */
   public static File write2SDFromInput(String path, String fileName, InputStream input){ 
	   File file=null; 
      OutputStream output = null; 
      try{ 
        File filedir = new File(path);        
 		  filedir.mkdirs(); 
    	file = createSDFile(path + fileName); 
      
          output = new FileOutputStream(file); 
          byte buffer[] = new byte[1024]; 
  		int numbytes = 0;

          while ((numbytes = input.read(buffer)) != -1) {
              // write bytes from the buffer into output stream
              output.write(buffer, 0, numbytes);
          }    
          output.flush(); 
      } 
      catch(Exception e){ 
    	  e.printStackTrace(); 
      } 
      finally{ 
             
              try{ 
            	  if(output != null) output.close();    
            	  
              } catch(IOException e){ 
                      e.printStackTrace(); 
              } 
      } 
      return file;
   } 

	private final static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first: 0x3A gives "3A", and -1
	 * (0xFF) gives "FF" because of the & masks.
	 */
	static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Returns the 32-character uppercase MD5 of the file's bytes, or an empty string if the file
	 * cannot be opened or read.
	 */
	public static String md5sum(String filename) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			cUtils.trace("error");
			return "";
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
