package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * player.play 的参数：歌曲编号、专辑编号、未开机时是否自动开机
 */
public class PlayerPlayArgCall {

    @SerializedName("id")
    private int id;

    @SerializedName("albumId")
    private int albumId;

    @SerializedName("autoOpen")
    private boolean autoOpen;

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }
}
