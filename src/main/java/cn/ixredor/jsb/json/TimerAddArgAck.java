/*
 * Timer argument holding an int delayTime and a name, mapped by Gson.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class TimerAddArgAck {
    @SerializedName("delayTime")
    public int delayTime;
    @SerializedName("name")
    public String name;

}
