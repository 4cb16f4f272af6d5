// Stand-in for libVLC's org.videolan.libvlc.MediaPlayer: takes media, views, volume and equalizer, but has no native engine, so play() never reaches Playing: it reports Opening and then EncounteredError.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

	public static class Event extends VLCEvent {
		public static final int MediaChanged = 0x100;
		public static final int Opening = 0x102;
		public static final int Buffering = 0x103;
		public static final int Playing = 0x104;
		public static final int Paused = 0x105;
		public static final int Stopped = 0x106;
		public static final int EndReached = 0x109;
		public static final int EncounteredError = 0x10a;
		public static final int TimeChanged = 0x10b;
		public static final int PositionChanged = 0x10c;
		public static final int SeekableChanged = 0x10d;
		public static final int PausableChanged = 0x10e;
		public static final int Vout = 0x112;
		public static final int ESAdded = 0x114;
		public static final int ESDeleted = 0x115;
		public static final int ESSelected = 0x116;

		protected Event(int type) {
			super(type);
		}

		protected Event(int type, long arg1) {
			super(type, arg1);
		}

		protected Event(int type, float argf1) {
			super(type, argf1);
		}

		public long getTimeChanged() {
			return arg1;
		}

		public float getPositionChanged() {
			return argf1;
		}

		public int getEsChangedType() {
			return (int) arg1;
		}

		public float getBuffering() {
			return argf1;
		}
	}

	public interface EventListener extends VLCEvent.Listener<MediaPlayer.Event> {
	}

	/**
	 * The custom libVLC build's audio sink: decoded audio goes to the app instead of to an
	 * AudioTrack. Never called here, as nothing is decoded.
	 */
	public interface AudioOutputCallback {
		void audioSetup(String format, int rate, int channels);

		void audioPlay(byte[] buffer, int size, long pts);

		void audioPause(long pts);

		void audioResume(long pts);

		void audioFlush(long pts);

		void audioDrain();

		void audioCleanup();
	}

	public static class Equalizer {
		/** libVLC's equalizer bands (60 Hz .. 16 kHz) */
		private static final int BAND_COUNT = 10;
		private static final float MIN_AMP = -20f;
		private static final float MAX_AMP = 20f;

		private float mPreAmp;
		private final float[] mAmps = new float[BAND_COUNT];

		private Equalizer() {
		}

		public static Equalizer create() {
			return new Equalizer();
		}

		public static int getBandCount() {
			return BAND_COUNT;
		}

		/** Clamped to -20..20 dB, as libVLC does. */
		public boolean setPreAmp(float preamp) {
			mPreAmp = Math.max(MIN_AMP, Math.min(MAX_AMP, preamp));
			return true;
		}

		/** false for a band that doesn't exist; the amplification is clamped to -20..20 dB. */
		public boolean setAmp(int index, float amp) {
			if (index < 0 || index >= BAND_COUNT) {
				return false;
			}
			mAmps[index] = Math.max(MIN_AMP, Math.min(MAX_AMP, amp));
			return true;
		}
	}

	/** The views a player would draw video into; no video is decoded, so no layout is ever told. */
	private static class VideoOutput implements IVLCVout {
		private SurfaceView mVideoView;
		private boolean mAttached;
		private final List<Callback> mCallbacks = new ArrayList<>();

		@Override
		public synchronized void setVideoView(SurfaceView videoSurfaceView) {
			mVideoView = videoSurfaceView;
		}

		@Override
		public synchronized void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
			if (mAttached || mVideoView == null) {
				throw new IllegalStateException("already attached or no video view set");
			}
			mAttached = true;
		}

		@Override
		public synchronized void detachViews() {
			mAttached = false;
			mVideoView = null;
		}

		@Override
		public synchronized boolean areViewsAttached() {
			return mAttached;
		}

		@Override
		public synchronized void addCallback(Callback callback) {
			if (!mCallbacks.contains(callback)) {
				mCallbacks.add(callback);
			}
		}

		@Override
		public synchronized void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final LibVLC mLibVLC;
	private final VideoOutput mVideoOutput = new VideoOutput();
	private Media mMedia;
	private EventListener mEventListener;
	private AudioOutputCallback mAudioOutputCallback;
	private Equalizer mEqualizer;
	private boolean mPlayRequested;
	private boolean mReleased;
	/** Raised by every setMedia/stop/release, so events posted before it are dropped. */
	private int mGeneration;

	public MediaPlayer(LibVLC libVLC) {
		if (libVLC == null || libVLC.isReleased()) {
			throw new IllegalStateException("LibVLC is null or released");
		}
		mLibVLC = libVLC;
	}

	public IVLCVout getVLCVout() {
		return mVideoOutput;
	}

	public synchronized void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	public synchronized void setAudioOutputCallback(AudioOutputCallback callback) {
		mAudioOutputCallback = callback;
	}

	public synchronized void setMedia(Media media) {
		if (mReleased) {
			return;
		}
		mGeneration++;
		mPlayRequested = false;
		mMedia = media;
		post(new Event(Event.MediaChanged));
	}

	public synchronized Media getMedia() {
		return mMedia;
	}

	/** Opens the media and fails: there is no engine to decode it. */
	public synchronized void play() {
		if (mReleased || mMedia == null || mMedia.isReleased()) {
			return;
		}
		mPlayRequested = true;
		post(new Event(Event.Opening));
		post(new Event(Event.EncounteredError));
	}

	/** Nothing plays, so there is nothing to pause. */
	public void pause() {
	}

	public synchronized void stop() {
		if (mReleased) {
			return;
		}
		mGeneration++;
		if (mPlayRequested) {
			mPlayRequested = false;
			post(new Event(Event.Stopped));
		}
	}

	/** Nothing plays, so there is nothing to seek. */
	public void setTime(long time) {
	}

	public void setPosition(float pos) {
	}

	/** -1: there is no audio output to set the volume of. */
	public int setVolume(int volume) {
		return -1;
	}

	/** -1: no media is playing, so its length is unknown. */
	public long getLength() {
		return -1;
	}

	/** Kept for the audio output, which never starts here. */
	public synchronized boolean setEqualizer(Equalizer equalizer) {
		mEqualizer = equalizer;
		return true;
	}

	public synchronized void release() {
		mGeneration++;
		mReleased = true;
		mPlayRequested = false;
		mEventListener = null;
		mAudioOutputCallback = null;
		mMedia = null;
	}

	private void post(final Event event) {
		final int generation = mGeneration;
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				EventListener listener;
				synchronized (MediaPlayer.this) {
					if (generation != mGeneration) {
						return;
					}
					listener = mEventListener;
				}
				if (listener != null) {
					listener.onEvent(event);
				}
			}
		});
	}
}
