/*
 * Wraps the musicList JSON array as a list of MusicInfo objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicInfoList {
    // 歌曲数组
    @SerializedName("musicList")
    public List<MusicInfo> musicList;
}
