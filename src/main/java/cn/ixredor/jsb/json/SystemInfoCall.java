package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * system.info 请求，不带参数
 */
public class SystemInfoCall {

    @SerializedName("call")
    private String call;

    @SerializedName("tag")
    private String tag;

    public void setCall(String call) {
        this.call = call;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
