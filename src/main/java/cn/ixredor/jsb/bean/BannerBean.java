package cn.ixredor.jsb.bean;

/**
 * 横幅广告：图片地址和点击打开的地址
 */
public class BannerBean {

	private String adImageUrl;
	private String adUrl;

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
