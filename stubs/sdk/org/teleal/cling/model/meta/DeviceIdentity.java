// Stand-in for Cling 1.x (org.teleal.cling.model.meta.DeviceIdentity): a device's UDN and the address of its description.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

public class DeviceIdentity {
	private final UDN udn;
	private final String descriptorURL;

	public DeviceIdentity(UDN udn, String descriptorURL) {
		this.udn = udn;
		this.descriptorURL = descriptorURL;
	}

	public UDN getUdn() {
		return udn;
	}

	@Override
	public String toString() {
		return "(" + getClass().getSimpleName() + ") UDN: " + udn + ", Descriptor: " + descriptorURL;
	}
}
