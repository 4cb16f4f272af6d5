// Stand-in for libVLC's org.videolan.libvlc.VLCEvent: the base of the player and media events (a type and its arguments).
package org.videolan.libvlc;

public abstract class VLCEvent {
	public final int type;
	protected final long arg1;
	protected final long arg2;
	protected final float argf1;

	VLCEvent(int type) {
		this(type, 0, 0, 0);
	}

	VLCEvent(int type, long arg1) {
		this(type, arg1, 0, 0);
	}

	VLCEvent(int type, float argf1) {
		this(type, 0, 0, argf1);
	}

	private VLCEvent(int type, long arg1, long arg2, float argf1) {
		this.type = type;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.argf1 = argf1;
	}

	/** Hears the events of one libVLC object (on the main thread). */
	public interface Listener<T extends VLCEvent> {
		void onEvent(T event);
	}
}
