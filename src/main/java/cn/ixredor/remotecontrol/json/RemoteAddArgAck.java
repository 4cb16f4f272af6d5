/*
 * Carries a newly added remote's id, type, brand and name and makes it Parcelable. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteAddArgAck implements Parcelable {
    /** 遥控器id */
    public String remoteId;
    /** 遥控器type */
    public int type;
    /** 遥控器Brand */
    public String brand;
    /** 遥控器name */
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // brand is written before type, not in declaration order. The constructor reads remoteId,
        // brand, type and name in the same sequence, so both sides must change together.
        dest.writeString(remoteId);
        dest.writeString(brand);
        dest.writeInt(type);
        dest.writeString(name);
    }

    public RemoteAddArgAck(Parcel parcel){
        remoteId = parcel.readString();
        brand = parcel.readString();
        type = parcel.readInt();
        name = parcel.readString();
    }

    public RemoteAddArgAck(){}

    public static final Creator<RemoteAddArgAck> CREATOR = new Creator<RemoteAddArgAck>() {
        @Override
        public RemoteAddArgAck createFromParcel(Parcel parcel) {
            return new RemoteAddArgAck(parcel);
        }

        @Override
        public RemoteAddArgAck[] newArray(int i) {
            return new RemoteAddArgAck[i];
        }
    };
}
