/*
 * LAN-side settings mapped by Gson: channel, encryption, ip, key, mac and ssid are strings, while
 * enable and hidden arrive as ints rather than booleans.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoLan {

    @SerializedName("channel")
    public String channel;

    @SerializedName("enable")
    public int enable;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("hidden")
    public int hidden;

    @SerializedName("ip")
    public String ip;

    @SerializedName("key")
    public String key;

    @SerializedName("mac")
    public String mac;

    @SerializedName("ssid")
    public String ssid;

}
