/*
 * Gson reads the Wi-Fi info reply payload into nested WAN and LAN objects and two boolean flags,
 * "network" and "internet".
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoArg {

    public WifiInfoArg() {
    }

    @SerializedName("wan")
    public WifiInfoWan wan;

    @SerializedName("lan")
    public WifiInfoLan lan;

    @SerializedName("network")
    public boolean network;
    @SerializedName("internet")
    public boolean internet;
}
