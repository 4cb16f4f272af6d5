/*
 * Builds and parses frames for the "AB" command. The one-argument constructor prepares an outgoing
 * frame with two "00" fields for the given address. The no-argument constructor, which getTranMode
 * also uses, prepares a receiver. A RecvInfo passed to recvMessage is parsed on a new thread that
 * overwrites inherited fields (staff, tranMessage, message, currentfield, recvMessage) and, when a
 * listener is set, hands the request and the parsed reply to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class MutedModel extends BaseTranMode {
	private static final String TAG = "MutedModel";
	private static final String[] sendfields = new String[] { "Word1",
			"Word2"
	};
	private static final String[] recvfields = new String[] { "Word1",
			"Word2",
			"Checksum",// 校验 2 字节
	};

	public MutedModel(String Address) {

		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		tranMessage = new BaseTranData("AB", Address, sendfieldlist);

	}

	public MutedModel() {

		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "AB";
		Log.d(TAG, " cmd : " + getCommand());
	}

	private void initRecvMsgField() {

		recvfieldlist = new ArrayList<ExpansionField>();
		int length = recvfields.length;

		for (int i = 0; i < length; i++) {

			// Each received field spans 2 hex characters, which is one byte.
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				staff = 4;
				tranMessage = new BaseTranData("AB", Address, null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();

				try {
					// 解首部 byte[4] 0~3 则从位置4开始
					int size = recvfieldlist.size();

					for (int i = 0; i < size; i++) {
						if (i == 0) {
							// Parsing restarts at offset 4 after decodeHeader, so the first 4 hex
							// characters are skipped; for "AB0A0102FF" the fields become "01",
							// "02" and "FF".
							staff = 4;
						}
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(msg.substring(staff, staff
								+ currentfield.getLength()));
						staff = staff + currentfield.getLength();
					}
					recvMessage = new BaseTranData("AB", Address, recvfieldlist);

				} catch (Exception e) {

					Log.e(TAG, "err: " + e.toString());
					// A hex string too short for the three fields makes substring throw; the error
					// is logged and no notification is sent.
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
		// Byte input is only hex-encoded and logged through recvMessage(String); it is not parsed.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);

	}

	public static BaseTranMode getTranMode() {
		return new MutedModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
