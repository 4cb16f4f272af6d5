// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechSynthesizer): no speech engine here, so it speaks nothing and says so with an error code.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Creation reports the missing engine to the InitListener, and startSpeaking returns its error
 * code without calling the listener.
 */
public class SpeechSynthesizer {
	private final Map<String, String> mParams = new HashMap<>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechError.COMPONENT_NOT_INSTALLED);
				}
			});
		}
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			mParams.clear();
		} else if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	/** Nothing can be synthesized here: returns the error code, and the listener hears nothing. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		return SpeechError.COMPONENT_NOT_INSTALLED;
	}

	public void stopSpeaking() {
	}

	public boolean destroy() {
		return true;
	}
}
