package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首歌曲：云端、本地或网络音乐的编号、名称、专辑、歌手、地址，vip/unplayable为-1表示无此信息
 */
public class Music implements Parcelable {

	public String id;
	public int musicId;
	public String musicName;
	public String album;
	public String albumId;
	public String artistId;
	public String singer;
	public int duration;
	public String fileName;
	public String path;
	public String pic;
	public String url;
	public int type;
	// 1为vip歌曲
	public int vip;
	// 1为不可播放
	public int unplayable;
	// 无版权
	private boolean disabled;

	public Music() {
	}

	public String getId() {
		return id;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getAlbum() {
		return album;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getSinger() {
		return singer;
	}

	public int getDuration() {
		return duration;
	}

	public String getPath() {
		return path;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public boolean getDisabled() {
		return disabled;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	protected Music(Parcel in) {
		id = in.readString();
		musicId = in.readInt();
		musicName = in.readString();
		album = in.readString();
		albumId = in.readString();
		artistId = in.readString();
		singer = in.readString();
		duration = in.readInt();
		fileName = in.readString();
		path = in.readString();
		pic = in.readString();
		url = in.readString();
		type = in.readInt();
		vip = in.readInt();
		unplayable = in.readInt();
		disabled = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(musicId);
		dest.writeString(musicName);
		dest.writeString(album);
		dest.writeString(albumId);
		dest.writeString(artistId);
		dest.writeString(singer);
		dest.writeInt(duration);
		dest.writeString(fileName);
		dest.writeString(path);
		dest.writeString(pic);
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeInt(vip);
		dest.writeInt(unplayable);
		dest.writeByte((byte) (disabled ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Music> CREATOR = new Creator<Music>() {
		@Override
		public Music createFromParcel(Parcel in) {
			return new Music(in);
		}

		@Override
		public Music[] newArray(int size) {
			return new Music[size];
		}
	};
}
