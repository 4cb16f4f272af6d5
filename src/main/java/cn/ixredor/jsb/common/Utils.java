package cn.ixredor.jsb.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MyActivityManager;
import cn.ixredor.jsb.network.SearchHostInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 通用工具：主机类型判断、偏好读取、网络与界面辅助
 */
public class Utils {

	private static final String SP_NAME = "IXREDOR";

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	// M7系列主机：T3、I31、I32、W5，以及红外控制器(75)和云门铃(76)
	private static final String[] M7_HOSTS = {"71", "7C", "7D", "0F", "73", "75", "76"};
	// Android主机：I35、I36、I37、Y1
	private static final String[] ANDROID_HOSTS = {"7E", "7F", "90", "77"};
	// Y系列主机：Y1、Y2、Y4、Y6、Y8
	private static final String[] Y_HOSTS = {"77", "74", "72", "79", "7A"};
	// 网络主机(B5、I5、I7、I10)，55、62、61、64由调用处单独判断
	private static final String[] NET_HOSTS = {"56", "57", "58", "59", "60", "63"};
	// B5主机
	private static final String[] B5_HOSTS = {"55", "56", "57", "62"};
	// 单音区网络主机(B5、I5)
	private static final String[] NET_HOSTS2 = {"56", "57", "58", "59", "62"};
	// 新网络主机：B5之后的网络主机和所有二代主机
	private static final String[] NEW_NET_HOSTS = {"56", "57", "58", "59", "60", "61", "62", "63", "64", "616"};

	private static boolean inList(String type, String[] list) {
		if (type == null) {
			return false;
		}
		for (String s : list) {
			if (s.equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isM7Host(String type) {
		return inList(type, M7_HOSTS);
	}

	public static boolean isAndroidHost(String type) {
		return inList(type, ANDROID_HOSTS);
	}

	public static boolean isYHost(String type) {
		return inList(type, Y_HOSTS);
	}

	/**
	 * I7、I10主机：两个通道各自有开关状态
	 */
	public static boolean isI7(String type) {
		return "60".equalsIgnoreCase(type) || "63".equalsIgnoreCase(type);
	}

	/**
	 * 型号名；非Ixredor(定制为"J.S.Bach")的主机部分型号另有名称
	 */
	public static String getTypeName(String type, boolean isIxredor) {
		if (type != null && type.length() == 1) {
			type = "0" + type;
		}
		if (!isIxredor) {
			if ("72".equalsIgnoreCase(type)) {
				return "S840";
			} else if ("79".equalsIgnoreCase(type)) {
				return "S860";
			} else if ("7A".equalsIgnoreCase(type)) {
				return "S880";
			} else if ("61".equalsIgnoreCase(type) || "64".equalsIgnoreCase(type)) {
				return "S820";
			} else if ("58".equalsIgnoreCase(type) || "59".equalsIgnoreCase(type)) {
				return "S810";
			}
		}
		return CommConst.getRemoteTypeNameWithType(type);
	}

	/**
	 * B5主机
	 */
	public static boolean isB5Host(String type) {
		return inList(type, B5_HOSTS);
	}

	public static boolean isNetHost(String type) {
		return inList(type, NET_HOSTS);
	}

	public static boolean isNetHost2(String type) {
		return inList(type, NET_HOSTS2);
	}

	/**
	 * 二代主机(M7、Android、Y系列)：名字用GBK编码
	 */
	public static boolean isNewNetHost2(String type) {
		return isM7Host(type) || isAndroidHost(type) || isYHost(type);
	}

	public static boolean isNewNetHost(String type) {
		return inList(type, NEW_NET_HOSTS) || isNewNetHost2(type);
	}

	/**
	 * 是否用json协议：M7、61、64主机，或云端支持json、局域网支持tcp的主机
	 */
	public static boolean userJsonProtocol(SearchHostInfo hostInfo) {
		return isM7Host(hostInfo.getHostType()) || "61".equalsIgnoreCase(hostInfo.getHostType())
				|| "64".equalsIgnoreCase(hostInfo.getHostType())
				|| (hostInfo.getSupportJson() == 1 && hostInfo.getIsLan() == 0)
				|| (hostInfo.getSupportTcp() == 1 && hostInfo.getIsLan() == 1);
	}

	/**
	 * 通道地址：高4位为主机号，低4位为通道号
	 */
	public static String setAddress(int key1, int key2) {
		return Integer.toHexString(key1 & 0xf) + Integer.toHexString(key2 & 0xf);
	}

	/**
	 * 字符串的UTF-8字节数(json协议的长度按字节算)
	 */
	public static int length(String s) {
		try {
			return s.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return s.length();
		}
	}

	/**
	 * 重复星期的位掩码转文字：第0位周一 … 第6位周日，全选为"每天"
	 */
	public static String circleDayInt2String(int circleDay) {
		String[] names = {"每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"};
		if ((circleDay & 0x7F) == 0x7F) {
			return "每天";
		}
		String str = "";
		for (int i = 0; i < names.length; i++) {
			if ((circleDay & (1 << i)) != 0) {
				str += names[i];
			}
		}
		return str;
	}

	/**
	 * 重复星期的简短文字，如"周一 周三"，全选为"每天"，未选为空
	 */
	public static String circleDayInt2SimpleString(int circleDay) {
		String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		if ((circleDay & 0x7F) == 0x7F) {
			return "每天";
		}
		String str = "";
		for (int i = 0; i < names.length; i++) {
			if ((circleDay & (1 << i)) != 0) {
				str += (str.length() > 0 ? " " : "") + names[i];
			}
		}
		return str;
	}

	/**
	 * 用ImageLoader加载圆角图片，加载中、地址为空或失败时显示默认图
	 */
	public static void loadRoundCornerIcon(ImageView imageView, String url, int cornerRadius, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadius))
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 按GBK等解码失败时会出现替换字符或控制字符，视为乱码
	 */
	public static boolean isMessyCode(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\r' && c != '\n' && c != '\t')) {
				return true;
			}
		}
		return false;
	}

	public static boolean getBooleanToSp(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static String getStringToSp(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	private static SharedPreferences getSp() {
		return IxredorApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 应用的存储目录(外部存储不可用时为内部目录)
	 */
	public static File getStorage() {
		Context context = IxredorApplication.getAppContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isAPKInstall(String packageName) {
		try {
			IxredorApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void runOnUIThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * 应用是否不在前台
	 */
	public static boolean isRunBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 本机WiFi地址，未连接时为"0.0.0.0"
	 */
	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * 搜索主机用的地址：本网段广播地址
	 */
	public static String searchHostMachineIP(Context context) {
		GetBroadAddress address = new GetBroadAddress();
		address.getIP(context);
		return address.getNetbroadcastaddr();
	}

	/**
	 * 在限定时间(毫秒)内解析域名(可带端口，如 URL 中的 "host:port")，超时或失败返回null
	 */
	public static String dnsLookup(final String host, int timeout) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		final String name = host.indexOf(':') == host.lastIndexOf(':') && host.indexOf(':') > 0
				? host.substring(0, host.indexOf(':')) : host;
		try {
			Future<String> future = executor.submit(() -> InetAddress.getByName(name).getHostAddress());
			return future.get(timeout, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			return null;
		} finally {
			executor.shutdownNow();
		}
	}

	public static void backgroundAlpha(float bgAlpha, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 退出程序：结束所有界面
	 */
	public static void exitProgram(Context context) {
		MyActivityManager.getInstance().finishAllActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
