/*
 * Holds the mediaPlayList array of MediaPlay sections and a total count read from JSON.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaPlayList {
    // 节目段数组
    @SerializedName("mediaPlayList")
    public List<MediaPlay> mediaPlayList;
    // 总数
    @SerializedName("total")
    public int total;
}
