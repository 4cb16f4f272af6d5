package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  获取专辑列表中歌曲列表返回实体类
 *
 */
public class AlbumSongsListArgAck {
    // 从第几首歌曲开始
    @SerializedName("begin")
    public int begin;
    // 此标签下的所有歌曲总数
    @SerializedName("total")
    public int total;
    // 专辑id，或字符串
    @SerializedName("id")
    public String id;
    // 节点数组
    @SerializedName("nodeList")
    public List<AlbumSongsListArgNodeListAck> nodeList;
}
