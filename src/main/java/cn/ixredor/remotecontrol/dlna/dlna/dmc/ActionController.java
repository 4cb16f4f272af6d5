/*
 * Sends UPnP AVTransport and RenderingControl actions to a renderer device through the shared
 * control point of PlayMusicActivity.upnpService and reports each outcome to a ControllerListener.
 * Each action method first looks up the service it needs on the device; if the device lacks it,
 * the method returns without sending anything or calling the listener. Results arrive
 * asynchronously through anonymous ActionCallback subclasses that log, forward to the listener,
 * and then call the superclass handler. Progress polling keeps its state in progressTimer and
 * requestProgress. execProgress starts a 600 ms timer, setProgress pauses or resumes its requests,
 * and cancelTimer stops it. initSubscriptCallback and endSubscriptCallback pair up around the
 * stored event subscription in the same way.
 */
package cn.ixredor.remotecontrol.dlna.dlna.dmc;

import android.os.Handler;
import android.util.Log;

import cn.ixredor.remotecontrol.PlayMusicActivity;
import cn.ixredor.remotecontrol.dlna.dlna.device.AVTransportSubcriptCallBack;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.avtransport.callback.GetMediaInfo;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.renderingcontrol.callback.GetMute;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetMute;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Action 控制类
 * 
 */
public class ActionController
{

    /**
     * Non-null only while polling is scheduled. startTimer creates it once, and cancelTimer
     * cancels it and sets it back to null, so a later execProgress can start a fresh timer.
     */
    private Timer progressTimer;

    /**
     * Subscription started by initSubscriptCallback and kept so that endSubscriptCallback can end
     * it; null when none is active.
     */
    private AVTransportSubcriptCallBack mAVTransportSubscriptionCallback;
    
    /**
     * Read on every timer tick: while it is false the timer keeps running but sends no
     * GetPositionInfo request. It starts as true, so requests go out from the first tick.
     */
    private boolean requestProgress = true;

    /**
     * Service type for the transport actions: set URI, play, stop, pause, seek, and the media,
     * transport and position queries.
     */
    private static final UDAServiceType AV_TRANSPORT_TYPE = new UDAServiceType("AVTransport");

    /**
     * Service type used only for the mute and volume actions.
     */
    private static final UDAServiceType RENDERING_CONTROL_TYPE = new UDAServiceType("RenderingControl");

    /**
     * 播放文件
     * 
     * @param device
     * @param path
     * @param callback
     */
    public void play(Device device, String path, final ControllerListener callback)
    {
        // When the device has no AVTransport service, nothing is sent and the callback is never
        // called.
        Service service = device.findService(AV_TRANSPORT_TYPE);
        Log.w("Dlna", "path = " + path);
        if (service != null)
        {
            final Service finalService = service;
            // The last path segment becomes the track title in the DIDL metadata; for example,
            // "music/a.mp3" gives the title "a.mp3", and a path with no slash is used whole.
            String[] strs = path.split("/");

            DIDLParser didlParse = new DIDLParser();
            DIDLContent didl = new DIDLContent();
            MusicTrack musictrack = new MusicTrack("0", "0", strs[strs.length - 1], "", "", "");
            didl.addItem(musictrack);

            // Stays empty if generating the DIDL-Lite XML throws, in which case the URI is still
            // sent, with empty metadata.
            String metaData = "";
            try
            {
                metaData = didlParse.generate(didl);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            // Two-step chain: Play is sent only after the renderer accepts the new URI, so the
            // listener's onSuccess means both steps succeeded.
            SetAVTransportURI uriCallback = new SetAVTransportURI(service, path, metaData)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "--- SetAVTransportURI failure() paramString = " + defaultMsg);

                    if (callback != null)
                    {
                        // The message gets the prefix "SetAVTransportURI " so the caller can tell
                        // this failure apart from a failure in the Play step.
                        callback.onFailare(invocation, operation,
                                "SetAVTransportURI " + defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    super.success(invocation);

                    // Play at speed "1" on the same service, captured in finalService so the inner
                    // callback can reach it.
                    Play playCallback = new Play(finalService, "1")
                    {
                        @Override
                        public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg)
                        {
                            Log.w("Dlna", "--- Play failure() paramString = " + defaultMsg);
                            if (callback != null)
                            {
                                // Failures in the Play step carry the prefix "failure " instead.
                                callback.onFailare(invocation, operation, "failure " + defaultMsg);
                            }
                        }

                        @Override
                        public void success(ActionInvocation invocation)
                        {
                            Log.i("Dlna", "--- Play success()");
                            if (callback != null)
                            {
                                callback.onSuccess(invocation);
                            }
                            super.success(invocation);
                        }
                    };
                    // Submitted from inside the URI callback, so it runs on the control point's
                    // thread after the first response has arrived.
                    execute(playCallback);
                }
            };
            execute(uriCallback);
        }

    }

    /**
     * 停止播放
     * 
     * @param device
     * @param callback
     */
    public void stop(Device device, final ControllerListener callback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // Stop is built on the service found above; the listener hears of success before the
            // superclass handler runs, the same order every callback in this class uses.
            Stop stop = new Stop(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "stop() ActionCallback failure() paramString = " + defaultMsg);

                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "stop() ActionCallback success()");
                    
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };
            execute(stop);
        }
    }

    /**
     * 暂停播放
     * 
     * @param device
     * @param callback
     */
    public void pause(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // Pause has the same shape as stop; a device without AVTransport gets no request and
            // no callback.
            Pause pause = new Pause(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "pause() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "pause() ActionCallback success()");

                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };
            execute(pause);
        }
    }

    /**
     * 继续播放
     * 
     * @param device
     * @param callback
     */
    public void resume(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // Play is built without a speed argument, unlike play() and goon(), which pass "1"; it
            // starts whatever URI the renderer already holds.
            Play play = new Play(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "Play() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "Play() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };
            execute(play);
        }
    }

    /**
     * 定位时间
     * 
     * @param device
     * @param millisecond
     * @param callback
     */
    public void seek(DmrDevice device, long millisecond, final ControllerListener callback)
    {
        // Unlike most methods here, a null device returns quietly instead of throwing at the
        // findService call.
        if (device == null)
        {
            return;
        }

        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // Utils.parseMillisecond(long) turns the offset into the target string that the Seek
            // action sends, and the log shows the result.
            String dateTime = Utils.parseMillisecond(millisecond);
            Log.i("Dlna", "seek dateTime = " + dateTime);
            Seek seek = new Seek(service, dateTime)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "Seek() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "Seek() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };

            execute(seek);
        }
    }

    /**
     * Resumes from a paused position by sending Seek to pausePosition and then Play. Both are
     * submitted at once without waiting for each other, so goonCallback is called once per action
     * (twice when both succeed) and in either order.
     */
    public boolean goon(DmrDevice device, String pausePosition, final ControllerListener goonCallback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // If the service declares no Seek action, neither Seek nor Play is sent and
            // goonCallback is never called.
            Action<?> seekAction = service.getAction("Seek");
            if (seekAction != null)
            {
                // The Seek invocation is built by hand with instance 0 and unit ABS_TIME.
                // pausePosition is passed through unchanged as the target, so it must already be
                // in the renderer's time format.
                ActionInvocation<Service> seekInvocation = new ActionInvocation(seekAction);
                seekInvocation.setInput("InstanceID", "0");
                seekInvocation.setInput("Unit", "ABS_TIME");
                seekInvocation.setInput("Target", pausePosition);

                ActionCallback seekCallback = new ActionCallback(seekInvocation)
                {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg)
                    {
                        if (goonCallback != null)
                        {
                            goonCallback.onFailare(invocation, operation, defaultMsg);
                        }
                    }

                    @Override
                    public void success(ActionInvocation invocation)
                    {
                        if (goonCallback != null)
                        {
                            goonCallback.onSuccess(invocation);
                        }
                    }
                };
                execute(seekCallback);

                // Play at speed "1" is submitted right after Seek, not from Seek's success
                // handler.
                ActionCallback playCallback = new Play(service, "1")
                {

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                            String defaultMsg)
                    {
                        defaultMsg.getBytes();
                        if (goonCallback != null)
                        {
                            goonCallback.onFailare(invocation, operation, defaultMsg);
                        }
                    }

                    @Override
                    public void success(ActionInvocation invocation)
                    {
                        if (goonCallback != null)
                        {
                            goonCallback.onSuccess(invocation);
                        }
                        super.success(invocation);
                        invocation.getAction();
                    }
                };
                execute(playCallback);
            }
        }
        return false;
    }

    /**
     * 设置是否静音
     * 
     * @param device
     * @param desiredMute
     * @param callback
     */
    public void setMute(DmrDevice device, boolean desiredMute, final ControllerListener callback)
    {
        // Mute and volume use the RenderingControl service; a device without it gets no request
        // and no callback.
        final Service service = device.findService(RENDERING_CONTROL_TYPE);
        if (service != null)
        {
            SetMute setMute = new SetMute(service, desiredMute)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "SetMute() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        // setMute is the only method that calls onExecuted, and it does so on both
                        // outcomes, always before onSuccess or onFailare.
                        callback.onExecuted();
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "SetMute() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onExecuted();
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };
            execute(setMute);
        }
    }

    /**
     * 获取是否静音
     * 
     * @param device
     * @param callback
     */
    public void getMute(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(RENDERING_CONTROL_TYPE);
        if (service != null)
        {
            GetMute getMute = new GetMute(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "GetMute() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "GetMute() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }

                // The parsed mute state reaches the listener as a Boolean through the Object
                // parameter of onReceived.
                @Override
                public void received(ActionInvocation invocation, boolean isMute)
                {
                    Log.i("Dlna", "GetMute() ActionCallback received()  isMute = " + isMute);
                    if (callback != null)
                    {
                        callback.onReceived(invocation, isMute);
                    }
                }
            };
            execute(getMute);
        }
    }

    // 设置音量
    public void setVolume(DmrDevice device, long volume, final ControllerListener callback)
    {
        final Service service = device.findService(RENDERING_CONTROL_TYPE);
        if (service != null)
        {
            // volume goes straight to SetVolume with no range check here.
            SetVolume setVolume = new SetVolume(service, volume)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "SetVolume() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "SetVolume() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }
            };
            execute(setVolume);
        }
    }

    // 获取音量
    public void getVolume(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(RENDERING_CONTROL_TYPE);
        if (service != null)
        {
            GetVolume getVolume = new GetVolume(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "GetVolume() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "GetVolume() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }

                // The volume arrives as an int and reaches onReceived boxed as an Integer.
                @Override
                public void received(ActionInvocation invocation, int volume)
                {
                    Log.i("Dlna", "GetVolume() ActionCallback received()  volume = " + volume);
                    if (callback != null)
                    {
                        callback.onReceived(invocation, volume);
                    }
                }
            };
            execute(getVolume);
        }
    }

    /**
     * 获取播放状态
     * 
     * @param device
     * @param callback
     */
    public void getTransportStatus(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // Uses this package's GetTransportInfo, whose success method parses the outputs and
            // then calls received. Because this override calls onSuccess before super.success, the
            // listener sees onSuccess first and onReceived after it.
            ActionCallback actionCallback = new GetTransportInfo(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "GetTransportInfo() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "GetTransportInfo() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }
                    super.success(invocation);
                }

                @Override
                public void received(ActionInvocation invocation, TransportInfo info)
                {
                    Log.i("Dlna", "GetTransportInfo() ActionCallback received()  speed = " + info.getCurrentSpeed()
                            + "  transportState = " + info.getCurrentTransportState().getValue()
                            + "  transportStatus = " + info.getCurrentTransportStatus().getValue());
                    if (callback != null)
                    {
                        callback.onReceived(invocation, info);
                    }
                }
            };
            execute(actionCallback);
        }
    }

    /**
     * 获取媒体文件信息
     * 
     * @param device
     * @param callback
     */
    public void getMediaInfo(DmrDevice device, final ControllerListener callback)
    {
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            GetMediaInfo getMediaInfo = new GetMediaInfo(service)
            {

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg)
                {
                    Log.w("Dlna", "getMediaInfo() ActionCallback failure() paramString = " + defaultMsg);
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                // As in getTransportStatus, the listener's onSuccess runs before super.success,
                // which passes the parsed MediaInfo on to received.
                @Override
                public void success(ActionInvocation invocation)
                {
                    Log.i("Dlna", "getMediaInfo() ActionCallback success()");
                    if (callback != null)
                    {
                        callback.onSuccess(invocation);
                    }

                    super.success(invocation);
                }

                @Override
                public void received(ActionInvocation invocation, MediaInfo info)
                {
                    Log.i("Dlna", "getMediaInfo() ActionCallback received()  getCurrentURI = " + info.getCurrentURI()
                            + "  getCurrentURIMetaData = " + info.getCurrentURIMetaData() + "  getNextURI = "
                            + info.getNextURI() + "  getNextURIMetaData = " + info.getNextURIMetaData()
                            + "  getWriteStatus = " + info.getWriteStatus().toString() + "  getMediaDuration = "
                            + info.getMediaDuration());

                    if (callback != null)
                    {
                        callback.onReceived(invocation, info);
                    }
                }
            };
            execute(getMediaInfo);
        }
    }

    /**
     * 获取播放的位置
     * 
     * @param device
     * @param callback
     */
    public void execProgress(Device<?, ?, ?> device, ProgressListener callback)
    {
        // Polls with one MusicProgress instance that is re-executed on every tick. If a timer is
        // already running, this call changes nothing, even for a different device or listener.
        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            ActionCallback actionCallback = new MusicProgress(service, callback);
            startTimer(actionCallback);
        }
    }

    /**
     * get progress from the server once
     * 
     * @param device
     * @param callback
     */
    public void getProgress(Device<?, ?, ?> device, final ControllerListener callback)
    {
        if (device == null)
        {
            return;
        }

        final Service service = device.findService(AV_TRANSPORT_TYPE);
        if (service != null)
        {
            // success is not overridden, so the listener never gets onSuccess here; results come
            // only through onReceived or onFailare.
            ActionCallback actionCallback = new GetPositionInfo(service)
            {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
                {
                    if (callback != null)
                    {
                        callback.onFailare(invocation, operation, defaultMsg);
                    }
                }

                @Override
                public void received(ActionInvocation invocation, PositionInfo positionInfo)
                {
                    if (callback != null)
                    {
                        // A reply without a relative time is dropped silently. Otherwise
                        // onReceived gets the value Utils.parseMillisecond(String) derives from
                        // it, the same conversion MusicProgress uses for progress.
                        if (positionInfo.getRelTime() != null)
                        {
                            callback.onReceived(invocation,
                                    Utils.parseMillisecond(positionInfo.getRelTime().toString()));
                        }
                    }
                }
            };
            execute(actionCallback);
        }
    }

    /**
     * 订阅实时监听事件
     * 
     * @param handler
     */
    public void initSubscriptCallback(Device<?, ?, ?> device, Handler handler)
    {
        Service service = device.findService(AV_TRANSPORT_TYPE);
        // A second call replaces the stored reference, so endSubscriptCallback ends only the most
        // recent subscription.
        if (service != null)
        {
            // Requires PlayMusicActivity.upnpService to be initialized. The handler is handed to
            // the subscription callback.
            mAVTransportSubscriptionCallback = new AVTransportSubcriptCallBack(service, handler);
            PlayMusicActivity.upnpService.getControlPoint().execute(mAVTransportSubscriptionCallback);
        }
    }

    /**
     * 取消订阅
     */
    public void endSubscriptCallback()
    {
        Log.i("Dlna", "ActionController endSubscriptCallback()...");
        if (mAVTransportSubscriptionCallback != null)
        {
            // The subscription is ended and the field cleared, so a repeated call does nothing.
            mAVTransportSubscriptionCallback.end();
            mAVTransportSubscriptionCallback = null;
        }
    }

    private void startTimer(final ActionCallback actionCallback)
    {
        // Only the first call creates a timer; later calls keep the existing schedule and its
        // callback.
        if (progressTimer == null)
        {
            Log.i("Dlna", "ActionController startTimer() true...");
            progressTimer = new Timer();
            // The first run is immediate (delay 0), then one every 600 ms on the Timer's own
            // thread, each tick submitting the same callback object.
            progressTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    if(requestProgress)
                    {
                        execute(actionCallback);
                    }
                }
            }, 0, 600);
        }
    }

    public void cancelTimer()
    {
        if (progressTimer != null)
        {
            Log.i("Dlna", "ActionController cancelTimer() true...");
            // Cancelled and cleared so execProgress can create a new timer; setProgress(false) is
            // the way to pause without discarding it.
            progressTimer.cancel();
            progressTimer = null;
        }

    }
    
    /**
     * Pauses (false) or resumes (true) the requests of a running progress timer without cancelling
     * it.
     */
    public void setProgress(boolean requestProgress)
    {
        this.requestProgress = requestProgress;
    }

    /**
     * All actions go through the shared control point of PlayMusicActivity.upnpService, which
     * must be set before any call. Results arrive on the control point's threads, not the
     * caller's.
     */
    private void execute(ActionCallback action)
    {
        PlayMusicActivity.upnpService.getControlPoint().execute(action);
    }

    /**
     * 返回播放进度的监听
     * 
     */
    public static abstract class ProgressListener
    {
        /**
         * MusicProgress passes the TrackDuration and RelTime values, each converted by
         * Utils.parseMillisecond(String).
         */
        public abstract void onProgress(long total, long current);

        /**
         * Empty by default; MusicProgress calls it when the action fails or when its reply cannot
         * be converted.
         */
        public void onFailure()
        {
        }

    }

}
