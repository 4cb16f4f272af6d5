/*
 * Boolean internet and network flags plus nested LAN and WAN details, each read from the matching
 * JSON key.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoArg {

    @SerializedName("internet")
    public boolean internet;

    @SerializedName("network")
    public boolean network;

    @SerializedName("lan")
    public WifiInfoLan lan;

    @SerializedName("wan")
    public WifiInfoWan wan;

}
