/*
 * Reply envelope of tag and ack strings around the share details argument.
 */
package cn.ixredor.jsb.json;

/**
 * 作用：SD卡共享信息回复
 */
public class ShareInfoAck {

    public String tag;
    public String ack;
    public ShareInfoArgAck arg;


}
