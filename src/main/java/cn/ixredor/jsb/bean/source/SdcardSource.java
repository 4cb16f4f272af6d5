/*
 * Local music input with numeric id 0 and string id "0d"; id, name and icon match Mp3Source, so
 * compare getSourceIdx to tell the two apart.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class SdcardSource extends SourceInterface {
    private int sourceImg = R.drawable.sdcard_icon;
    private String sourceName = "本地音源";
    private int sourceId = 0;
    private String sourceId2 = "0d";

    @Override
    public int getSourceImg() {
        return sourceImg;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public String getSourceIdx() {
        return sourceId2;
    }
}
