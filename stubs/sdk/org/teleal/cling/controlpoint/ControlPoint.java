// Stand-in for Cling 1.x (org.teleal.cling.controlpoint.ControlPoint): runs UPnP actions and subscriptions; here there is no UPnP network, so each one fails.
package org.teleal.cling.controlpoint;

/** Each callback runs on its own thread, as on Cling's executor, and reports failure. */
public class ControlPoint {
	public void execute(ActionCallback callback) {
		new Thread(callback, "upnp-action").start();
	}

	public void execute(SubscriptionCallback callback) {
		new Thread(callback, "upnp-subscription").start();
	}

	/** Asks every device on the network to announce itself; here there is no network, so none answers. */
	public void search() {
	}
}
