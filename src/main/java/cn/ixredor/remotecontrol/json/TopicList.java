/*
 * Gson reads a JSON "topicList" array into a list of Topic records.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:  主题群组实体类
 */
public class TopicList {

    @SerializedName("topicList")
    public List<Topic> topicList;
}
