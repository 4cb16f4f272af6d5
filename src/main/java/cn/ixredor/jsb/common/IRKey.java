/*
 * Carries an IR key as an integer value kv and a name, and implements Parcelable so it can be
 * passed in Intents and Bundles.
 */
package cn.ixredor.jsb.common;

import android.os.Parcel;
import android.os.Parcelable;

public class IRKey implements Parcelable {

    public int kv;
    public String name;

    public int getKv() {
        return kv;
    }

    public void setKv(int kv) {
        this.kv = kv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IRKey() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, kv first and then name; changing
     * one order without the other corrupts both fields.
     */
    public IRKey(Parcel in) {
        kv = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kv);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a Parcel and allocate typed arrays of them.
     */
    public static final Creator<IRKey> CREATOR = new Creator<IRKey>() {
        @Override
        public IRKey createFromParcel(Parcel in) {
            return new IRKey(in);
        }

        @Override
        public IRKey[] newArray(int size) {
            return new IRKey[size];
        }
    };
}
