// Stand-in for Cling 1.x (org.teleal.cling.registry.Registry): the devices the UPnP stack knows, and who is told of changes.
package org.teleal.cling.registry;

public interface Registry {
	void addListener(RegistryListener listener);

	void removeListener(RegistryListener listener);
}
