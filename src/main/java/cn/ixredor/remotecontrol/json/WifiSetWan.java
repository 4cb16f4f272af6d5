/*
 * WAN settings sent by a set request, all as strings: the disabled flag, encryption, SSID, key and
 * BSSID.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wan口设置信息
 */
public class WifiSetWan {

    @SerializedName("disabled")
    public String disabled;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("key")
    public String key;

    @SerializedName("bssid")
    public String bssid;
}
