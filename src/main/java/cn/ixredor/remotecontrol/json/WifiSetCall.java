/*
 * A set request: a "call" string plus the WifiSetArg sections under "arg".
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  Wifi设置请求类
 */
public class WifiSetCall {

    @SerializedName("call")
    public String call;

    @SerializedName("arg")
    public WifiSetArg arg;
}
