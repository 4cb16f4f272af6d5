package cn.ixredor.jsb.network;

import cn.ixredor.jsb.common.StringUtils;

/**
 * UDP报文的16进制显示
 */
public class UDPTool {

	/**
	 * 前len个字节转16进制字符串
	 */
	public static String toHexString(byte[] b, int len) {
		return StringUtils.bytes2HexString(b, len);
	}
}
