// Stand-in for iFlytek speech (com.iflytek.speech.WakeuperResult): one wake-up result (JSON text).
package com.iflytek.speech;

public class WakeuperResult {
	private final String mResult;

	public WakeuperResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
