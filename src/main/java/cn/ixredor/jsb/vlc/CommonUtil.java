package cn.ixredor.jsb.vlc;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放器公用方法：系统媒体音量(静音、取消静音、读写)和网络地址可达检测
 */
public class CommonUtil {

	private static final String LOG_TAG = "vlc.util";

	private static AudioManager audioManager(Context context) {
		return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	// 当前媒体音量
	public static int getCurrentVolume(Context context) {
		return audioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setCurrentVolume(int volume, Context context) {
		audioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public static void setVolumeMute(Context context) {
		audioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
	}

	public static void setVolumeUnmute(Context context) {
		audioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
	}

	/**
	 * 在timeout(毫秒)内能否连上uri并得到HTTP回应
	 */
	public static boolean isUrlConnect(String uri, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("HEAD");
			return conn.getResponseCode() > 0;
		} catch (Exception e) {
			Log.i(LOG_TAG, "isUrlConnect " + uri + " " + e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
