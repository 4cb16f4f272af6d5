/*
 * Gson-mapped reply with an ack string, an argument, and an int code in place of a tag.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiSetAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public WifiSetArgAck arg;

    @SerializedName("code")
    public int code;
}
