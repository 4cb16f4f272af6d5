/*
 * Carries the result of deleting an infrared key, including an error code, and makes it
 * Parcelable. writeToParcel writes remoteId, keyId and error, and the Parcel constructor reads
 * them back in that order. CREATOR builds instances through that constructor.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  删除红外按键arg返回实体类
 */
public class ButtonDelArgAck implements Parcelable {
    // 遥控器id
    public String remoteId;
    // 按键ID
    public int keyId;
    // 错误码,获取错误信息
    public int error;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteId);
        dest.writeInt(keyId);
        dest.writeInt(error);
    }

    /**
     * keyId and error are both ints, so reading them out of order would swap their values without
     * any error.
     */
    public ButtonDelArgAck(Parcel parcel){
        remoteId = parcel.readString();
        keyId = parcel.readInt();
        error = parcel.readInt();
    }

    public ButtonDelArgAck(){}

    public static final Creator<ButtonDelArgAck> CREATOR = new Creator<ButtonDelArgAck>() {
        @Override
        public ButtonDelArgAck createFromParcel(Parcel parcel) {
            return new ButtonDelArgAck(parcel);
        }

        @Override
        public ButtonDelArgAck[] newArray(int i) {
            return new ButtonDelArgAck[i];
        }
    };
}
