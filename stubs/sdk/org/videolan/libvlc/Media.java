// Stand-in for libVLC's org.videolan.libvlc.Media: a media (uri or the custom build's audio-input callback) with its options. Without a native engine it is never parsed, so it has no metadata and sends no event.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

	public static class Event extends VLCEvent {
		public static final int MetaChanged = 0;
		public static final int SubItemAdded = 1;
		public static final int DurationChanged = 2;
		public static final int ParsedChanged = 3;
		public static final int StateChanged = 5;
		public static final int SubItemTreeAdded = 6;

		protected Event(int type) {
			super(type);
		}
	}

	public interface EventListener extends VLCEvent.Listener<Media.Event> {
	}

	/** The ids of the metadata getMeta reads. */
	public static class Meta {
		public static final int Title = 0;
		public static final int Artist = 1;
		public static final int Album = 4;
		public static final int ArtworkURL = 15;
	}

	public static class Track {
		public static class Type {
			public static final int Unknown = -1;
			public static final int Audio = 0;
			public static final int Video = 1;
			public static final int Text = 2;
		}
	}

	/**
	 * The custom libVLC build's audio source: the media reads its audio (e.g. the microphone) from
	 * the app instead of from a uri.
	 */
	public interface AudioInputCallback {
		boolean audioOpen();

		long audioRead(byte[] buffer, int size);

		boolean audioSeek(long position);

		void audioClose();
	}

	private final LibVLC mLibVLC;
	private final Uri mUri;
	private final AudioInputCallback mAudioInputCallback;
	private final List<String> mOptions = new ArrayList<>();
	private EventListener mEventListener;
	private boolean mReleased;

	public Media(LibVLC libVLC, Uri uri) {
		if (libVLC == null || libVLC.isReleased()) {
			throw new IllegalStateException("LibVLC is null or released");
		}
		mLibVLC = libVLC;
		mUri = uri;
		mAudioInputCallback = null;
	}

	public Media(LibVLC libVLC, AudioInputCallback audioInputCallback) {
		if (libVLC == null || libVLC.isReleased()) {
			throw new IllegalStateException("LibVLC is null or released");
		}
		mLibVLC = libVLC;
		mUri = null;
		mAudioInputCallback = audioInputCallback;
	}

	public synchronized void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	/** null: nothing parses the media here, so no metadata is known. */
	public String getMeta(int id) {
		return null;
	}

	/** There is no decoder here, hardware or not: nothing to switch. */
	public void setHWDecoderEnabled(boolean enabled, boolean force) {
	}

	public synchronized void addOption(String option) {
		mOptions.add(option);
	}

	public synchronized void release() {
		mReleased = true;
		mEventListener = null;
	}

	synchronized boolean isReleased() {
		return mReleased;
	}
}
