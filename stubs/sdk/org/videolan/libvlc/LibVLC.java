// Stand-in for libVLC's org.videolan.libvlc.LibVLC: the libVLC instance. It keeps its options, but there is no native engine behind it (libVLC's native library does not load on the JVM), so nothing made from it can play.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
	final Context mAppContext;
	private final ArrayList<String> mOptions;
	private boolean mReleased;

	public LibVLC(Context context, ArrayList<String> options) {
		mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mOptions = options != null ? new ArrayList<>(options) : new ArrayList<String>();
	}

	public LibVLC(Context context) {
		this(context, null);
	}

	public synchronized void release() {
		mReleased = true;
	}

	public synchronized boolean isReleased() {
		return mReleased;
	}
}
