package cn.ixredor.jsb.common;

/**
 * 通信常量：主机UDP端口、云端服务器地址、对讲采样率，以及主机类型表(型号名、音区数)
 */
public class CommConst {

	// 主机监听的UDP/TCP端口
	public static final int SERVER_PORT = 10061;

	// 云端服务器；经云端转发的主机以它为地址
	public static String serverIp = "tcp-server.example";
	public static int serverPort = 10067;

	// 对讲采样率
	public static final int SAMPLE_RATE_8 = 8000;
	public static final int SAMPLE_RATE_16 = 16000;

	/**
	 * 主机类型表：类型代码(16进制)、型号名、音区数
	 */
	private static final Object[][] HOST_TYPES = {
			{"0C", "Ixredor主机", 1},
			{"0D", "Ixredor主机", 1},
			{"0E", "中控主机", 0},
			{"10", "中控主机", 0},
			{"0F", "I32", 1},
			{"40", "BT", 1},
			{"55", "B5", 1},
			{"56", "B5", 1},
			{"57", "B5", 1},
			{"62", "B5", 1},
			{"58", "I5", 1},
			{"59", "I5", 1},
			{"60", "I7", 1},
			{"61", "I72", 2},
			{"616", "B2", 4},
			{"63", "I10", 1},
			{"64", "I12", 2},
			{"71", "T3", 1},
			{"72", "Y4", 4},
			{"73", "W5", 1},
			{"74", "Y2", 2},
			{"75", "红外控制器", 0},
			{"76", "云门铃", 0},
			{"77", "Y1", 1},
			{"79", "Y6", 6},
			{"7A", "Y8", 8},
			{"7C", "I31", 1},
			{"7D", "I32", 1},
			{"7E", "I35", 1},
			{"7F", "I36", 1},
			{"90", "I37", 1},
	};

	private static Object[] findType(String type) {
		if (type == null) {
			return null;
		}
		if (type.length() == 1) {
			type = "0" + type;
		}
		for (Object[] item : HOST_TYPES) {
			if (((String) item[0]).equalsIgnoreCase(type)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 类型代码对应的型号名，未知类型为"Ixredor主机"
	 */
	public static String getRemoteTypeNameWithType(String type) {
		Object[] item = findType(type);
		return item == null ? "Ixredor主机" : (String) item[1];
	}

	/**
	 * 类型代码对应的音区数，未知类型为1
	 */
	public static int getChannelNumWithType(String type) {
		Object[] item = findType(type);
		return item == null ? 1 : (Integer) item[2];
	}
}
