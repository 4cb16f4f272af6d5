// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push service here, so the app never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
	}

	/** "" : not registered with a push server. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
