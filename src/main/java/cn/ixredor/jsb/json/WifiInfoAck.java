/*
 * Gson-mapped reply holding ack and tag strings and the network status argument.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiInfoAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public WifiInfoArg arg;

    @SerializedName("tag")
    public String tag;

}
