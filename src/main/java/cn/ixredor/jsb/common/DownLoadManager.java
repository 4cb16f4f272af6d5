/*
 * Downloads a file from a URL into "ixredor.apk" under Utils.getStorage(), but only while external
 * storage is mounted. Otherwise it returns null. If a file already exists whose size equals the
 * server's content length, the download is skipped. Both that early return and a finished download
 * send message 10010 to the handler. Exceptions propagate to the caller, and in that case no
 * message is sent.
 */
package cn.ixredor.jsb.common;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

	/**
	 * Static and only ever added to, so it sums bytes over all downloads in the process.
	 */
	private static int downLength;

	public static File getFileFromServer(String path,
			IxredorApplication application, Handler myHandler) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.i("HomeActivity", "sd " + Environment.getExternalStorageState());

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// getContentLength gives -1 when the server sends no length; such a value never equals
			// an existing file's size, so the file is downloaded again.
			int fileLength = conn.getContentLength();
			Log.i("HomeActivity", "fileLength: " + fileLength);
			// The connection is opened before the existing file is checked, so the request is made
			// even when the download is then skipped.
			InputStream is = conn.getInputStream();
			File file = new File(Utils.getStorage(), "ixredor.apk");
			if(file.exists()){
				long fileSize = file.length();
				Log.i("HomeActivity", " fileSize: " + fileSize);
				if(fileLength == fileSize){
					is.close();
					conn.disconnect();
					myHandler.sendEmptyMessage(10010);
					return file;
				}else{
					File fileDel = new File(Utils.getStorage(), "ixredor.apk");
					fileDel.delete();
				}
			}
			// Creates the file or truncates it before any bytes are written.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[2 * 1024];
			int len;

			// The flag is 1 only during the copy loop; the finally block resets it to 0 even if a
			// read or write throws.
			application.isDownloading = 1;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					downLength += len;
					Log.i("HomeActivity", "downLength: " + downLength);
				}
			} finally {
				application.isDownloading = 0;
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			
			
			myHandler.sendEmptyMessage(10010);
			
			return file;
		} else {
			Log.i("HomeActivity",
					"sd no : " + Environment.getExternalStorageState());
			return null;
		}
	}
}
