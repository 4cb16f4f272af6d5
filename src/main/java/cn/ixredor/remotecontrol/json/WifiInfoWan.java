/*
 * WAN-side state as Gson reads it: an integer quality, strings for encryption, IP, SSID, MAC and
 * key, and integer enable and connect values. WifiInfo carries quality as a string instead.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description: WAN口信息
 */
public class WifiInfoWan {

    @SerializedName("quality")
    public int quality;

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

    @SerializedName("enable")
    public int enable;

    @SerializedName("connect")
    public int connect;

}
