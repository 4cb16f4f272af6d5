/*
 * Describes one key of a remote, read from JSON by Gson through its SerializedName keys and passed
 * between Android components as a Parcelable. equals matches keys on keyId and name only, so two
 * entries that differ just in state count as the same key. writeToParcel and the Parcel
 * constructor share the order keyId, name, state.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 按键信息实体类
 *
 */
public class RemoteInfoArgButtonListAck implements Parcelable {
    // ID
    @SerializedName("keyId")
    public int keyId;
    // 按键名字
    @SerializedName("name")
    public String name;
    // 按键状态
    @SerializedName("state")
    public int state;

    public RemoteInfoArgButtonListAck() {

    }

    @Override
    public boolean equals(Object list1) {
        RemoteInfoArgButtonListAck list2 = (RemoteInfoArgButtonListAck) list1;
        if (this.keyId == list2.keyId && this.name.equals(list2.name)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // For keyId 3, name "Power" and state 1, this gives "name: Power ,keyId: 3 ,state: 1",
        // with the space before each comma.
        return "name: " + this.name + " ,keyId: " + this.keyId + " ,state: " + this.state;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(keyId);
        dest.writeString(name);
        dest.writeInt(state);
    }

    /**
     * Must read in writeToParcel's order, since a mismatch would shift every later value.
     */
    public RemoteInfoArgButtonListAck(Parcel parcel) {
        keyId = parcel.readInt();
        name = parcel.readString();
        state = parcel.readInt();
    }

    public static final Creator<RemoteInfoArgButtonListAck> CREATOR = new Creator<RemoteInfoArgButtonListAck>() {
        @Override
        public RemoteInfoArgButtonListAck createFromParcel(Parcel parcel) {
            return new RemoteInfoArgButtonListAck(parcel);
        }

        @Override
        public RemoteInfoArgButtonListAck[] newArray(int i) {
            return new RemoteInfoArgButtonListAck[i];
        }
    };
}
