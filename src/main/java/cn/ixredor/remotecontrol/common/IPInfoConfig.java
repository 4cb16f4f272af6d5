/*
 * Lazily created single instance wrapping the HostIpConfig SharedPreferences file, storing string
 * values by key with synchronous commits.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.content.SharedPreferences;

public class IPInfoConfig {

	private static final String xmlFileName = "HostIpConfig";
	// 添加单态
	private static IPInfoConfig self = null;

	private static Context context = null;

	private static SharedPreferences config = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Only the first call's context is kept and used to open the preferences; later calls return
	 * the same instance and ignore ctx.
	 */
	public static IPInfoConfig getInstance(Context ctx) {
		if (self == null) {
			self = new IPInfoConfig();
			context = ctx;
			config = context.getSharedPreferences(xmlFileName,
					Context.MODE_PRIVATE);
		}

		return self;
	}

	/**
	 * 保存key对应的value
	 * 
	 * @param name
	 * @param value
	 */
	public void setValueByName(String name, String value) {
		editor = config.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * 根据key得到对应的值，没有则返回空字符串
	 * 
	 * @param name
	 * @return
	 */
	public String getValueByName(String name) {
		// Gives an empty string both when the key is missing and when no preferences are open, so
		// callers cannot tell either case from a stored empty value.
		if (config != null)
			return config.getString(name, "");
		return "";
	}

	public void delName(String name) {
		editor = config.edit();
		editor.remove(name);
		editor.commit();
	}

	public void removeAll() {
		if (config != null) {
			editor = config.edit();
			editor.clear();
			editor.commit();
		}

	}
}
