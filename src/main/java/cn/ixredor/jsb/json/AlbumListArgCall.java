package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * list.albumList 的参数：列表名、起始序号、条数
 */
public class AlbumListArgCall {

    @SerializedName("name")
    private String name;

    @SerializedName("begin")
    private int begin;

    @SerializedName("size")
    private int size;

    public void setName(String name) {
        this.name = name;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
