/*
 * Outgoing request envelope of call and tag strings with an LED delay argument.
 */
package cn.ixredor.jsb.json;

public class ConfigInfoCall {
    public String call;
    public String tag;
    public ConfigInfoArgCall arg;
}
