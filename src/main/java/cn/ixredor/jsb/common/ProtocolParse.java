/*
 * Decodes one incoming packet: byte 0 is the command and byte 1 the address, and a switch on the
 * command reads further bytes at fixed offsets. Only the search-host reply has a lasting effect,
 * writing the decoded host name and a length value into CommConfigXML; the network-test and
 * set-name replies are only logged. The packet and its header bytes are kept in static fields that
 * every recvMessage call overwrites. decodeHeader reads msg, so msg must be assigned before it
 * runs.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.Log;

public class ProtocolParse {

	private final static String TAG = "ProtocolParse";
	
	public static final int HEAD_LENGTH = 4;
	public static final byte CMD_Search_Host = (byte) 0xef; // 搜索中控
	public static final String CMD_Search_Host_str = "ef"; // 搜索中控
	public static final String Send_Search_Host = "CE"; // 搜索中控
	public static final String recv_Search_Host = "EF"; // 搜索中控

	public static final byte CMD_Set_HostName = (byte) 0xee; // 修改中控名称
	public static final String CMD_Set_HostName_str = "ee"; // 修改中控名称
	public static final String SET_HOST_NAME = "EE"; // 修改中控名称
	public static final String SET_HOST_NAME_Address = "10"; // 中控id及地址

	public static final String Send_Search_Host_Address = "00"; // 中控id及地址

	public static final byte CMD_AudioSource_soundVolume_EQ = (byte) 0xA3; // 音源选择
																				// /歌曲名称/播放时间控制
																				// /音量控制命令/EQ调节
	public static final String CMD_AudioSource_soundVolume_EQ_str = "A3"; // 音源选择
																			// /歌曲名称/播放时间控制
																			// /音量控制命令/EQ调节

	public static final byte CMD_BassBack_HighPitchBack = (byte) 0xAF; // 重低音/高音/声道/补偿
	public static final String CMD_BassBack_HighPitchBack_str = "Af"; // 重低音/高音/声道/补偿
	
	public static final byte CMD_Net_Test = (byte) 0xCF; // 网络测试
	public static final String CMD_Net_Test_str = "cf"; // 网络测试
	
	public static final byte CMD_Power_OnOrOff = (byte) 0xCD; 
	public static final String CMD_Power_OnOrOff_str = "cd"; 
	public static final byte CMD_Host_Times = (byte) 0xA5; // 主机通电/关机命令
	public static final String CMD_Host_Times_str = "A5"; // 主机通电/关机命令
	
	private static byte[] msg; // 消息内容
	private static int hostLen; // 主机名长度
	private static byte command; // 数据包指令
	private static byte address; // 数据包 地址端

	/**
	 * 把消息解析成 指令、地址
	 * */
	private static void decodeHeader() {
		command = msg[0];
		address = msg[1];
	}

	/**
	 * 处理接收信息
	 */
	public static void recvMessage(byte[] pMsg, Context context) {
		// A packet shorter than two bytes has no full header and is dropped before any static
		// field changes.
		if (pMsg == null || pMsg.length < 2) {
			return;
		}
		msg = pMsg;
		decodeHeader();
		int flag, data;
		switch (command) {
		case CMD_Net_Test:
			Log.d("IxredorService", "CMD_Net_Test =======-49");
			// Each case checks the length it needs before indexing: byte 2 here, bytes 3 to 7 for
			// a search reply and byte 4 for a set-name reply.
			if (msg.length < 3) {
				break;
			}
			data = Integer.valueOf(StringUtils.toHexString1(msg[2]), 16);
			Log.d("IxredorService", "data =======" + data);
			break;
		case CMD_Search_Host:
			if (msg.length < 8) {
				break;
			}
			// In a search reply the type is at byte 3, the count at 4, the controller id at 5, the
			// name length at 7 and the name from byte 8; byte 6 is not read.
			int type = Integer.valueOf(StringUtils.toHexString1(msg[3]), 16);
			int num = Integer.valueOf(StringUtils.toHexString1(msg[4]), 16);
			int ctrlUid = Integer.valueOf(StringUtils.toHexString1(msg[5]), 16);
			int nameLen = Integer
					.parseInt(StringUtils.toHexString1(msg[7]), 16);
			Log.d(TAG, "名字长度 nameLen == " + nameLen);

			Log.d(TAG, "名字长度 nameLen + 4 == " + Integer.toHexString(msg[7] + 4));
			// Keeps the copy inside the packet. With a 12-byte packet, a name length of 4 copies
			// bytes 8 to 11, while 5 leaves the case.
			if (nameLen < 0 || nameLen > msg.length - 8) {
				break;
			}
			byte hostDst[] = new byte[nameLen];
			String hostMachineName = "";// 主机名称
			if (nameLen != 0) {

				System.arraycopy(msg, 8, hostDst, 0, nameLen);
				// The first character of the decoded text is dropped before the name is stored.
				hostMachineName = StringUtils.toStringHex(
						StringUtils.toHexString1(hostDst)).substring(1);

				hostLen = StringUtils.toHexString2(hostDst).length();
				CommConfigXML.getInstance(context).setValueByName("hostname",
						hostMachineName);//设置主机名
				// Stores msg[7] + 4 as hex text: a length byte of 6 gives 10, which is saved as
				// "a".
				CommConfigXML.getInstance(context).setValueByName("namelen",
						Integer.toHexString(msg[7] + 4));//设置主机名长度
				
				Log.d(TAG, "16 hostLen == "
						+ StringUtils.toHexString1(msg[7]));
				Log.d(TAG, "16 host name == "
						+StringUtils.toHexString2(hostDst));
			}
			Log.d(TAG, "type == " + type);
			Log.d(TAG, "num == " + num);
			Log.d(TAG, "ctrlUid == " + ctrlUid);
			Log.d(TAG, "nameLen == " + nameLen);
			Log.d(TAG, "hostMachineName == " + hostMachineName);// 主机名称
			break;
		case CMD_Set_HostName:
			Log.d(TAG, "CMD_Set_HostName =======-18");
			if (msg.length < 5) {
				break;
			}
			flag = Integer.valueOf(StringUtils.toHexString1(msg[4]), 16);
			Log.d(TAG, "flag =======" + flag);
			break;
		default:
			break;
		}
	}
}
