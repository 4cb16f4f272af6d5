/*
 * Holds the sharing protocol entries, plus free and total size as ints.
 */
package cn.ixredor.jsb.json;

public class ShareInfoArgAck {

    public ShareInfoProtocolList[] protocolList;
    public int freeSize;
    public int totalSize;

}
