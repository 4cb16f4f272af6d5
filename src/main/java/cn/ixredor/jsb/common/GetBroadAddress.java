package cn.ixredor.jsb.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * 由WiFi的DHCP信息计算本网段的广播地址
 */
public class GetBroadAddress {

	private String netbroadcastaddr = "255.255.255.255";

	public void getIP(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return;
		}
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		if (dhcp == null || dhcp.ipAddress == 0) {
			return;
		}
		// DhcpInfo的地址为小端序整数
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		netbroadcastaddr = (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "."
				+ ((broadcast >> 16) & 0xFF) + "." + ((broadcast >> 24) & 0xFF);
	}

	public String getNetbroadcastaddr() {
		return netbroadcastaddr;
	}
}
