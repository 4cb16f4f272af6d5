/*
 * Wraps the topList JSON array as a list of Top objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopList {
    // 排行数组
    @SerializedName("topList")
    public List<Top> topList;
}
