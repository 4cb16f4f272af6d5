/*
 * Fixed description of the AUX2 input with numeric id 2 and string id "0c"; every getter returns a
 * field set when the object is created.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class Aux2Source extends SourceInterface {
    private int sourceImg = R.drawable.aux2_icon;
    private String sourceName = "AUX2";
    private int sourceId = 2;
    private String sourceId2 = "0c";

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
