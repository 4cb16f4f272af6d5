/*
 * WAN-side settings mapped by Gson, where connect, enable and quality are ints and encryption, ip,
 * key, mac and ssid are strings; quality is an int here but a string in WifiInfo.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoWan {

    @SerializedName("connect")
    public int connect;

    @SerializedName("enable")
    public int enable;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("ip")
    public String ip;

    @SerializedName("key")
    public String key;

    @SerializedName("mac")
    public String mac;

    @SerializedName("quality")
    public int quality;

    @SerializedName("ssid")
    public String ssid;
}
