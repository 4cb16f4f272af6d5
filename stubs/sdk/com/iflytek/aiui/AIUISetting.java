// Stand-in for iFlytek AIUI (com.iflytek.aiui.AIUISetting): system information (such as the device sn) the agent reports.
package com.iflytek.aiui;

import java.util.HashMap;
import java.util.Map;

public class AIUISetting {
	private static final Map<String, String> sSystemInfo = new HashMap<>();

	public static synchronized void setSystemInfo(String key, String value) {
		sSystemInfo.put(key, value);
	}
}
