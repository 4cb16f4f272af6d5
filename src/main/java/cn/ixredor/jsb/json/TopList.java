/*
 * Wraps the topList JSON array as a list of Top entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopList {
    @SerializedName("topList")
    public List<Top> topList;
}
