/*
 * Holds a reply envelope whose arg carries one page of album songs.
 */
package cn.ixredor.remotecontrol.json;

/**
 *  获取专辑列表中歌曲列表返回实体类
 *
 */
public class AlbumSongsListAck {
    // ack
    public String ack;
    // tag
    public String tag;
    public AlbumSongsListArgAck arg;
}
