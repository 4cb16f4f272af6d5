/*
 * Describes one node with id, name, type, parent id, picture address and is_free flag, and makes
 * it Parcelable. writeToParcel writes id, name, type, picUrl, parentId, then is_free as a byte,
 * and the protected Parcel constructor reads the same sequence. CREATOR calls that constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Q电台节点
 */
public class QNode implements Parcelable {
    // Q电台节点ID
    public int id;
    // Q电台节点名字
    public String name;
    // Q电台节点类型
    public int type;
    // Q电台节点是否收费 false不收费 true收费
    public boolean is_free;
    // 父节点ID
    public int parentId;
    // 图片地址
    public String picUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    public QNode() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        // picUrl is written before parentId, not in declaration order; the constructor must keep
        // this same position.
        dest.writeString(this.picUrl);
        dest.writeInt(this.parentId);
        dest.writeByte(this.is_free ? (byte) 1 : (byte) 0);
    }

    protected QNode(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.picUrl = in.readString();
        this.parentId = in.readInt();
        // Any nonzero byte becomes true, matching the 1 written for true.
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
