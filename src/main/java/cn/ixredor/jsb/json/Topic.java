/*
 * Gson-mapped topic with an int topicId and a topicName string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class Topic {
    @SerializedName("topicId")
    public int topicId;
    @SerializedName("topicName")
    public String topicName;
}
