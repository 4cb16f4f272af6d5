/*
 * Reply envelope carrying tag and call strings plus a ButtonDelArgAck payload.
 */
package cn.ixredor.jsb.json;

public class ButtonDelAck {
    public String tag;
    public String call;
    public ButtonDelArgAck arg;
}
