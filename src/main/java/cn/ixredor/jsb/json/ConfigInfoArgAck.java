/*
 * Gson maps the JSON key ledDelayTime to an int, and an absent key leaves zero.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class ConfigInfoArgAck {
    @SerializedName("ledDelayTime")
    public int ledDelayTime;
}
