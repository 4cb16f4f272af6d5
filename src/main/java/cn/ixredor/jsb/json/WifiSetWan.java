/*
 * Gson-mapped settings record like the LAN one, but with a bssid field and no hidden field; every
 * value, including disabled, is kept as a string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetWan {
    @SerializedName("disabled")
    public String disabled;
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("bssid")
    public String bssid;
    @SerializedName("encryption")
    public String encryption;
    @SerializedName("key")      // 密码
    public String key;
}
