// Stand-in for ZLog (com.zhangke.zlog): log lines go to android.util.Log.
package com.zhangke.zlog;

import android.util.Log;

public class ZLog {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
