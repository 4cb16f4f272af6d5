package cn.ixredor.jsb.core;

import android.content.Context;

import cn.ixredor.jsb.IxredorApplication;

/**
 * The program's application with the two settings that point LAN UDP at this machine
 * (SHOW_IP_SET, TEST_IP) stored before its onCreate reads them.
 */
public class CoreTestApp extends IxredorApplication {

	@Override
	public void onCreate() {
		getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putBoolean("SHOW_IP_SET", true)
				.putString("TEST_IP", "127.0.0.1")
				.commit();
		super.onCreate();
	}
}
