// Stand-in for VLC's medialibrary (org.videolan.medialibrary.media.MediaWrapper): a media item (uri, title, flags) handed to the PlaybackService.
package org.videolan.medialibrary.media;

import android.net.Uri;

public class MediaWrapper {
	/** play a video item as audio only */
	public static final int MEDIA_FORCE_AUDIO = 0x8;
	/** the item is a video */
	public static final int MEDIA_VIDEO = 0x10;

	private final Uri mUri;
	private int mFlags;

	public MediaWrapper(Uri uri) {
		if (uri == null) {
			throw new NullPointerException("uri was null");
		}
		mUri = uri;
	}

	public Uri getUri() {
		return mUri;
	}

	/** The last path segment of the uri (the file name), or the whole uri when it has none. */
	public String getTitle() {
		String last = mUri.getLastPathSegment();
		return last != null ? last : mUri.toString();
	}

	public void addFlags(int flags) {
		mFlags |= flags;
	}

	public void removeFlags(int flags) {
		mFlags &= ~flags;
	}
}
