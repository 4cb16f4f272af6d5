package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * list.albumNodeList 请求：分页取专辑内歌曲，回复为AlbumSongsListAck
 */
public class AlbumSongsListCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private AlbumSongsListArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(AlbumSongsListArgCall arg) {
        this.arg = arg;
    }
}
