/*
 * Maps one news item from JSON. parentId is a String here while NewsCategory.parentId is an int,
 * so convert before comparing the two.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class News {
    // 新闻ID
    @SerializedName("id")
    public int id;
    // 新闻所属分类id
    @SerializedName("categoryId")
    public int categoryId;
    // 新闻分类名称
    @SerializedName("categoryName")
    public String categoryName;
    // 新闻父分类id
    @SerializedName("parentId")
    public String parentId;
    // 新闻标题
    @SerializedName("title")
    public String title;
    // 新闻详情
    @SerializedName("fileUrl")
    public String fileUrl;
}
