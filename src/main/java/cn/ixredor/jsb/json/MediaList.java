/*
 * Pairs a total count with the parsed media list; total comes from its own key, not from the list
 * size.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaList {

    /**
     * 总数
     */
    @SerializedName("total")
    public int total;
    /**
     * 泛媒列表
     */
    @SerializedName("mediaList")
    public List<Media> mediaList;
}
