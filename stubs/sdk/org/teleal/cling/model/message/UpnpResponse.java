// Stand-in for Cling 1.x (org.teleal.cling.model.message.UpnpResponse): the status of a UPnP (HTTP) response.
package org.teleal.cling.model.message;

public class UpnpResponse {
	private final int statusCode;
	private final String statusMessage;

	public UpnpResponse(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseDetails() {
		return statusCode + " " + statusMessage;
	}

	@Override
	public String toString() {
		return "(UpnpResponse) " + getResponseDetails();
	}
}
