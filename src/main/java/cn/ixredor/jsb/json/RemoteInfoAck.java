/*
 * Reply envelope with tag and call strings and a paged button list argument.
 */
package cn.ixredor.jsb.json;

public class RemoteInfoAck {
    public String tag;
    public String call;
    public RemoteInfoArgAck arg;
}
