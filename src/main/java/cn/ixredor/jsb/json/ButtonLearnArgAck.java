package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the other button replies, keyId here is a String, so it is parceled with writeString.
 */
public class ButtonLearnArgAck implements Parcelable {

    // 遥控器Id
    public String remoteId;
    // 按键Id
    public String keyId;
    //按键名字
    public String name;
    // 0空闲 1忙
    public int state;

    //状态查询时用，只包含busy的值
    public boolean busy;

    public final static Creator<ButtonLearnArgAck> CREATOR = new Creator<ButtonLearnArgAck>() {

        public ButtonLearnArgAck createFromParcel(Parcel source) {
            return new ButtonLearnArgAck(source);
        }

        public ButtonLearnArgAck[] newArray(int size) {
            return new ButtonLearnArgAck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes remoteId, keyId, name, state and busy in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteId);
        dest.writeString(keyId);
        dest.writeString(name);
        dest.writeInt(state);
        dest.writeByte((byte) (busy ? 1 : 0));
    }

    /**
     * Reads remoteId, keyId, name, state, busy in the order written above.
     */
    public ButtonLearnArgAck(Parcel source) {
        remoteId = source.readString();
        keyId = source.readString();
        name = source.readString();
        state = source.readInt();
        busy = source.readByte() != 0;
    }

    public ButtonLearnArgAck() {

    }

}
