// Stand-in for Cling 1.x support (org.teleal.cling.support.renderingcontrol.callback.SetMute): the RenderingControl SetMute action.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {
	public SetMute(Service service, boolean desiredMute) {
		super(new ActionInvocation(service.getAction("SetMute")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
		getActionInvocation().setInput("DesiredMute", desiredMute);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
