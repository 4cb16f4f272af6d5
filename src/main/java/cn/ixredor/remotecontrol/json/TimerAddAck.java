package cn.ixredor.remotecontrol.json;

/**
 * 添加定时器返回实体类
 */
public class TimerAddAck {
    // ack
    public String ack;
    // tag标签
    public String tag;
    // arg参数
    public TimerAddArgAck arg;
}
