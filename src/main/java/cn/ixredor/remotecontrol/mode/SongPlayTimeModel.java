/*
 * Parses "F5" replies about song play time; this class never sends. Each reply is parsed on the
 * caller's thread into three 2-character words and a checksum, read from offset 4 (12 characters
 * needed). The result goes to notify. Byte replies passed through recvMessage(byte[]) are only
 * logged.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SongPlayTimeModel extends BaseTranMode {
	private final static String TAG = "SongPlayTimeModel";
	private final static String[] recvfields = { "Word1", "Word2", "Word3",
			"Checksum" };

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		// recvMessage(String) only logs, so this path never parses.
		recvMessage(message);
	}

	public SongPlayTimeModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "F5";
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int size = recvfields.length;
		for (int i = 0; i < size; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}

	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		// The offset is reset each time, so this instance can parse again.
		staff = 4;
		tranMessage = new BaseTranData("F5", Address, null);
		message = recvInfo.getHexMsg();

		String str = recvInfo.getHexMsg();
		decodeHeader();
		int size;
		try {
			size = recvfieldlist.size();
			// A reply shorter than 12 characters makes substring throw.
			for (int i = 0; i < size; i++) {
				currentfield = recvfieldlist.get(i);
				currentfield.setValue(str.substring(staff, staff
						+ currentfield.getLength()));
				staff += currentfield.getLength();
			}
			recvMessage = new BaseTranData("F5", Address, recvfieldlist);
		} catch (Exception e) {
			// Dropped silently, with no log and no notify.
			return;
		}

		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage,
					recvInfo.getHostIP(), recvInfo.getHostPort(),
					recvInfo.getUuid());
		}
	}

	public static BaseTranMode getTranMode() {
		return new SongPlayTimeModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
