// Stand-in for Cling 1.x (org.teleal.cling.model.types.UDAServiceType): a service type of the UPnP forum's namespace.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {
	public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";

	public UDAServiceType(String type) {
		this(type, 1);
	}

	public UDAServiceType(String type, int version) {
		super(DEFAULT_NAMESPACE, type, version);
	}
}
