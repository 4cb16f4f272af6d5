package cn.ixredor.remotecontrol.vlc;

import java.util.List;
import java.util.Map;

/**
 * Control contract for a player, with integer play-state codes and metadata key names nested
 * inside it.
 */
public interface IAVPlayer {
	/**
	 * Integer codes 0 to 6 that BasePlayer keeps in _playState and compares directly.
	 */
	public class PlayState{
		public static final int  Opening = 0;
		public static final int  Buffering = 1;
		public static final int  Playing=2;
		public static final int  Paused=3;
		public static final int  Ended=4;
		public static final int  Stopped=5;
		public static final int  Error=6;
	}
	
	/**
	 * Keys read by BasePlayer.updateMeta; duration and playTime values must parse as long.
	 */
	public class Meta{
		public static final String name = "name";
		public static final String artist = "artist";
		public static final String duration = "duration";
		public static final String playTime = "playTime";
		public static final String album = "album";
		public static final String artworkUrl = "artworkUrl";
	}
	
	public void play(final String uri, final List<String> options);
	public void pause();
	public void resume();
	public void stop();
	
	//current play time
	public void setPlayTime(long time);
	
	//current play position
	public void setPlayPosition(float position);
	
	public void setMute(boolean mute);
	
	public void setVolume(int volume);
	
	public void setEq(float[] band);
	
	public void updateMeta(Map<String,String> meta);
}
