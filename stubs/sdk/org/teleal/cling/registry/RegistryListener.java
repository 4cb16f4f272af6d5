// Stand-in for Cling 1.x (org.teleal.cling.registry.RegistryListener): told when a device on the network appears or goes.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public interface RegistryListener {
	void remoteDeviceAdded(Registry registry, RemoteDevice device);

	void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
