/*
 * Generic Gson-mapped node holding three strings read from the tag, name and url keys.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class Node {
    @SerializedName("tag")
    public String tag;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
