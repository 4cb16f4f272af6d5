/*
 * Holds the same ledDelayTime payload, used as the arg of ConfigInfoCall.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class ConfigInfoArgCall {
    /** 延时时间 */
    @SerializedName("ledDelayTime")
    public int ledDelayTime;
}
