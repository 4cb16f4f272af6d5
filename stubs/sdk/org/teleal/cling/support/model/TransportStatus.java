// Stand-in for Cling 1.x support (org.teleal.cling.support.model.TransportStatus): the AVTransport TransportStatus values.
package org.teleal.cling.support.model;

public enum TransportStatus {
	OK, ERROR_OCCURRED, CUSTOM;

	private String value = name();

	public String getValue() {
		return value;
	}

	/** The status named s, or CUSTOM (holding s) for any other name. */
	public static TransportStatus valueOrCustomOf(String s) {
		for (TransportStatus status : values()) {
			if (status != CUSTOM && status.name().equals(s)) {
				return status;
			}
		}
		CUSTOM.value = s;
		return CUSTOM;
	}
}
