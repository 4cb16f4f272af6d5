package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * timer.add 请求，回复为TimerAddAck
 */
public class TimerAddCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private TimerAddArgCall arg;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setArg(TimerAddArgCall arg) {
        this.arg = arg;
    }
}
