/*
 * Keeps three lists of layered image-sequence effects, whose layers are placed by face part (head,
 * eye, nose, mouth, shoulder, foreground, frame): a built-in set made from drawable resources, a
 * set recorded in a JSON index file on external storage, and a set described by a JSON array
 * fetched over HTTP and cached on disk. Text entries from both the index file and the server pass
 * through ReadResItem, which builds one VideoFaceRes with one SubFaceRes per layer, and
 * WriteSDCardResArr writes the index back in the same string format. InitLocalData2 loads all
 * three lists from built-ins and disk without network access. InitCloudData2 later fetches the
 * server list, syncs its downloads and publishes it as event 13. A listener registered when the
 * class is initialized takes that event once, replaces m_downloadArr and records whether a higher
 * id than before appeared; the lists, ids and flags are public static fields shared with other
 * classes.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import java.io.FileOutputStream;
import java.util.ArrayList;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tian.utils.MyNetCore;

/**
 * All state lives in static fields, so every caller sees the same lists and flags, and the empty
 * constructor adds nothing to them.
 */
public class VideoFaceResMgr extends BaseResMgr
{
	/**
	 * Index file read by ReadSDCardResArr and rewritten by WriteSDCardResArr; it holds an object
	 * with a "ver" number and a "data" array, unlike the cloud cache, which holds a bare array.
	 */
	public static final String SDCARD_PATH = DownloadMgr.VIDEO_FACE_PATH + "/video_face.xxxx";
	/**
	 * Version that WriteSDCardResArr puts in the index file every time, whatever version was read
	 * from it.
	 */
	public static final int NEW_JSON_VER = 3;
	/**
	 * Holds the "ver" of the last index file read, or stays 1 when the file had no such key;
	 * ReadSDCardResArr sets it before the file is rewritten at NEW_JSON_VER, so it describes the
	 * file as it was found, not as it is now.
	 */
	public static int CURRENT_RES_JSON_VER = 1;
	/**
	 * Holds the server reply body byte for byte; ReadCloudResArr writes it only after the body
	 * parsed, and ReadCloudCacheResArr reads it back at start-up.
	 */
	public static final String CLOUD_CACHE_PATH = DownloadMgr.VIDEO_FACE_PATH + "/cache.xxxx";
	/**
	 * Queried with a plain HTTP GET in ReadCloudResArr; it is not final, so a caller can change it
	 * before InitCloudData2 runs.
	 */
	public static String CLOUD_URL = "http://sticker-api.example/API/beauty_camera/dynamic_stickers/android.php?ver=1.0.2";
	public static final String NEW_DOWNLOAD_FLAG = "video_face";
	/**
	 * Key handed to ResourceMgr.UpdataOldIDFlag when the first cloud list arrives while no earlier
	 * id is known.
	 */
	public static final String OLD_ID_FLAG = "videoface_id";
	/**
	 * Built-in effects, filled by InitLocalData2 from ReadLocalResArr; null until that call.
	 */
	public static ArrayList<VideoFaceRes> m_localArr = null;
	/**
	 * Effects from the index file, filled by InitLocalData2; null until that call.
	 */
	public static ArrayList<VideoFaceRes> m_sdcardArr = null;
	/**
	 * Cloud effects: first the cached list loaded by InitLocalData2, then replaced by the fresh
	 * list that arrives with event 13.
	 */
	public static ArrayList<VideoFaceRes> m_downloadArr = null;
	public static ArrayList<Integer> new_flag_arr = new ArrayList<Integer>();
	/**
	 * Largest effect id seen in a cloud list; 0 is treated as no id known yet, which keeps
	 * m_hasNewRes from being set by the first list.
	 */
	public static int m_oldID = 0;
	/**
	 * Set true by the event listener when a fresh cloud list holds an id above a known nonzero
	 * m_oldID; nothing in this class clears it again.
	 */
	public static boolean m_hasNewRes = false;

	public VideoFaceResMgr()
	{
	}

	/**
	 * Builds a new list of six built-in effects on every call, each with m_type 1, images given as
	 * drawable resource ids boxed in Object arrays, and a fixed set of layers. The list order (ids
	 * 1, 7, 4, 2, 3, 6) is the order callers receive, not id order, and nothing is read from disk.
	 */
	public static ArrayList<VideoFaceRes> ReadLocalResArr()
	{
		ArrayList<VideoFaceRes> out = new ArrayList<VideoFaceRes>();
		VideoFaceRes item = null;
		VideoFaceRes.SubFaceRes subitem = null;

		item = new VideoFaceRes();
		item.m_id = 1;
		item.m_tjId = 1068583;
		item.m_thumb = R.drawable.__vif__17252016033014032911316095;
		item.m_type = 1;
		// The array length must match the number of layers filled below; a slot left unfilled
		// would stay null in m_res.
		item.m_res = new VideoFaceRes.SubFaceRes[4];
		//头像
		subitem = new VideoFaceRes.SubFaceRes();
		// Layer kinds use the same bit values that ReadResItem maps from text: 1 head, 2 eye, 4
		// nose, 8 mouth, 16 shoulder, 32 foreground, 64 frame.
		subitem.m_subType = 1;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = -0.3f;
		subitem.m_scale = 2.2f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__mao100001, R.drawable.__vif__mao100003, R.drawable.__vif__mao100005, R.drawable.__vif__mao100007, R.drawable.__vif__mao100009, R.drawable.__vif__mao100011, R.drawable.__vif__mao100013, R.drawable.__vif__mao100015, R.drawable.__vif__mao100017, R.drawable.__vif__mao100019, R.drawable.__vif__mao100021, R.drawable.__vif__mao100023, R.drawable.__vif__mao100025, R.drawable.__vif__mao100027, R.drawable.__vif__mao100029, R.drawable.__vif__mao100031, R.drawable.__vif__mao100033, R.drawable.__vif__mao100035, R.drawable.__vif__mao100037, R.drawable.__vif__mao100039, R.drawable.__vif__mao100041, R.drawable.__vif__mao100043, R.drawable.__vif__mao100045, R.drawable.__vif__mao100047, R.drawable.__vif__mao100049, R.drawable.__vif__mao100051, R.drawable.__vif__mao100053, R.drawable.__vif__mao100055, R.drawable.__vif__mao100057, R.drawable.__vif__mao100059, R.drawable.__vif__mao100061, R.drawable.__vif__mao100063, R.drawable.__vif__mao100065, R.drawable.__vif__mao100067, R.drawable.__vif__mao100069, R.drawable.__vif__mao100071, R.drawable.__vif__mao100073, R.drawable.__vif__mao100075, R.drawable.__vif__mao100077, R.drawable.__vif__mao100079, R.drawable.__vif__mao100081, R.drawable.__vif__mao100083
		};
		// One interval per image, kept in step with m_imgs: there are 42 resource ids above and 1
		// + 16 + 17 + 8 = 42 values here.
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.2f, 0.2f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.2f, 0.2f, 0.2f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f
		};
		// m_tier is 1 on this layer while the other layers of this effect use 0; ReadResItem fills
		// the same field from an optional "tier" key.
		subitem.m_tier = 1;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[0] = subitem;

		//边框
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 64;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__mao200001, R.drawable.__vif__mao200002, R.drawable.__vif__mao200003, R.drawable.__vif__mao200004, R.drawable.__vif__mao200005, R.drawable.__vif__mao200006, R.drawable.__vif__mao200007, R.drawable.__vif__mao200008, R.drawable.__vif__mao200009, R.drawable.__vif__mao200010, R.drawable.__vif__mao200011, R.drawable.__vif__mao200012, R.drawable.__vif__mao200013, R.drawable.__vif__mao200014, R.drawable.__vif__mao200015
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.05f, 0.05f, 0.05f, 0.1f, 0.1f, 0.1f, 0.05f, 0.05f, 0.05f, 0.05f, 0.1f, 0.1f, 0.1f,
			0.1f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;

		//鼻子
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 4;
		subitem.m_offsetX = 0.43f;
		subitem.m_offsetY = -0.03f;
		subitem.m_scale = 4.3f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__mao300001, R.drawable.__vif__mao300003, R.drawable.__vif__mao300005, R.drawable.__vif__mao300007, R.drawable.__vif__mao300009, R.drawable.__vif__mao300011, R.drawable.__vif__mao300013, R.drawable.__vif__mao300015, R.drawable.__vif__mao300017, R.drawable.__vif__mao300019, R.drawable.__vif__mao300021, R.drawable.__vif__mao300023, R.drawable.__vif__mao300025, R.drawable.__vif__mao300027, R.drawable.__vif__mao300029, R.drawable.__vif__mao300031, R.drawable.__vif__mao300033, R.drawable.__vif__mao300035, R.drawable.__vif__mao300037, R.drawable.__vif__mao300039, R.drawable.__vif__mao300040
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.2f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 1.0f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[2] = subitem;

		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 2.6f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__mao400002, R.drawable.__vif__mao400006, R.drawable.__vif__mao400010, R.drawable.__vif__mao400014, R.drawable.__vif__mao400018, R.drawable.__vif__mao400022, R.drawable.__vif__mao400026, R.drawable.__vif__mao400030, R.drawable.__vif__mao400034, R.drawable.__vif__mao400038, R.drawable.__vif__mao400042, R.drawable.__vif__mao400046, R.drawable.__vif__mao400050, R.drawable.__vif__mao400054, R.drawable.__vif__mao400058
		};
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f, 0.2f,
			0.2f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[3] = subitem;

		// The effect is added only after all four slots are set, so the list never holds a
		// half-built item.
		out.add(item);

		item = new VideoFaceRes();
		item.m_id = 7;
		item.m_tjId = 1068589;
		item.m_thumb = R.drawable.__vif__46152016033014013530745463;
		item.m_type = 1;
		item.m_res = new VideoFaceRes.SubFaceRes[4];
		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.8f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__bd10001, R.drawable.__vif__bd10013, R.drawable.__vif__bd10014, R.drawable.__vif__bd10015, R.drawable.__vif__bd10016, R.drawable.__vif__bd10018, R.drawable.__vif__bd10020, R.drawable.__vif__bd10022, R.drawable.__vif__bd10026, R.drawable.__vif__bd10040, R.drawable.__vif__bd10044, R.drawable.__vif__bd10048, R.drawable.__vif__bd10051, R.drawable.__vif__bd10116
		};
		subitem.m_interval = new float[]
		{
			0.2f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.1f, 4.2f
		};
		subitem.m_tier = 0;
		// m_cutimg is 1 on this layer, as on the head layer of effect 3; ReadResItem fills the
		// same field from an optional "cutimg" key.
		subitem.m_cutimg = 1;
		subitem.m_control = 1.0f;
		item.m_res[0] = subitem;
		//边框
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 64;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__bd40001, R.drawable.__vif__bd40018, R.drawable.__vif__bd40023, R.drawable.__vif__bd40032, R.drawable.__vif__bd40036, R.drawable.__vif__bd40045, R.drawable.__vif__bd40049, R.drawable.__vif__bd40059, R.drawable.__vif__bd40065, R.drawable.__vif__bd40075, R.drawable.__vif__bd40079, R.drawable.__vif__bd40089, R.drawable.__vif__bd40094, R.drawable.__vif__bd40104, R.drawable.__vif__bd40110, R.drawable.__vif__bd40119, R.drawable.__vif__bd40126, R.drawable.__vif__bd40136, R.drawable.__vif__bd40141, R.drawable.__vif__bd40156, R.drawable.__vif__bd40161, R.drawable.__vif__bd40170, R.drawable.__vif__bd40174
		};
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.05f, 3.55f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;
		//鼻子
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 4;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = -0.2f;
		subitem.m_scale = 4.3f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__bd20002, R.drawable.__vif__bd20007, R.drawable.__vif__bd20011, R.drawable.__vif__bd20016, R.drawable.__vif__bd20020, R.drawable.__vif__bd20025, R.drawable.__vif__bd20029, R.drawable.__vif__bd20036
		};
		subitem.m_interval = new float[]
		{
			0.2f,
			0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[2] = subitem;
		//肩膀
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 16;
		subitem.m_offsetX = 0.6f;
		subitem.m_offsetY = 0.8f;
		subitem.m_scale = 0.4f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__bd30016, R.drawable.__vif__bd30018, R.drawable.__vif__bd30020, R.drawable.__vif__bd30022, R.drawable.__vif__bd30024, R.drawable.__vif__bd30026, R.drawable.__vif__bd30028, R.drawable.__vif__bd30030, R.drawable.__vif__bd30032, R.drawable.__vif__bd30034, R.drawable.__vif__bd30036, R.drawable.__vif__bd30038, R.drawable.__vif__bd30040, R.drawable.__vif__bd30042, R.drawable.__vif__bd30044, R.drawable.__vif__bd30046, R.drawable.__vif__bd30048
		};
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[3] = subitem;
		out.add(item);

		item = new VideoFaceRes();
		item.m_id = 4;
		item.m_tjId = 1068586;
		item.m_thumb = R.drawable.__vif__61442016033014175028241056;
		item.m_type = 1;
		// This effect has three layers, so its array is sized 3 and slots 0 to 2 are filled below.
		item.m_res = new VideoFaceRes.SubFaceRes[3];
		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = -0.12f;
		subitem.m_offsetY = -0.13f;
		subitem.m_scale = 1.2f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__sw30001, R.drawable.__vif__sw30003, R.drawable.__vif__sw30005, R.drawable.__vif__sw30009, R.drawable.__vif__sw30013, R.drawable.__vif__sw30017, R.drawable.__vif__sw30021, R.drawable.__vif__sw30025, R.drawable.__vif__sw30029, R.drawable.__vif__sw30033, R.drawable.__vif__sw30037, R.drawable.__vif__sw30041, R.drawable.__vif__sw30045, R.drawable.__vif__sw30049, R.drawable.__vif__sw30053, R.drawable.__vif__sw30057, R.drawable.__vif__sw30061, R.drawable.__vif__sw30065, R.drawable.__vif__sw30069, R.drawable.__vif__sw30073, R.drawable.__vif__sw30077, R.drawable.__vif__sw30081, R.drawable.__vif__sw30085, R.drawable.__vif__sw30089, R.drawable.__vif__sw30093, R.drawable.__vif__sw30097, R.drawable.__vif__sw30101, R.drawable.__vif__sw30105, R.drawable.__vif__sw30109, R.drawable.__vif__sw30113, R.drawable.__vif__sw30117, R.drawable.__vif__sw30121, R.drawable.__vif__sw30125
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f,
			0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f,
			0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 1.0f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[0] = subitem;
		//头像
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 1;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = -0.3f;
		subitem.m_scale = 2.3f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__sw10001, R.drawable.__vif__sw10005, R.drawable.__vif__sw10009, R.drawable.__vif__sw10013, R.drawable.__vif__sw10017, R.drawable.__vif__sw10021, R.drawable.__vif__sw10025, R.drawable.__vif__sw10029, R.drawable.__vif__sw10033, R.drawable.__vif__sw10037, R.drawable.__vif__sw10041, R.drawable.__vif__sw10045, R.drawable.__vif__sw10049
		};
		subitem.m_interval = new float[]
		{
			0.2f,
			0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;
		//鼻子
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 4;
		subitem.m_offsetX = 0.01f;
		subitem.m_offsetY = 0.56f;
		subitem.m_scale = 4.3f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__ssw20001, R.drawable.__vif__ssw20003, R.drawable.__vif__ssw20007, R.drawable.__vif__ssw20011, R.drawable.__vif__ssw20015, R.drawable.__vif__ssw20017
		};
		// Six nose images above and six intervals here (1 + 5), keeping the two arrays the same
		// length.
		subitem.m_interval = new float[]
		{
			0.1f,
			0.15f, 0.1f, 0.1f, 0.1f, 0.1f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[2] = subitem;
		out.add(item);

		item = new VideoFaceRes();
		item.m_id = 2;
		item.m_tjId = 1068584;
		item.m_thumb = R.drawable.__vif__48562016033014145886495787;
		item.m_type = 1;
		// Six slots, one per layer filled below: head, eye, nose, mouth, foreground and frame.
		item.m_res = new VideoFaceRes.SubFaceRes[6];
		//头像
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 1;
		subitem.m_offsetX = 0.1f;
		subitem.m_offsetY = -1.2f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__head0001, R.drawable.__vif__head0004, R.drawable.__vif__head0007, R.drawable.__vif__head0010, R.drawable.__vif__head0014, R.drawable.__vif__head0017, R.drawable.__vif__head0020, R.drawable.__vif__head0024
		};
		subitem.m_interval = new float[]
		{
			0.15f,
			0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[0] = subitem;
		//眼睛
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 2;
		subitem.m_offsetX = 0.02f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.4f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__eye0001, R.drawable.__vif__eye0003, R.drawable.__vif__eye0005, R.drawable.__vif__eye0007, R.drawable.__vif__eye0008, R.drawable.__vif__eye0009, R.drawable.__vif__eye0010, R.drawable.__vif__eye0011, R.drawable.__vif__eye0033, R.drawable.__vif__eye0035
		};
		subitem.m_interval = new float[]
		{
			0.15f,
			0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.1f, 0.1f
		};
		subitem.m_tier = 1;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;
		//鼻子
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 4;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 3.8f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__nose0001, R.drawable.__vif__nose0010, R.drawable.__vif__nose0019, R.drawable.__vif__nose0030, R.drawable.__vif__nose0035
		};
		subitem.m_interval = new float[]
		{
			0.2f,
			0.4f, 0.7f, 0.4f, 0.4f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[2] = subitem;
		//嘴巴
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 8;
		subitem.m_offsetX = 0.7f;
		subitem.m_offsetY = 0.6f;
		subitem.m_scale = 1.7f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__mouth0002, R.drawable.__vif__mouth0003, R.drawable.__vif__mouth0004, R.drawable.__vif__mouth0005, R.drawable.__vif__mouth0006, R.drawable.__vif__mouth0007, R.drawable.__vif__mouth0008, R.drawable.__vif__mouth0009, R.drawable.__vif__mouth0010, R.drawable.__vif__mouth0011
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.05f, 0.05f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 3.35f, 1.0f
		};
		subitem.m_tier = 1;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[3] = subitem;
		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 1.55f;
		subitem.m_scale = 0.7f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__qiaohai03150001, R.drawable.__vif__qiaohai03150002, R.drawable.__vif__qiaohai03150003
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.05f, 0.05f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[4] = subitem;
		//边框
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 64;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__frame0002, R.drawable.__vif__frame0006, R.drawable.__vif__frame0010, R.drawable.__vif__frame0014, R.drawable.__vif__frame0018, R.drawable.__vif__frame0022, R.drawable.__vif__frame0026, R.drawable.__vif__frame0030, R.drawable.__vif__frame0034, R.drawable.__vif__frame0038, R.drawable.__vif__frame0042, R.drawable.__vif__frame0046, R.drawable.__vif__frame0050, R.drawable.__vif__frame0054, R.drawable.__vif__frame0058, R.drawable.__vif__frame0063, R.drawable.__vif__frame0064
		};
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[5] = subitem;
		out.add(item);

		item = new VideoFaceRes();
		item.m_id = 3;
		item.m_tjId = 1068585;
		item.m_thumb = R.drawable.__vif__43992016032519515645774759;
		item.m_type = 1;
		item.m_res = new VideoFaceRes.SubFaceRes[5];
		//头像
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 1;
		subitem.m_offsetX = -0.02f;
		subitem.m_offsetY = 0.34f;
		subitem.m_scale = 7.5f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__n200001, R.drawable.__vif__n200002, R.drawable.__vif__n200007, R.drawable.__vif__n200010, R.drawable.__vif__n200014, R.drawable.__vif__n200016, R.drawable.__vif__n200018, R.drawable.__vif__n200023, R.drawable.__vif__n200026, R.drawable.__vif__n200036, R.drawable.__vif__n200044, R.drawable.__vif__n200070, R.drawable.__vif__n200074, R.drawable.__vif__n200076, R.drawable.__vif__n200078, R.drawable.__vif__n200080
		};
		subitem.m_interval = new float[]
		{
			0.15f,
			0.15f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.15f, 0.15f, 0.15f,
			0.15f, 0.15f, 3.2f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 1;
		// Every other built-in layer sets m_control to 1.0 and this head layer sets 1000;
		// ReadResItem reads the same field from an optional "control" key.
		subitem.m_control = 1000f;
		item.m_res[0] = subitem;
		//眼睛
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 2;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = -0.25f;
		subitem.m_scale = 1.3f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__n100001, R.drawable.__vif__n100003, R.drawable.__vif__n100005, R.drawable.__vif__n100006, R.drawable.__vif__n100007, R.drawable.__vif__n100008, R.drawable.__vif__n100009, R.drawable.__vif__n100010, R.drawable.__vif__n100011, R.drawable.__vif__n100012, R.drawable.__vif__n100013, R.drawable.__vif__n100014, R.drawable.__vif__n100017, R.drawable.__vif__n100018, R.drawable.__vif__n100020, R.drawable.__vif__n100022
		};
		subitem.m_interval = new float[]
		{
			0.05f,
			0.05f, 0.05f, 0.05f, 0.3f, 0.3f, 0.3f, 0.2f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f,
			0.3f, 0.3f, 0.55f
		};
		subitem.m_tier = 1;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;
		//嘴巴
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 8;
		subitem.m_offsetX = -0.02f;
		subitem.m_offsetY = 0.48f;
		subitem.m_scale = 8.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__n30025, R.drawable.__vif__n30026, R.drawable.__vif__n30027, R.drawable.__vif__n30028, R.drawable.__vif__n30030, R.drawable.__vif__n30031, R.drawable.__vif__n30034, R.drawable.__vif__n30036, R.drawable.__vif__n30038, R.drawable.__vif__n30040, R.drawable.__vif__n30043, R.drawable.__vif__n30046, R.drawable.__vif__n30049, R.drawable.__vif__n30052, R.drawable.__vif__n30055, R.drawable.__vif__n30058, R.drawable.__vif__n30061, R.drawable.__vif__n30064, R.drawable.__vif__n30067, R.drawable.__vif__n30069, R.drawable.__vif__n30070
		};
		subitem.m_interval = new float[]
		{
			1.6f,
			0.05f, 0.05f, 0.05f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 1.75f
		};
		// The only built-in layer with m_tier 2; all others use 0 or 1.
		subitem.m_tier = 2;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[2] = subitem;
		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.1f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__n500000, R.drawable.__vif__n500004, R.drawable.__vif__n500006, R.drawable.__vif__n500008, R.drawable.__vif__n500010, R.drawable.__vif__n500041, R.drawable.__vif__n500043, R.drawable.__vif__n500045
		};
		subitem.m_interval = new float[]
		{
			3.5f,
			0.1f, 0.1f, 0.1f, 0.2f, 0.03f, 0.02f, 1.0f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[3] = subitem;
		//边框
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 64;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__n400003, R.drawable.__vif__n400005, R.drawable.__vif__n400007, R.drawable.__vif__n400009, R.drawable.__vif__n400011, R.drawable.__vif__n400013, R.drawable.__vif__n400015, R.drawable.__vif__n400017, R.drawable.__vif__n400019, R.drawable.__vif__n400021, R.drawable.__vif__n400023, R.drawable.__vif__n400025
		};
		subitem.m_interval = new float[]
		{
			0.15f,
			0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[4] = subitem;
		out.add(item);

		item = new VideoFaceRes();
		item.m_id = 6;
		item.m_tjId = 1068588;
		item.m_thumb = R.drawable.__vif__92532016033014105575286635;
		item.m_type = 1;
		// Two slots, for the eye layer and the foreground layer below.
		item.m_res = new VideoFaceRes.SubFaceRes[2];
		//眼睛
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 2;
		subitem.m_offsetX = 0.12f;
		subitem.m_offsetY = 0.08f;
		subitem.m_scale = 5.8f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__yl100001, R.drawable.__vif__yl100003, R.drawable.__vif__yl100005, R.drawable.__vif__yl100007, R.drawable.__vif__yl100009, R.drawable.__vif__yl100011, R.drawable.__vif__yl100014, R.drawable.__vif__yl100017, R.drawable.__vif__yl100019, R.drawable.__vif__yl100025, R.drawable.__vif__yl100031, R.drawable.__vif__yl100037, R.drawable.__vif__yl100043, R.drawable.__vif__yl100049, R.drawable.__vif__yl100054, R.drawable.__vif__yl100059, R.drawable.__vif__yl100065, R.drawable.__vif__yl100071, R.drawable.__vif__yl100077, R.drawable.__vif__yl100082, R.drawable.__vif__yl100088, R.drawable.__vif__yl100094, R.drawable.__vif__yl100099, R.drawable.__vif__yl100106, R.drawable.__vif__yl100112, R.drawable.__vif__yl100118, R.drawable.__vif__yl100123, R.drawable.__vif__yl100129, R.drawable.__vif__yl100136, R.drawable.__vif__yl100143, R.drawable.__vif__yl100150, R.drawable.__vif__yl100157, R.drawable.__vif__yl100163, R.drawable.__vif__yl100169, R.drawable.__vif__yl100175, R.drawable.__vif__yl100182, R.drawable.__vif__yl100189, R.drawable.__vif__yl100195, R.drawable.__vif__yl100202, R.drawable.__vif__yl100209, R.drawable.__vif__yl100216
		};
		subitem.m_interval = new float[]
		{
			0.1f,
			0.1f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f,
			0.15f, 0.15f, 0.2f, 0.2f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f,
			0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f, 0.15f,
			0.15f, 0.15f, 0.1f, 0.1f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[0] = subitem;
		//前景
		subitem = new VideoFaceRes.SubFaceRes();
		subitem.m_subType = 32;
		subitem.m_offsetX = 0.0f;
		subitem.m_offsetY = 0.0f;
		subitem.m_scale = 1.0f;
		subitem.m_imgs = new Object[]
		{
			R.drawable.__vif__yl400001, R.drawable.__vif__yl400002, R.drawable.__vif__yl400006, R.drawable.__vif__yl400010, R.drawable.__vif__yl400014, R.drawable.__vif__yl400018, R.drawable.__vif__yl400022, R.drawable.__vif__yl400026, R.drawable.__vif__yl400030, R.drawable.__vif__yl400034, R.drawable.__vif__yl400038, R.drawable.__vif__yl400042, R.drawable.__vif__yl400046, R.drawable.__vif__yl400050, R.drawable.__vif__yl400054, R.drawable.__vif__yl400058, R.drawable.__vif__yl400059
		};
		subitem.m_interval = new float[]
		{
			2.15f,
			0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
			0.1f, 0.1f, 0.1f, 2.4f
		};
		subitem.m_tier = 0;
		subitem.m_cutimg = 0;
		subitem.m_control = 1.0f;
		item.m_res[1] = subitem;
		out.add(item);

		// A fresh list on each call; a caller that keeps it, such as InitLocalData2, owns it.
		return out;
	}

	/**
	 * Reads the index file into effects with m_type 2 and string image names, then rewrites the
	 * file with what was read. Missing keys, bad JSON or a read failure end with the items parsed
	 * so far, possibly none.
	 */
	public static ArrayList<VideoFaceRes> ReadSDCardResArr()
	{
		ArrayList<VideoFaceRes> out = new ArrayList<VideoFaceRes>();
		try
		{
			// When ReadFile yields null, nothing is parsed and the rewrite below produces an index
			// with an empty data array.
			byte[] datas = CommonUtils.ReadFile(SDCARD_PATH);
			if(datas != null)
			{
				// Bytes are decoded with the platform default charset, matching the plain
				// getBytes() used by WriteSDCardResArr.
				JSONObject jsonObj = new JSONObject(new String(datas));
				if(jsonObj != null && jsonObj.length() > 0)
				{
					if(jsonObj.has("ver"))
					{
						// The version is recorded before anything else is parsed, so it is set
						// even if reading "data" fails afterwards.
						CURRENT_RES_JSON_VER = jsonObj.getInt("ver");
					}
					// getJSONArray throws when "data" is absent or not an array; the catch then
					// leaves the list empty.
					JSONArray jsonArr = jsonObj.getJSONArray("data");
					if(jsonArr != null)
					{
						VideoFaceRes item = null;
						Object obj = null;
						int arrLen = jsonArr.length();
						for(int i = 0; i < arrLen; i++)
						{
							obj = jsonArr.get(i);
							if(obj instanceof JSONObject)
							{
								// With isPath true, names stay plain strings in m_imgs and
								// m_thumb; an entry that fails to parse comes back null and is
								// skipped while the rest are kept.
								item = ReadResItem((JSONObject)obj, true);
								if(item != null)
								{
									out.add(item);
								}
							}
						}
					}
				}
			}
		}
		catch(Throwable e)
		{
			// An error stops the loop, but items added before it remain in the result.
			e.printStackTrace();
		}
		// Runs even after an error, so the file is rewritten with only the items that parsed, in
		// NEW_JSON_VER layout; entries that failed are gone from disk after this.
		WriteSDCardResArr(out);
		return out;
	}

	/**
	 * Rebuilds the cloud list from the cached server body without network access, and refreshes
	 * the lock array from the same text. Any failure yields the items parsed so far.
	 */
	public static ArrayList<VideoFaceRes> ReadCloudCacheResArr()
	{
		ArrayList<VideoFaceRes> out = new ArrayList<VideoFaceRes>();
		try
		{
			byte[] datas = CommonUtils.ReadFile(CLOUD_CACHE_PATH);
			if(datas != null)
			{
				// The cache holds the raw server body, a bare JSON array, so there is no ver/data
				// wrapper as in the index file.
				JSONArray jsonArr = new JSONArray(new String(datas));
				VideoFaceRes item = null;
				Object obj = null;
				int arrLen = jsonArr.length();
				for(int i = 0; i < arrLen; i++)
				{
					obj = jsonArr.get(i);
					if(obj instanceof JSONObject)
					{
						// With isPath false, the thumbnail and images go into url_thumb and
						// url_imgs and the item gets m_type 4.
						item = ReadResItem((JSONObject)obj, false);
						if(item != null)
						{
							out.add(item);
						}
					}
				}
				// Lock data is derived from the same cached text on the calling thread; this line
				// is reached only when the whole array parsed, so a broken cache leaves
				// LockResMgr.m_videoFaceLockArr as it was.
				LockResMgr.m_videoFaceLockArr = LockResMgr.GetVideoFaceLockArr(new String(datas));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Overwrites path with data in one write; errors are printed and not reported back, so callers
	 * cannot tell whether the file was written. Opening the stream truncates any existing file
	 * first, so a failed write does not keep the previous contents.
	 */
	public static void WriteSDCardRes(String path, byte[] data)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(path);
			fos.write(data);
			fos.flush();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					// Closed in finally so the descriptor is released even when write or flush
					// throws.
					fos.close();
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Performs a blocking HTTP GET on CLOUD_URL on the calling thread; on a 200 reply with a body,
	 * it parses the body as a JSON array of effects, caches the body and schedules the lock-array
	 * update on the main thread. Any other status, a missing body or any exception gives an empty
	 * list and leaves the cache alone.
	 */
	public static ArrayList<VideoFaceRes> ReadCloudResArr(Context context)
	{
		ArrayList<VideoFaceRes> out = new ArrayList<VideoFaceRes>();
		MyNetCore netCore = null;
		try
		{
			netCore = new MyNetCore(context);
			NetCore2.NetMsg msg = netCore.HttpGet(CLOUD_URL);
			if(msg != null)
			{
				if(msg.m_stateCode == 200)
				{
					if(msg.m_data != null)
					{
						// final so the Runnable below can capture it; decoded with the default
						// charset, as the cache reader does.
						final String data = new String(msg.m_data);
						JSONArray jsonArr = new JSONArray(data);
						VideoFaceRes item = null;
						Object obj = null;
						int arrLen = jsonArr.length();
						for(int i = 0; i < arrLen; i++)
						{
							obj = jsonArr.get(i);
							if(obj instanceof JSONObject)
							{
								item = ReadResItem((JSONObject)obj, false);
								if(item != null)
								{
									out.add(item);
								}
							}
						}
						// The body is cached only once it parsed, so a broken one keeps the old
						// cache.
						WriteSDCardRes(CLOUD_CACHE_PATH, msg.m_data);
						// The lock array is set through the main looper, so here it changes on the
						// main thread, possibly after this method has already returned.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable()
						{

							@Override
							public void run()
							{
								LockResMgr.m_videoFaceLockArr = LockResMgr.GetVideoFaceLockArr(data);
							}
						});
					}
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(netCore != null)
			{
				// ClearAll runs whether the request succeeded, failed or threw.
				netCore.ClearAll();
			}
		}
		return out;
	}

	/**
	 * Turns one effect object into a VideoFaceRes, or returns null when jsonObj is null or any
	 * step throws; isPath picks local names (m_type 2) or remote urls (m_type 4). Required keys
	 * are id, pushID, thumb and contents, and in each content object subType, offset, scale,
	 * imag_names and time_interval; tier, cutimg and control are optional. Values are read as
	 * strings, the form WriteSDCardResArr writes.
	 */
	protected static VideoFaceRes ReadResItem(JSONObject jsonObj, boolean isPath)
	{
		VideoFaceRes out = null;
		if(jsonObj != null)
		{
			try
			{
				out = new VideoFaceRes();
				if(isPath)
				{
					out.m_type = 2;
				}
				else
				{
					out.m_type = 4;
				}
				//id
				String temp = jsonObj.getString("id");
				if(temp != null && temp.length() > 0)
				{
					// Parsed as a long and then cast, so values past the int range wrap:
					// 4294967297 becomes 1.
					out.m_id = (int)Long.parseLong(temp, 10);
				}
				else
				{
					// An empty id gets a random one from 0 to 9,999,999, so the same entry can get
					// a different id on each read; these ids are what the event listener compares
					// to detect new effects.
					out.m_id = (int)(Math.random() * 10000000.0);
				}
				//pushID
				temp = jsonObj.getString("pushID");
				if(temp != null && temp.length() > 0)
				{
					// Integer.valueOf throws on non-numeric text, which drops the whole item; an
					// empty pushID leaves m_tjId at its default.
					out.m_tjId = Integer.valueOf(temp);
				}
				if(isPath)
				{
					//缩略图
					out.m_thumb = jsonObj.getString("thumb");
				}
				else
				{
					//缩略图
					out.url_thumb = jsonObj.getString("thumb");
				}
				//内容
				JSONArray jsonArr = jsonObj.getJSONArray("contents");
				if(jsonArr != null)
				{
					int length = jsonArr.length();
					// One slot per contents entry; an entry that is not a JSON object still gets a
					// SubFaceRes with no fields read.
					VideoFaceRes.SubFaceRes[] arr = new VideoFaceRes.SubFaceRes[length];
					VideoFaceRes.SubFaceRes item;
					Object obj = null;
					for(int i = 0; i < length; i++)
					{
						obj = jsonArr.get(i);
						item = new VideoFaceRes.SubFaceRes();
						if(obj instanceof JSONObject)
						{
							JSONObject jsonObj2 = (JSONObject)obj;
							//类型
							temp = jsonObj2.getString("subType");
							if(temp.equals("head"))
							{
								item.m_subType = 1;
							}
							else if(temp.equals("eye"))
							{
								item.m_subType = 2;
							}
							else if(temp.equals("nose"))
							{
								item.m_subType = 4;
							}
							else if(temp.equals("mouth"))
							{
								item.m_subType = 8;
							}
							else if(temp.equals("shoulder"))
							{
								item.m_subType = 16;
							}
							else if(temp.equals("foreground"))
							{
								item.m_subType = 32;
							}
							else if(temp.equals("frame"))
							{
								item.m_subType = 64;
							}
							else
							{
								// An unknown name aborts the whole effect, not just this layer,
								// because the catch below returns null.
								throw new RuntimeException("subType error : " + out.m_id);
							}

							//偏移
							temp = jsonObj2.getString("offset");
							// Expects "x,y": "0.1,-1.2" gives 0.1 and -1.2; a single number leaves
							// one part, so strArr[1] throws and the item is dropped, and parts
							// after the second are ignored.
							String[] strArr = temp.split(",");
							item.m_offsetX = Float.valueOf(strArr[0]);
							item.m_offsetY = Float.valueOf(strArr[1]);

							//缩放
							temp = jsonObj2.getString("scale");
							// A missing "scale" key already makes getString throw, so the key is
							// effectively required.
							if(temp != null)
							{
								item.m_scale = Float.valueOf(temp);
							}

							if(isPath)
							{
								//图片
								temp = jsonObj2.getString("imag_names");
								// String.split drops trailing empty parts, so "a.png,b.png," gives
								// two names, while an empty string gives one empty name.
								strArr = temp.split(",");
								Object[] imgs = new Object[strArr.length];
								for(int j = 0; j < strArr.length; j++)
								{
									imgs[j] = strArr[j];
								}
								item.m_imgs = imgs;
							}
							else
							{
								//图片
								temp = jsonObj2.getString("imag_names");
								strArr = temp.split(",");
								String[] url_imgs = new String[strArr.length];
								for(int j = 0; j < strArr.length; j++)
								{
									url_imgs[j] = strArr[j];
								}
								// Remote items keep their names in url_imgs and leave m_imgs
								// unset.
								item.url_imgs = url_imgs;
							}

							//时间间隔
							temp = jsonObj2.getString("time_interval");
							strArr = temp.split(",");
							// The count comes from the text alone and is not checked against the
							// image count; an empty value yields one empty part, which
							// Float.valueOf rejects, dropping the item.
							float[] interval = new float[strArr.length];
							for(int j = 0; j < strArr.length; j++)
							{
								interval[j] = Float.valueOf(strArr[j]);
							}
							item.m_interval = interval;

							//层
							if(jsonObj2.has("tier"))
							{
								temp = jsonObj2.getString("tier");
								if(temp != null && temp.length() > 0)
								{
									item.m_tier = Integer.parseInt(temp);
								}
							}

							//扣人像
							if(jsonObj2.has("cutimg"))
							{
								temp = jsonObj2.getString("cutimg");
								if(temp != null && temp.length() > 0)
								{
									item.m_cutimg = Integer.parseInt(temp);
								}
							}

							// Parsed as a float rather than an int; absent or empty keeps the
							// default.
							if(jsonObj2.has("control"))
							{
								temp = jsonObj2.getString("control");
								if(temp != null && temp.length() > 0)
								{
									item.m_control = Float.parseFloat(temp);
								}
							}
						}
						// A new SubFaceRes is stored in every slot, so m_res has no null entries
						// when the item is returned.
						arr[i] = item;
					}
					out.m_res = arr;
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				// Any failure discards the partly built item, so callers only ever receive
				// complete effects.
				out = null;
			}
		}
		return out;
	}

	/**
	 * Serializes effects into the index layout that ReadSDCardResArr reads: an object with ver
	 * NEW_JSON_VER and a data array of effect objects whose fields are all strings. The whole JSON
	 * is built before the file is opened, so an exception while building, such as an unknown
	 * m_subType or a null m_interval, leaves the old file untouched. Null entries in arr are
	 * skipped and a null arr writes an empty data array.
	 */
	public static void WriteSDCardResArr(ArrayList<VideoFaceRes> arr)
	{
		FileOutputStream fos = null;
		try
		{
			JSONObject json = new JSONObject();
			json.put("ver", NEW_JSON_VER);
			JSONArray jsonArr = new JSONArray();
			if(arr != null)
			{
				int len = arr.size();
				VideoFaceRes res;
				JSONObject jsonObj = null;
				VideoFaceRes.SubFaceRes[] subArr;
				VideoFaceRes.SubFaceRes item;
				for(int i = 0; i < len; i++)
				{
					res = arr.get(i);
					if(res != null)
					{
						jsonObj = new JSONObject();
						//id
						jsonObj.put("id", Integer.toString(res.m_id));
						//pushID
						jsonObj.put("pushID", Integer.toString(res.m_tjId));
						//缩略图
						if(res.m_thumb instanceof String)
						{
							jsonObj.put("thumb", (String)res.m_thumb);
						}
						else
						{
							jsonObj.put("thumb", "");
						}
						//内容
						JSONArray jsonArr2 = new JSONArray();
						if(res.m_res != null)
						{
							JSONObject jsonObj2;
							subArr = res.m_res;
							int len2 = subArr.length;
							for(int j = 0; j < len2; j++)
							{
								jsonObj2 = new JSONObject();
								item = subArr[j];
								if(item.m_subType == 1)
								{
									jsonObj2.put("subType", "head");
								}
								else if(item.m_subType == 2)
								{
									jsonObj2.put("subType", "eye");
								}
								else if(item.m_subType == 4)
								{
									jsonObj2.put("subType", "nose");
								}
								else if(item.m_subType == 8)
								{
									jsonObj2.put("subType", "mouth");
								}
								else if(item.m_subType == 16)
								{
									jsonObj2.put("subType", "shoulder");
								}
								else if(item.m_subType == 32)
								{
									jsonObj2.put("subType", "foreground");
								}
								else if(item.m_subType == 64)
								{
									jsonObj2.put("subType", "frame");
								}
								else
								{
									// Throwing here abandons the whole write, not just this
									// effect.
									throw new RuntimeException("m_subType error : " + res.m_id);
								}

								// Same "x,y" form that ReadResItem splits; 0.0 and -0.3 are
								// written as "0.0,-0.3".
								jsonObj2.put("offset", new StringBuilder().append(item.m_offsetX).append(",").append(item.m_offsetY).toString());
								jsonObj2.put("scale", Float.toString(item.m_scale));

								// Each image is turned into text by string concatenation, so
								// string names go out unchanged. An empty array writes no
								// imag_names key, and ReadResItem requires that key, so such an
								// effect would not be read back.
								if(item.m_imgs != null)
								{
									StringBuffer buffer = new StringBuffer();
									int len3 = item.m_imgs.length;
									if(len3 > 0)
									{
										int k;
										// The loop stops one short so the last name is appended
										// without a trailing comma; k is then len3 - 1.
										for(k = 0; k < len3 - 1; k++)
										{
											buffer.append(item.m_imgs[k] + ",");
										}
										buffer.append(item.m_imgs[k]);
										jsonObj2.put("imag_names", buffer.toString());
									}
								}
								else
								{
									jsonObj2.put("imag_names", "");
								}

								{
									// m_interval must be non-null here; as with images, an empty
									// array writes no time_interval key, which ReadResItem
									// requires.
									int len3 = item.m_interval.length;
									if(len3 > 0)
									{
										StringBuffer buffer = new StringBuffer();
										int k;
										for(k = 0; k < len3 - 1; k++)
										{
											buffer.append(new StringBuilder().append(item.m_interval[k]).append(",").toString());
										}
										buffer.append(item.m_interval[k]);
										jsonObj2.put("time_interval", buffer.toString());
									}
								}

								// Written as strings because ReadResItem reads them with getString
								// and then parses them.
								jsonObj2.put("tier", Integer.toString(item.m_tier));
								jsonObj2.put("cutimg", Integer.toString(item.m_cutimg));
								jsonObj2.put("control", Float.toString(item.m_control));
								jsonArr2.put(jsonObj2);
							}
						}
						jsonObj.put("contents", jsonArr2);
						jsonArr.put(jsonObj);
					}
				}
			}
			json.put("data", jsonArr);
			fos = new FileOutputStream(SDCARD_PATH);
			// getBytes uses the default charset, which is what both readers decode with.
			fos.write(json.toString().getBytes());
			fos.flush();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the three lists in turn: the built-ins, the index file (which also rewrites that file)
	 * and the cached cloud list, without any network access. Each cached cloud item is then passed
	 * to DownloadMgr.FastDownloadRes with true.
	 */
	public static void InitLocalData2()
	{
		m_localArr = ReadLocalResArr();
		m_sdcardArr = ReadSDCardResArr();
		m_downloadArr = ReadCloudCacheResArr();
		// ReadCloudCacheResArr always returns a list, so this check does not skip the loop; an
		// empty cache simply loops zero times.
		if(m_downloadArr != null)
		{
			int len = m_downloadArr.size();
			for(int i = 0; i < len; i++)
			{
				DownloadMgr.FastDownloadRes(m_downloadArr.get(i), true);
			}
		}
	}

	/**
	 * Network step: fetches the current list, hands it to PocoCamera.s_downloader.SyncDownloadRes
	 * as an array, then sends event 13 with the list so the listener below can replace
	 * m_downloadArr. It blocks on the request, so it belongs off the main thread. An empty or
	 * failed fetch sends nothing, leaving the cached list and the listener in place.
	 */
	public static void InitCloudData2(Context context)
	{
		ArrayList<VideoFaceRes> arr = ReadCloudResArr(context);
		if(arr != null && arr.size() > 0)
		{
			VideoFaceRes[] arr2 = new VideoFaceRes[arr.size()];
			arr.toArray(arr2);
			PocoCamera.s_downloader.SyncDownloadRes(arr2, true);
			// The listener reads the list back from params[0] and casts it to
			// ArrayList<VideoFaceRes>, so the payload must keep that type.
			EventCenter.sendEvent(13, arr);
		}
	}

	/**
	 * Handles event 13 once: stores the fresh cloud list, compares its highest id with m_oldID and
	 * unregisters itself. For example, with m_oldID 5 and a list whose GetMaxID is 9, m_hasNewRes
	 * becomes true and m_oldID becomes 9. With m_oldID 0, no flag is set, the id is stored through
	 * ResourceMgr.UpdataOldIDFlag when PocoCamera.main exists, and m_oldID becomes 9.
	 */
	protected static EventCenter.OnEventListener s_lst = new EventCenter.OnEventListener()
	{

		@Override
		public void onEvent(int eventID, Object[] params)
		{
			if(13 == eventID)
			{
				if(params != null && params.length > 0)
				{
					m_downloadArr = (ArrayList<VideoFaceRes>)params[0];
					if(m_downloadArr != null)
					{
						int maxID = FrameResMgr.GetMaxID(m_downloadArr);
						// Needs a known nonzero previous id, so the first list ever seen is never
						// counted as new.
						if(maxID > m_oldID && m_oldID != 0)
						{
							m_hasNewRes = true;
						}
						if(m_oldID == 0 && PocoCamera.main != null)
						{
							ResourceMgr.UpdataOldIDFlag(PocoCamera.main, maxID, OLD_ID_FLAG);
						}
						m_oldID = maxID;
					}
				}
				// Removed even when params is empty, so a later event 13 is not seen by this
				// class; s_lst is nulled only after removal so removeListener still receives the
				// registered object.
				EventCenter.removeListener(s_lst);
				s_lst = null;
			}
		}
	};

	/**
	 * Registers the listener when the class is initialized, which happens before InitCloudData2 or
	 * any other static method of the class runs, so it is in place before event 13 is sent from
	 * here. The block must stay after the s_lst declaration, because static initializers run in
	 * source order and an earlier block would register null.
	 */
	static
	{
		EventCenter.addListener(s_lst);
	}
}
