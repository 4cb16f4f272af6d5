/*
 * Reply envelope whose arg is a RemoteNode rather than a RemoteAddArgAck.
 */
package cn.ixredor.remotecontrol.json;

public class RemoteAddAck {
    public String call;

    public String tag;

    public RemoteNode arg;
}
