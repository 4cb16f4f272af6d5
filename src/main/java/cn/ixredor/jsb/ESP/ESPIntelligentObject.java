/*
 * Holds one schedule as listed by ESPIntelligentListAdapter: an index, a name, a power flag (1
 * shows the list's switch as open), week data with its display string, and an integer config
 * value. Parceling writes and reads the six fields in one fixed order, so the object can be passed
 * through a Parcel and rebuilt intact.
 */
package cn.ixredor.jsb.ESP;

import android.os.Parcel;
import android.os.Parcelable;

public class ESPIntelligentObject implements android.os.Parcelable {
    int index;
    String name;
    int power;
    String weekData;
    String weekStr;
    int smart_cfg_value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getWeekData() {
        return weekData;
    }

    public void setWeekData(String weekData) {
        this.weekData = weekData;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public int getSmart_cfg_value() {
        return smart_cfg_value;
    }

    public void setSmart_cfg_value(int smart_cfg_value) {
        this.smart_cfg_value = smart_cfg_value;
    }

    public static final Creator<ESPIntelligentObject> CREATOR = new Creator<ESPIntelligentObject>() {
        @Override
        public ESPIntelligentObject createFromParcel(Parcel source) {
            return new ESPIntelligentObject(source);
        }

        @Override
        public ESPIntelligentObject[] newArray(int size) {
            return new ESPIntelligentObject[size];
        }
    };



    /**
     * The reads must mirror writeToParcel exactly: int, String, int, String, String, int. Adding a
     * field means inserting it at the same position in both methods, or every later value is read
     * from the wrong slot.
     */
    protected ESPIntelligentObject(Parcel in) {
        index = in.readInt();
        name = in.readString();
        power = in.readInt();
        weekData = in.readString();
        weekStr = in.readString();
        smart_cfg_value = in.readInt();
    }

    protected ESPIntelligentObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeInt(power);
        dest.writeString(weekData);
        dest.writeString(weekStr);
        dest.writeInt(smart_cfg_value);
    }
}
