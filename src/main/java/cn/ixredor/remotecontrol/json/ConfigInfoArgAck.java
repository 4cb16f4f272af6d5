/*
 * Holds the ledDelayTime value carried as the arg of ConfigInfoAck.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class ConfigInfoArgAck {
    /** 延时时间 */
    @SerializedName("ledDelayTime")
    public int ledDelayTime;
}
