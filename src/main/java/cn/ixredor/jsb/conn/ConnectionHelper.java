package cn.ixredor.jsb.conn;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET请求：后台线程执行，结果在主线程回调。
 * 结果码为10000加HTTP状态码(成功为10200)，连接失败为10000。
 */
public class ConnectionHelper {

	private static final int RESULT_BASE = 10000;
	private static final int TIMEOUT = 10000;

	private static ConnectionHelper instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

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

	public void httpGet(final String url, final int requestId, final RequestReceiver receiver) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = RESULT_BASE;
				String body = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int status = conn.getResponseCode();
					code = RESULT_BASE + status;
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						in.close();
						body = out.toString("UTF-8");
					}
				} catch (Exception e) {
					code = RESULT_BASE;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int resultCode = code;
				final String result = body;
				if (receiver != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							receiver.onResult(resultCode, requestId, result);
						}
					});
				}
			}
		});
	}
}
