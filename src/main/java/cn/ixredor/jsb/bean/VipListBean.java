/*
 * One entry of CloudMusicVipInfo's vipList, holding a VIP tier name and its expiry, both kept as
 * strings. The header sample shows "0" used as an expiry value.
 */
package cn.ixredor.jsb.bean;

public class VipListBean {
	/**
	 * "vipExpires": "0",
	 * "vipName": "白金会员"
	 */

	private String vipExpires;
	private String vipName;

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
}
