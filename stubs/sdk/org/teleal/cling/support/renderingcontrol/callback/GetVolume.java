// Stand-in for Cling 1.x support (org.teleal.cling.support.renderingcontrol.callback.GetVolume): the RenderingControl GetVolume action; received gets the answer.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.action.ActionArgumentValue;

public abstract class GetVolume extends ActionCallback {
	public GetVolume(Service service) {
		super(new ActionInvocation(service.getAction("GetVolume")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
	}

	public abstract void received(ActionInvocation invocation, int currentVolume);

	@Override
	public void success(ActionInvocation invocation) {
		ActionArgumentValue v = (ActionArgumentValue) invocation.getOutputMap().get("CurrentVolume");
		int volume = 0;
		try {
			volume = v == null || v.getValue() == null ? 0 : Integer.parseInt(v.getValue().toString().trim());
		} catch (NumberFormatException ignored) {
		}
		received(invocation, volume);
	}
}
