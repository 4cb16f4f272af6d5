/*
 * Payload of a set reply, carrying only an "errMsg" string.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wifi设置参数响应
 */
public class WifiSetArgAck {

    @SerializedName("errMsg")
    public String errMsg;
}
