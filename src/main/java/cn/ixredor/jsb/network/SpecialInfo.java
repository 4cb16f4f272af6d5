package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 歌曲列表中的一项：编号、名称、歌手、所属专辑和主机地址
 */
public class SpecialInfo implements Parcelable {

	private String specialId;
	private String specialName;
	private String singer;
	private String albumId;
	private String hostIp;

	public SpecialInfo() {
	}

	public String getSpecialId() {
		return specialId;
	}

	public String getSpecialName() {
		return specialName;
	}

	public String getSinger() {
		return singer;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	protected SpecialInfo(Parcel in) {
		specialId = in.readString();
		specialName = in.readString();
		singer = in.readString();
		albumId = in.readString();
		hostIp = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(specialId);
		dest.writeString(specialName);
		dest.writeString(singer);
		dest.writeString(albumId);
		dest.writeString(hostIp);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SpecialInfo> CREATOR = new Creator<SpecialInfo>() {
		@Override
		public SpecialInfo createFromParcel(Parcel in) {
			return new SpecialInfo(in);
		}

		@Override
		public SpecialInfo[] newArray(int size) {
			return new SpecialInfo[size];
		}
	};
}
