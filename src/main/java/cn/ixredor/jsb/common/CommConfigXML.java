package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 公共配置：按名字保存的键值，存放在应用私有的 XML 配置文件 CommConfig.xml 中（如主机名 hostname、
 * 主机名长度 namelen）。
 */
public class CommConfigXML {

	private static final String FILE_NAME = "CommConfig";
	private static CommConfigXML instance;
	private final SharedPreferences sp;

	private CommConfigXML(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized CommConfigXML getInstance(Context context) {
		if (instance == null) {
			instance = new CommConfigXML(context);
		}
		return instance;
	}

	/**
	 * 按名字保存一个值，已有的值被替换
	 */
	public void setValueByName(String name, String value) {
		sp.edit().putString(name, value).apply();
	}
}
