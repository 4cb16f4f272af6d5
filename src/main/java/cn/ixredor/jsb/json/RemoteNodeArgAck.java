/*
 * Page of remotes with int begin and total, and the JSON nodeList array read into the nodesList
 * field.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteNodeArgAck {
    @SerializedName("begin")
    public int begin;
    @SerializedName("total")
    public int total;
    @SerializedName("nodeList")
    public List<RemoteNode> nodesList;


}
