/*
 * Reply envelope carrying tag and call strings plus a ButtonSetArgAck payload.
 */
package cn.ixredor.jsb.json;

public class ButtonSetAck {
    public String tag;
    public String call;
    public ButtonSetArgAck arg;
}
