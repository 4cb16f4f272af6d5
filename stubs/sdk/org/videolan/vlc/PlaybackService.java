// Stand-in for the VLC app's org.videolan.vlc.PlaybackService: keeps the loaded media and settings, but plays nothing (no libVLC engine here), so it has no MediaPlayer.
package org.videolan.vlc;

import android.content.Context;
import android.net.Uri;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One service per process, reached through PlaybackServiceActivity.Helper. Without a libVLC engine
 * mMediaPlayer stays null, no video output exists (getVLCVout() is null), time and length stay 0
 * and no player event is ever reported.
 */
public class PlaybackService {

	/** What a screen hears from the service while it plays. */
	public interface Callback {
		void update();

		void updateProgress();

		void onMediaEvent(Media.Event event);

		void onMediaPlayerEvent(MediaPlayer.Event event);
	}

	public static class Client {
		/** Told when a Helper has (or has lost) the service. */
		public interface Callback {
			void onConnected(PlaybackService service);

			void onDisconnected();
		}
	}

	private static PlaybackService sService;

	/** null: there is no libVLC engine to make one. */
	public MediaPlayer mMediaPlayer;

	private final List<Callback> mCallbacks = new ArrayList<>();
	private final List<MediaWrapper> mMediaList = new ArrayList<>();
	private int mCurrentIndex = -1;
	private long mAudioDelay;
	private long mSpuDelay;
	private float mRate = 1.0f;
	private boolean mVideoTrackEnabled;

	private PlaybackService() {
	}

	/** The process's service (made on first use). */
	public static synchronized PlaybackService get(Context context) {
		if (sService == null) {
			sService = new PlaybackService();
		}
		return sService;
	}

	public synchronized void addCallback(Callback cb) {
		if (!mCallbacks.contains(cb)) {
			mCallbacks.add(cb);
		}
	}

	public synchronized void removeCallback(Callback cb) {
		mCallbacks.remove(cb);
	}

	/** Replaces the list with this one item and makes it current. */
	public void load(MediaWrapper media) {
		mMediaList.clear();
		mMediaList.add(media);
		mCurrentIndex = 0;
	}

	public void loadUri(Uri uri) {
		load(new MediaWrapper(uri));
	}

	public MediaWrapper getCurrentMediaWrapper() {
		return mCurrentIndex >= 0 && mCurrentIndex < mMediaList.size() ? mMediaList.get(mCurrentIndex) : null;
	}

	public int getMediaListSize() {
		return mMediaList.size();
	}

	/** Expands the current item into its sub-items: none are known here, so -1. */
	public int expand(boolean updateHistory) {
		return -1;
	}

	public void pause() {
	}

	public void stop() {
		mMediaList.clear();
		mCurrentIndex = -1;
	}

	/** Starts recording the phone's audio into a stream; not possible without libVLC. */
	public void createRecordVLC() {
	}

	public void stopRecordVLC() {
	}

	public IVLCVout getVLCVout() {
		return null;
	}

	public long getTime() {
		return 0;
	}

	public long getLength() {
		return 0;
	}

	public int getAudioTracksCount() {
		return 0;
	}

	public int getVideoTracksCount() {
		return 0;
	}

	/** PlaybackStateCompat.REPEAT_MODE_NONE */
	public int getRepeatType() {
		return 0;
	}

	public long getAudioDelay() {
		return mAudioDelay;
	}

	public boolean setAudioDelay(long delay) {
		mAudioDelay = delay;
		return true;
	}

	public long getSpuDelay() {
		return mSpuDelay;
	}

	public boolean setSpuDelay(long delay) {
		mSpuDelay = delay;
		return true;
	}

	public void setRate(float rate, boolean save) {
		mRate = rate;
	}

	public void setVideoTrackEnabled(boolean enabled) {
		mVideoTrackEnabled = enabled;
	}
}
