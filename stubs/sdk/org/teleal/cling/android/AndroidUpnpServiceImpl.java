// Stand-in for Cling 1.x (org.teleal.cling.android.AndroidUpnpServiceImpl): the Android service that holds the UPnP stack; here no network stack runs, and its control point executes nothing on a network.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Bound clients get a binder that is an AndroidUpnpService. */
public class AndroidUpnpServiceImpl extends Service {
	protected AndroidUpnpServiceConfiguration configuration;
	protected final ControlPoint controlPoint = new ControlPoint();
	/** No device is ever found here, so the listeners are only kept. */
	protected final Registry registry = new Registry() {
		private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();

		@Override
		public void addListener(RegistryListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeListener(RegistryListener listener) {
			listeners.remove(listener);
		}
	};
	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		configuration = createConfiguration((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class LocalBinder extends Binder implements AndroidUpnpService {
		@Override
		public ControlPoint getControlPoint() {
			return controlPoint;
		}

		@Override
		public Registry getRegistry() {
			return registry;
		}
	}
}
