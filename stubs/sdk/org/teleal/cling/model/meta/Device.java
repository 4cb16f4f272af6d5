// Stand-in for Cling 1.x (org.teleal.cling.model.meta.Device): a UPnP device with its identity, type, details and services.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

import java.util.List;

public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
	private final DI identity;
	private final DeviceType type;
	private final DeviceDetails details;
	private final List<S> services;

	protected Device(DI identity, DeviceType type, DeviceDetails details, List<S> services) {
		this.identity = identity;
		this.type = type;
		this.details = details;
		this.services = services;
	}

	public DI getIdentity() {
		return identity;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	/** The device's service of that type, or null. */
	public S findService(ServiceType serviceType) {
		if (services != null) {
			for (S s : services) {
				if (s.getServiceType() != null && s.getServiceType().implementsVersion(serviceType)) {
					return s;
				}
			}
		}
		return null;
	}
}
