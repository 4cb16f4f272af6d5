/*
 * Carries the result of adding an infrared key and makes it Parcelable so it can pass between
 * Android components. writeToParcel and the Parcel constructor use the same field order (remoteId,
 * keyId, state, name). CREATOR rebuilds an object with the same field values through that
 * constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  添加红外按键arg返回实体类
 *
 */
public class ButtonAddArgAck implements Parcelable {
    // 遥控器id
    public String remoteId;
    // 按键ID
    public int keyId;
    // 状态
    public int state;
    // 按键名字
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeInt(state);
        dest.writeString(name);
    }

    /**
     * keyId and state are both ints, so swapping their reads here would silently exchange the two
     * values instead of failing.
     */
    public ButtonAddArgAck(Parcel parcel){
        remoteId = parcel.readString();
        keyId = parcel.readInt();
        state = parcel.readInt();
        name = parcel.readString();
    }

    public ButtonAddArgAck(){}

    public static final Creator<ButtonAddArgAck> CREATOR = new Creator<ButtonAddArgAck>() {
        @Override
        public ButtonAddArgAck createFromParcel(Parcel parcel) {
            return new ButtonAddArgAck(parcel);
        }

        @Override
        public ButtonAddArgAck[] newArray(int i) {
            return new ButtonAddArgAck[i];
        }
    };
}
