package cn.ixredor.jsb.consumetime;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * 卡顿监测：主线程开始处理一条消息时 startMonitor 在后台线程上定时，消息处理完 removeMonitor
 * 取消定时；超过 TIME_BLOCK 仍未处理完，就把主线程此刻的调用栈打印出来。
 */
public class LogMonitor {

	private static final String TAG = "LogMonitor";
	private static final long TIME_BLOCK = 1000L;
	private static LogMonitor sInstance;
	private final Handler mIoHandler;

	private static final Runnable mLogRunnable = new Runnable() {
		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement s : Looper.getMainLooper().getThread().getStackTrace()) {
				sb.append(s.toString()).append("\n");
			}
			Log.e(TAG, sb.toString());
		}
	};

	private LogMonitor() {
		HandlerThread logThread = new HandlerThread("log");
		logThread.start();
		mIoHandler = new Handler(logThread.getLooper());
	}

	public static synchronized LogMonitor getInstance() {
		if (sInstance == null) {
			sInstance = new LogMonitor();
		}
		return sInstance;
	}

	public void startMonitor() {
		mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK);
	}

	public void removeMonitor() {
		mIoHandler.removeCallbacks(mLogRunnable);
	}
}
