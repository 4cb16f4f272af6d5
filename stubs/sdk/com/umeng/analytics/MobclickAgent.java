// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): nothing is collected or sent.
package com.umeng.analytics;

public class MobclickAgent {
	private static boolean sCatchUncaughtExceptions;

	public static void setCatchUncaughtExceptions(boolean enable) {
		sCatchUncaughtExceptions = enable;
	}
}
