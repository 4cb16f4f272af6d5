/*
 * Request argument grouping LAN, WAN and auth settings, each under its own JSON key.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetArg {

    @SerializedName("lan")
    public WifiSetLan lan;

    @SerializedName("wan")
    public WifiSetWan wan;

    @SerializedName("auth")
    public WifiSetAuth auth;

}
