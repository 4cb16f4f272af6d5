/*
 * Envelope with ack and tag strings whose arg holds a page of RemoteNode entries.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * 获取遥控器节点实体类
 *
 */
public class RemoteNodeAck {
    @SerializedName("ack")
    public String ack;
    @SerializedName("tag")
    public String tag;
    @SerializedName("arg")
    public RemoteNodeArgAck arg;
}
