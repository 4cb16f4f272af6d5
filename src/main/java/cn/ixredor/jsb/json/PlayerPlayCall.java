package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * player.play 请求：播放专辑中的一首歌曲
 */
public class PlayerPlayCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private PlayerPlayArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(PlayerPlayArgCall arg) {
        this.arg = arg;
    }
}
