// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.Stop): the AVTransport Stop action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {
	public Stop(Service service) {
		super(new ActionInvocation(service.getAction("Stop")));
		getActionInvocation().setInput("InstanceID", 0L);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
