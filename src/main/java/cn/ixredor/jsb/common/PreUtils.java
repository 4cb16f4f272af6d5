package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好(IXREDOR)中整数设置的读写，如主机锁定状态
 */
public class PreUtils {

	private static final String SP_NAME = "IXREDOR";

	public static int getInt(Context ctx, String key, int defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static void setInt(Context ctx, String key, int value) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
}
