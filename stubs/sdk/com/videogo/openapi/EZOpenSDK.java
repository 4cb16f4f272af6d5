// Stand-in for the Ezviz SDK (com.videogo.openapi.EZOpenSDK): no Ezviz cloud or player here; it keeps what the app sets and starts nothing.
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {
	private static final EZOpenSDK sInstance = new EZOpenSDK();
	private static boolean sShowLog;
	private static boolean sP2P;

	private String mAccessToken;

	private EZOpenSDK() {
	}

	public static EZOpenSDK getInstance() {
		return sInstance;
	}

	public static void showSDKLog(boolean show) {
		sShowLog = show;
	}

	public static void enableP2P(boolean enable) {
		sP2P = enable;
	}

	/** The SDK's native library isn't here, so it is never initialised: false. */
	public static boolean initLib(Application application, String appKey) {
		return false;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
}
