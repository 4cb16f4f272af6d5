/*
 * Maps one media item's JSON keys onto same-named fields; score and popNum are kept as strings,
 * while id is parsed as an int.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class Media {

    /**
     * 唯一标识ID
     */
    @SerializedName("id")
    public int id;
    /**
     * 流媒名称
     */
    @SerializedName("mediaName")
    public String mediaName;
    /**
     * 图片
     */
    @SerializedName("pic")
    public String pic;
    /**
     * 主播
     */
    @SerializedName("announcer")
    public String announcer;
    /**
     * 媒体类型名称
     */
    @SerializedName("mediaTypeName")
    public String mediaTypeName;
    /**
     * 评分
     */
    @SerializedName("score")
    public String score;
    /**
     * 热度
     */
    @SerializedName("popNum")
    public String popNum;
    /**
     * 描述
     */
    @SerializedName("description")
    public String description;
}
