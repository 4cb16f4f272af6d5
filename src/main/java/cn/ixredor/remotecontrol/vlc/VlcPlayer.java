/*
 * Wraps a libVLC MediaPlayer behind the BasePlayer interface and turns libVLC events into the
 * numeric play states and change callbacks that listeners receive. Control calls such as play,
 * pause, seek and stop go straight to the native player, while every event it or the current Media
 * emits is posted to VlcEventHandler and handled on that handler's looper thread. The handler
 * keeps the shared fields (_playState, _playTime, _duration, _meta, _bufferProcess, _playPosition)
 * and throttles progress reports unless the static event-more flag is set. A single static LibVLC
 * instance is built lazily by getLibVlc and shared by every player until releaseLibVlc.
 */
package cn.ixredor.remotecontrol.vlc;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.CameraActivity3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCUtil;

public class VlcPlayer extends BasePlayer {
    private static final String LOG_TAG = "vlc.player";

    /**
     * Shared by every player instance: when true, buffering, time and position changes are
     * reported on every event instead of only past their thresholds.
     */
    private static boolean _vlcChangeEventMore = false;

    public static boolean isVlcChangeEventMore() {
        return VlcPlayer._vlcChangeEventMore;
    }

    public static void setVlcChangeEventMore(boolean enable) {
        Log.i(LOG_TAG, "setVlcChangeEventMore " + enable);
        VlcPlayer._vlcChangeEventMore = enable;
    }

    /**
     * Forwards each non-null player event to _vlcEventHandler, so state updates and callbacks run
     * on the handler's looper thread rather than the thread that raised the event.
     */
    private class VlcPlayerListener implements MediaPlayer.EventListener {

        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (event != null) {
                Message msg = _vlcEventHandler.obtainMessage();
                msg.obj = event;
                _vlcEventHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Same forwarding as VlcPlayerListener for media events; it is attached to _vlcMedia only in
     * play() and detached on stop, release and media switches.
     */
    private class VlcMediaListener implements Media.EventListener {

        @Override
        public void onEvent(Media.Event event) {
            if (event != null) {
                Message msg = _vlcEventHandler.obtainMessage();
                msg.obj = event;
                _vlcEventHandler.sendMessage(msg);
            }
        }

    }

    // play states: 0 unset, 1 buffering, 2 playing, 3 paused, 4 ended, 5 stopped, 6 error
    private class VlcEventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A message carries either a libVLC event in obj, or no obj and a Bundle whose "event"
            // key holds an event type; the Bundle form is posted by setPlayTime, error() and
            // play() with an empty uri.
            Media.Event mediaEvent = null;
            MediaPlayer.Event playerEvent = null;

            if (msg.obj instanceof MediaPlayer.Event) {
                playerEvent = (MediaPlayer.Event) msg.obj;
            }

            if (playerEvent != null) {
                switch (playerEvent.type) {
                    case MediaPlayer.Event.Opening:
                        // A new media is opening, so the previous media's meta, duration and time
                        // are cleared and state 0 is reported once along with the current uri.
                        if (_playState != 0) {
                            _meta = null;
                            _duration = 0;
                            _playTime = 0;
                            _playState = 0;
                            if (_changeListener != null) {
                                _changeListener.onUriChange(_uri);
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Opening");
                        break;

                    // The Playing event only logs; state 2 is entered on the first TimeChanged
                    // instead, once time is actually advancing.
                    case MediaPlayer.Event.Playing:
                        Log.i(LOG_TAG, "MediaPlayer.Event.Playing");
                        break;

                    case MediaPlayer.Event.Paused:
                        if (_playState != 3) {
                            _playState = 3;
                            if (_changeListener != null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Paused");
                        break;

                    case MediaPlayer.Event.Stopped:
                        _playState = 5;
                        if (_changeListener != null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.Stopped");
                        break;

                    case MediaPlayer.Event.Buffering:
                        // State 1 and a reset _bufferProcess are set only on entering buffering,
                        // so the threshold below measures from 0 for each new buffering phase.
                        if (_playState != 1) {
                            _playState = 1;
                            _bufferProcess = 0;
                            if (_changeListener != null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        float buffing = playerEvent.getBuffering();
                        // only report buffering steps above 9, unless every change is wanted
                        if (_changeListener != null && (_vlcChangeEventMore || (buffing - _bufferProcess) > 9)) {
                            _bufferProcess = buffing;
                            _changeListener.onBufferingChange(_bufferProcess);
                            Log.i(LOG_TAG, "MediaPlayer.Event.Buffering " + _bufferProcess);
                        }
                        Log.d(LOG_TAG, "MediaPlayer.Event.Buffering " + buffing);
                        break;

                    case MediaPlayer.Event.EndReached:
                        _playState = 4;
                        if (_changeListener != null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.EndReached");
                        break;

                    case MediaPlayer.Event.EncounteredError:
                        _playState = 6;
                        if (_changeListener != null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                        Log.i(LOG_TAG, "MediaPlayer.Event.EncounteredError");
                        break;

                    case MediaPlayer.Event.TimeChanged:
                        // The first TimeChanged while not in state 2 marks the start of playback:
                        // the saved volume is applied, meta and duration are filled in if still
                        // empty, and state 2 is reported.
                        if (_playState != 2) {
                            if (_volume >= 0) {
                                _vlcMediaPlayer.setVolume(_volume);
                            }
                            if (_meta == null) {
                                _meta = new HashMap<String, String>();
                                // Meta supplied by the caller in _userMeta takes precedence over
                                // tags read from the media; the four keys are the same either way.
                                if (_userMeta != null) {
                                    _meta.put("name", _userMeta.get("name"));
                                    _meta.put("artist", _userMeta.get("artist"));
                                    _meta.put("album", _userMeta.get("album"));
                                    _meta.put("artworkUrl", _userMeta.get("artworkUrl"));
                                } else {
                                    _meta.put("name", _vlcMedia.getMeta(Media.Meta.Title));
                                    _meta.put("artist", _vlcMedia.getMeta(Media.Meta.Artist));
                                    _meta.put("album", _vlcMedia.getMeta(Media.Meta.Album));
                                    _meta.put("artworkUrl", _vlcMedia.getMeta(Media.Meta.ArtworkURL));
                                }
                                if (_changeListener != null) {
                                    _changeListener.onMetaChange(_meta);
                                }

                            }
                            if (_duration == 0) {
                                // Read once per media, because Opening sets _duration back to 0;
                                // while it stays 0 it is read again the next time state 2 is
                                // entered.
                                _duration = _vlcMediaPlayer.getLength();
                                if (_changeListener != null) {
                                    _changeListener.onDurationChange(_duration);
                                }
                            }
                            _playState = 2;
                            if (_changeListener != null) {
                                _changeListener.onPlayStateChange(_playState);
                            }
                        }
                        long playTime = playerEvent.getTimeChanged();
                        long addTime = 0;
                        // When the caller supplies a "playTime" start value, reported time
                        // continues from it by adding the change in libVLC time since the last
                        // event, kept in "_playTime". Example: playTime "60000" and a first event
                        // at 1000 give addTime 0 and 60000; an event at 1500 then gives addTime
                        // 500 and 60500.
                        if (_userMeta != null && _userMeta.containsKey("playTime")) {
                            if (_userMeta.containsKey("_playTime")) {
                                addTime = playTime - Long.valueOf(_userMeta.get("_playTime"));
                            }
                            _userMeta.put("_playTime", "" + playTime);
                            playTime = Long.valueOf(_userMeta.get("playTime")) + addTime;
                            _userMeta.put("playTime", "" + playTime);
                        }
                        // only report time steps above 900 ms, unless every change is wanted
                        if (_vlcChangeEventMore || Math.abs(playTime - _playTime) > 900) {
                            _playTime = playTime;
                            if (_changeListener != null) {
                                _changeListener.onPlayTimeChange(_playTime);
                            }
                        }
                        Log.d(LOG_TAG, "MediaPlayer.Event.TimeChanged " + _playTime / 1000 + "." + _playTime % 1000);
                        break;

                    case MediaPlayer.Event.PositionChanged:
                        float position = playerEvent.getPositionChanged();
                        if (_userMeta != null && _userMeta.containsKey("playTime")) {
                            // With a caller start time, libVLC's own position does not match the
                            // offset time, so it is derived from _playTime and _duration; the
                            // added 1.0 keeps the divisor nonzero while _duration is still 0.
                            // Example: 30000 / (59999 + 1.0) gives 0.5.
                            position = _playTime / (_duration + 1.0F);
                        }
                        // only report position steps of at least 0.01, unless every change is wanted
                        if (_vlcChangeEventMore || Math.abs(position - _playPosition) >= 0.01) {
                            _playPosition = position;
                            if (_changeListener != null) {
                                _changeListener.onPlayPositionChange(_playPosition);
                            }

                        }
                        Log.d(LOG_TAG, "MediaPlayer.Event.PositionChanged " + position);
                        break;

                    case MediaPlayer.Event.Vout:
                        Log.i(LOG_TAG, "MediaPlayer.Event.Vout");
                        break;

                    case MediaPlayer.Event.ESAdded:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESAdded");
                        break;

                    case MediaPlayer.Event.ESDeleted:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESDeleted");
                        break;

                    case MediaPlayer.Event.ESSelected:
                        Log.i(LOG_TAG, "MediaPlayer.Event.ESSelected");
                        break;

                    case MediaPlayer.Event.SeekableChanged:
                        Log.d(LOG_TAG, "MediaPlayer.Event.SeekableChanged");
                        break;

                    case MediaPlayer.Event.PausableChanged:
                        Log.d(LOG_TAG, "MediaPlayer.Event.PausableChanged");
                        break;

                    case MediaPlayer.Event.MediaChanged:
                        Log.i(LOG_TAG, "MediaPlayer.Event.MediaChanged");
                        break;

                    default:
                        Log.w(LOG_TAG, String.format("MediaPlayer.Event not handled (0x%x)", playerEvent.type));
                        break;
                }
            } else if (msg.obj instanceof Media.Event) {
                mediaEvent = (Media.Event) msg.obj;
            }
            if (mediaEvent != null) {
                switch (mediaEvent.type) {
                    case Media.Event.SubItemTreeAdded:
                        Log.i(LOG_TAG, "Media.Event.SubItemTreeAdded");
                        break;

                    case Media.Event.MetaChanged:
                        Log.d(LOG_TAG, "Media.Event.MetaChanged");
                        break;

                    case Media.Event.SubItemAdded:
                        Log.d(LOG_TAG, "Media.Event.SubItemAdded");
                        break;

                    case Media.Event.DurationChanged:
                        Log.i(LOG_TAG, "Media.Event.DurationChanged");
                        break;

                    case Media.Event.ParsedChanged:
                        Log.i(LOG_TAG, "Media.Event.ParsedChanged");
                        break;

                    case Media.Event.StateChanged:
                        Log.i(LOG_TAG, "Media.Event.StateChanged");
                        break;

                    default:
                        Log.e(LOG_TAG, String.format("Media.Event not handled (0x%x)", mediaEvent.type));
                        break;
                }
            }
            // Bundle messages cannot be switched on event.type, so the two types posted by this
            // class are matched here; an Error sets state 6, and a Buffering sets state 1 without
            // a buffering percentage.
            if (mediaEvent == null && playerEvent == null) {
                if (msg.getData().getInt("event", -1) == MediaPlayer.Event.EncounteredError) {
                    _playState = 6;
                    if (_changeListener != null) {
                        _changeListener.onPlayStateChange(_playState);
                    }
                    Log.i(LOG_TAG, "player EncounteredError");
                } else if (msg.getData().getInt("event", -1) == MediaPlayer.Event.Buffering) {
                    if (_playState != 1) {
                        _playState = 1;
                        _bufferProcess = 0;
                        if (_changeListener != null) {
                            _changeListener.onPlayStateChange(_playState);
                        }
                    }
                    Log.i(LOG_TAG, "player Buffering");
                } else {
                    Log.w(LOG_TAG, "invalid msg!" + msg);
                }
            }


        }
    }

    ;
    private Handler _vlcEventHandler;
    private LibVLC _libVlc = null;
    private static LibVLC _libVlcInstance = null;
    private MediaPlayer _vlcMediaPlayer;
    private Media _vlcMedia;
    private VlcPlayerListener _vlcPlayerListener;
    private VlcMediaListener _vlcMediaListener;

    /**
     * Audio session id passed to LibVLC; 0 means none has been generated, and once set it is kept
     * for every later LibVLC instance.
     */
    private static int AUDIOTRACK_SESSION_ID = 0;

    /**
     * The handler is created with no looper argument, so it binds to the looper of the
     * constructing thread, which must have one; all event handling then runs on that thread.
     */
    public VlcPlayer(Context context) {
        super(context);
        _libVlc = getLibVlc(_context);
        _vlcMediaPlayer = new MediaPlayer(_libVlc);
        _vlcPlayerListener = new VlcPlayerListener();
        _vlcMediaPlayer.setEventListener(_vlcPlayerListener);
        // The callback class is taken from CameraActivity3 and set once for the lifetime of this
        // native player.
        _vlcMediaPlayer.setAudioOutputCallback(new CameraActivity3.AudioOutputCallbackDebug());
        _vlcMediaListener = new VlcMediaListener();
        _vlcEventHandler = new VlcEventHandler();

    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void release() {
        // A null _vlcMediaPlayer marks a released player, which makes a second release call log
        // and return without touching native objects.
        if (_vlcMediaPlayer == null) {
            Log.e(LOG_TAG, "release: already release!");
            return;
        }
        Log.i(LOG_TAG, "destory");
        // Listeners are cleared before the native objects are released, so that no new events are
        // forwarded from them during or after release.
        setChangeListener(null);
        _vlcMediaPlayer.setEventListener(null);
        if (_vlcMedia != null) {
            _vlcMedia.setEventListener(null);
            _vlcMedia.release();
            _vlcMedia = null;
        }
        _vlcMediaPlayer.release();
        _vlcMediaPlayer = null;
        reset();
    }

    @Override
    public void setChangeListener(IAVChange onChange) {
        super.setChangeListener(onChange);
    }

    public Media media() {
        return _vlcMediaPlayer.getMedia();
    }

    public IVLCVout vlcOut() {
        return _vlcMediaPlayer.getVLCVout();
    }

    public void pause() {
        Log.i(LOG_TAG, "pause");

        // Only state 2 can be paused; state 3 is not set here but when libVLC answers with its
        // Paused event.
        if (_playState != 2) {
            Log.e(LOG_TAG, "pause: not playing ,ignore");
            return;
        }
        _vlcMediaPlayer.pause();
        Log.i(LOG_TAG, "pause");
    }

    public void stop() {
        // The player listener stays attached, so the Stopped event from libVLC still reaches the
        // handler and reports state 5; only the media listener is detached.
        reset();

        Log.i(LOG_TAG, "stop...");
        if (_vlcMedia != null) {
            _vlcMedia.setEventListener(null);
        }
        _vlcMediaPlayer.stop();
        Log.i(LOG_TAG, "stop done");
    }

    public void setPlayTime(long time) {
        // States 4, 5 and 6 (ended, stopped, error) reject seeking; states 0 to 3 allow it.
        if (_playState > 3) {
            Log.e(LOG_TAG, "setPlayTime: not playing ignore");
            return;
        }
        Log.i(LOG_TAG, "setPlayTime " + time);

        // A Bundle Buffering message is posted before the seek so listeners see state 1; the next
        // TimeChanged then moves the state back to 2 because it is no longer 2.
        Message msg = _vlcEventHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("event", MediaPlayer.Event.Buffering);
        bundle.putString("from", "player");
        msg.setData(bundle);
        _vlcEventHandler.sendMessage(msg);
        _vlcMediaPlayer.setTime(time);
    }

    public void setPlayPosition(float position) {

        if (_playState > 3) {
            Log.e(LOG_TAG, "setPlayPosition: not playing ignore");
            return;
        }
        Log.i(LOG_TAG, "setPlayPosition " + position);

        // The position is passed to libVLC unchanged; it is the same fraction scale that
        // PositionChanged reports.
        _vlcMediaPlayer.setPosition(position);
    }

    @Override
    public void setMute(boolean value) {
        Log.i(LOG_TAG, "setMute " + value);

        super.setMute(value);
    }

    @Override
    public void setVolume(int volume) {
        Log.i(LOG_TAG, "setVolume " + volume);

        // Applied now and stored by the base class; the TimeChanged handler re-applies _volume
        // when playback enters state 2.
        _vlcMediaPlayer.setVolume(volume);
        super.setVolume(volume);
    }

    @Override
    public void setEq(float[] eq) {
        // The array holds the preamp at index 0 followed by one gain per band, so its length must
        // be the band count plus 1. Example: with 10 bands, 11 values are needed, and eq[1] goes
        // to band 0.
        if (eq == null || eq.length != MediaPlayer.Equalizer.getBandCount() + 1) {
            Log.e(LOG_TAG, "setEq invalid eq! " + Arrays.toString(eq));
            return;
        }
        Log.i(LOG_TAG, "setEq " + Arrays.toString(eq));
        MediaPlayer.Equalizer equalizer = MediaPlayer.Equalizer.create();
        equalizer.setPreAmp(eq[0]);
        for (int i = 1; i < eq.length; ++i) {
            equalizer.setAmp(i - 1, eq[i]);
        }
        _vlcMediaPlayer.setEqualizer(equalizer);
        super.setEq(eq);
    }

    @Override
    public void play(String uri) {
        Log.i(LOG_TAG, "play " + uri);
        play(uri, null);
    }

    @Override
    public void play(String uri, List<String> mediaOptions) {

        Log.i(LOG_TAG, "play uri=" + uri + " mediaOptions=" + (mediaOptions == null ? "null" : mediaOptions.toString()));

        // Both listeners are detached before switching media so that late events from the previous
        // media are not forwarded during the change; play() attaches them again.
        _vlcMediaPlayer.setEventListener(null);
        if (_vlcMedia != null) {
            _vlcMedia.setEventListener(null);
        }

        reset();
        // An empty or null uri does not reach libVLC; a Bundle error message makes the handler
        // report state 6, and the previous _vlcMedia is left as it was.
        if (uri == null || uri.isEmpty()) {
            Message msg = _vlcEventHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("event", MediaPlayer.Event.EncounteredError);
            bundle.putString("from", "player");
            msg.setData(bundle);
            _vlcEventHandler.sendMessage(msg);
            return;
        }
        _uri = uri;
        // The previous Media is released before a new one is created from the parsed uri, with
        // hardware decoding turned off for it.
        if (_vlcMedia != null) {
            _vlcMedia.release();
        }
        _vlcMedia = new Media(_libVlc, Uri.parse(_uri));
        _vlcMedia.setHWDecoderEnabled(false, false);

        // Options are added to the Media before play() sets it on the player; they apply to this
        // Media only.
        if (mediaOptions != null) {
            for (String op : mediaOptions) {
                _vlcMedia.addOption(op);
            }
        }
        play();
    }

    /**
     * Records the uri, opens its media and stops playback. Nothing is played until play() or
     * resume() is called.
     */
    public void setUri(String uri) {
        Log.i(LOG_TAG, "setUri " + uri);
        reset();
        stop();
        _uri = uri;
        if (uri != null && !uri.isEmpty()) {
            if (_vlcMedia != null) {
                _vlcMedia.release();
            }
            _vlcMedia = new Media(_libVlc, Uri.parse(_uri));
            _vlcMedia.setHWDecoderEnabled(false, false);
        }
    }

    /**
     * Attaches the media listener, sets the media and attaches the player listener in that order
     * before starting, which restores the listeners that play(uri, options), stop and setUri
     * detach.
     */
    public void play() {
        if (_vlcMedia == null) {
            Log.e(LOG_TAG, "not set media!, ignore");
            return;
        }
        Log.i(LOG_TAG, "play");
        _vlcMedia.setEventListener(_vlcMediaListener);
        _vlcMediaPlayer.setMedia(_vlcMedia);
        _vlcMediaPlayer.setEventListener(_vlcPlayerListener);
        _vlcMediaPlayer.play();
    }


    public void resume() {
        Log.i(LOG_TAG, "resume");

        // From paused, the current media is simply restarted; in any other state the media is
        // rebuilt from _uri with no options, so options given to an earlier play call are not
        // applied again.
        if (_playState == 3) {
            _vlcMediaPlayer.play();
        } else {
            play(_uri);
        }
    }

    /**
     * Stops the native player, then posts a Bundle error message so that state 6 is reported
     * through the handler like a libVLC error.
     */
    public void error() {
        Log.i(LOG_TAG, "error");
        _vlcMediaPlayer.stop();
        Message msg = _vlcEventHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("event", MediaPlayer.Event.EncounteredError);
        bundle.putString("from", "player");
        msg.setData(bundle);
        _vlcEventHandler.sendMessage(msg);
    }


    /**
     * Builds the shared LibVLC on the first call and returns that same instance on every later
     * call; synchronized so that concurrent first calls create only one. Options are fixed at
     * creation, and only releaseLibVlc lets a later call build a new one.
     */
    public static synchronized LibVLC getLibVlc(Context context) throws IllegalStateException {

        if (_libVlcInstance == null) {
            // An incompatible CPU throws IllegalStateException with libVLC's message, and no
            // instance is stored, so each later call repeats the check.
            if (!VLCUtil.hasCompatibleCPU(context)) {
                Log.e(LOG_TAG, VLCUtil.getErrorMsg());
                throw new IllegalStateException("LibVLC initialisation failed: " + VLCUtil.getErrorMsg());
            }
            // Before API 21 no session id is generated and 0 is passed in the option below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AUDIOTRACK_SESSION_ID == 0)
                AUDIOTRACK_SESSION_ID = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();

            final ArrayList<String> args = new ArrayList<String>(32);

            // getMachineSpecs may return null, in which case the "soxr" resampler is used.
            VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            // lighter resampler on single-core devices
            String resampler = (m != null && m.processors < 2) ? "ugly" : "soxr";

            args.add("--audio-time-stretch"); // enable time stretching
            args.add("--avcodec-skiploopfilter");
            args.add("-1");
            args.add("--avcodec-skip-frame");
            args.add("2");
            args.add("--avcodec-skip-idct");
            args.add("2");
            args.add("--android-display-chroma");
            args.add("RV16");
            args.add("--audio-resampler");
            args.add(resampler);
            // Passes the audio session id generated above, or 0 when none was generated.
            args.add("--audiotrack-session-id=" + AUDIOTRACK_SESSION_ID);
            args.add("--ignore-config");
            args.add("--no-interact");
            args.add("--no-media-library");
            args.add("--no-osd");
            args.add("--no-stats");
            args.add("--no-sub-autodetect-file");
            args.add("--no-osd");
            args.add("--audio-replay-gain-peak-protection");
            args.add("--no-auto-preparse");
            args.add("--no-repeat");
            args.add("--no-loop");

            args.add("--audio-replay-gain-peak-protection" );
            args.add("--services-discovery=''");
            args.add("--intf=dummy");
            args.add("--no-metadata-network-access");

            args.add("--play-and-stop");

            args.add("-vv");

            _libVlcInstance = new LibVLC(context, args);
        }

        return _libVlcInstance;
    }

    /**
     * Releases and clears the shared instance so the next getLibVlc builds a new one; players
     * created earlier still hold the released instance in _libVlc.
     */
    public synchronized static void releaseLibVlc() {
        if (null != _libVlcInstance) {
            _libVlcInstance.release();
            _libVlcInstance = null;

        }
    }
}
