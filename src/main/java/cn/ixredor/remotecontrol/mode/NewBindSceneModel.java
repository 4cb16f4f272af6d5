/*
 * Builds and parses scene-binding frames under command "0A". The four-argument constructor sends a
 * scene number with per-device states, and the two-argument one sends only a scene number with
 * prefix "01". The no-argument receiver (id "02") parses replies on a new thread into a scene
 * number, a device count and one 8-character state per device, then notifies the listener.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class NewBindSceneModel extends BaseTranMode {
	private static final String TAG = "BindSceneModel";
	private static final String[] sendfields = new String[] {
			"Word1", // 场景字节数 2 字节
			"Word2", // 命令前缀 2 字节
			"Word3", // 场景编号 2 字节
			"Word4", // 场景控制设备数 2 字节
			"Word5", // 设备状态，每个设备 4 字节
	};
	private static final String[] sendfields2 = new String[] {
			"Word1", // 场景字节数 2 字节
			"Word2", // 命令前缀 2 字节
			"Word3", // 场景编号 2 字节
	};
	private static final String[] recvfields = new String[] {
			"SceneId", "device_num" };

	public NewBindSceneModel(String Address, String sceneId, int num,
			String state) {

		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The length byte counts 4 per device plus 7, in hex; num 2 gives 15, "F", padded to "0F".
		// Only one digit is padded, so the field stays 2 characters only while num is at most 62.
		String strLen = Integer.toHexString(num * 4 + 7).toUpperCase();
		if (strLen.length() == 1)
			strLen = "0" + strLen;
		// The device count is not upper-cased, so num 10 gives "0a".
		String device_num = Integer.toHexString(num);
		if (device_num.length() == 1)
			device_num = "0" + device_num;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, strLen)); //场景字节数
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03")); //命令前缀 2 字节
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, sceneId)); // 场景编号
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, device_num)); //场景控制设备数
		// The state field takes the whole state string at its own length; its size is not checked
		// against num.
		sendfieldlist
				.add(new ExpansionField(sendfields[4], state.length(), state));
		tranMessage = new BaseTranData("0A", Address, sendfieldlist);

	}

	public NewBindSceneModel(String Address, String sceneId) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		String strLen = Integer.toHexString(6).toUpperCase();
		if (strLen.length() == 1) {
			strLen = "0" + strLen;
		}
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, strLen));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, sceneId));
		tranMessage = new BaseTranData("0A", Address, sendfieldlist);

	}

	public NewBindSceneModel() {

		staff = 4;
		tranMessage = null;
		setId("02");
		initRecvMsgField();
		Command = "0A";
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
				// The field list is rebuilt on every reply, so device entries appended by an
				// earlier parse do not carry over.
				recvfieldlist = new ArrayList<ExpansionField>();
				int length=recvfields.length; 
				for (int i = 0; i < length; i++) {
					recvfieldlist.add(new ExpansionField(recvfields[i], 2));
				}
				// The request recorded for the listener uses command "06", not "0A".
				tranMessage = new BaseTranData("06", Address,
						null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				try {
					// The scene number is hex characters 8 to 10, and the device count is
					// characters 10 to 12, read as hex.
					String sceneId = msg.substring(8, 10);
					
					int device_num = Integer.parseInt(msg.substring(10, 12),
							16);
										
					currentfield = recvfieldlist.get(0);
					if (recvfields[0].equals(currentfield.getField())) {
						currentfield.setLength(2);
						currentfield.setValue(sceneId);
					}
					currentfield = recvfieldlist.get(1);
					if (recvfields[1].equals(currentfield.getField())) {
						currentfield.setLength(2);
						// The count is stored in decimal, so "0C" becomes "12".
						currentfield.setValue(device_num+"");
					}
					for (int i = 0; i < device_num; i++) {
						recvfieldlist.add(new ExpansionField("00", 2));
					}
					
					// Device states start at byte 6 (character 12) and take 4 bytes each; with 2
					// devices they are characters 12 to 20 and 20 to 28.
					int index = 6;
					for (int i = 0; i < device_num; i++) {// 每个设备状态占 4 字节
						currentfield = recvfieldlist.get(i + length);
						String state = msg.substring(index * 2, (index + 4) * 2);
						currentfield.setLength(8);
						currentfield.setValue(state);
						index += 4;
					}

					recvMessage = new BaseTranData("0A", Address,
							recvfieldlist);

					if (notify != null && recvMessage != null)
						notify.NotifyRecvMessage(tranMessage, recvMessage,
								recvInfo.getHostIP(), recvInfo.getHostPort(),
								recvInfo.getUuid());
				} catch (Exception e) {
					// Any parse failure, such as a reply too short for its stated device count, is
					// printed and the listener is not called.
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new NewBindSceneModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
