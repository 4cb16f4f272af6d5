/*
 * Handles the "CF" command, whose outgoing frame is built with no extra fields. The no-argument
 * constructor, which getTranMode also uses, sets up three 2-character receive fields.
 * recvMessage(RecvInfo) parses on the calling thread and passes the request and the parsed reply
 * to the listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class NetTestModel extends BaseTranMode {
	private static final String TAG = "NetTestModel";
	private static final String[] recvfields = new String[] { "Data1", // 数据1 2
																		// 字节
			"Data2", // 数据2 2 字节
			"Checksum",// 校验 2 字节
	};

	public NetTestModel(String Address) {

		staff = 4;

		tranMessage = new BaseTranData("CF", Address, null);

		Log.d(TAG, " cmd : " + getCommand());
	}

	public NetTestModel() {

		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "CF";
		Log.d(TAG, " cmd : " + getCommand());
	}

	private void initRecvMsgField() {

		recvfieldlist = new ArrayList<ExpansionField>();
		int length = recvfields.length;

		for (int i = 0; i < length; i++) {

			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	private void parseMsg(RecvInfo recvInfo) {

		staff = 4;
		tranMessage = new BaseTranData("CF", Address, null);
		message = recvInfo.getHexMsg();

		String msg = recvInfo.getHexMsg();
		decodeHeader();

		// 解首部 byte[4] 0~3 则从位置4开始

		try {
			int size = recvfieldlist.size();
			// Only hex strings of 7 to 10 characters are parsed; reading three 2-character fields
			// from offset 4 needs all 10, so a 7 to 9 character string throws in substring and is
			// logged, while longer ones are ignored without a log.
			if (msg.length() > 6 && msg.length() < 11) {
				for (int i = 0; i < size; i++) {
					currentfield = recvfieldlist.get(i);
					currentfield.setValue(msg.substring(staff, staff
							+ currentfield.getLength()));
					staff += currentfield.getLength();
				}
				recvMessage = new BaseTranData("CF", Address, recvfieldlist);
				// The listener is called only when the packed reply from BaseTranData is longer
				// than 6 characters.
				if (notify != null && recvMessage != null && recvMessage.getPackMessage().length() > 6)
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),
							recvInfo.getUuid());
			}
		} catch (Exception e) {

			Log.e(TAG, "err: " + e.toString());
			return;
		}

	}

	@Override
	public void recvMessage(byte[] msg) {
		// Byte input is hex-encoded and only logged; it does not reach parseMsg.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new NetTestModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
