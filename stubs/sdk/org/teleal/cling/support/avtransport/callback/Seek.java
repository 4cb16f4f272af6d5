// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.Seek): the AVTransport Seek action (to a time).
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {
	/** relativeTimeTarget: "H:MM:SS" */
	public Seek(Service service, String relativeTimeTarget) {
		super(new ActionInvocation(service.getAction("Seek")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Unit", "REL_TIME");
		getActionInvocation().setInput("Target", relativeTimeTarget);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
