/*
 * Wraps the albumList JSON array as a list of NewAlbum entries.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewAlbumList {
    @SerializedName("albumList")
    public List<NewAlbum> albumList;
}
