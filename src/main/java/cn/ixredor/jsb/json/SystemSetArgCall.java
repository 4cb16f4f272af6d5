package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * system.set 的参数：动作名
 */
public class SystemSetArgCall {

    @SerializedName("action")
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
