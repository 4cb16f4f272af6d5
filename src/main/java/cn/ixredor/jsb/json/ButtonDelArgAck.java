/*
 * Payload of a button-delete reply, held in public fields and flattened to a Parcel as one string
 * and two ints.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonDelArgAck implements Parcelable {

    // 遥控器Id
    public String remoteId;
    // 按键Id
    public int keyId;
    // 错误码 1无权限 2不存在
    public int error;

    public final static Creator<ButtonDelArgAck> CREATOR = new Creator<ButtonDelArgAck>() {

        public ButtonDelArgAck createFromParcel(Parcel source) {
            return new ButtonDelArgAck(source);
        }

        public ButtonDelArgAck[] newArray(int size) {
            return new ButtonDelArgAck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as remoteId, keyId, error; the Parcel constructor reads that exact order, and
        // any new field must be appended in both places.
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeInt(error);
    }

    public ButtonDelArgAck(Parcel source) {
        remoteId = source.readString();
        keyId = source.readInt();
        error = source.readInt();
    }

    /**
     * Leaves remoteId null and keyId and error at 0 until they are set.
     */
    public ButtonDelArgAck() {

    }

}
