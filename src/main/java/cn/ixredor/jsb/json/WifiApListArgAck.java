/*
 * The JSON apList array fills wifiInfos, alongside an int total and an errMsg string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WifiApListArgAck {

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("total")
    public int total;

    @SerializedName("apList")
    public List<WifiInfo> wifiInfos;

}
