package cn.ixredor.remotecontrol.vlc;

import java.util.Map;

/**
 * Callback interface a player uses to report state changes; BasePlayer.updateMeta calls
 * onDurationChange, onPlayTimeChange and onMetaChange.
 */
public interface IAVChange {
	void onPlayStateChange(int  playState);
	void onPlayPositionChange(float position);
	void onMuteChange(boolean isMute);
	void onVolumeChange(int volume);
	void onUriChange(String uri);
	
	void onPlayTimeChange(long time);
	void onDurationChange(long duration);
	void onEqChange(float[] eq);
	void onBufferingChange(float bufferPercent);
	void onMetaChange(Map<String, String> meta);
}
