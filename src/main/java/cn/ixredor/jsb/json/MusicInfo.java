/*
 * One track as mapped by Gson: an int musicId, track and singer names, picture and AAC URLs, and a
 * urls array that stays null when the key is absent.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class MusicInfo {
    @SerializedName("musicId")
    public int musicId;
    @SerializedName("musicName")
    public String musicName;
    @SerializedName("singerName")
    public String singerName;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("aacFileUrl")
    public String aacFileUrl;
    @SerializedName("urls")
    public String[] urls;

}
