package cn.ixredor.remotecontrol.json;

/**
 * 获取遥控器详情返回实体类
 */
public class RemoteInfoAck {
    // call
    public String call;
    // tag
    public String tag;
    // arg
    public RemoteInfoArgAck arg;
}
