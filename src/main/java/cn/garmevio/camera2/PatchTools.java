/*
 * Chooses camera preview and picture sizes plus an angle for the running device, and keeps them in
 * the "camerapatch" SharedPreferences. On a background thread, initPatchParams reads a bundled raw
 * XML resource, parses it with xmlParser into PatchParams, and stores the first entry whose model
 * and OS version match; if none match, it writes a "00" marker instead. It then always starts a
 * second thread that queries a remote server with the device model and fingerprint, and stores the
 * first returned entry over the local values. Callers read the stored values back through
 * readParamsFromSharedPreferences, xml_have_this_phone and strToSize. writeParamsToXml and
 * readPatchConfig write and read the same XML layout to and from a file.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import cn.garmevio.cameracs.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import my.Share.Mbundle;
import my.RalraLin.TextUtil;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;
import my.veltedex.cUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PatchTools {

    private static final String patchUrl = "http://patch-server.example/veltedex/get_info.php";

    /**
     * Static flag set to true when the bundled XML yields a match. Nothing in this class sets it
     * back to false, so once it is true, a later initPatchParams run that finds no match skips
     * hasNoInXml.
     */
    static boolean hasInXml = false;

    /**
     * Returns null for null input, when the first <ret> holds 0, or when an exception occurs
     * before a nonzero <ret> is read. Each <phone> start tag creates a new item, the child tags
     * fill it, and </phone> appends it. Any exception, such as a missing model attribute that
     * makes parseInt(null) throw, ends parsing and returns the entries appended so far.
     */
    public static List<PatchParams> xmlParser(String str) {
        cUtils.trace("xmlParser:" + str);

        ArrayList<PatchParams> tempList = null;
        if (str != null) {

            ByteArrayInputStream byteIs = null;
            try {
                byteIs = new ByteArrayInputStream(str.getBytes());
                PatchParams curItem = null;
                final XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(byteIs, "UTF-8");
                int evenType = xmlPullParser.getEventType();
                while (
                        evenType != XmlPullParser.END_DOCUMENT
                        ) {
                    switch (evenType) {
                        case XmlPullParser.START_TAG:
                            String nodeName = xmlPullParser.getName();
                            if ("ret".equals(nodeName)) {
                                String strPonse = xmlPullParser.nextText();
                                // Non-numeric <ret> text throws here. The catch block then returns
                                // null, because tempList has not been created yet.
                                int result = Integer.parseInt(strPonse);
                                //请求没有结果的话，就别做后面的事情
                                if (result == 0) {
                                    return null;
                                } else {
                                    tempList = new ArrayList<PatchParams>();
                                }
                            }
                            if ("phone".equals(nodeName)) {
                                curItem = new PatchParams();
                            }

                            if (curItem != null) {

                                if ("model".equals(nodeName)) {
                                    // All nine model attributes must be present integers. One
                                    // missing or bad attribute throws, so this phone and every
                                    // later one are dropped.
                                    String temp = xmlPullParser.getAttributeValue(null, "fprew");
                                    int tempInt = Integer.parseInt(temp);
                                    curItem.setfPrew(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "fpreh"));
                                    curItem.setfPreh(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "fpicw"));
                                    curItem.setfPicw(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "fpich"));
                                    curItem.setfPich(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "fangle"));
                                    curItem.setfAngle(tempInt);

                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "nprew"));
                                    curItem.setnPrew(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "npreh"));
                                    curItem.setnPreh(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "npicw"));
                                    curItem.setnPicw(tempInt);
                                    tempInt = Integer.parseInt(xmlPullParser.getAttributeValue(null, "npich"));
                                    curItem.setnPich(tempInt);


                                    // The attributes must be read before nextText, because
                                    // nextText advances the parser to the element's END_TAG.
                                    String model = xmlPullParser.nextText();
                                    curItem.setModel(model);
                                } else if ("incremental".equals(nodeName)) {
                                    String incremental = xmlPullParser.nextText();
                                    curItem.setIncremental(incremental);
                                } else if ("osver".equals(nodeName)) {
                                    String version = xmlPullParser.nextText();
                                    curItem.setOsversion(version);
                                } else if ("patch".equals(nodeName)) {
                                    String patch = xmlPullParser.nextText();
                                    // parseBoolean gives true only for "true" in any letter case.
                                    // Any other text, including an empty string, gives false.
                                    Boolean temp = Boolean.parseBoolean(patch);
                                    curItem.setPatch(temp);
                                } else if ("advanced".equals(nodeName)) {
                                    String patch = xmlPullParser.nextText();
                                    Boolean temp = Boolean.parseBoolean(patch);
                                    curItem.setAdvanced(temp);
                                } else if ("fingerprint".equals(nodeName)) {
                                    String fingerprint = xmlPullParser.nextText();
                                    curItem.setFingerprint(fingerprint);
                                }
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            String nodeName2 = xmlPullParser.getName();
                            // A </phone> that comes before any nonzero <ret> reaches add on a null
                            // list. The exception is caught and null is returned.
                            if ("phone".equals(nodeName2)) {
                                if (curItem != null)
                                    tempList.add(curItem);
                            }
                            break;
                        default:
                            break;
                    }
                    // After nextText the parser sits on a child END_TAG, so next() moves past it.
                    // That end tag is never seen as "phone".
                    evenType = xmlPullParser.next();
                }
                return tempList;

            } catch (Exception e) {
                return tempList;
            } finally {
                StreamUtil.closeSilently(byteIs);
            }
        } else {
            return tempList;
        }
    }


    /**
     * Writes one <phone> inside <phones> with <ret> set to 1, so xmlParser reads the file back as
     * a one-element list. Every exception is swallowed, which can leave an empty or partly written
     * file.
     */
    public static void writeParamsToXml(PatchParams data, File patchFile) {
        if (data != null) {
            try {
                if (!patchFile.exists())
                    patchFile.createNewFile();
            } catch (IOException e) {
            }

            FileOutputStream fileos = null;
            try {
                fileos = new FileOutputStream(patchFile);
            } catch (FileNotFoundException e) {

            }

            XmlSerializer serializer = Xml.newSerializer();

            try {
                serializer.setOutput(fileos, "UTF-8");

                serializer.startDocument(null, Boolean.valueOf(true));

                serializer.startTag(null, "phones");

                serializer.startTag(null, "ret");
                serializer.text("1");
                serializer.endTag(null, "ret");

                serializer.startTag(null, "phone");// 开始元素

                serializer.startTag(null, "model");
                serializer.attribute(null, "fprew", String.valueOf(data.getfPrew()));// 给model元素添加相应属性
                serializer.attribute(null, "fpreh", String.valueOf(data.getfPreh()));// 添加第二个属性
                serializer.attribute(null, "fpicw", String.valueOf(data.getfPicw()));
                serializer.attribute(null, "fpich", String.valueOf(data.getfPich()));
                serializer.attribute(null, "fangle", String.valueOf(data.getfAngle()));

                serializer.attribute(null, "nprew", String.valueOf(data.getnPrew()));
                serializer.attribute(null, "npreh", String.valueOf(data.getnPreh()));
                serializer.attribute(null, "npicw", String.valueOf(data.getnPicw()));
                serializer.attribute(null, "npich", String.valueOf(data.getnPich()));


                serializer.text(data.getModel());
                serializer.endTag(null, "model");// 结束元素

                serializer.startTag(null, "incremental");
                serializer.text(data.getIncremental());
                serializer.endTag(null, "incremental");

                serializer.startTag(null, "osver");
                serializer.text(data.getOsversion());
                serializer.endTag(null, "osver");

                serializer.startTag(null, "patch");
                serializer.text(String.valueOf(data.isPatch()));
                serializer.endTag(null, "patch");

                serializer.startTag(null, "advanced");
                serializer.text(String.valueOf(data.isAdvanced()));
                serializer.endTag(null, "advanced");

                serializer.startTag(null, "fingerprint");
                // The fingerprint is written as CDATA so characters such as < and & survive.
                // xmlParser's nextText returns CDATA content as plain text.
                serializer.cdsect(data.getFingerprint());
                serializer.endTag(null, "fingerprint");

                serializer.endTag(null, "phone");// 结束元素

                serializer.endTag(null, "phones");

                serializer.endDocument();// 结束xml文档
                serializer.flush();// 将内存中的内容刷入对应的xml文件
            } catch (Exception e) {

            } finally {
                StreamUtil.closeSilently(fileos);
            }
        }

    }


    /**
     * Creates an empty file when none exists, so a first call returns "" rather than null. Null is
     * returned only when opening or reading throws.
     */
    public static String readPatchConfig(File xmlFolder, String fileName) {

        BufferedInputStream buffInStream = null;
        BufferedReader buffReader = null;
        File xmlFile = new File(xmlFolder, fileName);

        //文件不存在就创建
        if (!xmlFile.exists()) {
            try {
                xmlFile.createNewFile();
            } catch (IOException e) {
            }
        }

        try {
            buffInStream = new BufferedInputStream(new FileInputStream(xmlFile));
            buffReader = new BufferedReader(new InputStreamReader(buffInStream));
            StringBuilder strBulder = new StringBuilder();
            // readLine drops line terminators and the lines are joined with no separator. That is
            // harmless for XML whose line breaks fall between tags.
            for (String str = buffReader.readLine(); null != str; str = buffReader.readLine()) {
                strBulder.append(str);
            }
            return strBulder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtil.closeSilently(buffReader);
            StreamUtil.closeSilently(buffInStream);
        }
    }

    /**
     * Reads the raw resource camera_patch into one string, joined line by line with no separators.
     * Returns null for a null context or on IOException.
     */
    public static String readXmlFromRaw(Context context) {
        if (context == null) {
            return null;
        } else {
            InputStream inputOs = context.getResources().openRawResource(R.raw.camera_patch);
            BufferedInputStream buffInStream = null;
            BufferedReader buffReader = null;
            StringBuilder strBulder = new StringBuilder();
            String str = null;
            try {
                buffInStream = new BufferedInputStream(inputOs);
                buffReader = new BufferedReader(new InputStreamReader(buffInStream));
                // The loop body is empty: each line is appended in the update clause, after the
                // null check in the condition has passed.
                for (; null != (str = buffReader.readLine()); strBulder.append(str)) ;
                return strBulder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.closeSilently(buffReader);
                StreamUtil.closeSilently(buffInStream);
                StreamUtil.closeSilently(inputOs);
            }
        }
        return null;
    }


    /**
     * Blocking GET with the model and fingerprint, each passed through PhoneTools.replaceX.
     * Returns null on IOException. In this class it runs only on the thread started by
     * runGetParamsTread.
     */
    public static String getCameraPatchFromNet() {
        HttpRquestEncodeUtils request = new HttpRquestEncodeUtils();
        PhoneTools info = new PhoneTools();
        Mbundle bundle = new Mbundle();
        bundle.add("model", PhoneTools.replaceX(info.getModelName()));
        bundle.add("fp", PhoneTools.replaceX(info.getFingerprint()));
        String result = null;

        try {
            result = request.openUrl(patchUrl, "GET", bundle);
        } catch (IOException e) {

            e.printStackTrace();
        }
        return result;
    }

    public synchronized static void setAdvanced(Context context, boolean f) {
        // Touches only the "advanced" key; the sizes and angle stay as they are. commit writes
        // synchronously.
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = paramsSp.edit();
        editor.putBoolean("advanced", f);
        editor.commit();
    }

    /*
    *  @description 把参数回写到SharedPreferences
    * */
    public synchronized static void writeParamsToSharedPreferences(Context context, PatchParams params) {
        // The four size strings come from PatchParams' toXxxSize methods. The preview_size stored
        // here is the value xml_have_this_phone tests for an 'x'.
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = paramsSp.edit();
        editor.putInt("fangle", params.getfAngle());
        editor.putString("preview_size", params.toPreviewSize());
        editor.putString("picture_size", params.toPictureSize());
        editor.putString("front_preview_size", params.toFrontPreviewSize());
        editor.putString("front_picture_size", params.toFrontPictureSize());
        editor.putBoolean("patch", params.isPatch());
        editor.putBoolean("advanced", params.isAdvanced());
        editor.commit();
    }
	/*
    *  @description 从SharedPreferences读出参数
    * */

    public synchronized static Bundle readParamsFromSharedPreferences(Context context) {
        // Absent keys fall back to 0, "" and false. For preview_size, "" means nothing stored or
        // cleared by checkVerOld, and "00" means the bundled XML had no match.
        Bundle params=new Bundle();
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        int fangle=paramsSp.getInt("fangle", 0);
        String preview_size= paramsSp.getString("preview_size", "");
        String picture_size= paramsSp.getString("picture_size", "");
        String front_preview_size= paramsSp.getString("front_preview_size", "");
        String front_picture_size= paramsSp.getString("front_picture_size", "");
        Boolean patch= paramsSp.getBoolean("patch", false);
        Boolean advanced=paramsSp.getBoolean("advanced", false);

        params.putInt("fangle", fangle);
        params.putString("preview_size", preview_size);
        params.putString("picture_size", picture_size);
        params.putString("front_preview_size", front_preview_size);
        params.putString("front_picture_size", front_picture_size);
        params.putBoolean("patch", patch);
        params.putBoolean("advanced", advanced);
        return params;
    }

    /**
     * Splits at the first 'x', so "1280x720" gives Point(1280, 720). Null input, or a string
     * without 'x' such as "00", returns null. A non-numeric side, as in "x720", makes parseInt
     * throw, and that is not caught here.
     */
    public static Point strToSize(String str) {
        Point point = null;
        if (str != null) {
            int pos = str.indexOf('x');
            if (-1 != pos) {
                String sizeX = str.substring(0, pos);
                String sizeY = str.substring(pos + 1);
                point = new Point(Integer.parseInt(sizeX), Integer.parseInt(sizeY));
            }
        }
        return point;
    }

    /*
     * @description 在配置文件中是不是有没有这一款手机
     * */

    public synchronized static boolean xml_have_this_phone(Context context) {
        // Returns true only when a real size was stored. Both the "" reset and the "00" no-match
        // marker contain no 'x' and give false.
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        String preview_size = paramsSp.getString("preview_size", "");
        if (TextUtil.isEmpty(preview_size) || preview_size.indexOf("x") == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 函数功能 该函数检查当前的VER和SP中保存的是否一至，如果不一至，说明刚刚升级版本，需要清除SP中的数据，需要从新读取文件中的数据
     */
    public static boolean checkVerOld(Context context) {
        // On the first run or after an app version change, this stores the new version and blanks
        // preview_size so initPatchParams rescans the bundled XML. Other keys keep their old
        // values until they are overwritten.
        boolean isOld = false;
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        final String ver = Utils.getAppVersion(context);
        final String oldver = paramsSp.getString("appver", "");
        if (TextUtil.isEmpty(oldver) || !(oldver.equals(ver))) {
            final SharedPreferences.Editor editor = paramsSp.edit();
            editor.putString("appver", ver);
            //升级的时候要重置为空
            editor.putString("preview_size", "");
            editor.commit();
            isOld = true;
        }
        return isOld;
    }

    static public void hasNoInXml(Context context) {
        final SharedPreferences paramsSp = context.getSharedPreferences("camerapatch", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = paramsSp.edit();
        // "00" is non-empty, so initPatchParams does not rescan on later runs until the version
        // changes. It still lacks an 'x', so xml_have_this_phone reports false.
        editor.putString("preview_size", "00");
        editor.commit();
    }

    /**
     * Work runs on a new thread and uses the static main context, which must be set before the
     * thread reaches it.
     */
    public static void initPatchParams() {
        new Thread() {
            public void run() {
                // checkVerOld must run first, because it may blank the preview_size read on the
                // next line.
                boolean isOld = checkVerOld(PocoCamera.main);
                String preview_size = readParamsFromSharedPreferences(PocoCamera.main).getString("preview_size");
                if (isOld || TextUtil.isEmpty(preview_size)) {
                    PhoneTools info = new PhoneTools();
                    String model = PhoneTools.replaceX(info.getModelName());
                    String osVer = PhoneTools.replaceX(info.getOsVersion());
                    String paramsStr = readXmlFromRaw(PocoCamera.main);
                    List<PatchParams> params = xmlParser(paramsStr);
                    if (params != null) {
                        for (PatchParams pa : params) {
                            // The model must match exactly, and the OS version must match exactly
                            // or the entry must carry "0.0.0" as a wildcard. The first match in
                            // file order wins. For example, with OS 4.4.2, an earlier "0.0.0"
                            // entry beats a later "4.4.2" entry for the same model.
                            if (model.equals(pa.getModel()) && (osVer.equals(pa.getOsversion()) || "0.0.0".equals(pa.getOsversion()))) {
                                writeParamsToSharedPreferences(PocoCamera.main, pa);
                                hasInXml = true;
                                break;
                            }
                        }
                    }
                    //如果在配置文件中没找到的话，需要标记一下
                    if (!hasInXml) {
                        PatchTools.hasNoInXml(PocoCamera.main);
                    }
                }
                // Runs on every call, whether or not the bundled XML was scanned. A non-empty
                // network result overwrites what was stored above.
                runGetParamsTread();
            }
        }.start();

    }

    /**
     * One shared Runnable; each runGetParamsTread call runs it on a fresh thread. Only the first
     * returned entry is stored, and its model is not checked against the device.
     */
    private static Runnable runnable = new Runnable() {
        public void run() {
            String response = getCameraPatchFromNet();
            if (!TextUtils.isEmpty(response)) {
                List<PatchParams> params = xmlParser(response);
                if (params != null && params.size() > 0) {
                    PatchTools.writeParamsToSharedPreferences(PocoCamera.main, params.get(0));
                }
            }
        }
    };

    private static void runGetParamsTread() {
        Thread params_tread = new Thread(runnable);
        params_tread.start();
    }
}
