/*
 * Fixed description of the cloud music input, numeric id 5 and string id "0f"; the getters return
 * these fields unchanged.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class CloudSource extends SourceInterface {
    private int sourceImg = R.drawable.cloud_icon;
    private String sourceName = "云音乐";
    private int sourceId = 5;
    private String sourceId2 = "0f";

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
