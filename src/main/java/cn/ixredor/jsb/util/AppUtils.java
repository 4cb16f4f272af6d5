package cn.ixredor.jsb.util;

import android.content.Context;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.Utils;

/**
 * 应用信息（包名、版本），写警告日志时附带
 */
public class AppUtils {

	public static String getAppMessage() {
		Context context = IxredorApplication.getAppContext();
		if (context == null) {
			return "";
		}
		return "包名:" + context.getPackageName() + " 版本:" + Utils.getAppVersionName(context)
				+ "(" + Utils.getAppVersionCode(context) + ")";
	}
}
