package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * list.albumList 请求：分页取专辑列表，回复为AlbumListAck
 */
public class AlbumListCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private AlbumListArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(AlbumListArgCall arg) {
        this.arg = arg;
    }
}
