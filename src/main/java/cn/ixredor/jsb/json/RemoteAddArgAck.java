/*
 * Parcelable remote descriptor with an id, a brand, an int type and a name. The Parcel constructor
 * reads the four fields in the same order that writeToParcel writes them: remoteId, brand, type,
 * name.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteAddArgAck implements Parcelable {
    public String remoteId;
    public String brand;
    public int type;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteId);
        dest.writeString(this.brand);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    /**
     * Swapping the first two reads would silently exchange remoteId and brand, because both are
     * strings.
     */
    public RemoteAddArgAck(Parcel in) {
        this.remoteId = in.readString();
        this.brand = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<RemoteAddArgAck> CREATOR = new Creator<RemoteAddArgAck>() {
        @Override
        public RemoteAddArgAck createFromParcel(Parcel source) {
            return new RemoteAddArgAck(source);
        }

        @Override
        public RemoteAddArgAck[] newArray(int size) {
            return new RemoteAddArgAck[size];
        }
    };

    public RemoteAddArgAck() {
    }
}
