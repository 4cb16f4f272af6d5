// Stand-in for Cling 1.x (org.teleal.cling.registry.DefaultRegistryListener): a RegistryListener that does nothing until overridden.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {
	@Override
	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
	}

	@Override
	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
	}
}
