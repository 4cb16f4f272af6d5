/*
 * Outgoing access point list request with call, tag and an argument. Gson maps it through its
 * private fields, and it is also passed between components as a Parcelable. The Parcel constructor
 * reads call, tag, then arg in the same order that writeToParcel writes them.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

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
        dest.writeString(this.call);
        dest.writeString(this.tag);
        // Writes the argument with flags 0 rather than the incoming flags, and stores its class
        // name so that a null argument also round-trips.
        dest.writeParcelable(this.arg, 0);
    }

    public WifiApListCall(Parcel in) {
        this.call = in.readString();
        this.tag = in.readString();
        // Uses this class's loader to find the argument's class while unparceling.
        this.arg = in.readParcelable(getClass().getClassLoader());
    }

    public WifiApListCall() {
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
}
