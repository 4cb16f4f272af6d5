// Stand-in for libVLC's org.videolan.libvlc.IVLCVout: the video output of a MediaPlayer (the views it draws into).
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
	/** Told when the output's surfaces are ready or gone. */
	interface Callback {
		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);
	}

	/** Told the size of a new video (never, when no video is decoded). */
	interface OnNewVideoLayoutListener {
		void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
	}

	void setVideoView(SurfaceView videoSurfaceView);

	void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

	void detachViews();

	boolean areViewsAttached();

	void addCallback(Callback callback);

	void removeCallback(Callback callback);
}
