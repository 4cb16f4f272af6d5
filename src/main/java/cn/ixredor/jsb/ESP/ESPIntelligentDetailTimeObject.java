/*
 * Holds one timed slot of a schedule: a start hour and an end hour, each paired with an index,
 * plus a temperature. ESPIntelligentTimeListAdapter shows an index of 1 as ":30" and any other
 * value as ":00". Plain getters and setters expose the fields, and the static CREATOR passes
 * parcels to the protected Parcel constructor.
 */
package cn.ixredor.jsb.ESP;

import android.os.Parcel;
import android.os.Parcelable;

public class ESPIntelligentDetailTimeObject implements android.os.Parcelable {
    /**
     * Pairs with startTime; for example, startTime 7 with startIndex 1 is shown as 7:30 by the
     * time list adapter.
     */
    int startIndex;
    int startTime;
    int endTime;
    int endIndex;
    /**
     * The time list adapter shows this as a whole number followed by the Celsius sign.
     */
    int temper;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getTemper() {
        return temper;
    }

    public void setTemper(int temper) {
        this.temper = temper;
    }

    public static Parcelable.Creator<ESPIntelligentDetailTimeObject> getCREATOR() {
        return CREATOR;
    }

    public static final Parcelable.Creator<ESPIntelligentDetailTimeObject> CREATOR = new Parcelable.Creator<ESPIntelligentDetailTimeObject>() {
        @Override
        public ESPIntelligentDetailTimeObject createFromParcel(Parcel source) {
            return new ESPIntelligentDetailTimeObject(source);
        }

        @Override
        public ESPIntelligentDetailTimeObject[] newArray(int size) {
            return new ESPIntelligentDetailTimeObject[size];
        }
    };

    protected ESPIntelligentDetailTimeObject(Parcel in) {

    }

    protected ESPIntelligentDetailTimeObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
