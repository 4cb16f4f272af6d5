/*
 * Runs a libvlc-backed player inside an Android service: public calls on the caller's thread
 * become messages for a background HandlerThread, whose WorkHandler owns the VlcPlayer and
 * performs each operation one at a time in queue order. Player events go back out through
 * ChangeBroadcastFactory as local broadcasts, and each registered IAVChange listener gets them
 * through its own ChangeBroadcastReciever. The service registers its own ServiceHandler as one
 * such listener and uses the events as a heartbeat: after a play request, if no event arrives
 * within the VLC timeout, it broadcasts the error state. Static settings tune the timeouts and
 * whether each play rebuilds the worker thread, and a separate MediaPlayer can stream captured
 * audio out over RTP or RTSP.
 */
package cn.ixredor.remotecontrol.vlc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceView;

import cn.ixredor.remotecontrol.CameraActivity3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCInstance;

public class VlcPlayService extends Service implements IAVPlayer
{
    public static boolean isMultiVlcMode()
    {
        return _vlcMultiMode;
    }
    /**
     * Static, so the mode is shared by every instance; play() reads it on each call, so a change
     * takes effect at the next play.
     */
    public static void setVlcMultiMode(boolean multi)
    {
        Log.i(LOG_TAG, "setVlcMulti "+multi);
        _vlcMultiMode = multi;
    }
    public static int connectCheckTimeout()
    {
        return _connectCheckTimeout;
    }
    public static void setConnectCheckTimeout(int timeout)
    {
        Log.i(LOG_TAG, "setConnectCheckTimeout "+timeout);
        // Clamped to at least 300 ms, so setConnectCheckTimeout(100) stores 300; used as the probe
        // timeout in isInternetConnect.
        _connectCheckTimeout = Math.max(timeout, 300);
    }
    public static int vlcTimeout()
    {
        return _vlcTimeout;
    }
    public static void setVlcTimeout(int timeout)
    {
        Log.i(LOG_TAG, "setVlcTimeout "+timeout);
        // Floor of 3000 ms, so setVlcTimeout(1000) stores 3000. The watchdog in ServiceHandler
        // uses this both as its check interval and as the longest allowed silence between player
        // events.
        _vlcTimeout = Math.max(timeout, 3000);
    }
    public static int clearTimeout()
    {
        return _clearTimeout;
    }
    public static void setClearTimeout(int timeout)
    {
        Log.i(LOG_TAG, "setClearTimeout "+timeout);
        // Floor of 300 ms; it bounds how long onDestroy and a multi-mode play block their calling
        // thread while waiting for the worker thread to quit.
        _clearTimeout = Math.max(timeout, 300);
    }
    /**
     * Wraps the listener in its own receiver and registers that receiver for all ten player
     * actions. Listeners are matched by identity, so registering the same object twice is logged
     * and ignored, while a null listener is only logged.
     */
    public void registerBroadcastListener(IAVChange listener) {
        if (listener != null)
        {
            for (ChangeBroadcastReciever reciever : _changeBroadcastRecieverList)
            {
                if (reciever.changeListener() == listener)
                {
                    Log.e(LOG_TAG, "already register listener!!");
                    return;
                }
            }
            ChangeBroadcastReciever playBroadcastReceiver = new ChangeBroadcastReciever();
            playBroadcastReceiver.setChangeListener(listener);
            _changeBroadcastRecieverList.add(playBroadcastReceiver);

            // One receiver per listener covers every action; its onReceive dispatches on the
            // action string.
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_DURATION));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_PLAYSTATE));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_PLAYPOSITION));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_PLAYTIME));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_MUTE));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_VOLUME));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_EQ));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_URI));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_META));
            LocalBroadcastManager.getInstance(VlcPlayService.this).registerReceiver(playBroadcastReceiver,
                    new IntentFilter(BROADCAST_BUFFER));

        }
        else
        {
            Log.e(LOG_TAG, "listener is null!!");
        }
    }
    /**
     * Removes at most one receiver, the one whose listener is the same object; an unknown listener
     * leaves the list unchanged. Breaking right after remove stops the index loop before it walks
     * the shifted list.
     */
    public void unregisterBroadcastListener(IAVChange listener)
    {
        for (int i=0; i<_changeBroadcastRecieverList.size(); ++i)
        {
            ChangeBroadcastReciever reciever = _changeBroadcastRecieverList.get(i);
            if (reciever.changeListener() == listener)
            {
                LocalBroadcastManager.getInstance(VlcPlayService.this).unregisterReceiver(reciever);
                _changeBroadcastRecieverList.remove(i);
                break;
            }
        }
    }
    /**
     * Unregisters every receiver, the service's own watchdog listener included, so after onDestroy
     * calls this no callbacks reach ServiceHandler.
     */
    public void unregisterBroadcastListener()
    {
        for (ChangeBroadcastReciever reciever : _changeBroadcastRecieverList)
        {
            LocalBroadcastManager.getInstance(VlcPlayService.this).unregisterReceiver(reciever);
        }

        _changeBroadcastRecieverList.clear();
    }

    /**
     * Lets in-process clients get the service object directly after binding and call its public
     * methods.
     */
    public final class LocalBinder extends Binder {
        public VlcPlayService getService() {
            return VlcPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The factory must exist before MSG_INIT runs, because the worker installs it as the new
        // VlcPlayer's change listener.
        _broadCastFactory = new ChangeBroadcastFactory();
        // Created without a looper argument on the thread running onCreate, the main thread, so
        // the watchdog and its delayed checks run on the main looper rather than on the worker.
        _serviceHandler = new ServiceHandler();
        // Subscribes the watchdog to the same broadcasts other listeners get, so every player
        // event can reset its timer.
        registerBroadcastListener(_serviceHandler);

        HandlerThread workThread = new HandlerThread("VlcPlayServiceWork", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        _workLooper = workThread.getLooper();
        _workHandler = new WorkHandler(_workLooper);

        // The VlcPlayer is built on the worker thread; every later request is queued behind this
        // message, so it runs before any play or control.
        _workHandler.sendEmptyMessage(MSG_INIT);

        Log.i(LOG_TAG, "VlcPlayService onCreate");
    }

    @Override
    public void onDestroy() {
        // Listeners are dropped first, so events emitted during teardown reach no one.
        unregisterBroadcastListener();
        stopRecordVLC();

        _workHandler.sendEmptyMessage(MSG_UNINIT);
        try {
            // Blocks up to _clearTimeout ms for the worker to release the player and quit its
            // looper; an interrupt ends the wait early and teardown carries on.
            _workLooper.getThread().join(_clearTimeout);
        }
        catch (InterruptedException ignored)
        {
        }

        super.onDestroy();

        Log.i(LOG_TAG, "VlcPlayService onDestroy");
    }

    public void play(String uri)
    {
        play(uri, (List<String>)null);
    }

    @Override
    public void play(String uri, List<String> mediaOptions)
    {
        // Drops a play that has not started yet, so only the newest uri is played.
        _workHandler.removeMessages(MSG_PLAY);

        boolean uriError = false;
        if (uri == null || uri.isEmpty())
        {
            uriError = true;
            Log.e(LOG_TAG, "play mrl is null or empty!");
        }

        // A null or empty uri never reaches the worker: the watchdog is turned off, a stop is
        // queued and listeners are told of the error state directly.
        if (uriError)
        {
            _serviceHandler.removeMessages(MSG_VLC_CHECK);
            _serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_STOP);

            _workHandler.removeMessages(MSG_STOP);
            _workHandler.sendEmptyMessage(MSG_STOP);
            // 6 = error state
            _broadCastFactory.onPlayStateChange(6);
        }
        else
        {
            // Multi mode rebuilds the worker for each play: the old thread is asked to release its
            // VlcPlayer and quit, this thread waits up to _clearTimeout ms, then a fresh thread
            // and handler with a new VlcPlayer take its place. Requests still queued on the old
            // handler stay with it.
            if (_vlcMultiMode)
            {
                _workHandler.sendEmptyMessage(MSG_UNINIT);
                try {
                    _workLooper.getThread().join(_clearTimeout);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                HandlerThread workThread = new HandlerThread("VlcPlayServiceWork", Process.THREAD_PRIORITY_BACKGROUND);
                workThread.start();
                _workLooper = workThread.getLooper();
                _workHandler = new WorkHandler(_workLooper);
                _workHandler.sendEmptyMessage(MSG_INIT);
            }

            Message msg = _workHandler.obtainMessage(MSG_PLAY);
            // first element is the mrl, the rest are media options
            List<String> strParams = new ArrayList<>();
            strParams.add(uri);
            if (mediaOptions != null)
            {
                strParams.addAll(mediaOptions);
            }

            msg.obj = strParams.toArray(new String[strParams.size()]);
            _workHandler.sendMessage(msg);

            _serviceHandler.removeMessages(MSG_VLC_CHECK);
            // Starts the watchdog for this play; the pending check is removed first so only one
            // timer runs.
            _serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_START);
        }


    }

    @Override
    public void pause() {
        // Removing before sending coalesces repeated calls, so only one pause waits in the queue
        // at a time; the other setters below follow the same pattern.
        _workHandler.removeMessages(MSG_PAUSE);
        _workHandler.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    public void resume() {
        _workHandler.removeMessages(MSG_RESUME);
        _workHandler.sendEmptyMessage(MSG_RESUME);
    }

    @Override
    public void stop() {
        // Unlike the other controls, stop is queued without removing earlier stops, and the
        // watchdog is turned off right away.
        _workHandler.sendEmptyMessage(MSG_STOP);

        _serviceHandler.removeMessages(MSG_VLC_CHECK);
        _serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_STOP);
    }

    @Override
    public void setPlayTime(long msec) {
        _workHandler.removeMessages(MSG_SET_PLAY_TIME);
        Message msg = _workHandler.obtainMessage(MSG_SET_PLAY_TIME);
        // The time travels in the int arg1 field of the Message.
        msg.arg1 = (int)msec;
        _workHandler.sendMessage(msg);
    }

    @Override
    public void setPlayPosition(float positionPercent)
    {
        _workHandler.removeMessages(MSG_SET_PLAY_POSITION);
        Message msg = _workHandler.obtainMessage(MSG_SET_PLAY_POSITION);
        // The value is multiplied by 100, truncated into arg1 and divided by 100 again on the
        // worker, so anything past two decimals is dropped: 0.456 becomes 45 and is applied as
        // 0.45.
        msg.arg1 = (int)(positionPercent*100);
        _workHandler.sendMessage(msg);
    }

    @Override
    public void setVolume(int volume) {
        _workHandler.removeMessages(MSG_SET_VOLUME);
        Message msg = _workHandler.obtainMessage(MSG_SET_VOLUME);
        msg.arg1 = volume;
        _workHandler.sendMessage(msg);
    }

    @Override
    public void setMute(boolean mute) {
        _workHandler.removeMessages(MSG_SET_MUTE);
        Message msg = _workHandler.obtainMessage(MSG_SET_MUTE);
        // Booleans ride in arg1 as 1 or 0; the worker treats any nonzero value as muted.
        msg.arg1 = (mute ? 1 : 0);
        _workHandler.sendMessage(msg);
    }

    @Override
    public void setEq(float[] eqValues) {
        _workHandler.removeMessages(MSG_SET_EQ);
        Message msg = _workHandler.obtainMessage(MSG_SET_EQ);
        // Message.obj holds the caller's array itself, so changing it before the worker handles
        // the message changes what is applied.
        msg.obj = eqValues;
        _workHandler.sendMessage(msg);
    }

    @Override
    public void updateMeta(Map<String , String> meta) {
        _workHandler.removeMessages(MSG_UPDATE_META);
        Message msg = _workHandler.obtainMessage(MSG_UPDATE_META);
        msg.obj = meta;
        _workHandler.sendMessage(msg);
    }

    /**
     * The surface is handed to the player's video output on the worker thread, not on the caller's
     * thread.
     */
    public void setVideoView(SurfaceView videoView)
    {
        _workHandler.removeMessages(MSG_SET_VDIEO_VIEW);
        Message msg = _workHandler.obtainMessage(MSG_SET_VDIEO_VIEW);
        msg.obj = videoView;
        _workHandler.sendMessage(msg);
    }

    /**
     * Handled in queue order after any earlier setVideoView, so calling setVideoView first means
     * the view is set before attaching.
     */
    public void attachViews(IVLCVout.OnNewVideoLayoutListener listener)
    {
        _workHandler.removeMessages(MSG_ATTACH_VIEW);
        Message msg = _workHandler.obtainMessage(MSG_ATTACH_VIEW);
        msg.obj = listener;
        _workHandler.sendMessage(msg);
    }

    /**
     * Blocks for up to _connectCheckTimeout ms and runs on the worker thread from MSG_PLAY. Http
     * and https addresses are probed directly; any other scheme, such as rtsp or mms, probes a
     * fixed public web site instead, so the result then only says whether general internet access
     * exists. uri must be non-null.
     */
    public boolean isInternetConnect(String uri)
    {
        final String chinaBaidu = "http://www.baidu.com";
        String checkUri = uri;
        if (!uri.startsWith("http://") && !uri.startsWith("https://"))
        {
            checkUri = chinaBaidu;
        }
        return CommonUtil.isUrlConnect(checkUri, _connectCheckTimeout);
    }

    public boolean isInternetMrl(String mrl)
    {
        if (mrl == null || mrl.startsWith("file://"))
        {
            return false;
        }

        String mrlLower = mrl.toLowerCase();
        String[] segs = mrlLower.split("://");
        if (segs.length > 1)
        {
            if (segs[1].startsWith("localhost") || segs[1].startsWith("127.") ||
                    segs[1].startsWith("192.168.") || segs[1].matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*") ||
                    segs[1].startsWith("10.") || segs[1].startsWith("239."))
            {
                return false;
            }
        }

        return mrl.startsWith("http://") || mrl.startsWith("rtsp://") || mrl.startsWith("mms://") ||
                mrl.startsWith("mmsh://") || mrl.startsWith("ftp://") || mrl.startsWith("https://");
    }

    /**
     * Returns false for null instead of throwing.
     */
    public boolean isLocalFileUri(String uri)
    {
        if (uri == null)
        {
            return false;
        }
        return uri.startsWith("file://");
    }

    /**
     * One receiver per registered listener, matched by listener identity.
     */
    private ArrayList<ChangeBroadcastReciever> _changeBroadcastRecieverList = new ArrayList<>();
    private ChangeBroadcastFactory _broadCastFactory;
    private ServiceHandler _serviceHandler;
    /**
     * Both the handler and its looper are replaced on each multi-mode play, so code must read
     * these fields at call time rather than keep its own copy.
     */
    private WorkHandler _workHandler;
    private Looper _workLooper;

    private final IBinder _binder = new LocalBinder();

    private final static String LOG_TAG = "vlc.service";
    /**
     * Action strings shared by ChangeBroadcastFactory as sender and ChangeBroadcastReciever as
     * receiver; BROADCAST_PLAYPOSITION carries the play time in ms and BROADCAST_PLAYTIME the
     * position, and both sides pair them this way, so they must change together.
     */
    private final static String BROADCAST_DURATION = "io.aio.vlcplayer.broadcast.durationChange";
    private final static String BROADCAST_PLAYSTATE = "io.aio.vlcplayer.broadcast.playStateChange";
    private final static String BROADCAST_PLAYPOSITION = "io.aio.vlcplayer.broadcast.playTimeChange";
    private final static String BROADCAST_PLAYTIME = "io.aio.vlcplayer.broadcast.playPositionChange";
    private final static String BROADCAST_URI = "io.aio.vlcplayer.broadcast.uriChage";
    private final static String BROADCAST_META = "io.aio.vlcplayer.broadcast.metaChange";
    private final static String BROADCAST_BUFFER = "io.aio.vlcplayer.broadcast.bufferChange";
    private final static String BROADCAST_VOLUME = "io.aio.vlcplayer.broadcast.volumeChange";
    private final static String BROADCAST_MUTE = "io.aio.vlcplayer.broadcast.muteChange";
    private final static String BROADCAST_EQ = "io.aio.vlcplayer.broadcast.eqChange";

    /**
     * Codes 0 to 11 are player operations for WorkHandler; 240 and 241 drive its lifecycle, while
     * 243 to 245 go only to ServiceHandler.
     */
    private final static int MSG_PLAY = 0;
    private final static int MSG_PAUSE = 1;
    private final static int MSG_RESUME = 2;
    private final static int MSG_STOP = 3;
    private final static int MSG_SET_PLAY_TIME = 4;
    private final static int MSG_SET_MUTE = 5;
    private final static int MSG_SET_EQ = 6;
    private final static int MSG_SET_VOLUME = 7;
    private final static int MSG_UPDATE_META = 8;
    private final static int MSG_SET_PLAY_POSITION = 9;
    private final static int MSG_SET_VDIEO_VIEW = 10;
    private final static int MSG_ATTACH_VIEW = 11;
    private final static int MSG_INIT = 240;
    private final static int MSG_UNINIT = 241;
    private final static int MSG_VLC_CHECK_START = 243;
    private final static int MSG_VLC_CHECK_STOP = 244;
    private final static int MSG_VLC_CHECK = 245;

    /**
     * Static defaults in ms, changed only through the clamping setters above.
     */
    private static int _connectCheckTimeout = 9000;
    private static int _clearTimeout = 6000;
    private static int _vlcTimeout = 30000;
    private static boolean _vlcMultiMode = false;

    /**
     * Executes every player request on the background thread, so while a VlcPlayer exists it is
     * only touched from this thread, one message at a time in queue order.
     */
    private final class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_PLAY:
                {
                    Log.i(LOG_TAG, "MSG_PLAY "+ Arrays.toString((String[]) msg.obj));
                    // The previous media is stopped before the network probe, so a failed probe
                    // leaves nothing playing.
                    _vlcPlayer.stop();
                    String[] strParams = (String[])msg.obj;
                    String mrl = strParams[0];

                    try {
                        // The probe blocks this thread, so controls sent meanwhile wait behind it.
                        if (isInternetMrl(mrl))
                        {
                            boolean internetConnect = isInternetConnect(mrl);
                            Log.i(LOG_TAG, "play ineternet mrl " + mrl + " internetConnect="+internetConnect);
                            if (!internetConnect)
                            {
                                _vlcPlayer.error();
                                // break here exits the whole switch, so the play call below is
                                // skipped.
                                break;
                            }
                        }

                        // Options are every array element after index 0; a play without options
                        // passes an empty list.
                        _vlcPlayer.play(mrl, new ArrayList(Arrays.asList(Arrays.copyOfRange(strParams, 1, strParams.length))));
                    }
                    catch (Exception e)
                    {
                        // Any exception from the probe or from starting playback becomes an
                        // error-state broadcast rather than ending the worker thread.
                        Log.e(LOG_TAG, "play mrl failed " + mrl, e);
                        // 6 = error state
                        _broadCastFactory.onPlayStateChange(6);
                    }
                }
                break;
                case MSG_PAUSE:
                {
                    Log.i(LOG_TAG, "MSG_PAUSE");
                    _vlcPlayer.pause();
                }
                break;
                case MSG_RESUME:
                {
                    Log.i(LOG_TAG, "MSG_RESUME");
                    _vlcPlayer.resume();
                }
                break;
                case MSG_STOP:
                {
                    Log.i(LOG_TAG, "MSG_STOP");
                    _vlcPlayer.stop();
                }
                break;
                case MSG_SET_PLAY_TIME:
                {
                    Log.i(LOG_TAG, "MSG_SET_PLAY_TIME");
                    _vlcPlayer.setPlayTime(msg.arg1);
                }
                break;
                case MSG_SET_PLAY_POSITION:
                {
                    Log.i(LOG_TAG, "MSG_SET_PLAY_POSITION");
                    _vlcPlayer.setPlayPosition(msg.arg1/100.0f);
                }
                break;
                case MSG_SET_MUTE:
                {
                    Log.i(LOG_TAG, "MSG_SET_MUTE");
                    _vlcPlayer.setMute(msg.arg1 == 0 ? false : true);
                }
                break;
                case MSG_SET_EQ:
                {
                    Log.i(LOG_TAG, "MSG_SET_EQ");
                    _vlcPlayer.setEq((float[]) msg.obj);
                }
                break;
                case MSG_SET_VOLUME:
                {
                    Log.i(LOG_TAG, "MSG_SET_VOLUME");
                    _vlcPlayer.setVolume(msg.arg1);
                }
                break;
                case MSG_UPDATE_META:
                {
                    Log.i(LOG_TAG, "MSG_UPDATE_META");
                    _vlcPlayer.updateMeta((Map<String , String>)msg.obj);
                }
                break;
                case MSG_SET_VDIEO_VIEW:
                {
                    Log.i(LOG_TAG, "MSG_SET_VDIEO_VIEW");
                    _vlcPlayer.vlcOut().setVideoView((SurfaceView)msg.obj);
                }
                break;
                case MSG_ATTACH_VIEW:
                {
                    Log.i(LOG_TAG, "MSG_ATTACH_VIEW");
                    _vlcPlayer.vlcOut().attachViews((IVLCVout.OnNewVideoLayoutListener)msg.obj);
                }
                break;
                case MSG_INIT:
                {
                    Log.i(LOG_TAG, "MSG_INIT");
                    // Guarded so a repeated MSG_INIT keeps the existing player.
                    if (_vlcPlayer == null)
                    {
                        _vlcPlayer = new VlcPlayer(VlcPlayService.this);
                        // Routing player callbacks into the factory is what turns them into local
                        // broadcasts.
                        _vlcPlayer.setChangeListener(_broadCastFactory);
                    }
                }
                break;
                case MSG_UNINIT:
                {
                    Log.i(LOG_TAG, "MSG_UNINIT");
                    if (_vlcPlayer != null)
                    {
                        _vlcPlayer.release();
                        _vlcPlayer = null;

                        // Quitting the looper ends the HandlerThread, which is what the joins in
                        // onDestroy and multi-mode play wait for; with no player present the
                        // looper keeps running and the join waits out its full timeout.
                        getLooper().quit();
                        Log.i(LOG_TAG, "MSG_UNINIT, loop quit!");
                    }
                }
                break;
                default:
                {
                    Log.i(LOG_TAG, "UNKNOWN MSG " + msg.what);
                    super.handleMessage(msg);
                }
                break;
            }
        }

        /**
         * Used only on this handler's thread; null before MSG_INIT and after MSG_UNINIT.
         */
        private VlcPlayer _vlcPlayer;
    }

    /**
     * Watchdog that flags a stalled player: it is fed by start and stop messages from the service
     * and by player events arriving as broadcasts, and it broadcasts the error state when events
     * stop for longer than _vlcTimeout while checking is on.
     */
    private final class ServiceHandler extends Handler implements IAVChange {
        @Override
        public void handleMessage(Message msg) {
            // Every message cancels the pending check first, so at most one MSG_VLC_CHECK is
            // queued at a time.
            removeMessages(MSG_VLC_CHECK);
            switch (msg.what)
            {
                case MSG_VLC_CHECK_START:
                {
                    _vlcNeedCheck = true;
                    // Stamping the time here makes the first check measure from the play request,
                    // not from an older event.
                    vlcChange();
                    sendEmptyMessageDelayed(MSG_VLC_CHECK, _vlcTimeout);
                }
                break;
                case MSG_VLC_CHECK_STOP:
                {
                    _vlcNeedCheck = false;
                }
                break;
                case MSG_VLC_CHECK:
                {
                    if (_vlcNeedCheck)
                    {
                        // With _vlcTimeout 30000: play at t=0, last event at t=20000, the check at
                        // t=30000 sees 10000 ms of silence and reschedules for t=60000; if nothing
                        // arrived since, it sees 40000 > 30000 and reports the error.
                        if (System.currentTimeMillis() - _vlcLastChangeTime > _vlcTimeout)
                        {
                            Log.e(LOG_TAG, "vlc check timeout, error! timeout="+
                                    (System.currentTimeMillis()-_vlcLastChangeTime));
                            _vlcNeedCheck = false;
                            // 6 = error state
                            _broadCastFactory.onPlayStateChange(6);
                        }
                        else
                        {
                            sendEmptyMessageDelayed(MSG_VLC_CHECK, _vlcTimeout);
                        }
                    }
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
        /**
         * Any event that counts as activity resets the silence timer by updating the last change
         * time.
         */
        private void vlcChange()
        {
            _vlcLastChangeTime = System.currentTimeMillis();
        }

        @Override
        public void onUriChange(String uri) {
            vlcChange();
        }

        /**
         * Volume, mute and eq changes do not reset the watchdog timer.
         */
        @Override
        public void onVolumeChange(int volume) {

        }

        @Override
        public void onMuteChange(boolean mute) {

        }

        @Override
        public void onEqChange(float[] eqValues) {

        }

        @Override
        public void onMetaChange(Map<String, String> meta) {
            vlcChange();
        }

        @Override
        public void onDurationChange(long duration) {
            vlcChange();
        }

        @Override
        public void onPlayTimeChange(long msec) {
            vlcChange();
        }

        @Override
        public void onPlayPositionChange(float position) {
            vlcChange();
        }

        @Override
        public void onPlayStateChange(int state) {
            // Removes the pending check, then re-arms it only for active states. A state outside
            // the listed ones leaves the flag as it was but with no check queued, so no timeout
            // fires until another state change or a start message schedules one.
            removeMessages(MSG_VLC_CHECK);
            switch (state)
            {
                // active states keep the timeout check running
                case 0:
                case 1:
                case 2: {
                    _vlcNeedCheck = true;
                    sendEmptyMessageDelayed(MSG_VLC_CHECK, _vlcTimeout);
                }
                break;
                // terminal states stop the timeout check
                case 3:
                case 4:
                case 6:
                {
                    _vlcNeedCheck = false;
                }
                break;
                default:
                {

                }
                break;
            }
        }

        @Override
        public void onBufferingChange(float bufferPercent) {
            vlcChange();
        }

        /**
         * Time of the last activity in ms since the epoch; 0 until the first start or event.
         */
        private long _vlcLastChangeTime = 0;
        /**
         * True from a start or active state until a stop, terminal state or timeout.
         */
        private boolean _vlcNeedCheck = false;
    }

    /**
     * Turns a local broadcast back into a call on its IAVChange listener, reading the payload from
     * the "data" extra, with 0 or false when it is missing.
     */
    private final class ChangeBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action, and receivers without a listener, are dropped silently.
            if (action != null && _listener != null) {
                if (action.equals(BROADCAST_DURATION)) {
                    _listener.onDurationChange(intent.getLongExtra("data", 0));
                } else if (action.equals(BROADCAST_PLAYSTATE)) {
                    _listener.onPlayStateChange(intent.getIntExtra("data", 0));
                } else if (action.equals(BROADCAST_PLAYPOSITION)) {
                    _listener.onPlayTimeChange(intent.getLongExtra("data", 0));
                } else if (action.equals(BROADCAST_PLAYTIME)) {
                    _listener.onPlayPositionChange(intent.getFloatExtra("data", 0));
                } else if (action.equals(BROADCAST_MUTE)) {
                    _listener.onMuteChange(intent.getBooleanExtra("data", false));
                } else if (action.equals(BROADCAST_VOLUME)) {
                    _listener.onVolumeChange(intent.getIntExtra("data", 0));
                } else if (action.equals(BROADCAST_EQ)) {
                    _listener.onEqChange(intent.getFloatArrayExtra("data"));
                } else if (action.equals(BROADCAST_URI)) {
                    _listener.onUriChange(intent.getStringExtra("data"));
                } else if (action.equals(BROADCAST_META)) {
                    // Meta arrives as a Bundle of strings; keys whose value is null or not a
                    // String are left out of the map.
                    Bundle tmpMediaInfo = intent.getBundleExtra("data");
                    Set<String> keySet = tmpMediaInfo.keySet();
                    String[] meatKeyList = keySet.toArray(new String[keySet.size()]);
                    Map<String, String> meta = new HashMap<String, String>();
                    for (String key: meatKeyList) {
                        String value = tmpMediaInfo.getString(key);
                        if (value != null)
                        {
                            meta.put(key, value);
                        }
                    }
                    _listener.onMetaChange(meta);
                }
                else if (action.equals(BROADCAST_BUFFER))
                {
                    _listener.onBufferingChange(intent.getFloatExtra("data", 0));
                }
                else
                {
                    Log.e(LOG_TAG, "unsupport broadcast action="+action);
                }
            }
        }

        public IAVChange changeListener()
        {
            return _listener;
        }
        public void setChangeListener(IAVChange listener)
        {
            _listener = listener;
        }

        private IAVChange _listener = null;
    }

    /**
     * Serves as the VlcPlayer's listener and forwards each callback as a local broadcast with the
     * value under "data"; LocalBroadcastManager queues the intent and delivers it on the main
     * thread, so listeners never run on the worker thread.
     */
    private final class ChangeBroadcastFactory implements IAVChange {
        @Override
        public void onUriChange(String uri) {
            Log.i(LOG_TAG, "onUriChange "+uri);
            Intent _intent = new Intent(BROADCAST_URI);
            _intent.putExtra("data", uri);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onPlayStateChange(int state) {
            Log.i(LOG_TAG, "onPlayStateChange "+state);
            Intent _intent = new Intent(BROADCAST_PLAYSTATE);
            _intent.putExtra("data", state);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onVolumeChange(int volume) {
            Log.i(LOG_TAG, "onVolumeChange "+volume);
            Intent _intent = new Intent(BROADCAST_VOLUME);
            _intent.putExtra("data", volume);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onMuteChange(boolean mute) {
            Log.i(LOG_TAG, "onMuteChange "+mute);
            Intent _intent = new Intent(BROADCAST_MUTE);
            _intent.putExtra("data", mute);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onEqChange(float[] eqValues) {
            Log.i(LOG_TAG, "onEqChange "+eqValues);
            Intent _intent = new Intent(BROADCAST_EQ);
            _intent.putExtra("data", eqValues);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onMetaChange(Map<String, String> meta) {
            Log.i(LOG_TAG, "onMetaChange "+meta);
            Intent _intent = new Intent(BROADCAST_META);
            Bundle meta_bundle = new Bundle();
            Set<String> keyset = meta.keySet();
            String[] key_list = meta.keySet().toArray(new String[keyset.size()]);
            for (String key : key_list) {
                // Each entry becomes a String extra; a null value is stored in the Bundle and then
                // skipped by the receiver.
                meta_bundle.putString(key, meta.get(key));
            }
            _intent.putExtra("data", meta_bundle);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onDurationChange(long duration) {
            Log.i(LOG_TAG, "onDurationChange "+duration);
            Intent _intent = new Intent(BROADCAST_DURATION);
            _intent.putExtra("data", duration);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onPlayTimeChange(long msec) {
            // Time and position fire continually during playback and log at debug level, the other
            // events at info.
            Log.d(LOG_TAG, "onPlayTimeChange "+msec);
            Intent _intent = new Intent(BROADCAST_PLAYPOSITION);
            _intent.putExtra("data", msec);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onPlayPositionChange(float position) {
            Log.d(LOG_TAG, "onPlayPositionChange "+position);
            Intent _intent = new Intent(BROADCAST_PLAYTIME);
            _intent.putExtra("data", position);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }

        @Override
        public void onBufferingChange(float bufferPercent)
        {
            Log.i(LOG_TAG, "onBufferingChange "+bufferPercent);
            Intent _intent = new Intent(BROADCAST_BUFFER);
            _intent.putExtra("data", bufferPercent);
            LocalBroadcastManager.getInstance(VlcPlayService.this).sendBroadcast(_intent);
        }
    }

    /**
     * Receives events for the recording media; the four listed types are ignored and any other
     * type falls through the switch.
     */
    private final Media.EventListener mMediaListener = new Media.EventListener() {
        @Override
        public void onEvent(Media.Event event) {
            switch (event.type) {
                case Media.Event.MetaChanged:
                    break;
                case Media.Event.ParsedChanged:
                    break;
                case Media.Event.StateChanged:
                    break;
                case Media.Event.SubItemAdded:
                    break;
            }
        }
    };
    /**
     * Separate from the playback VlcPlayer; non-null only while captured audio is being streamed.
     */
    private MediaPlayer mMediaRecordAudio;

    /**
     * Does nothing while a recording player exists. The media reads from CameraActivity3's audio
     * input callback as wav; on a LAN host it is transcoded to mono 16-bit PCM at 8000 Hz and
     * served over RTSP on port 8554 at /audio, otherwise it is sent as RTP to the relay host on
     * remotePort, or on 13000 when remotePort is not positive.
     */
    public void createRecordVLC() {
        if (mMediaRecordAudio == null) {
            mMediaRecordAudio = new MediaPlayer(VLCInstance.get());

            CameraActivity3.AudioInputCallbackDebug audioInputCallbackCap = new CameraActivity3.AudioInputCallbackDebug();
            Media media = new Media(VLCInstance.get(), audioInputCallbackCap);

            if (CameraActivity3.curHost.getIsLan() == 1) {
                media.addOption(":sout=#transcode{vcodec=none,acodec=s16l,"
                        + "ab=128,channels=1,samplerate=8000}:rtp{sdp=rtsp://:8554/audio}");
            } else if (CameraActivity3.remotePort > 0) {
                media.addOption(":sout=#rtp{dst=relay.example,ttl=255,port-audio="+CameraActivity3.remotePort+"}");
            } else {
                media.addOption(":sout=#rtp{dst=relay.example,ttl=255,port-audio=13000}");
            }
            // The RTP caching of 300 ms, RTSP over TCP and the wav demuxer apply to all three
            // routes.
            media.addOption(":sout-rtp-caching=300");
            media.addOption(":rtsp-tcp");
            media.addOption(":demux=wav");
            media.setEventListener(mMediaListener);

            mMediaRecordAudio.setMedia(media);
            mMediaRecordAudio.play();
            // Drops this method's reference to the media after handing it to the player;
            // stopRecordVLC later fetches it back through getMedia and releases that reference.
            media.release();
        }
    }

    /**
     * Does nothing when no recording is active. The media is fetched before the player is
     * released, then its listener is cleared and it is released after the player.
     */
    public void stopRecordVLC() {
        Media recordMedia = null;
        if (mMediaRecordAudio != null) {
            recordMedia = mMediaRecordAudio.getMedia();
            if (mMediaRecordAudio != null) {
                mMediaRecordAudio.stop();
                mMediaRecordAudio.release();
                mMediaRecordAudio = null;
            }
        }
        if (recordMedia != null) {
            recordMedia.setEventListener(null);
            recordMedia.release();
        }
    }
}
