// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.SetAVTransportURI): the AVTransport SetAVTransportURI action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {
	public SetAVTransportURI(Service service, String uri, String metadata) {
		super(new ActionInvocation(service.getAction("SetAVTransportURI")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("CurrentURI", uri);
		getActionInvocation().setInput("CurrentURIMetaData", metadata);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
