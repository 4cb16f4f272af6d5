/*
 * Envelope with call and tag strings whose arg carries ledDelayTime.
 */
package cn.ixredor.remotecontrol.json;

/***
 *  系统灯配置
 */
public class ConfigInfoAck {
    public String call;
    public String tag;
    public ConfigInfoArgAck arg;
}
