// Stand-in for Cling 1.x (org.teleal.cling.model.meta.Service): a service of a UPnP device (type and actions).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

import java.util.Map;

public abstract class Service<D extends Device, S extends Service> {
	private final ServiceType serviceType;
	private final Map<String, Action<S>> actions;

	protected Service(ServiceType serviceType, Map<String, Action<S>> actions) {
		this.serviceType = serviceType;
		this.actions = actions;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	/** null when the service has no action of that name. */
	public Action<S> getAction(String name) {
		return actions == null ? null : actions.get(name);
	}
}
