// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechRecognizer): no microphone engine here; it hands the listener what a run says through deliverResult.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * startListening waits for speech the way the SDK does: a run (or test) gives the recognized
 * text's JSON to deliverResult, which reaches the listener as the SDK's callbacks would
 * (onBeginOfSpeech, onResult ..., onEndOfSpeech before the last result). If nothing comes within
 * vad_bos ms, listening ends with onError, as when nobody speaks.
 */
public class SpeechRecognizer {
	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static SpeechRecognizer sListening;

	private final Map<String, String> mParams = new HashMap<>();
	private RecognizerListener mListener;
	private boolean mSpeechBegun;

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
		mSpeechBegun = false;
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

	/**
	 * Gives the listening recognizer one recognition result (iat JSON, e.g.
	 * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}); isLast ends the utterance.
	 * Returns false when no recognizer is listening. The callbacks run on the main thread.
	 */
	public static boolean deliverResult(final String resultJson, final boolean isLast) {
		final SpeechRecognizer r;
		synchronized (SpeechRecognizer.class) {
			r = sListening;
		}
		if (r == null) {
			return false;
		}
		sMain.post(new Runnable() {
			@Override
			public void run() {
				RecognizerListener listener = r.mListener;
				if (listener == null) {
					return;
				}
				sMain.removeCallbacks(r.mNoSpeech);
				if (!r.mSpeechBegun) {
					r.mSpeechBegun = true;
					listener.onBeginOfSpeech();
				}
				if (isLast) {
					r.stop();
					listener.onEndOfSpeech();
				}
				listener.onResult(new RecognizerResult(resultJson), isLast);
			}
		});
		return true;
	}
}
