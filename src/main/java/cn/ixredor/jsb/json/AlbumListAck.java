/*
 * Holds a reply made of a tag string, an ack string and an album-list argument.
 */
package cn.ixredor.jsb.json;

public class AlbumListAck {
    public String tag;
    public String ack;

    public AlbumListArgAck arg;

}
