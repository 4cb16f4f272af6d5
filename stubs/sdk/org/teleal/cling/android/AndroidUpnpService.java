// Stand-in for Cling 1.x (org.teleal.cling.android.AndroidUpnpService): what the bound UPnP service hands a client: its control point.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {
	ControlPoint getControlPoint();

	Registry getRegistry();
}
