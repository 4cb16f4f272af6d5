// Stand-in for Cling 1.x support (org.teleal.cling.support.avtransport.callback.GetMediaInfo): the AVTransport GetMediaInfo action; received gets the answer.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.MediaInfo;

import java.util.Map;

public abstract class GetMediaInfo extends ActionCallback {
	public GetMediaInfo(Service service) {
		super(new ActionInvocation(service.getAction("GetMediaInfo")));
		getActionInvocation().setInput("InstanceID", 0L);
	}

	public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, new MediaInfo((Map) invocation.getOutputMap()));
	}
}
