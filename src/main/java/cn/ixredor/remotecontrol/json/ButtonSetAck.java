package cn.ixredor.remotecontrol.json;

/**
 *  修改红外按键返回实体类
 *
 */
public class ButtonSetAck {
    // call
    public String call;
    // tag
    public String tag;
    // arg
    public ButtonSetArgAck arg;
}
