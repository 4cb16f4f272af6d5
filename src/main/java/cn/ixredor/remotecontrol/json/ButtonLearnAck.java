package cn.ixredor.remotecontrol.json;

/**
 *  学习红外按键返回实体类
 *
 */
public class ButtonLearnAck {
    // call
    public String call;
    // tag
    public String tag;
    // arg
    public ButtonLearnArgAck arg;
}
