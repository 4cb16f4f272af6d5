/*
 * Wraps the albumList JSON array as a list of NewAlbum objects.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewAlbumList {
    // 最新专辑数组
    @SerializedName("albumList")
    public List<NewAlbum> albumList;
}
