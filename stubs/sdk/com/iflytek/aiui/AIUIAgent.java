// Stand-in for iFlytek AIUI (com.iflytek.aiui.AIUIAgent): no AIUI service here; the agent hands the app the understanding result (NLP JSON) that a run gives to deliverNlpResult.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Answers the app's messages with the events AIUI reports for them (state, wake-up, recording
 * started/stopped), on the main thread. There is no server: no "connected" event is sent, and a
 * data sync is answered as failed. While recording, deliverNlpResult gives the app one NLP result
 * as a result event, the way AIUI delivers what it understood. When no result comes for the
 * interact.interact_timeout of its params (AIUI's default 60000 ms) after the wake-up or the last
 * result, it goes back to sleep as AIUI does: a sleep event (auto), then the ready state. It leaves
 * stopping the recording to the app.
 */
public class AIUIAgent {
	// message types (AIUIMessage.msgType)
	private static final int CMD_SYNC = 13;
	private static final int CMD_WAKEUP = 7;
	private static final int CMD_SET_PARAMS = 10;
	private static final int CMD_START_RECORD = 22;
	private static final int CMD_STOP_RECORD = 23;
	// event types (AIUIEvent.eventType)
	private static final int EVENT_RESULT = 1;
	private static final int EVENT_STATE = 3;
	private static final int EVENT_WAKEUP = 4;
	private static final int EVENT_SLEEP = 5;
	private static final int EVENT_CMD_RETURN = 8;
	private static final int EVENT_START_RECORD = 11;
	private static final int EVENT_STOP_RECORD = 12;
	// states (arg1 of EVENT_STATE)
	private static final int STATE_READY = 2;
	private static final int STATE_WORKING = 3;
	/** arg1 of EVENT_SLEEP: slept after the interact timeout. */
	private static final int SLEEP_AUTO = 0;
	/** arg2 of a failed CMD_RETURN: there is no server to take the data. */
	private static final int ERROR_NO_SERVICE = -1;

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static AIUIAgent sCurrent;

	private final AIUIListener mListener;
	private String mParams;
	private int mState = STATE_READY;
	private boolean mRecording;
	private boolean mDestroyed;
	private long mInteractTimeout;
	private final Runnable mSleep = new Runnable() {
		@Override
		public void run() {
			if (!mDestroyed && mState == STATE_WORKING) {
				mState = STATE_READY;
				emit(new AIUIEvent(EVENT_SLEEP, SLEEP_AUTO, 0, "", new Bundle()));
				emit(new AIUIEvent(EVENT_STATE, STATE_READY, 0, "", new Bundle()));
			}
		}
	};

	private AIUIAgent(String params, AIUIListener listener) {
		mParams = params;
		mListener = listener;
		mInteractTimeout = interactTimeout(params, 60000);
	}

	/** interact.interact_timeout of the params, or the fallback when they name none. */
	private static long interactTimeout(String params, long fallback) {
		try {
			return Long.parseLong(new JSONObject(params).getJSONObject("interact").getString("interact_timeout"));
		} catch (Exception e) {
			return fallback;
		}
	}

	/** An interaction (wake-up, result): the interact timeout starts again. */
	private void interacted() {
		sMain.removeCallbacks(mSleep);
		sMain.postDelayed(mSleep, mInteractTimeout);
	}

	public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
		AIUIAgent agent = new AIUIAgent(params, listener);
		synchronized (AIUIAgent.class) {
			sCurrent = agent;
		}
		agent.post(new AIUIEvent(EVENT_STATE, STATE_READY, 0, "", new Bundle()));
		return agent;
	}

	public void sendMessage(final AIUIMessage msg) {
		if (msg == null) {
			return;
		}
		sMain.post(new Runnable() {
			@Override
			public void run() {
				handle(msg);
			}
		});
	}

	private void handle(AIUIMessage msg) {
		if (mDestroyed) {
			return;
		}
		switch (msg.msgType) {
			case CMD_WAKEUP:
				mState = STATE_WORKING;
				interacted();
				emit(new AIUIEvent(EVENT_WAKEUP, 0, 0, "", new Bundle()));
				emit(new AIUIEvent(EVENT_STATE, STATE_WORKING, 0, "", new Bundle()));
				break;
			case CMD_SET_PARAMS:
				mParams = msg.params;
				mInteractTimeout = interactTimeout(msg.params, mInteractTimeout);
				break;
			case CMD_START_RECORD:
				if (mState == STATE_WORKING && !mRecording) {
					mRecording = true;
					emit(new AIUIEvent(EVENT_START_RECORD, 0, 0, "", new Bundle()));
				}
				break;
			case CMD_STOP_RECORD:
				if (mRecording) {
					mRecording = false;
					emit(new AIUIEvent(EVENT_STOP_RECORD, 0, 0, "", new Bundle()));
				}
				break;
			case CMD_SYNC: {
				Bundle data = new Bundle();
				data.putInt("sync_dtype", msg.arg1);
				emit(new AIUIEvent(EVENT_CMD_RETURN, CMD_SYNC, ERROR_NO_SERVICE, "", data));
				break;
			}
			default:
				break;
		}
	}

	private void post(final AIUIEvent event) {
		sMain.post(new Runnable() {
			@Override
			public void run() {
				emit(event);
			}
		});
	}

	private void emit(AIUIEvent event) {
		if (!mDestroyed && mListener != null) {
			mListener.onEvent(event);
		}
	}

	public void destroy() {
		mDestroyed = true;
		mRecording = false;
		sMain.removeCallbacks(mSleep);
		synchronized (AIUIAgent.class) {
			if (sCurrent == this) {
				sCurrent = null;
			}
		}
	}

	/**
	 * Gives the recording agent one understanding result: nlpJson is the semantic result (an
	 * object with "intent"). It reaches the listener as a result event whose info names an "nlp"
	 * content and whose data holds the JSON bytes under that content's cnt_id. Returns false when
	 * no agent is recording.
	 */
	public static boolean deliverNlpResult(String nlpJson) {
		final AIUIAgent agent;
		synchronized (AIUIAgent.class) {
			agent = sCurrent;
		}
		if (agent == null || !agent.mRecording || nlpJson == null) {
			return false;
		}
		String cntId = "0";
		String info;
		try {
			JSONObject params = new JSONObject().put("sub", "nlp");
			JSONObject content = new JSONObject().put("cnt_id", cntId).put("dte", "utf8").put("dtf", "json");
			JSONObject item = new JSONObject().put("params", params).put("content", new JSONArray().put(content));
			info = new JSONObject().put("data", new JSONArray().put(item)).toString();
		} catch (Exception e) {
			return false;
		}
		Bundle data = new Bundle();
		data.putByteArray(cntId, nlpJson.getBytes(StandardCharsets.UTF_8));
		final AIUIEvent result = new AIUIEvent(EVENT_RESULT, 0, 0, info, data);
		sMain.post(new Runnable() {
			@Override
			public void run() {
				agent.interacted();
				agent.emit(result);
			}
		});
		return true;
	}
}
