/*
 * Android service that, when created, starts a MiniHttpServer on port 5566, records a static URL
 * built from the device's Wi-Fi IPv4 address, and creates the notification channel. Because
 * onCreate creates the channel, it exists before onStartCommand posts a foreground notification on
 * it. Other code reads the URL through getWifiIpAddr. The URL is null when no address was found
 * and after onDestroy, which also stops the server.
 */
package cn.ixredor.remotecontrol.dlna;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.ixredor.jsb.common.Utils;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SimpleHttpService extends Service {
	public static final String CHANNEL_ID = "cn.ixredor.remotecontrol";

	private MiniHttpServer httpServer;
	private static String myHttpAddr;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Dlna", "SimpleHttpService onCreate()...");
		startHttpServer();
		initChannel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Goes foreground only on API 26 and later when Utils.isRunBackground is true; otherwise
		// it is a plain started service.
		if (!Utils.isRunBackground(this) || Build.VERSION.SDK_INT < 26) return super.onStartCommand(intent, flags, startId);
		startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).build());
		return super.onStartCommand(intent, flags, startId);
	}

	private void initChannel() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}

	private void startHttpServer() {
		try {
			// The same port number is written into the URL in initIpAddr, so both places must
			// change together.
			httpServer = new MiniHttpServer(5566);
			initIpAddr(this);
		} catch (IOException ioe) {
			Log.e("Dlna", "", ioe);
			// If the server cannot be created, the whole process exits.
			System.exit(-1);
		}
	}

	public static void initIpAddr(Context context) {
		try {
			myHttpAddr = getLocalIpAddress(context);
		} catch (UnknownHostException e) {
			Log.i("Dlna", "", e);
		}
		if (myHttpAddr != null) {
			myHttpAddr = "http://" + myHttpAddr + ":" + 5566 + "/WifiLamp";
		}
		Log.i("Dlna", "ServiceConnection startHttpServer() myHttpAddr " + myHttpAddr);
	}

	/**
	 * 自身网络信息
	 */
	public static String getWifiIpAddr() {
		return myHttpAddr;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Dlna", "SimpleHttpService onDestroy()...");
		myHttpAddr = null;
		if (httpServer != null) {
			httpServer.stop();
			httpServer = null;
		}
	}
	
	private static String getLocalIpAddress(Context context) throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The IPv4 address is packed with the first octet in the lowest byte, so 0x0501A8C0
		// formats as 192.168.1.5.
		int ipAddress = wifiInfo.getIpAddress();
		Log.i("Dlna", "getLocalIpAddress() ipAddress = " + ipAddress);
		String ip = null;
		// An address of 0 means no Wi-Fi address, so the method returns null.
		if(ipAddress != 0) {
			InetAddress iAddr = InetAddress.getByName(String.format("%d.%d.%d.%d",
	                (ipAddress & 0xff),
	                (ipAddress >> 8 & 0xff),
	                (ipAddress >> 16 & 0xff),
	                (ipAddress >> 24 & 0xff)));
	        ip = iAddr.getHostAddress();
		}
		return ip;
	}
}
