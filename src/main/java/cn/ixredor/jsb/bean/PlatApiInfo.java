/*
 * Carries three strings used to reach the cloud platform's API. It is nested inside
 * CloudMusicVipInfo and crosses component boundaries with it, written in the order authorization,
 * dsn, userId.
 */
package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatApiInfo implements Parcelable {

	private String authorization;
	private String dsn;
	private String userId;

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.authorization);
		dest.writeString(this.dsn);
		dest.writeString(this.userId);
	}

	public PlatApiInfo() {
	}

	/**
	 * Reads in the same order writeToParcel writes; swapping any two reads would mix up the
	 * values.
	 */
	protected PlatApiInfo(Parcel in) {
		this.authorization = in.readString();
		this.dsn = in.readString();
		this.userId = in.readString();
	}

	/**
	 * CloudMusicVipInfo's readParcelable locates this CREATOR after resolving the class name to
	 * rebuild the nested object.
	 */
	public static final Creator<PlatApiInfo> CREATOR = new Creator<PlatApiInfo>() {
		@Override
		public PlatApiInfo createFromParcel(Parcel source) {
			return new PlatApiInfo(source);
		}

		@Override
		public PlatApiInfo[] newArray(int size) {
			return new PlatApiInfo[size];
		}
	};
}
