/*
 * Gson-mapped access point list reply carrying ack and tag strings and the list argument.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class WifiApListAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public WifiApListArgAck arg;

    @SerializedName("tag")
    public String tag;
}
