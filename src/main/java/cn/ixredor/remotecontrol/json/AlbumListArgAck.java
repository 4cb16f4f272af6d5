package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  获取专辑列表返回实体类
 *
 */
public class AlbumListArgAck {
    // 从第几个专辑开始
    @SerializedName("begin")
    public String begin;
    // 专辑总个数
    @SerializedName("total")
    public String total;
    // 名字
    @SerializedName("name")
    public String name;
    // 节点数组
    @SerializedName("nodeList")
    public List<AlbumListArgNodeListAck> nodeList;
}
