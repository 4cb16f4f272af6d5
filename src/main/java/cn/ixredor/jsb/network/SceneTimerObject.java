package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 中控主机的一个场景定时：执行时间段、重复星期(位掩码)或日期、启用状态
 */
public class SceneTimerObject implements Parcelable {

	private int id;
	private String name;
	private int type;
	private int enable;
	private int circleDay;
	private String date;
	private String time;
	private String timeEnd;
	private int itemNum;
	private int stage1;
	private int stage2;

	public SceneTimerObject() {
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

	public int getEnable() {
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

	public String getTimeEnd() {
		return timeEnd;
	}

	public int getItemNum() {
		return itemNum;
	}

	public int getStage1() {
		return stage1;
	}

	public int getStage2() {
		return stage2;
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

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public void setStage1(int stage1) {
		this.stage1 = stage1;
	}

	public void setStage2(int stage2) {
		this.stage2 = stage2;
	}

	protected SceneTimerObject(Parcel in) {
		id = in.readInt();
		name = in.readString();
		type = in.readInt();
		enable = in.readInt();
		circleDay = in.readInt();
		date = in.readString();
		time = in.readString();
		timeEnd = in.readString();
		itemNum = in.readInt();
		stage1 = in.readInt();
		stage2 = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(enable);
		dest.writeInt(circleDay);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(timeEnd);
		dest.writeInt(itemNum);
		dest.writeInt(stage1);
		dest.writeInt(stage2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SceneTimerObject> CREATOR = new Creator<SceneTimerObject>() {
		@Override
		public SceneTimerObject createFromParcel(Parcel in) {
			return new SceneTimerObject(in);
		}

		@Override
		public SceneTimerObject[] newArray(int size) {
			return new SceneTimerObject[size];
		}
	};
}
