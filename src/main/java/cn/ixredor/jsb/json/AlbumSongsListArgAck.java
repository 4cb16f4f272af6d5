/*
 * Gson-mapped page of album songs with int begin and total, an id string and the node entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumSongsListArgAck {
    @SerializedName("begin")
    public int begin;
    @SerializedName("total")
    public int total;
    @SerializedName("id")
    public String id;
    @SerializedName("nodeList")
    public List<AlbumSongsListArgNodeListAck> nodeList;
}
