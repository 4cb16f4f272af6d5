package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * 主机对 system.info 的回复外壳，arg 里是主机信息。
 */
public class SystemInfoAck {

    @SerializedName("ack")
    public String ack;

    @SerializedName("arg")
    public SystemInfoArgAck arg;

    @SerializedName("tag")
    public String tag;

    public SystemInfoArgAck getArg() {
        return arg;
    }
}
