/*
 * One access point as mapped by Gson: bssid, ssid and encryption strings, quality kept as a
 * string, and connect as an int.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfo {

    @SerializedName("bssid")
    public String bssid;

    @SerializedName("connect")
    public int connect;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("quality")
    public String quality;

    @SerializedName("ssid")
    public String ssid;
}
