/*
 * Reply envelope carrying tag and call strings and an argument with an LED delay time.
 */
package cn.ixredor.jsb.json;

public class ConfigInfoAck {

    public String tag;
    public String call;
    public ConfigInfoArgAck arg;
}
