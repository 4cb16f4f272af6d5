/*
 * Maps one song from JSON. aacFileUrl is the main play address and urls holds backup addresses;
 * Gson leaves urls null when the key is absent.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class MusicInfo {
    // 歌曲id
    @SerializedName("musicId")
    public int musicId;
    // 歌手名字
    @SerializedName("singerName")
    public String singerName;
    // 歌曲名字
    @SerializedName("musicName")
    public String musicName;
    // 图片地址
    @SerializedName("picUrl")
    public String picUrl;
    // 歌曲播放url
    @SerializedName("aacFileUrl")
    public String aacFileUrl;
    // 歌曲备用播放地址
    @SerializedName("urls")
    public String[] urls;
}
