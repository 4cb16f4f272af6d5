package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * timer.add 的参数：定时名称和延时(秒)
 */
public class TimerAddArgCall {

    @SerializedName("delayTime")
    private int delayTime;

    @SerializedName("name")
    private String name;

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
