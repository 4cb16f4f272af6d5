package cn.ixredor.remotecontrol.dlna.util;

/**
 * DLNA 时间格式("H:mm:ss", 可带小数秒)与毫秒之间的转换.
 */
public class Utils {

	/** 毫秒 -> "HH:mm:ss", Seek 的目标时间 */
	public static String parseMillisecond(long millisecond) {
		long seconds = millisecond / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** "H:mm:ss[.xxx]" -> 毫秒; 不是这种格式时为 0 */
	public static long parseMillisecond(String time) {
		if (time == null) {
			return 0;
		}
		String[] parts = time.trim().split(":");
		if (parts.length != 3) {
			return 0;
		}
		try {
			long hours = Long.parseLong(parts[0]);
			long minutes = Long.parseLong(parts[1]);
			double seconds = Double.parseDouble(parts[2]);
			return (hours * 3600 + minutes * 60) * 1000 + (long) (seconds * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
