/*
 * Lists share protocols together with total and free capacity as ints.
 */
package cn.ixredor.remotecontrol.json;

public class ShareInfoArgAck {
    // 协议列表
    public ShareInfoProtocolList[] protocolList;
    // 总容量
    public int totalSize;
    // 剩余容量
    public int freeSize;
}
