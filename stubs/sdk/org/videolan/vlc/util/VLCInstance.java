// Stand-in for the VLC app's org.videolan.vlc.util.VLCInstance: the shared LibVLC, which can't be made here (libVLC's native engine does not load on the JVM).
package org.videolan.vlc.util;

import org.videolan.libvlc.LibVLC;

public class VLCInstance {
	/** Throws IllegalStateException, as VLC does when libVLC can't start on this machine. */
	public static synchronized LibVLC get() throws IllegalStateException {
		throw new IllegalStateException("LibVLC initialisation failed: no libVLC native engine on this machine");
	}
}
