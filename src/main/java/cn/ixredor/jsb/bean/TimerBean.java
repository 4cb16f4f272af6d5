package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * M7主机的一个定时：执行时间、重复星期(位掩码)或日期、运行时长(秒，-1不限)和要做的事
 */
public class TimerBean implements Parcelable {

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
	private boolean enable;
	private int channelId;
	private int circleDay;
	private String date;
	private String time;
	private int runTime;

	public TimerBean() {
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

	public boolean isEnable() {
		return enable;
	}

	public int getCircleDay() {
		return circleDay;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public int getRunTime() {
		return runTime;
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

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCircleDay(int circleDay) {
		this.circleDay = circleDay;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	protected TimerBean(Parcel in) {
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
		enable = in.readByte() != 0;
		channelId = in.readInt();
		circleDay = in.readInt();
		date = in.readString();
		time = in.readString();
		runTime = in.readInt();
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
		dest.writeByte((byte) (enable ? 1 : 0));
		dest.writeInt(channelId);
		dest.writeInt(circleDay);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeInt(runTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TimerBean> CREATOR = new Creator<TimerBean>() {
		@Override
		public TimerBean createFromParcel(Parcel in) {
			return new TimerBean(in);
		}

		@Override
		public TimerBean[] newArray(int size) {
			return new TimerBean[size];
		}
	};
}
