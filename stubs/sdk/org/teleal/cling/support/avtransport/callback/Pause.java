// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.Pause): the AVTransport Pause action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {
	public Pause(Service service) {
		super(new ActionInvocation(service.getAction("Pause")));
		getActionInvocation().setInput("InstanceID", 0L);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
