/*
 * Gson-mapped reply object that carries only an errMsg string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetArgAck {
    @SerializedName("errMsg")
    public String errMsg;
}
