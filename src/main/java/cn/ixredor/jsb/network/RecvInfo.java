package cn.ixredor.jsb.network;

/**
 * 收到的一包数据：来源地址、原始字节、16进制文本；经云端转发时带来源主机的uuid
 */
public class RecvInfo {

	private String hostIP;
	private int hostPort;
	private byte[] msg;
	private int len;
	private String hexMsg;
	private String uuid;

	public RecvInfo(String hostIP, int hostPort, byte[] msg, int len, String hexMsg) {
		this.hostIP = hostIP;
		this.hostPort = hostPort;
		this.msg = msg;
		this.len = len;
		this.hexMsg = hexMsg;
	}

	public RecvInfo(String hostIP, int hostPort, byte[] msg, int len, String hexMsg, String uuid) {
		this(hostIP, hostPort, msg, len, hexMsg);
		this.uuid = uuid;
	}

	public String getHostIP() {
		return hostIP;
	}

	public int getHostPort() {
		return hostPort;
	}

	public byte[] getMsg() {
		return msg;
	}

	public int getLen() {
		return len;
	}

	public String getHexMsg() {
		return hexMsg;
	}

	public String getUuid() {
		return uuid;
	}

}
