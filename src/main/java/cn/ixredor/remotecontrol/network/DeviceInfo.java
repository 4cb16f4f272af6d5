/*
 * Holds one device's fields as a mutable record with getters and setters, and lets Android carry
 * it between components as a Parcelable. writeToParcel writes seventeen values and the Parcel
 * constructor, called through CREATOR, reads them back in the same order. isStageInfo, isAdded,
 * host and obj are left out of that exchange, so an unparcelled copy has 0 for the two ints and
 * null for the two references.
 */
package cn.ixredor.remotecontrol.network;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
	private String deviceType;
	private String deviceAddress;
	private String deviceStatus;
	private int isBackLight;//语音识别时的灯光状态，0关闭，1开启


	private String groupId;
	private int deviceConnent;
	private int deviceNameLen;
	private int isStageInfo;
	private int isAdded;
	private SearchHostInfo host;
	public int getIsBackLight() {
		return isBackLight;
	}

	public void setIsBackLight(int isBackLight) {
		this.isBackLight = isBackLight;
	}





	public int getIsBindScene() {
		return isBindScene;
	}

	public void setIsBindScene(int isBindScene) {
		this.isBindScene = isBindScene;
	}

	/**
	 * Declared here but parceled as the sixteenth value, after isHidden and before isBackLight;
	 * where a field sits in the class has no bearing on parcel order.
	 */
	private int isBindScene;//是否已绑定情景或开关

	public int getIsStageInfo() {
		return isStageInfo;
	}

	public void setIsStageInfo(int isStageInfo) {
		this.isStageInfo = isStageInfo;
	}

	public int getIsAdded() {
		return isAdded;
	}

	public void setIsAdded(int isAdded) {
		this.isAdded = isAdded;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

	private int isHidden;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	private String uuid;

	private String deviceName;
	private String deviceZaddr;
	private String deviceTime;
	private int canOpt;
	private String ip;
	private String cmd;
	private int delay;
	private Object obj;//云播时间变化

	/**
	 * Leaves every String and reference field null and every int 0 until the setters run.
	 */
	public DeviceInfo() {

	}

	/**
	 * Each read must match the type and position of its write in writeToParcel; deviceConnent, for
	 * instance, is the fourth value and is read with readInt between deviceStatus and groupId, and
	 * reading out of order would shift every later field.
	 */
	public DeviceInfo(Parcel parcel) {
		this.deviceType = parcel.readString();
		this.deviceAddress = parcel.readString();
		this.deviceStatus = parcel.readString();
		this.deviceConnent=parcel.readInt();
		this.groupId=parcel.readString();
		this.deviceNameLen=parcel.readInt();
		this.deviceName=parcel.readString();
		this.deviceZaddr=parcel.readString();
		this.deviceTime=parcel.readString();
		this.canOpt=parcel.readInt();
		this.ip=parcel.readString();
		this.uuid=parcel.readString();
		this.cmd=parcel.readString();
		this.delay=parcel.readInt();
		this.isHidden=parcel.readInt();
		this.isBindScene=parcel.readInt();
		this.isBackLight =parcel.readInt();


	}
	
	
	

	

	/**
	 * isHidden() and getIsHidden() return the same field, and setHidden and setIsHidden both write
	 * it, so either pair gives the same result.
	 */
	public int isHidden() {
		return isHidden;
	}

	public void setHidden(int hidden) {
		isHidden = hidden;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getDeviceConnent() {
		return deviceConnent;
	}

	public void setDeviceConnent(int deviceConnent) {
		this.deviceConnent = deviceConnent;
	}

	public int getDeviceNameLen() {
		return deviceNameLen;
	}

	public void setDeviceNameLen(int deviceNameLen) {
		this.deviceNameLen = deviceNameLen;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceZaddr(String deviceZaddr) {
		this.deviceZaddr = deviceZaddr;
	}

	public String getDeviceZaddr() {
		return deviceZaddr;
	}

	public void setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public String getDeviceTime() {
		return deviceTime;
	}

	public int getCanOpt() {
		return canOpt;
	}

	public void setCanOpt(int canOpt) {
		this.canOpt = canOpt;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public SearchHostInfo getHost() {
		return host;
	}

	public void setHost(SearchHostInfo host) {
		this.host = host;
	}

	/**
	 * Returns 0, declaring no special objects such as file descriptors in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not consulted; the order of these writes is the layout the Parcel constructor
	 * depends on.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceType);
		dest.writeString(deviceAddress);
		dest.writeString(deviceStatus);
		dest.writeInt(deviceConnent);
		dest.writeString(groupId);
		dest.writeInt(deviceNameLen);
		dest.writeString(deviceName);
		dest.writeString(deviceZaddr);
		dest.writeString(deviceTime);
		dest.writeInt(canOpt);
		dest.writeString(ip);
		dest.writeString(uuid);
		dest.writeString(cmd);
		dest.writeInt(delay);
		dest.writeInt(isHidden);
		dest.writeInt(isBindScene);
		dest.writeInt(isBackLight);
	}

	/**
	 * Android looks up this public static field by the name CREATOR when unparcelling, so it must
	 * keep that name; newArray only allocates a null-filled array.
	 */
	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel source) {
			return new DeviceInfo(source);
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

}
