/*
 * Gson-mapped settings record whose five fields, including the disabled and hidden flags, are all
 * kept as strings under matching JSON keys.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetLan {
    @SerializedName("disabled")
    public String disabled;
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("encryption")
    public String encryption;
    @SerializedName("key")
    public String key;
    @SerializedName("hidden")
    public String hidden;
}
