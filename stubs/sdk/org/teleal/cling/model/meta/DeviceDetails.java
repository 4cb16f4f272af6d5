// Stand-in for Cling 1.x (org.teleal.cling.model.meta.DeviceDetails): what a device says about itself.
package org.teleal.cling.model.meta;

public class DeviceDetails {
	private final String friendlyName;

	public DeviceDetails(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}
}
