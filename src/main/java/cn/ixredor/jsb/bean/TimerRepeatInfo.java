/*
 * Pairs a repeat option's display name with an integer flag and parcels it as a string followed by
 * an int. The public Parcel constructor reads these back in that order.
 */
package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerRepeatInfo implements Parcelable {
	private String name;
	private int flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read name before flag to match writeToParcel; reversing the order would fail or mix up
	 * the values.
	 */
	public TimerRepeatInfo(Parcel in) {
		this.name = in.readString();
		this.flag = in.readInt();
	}

    public TimerRepeatInfo() {
	}

	public static final Creator<TimerRepeatInfo> CREATOR = new Creator<TimerRepeatInfo>() {
		@Override
		public TimerRepeatInfo createFromParcel(Parcel source) {
			return new TimerRepeatInfo(source);
		}

		@Override
		public TimerRepeatInfo[] newArray(int size) {
			return new TimerRepeatInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
        dest.writeInt(this.flag);
	}
}
