/*
 * A request that Gson serializes with the keys "call", "tag" and "arg", and that Android can also
 * pass between components as a Parcel. writeToParcel writes call, then tag, then the nested arg.
 * The Parcel constructor reads them back in that same order, so the two methods must always change
 * together.
 */
package cn.ixredor.remotecontrol.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Wifi列表搜索请求类
 */
public class WifiApListCall implements Parcelable {

    @SerializedName("call")
    private String call;
    @SerializedName("tag")
    private String tag;

    @SerializedName("arg")
    private WifiApListArgCall arg;

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public WifiApListArgCall getArg() {
        return arg;
    }

    public void setArg(WifiApListArgCall arg) {
        this.arg = arg;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor, or every later
        // value shifts.
        dest.writeString(this.call);
        dest.writeString(this.tag);
        dest.writeParcelable(this.arg, 0);
    }

    public WifiApListCall(Parcel pl) {
        this.call = pl.readString();
        this.tag = pl.readString();
        // readParcelable uses this class loader to find the nested argument's class when
        // rebuilding it.
        ClassLoader classLoader = getClass().getClassLoader();
        this.arg = pl.readParcelable(classLoader);
    }

    public static final Creator<WifiApListCall> CREATOR = new Creator<WifiApListCall>() {
        @Override
        public WifiApListCall createFromParcel(Parcel source) {
            return new WifiApListCall(source);
        }

        @Override
        public WifiApListCall[] newArray(int size) {
            return new WifiApListCall[size];
        }
    };

    /**
     * Gson uses this empty constructor, and so does code that fills a request through the setters.
     */
    public WifiApListCall() {
    }
}
