// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechRecognizer): no microphone engine here, so nobody is ever heard.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * startListening waits for speech the way the SDK does; as nothing is heard within vad_bos ms,
 * listening ends with onError, as when nobody speaks.
 */
public class SpeechRecognizer {
	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static SpeechRecognizer sListening;

	private final Map<String, String> mParams = new HashMap<>();
	private RecognizerListener mListener;

	private final Runnable mNoSpeech = new Runnable() {
		@Override
		public void run() {
			RecognizerListener listener = mListener;
			stop();
			if (listener != null) {
				listener.onError(new SpeechError(SpeechError.NO_SPEECH, "没有检测到说话"));
			}
		}
	};

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			sMain.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechRecognizer();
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

	/** Starts listening (ending any other recognizer's listening); 0 when started. */
	public int startListening(RecognizerListener listener) {
		synchronized (SpeechRecognizer.class) {
			if (sListening != null) {
				sListening.stop();
			}
			sListening = this;
		}
		mListener = listener;
		long bos = 5000;
		try {
			if (mParams.containsKey(SpeechConstant.VAD_BOS)) {
				bos = Long.parseLong(mParams.get(SpeechConstant.VAD_BOS));
			}
		} catch (NumberFormatException ignored) {
		}
		sMain.postDelayed(mNoSpeech, bos);
		return 0;
	}

	private void stop() {
		sMain.removeCallbacks(mNoSpeech);
		synchronized (SpeechRecognizer.class) {
			if (sListening == this) {
				sListening = null;
			}
		}
		mListener = null;
	}

	public void cancel() {
		stop();
	}

	public boolean destroy() {
		stop();
		return true;
	}
}
