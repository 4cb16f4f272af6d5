/*
 * Wraps the singerList JSON array as a list of Singer objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingerList {
    // 最新歌手数组
    @SerializedName("singerList")
    public List<Singer> singerList;
}
