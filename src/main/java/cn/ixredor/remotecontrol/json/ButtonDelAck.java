package cn.ixredor.remotecontrol.json;

/**
 *  删除红外按键返回实体类
 */
public class ButtonDelAck {
    // call
    public String call;
    // tag
    public String tag;
    // arg
    public ButtonDelArgAck arg;
}
