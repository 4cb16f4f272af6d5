package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * system.set 请求：让主机执行一个系统动作
 */
public class SystemSetCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private SystemSetArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(SystemSetArgCall arg) {
        this.arg = arg;
    }
}
