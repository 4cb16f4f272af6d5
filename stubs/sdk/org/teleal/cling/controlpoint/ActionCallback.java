// Stand-in for Cling 1.x (org.teleal.cling.controlpoint.ActionCallback): one UPnP action to run, and what it reports back.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
	static final String NO_NETWORK = "no UPnP network here: the action was not sent";

	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	public ActionInvocation getActionInvocation() {
		return actionInvocation;
	}

	/** Runs the action: nothing can be sent, so it fails. */
	@Override
	public void run() {
		failure(actionInvocation, null, NO_NETWORK);
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
