// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.GetPositionInfo): the AVTransport GetPositionInfo action; received gets the answer.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.PositionInfo;

import java.util.Map;

public abstract class GetPositionInfo extends ActionCallback {
	public GetPositionInfo(Service service) {
		super(new ActionInvocation(service.getAction("GetPositionInfo")));
		getActionInvocation().setInput("InstanceID", 0L);
	}

	public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, new PositionInfo((Map) invocation.getOutputMap()));
	}
}
