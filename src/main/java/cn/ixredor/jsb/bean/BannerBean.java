package cn.ixredor.jsb.bean;

/**
 * 启动页配置info.json中adList的一项：广告图片地址和点击后打开的网页地址
 */
public class BannerBean {

	private String adImageUrl;

	private String adUrl;

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
