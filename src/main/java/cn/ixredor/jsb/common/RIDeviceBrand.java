package cn.ixredor.jsb.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红外码库里某类设备的一个品牌（或型号）：名称和码库里的行号。
 */
public class RIDeviceBrand implements Parcelable {

    /** 品牌或型号名 */
    public String name;
    /** 码库里的行号，取按键码和型号数时用 */
    public int row;

    public RIDeviceBrand() {
    }

    protected RIDeviceBrand(Parcel in) {
        name = in.readString();
        row = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(row);
    }

    public static final Creator<RIDeviceBrand> CREATOR = new Creator<RIDeviceBrand>() {
        @Override
        public RIDeviceBrand createFromParcel(Parcel in) {
            return new RIDeviceBrand(in);
        }

        @Override
        public RIDeviceBrand[] newArray(int size) {
            return new RIDeviceBrand[size];
        }
    };
}
