// Stand-in for Cling 1.x (org.teleal.cling.android.AndroidUpnpServiceConfiguration): the UPnP stack's settings on Android (its Wi-Fi manager).
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration {
	protected final WifiManager wifiManager;

	public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}
}
