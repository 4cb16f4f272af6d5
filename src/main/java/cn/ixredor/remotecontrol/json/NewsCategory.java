/*
 * Maps one news category from JSON, with parentId naming the id of its parent category.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class NewsCategory {
    // 新闻分类ID
    @SerializedName("id")
    public int id;
    // 新闻父分类ID
    @SerializedName("parentId")
    public int parentId;
    // 新闻分类名字
    @SerializedName("categoryName")
    public String categoryName;

}
