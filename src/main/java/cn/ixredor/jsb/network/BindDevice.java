package cn.ixredor.jsb.network;

/**
 * 账号绑定的一台设备(云端设备列表的一项)
 */
public class BindDevice {

	private String uuid;
	private String name;
	// 主机类型代码
	private int type;
	// 1在线
	private int online;
	private String vendor;
	private String appVersion;
	private String info;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getOnline() {
		return online;
	}

	public String getVendor() {
		return vendor;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
