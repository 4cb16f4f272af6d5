/*
 * One playable media entry mapped by Gson: an int id, a source URL, a section name and an AAC file
 * URL, each read from its own JSON key.
 */
package cn.ixredor.jsb.json;

import com.google.gson.annotations.SerializedName;

public class MediaPlay {
    @SerializedName("id")
    public int id;
    @SerializedName("sourceUrl")
    public String sourceUrl;
    @SerializedName("sectionName")
    public String sectionName;
    @SerializedName("aacFileUrl")
    public String aacFileUrl;
}
