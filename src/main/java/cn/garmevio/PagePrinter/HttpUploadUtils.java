/*
 * Sends an HTTP request built from an Mbundle and returns the response body as a string. A GET
 * puts url-encoded parameters in the query. A POST sends either url-encoded text or, when a "pic"
 * file path is given, a multipart body with text fields and one or two file parts. While files
 * stream, progress goes to an optional Handler as NEXT messages, and openUrl may send a final
 * VERIFY. The byte counters and percent are instance state shared across calls. mConnect holds the
 * open connection so that shutdownConnect can close it.
 */
package cn.garmevio.PagePrinter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import my.Share.Mbundle;

public class HttpUploadUtils {
	/**
	 * PRE_BOUNDARY opens each part and END_BOUNDARY closes the body. All three must match the
	 * boundary named in the Content-Type header.
	 */
	public static final String BOUNDARY = "SN91M0T7FZM7SK";// 数据分隔线
    public static final String END_BOUNDARY = "--" + BOUNDARY + "--";
    public static final String PRE_BOUNDARY = "--" + BOUNDARY;
    /**
     * Values for Message.what in sendMessage. NEXT carries the upload percent, and VERIFY is sent
     * when a request ends below 100.
     */
    public final static int STOP = 1;
	public final static int NEXT = 2;
	public final static int REUPLOAD = 3;
	public final static int VERIFY = 4;
	
    
    private HttpURLConnection mConnect;
    private Handler mHandler;
    
    public int mResponseCode = 0;
    /**
     * Both counters only ever grow in the code here. Calling openUrl again on the same instance
     * adds to the earlier totals.
     */
    public long mTotalLenght = 0;
    public long mCurrentLenght = 0;
    public int percent;
    
	/**
	 * patams is changed in place: the file-path and field-name keys are removed before the rest
	 * are sent. IOExceptions from connecting or writing propagate to the caller.
	 */
	public String openUrl(String url,String method,Mbundle patams) throws IOException {
		/**
		 * 原则：
		 * 如果不存在图片文件，但是post参数没那么多（参数比较少，能够控制在一定的长度内），
		 * 那么就可以放在url后，采用get。否则的话，必须采用post，把这些参数放在body中
		 * 如果存在图片文件，就必须采用post
		 * @use:
		 * url response: if reading the response fails, the error stream is read instead
		 * 			   and its content returned;
		 * 
		 * url params: if contains image,POST mode should be used.
		 * 			 parameter pic is the local file path.
		 * 
		 * **/
		String result = null;
        String picUrl = null;
        String picParam = "pic";
        // The "pic" value is a local file path, and "formname" gives the form field name for it.
        // Both keys are removed so they are not also sent as text fields.
        if(patams.contains("pic")){
        	picUrl=patams.getValue("pic");
        	patams.remove("pic");
        	picParam = patams.getValue("formname");
        	patams.remove("formname");
        	// File.length() returns 0 for a missing file, so the total then counts nothing for it.
        	mTotalLenght += new File(picUrl).length();
        }
        String soundUrl = null;
        String soundParam = "sound";
        // These keys follow the same pattern: "mp3" is the path and "soundkey" is the field name.
        if(patams.contains("mp3")){
        	soundUrl=patams.getValue("mp3");
        	patams.remove("mp3");
        	soundParam = patams.getValue("soundkey");
        	patams.remove("soundkey");
        	mTotalLenght += new File(soundUrl).length();
        }
        HttpURLConnection connect = null;
        // Only GET adds a query string. For any other method except POST, nothing is sent and only
        // the response is read.
        if(method.equals("GET")){ 
        	url += "?";
        	url += encodeParams(patams);
		}
    	Log.e("debug","url:" + url);
    	if(url.startsWith("https")){
    	    // certificates are checked by the platform's default trust store
    	    connect = (HttpsURLConnection) new URL(url).openConnection();
    	}else{
        	// Here timeouts are set only for plain HTTP. The POST branch below sets them again for
        	// both schemes.
        	connect = (HttpURLConnection) new URL(url).openConnection();
        	connect.setConnectTimeout(60000);
        	connect.setReadTimeout(60000);
    	}
    	mConnect = connect;
        if (method.equals("POST")) {
        	connect.setRequestMethod("POST");
        	connect.setDoOutput(true);
            connect.setDoInput(true);
        	connect.setUseCaches(false);
        	connect.setDefaultUseCaches(false);
        	connect.setConnectTimeout(60000);
        	connect.setReadTimeout(60000);

        	connect.setRequestProperty("Connection","Keep-Alive");
        	connect.setRequestProperty("Charset", "UTF-8");
            // In chunked mode the body is streamed in 1024-byte chunks, so the size of the file
            // parts does not need to be known.
            connect.setChunkedStreamingMode(1024);
        //这里 这是数据分隔线 
            if (picUrl!=null&&picUrl.trim().length()>0) {
            	 connect.setRequestProperty("Content-Type", "multipart/form-data;boundary="+ BOUNDARY);
            	 connect.connect();
            	 OutputStream outputSteam = connect.getOutputStream();
            	 postTextParams(outputSteam,patams.mParameters);//set text parameter
            	 postImage(outputSteam,picParam,picUrl);
            	 if(soundUrl!=null&&soundUrl.trim().length()>0){
            		 // postImage ends with the raw file bytes, so a CRLF is needed before the next
            		 // part's boundary line.
            		 byte b[] = ("\r\n").getBytes();
            		 outputSteam.write(b);
            		 postImage(outputSteam,soundParam,soundUrl);
            	 }
            	 // The closing delimiter also needs a CRLF in front of it to end the last file
            	 // part.
            	 byte endData[] = ("\r\n"+END_BOUNDARY+"\r\n").getBytes(); 
                 outputSteam.write(endData); 
                 outputSteam.flush();
                 outputSteam.close();
            }else{//not contain image
            	// The body is built the same way as a GET query string, for example "a=1&b=2".
            	byte[] data = encodeParams(patams).getBytes();
            	connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");            	
            	connect.setRequestProperty("Content-Length", String.valueOf(data.length));
            	connect.connect();
            	BufferedOutputStream out = new BufferedOutputStream(connect.getOutputStream());
            	out.write(data);	            
            	out.flush();
            	out.close();
            }
        	   
        }

        try
        {
        	mResponseCode = connect.getResponseCode();
        	// For error statuses, HttpURLConnection.getInputStream throws, FileNotFoundException
        	// for 404, and the catches read the error stream instead.
        	result = read(connect.getInputStream());
        }
        catch (FileNotFoundException e1)
        {
        	e1.printStackTrace();
        	// getErrorStream can return null, and read then returns null, so the result may be
        	// null.
        	result = read(connect.getErrorStream());
        }
        catch (Exception e2)
        {
        	e2.printStackTrace();
        	result = read(connect.getErrorStream());
        }
        finally
        {
        	shutdownConnect();
            	// With a 1000-byte file, the last chunk makes percent 100, so no VERIFY is sent. A
            	// request with no file leaves percent at 0 and sends VERIFY 0.
            	if(percent<100){
            		sendMessage(VERIFY, percent);
            	}
        }
	    return result;
	        
	}
	
	public void setHandler(Handler handler){
		this.mHandler=handler;
	}
	
	/**
	 * The int is boxed into message.obj as an Integer. Without a handler the call does nothing.
	 */
	public void sendMessage(int key,int msg){
		if(mHandler!=null){
			Message message = new Message();
			message.what = key;
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Pairs are joined with '&' in index order and each side is URL-encoded. Key "q" with value "a
	 * b" gives "q=a+b". A null bundle gives "".
	 */
	public String encodeParams(Mbundle parameters) {
	    if (parameters != null) {
	        StringBuilder buf = new StringBuilder();
	        // iterate over the parameters
	        boolean first = true;
	        for (int mi=0;mi<parameters.size();mi++) {
	        	// add the delimiter
	            if (first) {
	                first = false;
	            } else {
	                buf.append("&");
	            }
	            // encode and add the key-value pair
	            if(parameters.getKey(mi)!=null && parameters.getValue(mi)!=null){
		            buf.append(URLEncoder.encode(parameters.getKey(mi)))
		                    .append("=");
	                // An empty value still writes its key, as "key=".
	                if(parameters.getValue(mi)!=null && parameters.getValue(mi).length()>0)
	                {
	                    buf.append(URLEncoder.encode(parameters.getValue(mi)));
	                }
	            }
	        }// end for 
	        return buf.toString();
	    }// end if
	    else {
	        return "";
	    }
	}
	
	/**
	 * Each key becomes one part: the boundary line, a content-disposition header naming the key, a
	 * blank line, then the value and a CRLF. The first part needs nothing before it.
	 */
	public void postTextParams(OutputStream outStream, Bundle parameters) {
	    if (parameters != null) {
	        StringBuilder temp = new StringBuilder();
	        String key;
	        try {
		        Iterator<String> iterator =  parameters.keySet().iterator();
		        while (iterator.hasNext()) {
		        	key = iterator.next();
		        	temp.append(PRE_BOUNDARY).append("\r\n");
		        	temp.append("content-disposition: form-data; name=\"")
					.append(key).append("\"\r\n\r\n");
		        	temp.append(parameters.getString(key)).append("\r\n");
		        }
	        } catch (Exception e) {
	        }
	        // If building the parts threw, whatever was built up to then is still written. Write
	        // errors are printed and not rethrown.
	        byte[] res = temp.toString().getBytes();
			try {
				outStream.write(res);
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    }// end if
	}
	
	/**
	 * Writes one file part: the headers, then the file bytes in 10240-byte chunks. After each
	 * chunk it updates the shared counters and sends NEXT. IOExceptions are printed and not
	 * rethrown.
	 */
	private void postImage(OutputStream outStream, String picDesc, String picPath) {
		
		try { 
			StringBuilder temp = new StringBuilder();
		    temp.append(PRE_BOUNDARY).append("\r\n");
			temp.append( 
			              "Content-Disposition: form-data; "); 
		    temp.append("name=\"").append(picDesc).append("\"; ");
			// The filename sent is the full local path as given.
			temp.append("filename=\"").append(picPath).append("\"\r\n");
		    // 通用文件类型
		    String filetype = "application/octet-stream";
			temp.append("Content-Type:").append(filetype).append("\r\n\r\n");
			byte[] res = temp.toString().getBytes();
			 //写入服务器 
			outStream.write(res);
			File picFile = new File(picPath);
			InputStream is = new FileInputStream(picFile); 
			byte[] buffer = new byte[10240]; 
			int len; 
			
			while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
					mCurrentLenght += len;
					// progress is reported as at most 99 while uploading
					percent = Math.round((float)mCurrentLenght/(float)mTotalLenght*100);
					// With a 20480-byte total, the first chunk gives 50 and sends NEXT 50. The
					// second gives 100 and sends NEXT 99.
					if(percent==100){
						sendMessage(NEXT, percent-1);
					}else{
						sendMessage(NEXT, percent);
					}
			}
			is.close();
		} catch (IOException e) { 
	    e.printStackTrace(); 
		} 

	}
	
	/**
	 * Reads the whole file into memory. Returns null if it can't be opened or read.
	 */
	public byte[] toBinaney(String filePath){
		File picFile = new File(filePath);
		 byte[] buff = null;
		 try{
		 InputStream is = new FileInputStream(picFile); 
		 ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		 byte[] buffer = new byte[1024]; 
		 int len; 
		 while ((len = is.read(buffer)) != -1) {
			 outSteam.write(buffer, 0, len);
		 }
		 outSteam.close();
		 is.close();
		 buff = outSteam.toByteArray();
		 }catch(IOException e){
			 e.printStackTrace();
		 }
		return buff;
		
	}
	
    private String read(InputStream in) throws IOException
    {
    	if(in != null)
    	{
	        StringBuilder sb = new StringBuilder();
	        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
	        // readLine drops line breaks, so "a\nb" comes back as "ab".
	        for (String line = r.readLine(); line != null; line = r.readLine())
	        {
	            sb.append(line);
	        }
	        in.close();
	       return sb.toString();
    	}
    	return null;
    }
    
    /**
     * Clearing mConnect makes repeat calls do nothing.
     */
    public void shutdownConnect(){
    	if(mConnect!=null){
    		mConnect.disconnect();
    		mConnect=null;
    	}
    }
	
}
