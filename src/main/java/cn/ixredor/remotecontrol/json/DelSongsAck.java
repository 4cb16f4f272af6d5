package cn.ixredor.remotecontrol.json;

/**
 *  删除节点返回实体类
 *
 */
public class DelSongsAck {
    // call
    public String call;
    // tag
    public String tag;
    // code
    public int code;
}
