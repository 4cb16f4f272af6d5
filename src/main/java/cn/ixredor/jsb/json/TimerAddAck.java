/*
 * Reply envelope of tag and ack strings around the added timer argument.
 */
package cn.ixredor.jsb.json;

public class TimerAddAck {
    public String tag;
    public String ack;
    public TimerAddArgAck arg;
}
