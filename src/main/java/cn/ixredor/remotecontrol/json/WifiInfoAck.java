/*
 * Response to a Wi-Fi info query: "ack" and "tag" strings with a WifiInfoArg payload under "arg".
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Wifi信息响应类
 */
public class WifiInfoAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public WifiInfoArg arg;

    @SerializedName("tag")
    public String tag;
}
