/*
 * Wraps the musicList JSON array as a list of MusicInfo tracks.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicInfoList {
    @SerializedName("musicList")
    public List<MusicInfo> musicList;
}
