/*
 * Carries one radio entry, an int fmName and a String fmNo, and lets Android pass it between
 * components as a Parcelable through CREATOR.
 */
package cn.ixredor.remotecontrol.network;

import android.os.Parcel;
import android.os.Parcelable;

public class CeilingFmInfo implements Parcelable {
	
	private int fmName;
	private String fmNo;

	public CeilingFmInfo () {
		
	}
	
	/**
	 * Reads the int before the string because writeToParcel writes them in that order; a change to
	 * one side must be mirrored on the other.
	 */
	public CeilingFmInfo (Parcel parcel) {
		this.fmName = parcel.readInt();
		this.fmNo = parcel.readString();
	}

	
	public int getFmName() {
		return fmName;
	}

	public void setFmName(int fmName) {
		this.fmName = fmName;
	}

	public String getFmNo() {
		return fmNo;
	}

	public void setFmNo(String fmNo) {
		this.fmNo = fmNo;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fmName);
		dest.writeString(fmNo);
	}
	
	public static final Parcelable.Creator<CeilingFmInfo> CREATOR = new Creator<CeilingFmInfo>() {
		@Override
		public CeilingFmInfo createFromParcel(Parcel source) {
			return new CeilingFmInfo(source);
		}
		
		@Override
		public CeilingFmInfo[] newArray(int size) {
			return new CeilingFmInfo[size];
		}
	};

	
	
	
}
