// Stand-in for Cling 1.x support (org.teleal.cling.support.model.TransportInfo): the answer of GetTransportInfo.
package org.teleal.cling.support.model;

public class TransportInfo {
	private final TransportState currentTransportState;
	private final TransportStatus currentTransportStatus;
	private final String currentSpeed;

	public TransportInfo(TransportState currentTransportState, TransportStatus currentTransportStatus, String currentSpeed) {
		this.currentTransportState = currentTransportState;
		this.currentTransportStatus = currentTransportStatus;
		this.currentSpeed = currentSpeed;
	}

	public TransportState getCurrentTransportState() {
		return currentTransportState;
	}

	public TransportStatus getCurrentTransportStatus() {
		return currentTransportStatus;
	}

	public String getCurrentSpeed() {
		return currentSpeed;
	}
}
