package cn.ixredor.jsb.common;

import android.content.Context;
import android.widget.Toast;

import java.nio.charset.Charset;

/**
 * 16进制字符串、字节数组、二进制字符串和文字之间的转换，以及报文拼接和异或校验
 * 文字编码：无后缀与2为UTF-8，1为GBK
 */
public class StringUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * 16进制字符串转字节数组，如"CE00" -> {0xCE,0x00}；奇数长度时末尾的单个字符按低4位处理
	 */
	public static byte[] hexStringToByte(String hex) {
		hex = hex.trim();
		int len = (hex.length() + 1) / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			if (i * 2 + 1 < hex.length()) {
				int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
				result[i] = (byte) ((hi << 4) | lo);
			} else {
				result[i] = (byte) hi;
			}
		}
		return result;
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() == 0) {
			return new byte[0];
		}
		return hexStringToByte(hex);
	}

	/**
	 * 字节数组转大写16进制字符串，不带分隔
	 */
	public static String toHexString1(byte[] b) {
		return bytes2HexString(b, b.length);
	}

	public static String toHexString1(byte b) {
		return String.valueOf(HEX[(b >> 4) & 0x0F]) + HEX[b & 0x0F];
	}

	public static String toHexString2(byte[] b) {
		return bytes2HexString(b, b.length);
	}

	public static String toHexString2(byte b) {
		return toHexString1(b);
	}

	/**
	 * 前len个字节转大写16进制字符串
	 */
	public static String bytes2HexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len && i < b.length; i++) {
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 整数低16位转2字节(高位在前)
	 */
	public static byte[] int2Byte2(int num) {
		return new byte[]{(byte) ((num >> 8) & 0xFF), (byte) (num & 0xFF)};
	}

	/**
	 * 16进制字符串转二进制字符串，每个16进制位4个二进制位，如"A5" -> "10100101"
	 */
	public static String hexString2binaryString(String hex) {
		if (hex == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i++) {
			String bits = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
			sb.append("0000".substring(bits.length())).append(bits);
		}
		return sb.toString();
	}

	/**
	 * 二进制字符串转大写16进制字符串，每4位一个16进制位，如"10100101" -> "A5"；
	 * 长度不是4的倍数时前补0
	 */
	public static String binaryString2hexString(String bin) {
		if (bin == null || bin.length() == 0) {
			return "";
		}
		while (bin.length() % 4 != 0) {
			bin = "0" + bin;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bin.length(); i += 4) {
			sb.append(HEX[Integer.parseInt(bin.substring(i, i + 4), 2)]);
		}
		return sb.toString();
	}

	/**
	 * 文字转16进制字符串(UTF-8)，如密码
	 */
	public static String str2HexStr(String str) {
		return bytes2HexString(str.getBytes(UTF8), str.getBytes(UTF8).length);
	}

	/**
	 * 文字转16进制字符串(GBK)
	 */
	public static String str2HexStr1(String str) {
		byte[] b = str.getBytes(GBK);
		return bytes2HexString(b, b.length);
	}

	/**
	 * 文字转16进制字符串(UTF-8)
	 */
	public static String str2HexStr2(String str) {
		byte[] b = str.getBytes(UTF8);
		return bytes2HexString(b, b.length);
	}

	/**
	 * 16进制字符串转文字(UTF-8)
	 */
	public static String toStringHex(String hex) {
		return new String(hexStringToBytes(hex), UTF8);
	}

	/**
	 * 16进制字符串转文字(GBK)
	 */
	public static String toStringHex1(String hex) {
		return new String(hexStringToBytes(hex), GBK);
	}

	/**
	 * 16进制字符串转文字(UTF-8)
	 */
	public static String toStringHex2(String hex) {
		return new String(hexStringToBytes(hex), UTF8);
	}

	public static String hexStr2UtfStr(String hex) {
		return toStringHex2(hex);
	}

	/**
	 * 异或校验：两段所有字节异或，结果为1字节的数组
	 */
	public static byte[] checkSumByte(byte[] head, byte[] body) {
		byte sum = 0;
		for (byte b : head) {
			sum ^= b;
		}
		for (byte b : body) {
			sum ^= b;
		}
		return new byte[]{sum};
	}

	public static byte[] byteMerger(byte[] b1, byte[] b2, byte[] b3) {
		byte[] result = new byte[b1.length + b2.length + b3.length];
		System.arraycopy(b1, 0, result, 0, b1.length);
		System.arraycopy(b2, 0, result, b1.length, b2.length);
		System.arraycopy(b3, 0, result, b1.length + b2.length, b3.length);
		return result;
	}

	public static byte[] byteMerger2(byte[] b1, byte[] b2, byte[] b3, byte[] b4) {
		return byteMerger3(byteMerger(b1, b2, b3), b4);
	}

	public static byte[] byteMerger3(byte[] b1, byte[] b2) {
		byte[] result = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, result, 0, b1.length);
		System.arraycopy(b2, 0, result, b1.length, b2.length);
		return result;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
