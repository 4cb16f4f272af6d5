// Stand-in for Cling 1.x support (org.teleal.cling.support.renderingcontrol.callback.SetVolume): the RenderingControl SetVolume action.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {
	public SetVolume(Service service, long newVolume) {
		super(new ActionInvocation(service.getAction("SetVolume")));
		getActionInvocation().setInput("InstanceID", 0L);
		getActionInvocation().setInput("Channel", "Master");
		getActionInvocation().setInput("DesiredVolume", newVolume);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
