/*
 * Parcelable node with ids, names, a picture URL and flags, for passing between Android
 * components. writeToParcel and the Parcel constructor must write and read the nine fields in the
 * same order, because a Parcel stores values by position and carries no field names.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

public class QNode implements Parcelable {
    public int id;
    public String name;
    public String singerName;
    public int type;
    public String picUrl;
    public int parentId;

    public int vip;

    public int unplayable;
    public boolean is_free;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singerName);
        dest.writeInt(this.type);
        dest.writeString(this.picUrl);
        dest.writeInt(this.parentId);
        dest.writeInt(this.vip);
        dest.writeInt(this.unplayable);
        // The boolean travels as a single byte, 1 for true and 0 for false, and the reader treats
        // any non-zero byte as true.
        dest.writeByte(this.is_free ? (byte) 1 : (byte) 0);
    }

    public QNode() {
    }

    /**
     * Reads the fields back in exactly the write order, so a new field has to be added at the same
     * position in both methods.
     */
    protected QNode(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.singerName = in.readString();
        this.type = in.readInt();
        this.picUrl = in.readString();
        this.parentId = in.readInt();
        this.vip = in.readInt();
        this.unplayable = in.readInt();
        this.is_free = in.readByte() != 0;
    }

    public static final Creator<QNode> CREATOR = new Creator<QNode>() {
        @Override
        public QNode createFromParcel(Parcel source) {
            return new QNode(source);
        }

        @Override
        public QNode[] newArray(int size) {
            return new QNode[size];
        }
    };
}
