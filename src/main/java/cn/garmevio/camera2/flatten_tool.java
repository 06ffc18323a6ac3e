/*
 * Holds camera parameters as a key-to-value map and converts them to and from a "key=value;"
 * string. save persists that string in the "cameraP" preferences under cp1 for the front camera
 * and cp0 for the back one, and read_old loads it again. set only updates keys that already exist,
 * so the map must first be filled by read or read_old. Helpers pull out "-values" lists and
 * min/max ranges, and parse "WxH" lists into Points to pick the largest suitable size.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class flatten_tool {
   public HashMap<String,String> cp_map=new HashMap<String,String>();
	flatten_tool(){}
	
	/**
	 * Unknown keys are ignored, never added.
	 */
	public void set(String key,String value){
		if(cp_map.containsKey(key)){
			cp_map.put(key, value);
		}
	}
	public void del(String key){
		if(cp_map.containsKey(key))
		cp_map.remove(key);
	}
	
	public String get(String key){
		return cp_map.get(key);
	}
	
    /**
     * Output follows HashMap iteration order, so key order is not kept. Each pair ends with ';'.
     */
    public String unflatten(){
    	if(cp_map!=null){
    		StringBuffer out=new StringBuffer("");
    		Iterator iter = cp_map.keySet().iterator();
    		while (iter.hasNext()) {
    		    String key = (String)iter.next();
    		    String val = cp_map.get(key);
    		    out.append(key+"="+val+";");
    		}
    		return out.toString();
    	}else
    	 return "";
    }
    


	public void save(Context c,boolean isFront){
		StringBuffer out=new StringBuffer("");
		Iterator iter = cp_map.keySet().iterator();
		while (iter.hasNext()) {
		    String key = (String)iter.next();
		    String val = cp_map.get(key);
		    out.append(key+"="+val+";");
		}
		SharedPreferences.Editor sharedata = c.getSharedPreferences("cameraP", 0).edit();
		if(isFront){
		sharedata.putString("cp1", out.toString());
		}else{
		sharedata.putString("cp0", out.toString());	
		}
		sharedata.commit();
	}
	
	
	/**
	 * Returns false and leaves the map untouched when nothing is stored. Otherwise it merges the
	 * stored pairs into the map and returns true.
	 */
	public boolean read_old(Context c,boolean isFront){
		Context context =c;
		String dt="";
		SharedPreferences sharedata = context.getSharedPreferences("cameraP", 0);
		if(isFront){
			dt=sharedata.getString("cp1", "");	
		}else{
		    dt=sharedata.getString("cp0", "");
		}
    	if(!dt.contentEquals("")){
    		String ss[]=dt.split(";");
    		for(int i=0;i<ss.length;i++){
    			// Pairs without '=' or with an empty key or value are skipped. For "a=b=c", only
    			// "a"→"b" is kept, because kv[1] is the second split piece.
    			String kv[]=ss[i].split("=");
    			if(kv.length>=2&&kv[0].length()>0&&kv[1].length()>0){
    			    cp_map.put(kv[0], kv[1]);
    			}
    		}
    		return true;
    	}else return false;
    }
	public void read(String dt){
		String ss[]=dt.split(";");
		for(int i=0;i<ss.length;i++){
			String kv[]=ss[i].split("=");
			if(kv.length>=2&&kv[0].length()>0&&kv[1].length()>0){
			    cp_map.put(kv[0], kv[1]);
			}
		}
	}
	/**
	 * For str "x" this reads key "x-values" and splits it on commas. Returns null when that key is
	 * absent.
	 */
	String[] getvalues(String str){
		if(cp_map.containsKey(str+"-values"))
		    return cp_map.get(str+"-values").split(",");
		else return null;
	}
	String getselectvalue(String str){
		if(cp_map.containsKey(str))
		return cp_map.get(str);
		else return null;
	}
	

	
	/**
	 * Takes the bounds from any key containing v together with "max" or "min"; the last key in
	 * iteration order wins. With min -2 and max 2 it returns {-2,-1,0,1,2}. Equal bounds,
	 * including both absent (0 and 0), give null.
	 */
	int[] getrang(String v){
		int [] res={0,0};
		Iterator iter = cp_map.keySet().iterator();
		while (iter.hasNext()) {
		    String key = (String)iter.next();
		   if(key.indexOf(v)!=-1&&key.indexOf("max")!=-1){
			   String vv=cp_map.get(key);
			   if(isNum(vv)){
				   res[1]=Integer.parseInt(vv);
			   }	   
		    }
		   
		   if(key.indexOf(v)!=-1&&key.indexOf("min")!=-1){
			   String vv=cp_map.get(key);
			   if(isNum(vv)){
				   res[0]=Integer.parseInt(vv);
			   }	   
		    }  
		   
		}
		
		int [] ress=new int[res[1]-res[0]+1];
		if((res[1]-res[0])==0)
			ress=null;
		else{
		int p=0;
		for(int z=res[0];z<=res[1];z++){
	         ress[p]=z;p++;		
		}
		}
		return ress;
		
	}

	/**
	 * Accepts an optional minus sign followed by digits.
	 */
	public static boolean isNum(String s){   
	     String pattern="-?[0-9]*";   
	     Pattern p=Pattern.compile(pattern);   
	     Matcher m=p.matcher(s);   
	     return m.matches(); 
	 }	
	
	/**
	 * "640x480" becomes Point(640,480). Any malformed entry makes the whole call return null.
	 */
	public static Point[] s2p(String[] s){
		 try{
			 Point[] points=new Point[s.length];
		 for(int i=0;i<s.length;i++){
			 String[] sss=s[i].split("x");
			 int a=Integer.parseInt(sss[0]);
			 int b=Integer.parseInt(sss[1]);
			 points[i]=new Point(a,b);
		 }
		 return points;
		}catch(Exception e){
			return null;
        }
		 
	}
	
	/**
	 * res[0..1] is the largest-area size whose width/height ratio is within 0.1 of rate and whose
	 * height is ≤ line_h. res[2..3] is the largest size overall, and both pairs default to 480x320
	 * when no size qualifies. With rate 1.333, line_h 720 and sizes {1920x1080, 960x720}, the
	 * result is {960,720,1920,1080,691200,2073600}. Because the comparison is strict, the first of
	 * two equal areas is kept.
	 */
	public static int[] find_max_pix(Point[] ss,float rate,int line_h){
		int a,b;
		// res[0],res[1]: 比例相符且高度不超限的最大尺寸
		// res[2],res[3]: 最大尺寸
		// res[4],res[5]: 对应的像素数
		int[] res={480,320,480,320,0,0}; 
		int max=0;
		int max2=0;
		for(int i=0;i<ss.length;i++){
			 a=ss[i].x;
			 b=ss[i].y;
			 if(max<a*b&&Math.abs(rate-(float)a/b)<0.1&&b<=line_h){res[0]=a;res[1]=b;max=a*b;}
			 if(max2<a*b){res[2]=a;res[3]=b;max2=a*b;}
		}
		res[4]=max;
		res[5]=max2;
        return res;
	}
	
}
