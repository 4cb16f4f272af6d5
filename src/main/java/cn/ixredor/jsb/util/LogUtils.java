/*
 * Wraps android.util.Log so each message starts with a line break and a fixed label, with a switch
 * and a minimum level deciding whether anything is logged.
 */
package cn.ixredor.jsb.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	private static final boolean isinput = true;
	/**
	 * Equal to Log.VERBOSE (2), the lowest level, so every method here passes its level check.
	 */
	private static final int logLevel = 2;
		/** v指 Verbose, 详细的意思 */
		public static void v(String tag, String log) {
			// Both operands are constants, so whether these calls log is fixed at compile time.
			if (isinput && logLevel <= Log.VERBOSE) {
				Log.v(tag, "\n 日志信息:" + log);
			}
		}
		/** d指 Debug,调试的意思 */
		public static void d(String tag,String  log) {
			if (isinput && logLevel <= Log.DEBUG) {
				Log.d(tag, "\n 日志信息:" + log);
			}
		}
		/** w指Warn,警告的意思 */
		public static void w(String tag, String log) {
			if (isinput && logLevel <= Log.WARN) {

				String phoneMessage = PhoneMessage.getPhoneMessage();

				SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
				String Mydate = SDF.format(new Date());//得到时间
				String appMessage = AppUtils.getAppMessage();
				Log.w(tag, "\n 日志信息:" + log);
			}
		}
		/** i指Information,提示信息 */
		public static void i(String tag, String log) {
			if (isinput && logLevel <= Log.INFO) {
				Log.i(tag, "\n 日志信息:" + log);
			}
		}
		/** e指Error,错误 */
		public static void e(String tag, String log) {
			if (isinput && logLevel <= Log.ERROR) {
				Log.e(tag, "\n 日志信息:" + log);
			}
		}

}
