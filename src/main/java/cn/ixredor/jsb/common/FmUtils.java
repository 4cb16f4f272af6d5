package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存在手机上的收音机电台：名称 → 频率，存在自己的偏好文件里。
 */
public class FmUtils {

	public final static String IXREDOR_FM = "ixredor_fm_name";

	/** 保存（或改写）一个电台 */
	public static void saveName(Context ctx, String name, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, Context.MODE_PRIVATE);
		sp.edit().putString(name, value).commit();
	}

	/** 删除一个电台 */
	public static void delName(Context ctx, String name) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, Context.MODE_PRIVATE);
		sp.edit().remove(name).commit();
	}

	/** 所有电台：名称 → 频率 */
	public static Map<String, String> getAllName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				map.put(entry.getKey(), (String) entry.getValue());
			}
		}
		return map;
	}
}
