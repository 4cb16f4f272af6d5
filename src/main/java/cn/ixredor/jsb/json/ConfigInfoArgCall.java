/*
 * Outgoing argument with a single int ledDelayTime, serialized under that JSON key.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class ConfigInfoArgCall {
    @SerializedName("ledDelayTime")
    public int ledDelayTime;
}
