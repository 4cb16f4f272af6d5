/*
 * Describes a remote-controlled device entry with public fields plus getters and setters, and
 * passes it through a Parcel; a new instance starts with ks "tv" and name "电视".
 */
package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

public class RIDevice implements Parcelable {

    // 按键数组索引的type
    public int type;
    //按键数组索引ID
    public String Id;
    //按键传输前数据索引Ks
    public String ks = "tv";
    //按键名字
    public String name = "电视";
    //按键传输前数据索引En
    public String en;

    public final static Parcelable.Creator<RIDevice> CREATOR = new Parcelable.Creator<RIDevice>() {

        public RIDevice createFromParcel(Parcel source) {
            return new RIDevice(source);
        }

        public RIDevice[] newArray(int size) {
            return new RIDevice[size];
        }
    };

    public RIDevice() {
    }

    /**
     * Reads Id, ks, en, name, type, matching writeToParcel rather than the field declaration
     * order; values read here replace the ks and name defaults, even when they are null.
     */
    public RIDevice(Parcel parcel) {
        Id = parcel.readString();
        ks = parcel.readString();
        en = parcel.readString();
        name = parcel.readString();
        type = parcel.readInt();
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first and the int type last; any new field must be appended here and in the
        // Parcel constructor at the same position.
        dest.writeString(Id);
        dest.writeString(ks);
        dest.writeString(en);
        dest.writeString(name);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
