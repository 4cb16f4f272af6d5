package cn.ixredor.jsb.common;

/**
 * 公共参数：本应用是否为JSB版本，以及资料服务器上各类数据的地址
 */
public class CommonParam {

	// JSB版本(本应用)；为false时是Ixredor版本
	public static final boolean ISJSB = true;

	public static final String APP_BUILD_TIME = "<APP_BUILD_TIME>";

	// 资料服务器
	private static final String DATA_SERVER = "http://data.vendor-site.example:18080/";

	// 启动页广告图和info.json
	public static final String APP_SPLASH_SCREEN = DATA_SERVER + "app/splash_screen/";
	public static final String JSB_APP_SPLASH_SCREEN = DATA_SERVER + "jsb/app/splash_screen/";

	// 云音乐：info.json、推荐base.json、专辑图片
	public static final String PREFIX_CLOUD_MUSIC = DATA_SERVER + "cloud_music/";
	public static final String JSB_PREFIX_CLOUD_MUSIC = DATA_SERVER + "jsb/cloud_music/";

	// 网络音乐接口(回复为DES加密)
	public static final String prefix_data = DATA_SERVER + "music/";
	// 网络电台
	public static final String prefix_data_new = DATA_SERVER + "music_new/";

	// QPlay音源的默认专辑图
	public static final String ALBUM_IMAGE_URL = PREFIX_CLOUD_MUSIC + "qplay_album.png";

	// 解密网络音乐回复用的DES密钥文件
	public static final String PATH = "music_des.key";

	// 红外码库
	private static final String PREFIX_IR = DATA_SERVER + "ir/";

	/**
	 * 家电类型列表
	 */
	public static String GET_ELE_TYPE() {
		return PREFIX_IR + "getEleType";
	}

	/**
	 * 某类家电的品牌列表
	 */
	public static String GET_DEVICE_BRAND(String typeId) {
		return PREFIX_IR + "getDeviceBrand?typeId=" + typeId;
	}

	/**
	 * 某类家电的型号列表
	 */
	public static String GET_DEVICE_MODEL(String typeId) {
		return PREFIX_IR + "getDeviceModel?typeId=" + typeId;
	}

	/**
	 * 某类家电某品牌的码组列表
	 */
	public static String GET_DEVICE_COUNT(String typeId, int row) {
		return PREFIX_IR + "getDeviceCount?typeId=" + typeId + "&row=" + row;
	}

	/**
	 * 某码组中一个按键的红外码
	 */
	public static String GET_KEY_VAL(String typeId, int row, int key) {
		return PREFIX_IR + "getKeyVal?typeId=" + typeId + "&row=" + row + "&key=" + key;
	}
}
