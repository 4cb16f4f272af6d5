/*
 * Wraps the topicList JSON array as a list of Topic entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicList {
    @SerializedName("topicList")
    public List<Topic> topicList;
}
