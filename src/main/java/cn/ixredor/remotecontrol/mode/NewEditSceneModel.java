/*
 * Builds and parses scene-edit frames under command "08". The sending constructor maps the scene
 * type and hex-encodes the scene name. It then packs a 4-character total length, the scene fields,
 * three 4-character control words and the device state string. The no-argument receiver (id "15")
 * parses a reply on a new thread. There, a name length at byte 6 sets where the name ends, which
 * fixes the offsets of the three control words and of the per-device states; the listener then
 * gets the request and the parsed reply.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class NewEditSceneModel extends BaseTranMode {
	private static final String TAG = "GetSceneInfoModel";
	private static final String[] sendfields = new String[] { "Word1", // 设备信息前面
																		// 2 字节
			"Word2", // 命令前缀 2 字节
			"Word3", // 场景编号 2 字节
			"Word4", // 场景识别码 2 字节
			"Word5", // 场景名称字节数 2 字节
			"Name", // 场景名称 X1 字节
			"Word6", // 音频控制字 2 字节
			"Word7", // 视频(视频+网络方式+硬盘)(控制字) 2 字节
			"Word8", // 情景联动 2 字节
			"state1", // 设备中的状态字节数 2 字节
			"state2", // 设备中的状态 8* X2 字节
	};
	private static final String[] recvfields = new String[] { "Word3", // 场景编号
																		// 2 字节
			"Word4", // 场景识别码 2 字节
			"Name", // 场景名称 X1 字节
			"Word5", // 音频控制字 2 字节
			"Word6", // 视频(视频+网络方式+硬盘)(控制字) 2 字节
			"Word7", // 情景联动 2 字节
	};

	public NewEditSceneModel(String Address, String type, String sceneId,
			String groupId, String sceneName, int num1, int num2, int num3,
			String states) {

		// Type "06" is sent as "02", and type "00" is sent as "01" with the scene number forced to
		// "ff"; any other type passes through unchanged.
		if ("06".equalsIgnoreCase(type)) {
			type = "02";
		} else if ("00".equalsIgnoreCase(type)) {
			type = "01";
			sceneId = "ff";
		}
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		
		String value = StringUtils.str2HexStr1(sceneName);
		
		// The total length is 15 plus the byte counts of states and name, as 4 hex digits; a
		// 4-byte name with 8-byte states gives 27, "1B", padded to "001B". Totals of 65536 or more
		// stay at 5 digits.
		String strLen = Integer.toHexString(
				15 + states.length() / 2 + value.length() / 2).toUpperCase(); //场景字节数
		if (strLen.length() == 1) {
			strLen = "000" + strLen;
		} else if (strLen.length() == 2) {
			strLen = "00" + strLen;
		} else if (strLen.length() == 3) {
			strLen = "0" + strLen;
		}
		// The name byte count is padded to 2 characters; names of 256 bytes or more yield 3.
		String nameLen = Integer.toHexString(value.length() / 2).toUpperCase();
		if (nameLen.length() == 1) {
			nameLen = "0" + nameLen;
		}
		if (sceneId.length() == 1)
			sceneId = "0" + sceneId;
		// Each control word is zero-padded to 4 lowercase hex digits, so 26 gives "001a"; the
		// checks run in sequence, and at most one applies because padding brings the length to 4.
		String hexNum1 = Integer.toHexString(num1);
		if (hexNum1.length() == 1) {
			hexNum1 = "000" + hexNum1;
		}
		if (hexNum1.length() == 2) {
			hexNum1 = "00" + hexNum1;
		}
		if (hexNum1.length() == 3) {
			hexNum1 = "0" + hexNum1;
		}
		String hexNum2 = Integer.toHexString(num2);
		if (hexNum2.length() == 1) {
			hexNum2 = "000" + hexNum2;
		}
		if (hexNum2.length() == 2) {
			hexNum2 = "00" + hexNum2;
		}
		if (hexNum2.length() == 3) {
			hexNum2 = "0" + hexNum2;
		}
		String hexNum3 = Integer.toHexString(num3);
		if (hexNum3.length() == 1) {
			hexNum3 = "000" + hexNum3;
		}
		if (hexNum3.length() == 2) {
			hexNum3 = "00" + hexNum3;
		}
		if (hexNum3.length() == 3) {
			hexNum3 = "0" + hexNum3; 
		}
		// Only the length word is 4 characters wide, and the scene fields after it are 2 each;
		// groupId is sent without padding.
		sendfieldlist.add(new ExpansionField(sendfields[0], 4, strLen));	
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, type)); //场景标识	
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, sceneId));
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, groupId));
		sendfieldlist.add(new ExpansionField(sendfields[4], 2, nameLen));	
		sendfieldlist.add(new ExpansionField(sendfields[5], value.length(),				
				value));
		sendfieldlist.add(new ExpansionField(sendfields[6], 4, hexNum1));
		sendfieldlist.add(new ExpansionField(sendfields[7], 4, hexNum2));
		sendfieldlist.add(new ExpansionField(sendfields[8], 4, hexNum3));
		sendfieldlist.add(new ExpansionField(sendfields[9], states.length(),
				states));
		
		tranMessage = new BaseTranData("08", Address, sendfieldlist);

	}

	public NewEditSceneModel() {

		staff = 4;
		tranMessage = null;
		setId("15");
		initRecvMsgField();
		Command = "08";
	}

	private void initRecvMsgField() {
	}

	@Override
	public void recvMessage(String msg) {
	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				staff = 4;
				recvfieldlist = new ArrayList<ExpansionField>();
				int length = recvfields.length;
				for (int i = 0; i < length; i++) {
					recvfieldlist.add(new ExpansionField(recvfields[i], 2));
				}
				tranMessage = new BaseTranData("06", Address,
						null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				int size = recvfieldlist.size();
				try {		
					// The name length is the byte at characters 12 to 14, and the name runs from
					// character 14 up to byte name_len + 7. The three control words follow at
					// bytes name_len + 7, + 9 and + 11, two bytes each.
					int name_len = Integer.parseInt(msg.substring(12, 14), 16);
					int num1 = Integer.parseInt(msg.substring(
							(name_len + 7) * 2, (name_len + 7) * 2 + 4), 16);
					int num2 = Integer.parseInt(msg.substring(
							(name_len + 9) * 2, (name_len + 9) * 2 + 4), 16);
					int num3 = Integer.parseInt(msg.substring(
							(name_len + 11) * 2, (name_len + 11) * 2 + 4), 16);
					String name = StringUtils.toStringHex1(msg.substring(14,
							(name_len + 7) * 2));

					// 解首部 byte[4] 0~3 则从位置4开始
					String sceneFlag = msg.substring(8, 10);
					String sceneId = msg.substring(10, 12);
										
					currentfield = recvfieldlist.get(0);
					if (recvfields[0].equals(currentfield.getField())) {
						currentfield.setLength(2);
						currentfield.setValue(sceneFlag);
					}
					currentfield = recvfieldlist.get(1);
					if (recvfields[1].equals(currentfield.getField())) {
						currentfield.setLength(2);
						currentfield.setValue(sceneId);
					}
					currentfield = recvfieldlist.get(2);
					if (recvfields[2].equals(currentfield.getField())) {
						currentfield.setLength(name_len * 2);
						currentfield.setValue(name);
					}
					currentfield = recvfieldlist.get(3);
					if (recvfields[3].equals(currentfield.getField())) {
						currentfield.setLength(4);
						// Control words are stored as decimal strings of their parsed values.
						currentfield.setValue(num1 + "");
					}
					currentfield = recvfieldlist.get(4);
					if (recvfields[4].equals(currentfield.getField())) {
						currentfield.setLength(4);
						currentfield.setValue(num2 + "");
					}
					currentfield = recvfieldlist.get(5);
					if (recvfields[5].equals(currentfield.getField())) {
						currentfield.setLength(4);
						currentfield.setValue(num3 + "");
					}
					// States start right after the third control word, at byte name_len + 13; with
					// name_len 3 that is character 32, and each of the num2 states takes 16
					// characters.
					int index = name_len + 7 + 6;

					if (recvfieldlist.size() == recvfields.length) {
						for (int i = 0; i < num2; i++) {
							recvfieldlist.add(new ExpansionField("00", 2));
						}
					}
					for (int i = 0; i < num2; i++) {// 每个设备状态占 8 字节
						currentfield = recvfieldlist.get(i + recvfields.length);
						String state = msg.substring(index * 2, (index + 8) * 2);
						currentfield.setLength(16);
						currentfield.setValue(state);
						index += 8;
					}
					recvMessage = new BaseTranData("08",
							Address, recvfieldlist);
				} catch (Exception e) {

					// A reply too short for its stated lengths, or with non-hex count bytes,
					// throws; the error is logged and the listener is not called.
					Log.e(TAG, "err: " + e.toString());
					return;
				}
				if (notify != null && recvMessage != null)
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),
							recvInfo.getUuid());
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new NewEditSceneModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
