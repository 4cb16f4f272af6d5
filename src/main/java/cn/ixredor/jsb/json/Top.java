/*
 * Gson-mapped entry with an int topId and its topName string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class Top {
    @SerializedName("topId")
    public int topId;
    @SerializedName("topName")
    public String topName;
}
