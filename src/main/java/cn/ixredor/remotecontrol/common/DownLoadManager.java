/*
 * Downloads a file from the given URL into ixredor.apk under Utils.getStorage(). It skips the
 * transfer when a file there already has the length the server reports. While bytes are copied,
 * the application's isDownloading flag is 1, and the finally block resets it to 0; once the file
 * is ready, the handler gets message 10010. When external storage is not mounted, nothing is
 * fetched and null is returned.
 */
package cn.ixredor.remotecontrol.common;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
    /**
     * Static total of bytes read, only ever added to within this class.
     */
    private static int downLength = 0;

    public static File getFileFromServer(String path, IxredorApplication application, Handler handler) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i("HomeActivity", "sd " + Environment.getExternalStorageState());
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength gives -1 when the server sends no length, and a file's length is
            // never -1, so in that case an existing file is always deleted and downloaded again.
            int fileLength = conn.getContentLength();
            Log.i("HomeActivity", "fileLength: " + fileLength);
            //获取到文件的大小
            InputStream is = conn.getInputStream();
            File file = new File(Utils.getStorage()
                    , "ixredor.apk");


            //如果这个文件已经存在就不再重复下载
            if (file.exists()) {
                long fileSize = file.length();
                Log.i("HomeActivity", " fileSize: " + fileSize);
                if (fileLength == fileSize) {
                    is.close();
                    conn.disconnect();
                    handler.sendEmptyMessage(10010);
                    return file;
                } else {
                    File fileDel = new File(Utils.getStorage()
                            , "ixredor.apk");
                    fileDel.delete();
                }
            }

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[2 * 1024];
            int len;
            application.isDownloading = 1;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downLength += len;
                    Log.i("HomeActivity", "downLength: " + downLength);
                }
            } finally {
                // Runs even when reading or writing throws, so the flag is cleared and the streams
                // and connection are closed before the exception reaches the caller.
                application.isDownloading = 0;
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            handler.sendEmptyMessage(10010);
            return file;

        } else {
            Log.i("HomeActivity", "sd no : " + Environment.getExternalStorageState());
        }
        return null;
    }

}
