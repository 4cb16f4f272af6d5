/*
 * Payload of a button-add reply, held in plain public fields and flattened to a Parcel so it can
 * pass between Android components.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonAddArgAck implements Parcelable {

    // 遥控器Id
    public String remoteId;
    // 按键Id(int可以支持到Integer.MAX_VALUE)
    public int keyId;
    // 0空闲 1忙
    public int state;
    //按键名字
    public String name;

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public final static Creator<ButtonAddArgAck> CREATOR = new Creator<ButtonAddArgAck>() {

        public ButtonAddArgAck createFromParcel(Parcel source) {
            return new ButtonAddArgAck(source);
        }

        public ButtonAddArgAck[] newArray(int size) {
            return new ButtonAddArgAck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is remoteId, keyId, state, name, and the Parcel constructor reads back in
        // that same order, so both must change together.
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeInt(state);
        dest.writeString(name);
    }

    public ButtonAddArgAck(Parcel source) {
        remoteId = source.readString();
        keyId = source.readInt();
        state = source.readInt();
        name = source.readString();
    }

    public ButtonAddArgAck() {

    }

}
