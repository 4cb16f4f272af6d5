package cn.ixredor.jsb.about;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone around the app in these tests: on Wi-Fi with a loopback address, and a main looper
 * (with its clock) that follows real time while the app's threads talk to the stand-ins.
 */
final class Phone {

	private Phone() {
	}

	/** Wi-Fi connected, phone address 127.0.0.1. */
	static void wifi(Application app) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f; // 127.0.0.1, little endian as DhcpInfo holds it
		dhcp.netmask = 0x000000ff;
		shadowOf(wm).setDhcpInfo(dhcp);
	}

	/** Runs the main looper for the given real time. */
	static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds or the time is up; returns whether it holds. */
	static boolean runUntil(BooleanSupplier condition, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			run(50);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}
}
