/*
 * Holds one schedule entry's settings behind plain getters and setters: a week data string with
 * its display text, a power flag, a JSON array of detail entries and an integer config value. It
 * implements Parcelable, and the static CREATOR hands each parcel to the protected Parcel
 * constructor.
 */
package cn.ixredor.jsb.ESP;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class ESPIntelligentDetailObject implements android.os.Parcelable {
    String weekData;
    String weekStr;
    int power;
    /**
     * The setter stores the given JSONArray reference and the getter returns that same instance,
     * so edits made through either side show up in this object.
     */
    JSONArray detailArray;
    int smart_cfg_value;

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

    public JSONArray getDetailArray() {
        return detailArray;
    }

    public void setDetailArray(JSONArray detailArray) {
        this.detailArray = detailArray;
    }

    /**
     * Returns the same static CREATOR instance that Android looks up by name when it unparcels
     * this type.
     */
    public static Parcelable.Creator<ESPIntelligentDetailObject> getCREATOR() {
        return CREATOR;
    }

    public static final Parcelable.Creator<ESPIntelligentDetailObject> CREATOR = new Parcelable.Creator<ESPIntelligentDetailObject>() {
        @Override
        public ESPIntelligentDetailObject createFromParcel(Parcel source) {
            return new ESPIntelligentDetailObject(source);
        }

        @Override
        public ESPIntelligentDetailObject[] newArray(int size) {
            return new ESPIntelligentDetailObject[size];
        }
    };



    protected ESPIntelligentDetailObject(Parcel in) {

    }

    /**
     * Fields keep their Java defaults until the setters fill them: null for the strings and the
     * array, 0 for the ints.
     */
    protected ESPIntelligentDetailObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
