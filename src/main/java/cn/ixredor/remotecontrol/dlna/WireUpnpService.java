/*
 * Cling's Android UPnP service using a default configuration built from the WifiManager. On
 * creation it becomes a foreground service on API 26 and later when Utils.isRunBackground is true.
 * On destroy, any exception thrown by the inherited shutdown is logged and swallowed.
 */
package cn.ixredor.remotecontrol.dlna;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.ixredor.jsb.common.Utils;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class WireUpnpService extends AndroidUpnpServiceImpl {
	public static final String CHANNEL_ID = "cn.ixredor.remotecontrol";

	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager) {
		};
	}
	
	@Override
	public void onCreate() {
		Log.i("Dlna", "WireUpnpService onCreate()...");
		super.onCreate();
		// This class creates no channel itself; it posts on the channel id that SimpleHttpService
		// creates.
		if (!Utils.isRunBackground(this) || Build.VERSION.SDK_INT < 26) return;
		startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).build());
	}

	@Override
	public void onDestroy() {
		Log.i("Dlna", "WireUpnpService onDestroy()...");
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.e("myTag", "", e);
		}
	}
	
}
