/*
 * Describes one playable program section, with aacFileUrl for playback and sourceUrl as the
 * original address.
 */
package cn.ixredor.remotecontrol.json;

import com.google.gson.annotations.SerializedName;

public class MediaPlay {

    // 节目编号
    @SerializedName("id")
    public int id;

    // 节目段名称
    @SerializedName("sectionName")
    public String sectionName;
    // 节目url
    @SerializedName("aacFileUrl")
    public String aacFileUrl;
    // 原始url
    @SerializedName("sourceUrl")
    public String sourceUrl;
}
