package cn.ixredor.jsb.network;

import android.util.Log;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.Utils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 远程对讲：把录好的话（RecordHelper 写的 recorderdemo/&lt;uuid&gt;.wav）传到 FTP 服务器，
 * 主机再按 {@link #ftpFilePath} 去取来播放。连接和上传会阻塞，须在后台线程里调用。
 */
public class FtpHelper {

    private static final String TAG = "FtpHelper";

    private static final String FTP_HOST = "upload.example";
    private static final int FTP_PORT = 12021;
    private static final String FTP_USER = "<FTP_USER>";
    private static final String FTP_PASSWORD = "<FTP_PASSWORD>";
    private static final int TIMEOUT = 15 * 1000;

    /** 服务器上的文件名：本机 uuid + ".wav"，每台手机一个 */
    public static String ftpRemoteName = CommandUtils.initUUID() + ".wav";
    /** 本地录音文件（RecordHelper 的输出） */
    public static String loaclFileName = Utils.getStorage().getPath() + "/recorderdemo/" + ftpRemoteName;
    /** 主机取文件用的地址 */
    public static String ftpFilePath = "ftp://" + FTP_USER + ":" + FTP_PASSWORD + "@" + FTP_HOST + ":" + FTP_PORT
            + "/" + ftpRemoteName;

    private final FTPClient ftpClient = new FTPClient();
    private boolean loggedIn;

    /** 连接并登录 FTP 服务器 */
    public void openConnect() throws IOException {
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.setConnectTimeout(TIMEOUT);
        ftpClient.setDefaultTimeout(TIMEOUT);
        ftpClient.connect(FTP_HOST, FTP_PORT);
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            Log.e(TAG, "connect refused: " + ftpClient.getReplyString());
            ftpClient.disconnect();
            return;
        }
        loggedIn = ftpClient.login(FTP_USER, FTP_PASSWORD);
        if (!loggedIn) {
            Log.e(TAG, "login failed: " + ftpClient.getReplyString());
            ftpClient.disconnect();
            return;
        }
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        ftpClient.enterLocalPassiveMode();
    }

    /** 已连上并登录 */
    public boolean isConnect() {
        return ftpClient.isConnected() && loggedIn;
    }

    /** 把本地文件 localFileName 以 remoteName 存到服务器上 */
    public boolean uploadFile(String remoteName, String localFileName) throws IOException {
        File file = new File(localFileName);
        if (!file.exists()) {
            Log.e(TAG, "no file: " + localFileName);
            return false;
        }
        InputStream in = new FileInputStream(file);
        try {
            boolean ok = ftpClient.storeFile(remoteName, in);
            if (!ok) {
                Log.e(TAG, "store failed: " + ftpClient.getReplyString());
            }
            return ok;
        } finally {
            in.close();
        }
    }

    /** 退出并断开 */
    public void closeConnect() throws IOException {
        if (ftpClient.isConnected()) {
            if (loggedIn) {
                ftpClient.logout();
            }
            ftpClient.disconnect();
        }
        loggedIn = false;
    }
}
