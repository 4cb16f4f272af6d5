/*
 * Gson-mapped page of album nodes, where begin, name and total stay strings rather than numbers.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListArgAck {
    @SerializedName("begin")
    public String begin;
    @SerializedName("name")
    public String name;
    @SerializedName("total")
    public String total;
    @SerializedName("nodeList")
    public List<AlbumListArgNodeListAck> nodeList;
}
