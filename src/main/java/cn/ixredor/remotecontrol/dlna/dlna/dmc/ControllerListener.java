/*
 * Listener for ActionController results; every callback is empty by default, so subclasses
 * override only what they need.
 */
package cn.ixredor.remotecontrol.dlna.dlna.dmc;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * 事件监听类
 * 
 */
public abstract class ControllerListener
{
    public void onSuccess(ActionInvocation invocation)
    {

    }

    public void onFailare(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
    {

    }

    /**
     * The type of result depends on the action: Boolean for getMute, Integer for getVolume,
     * TransportInfo, MediaInfo, or the converted position from getProgress.
     */
    public void onReceived(ActionInvocation invocation, Object result)
    {

    }

    public void onExecuted()
    {

    }
}
