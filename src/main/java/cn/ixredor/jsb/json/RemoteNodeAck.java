/*
 * Gson-mapped reply with tag and ack strings and a paged list of RemoteNode entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class RemoteNodeAck {
    @SerializedName("tag")
    public String tag;
    @SerializedName("ack")
    public String ack;
    @SerializedName("arg")
    public RemoteNodeArgAck arg;
}
