/*
 * Holds a page of remotes, with begin and total from JSON and the nodeList array stored as
 * nodesList.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  获取遥控器节点返回实体类
 *
 */
public class RemoteNodeArgAck {
    @SerializedName("begin")
    public int begin;
    @SerializedName("total")
    public int total;
    @SerializedName("nodeList")
    public List<RemoteNode> nodesList;

}
