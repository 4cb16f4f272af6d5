/*
 * Maps one program entry from JSON through Gson's SerializedName keys. score and popNum are kept
 * as strings, so callers must parse them before comparing them as numbers.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class Media {
    // ID
    @SerializedName("id")
    public int id;
    // 播音员
    @SerializedName("announcer")
    public String announcer;
    // 介绍
    @SerializedName("description")
    public String description;
    // 节目名称
    @SerializedName("mediaName")
    public String mediaName;
    // 节目类型
    @SerializedName("mediaTypeName")
    public String mediaTypeName;
    // 图片
    @SerializedName("pic")
    public String pic;
    // 内容评分
    @SerializedName("score")
    public String score;
    // 内容热度
    @SerializedName("popNum")
    public String popNum;
}
