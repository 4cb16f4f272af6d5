/*
 * Keeps a rolling text log on external storage and sends the log files to an FTP server. init must
 * run first: it creates the log directory and a new file whose name carries the app version code
 * and a value from CommandUtils.initUUID, then writes a header about the app and device. saveLog
 * appends timestamped lines to that file and, once it passes one MiB, renames it aside and calls
 * init again for a fresh one. pushAIUILog uploads every entry in the directory on a background
 * thread and deletes each one the server accepts.
 */
package cn.ixredor.jsb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.remoteutil.FTPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashlogPushTools {

    /**
     * Directory shared by init, saveLog and the uploader; it ends in a slash because file names
     * are concatenated straight onto it.
     */
    private static final String PATH= Environment.getExternalStorageDirectory().getPath()+"/music_updatelog/";

    private static final String FILE_NAME = "smarthome";
    private static final String FILE_NAME_SUFFIX = ".log";
    /**
     * Current log file. It stays null until init gets past the mounted check, and saveLog does
     * nothing while it is null.
     */
    private static File file;

    private static String ftpUrl = "203.0.113.10";
    private static int ftpPort = 12021;
    private static String username = "ftpuser";
    private static String password = "YOUR_FTP_PASSWORD";
    /**
     * Directory on the FTP server that uploads go into; ftpPort, username and password are passed
     * with it on each upload.
     */
    private static String remotePath = "android/phone/music_updatelog";

    /**
     * Returns at once, since the directory scan and uploads run on a new thread. The active log
     * file sits in the same directory and is uploaded too; if it is deleted, saveLog creates it
     * again without a header.
     */
    public static void pushAIUILog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f=new File(PATH);
                    if(f.exists()){
                       File files[]= f.listFiles();
                       // listFiles returns null when the path is not a readable directory, so a
                       // null result and an empty array both skip the upload.
                       if(files!=null&&files.length>0){
                           ftpUpload(files);
                       }
                    }
                }catch (Exception e){
                    Log.d("CrashlogPushTools", "pushErrorLog: " +  e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Uploads files one at a time in array order. Any exception, such as a file vanishing between
     * listing and opening, ends the loop, so the remaining files wait for the next push.
     */
    private static void ftpUpload(File[] files) {
        try {
            for(int i=0;i<files.length;i++){
                FileInputStream in=new FileInputStream(PATH+files[i].getName());
                boolean flag= FTPUtils.uploadFile("ftp.example",username,password,ftpPort,remotePath,files[i].getName(),in);
                Log.d("CrashlogPushTools", "上传结果: "+files[i].getName()+"success"+flag);
                if (flag) {
                    // Only files the server accepted are removed; the others stay for a later
                    // push.
                    files[i].delete();
                }
            }
        }catch (Exception exception){
            Log.d("CrashlogPushTools", "io ex: "+exception.toString());
        }

    }

    /**
     * Returns without creating anything when external storage is not mounted, which leaves file
     * null and turns saveLog into a no-op.
     */
    public static void init(Context context) {
        // sd卡是否可用
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        //判断目录是否存在使用
        File rootfile=new File(PATH);
        if(!rootfile.exists()){
            rootfile.mkdirs();
        }
        // Taken before any file work so the header records when init ran.
        long start_time= System.currentTimeMillis();
        int versionCode = Utils.getAppVersionCode(context);
        // Name pattern is smarthome-<versionCode>-<id>.log; for example, version code 12 gives
        // smarthome-12-<id>.log.
        file = new File(PATH + FILE_NAME + "-" + versionCode + "-" + CommandUtils.initUUID() + FILE_NAME_SUFFIX);
        // A file that already exists at this path is reused as it is, with no new header.
        if (!file.exists()) {
            try {
                file.createNewFile();
                try {
                    // Not opened in append mode: the header goes into the file that was just
                    // created empty.
                    PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                    // 获取手机等信息
                    PackageManager pm = context.getPackageManager();

                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES);


                    printWriter.println("应用启动时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start_time)));
                    printWriter.println("应用版本号：" + pi.versionCode);
                    printWriter.println("android版本号：" + Build.VERSION.RELEASE);
                    printWriter.println("android版本号API：" + Build.VERSION.SDK_INT);
                    printWriter.println("手机制造商:" + Build.MANUFACTURER);
                    printWriter.println("手机型号：" + Build.MODEL);
                    printWriter.flush();
                    printWriter.close();
                } catch (Exception e) {
                    Log.i("CrashHandler","184 err: "+e.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one line of the form <time>--log--url--type. If the file was deleted, for example by
     * an upload, it is created again but gets no header.
     */
    public static void saveLog(String log,String url,String type){
        if (file != null) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    // 报告生成时间
                    String _date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                    printWriter.println(_date+"--"+log+"--"+url+"--"+type);
                    printWriter.flush();
                    printWriter.close();

                } catch (Exception e) {
                    Log.i("CrashHandler","168 err: "+e.toString());
                }
                try {
                    // The size check runs after every append; the limit is 1024 * 1024 = 1,048,576
                    // bytes.
                    if (file.length() > 1024 * 1024) {
                        // The rotated name drops the version code and adds an id plus a timestamp
                        // to the second.
                        File renameFile=new File(PATH+FILE_NAME+ "-"+ CommandUtils.initUUID()+new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())+FILE_NAME_SUFFIX);
                        file.renameTo(renameFile);
                        // init assigns file a new path and, if nothing exists there, creates it
                        // with a fresh header. The application context comes from
                        // IxredorApplication because saveLog is not given one.
                        init(IxredorApplication.getAppContext());
                    }
                } catch (Exception e) {
                    Log.i("CrashHandler","177 err: "+e.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
