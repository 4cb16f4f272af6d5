package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Y系列主机的一个定时开关机：通道、音源、时间、重复星期(位掩码)或日期、启用状态
 */
public class Y4TimerObject implements Parcelable {

	private int id;
	private int channelId;
	private int type;
	private int source;
	private int enable;
	private int circleDay;
	private String date;
	private String time;

	public Y4TimerObject() {
	}

	public int getId() {
		return id;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getSource() {
		return source;
	}

	public int getEnable() {
		return enable;
	}

	public int getCircleDay() {
		return circleDay;
	}

	public String getTime() {
		return time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setEnable(int enable) {
		this.enable = enable;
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

	protected Y4TimerObject(Parcel in) {
		id = in.readInt();
		channelId = in.readInt();
		type = in.readInt();
		source = in.readInt();
		enable = in.readInt();
		circleDay = in.readInt();
		date = in.readString();
		time = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(channelId);
		dest.writeInt(type);
		dest.writeInt(source);
		dest.writeInt(enable);
		dest.writeInt(circleDay);
		dest.writeString(date);
		dest.writeString(time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Y4TimerObject> CREATOR = new Creator<Y4TimerObject>() {
		@Override
		public Y4TimerObject createFromParcel(Parcel in) {
			return new Y4TimerObject(in);
		}

		@Override
		public Y4TimerObject[] newArray(int size) {
			return new Y4TimerObject[size];
		}
	};
}
