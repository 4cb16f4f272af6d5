package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * list.albumNodeList 的参数：专辑编号、起始序号、条数
 */
public class AlbumSongsListArgCall {

    @SerializedName("id")
    private int id;

    @SerializedName("begin")
    private int begin;

    @SerializedName("size")
    private int size;

    public void setId(int id) {
        this.id = id;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
