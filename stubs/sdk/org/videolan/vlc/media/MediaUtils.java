// Stand-in for the VLC app's org.videolan.vlc.media.MediaUtils: loads a url into the PlaybackService stand-in (which plays nothing).
package org.videolan.vlc.media;

import android.content.Context;
import android.net.Uri;

import org.videolan.vlc.PlaybackService;

public class MediaUtils {
	/** Loads a stream (e.g. rtsp://...) as the service's current media. */
	public static void openStream(Context context, String uri) {
		if (uri != null) {
			PlaybackService.get(context).loadUri(Uri.parse(uri));
		}
	}

	/** Loads a music file or url as the service's current media. */
	public static void playMusic(Context context, String path) {
		if (path != null) {
			PlaybackService.get(context).loadUri(Uri.parse(path));
		}
	}
}
