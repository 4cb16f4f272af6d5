/*
 * Wraps the newsList JSON array as a list of News items.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsList {
    @SerializedName("newsList")
    public List<News> newsList;
}
