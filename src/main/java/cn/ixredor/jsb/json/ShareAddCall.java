package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * share.add 请求：把文件加入主机的共享列表
 */
public class ShareAddCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private ShareAddArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(ShareAddArgCall arg) {
        this.arg = arg;
    }
}
