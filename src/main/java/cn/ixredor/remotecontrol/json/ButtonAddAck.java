package cn.ixredor.remotecontrol.json;

/**
 *  添加红外按键返回实体类
 *
 */
public class ButtonAddAck {
    // call
    public String call;
    // tag
    public String tag;
    // arg
    public ButtonAddArgAck arg;
}
