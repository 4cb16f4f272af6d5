/*
 * Wraps the newsList JSON array as a list of News objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsList {
    // 最新新闻数组
    @SerializedName("newsList")
    public List<News> newsList;
}
