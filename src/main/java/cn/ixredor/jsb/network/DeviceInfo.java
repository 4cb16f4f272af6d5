/*
 * Models one device record as a mutable bean that can cross Android component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that writes and reads seventeen
 * fields by position, so their orders must stay identical, and CREATOR lets the platform rebuild
 * instances through that constructor. isStageInfo, isAdded, obj and host are not written, so a
 * copy rebuilt from a Parcel has them as 0 or null.
 */
package cn.ixredor.jsb.network;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {

	/**
	 * 设备类型
	 */
	private String deviceType;
	/**
	 * 设备地址
	 */
	private String deviceAddress;
	/**
	 * 设备状态
	 */
	private String deviceStatus;
	/**
	 * 组ID
	 */
	private String groupId;
	/**
	 * 设备连接状态
	 */
	private int deviceConnent;
	/**
	 * 设备名称长度
	 */
	private int deviceNameLen;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * zigbee地址
	 */
	private String deviceZaddr;
	/**
	 * 创建时间
	 */
	private String deviceTime;
	/**
	 * 当前设备是否可以操作
	 */
	private int canOpt;
	/**
	 * 设备的IP
	 * */
	private String ip;
	/**
	 * 设备的UUID
	 * */
	private String uuid;
	/**
	 * Declared apart from the other fields but parceled last, after isBindScene, in both
	 * directions.
	 */
	private int isBackLight;

	public int getIsBackLight() {
		return isBackLight;
	}

	public void setIsBackLight(int isBackLight) {
		this.isBackLight = isBackLight;
	}

	private int isBindScene;

	public int getIsBindScene() {
		return isBindScene;
	}

	public void setIsBindScene(int isBindScene) {
		this.isBindScene = isBindScene;
	}

	/**
	 * cmd and delay go into the Parcel; isStageInfo and isAdded do not, so they reset to 0 on a
	 * round trip.
	 */
	private String cmd;
	private int delay;
	private int isStageInfo;
	private int isAdded;//是否已经添加到情景模式中


	/**
	 * 是否向用户隐藏
	 */
	private int isHidden;

	/** 情景教程条件 **/
	private Object obj;
	/**
	 * 主机数据
	 */
	private SearchHostInfo host;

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

	public void setIsHidden(int idHidden) {
		this.isHidden = idHidden;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Leaves every String null and every int 0 until setters run; null strings survive parceling
	 * because Parcel.writeString accepts null and readString returns it.
	 */
	public DeviceInfo() {

	}

	/**
	 * Reads in the exact order writeToParcel writes, with deviceConnent between deviceStatus and
	 * groupId rather than in declaration order; a new field must be inserted at the same position
	 * in both methods.
	 */
	public DeviceInfo(Parcel in) {
		this.deviceType = in.readString();
		this.deviceAddress = in.readString();
		this.deviceStatus = in.readString();
		this.deviceConnent = in.readInt();
		this.groupId = in.readString();
		this.deviceNameLen = in.readInt();
		this.deviceName = in.readString();
		this.deviceZaddr = in.readString();
		this.deviceTime = in.readString();
		this.canOpt = in.readInt();
		this.ip = in.readString();
		this.uuid = in.readString();
		this.cmd = in.readString();
		this.delay = in.readInt();
		this.isHidden = in.readInt();
		this.isBindScene = in.readInt();
		this.isBackLight = in.readInt();
	}

	/**
	 * A second accessor pair on the same isHidden field as getIsHidden/setIsHidden, so either pair
	 * reads or writes the same value.
	 */
	public int isHidden() {
		return isHidden;
	}

	public void setHidden(int idHidden) {
		this.isHidden = idHidden;
	}

	/**
	 * Required by Parcelable for unmarshalling: createFromParcel delegates to the Parcel
	 * constructor, and newArray returns an array of the requested size with every slot null.
	 */
	public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel in) {
			return new DeviceInfo(in);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}

	};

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

	/**
	 * Sets only the name; deviceNameLen is set on its own and not recomputed here, so the two stay
	 * in step only if callers update both.
	 */
	public void setDeviceName(String name) {
		this.deviceName = name;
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
     * 0 because only strings and ints are written, never file descriptors.
     */
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not consulted; every written value is a String or int, so object fields such as
	 * host and obj never enter the Parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceType);
		dest.writeString(this.deviceAddress);
		dest.writeString(this.deviceStatus);
		dest.writeInt(this.deviceConnent);
		dest.writeString(this.groupId);
		dest.writeInt(this.deviceNameLen);
		dest.writeString(this.deviceName);
		dest.writeString(this.deviceZaddr);
		dest.writeString(this.deviceTime);
		dest.writeInt(this.canOpt);
		dest.writeString(this.ip);
		dest.writeString(this.uuid);
		dest.writeString(this.cmd);
		dest.writeInt(this.delay);
		dest.writeInt(this.isHidden);
		dest.writeInt(this.isBindScene);
		dest.writeInt(this.isBackLight);

	}
}
