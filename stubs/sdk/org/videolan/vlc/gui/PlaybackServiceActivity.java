// Stand-in for the VLC app's org.videolan.vlc.gui.PlaybackServiceActivity: only its Helper, which connects a screen to the PlaybackService.
package org.videolan.vlc.gui;

import android.content.Context;

import org.videolan.vlc.PlaybackService;

public class PlaybackServiceActivity {

	/** onStart connects (the callback hears onConnected on the main thread); onStop lets go. */
	public static class Helper {
		private final Context mContext;
		private final PlaybackService.Client.Callback mCallback;
		private final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());
		private boolean mBound;

		public Helper(Context context, PlaybackService.Client.Callback callback) {
			if (context == null || callback == null) {
				throw new IllegalArgumentException("Context and callback can't be null");
			}
			mContext = context;
			mCallback = callback;
		}

		public void onStart() {
			if (mBound) {
				return;
			}
			mBound = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mBound) {
						mCallback.onConnected(PlaybackService.get(mContext));
					}
				}
			});
		}

		public void onStop() {
			mBound = false;
		}
	}
}
