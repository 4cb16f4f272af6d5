package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 *  获取节点返回实体类
 *
 */
public class Node {
    // 节点标签
    @SerializedName("tag")
    public String tag;
    // 节点名称
    @SerializedName("name")
    public String name;
    // 节点URL
    @SerializedName("url")
    public String url;
}
