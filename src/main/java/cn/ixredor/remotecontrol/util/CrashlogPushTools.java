/*
 * Writes a log file per launch under external storage and sends the folder's files to an FTP
 * server. init must run first, because saveLog does nothing while the static file reference is
 * still null. saveLog reopens the file in append mode on every call. Once the file passes 1 MiB,
 * saveLog renames it aside and calls init again to start a fresh one. pushAIUILog works on its own
 * thread and passes every entry in the folder to ftpUpload, so the current file can be uploaded
 * and deleted along with the rotated ones.
 */
package cn.ixredor.remotecontrol.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.remoteutil.FTPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps one current log file under PATH: init creates it with a header, saveLog appends to and
 * rotates it, and pushAIUILog uploads everything in the folder and deletes what was uploaded.
 */
public class CrashlogPushTools {

    /**
     * The current log file, set by init. It stays null until init has run with storage mounted,
     * and while it is null saveLog writes nothing.
     */
    private static File file;
    private static String ftpUrl = "203.0.113.10";
    private static int ftpPort = 12021;
    private static String username = "<FTP_USERNAME>";
    private static String password = "<FTP_PASSWORD>";
    private static String remotePath = "android/phone/music_updatelog";
    private static final String FILE_NAME = "smarthome";
    private static final String FILE_NAME_SUFFIX = ".log";
    /**
     * Resolved once when the class loads, from the external storage root, with a trailing slash so
     * file names can be appended directly.
     */
    private static final String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/music_updatelog/";

    /**
     * Returns at once, and the listing and uploads run on a new thread. A missing or empty folder
     * sends nothing, and any exception is only logged.
     */
    public static void pushAIUILog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File appDir = new File(PATH);
                    if (appDir.exists()) {
                        File[] files = appDir.listFiles();
                        if (files != null && files.length > 0) {
                            ftpUpload(files);
                        }
                    }
                } catch (Exception e) {
                    Log.d("CrashlogPushTools", "pushErrorLog: " + e.getMessage());
                }
            }
        }).start();
    }

    private static void ftpUpload(File[] files) {
        try {
            // Each file is deleted only when its upload succeeded. An exception stops the loop
            // and leaves the remaining files for the next push.
            for (int i = 0; i < files.length; i++) {
                // Rebuilds the path from PATH and the entry's name, which points at the same file
                // because the array came from listing PATH.
                FileInputStream in = new FileInputStream(PATH + files[i].getName());

                boolean flag = FTPUtils.uploadFile("ftp.example", "<FTP_USERNAME>",
                        "<FTP_PASSWORD>", 12021, "android/phone/music_updatelog", files[i].getName(), in);
                Log.d("CrashlogPushTools", "上传结果: " + files[i].getName() + "success" + flag);
                if (flag) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Log.d("CrashlogPushTools", "io ex: " + e.toString());
        }

    }

    /**
     * Does nothing unless external storage is mounted. It always reassigns file, but it writes the
     * header only when that name does not exist yet, so an existing file with the same name is
     * reused without a new header.
     */
    public static void init(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //判断文件夹是否存在,如果不存在就创建，否则不创建
            File fileName = new File(PATH);
            if (!fileName.exists()) {
                fileName.mkdirs();
            }
            long currentTime = System.currentTimeMillis();
            int versionCode = Utils.getAppVersionCode(context);
            // For example, version code 12 gives "smarthome-12-" followed by the initUUID value
            // and ".log".
            file = new File(PATH + FILE_NAME + "-" + versionCode + "-"+CommandUtils.initUUID()+FILE_NAME_SUFFIX);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    try {
                        // FileWriter without the append flag starts from an empty file, which is
                        // fine here because the file was just created.
                        PrintWriter pw = new PrintWriter(new BufferedWriter(
                                new FileWriter(file)));
                        //获取版本信息
                        PackageManager pm = context.getPackageManager();  //包管理者对象
                        // A failure here, such as the package lookup throwing, is caught by the
                        // inner catch, which leaves an empty or partly written file behind.
                        PackageInfo pack = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);    //获取包信息
                        pw.println("应用启动时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date(currentTime)));
                        pw.println("应用版本号：" + pack.versionCode);
                        pw.println("android版本号：" + Build.VERSION.RELEASE);
                        pw.println("android版本号API：" + Build.VERSION.SDK_INT);
                        pw.println("手机制造商:" + Build.MANUFACTURER);
                        pw.println("手机型号：" + Build.MODEL);
                        pw.flush();
                        pw.close();
                    } catch (Exception e) {
                        Log.i("CrashHandler", "184 err: " + e.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Appends one line of the form "time--id--result--jsonMessage". It recreates the file first if
     * it is gone, for example after an upload deleted it.
     */
    public static void saveLog(String id,String result,String jsonMessage) {
        if (file != null) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    String string = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    PrintWriter pw = new PrintWriter(new BufferedWriter(
                            new FileWriter(file, true)));
                    pw.println(string+"--"+id+"--"+result+"--"+jsonMessage);
                    pw.flush();
                    pw.close();
                } catch (Exception e) {
                    Log.i("CrashHandler", "168 err: " + e.toString());
                }
                //文件大于限制大时重新生成
                try {
                    long length = file.length();
                    // The limit is 1 * 1024 * 1024 = 1,048,576 bytes. The size is checked after
                    // the write, so the line that crosses the limit stays in the old file.
                    if (length > 1 * 1024 * 1024) {
                        // The rotated name drops the version code and joins the initUUID value
                        // directly to a timestamp in the pattern yyyy-MM-dd-HH-mm-ss.
                        File newFile = new File(PATH + FILE_NAME+"-" +CommandUtils.initUUID()+
                                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                                .format(new Date()) + FILE_NAME_SUFFIX);
                        file.renameTo(newFile);
                        // Points file at a freshly built name and writes a header if that name is
                        // free, so later saveLog calls append to the new file.
                        init(IxredorApplication.getAppContext());
                    }
                } catch (Exception e) {
                    Log.i("CrashHandler", "177 err: " + e.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
