/*
 * Loads a cached on/off flag for s_ad43 from shared preferences, then refreshes it from a remote
 * JSON endpoint on a background thread and stores the new value back. AD43Init sets s_ad43 right
 * away from the stored "ad43" key, defaulting to false, so callers see the last saved value at
 * once, and the network result may overwrite it later from the worker thread.
 */
package cn.garmevio.ad;

import android.app.Activity;
import android.content.SharedPreferences;

import cn.garmevio.tianutils.NetCore2;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

public class ADConfig {
    /**
     * Written by AD43Init on the calling thread and later on the worker thread.
     */
    public static boolean s_ad43 = false;

    public static final String AD_DB = "ad_db";
    public static final String AD43_URL = "http://img.example/api/ysld_on_off_android.php";
    public static void AD43Init(final Activity ac) {
        SharedPreferences db = ac.getSharedPreferences(AD_DB,0);
        s_ad43 = db.getBoolean("ad43",false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                NetCore2.NetMsg msg = null;
                MyNetCore core = new MyNetCore(ac);
                try{
                    msg = core.HttpGet(AD43_URL);
                    // Only a 200 response with a body is parsed; any other outcome leaves both the
                    // field and the stored preference unchanged.
                    if(msg!=null && msg.m_stateCode==200 && msg.m_data!=null){
                        JSONArray jsonArr = new JSONArray(new String(msg.m_data));
                        final int arrLen = jsonArr.length();
                        // Each JSONObject element overwrites the flag, so the last object wins and
                        // other element types are skipped; any value other than "off" counts as
                        // on.
                        for(int i=0;i<arrLen;++i){
                            Object obj = jsonArr.get(i);

                            if(obj instanceof JSONObject) {
                                JSONObject img = (JSONObject) obj;
                                // getString throws when the key is absent, which jumps to the
                                // catch and skips saving.
                                String str = img.getString("ysld_on_off");
                                if(str.equals("off")){
                                    s_ad43 = false;
                                }else{
                                    s_ad43 = true;
                                }
                            }
                        }

                        // Saving runs on the UI thread; commit writes synchronously and happens
                        // only after a successful parse.
                        ac.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences db = ac.getSharedPreferences(AD_DB,0);
                                SharedPreferences.Editor editor = db.edit();
                                editor.putBoolean("ad43",s_ad43);
                                editor.commit();
                            }
                        });
                    }



                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).start();
    }
}
