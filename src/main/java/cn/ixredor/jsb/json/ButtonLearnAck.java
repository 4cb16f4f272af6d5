/*
 * Reply envelope carrying tag and call strings plus a ButtonLearnArgAck payload.
 */
package cn.ixredor.jsb.json;

public class ButtonLearnAck {
    public String tag;
    public String call;
    public ButtonLearnArgAck arg;
}
