package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的偏好设置（"IXREDOR"）里的整数
 */
public class PreUtils {

    private static final String NAME = "IXREDOR";

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }
}
