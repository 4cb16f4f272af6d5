/*
 * Reply envelope carrying tag and call strings plus a ButtonAddArgAck payload.
 */
package cn.ixredor.jsb.json;

public class ButtonAddAck {
    public String tag;
    public String call;
    public ButtonAddArgAck arg;
}
