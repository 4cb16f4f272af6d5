/*
 * Gson-mapped news category with an int id, an int parentId and a categoryName string.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻分类
 */
public class NewsCategory {

    @SerializedName("id")
    public int id;
    @SerializedName("parentId")
    public int parentId;
    @SerializedName("categoryName")
    public String categoryName;

}
