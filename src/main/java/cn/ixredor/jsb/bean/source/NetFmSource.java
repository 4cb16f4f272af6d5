/*
 * Network radio input with numeric id 3 and string id "04"; it shares the FMSource icon, so name
 * and ids are what distinguish them.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

/**
 * 网络电台
 */
public class NetFmSource extends SourceInterface {
    private int sourceImg = R.drawable.fm_icon;
    private String sourceName = "网络电台";
    private int sourceId = 3;
    private String sourceId2 = "04";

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
