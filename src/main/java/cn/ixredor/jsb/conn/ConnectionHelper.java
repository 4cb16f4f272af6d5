package cn.ixredor.jsb.conn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET 的帮手（红外码库、云音乐配置等）：请求在后台线程发出，结果在主线程交给
 * RequestReceiver.onResult(结果码, 请求号, 回复正文)。
 * 结果码为 10000 + HTTP 状态码，所以 10200 表示成功；连不上时为 {@link #RESULT_NET_ERROR}，正文为 null。
 */
public class ConnectionHelper {

    private static final String TAG = "ConnectionHelper";

    /** 结果码的基数：结果码 = RESULT_BASE + HTTP 状态码 */
    public static final int RESULT_BASE = 10000;
    /** 成功（HTTP 200） */
    public static final int RESULT_OK = RESULT_BASE + HttpURLConnection.HTTP_OK;
    /** 网络错误：没有得到 HTTP 回复 */
    public static final int RESULT_NET_ERROR = RESULT_BASE;

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    private static ConnectionHelper instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 请求的结果 */
    public interface RequestReceiver {
        void onResult(int resultCode, int requestId, String rawResponses);
    }

    private ConnectionHelper() {
    }

    public static synchronized ConnectionHelper obtainInstance() {
        if (instance == null) {
            instance = new ConnectionHelper();
        }
        return instance;
    }

    /**
     * GET url，结果交给 receiver
     *
     * @param requestId 原样带回给 receiver，用来分辨请求
     */
    public void httpGet(final String url, final int requestId, final RequestReceiver receiver) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int resultCode = RESULT_NET_ERROR;
                String body = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    int status = conn.getResponseCode();
                    resultCode = RESULT_BASE + status;
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        body = readAll(in);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "GET " + url + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int code = resultCode;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (receiver != null) {
                            receiver.onResult(code, requestId, result);
                        }
                    }
                });
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
