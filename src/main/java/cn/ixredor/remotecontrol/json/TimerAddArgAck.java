package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * 添加定时器 arg 返回实体类
 */
public class TimerAddArgAck {
    // 定时器名字
    @SerializedName("name")
    public String name;

    // 定时器时间
    @SerializedName("delayTime")
    public int delayTime;
}
