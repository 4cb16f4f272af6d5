/*
 * Reply envelope with tag and call strings and a RemoteNode as its argument.
 */
package cn.ixredor.jsb.json;

public class RemoteAddAck {
    public String tag;
    public String call;
    public RemoteNode arg;

}
