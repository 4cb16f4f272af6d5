package cn.ixredor.jsb.common.remoteutil;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;

/**
 * FTP上传工具：登录服务器，进入（没有则逐级创建）远程目录，以二进制方式上传一个文件。
 */
public class FTPUtils {

	private static final String TAG = "FTPUtils";

	/**
	 * @param url      FTP服务器地址
	 * @param username 用户名
	 * @param password 密码
	 * @param port     端口
	 * @param path     远程目录，如 android/phone/jsb/log
	 * @param filename 远程文件名
	 * @param input    文件内容，上传后关闭
	 * @return 上传成功返回true
	 */
	public static boolean uploadFile(String url, String username, String password, int port, String path, String filename, InputStream input) {
		boolean success = false;
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		try {
			ftp.connect(url, port);
			ftp.login(username, password);
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				return false;
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			for (String dir : path.split("/")) {
				if (dir.length() == 0) {
					continue;
				}
				if (!ftp.changeWorkingDirectory(dir)) {
					ftp.makeDirectory(dir);
					if (!ftp.changeWorkingDirectory(dir)) {
						return false;
					}
				}
			}
			success = ftp.storeFile(filename, input);
			ftp.logout();
		} catch (IOException e) {
			Log.e(TAG, "uploadFile: " + e.toString());
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
