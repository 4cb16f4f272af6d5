/*
 * Callback interface through which a player reports state changes; the parameter names give times
 * and durations in nanoseconds, and BasePlayer.updateMeta fires the duration, play-time and
 * metadata callbacks.
 */
package cn.ixredor.jsb.vlc;

import java.util.Map;

/**
 * 播放状态回调接口
 */
public interface IAVChange {
    void onPlayStateChange(int state);
    void onPlayTimeChange(long nanosecond);
    void onPlayPositionChange(float position);
    void onUriChange(String uri);
    void onMuteChange(boolean mute);
    void onVolumeChange(int value);
    void onDurationChange(long nanosecond);
    void onEqChange(final float[] bands);
    void onMetaChange(final Map<String, String> meta);
    void onBufferingChange(float percent);
}
