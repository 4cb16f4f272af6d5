/*
 * Gson reads a Wi-Fi list response: "ack" and "tag" strings plus a WifiApListArgAck payload under
 * "arg".
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Wifi列表搜索响应类
 */
public class WifiApListAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public WifiApListArgAck arg;

    @SerializedName("tag")
    public String tag;
}
