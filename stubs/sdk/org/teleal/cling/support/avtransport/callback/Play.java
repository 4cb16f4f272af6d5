// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.Play): the AVTransport Play action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {
	public Play(Service service) {
		this(service, "1");
	}

	public Play(Service service, String speed) {
		super(new ActionInvocation(service.getAction("Play")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Speed", speed);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
