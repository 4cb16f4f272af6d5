/*
 * Gson-mapped album summary with an int albumId, the album name, and a picture string under pic.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class NewAlbum {

    @SerializedName("albumId")
    public int albumId;
    @SerializedName("albumName")
    public String albumName;
    @SerializedName("pic")
    public String pic;
}
