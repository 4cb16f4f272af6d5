package cn.ixredor.jsb.network;

/**
 * 温控器（ESP）的 UDP 通道。IxredorEngine 留有它的字段；树里没有它的收发协议，
 * 也没有谁用它收发，所以这里只有类型。
 */
public class ESPUdpSocket {
}
