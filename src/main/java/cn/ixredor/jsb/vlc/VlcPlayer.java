/*
 * Wraps one libVLC MediaPlayer around a LibVLC instance held in a static field and shared by every
 * VlcPlayer, and implements BasePlayer's playback commands on it. Commands such as play, pause,
 * stop, seek, volume and equalizer go straight to the native player. Events that the native player
 * and media report to their listeners are posted as Messages to one Handler. That Handler updates
 * the play state, meta, duration, time and position kept in BasePlayer and forwards changes to the
 * registered IAVChange listener. setPlayTime, play with an empty uri and error post events of
 * their own as Bundle data instead. A static flag turns off the throttling of buffering, time and
 * position reports, and release frees the per-player native objects while releaseLibVlc frees the
 * shared LibVLC.
 */
package cn.ixredor.jsb.vlc;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.CameraActivity3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCUtil;

public class VlcPlayer extends BasePlayer
{
    private static final String LOG_TAG="vlc.player";
    private LibVLC _libVlc = null;
    private MediaPlayer _vlcMediaPlayer;
    private Media _vlcMedia;
    private VlcPlayerListener _vlcPlayerListener;
    private VlcMediaListener _vlcMediaListener;
    /**
     * Both listeners only post to this Handler, so every state change happens on the thread whose
     * Looper the Handler was bound to when the constructor ran.
     */
    private Handler _vlcEventHandler;//use to process PlayerEvent & MediaEvent

    /**
     * Static, so it applies to every player at once; when true, each buffering, time and position
     * event is forwarded instead of only the ones that pass the thresholds in VlcEventHandler.
     */
    private static boolean _vlcChangeEventMore;
    public static boolean isVlcChangeEventMore()
    {
        return _vlcChangeEventMore;
    }

    /**
     * Takes effect at the next message any player's handler processes, since handleMessage reads
     * the flag per message.
     */
    public static void setVlcChangeEventMore(boolean change)
    {
        Log.i(LOG_TAG, "setVlcChangeEventMore "+change);
        VlcPlayer._vlcChangeEventMore = change;
    }

    /**
     * Must run on a thread with a Looper, because VlcEventHandler uses Handler's no-argument
     * constructor, which binds to the calling thread's Looper. getLibVlc can throw
     * IllegalStateException on an incompatible CPU, and then no player is built.
     */
    public VlcPlayer(Context context)
    {
        super(context);
        _libVlc = getLibVlc(_context);
        _vlcMediaPlayer=new MediaPlayer(_libVlc);
        _vlcPlayerListener = new VlcPlayer.VlcPlayerListener();
        _vlcMediaPlayer.setEventListener(_vlcPlayerListener);
        _vlcMediaPlayer.setAudioOutputCallback(new CameraActivity3.AudioOutputCallbackDebug());

        // The media listener is created here but is attached to a Media only in play(), right
        // before the media is handed to the native player.
        _vlcMediaListener = new VlcMediaListener();
        _vlcEventHandler =new VlcEventHandler();
    }

    /**
     * Calls release so the native player is freed if the object is collected without an explicit
     * release; after an explicit release this second call only logs, because of the null check.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * Frees this player's native objects but not the shared LibVLC. Afterwards the player cannot
     * be used again, since most methods dereference _vlcMediaPlayer.
     */
    public void release()
    {

        if (_vlcMediaPlayer == null) {
            Log.e(LOG_TAG,"release: already release!");
            return;
        }
        Log.i(LOG_TAG,"destory");

        // The client listener is cleared first, so messages still queued in the handler no longer
        // notify anyone.
        setChangeListener(null);

        _vlcMediaPlayer.setEventListener(null);

        // Listeners are detached before the native objects are released, so no further native
        // callbacks post messages for them.
        if (_vlcMedia!=null) {
            _vlcMedia.setEventListener(null);
            _vlcMedia.release();
            _vlcMedia = null;
        }
        _vlcMediaPlayer.release();
        _vlcMediaPlayer = null;

        reset();
    }

    @Override
    public void setChangeListener(IAVChange listener)
    {
        super.setChangeListener(listener);
    }

    /**
     * Returns the media the native player holds, which is set only by play(), not by setUri.
     */
    public Media media()
    {
        return _vlcMediaPlayer.getMedia();
    }
    public IVLCVout vlcOut()
    {
        return _vlcMediaPlayer.getVLCVout();
    }


    /**
     * Does not change _playState itself; Paused is set later, when the native Paused event reaches
     * the handler.
     */
    @Override
    public void pause()
    {
        Log.i(LOG_TAG, "pause");
        // Pausing is allowed only from Playing, which the handler enters on the first TimeChanged
        // after opening, buffering or pausing.
        if (_playState != PlayState.Playing){
            Log.e(LOG_TAG,"pause: not playing ,ignore");
            return;
        }
        _vlcMediaPlayer.pause();
        Log.i(LOG_TAG, "pause");
    }

    /**
     * Only the media listener is detached, so the native Stopped event still reaches the handler
     * through the player listener. The media object is kept, so play() can start it again.
     */
    @Override
    public void stop()
    {

        reset();
        Log.i(LOG_TAG, "stop...");
        if (_vlcMedia!=null) {
            _vlcMedia.setEventListener(null);
        }
        _vlcMediaPlayer.stop();
        Log.i(LOG_TAG, "stop done");
    }


    /**
     * Allowed only when _playState is at most Paused in PlayState's numeric order; higher states
     * are rejected. A Buffering message is queued before seeking, so the client sees Buffering.
     * The next TimeChanged then finds the state is not Playing and sets Playing again.
     */
    @Override
    public void setPlayTime(long time)
    {
        if (_playState>PlayState.Paused){
            Log.e(LOG_TAG,"setPlayTime: not playing ignore");
            return;
        }
        Log.i(LOG_TAG, "setPlayTime "+time);
        // Sent with no obj, so the handler takes the Bundle branch and sets only the state, with
        // no buffering percentage.
        Message msg = _vlcEventHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("event",MediaPlayer.Event.Buffering);
        data.putString("from","player");
        msg.setData(data);
        _vlcEventHandler.sendMessage(msg);

        _vlcMediaPlayer.setTime(time);
    }

    /**
     * rate is passed to libVLC's setPosition, a fraction of the media length; it uses the same
     * state guard as setPlayTime but queues no Buffering message.
     */
    @Override
    public void setPlayPosition(float rate)
    {
        if (_playState>PlayState.Paused){
            Log.e(LOG_TAG,"setPlayPosition: not playing ignore");
            return;
        }
        Log.i(LOG_TAG, "setPlayPosition "+rate);
        _vlcMediaPlayer.setPosition(rate);
    }
    /**
     * Only the base class keeps the mute flag; no native call is made here.
     */
    @Override
    public void setMute(boolean mute)
    {
        Log.i(LOG_TAG, "setMute "+mute);
        super.setMute(mute);
    }

    /**
     * Applied to the native player now and stored in the base class, so the handler can apply
     * _volume again each time playback enters Playing.
     */
    @Override
    public void setVolume(int volume)
    {
        Log.i(LOG_TAG, "setVolume "+volume);
        _vlcMediaPlayer.setVolume(volume);
        super.setVolume(volume);
    }

    /**
     * For example, if getBandCount() returned 10 the array must hold 11 values. eqValues[3] then
     * goes to band 2, because band indices are shifted down by one after the preamp.
     */
    @Override
    public void setEq(float[] eqValues)
    {
        // eqValues[0] is the preamp, the rest are the band amplitudes
        if (eqValues==null || eqValues.length!= MediaPlayer.Equalizer.getBandCount()+1)
        {
            Log.e(LOG_TAG, "setEq invalid eq! "+Arrays.toString(eqValues));
            return;
        }
        Log.i(LOG_TAG, "setEq "+Arrays.toString(eqValues));
        // A new equalizer is built and applied on each call; the values are stored in the base
        // class only after a valid array has been applied.
        MediaPlayer.Equalizer vlcEq =MediaPlayer.Equalizer.create();
        vlcEq.setPreAmp(eqValues[0]);
        for (int eqi=1; eqi< eqValues.length; eqi++){
            vlcEq.setAmp(eqi-1,eqValues[eqi]);
        }
        _vlcMediaPlayer.setEqualizer(vlcEq);
        super.setEq(eqValues);
    }

    /**
     * Same as play(uri, null), so no media options are added.
     */
    @Override
    public void play(String uri)
    {
        Log.i(LOG_TAG, "play "+uri);
        play(uri,null);
    }
    /**
     * Starts playing a new uri. Both listeners are detached and the state is reset before anything
     * else, so events from the previous media are not applied to the new state.
     */
    @Override
    public void play(String uri,List<String> mediaOptions)
    {
        Log.i(LOG_TAG, "play uri="+uri+" mediaOptions="+(mediaOptions==null?"null":mediaOptions.toString()));

        _vlcMediaPlayer.setEventListener(null);
        if (_vlcMedia!=null) {
            _vlcMedia.setEventListener(null);
        }
        reset();

        // For a null or empty uri, _uri and the previous media stay as they were, and an
        // EncounteredError message moves the state to Error.
        if (uri==null||uri.isEmpty()){
            Message msg = _vlcEventHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("event",MediaPlayer.Event.EncounteredError);
            data.putString("from","player");
            msg.setData(data);
            _vlcEventHandler.sendMessage(msg);
            return;
        }

        _uri = uri;
        if (_vlcMedia!=null) {
            _vlcMedia.release();
        }
        // The previous media is released above before being replaced, so only one Media is held
        // per player.
        _vlcMedia = new org.videolan.libvlc.Media(_libVlc, Uri.parse(_uri));
        // Both flags are false, so the media is decoded in software.
        _vlcMedia.setHWDecoderEnabled(false, false);

        // Options are added in list order, before play() hands the media to the native player.
        if (mediaOptions!=null) {
            for (String option:mediaOptions)
            {
                _vlcMedia.addOption(option);
            }
        }
        play();
    }

    /**
     * Prepares media without playing it; play() must follow. With a null or empty uri only _uri
     * changes and any existing media is kept.
     */
    public void setUri(String uri)
    {
        Log.i(LOG_TAG, "setUri "+uri);
        reset();
        stop();
        _uri=uri;
        if (uri!=null && !uri.isEmpty()) {
            if (_vlcMedia!=null) {
                _vlcMedia.release();
            }
            _vlcMedia = new org.videolan.libvlc.Media(_libVlc, Uri.parse(_uri));
            _vlcMedia.setHWDecoderEnabled(false, false);
        }
    }

    /**
     * Does nothing when no media was ever set. Listeners are attached before play is called, so
     * the Opening event that starts a new session reaches the handler.
     */
    public void play()
    {
        if (_vlcMedia==null)
        {
            Log.e(LOG_TAG, "not set media!, ignore");
            return;
        }
        Log.i(LOG_TAG, "play");

        _vlcMedia.setEventListener(_vlcMediaListener);
        _vlcMediaPlayer.setMedia(_vlcMedia);
        _vlcMediaPlayer.setEventListener(_vlcPlayerListener);

        _vlcMediaPlayer.play();
    }

    /**
     * From Paused, the native play continues from the same point. From any other state, play(_uri)
     * rebuilds the media and starts over, or posts an error when _uri is null or empty.
     */
    @Override
    public void resume()
    {
        Log.i(LOG_TAG, "resume");

        if (_playState==PlayState.Paused)
            _vlcMediaPlayer.play();
        else
            play(_uri);
    }

    /**
     * Stops the native player and then queues an EncounteredError message, so the state ends as
     * Error once the handler processes it.
     */
    public void error()
    {
        Log.i(LOG_TAG, "error" );
        _vlcMediaPlayer.stop();
        Message msg = _vlcEventHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("event",MediaPlayer.Event.EncounteredError);
        data.putString("from","player");
        msg.setData(data);
        _vlcEventHandler.sendMessage(msg);
    }

    /**
     * Created lazily and shared by every VlcPlayer; guarded by the synchronized static methods
     * below.
     */
    private static LibVLC _libVlcInstance;
    /**
     * Generated at most once, and only on Lollipop or later; on older systems it stays 0 and 0 is
     * passed in the options.
     */
    private static int AUDIOTRACK_SESSION_ID;
    /**
     * If the CPU check fails, the instance stays null and the next call tries again. The options
     * below are used only when the instance is created, so changing them needs releaseLibVlc
     * first.
     */
    public static synchronized LibVLC getLibVlc(Context context) throws IllegalStateException {
        if (_libVlcInstance == null) {
            //Check VLC Compatible Code
            if (!VLCUtil.hasCompatibleCPU(context)) {
                Log.e(LOG_TAG, VLCUtil.getErrorMsg());
                throw new IllegalStateException("LibVLC initialisation failed: " + VLCUtil.getErrorMsg());
            }
            //1. generate audio session id
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP && AUDIOTRACK_SESSION_ID==0){
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                AUDIOTRACK_SESSION_ID = am.generateAudioSessionId();
            }
            //2. Configure libvlc
            ArrayList<String> options = new ArrayList<>(32);
            VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            // With fewer than 2 processors "ugly" is chosen, otherwise "soxr". When the machine
            // specs are null, "soxr" is used as well.
            String resampler= m!=null && m.processors<2?"ugly":"soxr";  //auto,ugly,linear,soxr
            options.add("--audio-time-stretch"); // time stetching
            // Options that take a value are followed by that value as a separate list entry.
            options.add("--avcodec-skiploopfilter");
            options.add("-1");
            options.add("--avcodec-skip-frame");
            options.add("2");
            options.add("--avcodec-skip-idct");
            options.add("2");
            options.add( "--android-display-chroma");
            options.add( "RV16");

            options.add("--audio-resampler");
            options.add(resampler);
            // Passes the generated session id, or 0 when none was generated.
            options.add("--audiotrack-session-id=" + AUDIOTRACK_SESSION_ID);

            options.add("--ignore-config");
            options.add("--no-interact");
            options.add("--no-media-library");
            options.add("--no-osd");
            options.add("--no-stats");
            options.add("--no-sub-autodetect-file");
            options.add("--no-osd");
            options.add("--audio-replay-gain-peak-protection");

            options.add("--no-auto-preparse");
            options.add("--no-repeat");

            options.add("--no-loop");
            options.add("--audio-replay-gain-peak-protection");

            options.add("--services-discovery=''");
            options.add("--intf=dummy");

            options.add("--no-metadata-network-access");
            options.add("--play-and-stop");
            options.add("-vv");//for debug
            // Later calls return this same instance until releaseLibVlc clears it.
            _libVlcInstance=new LibVLC(context, options);
        }
        return _libVlcInstance;
    }

    /**
     * A no-op when nothing was created. Players built earlier keep their own reference in _libVlc,
     * and the next getLibVlc builds a new instance.
     */
    public static synchronized void releaseLibVlc()
    {
        if (_libVlcInstance==null)
            return;
        _libVlcInstance.release();
        _libVlcInstance=null;
    }

    /**
     * Receives events from the current Media on whatever thread libVLC calls it. A null event is
     * dropped; otherwise it travels in msg.obj to the handler.
     */
    private class VlcMediaListener implements Media.EventListener{
        @Override
        public void onEvent(Media.Event event) {
            if (event==null)
                return;
            Message msg = _vlcEventHandler.obtainMessage();
            msg.obj=event;
            _vlcEventHandler.sendMessage(msg);
        }
    }
    /**
     * Same as VlcMediaListener, but for native player events, which drive every state change in
     * VlcEventHandler.
     */
    private class VlcPlayerListener implements MediaPlayer.EventListener{
        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (event==null)
                return;
            Message msg = _vlcEventHandler.obtainMessage();
            msg.obj=event;
            _vlcEventHandler.sendMessage(msg);
        }
    }
    /**
     * The one place where play state, meta, duration, time and position change in response to
     * events. As an inner class it reads and writes the outer player's fields directly.
     */
    private class VlcEventHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj holds either a player or a media event. Without one, the "event" in the data
            // (posted by setPlayTime, play and error) is handled; anything else is logged as invalid.
            MediaPlayer.Event playerEvent=msg.obj instanceof MediaPlayer.Event?(MediaPlayer.Event)(msg.obj):null;
            Media.Event mediaEvent=msg.obj instanceof Media.Event?(Media.Event)(msg.obj):null;
            // Read once, so all the throttling checks within one message use the same setting.
            boolean vlcEventMore=_vlcChangeEventMore;
            if (playerEvent!=null)
            {
                switch (playerEvent.type)
                {
                    // A repeated Opening while already Opening only logs. Clearing _meta and
                    // _duration makes the first TimeChanged rebuild them for the new media.
                    case MediaPlayer.Event.Opening:
                        if (_playState != PlayState.Opening){
                            _meta = null;
                            _duration=0;
                            _playTime=0;
                            _playState =PlayState.Opening;
                            if (_changeListener!=null) {
                                _changeListener.onUriChange(_uri);
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Opening");
                        break;
                    /**
                     * A buffering state has occurred. The buffer percentage as a float is
                     * given by at {@link MediaPlayer.Event#getBuffering()}.
                     */
                    case MediaPlayer.Event.Buffering:
                        // Entering Buffering resets _bufferProcess to 0, so reports for each
                        // buffering phase start again from zero.
                        if (_playState !=PlayState.Buffering) {
                            _playState = PlayState.Buffering;
                            _bufferProcess=0;
                            if (_changeListener!=null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        float bufferProcess=playerEvent.getBuffering();
                        // Unless the flag is set, a percentage is reported only when it is more
                        // than 9 points above the last report. For example, from 0 a value of 8 is
                        // skipped and 12 is reported, and then 20 is skipped and 25 is reported.
                        if (_changeListener!=null && (vlcEventMore || bufferProcess-_bufferProcess>9)) {
                            _bufferProcess=bufferProcess;
                            _changeListener.onBufferingChange(_bufferProcess);
                            Log.i(LOG_TAG, "MediaPlayer.Event.Buffering "+_bufferProcess);
                        }
                        Log.d(LOG_TAG, "MediaPlayer.Event.Buffering "+bufferProcess);
                        break;
                    /**
                     * Playback has started.
                     */
                    case MediaPlayer.Event.Playing:
                        // No state change here; Playing is set by the first TimeChanged instead.
                        Log.i(LOG_TAG, "MediaPlayer.Event.Playing");
                        break;
                    /**
                     * Playback has been paused.
                     */
                    case MediaPlayer.Event.Paused:
                        if (_playState !=PlayState.Paused) {
                            _playState = PlayState.Paused;
                            if (_changeListener!=null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Paused");
                        break;
                    /**
                     * Playback has stopped.
                     */
                    case MediaPlayer.Event.Stopped:
                        // Sets the state and notifies even when the state is already Stopped.
                        _playState = PlayState.Stopped;
                        if (_changeListener!=null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Stopped");
                        break;
                    /**
                     * The Media finished playing. This event might not be sent depending on the
                     * type of input. Only live inputs stop by themselves, whereas e.g. file
                     * inputs stop themselves and enter the idle player state.
                     */
                    case MediaPlayer.Event.EndReached:
                        // Like Stopped, this notifies on every EndReached event.
                        _playState =PlayState.Ended /*idle*/;
                        if (_changeListener!=null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.EndReached");
                        break;
                    /**
                     * An unrecoverable error has occurred. This Event is sent immediately before
                     * the player enters the stopped state and has no detailed description on what
                     * went wrong.
                     */
                    case MediaPlayer.Event.EncounteredError:
                        // Sets Error and notifies on every native error event.
                        _playState =PlayState.Error;
                        if (_changeListener!=null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.EncounteredError");
                        break;
                    /**
                     * The playback time has changed; on the first one the media is
                     * treated as playing and its volume, meta and duration are applied.
                     */
                    case MediaPlayer.Event.TimeChanged:
                    {
                        // Runs once per entry into Playing, from Opening, Buffering, Paused or any
                        // other state. A negative _volume is skipped, and any other value is
                        // applied again to the native player.
                        if (_playState !=PlayState.Playing) {
                            if (_volume >= 0) {
                                _vlcMediaPlayer.setVolume(_volume);
                            }
                            if (_meta==null){
                                // user meta set by the client wins over the media's own meta
                                _meta = new HashMap<>();
                                // Keys missing from _userMeta are stored with null values; media
                                // meta is not used to fill them in.
                                if (_userMeta !=null){
                                    _meta.put("name", _userMeta.get("name"));
                                    _meta.put("artist", _userMeta.get("artist"));
                                    _meta.put("album", _userMeta.get("album"));
                                    _meta.put("artworkUrl", _userMeta.get("artworkUrl"));
                                }
                                else {
                                    // Read from the current media only when no user meta was
                                    // given.
                                    _meta.put("name", _vlcMedia.getMeta(Media.Meta.Title));
                                    _meta.put("artist", _vlcMedia.getMeta(Media.Meta.Artist));
                                    _meta.put("album", _vlcMedia.getMeta(Media.Meta.Album));
                                    _meta.put("artworkUrl", _vlcMedia.getMeta(Media.Meta.ArtworkURL));
                                }
                                if (_changeListener!=null) {
                                    _changeListener.onMetaChange(_meta);
                                }
                            }

                            // A duration of 0 means it has not been fetched yet. If getLength
                            // still returns 0, it is fetched again the next time playback enters
                            // Playing.
                            if (_duration==0) {
                                _duration = _vlcMediaPlayer.getLength();
                                if (_changeListener!=null) {
                                    _changeListener.onDurationChange(_duration);
                                }
                            }
                            _playState =PlayState.Playing;
                            if (_changeListener!=null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        long curPlayTime = playerEvent.getTimeChanged();
                        // For example, with playTime "5000" and no "_playTime", an event at 200
                        // gives elapsed 0 and reports 5000. The next event at 1200 gives elapsed
                        // 1000 and stores and reports 6000. The values are kept as strings and
                        // parsed with Long.valueOf.
                        if (_userMeta !=null && _userMeta.containsKey("playTime")){
                            // accumulate the elapsed time onto the user supplied play time
                            long elapsed = _userMeta.containsKey("_playTime")
                                    ? curPlayTime - Long.valueOf(_userMeta.get("_playTime"))
                                    : 0;
                            _userMeta.put("_playTime", ""+curPlayTime);
                            curPlayTime = Long.valueOf(_userMeta.get("playTime")) + elapsed;
                            _userMeta.put("playTime", ""+curPlayTime);
                        }
                        // Play time is throttled: unless vlcEventMore is set, it is forwarded only
                        // when it is more than 900 ms away from the last reported value. For
                        // example, with a last value of 1000, 1800 is skipped and 1950 is reported.
                        if (vlcEventMore || Math.abs(curPlayTime - _playTime) > 900) {
                            _playTime = curPlayTime;
                            if (_changeListener!=null) {
                                _changeListener.onPlayTimeChange(_playTime);
                            }
                        }
                        Log.d(LOG_TAG, "MediaPlayer.Event.TimeChanged " + _playTime/1000 + "." + _playTime%1000);
                        break;
                    }
                    /**
                     * A relative playback position has changed; see
                     * {@link MediaPlayer.Event#getPositionChanged()}.
                     */
                    case MediaPlayer.Event.PositionChanged:
                    {
                        // With a user playTime, the position is derived from _playTime and
                        // _duration instead. The +1 avoids dividing by zero while the duration is
                        // 0; for example, 6000 / (1 + 59999) gives 0.1.
                        float curPlayPosition = playerEvent.getPositionChanged();
                        if (_userMeta !=null && _userMeta.containsKey("playTime")){
                            curPlayPosition=(float)_playTime/(1+_duration);
                        }
                        // Unless vlcEventMore is set, position is forwarded only when it moves by
                        // at least 0.01 from the last reported value.
                        if (!vlcEventMore && (Math.abs(curPlayPosition - _playPosition) < 0.01))
                            Log.d(LOG_TAG, "MediaPlayer.Event.PositionChanged " + curPlayPosition);
                        else {
                            _playPosition = curPlayPosition;
                            if (_changeListener!=null) {
                                _changeListener.onPlayPositionChange(_playPosition);
                            }
                            Log.d(LOG_TAG, "MediaPlayer.Event.PositionChanged " + curPlayPosition);
                        }
                        break;
                    }
                    /**
                     * The current media has become (un)seekable. See
                     * {@link MediaPlayer.Event#getSeekable()}.
                     */
                    case MediaPlayer.Event.SeekableChanged:
                        // This case and the ones below up to MediaChanged only log and change no
                        // state.
                        Log.d(LOG_TAG, "MediaPlayer.Event.SeekableChanged");
                        break;
                    /**
                     * The current media has become (un)pausable. See
                     * {@link MediaPlayer.Event#getPausable()}.
                     */
                    case MediaPlayer.Event.PausableChanged:
                        Log.d(LOG_TAG, "MediaPlayer.Event.PausableChanged");
                        break;
                    /**
                     * The video surface needs more information to finish showing the video. See
                     * {@link MediaPlayer.Event#getVoutCount()}.
                     */
                    case MediaPlayer.Event.Vout:
                        Log.i(LOG_TAG, "MediaPlayer.Event.Vout");
                        break;
                    /**
                     * Elementary Stream (video, audio, subtitle...) added. See
                     * {@link MediaPlayer.Event#getEsChangedID()} and
                     * {@link MediaPlayer.Event#getEsChangedType()}.
                     */
                    case MediaPlayer.Event.ESAdded:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESAdded");
                        break;
                    /**
                     * Elementary Stream (video, audio, subtitle...) removed. See
                     * {@link MediaPlayer.Event#getEsChangedID()} and
                     * {@link MediaPlayer.Event#getEsChangedType()}.
                     */
                    case MediaPlayer.Event.ESDeleted:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESDeleted");
                        break;
                    /**
                     * Elementary Stream (video, audio, subtitle...) selected. See
                     * {@link MediaPlayer.Event#getEsChangedID()} and
                     * {@link MediaPlayer.Event#getEsChangedType()}.
                     */
                    case MediaPlayer.Event.ESSelected:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESSelected");
                        break;

                    case MediaPlayer.Event.MediaChanged:
                        Log.i(LOG_TAG, "MediaPlayer.Event.MediaChanged");
                        break;
                    // Unknown types are logged in hex and otherwise ignored.
                    default:
                        Log.w(LOG_TAG, String.format("MediaPlayer.Event not handled (0x%x)", playerEvent.type));
                        break;
                }

            }
            else if (mediaEvent!=null)
            {
                // Media events are only logged; no state is taken from them.
                switch (mediaEvent.type){
                    case Media.Event.ParsedChanged:
                        Log.i(LOG_TAG, "Media.Event.ParsedChanged");
                        break;
                    case Media.Event.DurationChanged:
                        Log.i(LOG_TAG, "Media.Event.DurationChanged");
                        break;
                    case Media.Event.MetaChanged:
                        Log.d(LOG_TAG, "Media.Event.MetaChanged");
                        break;
                    case Media.Event.SubItemAdded:
                        Log.d(LOG_TAG, "Media.Event.SubItemAdded");
                        break;
                    case Media.Event.StateChanged:
                        Log.i(LOG_TAG, "Media.Event.StateChanged");
                        break;

                    case Media.Event.SubItemTreeAdded:
                        Log.i(LOG_TAG, "Media.Event.SubItemTreeAdded");
                        break;
                    default:
                        Log.e(LOG_TAG, String.format("Media.Event not handled (0x%x)", mediaEvent.type));
                        break;
                }
            }
            else if (msg.getData().containsKey("event"))
            {
                // These messages come from setPlayTime, from play with an empty uri and from
                // error. Unlike native Buffering, the Buffering case here sets the state without a
                // percentage report.
                int event = msg.getData().getInt("event");
                if (event == MediaPlayer.Event.Buffering) {
                    if (_playState != PlayState.Buffering) {
                        _playState = PlayState.Buffering;
                        _bufferProcess = 0;
                        if (_changeListener!=null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                    }
                    Log.i(LOG_TAG, "MediaPlayer.Event.Buffering");
                }
                else if (event == MediaPlayer.Event.EncounteredError) {
                    // Notifies every time, even if the state is already Error.
                    _playState = PlayState.Error;
                    if (_changeListener!=null) {
                        _changeListener.onPlayStateChange(_playState);
                    }
                    Log.i(LOG_TAG, "MediaPlayer.Event.EncounteredError");
                }
                else
                    Log.w(LOG_TAG, "invalid msg!"+msg);
            }
            else
                Log.w(LOG_TAG, "invalid msg!"+msg);


        }
    }
}
