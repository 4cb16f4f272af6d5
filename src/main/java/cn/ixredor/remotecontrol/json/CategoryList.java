/*
 * Wraps the categoryList JSON array as a list of NewsCategory objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryList {
    @SerializedName("categoryList")
    public List<NewsCategory> categoryList;
}
