/*
 * Envelope with ack and tag whose arg holds share protocols and capacity.
 */
package cn.ixredor.remotecontrol.json;

/**
 * 主机共享信息返回实体类
 */
public class ShareInfoAck {
    public String ack;
    public String tag;
    public ShareInfoArgAck arg;
}
