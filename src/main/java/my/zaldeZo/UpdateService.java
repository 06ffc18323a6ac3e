/*
 * Checks a remote endpoint for a newer build, tells the running app the result through broadcasts,
 * downloads the package when the app asks, and opens the system installer. onCreate picks a folder
 * on external storage and, one second later, runs CheckRunnable on a worker thread. checkUpdate
 * parses the reply and fills mNewVer, mApkDir, mSaveFile and mDownloadUrl, which the download and
 * install steps later read. The app answers each prompt with a command broadcast handled by
 * UpdateReceiver. Worker threads report back through updateHandler, and every exit path ends in
 * stopSelf, whose onDestroy ends the process.
 */
package my.zaldeZo;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService  extends Service {
    /**
     * Values 0 to 2 are message codes for updateHandler; values 3 to 5 are the states held in
     * mDownloadStatus.
     */
    private final static int DOWNLOAD_COMPLETE = 0;
    private final static int DOWNLOAD_FAIL = 1;
    private final static int EXIT_SERVICE = 2;
    private final static int STATUS_DOWNLOADING = 3;
    private final static int STATUS_DOWNLOADED = 4;
    private final static int STATUS_WAIT = 5;

    private UpdateReceiver mReceiver;
    private Intent mUpdateIntent = null;
    private PendingIntent mUpdatePendingIntent = null;
    private String mSaveFile = null;
    /**
     * CheckRunnable appends the query parameters to this base address before the request is made.
     */
    private String mCheckUrl = "http://update.example/livephoto/zaldezo/phone/update.php";
    /**
     * Filled from the reply's url tag by checkUpdate; UpdateRunnable appends a random query before
     * downloading.
     */
    private String mDownloadUrl = "";
    private final String mFileName = "/zaldeZo.apk";
    /**
     * Set by app_exit and cleared by app_live or a new start command; while true, check results
     * are not broadcast and a finished download stops the service instead of prompting.
     */
    private boolean mAppExit = false;
    /**
     * Becomes true only after checkUpdate returns; app_live uses it to tell whether a result
     * exists to repeat.
     */
    private boolean mChecked = false;
    private boolean mHasUpdate = false;
    private String mUpdateInfo = "";
    /**
     * Stays null when storage is not mounted or the folder cannot be created, and then the service
     * stops at once.
     */
    private String mUpdateDir = null;
    /**
     * Set by checkUpdate to mUpdateDir plus the new version number, so each version gets its own
     * folder.
     */
    private String mApkDir = null;
    private String mNewVer = null;
    /**
     * Taken from the app_ver extra and sent to the server as client_ver.
     */
    private String mAppVer = "";
    private int mDownloadStatus = STATUS_WAIT;

    @Override
    public void onCreate() {
        super.onCreate();

        PLog.out("UpdateService onCreate");

        mChecked = false;

        mReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("my.zaldeZo.UpdateService");
        // Not exported: only this app's own broadcasts command the service.
        Utils.registerAppReceiver(this, mReceiver, filter);

        // The update folder is recorded only if it already exists or mkdirs succeeds.
        String state = Environment.getExternalStorageState();
        if( Environment.MEDIA_MOUNTED.equals(state) ){
            File sdcard = Environment.getExternalStorageDirectory();
            String dir = sdcard.getAbsolutePath() + "/zaldeZo/appdata/update";
            File path = new File(dir);
            if (!path.exists()) {
                if (path.mkdirs()) {
                    mUpdateDir = dir;
                }
            }
            else{
                mUpdateDir = dir;
            }
        }

        PLog.out(mUpdateDir);

        // The check is posted to the main thread with a delay, so the pending start command, which
        // carries app_ver, is normally handled before the URL is built. The check itself runs on a
        // new thread because network I/O is not allowed on the main thread.
        if(mUpdateDir == null){
            stop();
        }
        else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new CheckRunnable()).start();
                }
            }, 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        PLog.out("UpdateService onStartCommand");
        // Any start command marks the app as present again.
        mAppExit = false;

        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // A missing extra becomes an empty string so the client_ver parameter is never the
                // text "null".
                mAppVer = bundle.getString("app_ver");
                if(mAppVer == null)
                    mAppVer = "";
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start commands and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering throws if the receiver is not registered; that failure is ignored so
        // teardown goes on.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();

        // Ends the whole current process after the service is torn down.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void stop(){
        stopSelf();
    }

    /**
     * Carries the release notes and new version so the app can prompt the user; a reply with a cmd
     * containing "download" starts the download.
     */
    private void queryUpdate(){
        PLog.out("UpdateService queryUpdate");

        Intent myIntent = new Intent();
        myIntent.setAction("my.zaldeZo.PocoCamera");
        myIntent.putExtra("cmd", "query_update");
        myIntent.putExtra("info", mUpdateInfo);
        myIntent.putExtra("ver", mNewVer);
        sendBroadcast(myIntent);
    }

    /**
     * Asks the app to offer installation; a reply containing "install" launches the installer.
     */
    private void queryInstall(){
        PLog.out("UpdateService queryInstall");

        Intent myIntent = new Intent();
        myIntent.setAction("my.zaldeZo.PocoCamera");
        myIntent.putExtra("cmd", "query_install");
        sendBroadcast(myIntent);
    }

    private void sendUpdateFail(){
        PLog.out("UpdateService sendUpdateFail");

        Intent myIntent = new Intent();
        myIntent.setAction("my.zaldeZo.PocoCamera");
        myIntent.putExtra("cmd", "update_fail");
        sendBroadcast(myIntent);
    }

    private void sendUpdateNo(){
        PLog.out("UpdateService sendUpdateNo");

        Intent myIntent = new Intent();
        myIntent.setAction("my.zaldeZo.PocoCamera");
        myIntent.putExtra("cmd", "update_no");
        sendBroadcast(myIntent);
    }

    /**
     * Runs the download on its own thread; the result comes back to updateHandler.
     */
    private void startDownload() {
        mUpdateIntent = new Intent(this, PocoCamera.class);
        mUpdatePendingIntent = PendingIntent.getActivity(this, 0, mUpdateIntent, 0);

        mDownloadStatus = STATUS_WAIT;
        Thread thread =new Thread(new UpdateRunnable());
        thread.start();
    }

    class CheckRunnable implements Runnable{
        public void run() {
            PLog.out("check start");

            // Query parameters report OS release, fixed update build number, CPU ABI, app version
            // and a random value.
            mCheckUrl += "?os_ver=" + Build.VERSION.RELEASE;
            mCheckUrl += "&update_ver=" + "201407081612";
            mCheckUrl += "&cpu=" + Build.CPU_ABI;
            mCheckUrl += "&client_ver=" + mAppVer;
            mCheckUrl += "&random=" + Math.random();
            PLog.out(mCheckUrl);

            // Cleared while the request is running so app_live does not act on a result that is
            // still missing.
            mChecked = false;
            String[] res = checkUpdate(mCheckUrl, "201407081612");
            mChecked = true;
            // When a newer version is found, an APK already saved in that version's folder leads
            // to an install prompt instead of a download prompt. The early return keeps the
            // service alive to wait for the reply; if the app has exited, control falls through
            // and the service stops.
            if(res[0] == "yes"){
                mHasUpdate = true;
                mUpdateInfo = res[1];
                String strApkFile = mApkDir + mFileName;
                File apkFile = new File(strApkFile);
                if(!mAppExit) {
                    if (apkFile.exists()) {
                        queryInstall();
                    } else {
                        queryUpdate();
                    }
                    return;
                }
            }
            else if(res[0].equals("fail")){
                sendUpdateFail();
            }
            else{
                sendUpdateNo();
            }

            // Stopping goes through the handler so stopSelf runs on the main thread, not this
            // worker thread.
            Message msg = new Message();
            msg.what = EXIT_SERVICE;
            updateHandler.sendMessage(msg);

            PLog.out("check end");
        }
    }

    /**
     * Created without a Looper argument while the service is constructed, so it is bound to the
     * main thread and handles results posted by both worker threads.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //安装文件
                    Uri uri = Uri.fromFile(new File(mSaveFile));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    mUpdatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    // If the app has gone, the service stops and the saved file remains, so the
                    // next check finds it and goes straight to an install prompt.
                    if(!mAppExit) {
                        queryInstall();
                    }
                    else {
                        stop();
                    }
                    break;
                case DOWNLOAD_FAIL:
                    // obj is set only for the two exception texts UpdateRunnable recognises; any
                    // other failure gets the generic message.
                    String strMsg = (String)msg.obj;
                    if(strMsg != null && strMsg.length() > 0){
                        strMsg = "更新下载失败," + strMsg;
                    }
                    else{
                        strMsg = "更新下载失败.";
                    }

                    Intent myIntent = new Intent();
                    myIntent.setAction("my.zaldeZo.PocoCamera");
                    myIntent.putExtra("cmd", "download_fail");
                    myIntent.putExtra("info", strMsg);
                    sendBroadcast(myIntent);
                    stop();
                    break;
                case EXIT_SERVICE:
                    stop();
                    break;
                default:
                    stop();
                    break;
            }
        }
    };

    class UpdateRunnable implements Runnable {
        /**
         * The message starts as DOWNLOAD_FAIL and changes to DOWNLOAD_COMPLETE only on a positive
         * byte count, so every path that throws or ends short reports failure.
         */
        Message message = updateHandler.obtainMessage();
        public void run() {
            message.what = DOWNLOAD_FAIL;
            try {
                File apkDir = new File(mApkDir);
                if(!apkDir.exists())
                    apkDir.mkdirs();

                File apkFile = new File(mSaveFile);

                if (apkFile != null) {
                    // The random query is there to keep caches from serving an old file.
                    mDownloadUrl += "?" + Math.random();
                    mDownloadStatus = STATUS_DOWNLOADING;
                    if(downloadUpdateFile(mDownloadUrl, apkFile) > 0) {
                        mDownloadStatus = STATUS_DOWNLOADED;
                        message.what = DOWNLOAD_COMPLETE;
                    }
                    else{
                        // A short transfer returns -1, so the state goes back to waiting and the
                        // failure message is still sent.
                        mDownloadStatus = STATUS_WAIT;
                    }
                }

            } catch (Exception e) {
                // Maps disk-full errors and the "can't connect server" text thrown by
                // downloadUpdateFile to user-facing messages.
                String err = e.getMessage();
                if(err != null){
                    if(err.equals("No space left on device")){
                        message.obj = "存储卡空间不足!";
                    }
                    if(err.equals("can't connect server")){
                        message.obj = "连接服务器失败!";
                    }
                }
            }

            updateHandler.sendMessage(message);
        }

    }

    /**
     * Streams the response into zaldeZo.tmp inside mApkDir and renames it to saveFile only when
     * the byte count matches the Content-Length. For example, a declared length of 1000 with 1000
     * bytes received returns 1000; with 800 received it returns -1 and leaves the temp file. If
     * the server sends no length (-1), any amount received is accepted.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        int totalSize = 0;
        int updateTotalSize = 0;

        boolean downComplete = false;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(30000);
            httpConnection.setReadTimeout(30000);
            updateTotalSize = httpConnection.getContentLength();
            // A 404 raises the exact message UpdateRunnable turns into the connection-failure
            // text.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("can't connect server");
            }
            is = httpConnection.getInputStream();

            String strTempFile = mApkDir + "/zaldeZo.tmp";
            File tmpFile = new File(strTempFile);
            // false opens the temp file for overwrite, so leftovers from an earlier try are
            // discarded.
            fos = new FileOutputStream(tmpFile, false);
            byte[] buffer = new byte[4096];
            int readsize = 0;

            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                if ((downloadCount == 0)
                        || (totalSize * 100 / updateTotalSize) % 5 == 0) {
                    downloadCount += 5;
                }
            }

            // Closed and set to null before the rename so the finally block does not close it
            // again.
            fos.close();
            fos = null;

            if(updateTotalSize < 0 || totalSize == updateTotalSize){
                tmpFile.renameTo(saveFile);
                downComplete = true;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        return downComplete?totalSize:-1;
    }

    /**
     * Returns res[0] as "yes", "no" or "fail" and res[1] as the info text. res[0] is "yes" only
     * when the ver tag parses to a number larger than old_ver; equal or smaller numbers keep "no",
     * and a value that does not parse gives "fail". It also sets mNewVer, mApkDir, mSaveFile and
     * mDownloadUrl as a side effect, even when no update is found.
     */
    public String[] checkUpdate(String downloadUrl, String old_ver) {
        String[] res = {"no", "", ""};
        String httpUrl = downloadUrl;
        URL url = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            try {
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("GET");
                urlConn.setDoInput(true);
                urlConn.connect();
                // Any status other than 200 counts as failure.
                if( urlConn.getResponseCode() == HttpURLConnection.HTTP_OK ){


                    InputStream input = urlConn.getInputStream();
                    // The reply body is decoded as GBK, and each line is kept with its newline so
                    // the tag contents can be trimmed afterwards.
                    InputStreamReader inputReader = new InputStreamReader(input, "GBK" );
                    BufferedReader reader = new BufferedReader(inputReader);
                    StringBuffer sb = new StringBuffer();
                    String inputLine = "";
                    try {
                        while ((inputLine = reader.readLine()) != null) {
                            sb.append(inputLine).append("\n");
                        }
                    } catch (IOException e) {
                        urlConn.disconnect();
                        throw e;
                    } finally {
                        reader.close();
                        inputReader.close();
                        input.close();
                    }

                    String strTxt = sb.toString();
                    if(sb != null){
                        int pos1 = strTxt.indexOf("<ver>");
                        int pos2 = strTxt.indexOf("</ver>");
                        if(pos1 != -1 && pos2 != -1){
                            // Adding 5 skips the opening "<ver>" tag; the info tag below uses 6
                            // for "<info>".
                            String new_ver = trimRN(strTxt.substring(pos1 + 5, pos2));

                            mNewVer = new_ver;
                            mApkDir = mUpdateDir+ "/" + new_ver;
                            mSaveFile = mApkDir + mFileName;

                            try {
                                long num_new = Long.parseLong(new_ver);
                                long num_old = Long.parseLong(old_ver);
                                if(num_new > num_old)
                                    res[0] = "yes";
                            } catch (NumberFormatException e) {
                                PLog.out(e.getMessage());
                                res[0] = "fail";
                            }
                        }

                        pos1 = strTxt.indexOf("<url>");
                        pos2 = strTxt.indexOf("</url>");
                        if(pos1 != -1 && pos2 != -1){
                            mDownloadUrl = trimRN(strTxt.substring(pos1 + 5, pos2));
                        }

                        pos1 = strTxt.indexOf("<info>");
                        pos2 = strTxt.indexOf("</info>");
                        if(pos1 != -1 && pos2 != -1){
                            res[1] = trimRN(strTxt.substring(pos1 + 6, pos2));
                        }

                        PLog.out(res[0]);
                        PLog.out(res[1]);
                        PLog.out(mDownloadUrl);
                    }
                }
                else {
                    res[0] = "fail";
                }
                urlConn.disconnect();
            } catch (IOException e) {
                PLog.out(e.getMessage());
                res[0] = "fail";
            }
        }

        return res;
    }

    /**
     * Removes at most one leading CR, LF or CRLF and a trailing CRLF; it does not trim spaces.
     * Trace "\r\n12\r\n": pos1 becomes 2, pos2 drops from 6 to 4, and substring(2, 4) gives "12".
     */
    private String trimRN(String str){
        if(str == null || str.length() == 0)
            return str;

        int len = str.length();
        int endi = len-1;
        int pos1 = 0;
        int pos2 = endi + 1;

        if(str.charAt(0) == '\r' || str.charAt(0) == '\n')
            pos1++;
        if(endi > 0 && str.charAt(1) == '\n' && str.charAt(0) != '\n')
            pos1++;
        if(endi > 2){
            if(str.charAt(endi) == '\n')
                pos2--;
            if(str.charAt(endi-1) == '\r')
                pos2--;
        }

        if(pos1 != 0 || pos2 != len){
            return str.substring(pos1, pos2);
        }

        return str;
    }

    /**
     * Commands are matched by substring and in order, so a cmd containing both "download" and
     * "install" starts the download.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if(cmd.indexOf("download") != -1){
                startDownload();
            }
            else if(cmd.indexOf("install") != -1){
                // Stopping right after launching the installer also ends the process through
                // onDestroy.
                installApk(mSaveFile);
                stop();
            }
            else if(cmd.indexOf("app_exit") != -1){
                mAppExit = true;
            }
            else if(cmd.indexOf("app_live") != -1){
                mAppExit = false;
                // app_live repeats the last prompt: install if a download finished, or the update
                // or stop decision once the check is done and nothing is downloading; while the
                // check or a download is still running it does nothing.
                if(mDownloadStatus == STATUS_DOWNLOADED){
                    queryInstall();
                }
                else if(mChecked && mDownloadStatus != STATUS_DOWNLOADING){
                    if(mHasUpdate)
                        queryUpdate();
                    else
                        stop();
                }

            }
            PLog.out("UpdateReceiver onReceive:" + cmd);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service rather than
     * an Activity context.
     */
    private void installApk(String strFile){
        Intent myIntent = new Intent();
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setAction("android.intent.action.VIEW");
        myIntent.setDataAndType(Uri.fromFile(new File(strFile)), "application/vnd.android.package-archive");
        startActivity(myIntent);
    }
}
