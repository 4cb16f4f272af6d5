/*
 * Payload of a button-set reply that adds an int cmd to the remote, key, name and state fields,
 * with a Parcel round trip.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonSetArgAck implements Parcelable {

    //遥控器id
    public String remoteId;
    //按键id
    public int keyId;
    //按键名字
    public String name;
    //0空闲 1忙
    public int state;

    //命令
    public int cmd;

    public final static Creator<ButtonSetArgAck> CREATOR = new Creator<ButtonSetArgAck>() {

        public ButtonSetArgAck createFromParcel(Parcel source) {
            return new ButtonSetArgAck(source);
        }

        public ButtonSetArgAck[] newArray(int size) {
            return new ButtonSetArgAck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is remoteId, keyId, name, state, cmd, matching the Parcel constructor; it differs
        // from ButtonAddArgAck, where state comes before name.
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeString(name);
        dest.writeInt(state);
        dest.writeInt(cmd);
    }

    public ButtonSetArgAck(Parcel source) {
        remoteId = source.readString();
        keyId = source.readInt();
        name = source.readString();
        state = source.readInt();
        cmd = source.readInt();
    }

    /**
     * Leaves remoteId and name null and all the ints at 0.
     */
    public ButtonSetArgAck() {

    }

}
