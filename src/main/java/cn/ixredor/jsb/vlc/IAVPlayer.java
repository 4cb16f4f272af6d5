/*
 * Common player interface: playback control, time, position, mute, volume, equaliser and metadata
 * setters, plus the play-state codes and metadata keys that BasePlayer uses.
 */
package cn.ixredor.jsb.vlc;

import java.util.List;
import java.util.Map;

/**
 * 通用播放器接口
 */
public interface IAVPlayer {
    /**
     * Integer codes kept in BasePlayer._playState; players start and reset to Stopped, and
     * isPlaying checks for Playing.
     */
    class PlayState {
        public static final int Opening = 0;
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Ended = 4;
        public static final int Stopped = 5;
        public static final int Error = 6;
    }

    /**
     * 元数据帮助类，封装常用元数据
     */
    class Meta {
        /**
         * Keys read by updateMeta: duration and playTime values must parse as long, and name
         * triggers a rebuild of the display metadata from name, artist, album and artworkUrl.
         */
        public static final String duration = "duration";
        public static final String playTime = "playTime";
        public static final String name = "name";
        public static final String artist = "artist";
        public static final String album = "album";
        public static final String artworkUrl = "artworkUrl";
    }

    void play(final String uri, final List<String> supports);
    void pause();
    void resume();
    void stop();
    void setPlayTime(long nanosecond);
    void setPlayPosition(float position);
    void setMute(boolean mute);
    void setVolume(int value);
    void setEq(final float[] eq);
    void updateMeta(final Map<String, String> userMeta);
}
