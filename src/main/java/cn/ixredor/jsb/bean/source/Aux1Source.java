/*
 * Fixed description of the AUX1 input: its icon, display name, numeric id 4 and string id "06",
 * handed out unchanged through the SourceInterface getters.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class Aux1Source extends SourceInterface {
    //aux:04 06;aux2:02 0c
    private int sourceImg = R.drawable.aux1_icon;
    private String sourceName = "AUX1";
    private int sourceId = 4;
    private String sourceId2 = "06";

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
