// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechUtility): keeps the init parameters; there is no speech service here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;

	private final String mParams;

	private SpeechUtility(String params) {
		mParams = params;
	}

	/** params such as "appid=..."; the last call's utility is kept. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}
}
