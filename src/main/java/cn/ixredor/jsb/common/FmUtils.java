package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 本机保存的收音机电台：名称为键，频率为值
 */
public class FmUtils {

	public final static String IXREDOR_FM = "ixredor_fm_name";

	public static void saveName(Context ctx, String name, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, 0);
		sp.edit().putString(name, value).commit();
	}

	public static void delName(Context ctx, String name) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, 0);
		sp.edit().remove(name).commit();
	}

	public static Map<String, String> getAllName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(IXREDOR_FM, 0);
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}
}
