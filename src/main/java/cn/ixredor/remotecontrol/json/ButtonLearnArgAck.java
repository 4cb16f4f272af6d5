/*
 * Carries the state of learning an infrared key, including a busy flag for a learning run in
 * progress, and makes it Parcelable so it can travel between Android components. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  学习红外按键arg返回实体类
 *
 */
public class ButtonLearnArgAck implements Parcelable {
    // 遥控器id
    public String remoteId;
    // 按键ID
    public String keyId;
    // 按键名字
    public String name;
    // 状态
    public int state;
    // 是否正在进行学习操作
    public boolean busy;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes remoteId, keyId, name, state and busy in that order, and the Parcel constructor reads the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteId);
        // keyId is a String in this class, unlike the int keyId of the add, delete and set
        // results, so it goes through writeString here.
        dest.writeString(keyId);
        dest.writeString(name);
        dest.writeInt(state);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (busy ? 1 : 0));
    }

    public ButtonLearnArgAck(Parcel parcel){
        remoteId = parcel.readString();
        keyId = parcel.readString();
        name = parcel.readString();
        state = parcel.readInt();
        // Any nonzero byte reads back as true, so the 1 written for true restores busy.
        busy = parcel.readByte() != 0;
    }

    public ButtonLearnArgAck(){}

    public static final Creator<ButtonLearnArgAck> CREATOR = new Creator<ButtonLearnArgAck>() {
        @Override
        public ButtonLearnArgAck createFromParcel(Parcel parcel) {
            return new ButtonLearnArgAck(parcel);
        }

        @Override
        public ButtonLearnArgAck[] newArray(int i) {
            return new ButtonLearnArgAck[i];
        }
    };
}
