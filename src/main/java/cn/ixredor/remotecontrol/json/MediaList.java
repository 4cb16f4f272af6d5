/*
 * Holds a list of Media entries plus a separate total count from the same reply.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaList {
    // 节目数组
    @SerializedName("mediaList")
    public List<Media> mediaList;
    // 总数
    @SerializedName("total")
    public int total;
}
