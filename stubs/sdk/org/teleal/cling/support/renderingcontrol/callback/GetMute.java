// Stand-in for Cling 1.x support (org.teleal.cling.support.renderingcontrol.callback.GetMute): the RenderingControl GetMute action; received gets the answer.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.action.ActionArgumentValue;

public abstract class GetMute extends ActionCallback {
	public GetMute(Service service) {
		super(new ActionInvocation(service.getAction("GetMute")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
	}

	public abstract void received(ActionInvocation invocation, boolean currentMute);

	@Override
	public void success(ActionInvocation invocation) {
		ActionArgumentValue v = (ActionArgumentValue) invocation.getOutputMap().get("CurrentMute");
		String s = v == null || v.getValue() == null ? "" : v.getValue().toString();
		received(invocation, "1".equals(s) || "true".equalsIgnoreCase(s));
	}
}
