/*
 * Builds a GetTransportInfo action for AVTransport instance 0. When the reply arrives, it turns
 * the three output values into a TransportInfo and hands it to the subclass's received method.
 * Failures are only logged unless a subclass overrides failure, as ActionController does to reach
 * its listener.
 */
package cn.ixredor.remotecontrol.dlna.dlna.dmc;

import android.util.Log;

import java.util.Map;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.model.TransportStatus;

/**
 * 获取播放信息的Action
 */
public abstract class GetTransportInfo extends ActionCallback
{
    public GetTransportInfo(Service service)
    {
        // Always uses instance 0; the private constructor does the rest of the setup.
        this(new UnsignedIntegerFourBytes(0), service);
    }

    private GetTransportInfo(UnsignedIntegerFourBytes instanceId, Service serviceName)
    {
        // 创建一个GetTransportInfo Action
        super(new ActionInvocation(serviceName.getAction("GetTransportInfo")));
        // The input is set after super(...) because the invocation only exists once the parent
        // constructor has stored it.
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
    {
        Log.w("dlna", "GetTransportInfo failure errorMsg = " + defaultMsg);
    }

    @Override
    public void success(ActionInvocation invocation)
    {
        // Assumes the reply contains CurrentTransportState, CurrentTransportStatus and
        // CurrentSpeed as strings. valueOrCustomOf keeps an unrecognised state or status string as
        // a custom value instead of rejecting it.
        Log.v("dlna", "GetTransportInfo success");
        // 得到GetTransportInfo类型Action的out参数
        Map<String, ActionArgumentValue> Info = invocation.getOutputMap();
        // 1播放状态
        TransportState transportState = TransportState.valueOrCustomOf(
                                                (String) Info.get("CurrentTransportState").getValue());
        // 2播放错误信息
        TransportStatus transportStatus = TransportStatus.valueOrCustomOf(
                                                (String) Info.get("CurrentTransportStatus").getValue());
        // 3播放速度
        String speed = (String) Info.get("CurrentSpeed").getValue();
        TransportInfo tranportInfo = new TransportInfo(transportState, transportStatus, speed);
        // received runs on the same thread, after any subclass code that ran before the call to
        // super.success.
        received(invocation, tranportInfo);
    }

    /**
     * Subclasses get the parsed result here; ActionController forwards it to its listener.
     */
    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
