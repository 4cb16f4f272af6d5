/*
 * Gson-mapped media list holding an int total and the MediaPlay entries under mediaPlayList.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaPlayList {
   @SerializedName("total")
   public int total;
   @SerializedName("mediaPlayList")
   public List<MediaPlay> mediaPlayList;
}
