/*
 * GENA subscription callback for an AVTransport service that turns evented LastChange values into
 * Handler messages. Cling calls failed, established, ended and eventsMissed, which only log.
 * eventReceived parses LastChange, reads instance 0's AVTransportURI and TransportState, and sends
 * at most one EVENT_* constant from IConstants per event. With a null handler, events are only
 * logged.
 */
package cn.ixredor.remotecontrol.dlna.dlna.device;

import android.os.Handler;
import android.util.Log;

import cn.ixredor.remotecontrol.dlna.util.IConstants;

import java.util.Map;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.state.StateVariableValue;
import org.teleal.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.teleal.cling.support.avtransport.lastchange.AVTransportVariable;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.model.TransportState;

public class AVTransportSubcriptCallBack extends SubscriptionCallback implements IConstants {
	private static final String TAG = "Dlna";

	/**
	 * Receives empty messages whose what field is one of the EVENT_* constants; it may be null.
	 */
	private Handler mHandler;

	public AVTransportSubcriptCallBack(Service service, Handler handler) {
		super(service);
		mHandler = handler;
		Log.i(TAG, "AVTransportSubscriptionCallback Construrtor...");
	}

	@Override
	protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
		Log.e(TAG, "AVTransportSubscriptionCallback failed. Message = "+createDefaultFailureMessage(responseStatus, exception));
	}

	@Override
	protected void established(GENASubscription subscription) {
		Log.i(TAG, "AVTransportSubscriptionCallback established subscription.getSubscriptionId() = "+subscription.getSubscriptionId());
	}

	@Override
	protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
		Log.i(TAG, "AVTransportSubscriptionCallback ended.");
	}

	@Override
	protected void eventReceived(GENASubscription subscription) {
		Log.i(TAG, "AVTransportSubscriptionCallback eventReceived values = "+subscription.getCurrentSequence().getValue());
		Map<String, StateVariableValue> values = subscription.getCurrentValues();

		printMap(values);
		// Only events carrying a LastChange value are turned into messages.
		if (mHandler != null && values != null && values.containsKey("LastChange")) {
			String lastChangeValue = values.get("LastChange").toString();
			LastChange lastChange;
			try {
				// A LastChange value that fails to parse is logged and the event is dropped
				// without sending anything.
				lastChange = new LastChange(new AVTransportLastChangeParser(), lastChangeValue);
			} catch (Exception e) {
				Log.w(TAG, "", e);
				return;
			}
			// Only instance ID 0 is read. The URI is null when this event did not include it.
			AVTransportVariable.AVTransportURI aVTransportURI = lastChange.getEventedValue(0, AVTransportVariable.AVTransportURI.class);
			String CurrentURI = null;
			if (aVTransportURI != null) {
				CurrentURI = aVTransportURI.toString();
			}
			AVTransportVariable.TransportState transportState = lastChange.getEventedValue(0, AVTransportVariable.TransportState.class);
			Log.w(TAG, "eventReceived aVTransportURI = " + (aVTransportURI == null ? "null" : aVTransportURI.toString()));
			Log.w(TAG, "eventReceived transportState = " + (transportState == null ? "null" : transportState.toString()));
			if (transportState != null) {
				// STOPPED with no URI in the same event is reported as EVENT_ERR. STOPPED with a
				// URI reaches the branch below and sends EVENT_STOPPED.
				if (CurrentURI == null && "STOPPED".equalsIgnoreCase(transportState.toString())) {
					mHandler.sendEmptyMessage(EVENT_ERR);
				} else {
					TransportState ts = transportState.getValue();
					// For example, PLAYING sends EVENT_PLAYING and PAUSED_PLAYBACK sends
					// EVENT_PAUSED_PLAYBACK. Any state not matched below sends nothing.
					if(ts == TransportState.PLAYING) {
						Log.i(TAG, "EVENT_PLAYING 33");
						mHandler.sendEmptyMessage(EVENT_PLAYING);
					}else if(ts == TransportState.PAUSED_PLAYBACK) {
						Log.i(TAG, "EVENT_PAUSED_PLAYBACK 34");
						mHandler.sendEmptyMessage(EVENT_PAUSED_PLAYBACK);
					}else if(CurrentURI != null && ts == TransportState.STOPPED) {
						Log.i(TAG, "EVENT_STOPPED 35");
						mHandler.sendEmptyMessage(EVENT_STOPPED);
					}else if(ts == TransportState.TRANSITIONING) {
						Log.i(TAG, "EVENT_TRANSITIONING 36");
						mHandler.sendEmptyMessage(EVENT_TRANSITIONING);
					}else if(ts == TransportState.NO_MEDIA_PRESENT) {
						Log.i(TAG, "EVENT_NO_MEDIA_PRESENT 37");
						mHandler.sendEmptyMessage(EVENT_NO_MEDIA_PRESENT);
					}else if(ts == TransportState.CUSTOM) {
						Log.i(TAG, "EVENT_PLAYING 33");
						mHandler.sendEmptyMessage(EVENT_CUSTOM);
					}
				}
			}
		}
	}

	/**
	 * Builds a single log line of "key = value;" pairs using each entry's getValue().
	 */
	private void printMap(Map<String, StateVariableValue> values) {
		StringBuilder sb = new StringBuilder();
		for(String key : values.keySet()) {
			sb.append(key).append(" = ").append(values.get(key).getValue()).append("; \r\n");
		}
		Log.i(TAG, "AVTP size = "+values.keySet().size()+"         values = "+sb.toString());
	}

	@Override
	protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
		Log.i(TAG, "AVTransportSubscriptionCallback eventsMissed numberOfMissedEvents = "+numberOfMissedEvents);
	}
}
