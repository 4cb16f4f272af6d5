/*
 * Gson-mapped singer with an int singerId, a singerName string and a pic string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class Singer {
    @SerializedName("singerId")
    public int singerId;
    @SerializedName("singerName")
    public String singerName;
    @SerializedName("pic")
    public String pic;
}
