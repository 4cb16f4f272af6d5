package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * share.del 请求：从共享专辑删除歌曲，回复为DelSongsAck
 */
public class DelSongsCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private DelSongsArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(DelSongsArgCall arg) {
        this.arg = arg;
    }
}
