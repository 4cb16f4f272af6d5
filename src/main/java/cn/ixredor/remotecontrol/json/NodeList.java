/*
 * Wraps the nodeList JSON array, exposed in Java as the field nodesList.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  获取节点返回实体类
 *
 */
public class NodeList {

    @SerializedName("nodeList")
    public List<Node> nodesList;
}
