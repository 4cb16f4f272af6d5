/*
 * Reply to a set request: an "ack" string, an integer "code", and a WifiSetArgAck holding any
 * error message.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wifi配置响应类
 */
public class WifiSetAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("code")
    public int code;

    @SerializedName("arg")
    public WifiSetArgAck arg;

}
