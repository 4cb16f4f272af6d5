package cn.ixredor.jsb.json;

/**
 * system.info 回复，arg为主机的系统信息
 */
public class SystemInfoAck {
    public String tag;
    public String ack;
    public SystemInfoArgAck arg;

    public SystemInfoArgAck getArg() {
        return arg;
    }
}
