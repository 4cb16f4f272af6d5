package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * wifi.apList 的参数：分页的起始序号和条数
 */
public class WifiApListArgCall implements Parcelable {

    @SerializedName("begin")
    private int begin;

    @SerializedName("size")
    private int size;

    public WifiApListArgCall() {
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.begin);
        dest.writeInt(this.size);
    }

    protected WifiApListArgCall(Parcel in) {
        this.begin = in.readInt();
        this.size = in.readInt();
    }

    public static final Creator<WifiApListArgCall> CREATOR = new Creator<WifiApListArgCall>() {
        @Override
        public WifiApListArgCall createFromParcel(Parcel source) {
            return new WifiApListArgCall(source);
        }

        @Override
        public WifiApListArgCall[] newArray(int size) {
            return new WifiApListArgCall[size];
        }
    };
}
