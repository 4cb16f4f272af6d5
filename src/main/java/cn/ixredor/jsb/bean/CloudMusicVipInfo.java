/*
 * Holds one user's VIP status for a cloud music platform and carries it between Android components
 * inside a Parcel. Instances are filled through setters, or rebuilt by the protected Parcel
 * constructor, and read back through getters. writeToParcel and that constructor must handle the
 * same fields in the same order, because Parcel reads are positional and a mismatch shifts every
 * later value. The nested PlatApiInfo travels as its own Parcelable and the VIP list as a generic
 * list, and CREATOR is what the framework calls to rebuild an instance.
 */
package cn.ixredor.jsb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CloudMusicVipInfo implements Parcelable {

	/**
	 * "vipCheckPolicy": 0,//查询vip策略,0-查询本地
	 * "isVip": false,//是否Vip
	 * "platApiInfo":{... }//云音乐平台相关信息
	 * "plat": "demo_plat",//平台名字
	 * "user": "demo_user",//登陆的user名
	 * "uuid": "20000101-000000000000",
	 * "vipExpires": "2018-06-16",
	 * "vipName": "HR",
	 * "ixredorVipExpires": "0",//本地优达人vip的到期日期
	 * "vipList": [...]//vip列表
	 * "userLogin": 0,//0-用户未登陆云平台，1-用户登陆云平台
	 * "isIxredorVip": true//是否本地优达人vip
	 */

	private boolean isIxredorVip;
	private String plat;
	private String user;
	/**
	 * Per the header sample, 0 means the user is not logged in to the cloud platform and 1 means
	 * logged in.
	 */
	private int userLogin;
	private int vipCheckPolicy;
	private boolean isVip; //新设备返回数据
	private String uuid;
	private String vipExpires; //虚拟vip golden日期 旧设备数据
	private String vipName;
	private String ixredorVipExpires;
	private PlatApiInfo platApiInfo;
	private List<VipListBean> vipList; //虚拟vip列表 新设备数据

	public boolean isIxredorVip() {
		return isIxredorVip;
	}

	public void setIxredorVip(boolean ixredorVip) {
		isIxredorVip = ixredorVip;
	}

	public int getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(int userLogin) {
		this.userLogin = userLogin;
	}

	public int getVipCheckPolicy() {
		return vipCheckPolicy;
	}

	public void setVipCheckPolicy(int vipCheckPolicy) {
		this.vipCheckPolicy = vipCheckPolicy;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}

	public PlatApiInfo getPlatApiInfo() {
		return platApiInfo;
	}

	public void setPlatApiInfo(PlatApiInfo platApiInfo) {
		this.platApiInfo = platApiInfo;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVipExpires() {
		return vipExpires;
	}

	public void setVipExpires(String vipExpires) {
		this.vipExpires = vipExpires;
	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getIxredorVipExpires() {
		return ixredorVipExpires;
	}

	public void setIxredorVipExpires(String ixredorVipExpires) {
		this.ixredorVipExpires = ixredorVipExpires;
	}

	public List<VipListBean> getVipList() {
		return vipList;
	}

	public void setVipList(List<VipListBean> vipList) {
		this.vipList = vipList;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
		// nonzero byte as true.
		dest.writeByte(this.isIxredorVip ? (byte) 1 : (byte) 0);
		dest.writeString(this.plat);
		dest.writeString(this.user);
		dest.writeInt(this.userLogin);
		dest.writeInt(this.vipCheckPolicy);
		dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
		dest.writeString(this.uuid);
		dest.writeString(this.vipExpires);
		dest.writeString(this.vipName);
		dest.writeString(this.ixredorVipExpires);
		// The nested object carries its own class name, so the reader needs a class loader that
		// can see PlatApiInfo.
		dest.writeParcelable(this.platApiInfo, flags);
		dest.writeList(this.vipList);
	}

	/**
	 * Leaves every field at its default: booleans false, ints 0, and references null.
	 */
	public CloudMusicVipInfo() {
	}

	protected CloudMusicVipInfo(Parcel in) {
		// Reads mirror writeToParcel one for one; a new field must be written and read at the same
		// position in both.
		this.isIxredorVip = in.readByte() != 0;
		this.plat = in.readString();
		this.user = in.readString();
		this.userLogin = in.readInt();
		this.vipCheckPolicy = in.readInt();
		this.isVip = in.readByte() != 0;
		this.uuid = in.readString();
		this.vipExpires = in.readString();
		this.vipName = in.readString();
		this.ixredorVipExpires = in.readString();
		// PlatApiInfo's class loader lets the framework resolve the class name written by
		// writeParcelable and find its CREATOR.
		this.platApiInfo = in.readParcelable(PlatApiInfo.class.getClassLoader());
		// A fresh list is created first because readList appends into the list it is given rather
		// than returning one, so after unparcelling vipList is a list object even if it held
		// nothing.
		this.vipList = new ArrayList<>();
		in.readList(this.vipList, VipListBean.class.getClassLoader());
	}

	public static final Creator<CloudMusicVipInfo> CREATOR = new Creator<CloudMusicVipInfo>() {
		@Override
		public CloudMusicVipInfo createFromParcel(Parcel source) {
			return new CloudMusicVipInfo(source);
		}

		@Override
		public CloudMusicVipInfo[] newArray(int size) {
			return new CloudMusicVipInfo[size];
		}
	};
}
