/*
 * Arguments of a set request, which group the WAN, LAN and auth sections as nested JSON objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wifi设置参数类
 */
public class WifiSetArg {

    @SerializedName("wan")
    public WifiSetWan wan;

    @SerializedName("lan")
    public WifiSetLan lan;

    @SerializedName("auth")
    public WifiSetAuth auth;
}
