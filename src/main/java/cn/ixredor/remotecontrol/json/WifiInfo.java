/*
 * One access-point entry as Gson reads it: quality, encryption, SSID and BSSID as strings, plus an
 * integer "connect" value.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wifi信息实体类
 */
public class WifiInfo {

    @SerializedName("quality")
    public String quality;

    @SerializedName("encryption")
    public String encryption;

    @SerializedName("ssid")
    public String ssid;

    @SerializedName("bssid")
    public String bssid;

    @SerializedName("connect")
    public int connect;
}
