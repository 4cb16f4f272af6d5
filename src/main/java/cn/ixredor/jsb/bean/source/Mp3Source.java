/*
 * Local music input with numeric id 0 and string id "02"; id, name and icon match SdcardSource, so
 * only getSourceIdx tells the two apart.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class Mp3Source extends SourceInterface {
    private int sourceImg = R.drawable.sdcard_icon;
    private String sourceName = "本地音源";
    private int sourceId = 0;
    private String sourceId2 = "02";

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
