/*
 * Gson reads a list payload: an error message, a total count, and the JSON "apList" array, stored
 * in the field wifiInfos.
 */
package cn.ixredor.remotecontrol.json;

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
