// Stand-in for Cling 1.x support (org.teleal.cling.support.model.TransportState): the AVTransport TransportState values.
package org.teleal.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT, CUSTOM;

	private String value = name();

	public String getValue() {
		return value;
	}

	/** The state named s, or CUSTOM (holding s) for any other name. */
	public static TransportState valueOrCustomOf(String s) {
		for (TransportState state : values()) {
			if (state != CUSTOM && state.name().equals(s)) {
				return state;
			}
		}
		CUSTOM.value = s;
		return CUSTOM;
	}
}
