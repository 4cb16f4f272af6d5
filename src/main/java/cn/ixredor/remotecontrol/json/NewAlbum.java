package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * 最新专辑实体类
 *
 */
public class NewAlbum {
    // 专辑id
    @SerializedName("albumId")
    public int albumId;
    // 专辑名字
    @SerializedName("albumName")
    public String albumName;
    // 图片地址
    @SerializedName("pic")
    public String pic;
}
