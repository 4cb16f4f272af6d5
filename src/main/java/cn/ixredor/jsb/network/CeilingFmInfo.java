/*
 * Holds an FM channel entry, an int fmName and a string fmNo, behind getters and setters, and
 * moves it through a Parcel.
 */
package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

public class CeilingFmInfo implements Parcelable{
    /**
     * 频道名称
     */
    private int fmName;

    /**
     * 频率
     */
    private String fmNo;

    public final static Parcelable.Creator<CeilingFmInfo> CREATOR = new Parcelable.Creator<CeilingFmInfo>() {

        public CeilingFmInfo createFromParcel(Parcel source) {
            return new CeilingFmInfo(source);
        }

        public CeilingFmInfo[] newArray(int size) {
            return new CeilingFmInfo[size];
        }
    };

    public CeilingFmInfo() {
    }

    /**
     * Reads an int and then a string, the order writeToParcel writes them; reading in any other
     * order would mix up the two fields.
     */
    public CeilingFmInfo(Parcel source) {
        fmName = source.readInt();
        fmNo = source.readString();
    }

    public int getFmName() {
        return fmName;
    }

    public void setFmName(int fmName) {
        this.fmName = fmName;
    }

    public String getFmNo() {
        return fmNo;
    }

    public void setFmNo(String fmNo) {
        this.fmNo = fmNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first; keep this in step with the Parcel constructor.
        dest.writeInt(fmName);
        dest.writeString(fmNo);
    }
}
