/*
 * Wraps an album songs reply: ack and tag strings plus a paged argument.
 */
package cn.ixredor.jsb.json;

public class AlbumSongsListAck {
    public String ack;
    public String tag;
    public AlbumSongsListArgAck arg;


}
