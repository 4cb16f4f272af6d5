// Stand-in for iFlytek MSC (com.iflytek.cloud.Setting): the SDK's log switch.
package com.iflytek.cloud;

public class Setting {
	private static boolean sShowLog = true;

	public static void setShowLog(boolean show) {
		sShowLog = show;
	}
}
