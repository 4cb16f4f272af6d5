/*
 * Request made only of the "call" and "tag" strings, which Gson serializes.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Wifi信息请求类
 */
public class WifiInfoCall {

    @SerializedName("call")
    public String call;

    @SerializedName("tag")
    public String tag;

}
