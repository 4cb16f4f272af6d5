/*
 * Carries the result of changing an infrared key, with its name, command and state, and makes it
 * Parcelable. CREATOR rebuilds instances through the Parcel constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  修改红外按键arg返回实体类
 *
 */
public class ButtonSetArgAck implements Parcelable {
    // 遥控器id
    public String remoteId;
    // 按键ID
    public int keyId;
    // 按键名字
    public String name;
    // 命令
    public int cmd;
    // 状态
    public int state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeString(name);
        // state is written before cmd, the reverse of their declaration order. The constructor
        // reads them in this same order, and since both are ints, a mismatch would swap them
        // silently.
        dest.writeInt(state);
        dest.writeInt(cmd);
    }

    public ButtonSetArgAck(Parcel parcel){
        remoteId = parcel.readString();
        keyId = parcel.readInt();
        name = parcel.readString();
        state = parcel.readInt();
        cmd = parcel.readInt();
    }

    public ButtonSetArgAck(){}

    public static final Creator<ButtonSetArgAck> CREATOR = new Creator<ButtonSetArgAck>() {
        @Override
        public ButtonSetArgAck createFromParcel(Parcel parcel) {
            return new ButtonSetArgAck(parcel);
        }

        @Override
        public ButtonSetArgAck[] newArray(int i) {
            return new ButtonSetArgAck[i];
        }
    };
}
