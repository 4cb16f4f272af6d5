/*
 * Wraps the singerList JSON array as a list of Singer entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingerList {
    @SerializedName("singerList")
    public List<Singer> singerList;
}
