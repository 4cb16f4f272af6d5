package cn.ixredor.jsb.common.remoteutil;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;

/**
 * FTP 上传（日志文件）。调用会阻塞，须在后台线程里调用。
 */
public class FTPUtils {

    private static final String TAG = "FTPUtils";
    private static final int TIMEOUT = 15 * 1000;

    /**
     * 把 input 的内容以 fileName 存到 FTP 服务器的 remotePath 目录下（目录不存在时逐级建立）。
     * 无论成败，input 都会被关闭。
     *
     * @return 上传成功为 true
     */
    public static boolean uploadFile(String url, String username, String password, int port,
                                     String remotePath, String fileName, InputStream input) {
        boolean success = false;
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        ftp.setConnectTimeout(TIMEOUT);
        ftp.setDefaultTimeout(TIMEOUT);
        try {
            ftp.connect(url, port);
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                Log.e(TAG, "connect refused: " + ftp.getReplyString());
                return false;
            }
            if (!ftp.login(username, password)) {
                Log.e(TAG, "login failed: " + ftp.getReplyString());
                return false;
            }
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();
            if (remotePath != null && remotePath.length() > 0 && !changeToDirectory(ftp, remotePath)) {
                Log.e(TAG, "cannot enter " + remotePath + ": " + ftp.getReplyString());
                return false;
            }
            success = ftp.storeFile(fileName, input);
            if (!success) {
                Log.e(TAG, "store failed: " + ftp.getReplyString());
            }
            ftp.logout();
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + e);
            success = false;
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

    /** 逐级进入（必要时建立）目录 */
    private static boolean changeToDirectory(FTPClient ftp, String remotePath) throws IOException {
        if (remotePath.startsWith("/")) {
            if (!ftp.changeWorkingDirectory("/")) {
                return false;
            }
        }
        for (String dir : remotePath.split("/")) {
            if (dir.length() == 0) {
                continue;
            }
            if (!ftp.changeWorkingDirectory(dir)) {
                if (!ftp.makeDirectory(dir) || !ftp.changeWorkingDirectory(dir)) {
                    return false;
                }
            }
        }
        return true;
    }
}
