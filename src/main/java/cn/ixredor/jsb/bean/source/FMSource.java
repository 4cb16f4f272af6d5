/*
 * Fixed description of the radio input, numeric id 1 and string id "0a"; NetFmSource uses the same
 * icon.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class FMSource extends SourceInterface {
    private int sourceImg = R.drawable.fm_icon;
    private String sourceName = "电台";
    private int sourceId = 1;
    private String sourceId2 = "0a";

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
