/*
 * Abstract base that keeps the state common to players (play state, time, position, duration,
 * mute, volume, metadata, equaliser bands, buffer progress, video flag). It implements most of
 * IAVPlayer's setters by storing the value and logging; mute and volume also go to the device
 * through CommonUtil. updateMeta merges metadata maps and drives the change listener for duration,
 * play time and display metadata. Subclasses supply playback, including IAVPlayer's play(uri,
 * supports) and the single-argument play declared here.
 */
package cn.ixredor.jsb.vlc;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayer implements IAVPlayer {
    private static final String LOG_TAG = "base.player";

    protected Context _context;
    protected String _uri;
    /**
     * Holds one of the IAVPlayer.PlayState codes.
     */
    protected int _playState;
    protected long _playTime;
    protected float _playPosition;
    protected long _duration;
    protected boolean _mute;
    protected int _volume;
    protected Map<String, String> _meta;
    protected Map<String, String> _userMeta;
    protected float[] _eq;
    protected float _bufferProcess;
    protected boolean _video;
    protected IAVChange _changeListener;

    public BasePlayer(final Context context) {
        _context = context;
        _playState = PlayState.Stopped;
        _playTime = 0;
        _playPosition = 0;
        _duration = 0;
        _mute = false;
        // Starts from the device's current volume, not a fixed default; reset leaves this and the
        // mute and video flags alone.
        _volume = CommonUtil.getCurrentVolume(_context);
        _bufferProcess = 0;
        _video = false;

        reset();
    }

    public void setChangeListener(IAVChange listener) {
        _changeListener = listener;
    }

    public IAVChange changeListener() {
        return _changeListener;
    }

    /**
     * Separate from IAVPlayer's play(uri, supports), which also remains for subclasses to
     * implement.
     */
    public abstract void play(final String uri);

    @Override
    public void pause() {
        // Pause and resume only change the recorded state; neither calls the change listener.
        _playState = PlayState.Paused;
        Log.d(LOG_TAG, "pause");
    }

    @Override
    public void resume() {
        _playState = PlayState.Playing;
        Log.d(LOG_TAG, "resume");
    }

    @Override
    public void stop() {
        // Clears time, position, duration, URI and metadata and sets Stopped; mute, volume,
        // equaliser, video flag and listener are kept.
        reset();
        Log.d(LOG_TAG, "stop");
    }

    @Override
    public void setPlayTime(long playTime) {
        _playTime = playTime;
        Log.d(LOG_TAG, "setPlayTime " + playTime);
    }

    public long playTime() {
        return _playTime;
    }

    @Override
    public void setPlayPosition(float position) {
        _playPosition = position;
        Log.d(LOG_TAG, "setPlayPosition " + position);
    }

    public float playPosition() {
        return _playPosition;
    }

    @Override
    public void setMute(boolean mute) {
        _mute = mute;
        if (_mute) {
            CommonUtil.setVolumeMute(_context);
        } else {
            CommonUtil.setVolumeUnmute(_context);
        }
        Log.i(LOG_TAG, "setMute " + _mute);
    }

    public boolean mute() {
        return _mute;
    }

    @Override
    public void setVolume(int volume) {
        _volume = volume;
        CommonUtil.setCurrentVolume(_volume, _context);
        Log.i(LOG_TAG, "setVolume " + _volume);
    }

    /**
     * Reads the live device volume, so it can differ from the value last passed to setVolume.
     */
    public int volume() {
        return CommonUtil.getCurrentVolume(_context);
    }

    public long duration() {
        return _duration;
    }

    public float[] eq() {
        return _eq;
    }

    @Override
    public void setEq(final float[] eq) {
        _eq = eq;
        Log.d(LOG_TAG, "setEq " + Arrays.toString(_eq));
    }

    public Map<String, String> meta() {
        return _meta;
    }

    @Override
    public void updateMeta(final Map<String, String> userMeta) {
        // A null map is ignored; other entries are merged into _userMeta, and a repeated key
        // overwrites the earlier value.
        if (userMeta == null) {
            return;
        }

        if (_userMeta == null) {
            _userMeta = new HashMap<>();
        }
        _userMeta.putAll(userMeta);

        if (userMeta.containsKey(Meta.duration)) {
            // The value must parse as a long or a NumberFormatException escapes;
            // {"duration":"180000"} sets _duration to 180000 and calls onDurationChange(180000).
            _duration = Long.valueOf(_userMeta.get(Meta.duration));
            if (_changeListener != null) {
                _changeListener.onDurationChange(_duration);
            }
        }

        if (userMeta.containsKey(Meta.playTime)) {
            // Saves the play time held before the first override under "_playTime", only once
            // until reset clears the map: with _playTime 500, an update to "900" stores "500"; a
            // later "1200" leaves "500".
            if (!_userMeta.containsKey("_playTime")) {
                _userMeta.put("_playTime", "" + _playTime);
            }
            _playTime = Long.valueOf(_userMeta.get(Meta.playTime));
            if (_changeListener != null) {
                _changeListener.onPlayTimeChange(_playTime);
            }
        }

        if (userMeta.containsKey(Meta.name)) {
            // Rebuilt from the merged map each time a name arrives; artist, album or artwork stay
            // null if never supplied.
            _meta = new HashMap<>();
            _meta.put(Meta.name, _userMeta.get(Meta.name));
            _meta.put(Meta.artist, _userMeta.get(Meta.artist));
            _meta.put(Meta.album, _userMeta.get(Meta.album));
            _meta.put(Meta.artworkUrl, _userMeta.get(Meta.artworkUrl));
            if (_changeListener != null) {
                _changeListener.onMetaChange(_meta);
            }
        }

        Log.i(LOG_TAG, "setUserMeta " + _userMeta.toString());
    }

    public int playState() {
        return _playState;
    }

    public float bufferPercent() {
        return _bufferProcess;
    }

    /**
     * Only Playing counts; Opening and Buffering return false.
     */
    public boolean isPlaying() {
        return _playState == PlayState.Playing;
    }

    public boolean isVideoPlaying() {
        return _video;
    }

    public void setVideoEnable(boolean enable) {
        _video = enable;
    }

    public String uri() {
        return _uri;
    }

    protected void reset() {
        _playState = PlayState.Stopped;
        _playTime = 0;
        _playPosition = 0;
        _uri = null;
        _duration = 0;
        _meta = null;
        _userMeta = null;
        _bufferProcess = 0;
    }
}
