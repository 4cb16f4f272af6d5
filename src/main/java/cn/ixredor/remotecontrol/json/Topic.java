/*
 * Gson fills a topic record from a JSON object's "topicId" and "topicName" keys.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  主题实体类
 */
public class Topic {

    @SerializedName("topicId")
    public int topicId;

    @SerializedName("topicName")
    public String topicName;
}
