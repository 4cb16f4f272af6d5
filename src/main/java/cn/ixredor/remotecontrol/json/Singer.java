package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * 歌手实体类
 *
 */
public class Singer {
    // 歌手ID
    @SerializedName("singerId")
    public int singerId;
    // 歌手名字
    @SerializedName("singerName")
    public String singerName;
    // 歌手图片
    @SerializedName("pic")
    public String pic;
}
