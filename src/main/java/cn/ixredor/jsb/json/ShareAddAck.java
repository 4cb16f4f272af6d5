package cn.ixredor.jsb.json;

/**
 * share.add 回复
 */
public class ShareAddAck {
    public String tag;
    public String ack;
}
