/*
 * Fixed description of the Bluetooth input with numeric id 8 and string id "0E", the only string
 * id here written in upper case.
 */
package cn.ixredor.jsb.bean.source;

import cn.ixredor.jsb.R;

public class BlueTouchSource extends SourceInterface {
    private int sourceImg = R.drawable.bluetouch_icon;
    private String sourceName = "蓝牙";
    private int sourceId = 8;
    private String sourceId2 = "0E";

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
