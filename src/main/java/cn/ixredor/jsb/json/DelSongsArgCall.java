package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

/**
 * share.del 的参数：要删除的歌曲编号
 */
public class DelSongsArgCall {

    @SerializedName("idList")
    private int[] idList;

    public void setIdList(int[] idList) {
        this.idList = idList;
    }
}
