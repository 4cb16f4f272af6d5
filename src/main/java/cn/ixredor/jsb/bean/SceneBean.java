package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * M7主机的一个音乐场景
 */
public class SceneBean implements Parcelable {

	private int id;
	private String name;
	private int type;
	// 音源
	private int source;
	private int volume;
	private Album album;
	private Media media;
	// 语音指令
	private String aiText;
	// 语音播报
	private String ttsText;
	private String searchKey;
	// 透传命令
	private String hexCmd;

	public SceneBean() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSource() {
		return source;
	}

	public int getVolume() {
		return volume;
	}

	public Album getAlbum() {
		return album;
	}

	public Media getMedia() {
		return media;
	}

	public String getAiText() {
		return aiText;
	}

	public String getTtsText() {
		return ttsText;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getHexCmd() {
		return hexCmd;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public void setAiText(String aiText) {
		this.aiText = aiText;
	}

	public void setTtsText(String ttsText) {
		this.ttsText = ttsText;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setHexCmd(String hexCmd) {
		this.hexCmd = hexCmd;
	}

	protected SceneBean(Parcel in) {
		id = in.readInt();
		name = in.readString();
		type = in.readInt();
		source = in.readInt();
		volume = in.readInt();
		album = in.readParcelable(Album.class.getClassLoader());
		media = in.readParcelable(Media.class.getClassLoader());
		aiText = in.readString();
		ttsText = in.readString();
		searchKey = in.readString();
		hexCmd = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(source);
		dest.writeInt(volume);
		dest.writeParcelable(album, flags);
		dest.writeParcelable(media, flags);
		dest.writeString(aiText);
		dest.writeString(ttsText);
		dest.writeString(searchKey);
		dest.writeString(hexCmd);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SceneBean> CREATOR = new Creator<SceneBean>() {
		@Override
		public SceneBean createFromParcel(Parcel in) {
			return new SceneBean(in);
		}

		@Override
		public SceneBean[] newArray(int size) {
			return new SceneBean[size];
		}
	};
}
