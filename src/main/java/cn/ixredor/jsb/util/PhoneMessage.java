package cn.ixredor.jsb.util;

import android.os.Build;

/**
 * 手机信息（厂商、型号、系统版本），写警告日志时附带
 */
public class PhoneMessage {

	public static String getPhoneMessage() {
		return "手机厂商:" + Build.MANUFACTURER + " 手机型号:" + Build.MODEL
				+ " Android版本:" + Build.VERSION.RELEASE + " API:" + Build.VERSION.SDK_INT;
	}
}
