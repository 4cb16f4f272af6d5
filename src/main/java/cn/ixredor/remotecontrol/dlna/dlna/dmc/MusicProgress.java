/*
 * Asks a renderer for its playback position with a GetPositionInfo action on AVTransport instance
 * 0 and reports the track length and elapsed time to an ActionController.ProgressListener.
 * ActionController submits one instance on every timer tick, so each reply produces its own
 * onProgress call. Both a failed action and a reply that cannot be converted end in onFailure.
 */
package cn.ixredor.remotecontrol.dlna.dlna.dmc;

import android.util.Log;

import cn.ixredor.remotecontrol.dlna.util.Utils;

import java.util.Map;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * 获取歌曲播放进度的Action
 */
public class MusicProgress extends ActionCallback
{
    /**
     * May be null, in which case replies and failures are only logged.
     */
    private ActionController.ProgressListener callback;

    public MusicProgress(Service service, ActionController.ProgressListener callback)
    {
        this(new UnsignedIntegerFourBytes(0), service);
        // Assigned after the private constructor has built the invocation; nothing reads it until
        // a reply arrives.
        this.callback = callback;
    }

    private MusicProgress(UnsignedIntegerFourBytes instanceId, Service service)
    {
        // 创建一个GetPositionInfo的Action
        super(new ActionInvocation(service.getAction("GetPositionInfo")));
        // Instance 0 is the only instance this action ever queries.
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
    {
        Log.w("dlna", "MusicProgress failure errorMsg = " + defaultMsg);
        if (callback != null)
        {
            callback.onFailure();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(ActionInvocation invocation)
    {
        Log.v("dlna", "MusicProgress success");

        // 获得GetPositionInfo Action的out参数
        Map<String, ActionArgumentValue> map = invocation.getOutputMap();
        try
        {
            if (callback != null)
            {
                // Both values go through Utils.parseMillisecond(String). A missing output or a
                // conversion error throws, and the catch below turns that into onFailure.
                long total = Utils.parseMillisecond(map.get("TrackDuration").getValue().toString());
                long current = Utils.parseMillisecond(map.get("RelTime").getValue().toString());
                callback.onProgress(total, current);
            }
        }
        catch (Exception e)
        {
            Log.e("dlna", "MusicProgress Exception", e);
            if (callback != null)
            {
                callback.onFailure();
            }
        }
    }

}
