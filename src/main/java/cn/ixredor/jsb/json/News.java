/*
 * One news item mapped by Gson, with int id and categoryId and string title and fileUrl; parentId
 * is a String here, whereas NewsCategory reads parentId as an int.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻
 */
public class News {

    @SerializedName("id")
    public int id;
    @SerializedName("parentId")
    public String parentId;
    @SerializedName("categoryId")
    public int categoryId;
    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("fileUrl")
    public String fileUrl;
    @SerializedName("title")
    public String title;
}
