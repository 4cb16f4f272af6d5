// Stand-in for Cling 1.x (org.teleal.cling.controlpoint.SubscriptionCallback): a GENA event subscription on a service, and what it reports back.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class SubscriptionCallback implements Runnable {
	protected final Service service;
	private boolean ended;

	protected SubscriptionCallback(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}

	/** Subscribes: nothing can be sent, so it fails. */
	@Override
	public void run() {
		if (!ended) {
			failed(null, null, null, createDefaultFailureMessage(null, null));
		}
	}

	/** Ends the subscription (none is held here). */
	public synchronized void end() {
		ended = true;
	}

	protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

	protected abstract void established(GENASubscription subscription);

	protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

	protected abstract void eventReceived(GENASubscription subscription);

	protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);

	protected String createDefaultFailureMessage(UpnpResponse responseStatus, Exception exception) {
		String message = "Subscription failed: ";
		if (responseStatus != null) {
			message += " HTTP response was: " + responseStatus.getResponseDetails();
		} else if (exception != null) {
			message += " Exception occured: " + exception;
		} else {
			message += " No response received (" + ActionCallback.NO_NETWORK + ")";
		}
		return message;
	}
}
