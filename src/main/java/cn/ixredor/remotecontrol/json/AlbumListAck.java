package cn.ixredor.remotecontrol.json;

/**
 * 获取专辑返回实体类
 *
 */
public class AlbumListAck {
    // ack
    public String ack;
    // tag
    public String tag;
    // arg
    public AlbumListArgAck arg;
}
