/*
 * Holds the playback state shared by IAVPlayer implementations: state, time, position, duration,
 * URI, metadata, EQ, mute and volume. Most setters just store and log the value; mute and volume
 * also change the system volume through CommonUtil, and volume() reads the system value back.
 * updateMeta merges caller metadata into _userMeta and derives duration, play time and the display
 * metadata from it, telling the change listener. reset() clears playback state and is called by
 * the constructor and stop(); subclasses supply play(uri).
 */
package cn.ixredor.remotecontrol.vlc;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePlayer implements IAVPlayer {
	private static final String LOG_TAG = "base.player";
	protected IAVChange _changeListener;
	protected Context _context;

	protected int _playState;
	protected Map<String, String> _meta, _userMeta;
	protected float _playPosition;
	protected long _duration;
	protected String _uri;
	protected boolean _mute;
	protected int _volume;
	protected float _bufferProcess;
	protected boolean _video;
	protected float[] _eq;
	protected long _playTime;

	public BasePlayer(Context context) {
		_context = context;
		_playState = IAVPlayer.PlayState.Stopped;
		_playTime = 0;
		_playPosition = 0;
		_duration = 0;
		_mute = false;
		_volume = CommonUtil.getCurrentVolume(_context);
		_bufferProcess = 0;
		_video = false;

		// reset() repeats some of these defaults and also clears the URI and both metadata maps;
		// _mute, _volume, _video and _eq are not touched by it, so they survive stop().
		reset();
	}

	public void setChangeListener(IAVChange changeListener) {
		_changeListener = changeListener;
	}

	public IAVChange changeListener() {
		return _changeListener;
	}

	@Override
	public void pause() {
		// Only the state changes here; no listener callback is made.
		_playState = IAVPlayer.PlayState.Paused;
		Log.d(LOG_TAG, "pause");
	}

	@Override
	public void resume() {
		_playState = IAVPlayer.PlayState.Playing;
		Log.d(LOG_TAG, "resume");
	}

	@Override
	public void stop() {
		reset();
		Log.d(LOG_TAG, "stop");
	}

	@Override
	public void setPlayTime(long time) {
		_playTime = time;
		Log.d(LOG_TAG, "setPlayTime " + time);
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
		if(_mute){
			CommonUtil.setVolumeMute(_context);
		}else{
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
		CommonUtil.setCurrentVolume(_volume,_context);
		Log.i(LOG_TAG, "setVolume " + _volume);

	}

	public int volume() {
		// Returns the system volume, so it can differ from _volume when the volume is changed
		// outside setVolume.
		return CommonUtil.getCurrentVolume(_context);

	}

	public long duration() {
		return _duration;
	}

	public float[] eq() {
		return _eq;
	}

	@Override
	public void setEq(float[] eq) {
		_eq = eq;
		Log.d(LOG_TAG, "setEq " + Arrays.toString(eq));
	}

	public Map<String, String> meta() {
		return _meta;
	}

	@Override
	public void updateMeta(Map<String, String> meta) {
		// A null map is ignored; keys accumulate in _userMeta across calls until reset() clears
		// it.
		if (null != meta) {
			if (null == _userMeta) {
				_userMeta = new HashMap<String, String>();
			}

			_userMeta.putAll(meta);
			if (meta.containsKey(IAVPlayer.Meta.duration)) {
				// With {"duration": "180000"}, _duration becomes 180000 and the listener gets
				// 180000; a non-numeric value throws here after putAll has already stored it.
				_duration = Long.valueOf(_userMeta
						.get(IAVPlayer.Meta.duration));
				if(null != _changeListener){
					_changeListener.onDurationChange(_duration);
				}
			}
			if (meta.containsKey(IAVPlayer.Meta.playTime)) {
				// keep the previous play time the first time one is supplied
				if (!_userMeta.containsKey("_playTime")) {
					// E.g. play time 5000 and then meta playTime "9000" stores "_playTime" =
					// "5000" and sets _playTime to 9000; later updates leave that entry as it is.
					_userMeta.put("_playTime", "" + _playTime);
				}
				_playTime = Long.valueOf(_userMeta.get(IAVPlayer.Meta.playTime));
				if(null != _changeListener){
					_changeListener.onPlayTimeChange(_playTime);
				}
			}
			if (meta.containsKey(IAVPlayer.Meta.name)) {
				// _meta is rebuilt only when this update carries a name; artist, album and artwork
				// come from the accumulated _userMeta, so they may date from earlier calls and are
				// null if never given.
				_meta = new HashMap<String, String>();
				_meta.put(IAVPlayer.Meta.name,
						_userMeta.get(IAVPlayer.Meta.name));
				_meta.put(IAVPlayer.Meta.artist,
						_userMeta.get(IAVPlayer.Meta.artist));
				_meta.put(IAVPlayer.Meta.album,
						_userMeta.get(IAVPlayer.Meta.album));
				_meta.put(IAVPlayer.Meta.artworkUrl,
						_userMeta.get(IAVPlayer.Meta.artworkUrl));

				if(null != _changeListener){
					_changeListener.onMetaChange(_meta);
				}
			}
			Log.i(LOG_TAG, "setUserMeta " + _userMeta.toString());
		}
	}

	public int playState() {
		return _playState;
	}

	public float bufferPercent() {
		return _bufferProcess;
	}

	public boolean isPlaying() {
		// Opening and Buffering both count as not playing.
		return (_playState == IAVPlayer.PlayState.Playing);
	}

	public boolean isVideoPlaying() {
		return _video;
	}

	public void setVideoEnable(boolean enable) {
		_video = enable;
	}

	public abstract void play(String uri);

	public String uri() {
		return _uri;
	}

	protected void reset() {
		// Clears state without any listener callback.
		_playState = IAVPlayer.PlayState.Stopped;
		_playTime = 0;
		_playPosition = 0;

		_uri = null;
		_duration = 0;
		_meta = null;
		_userMeta = null;
		_bufferProcess = 0;
	}
}
