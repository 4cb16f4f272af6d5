/*
 * Wraps the "categoryList" JSON array as NewsCategory items; Gson leaves the list null when that
 * key is absent.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {

    /**
     * 分类列表
     */
    @SerializedName("categoryList")
    public List<NewsCategory> categoryList;

}
