/*
 * LAN-side state as Gson reads it. Encryption, IP, SSID, MAC, key and channel are strings.
 * "hidden" and "enable" arrive as integers, while WifiSetLan sends its values as strings.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  LAN口信息
 */
public class WifiInfoLan {

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("ip")
    public String ip;

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("mac")
    public String mac;

    @SerializedName("key")
    public String key;

    @SerializedName("channel")
    public String channel;

    @SerializedName("hidden")
    public int hidden;

    @SerializedName("enable")
    public int enable;
}
