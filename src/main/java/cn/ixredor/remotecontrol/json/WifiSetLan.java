/*
 * LAN settings sent by a set request. Every value, "disabled" and "hidden" included, is a string,
 * so numeric settings must already be text.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Lan口设置信息
 */
public class WifiSetLan {

    @SerializedName("disabled")
    public String disabled;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("key")
    public String key;

    @SerializedName("hidden")
    public String hidden;
}
