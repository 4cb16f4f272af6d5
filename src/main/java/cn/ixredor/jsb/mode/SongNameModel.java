/*
 * Parses command "F1" replies that carry a variable-length name into four fields. There is no send
 * constructor, so the instance from getTranMode is only used for receiving. recvMessage(RecvInfo)
 * logs the reply and calls parseMsg directly on the caller's thread, with no new thread and no
 * lock. parseMsg then passes the frames to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SongNameModel extends BaseTranMode {

	private static final String TAG = "SongNameModel";

	private static final String[] recvfields = { "Word1", "Word2", "Name",
			"Checksum" };

	public SongNameModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "F1";
		Log.d(TAG, " cmd : " + getCommand());
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int size = recvfields.length;
		for (int i = 0; i < size; i++) {
			ExpansionField field = new ExpansionField(recvfields[i], 2);
			recvfieldlist.add(field);
		}
	}

	@Override
	public void recvMessage(String info) {
		Log.d(TAG, "recvMessage msg: " + info);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		// staff is the char cursor into the hex string; starting at 4 skips the first two bytes.
		staff = 4;
		tranMessage = new BaseTranData("F1", Address, null);
		message = recvInfo.getHexMsg();
		String info = recvInfo.getHexMsg();
		decodeHeader();
		int size = recvfieldlist.size();
		try {
			for (int i = 0; i < size; i++) {
				currentfield = recvfieldlist.get(i);
				if (recvfields[2].equals(currentfield.getField())) {
					// Name length comes from Word1, which is read first. For example, Word1 "0A"
					// is 10, and (10-5)*2 = 10 chars, so the fields take chars 4-6, 6-8, 8-18 and
					// 18-20. A Word1 below 5 gives a negative length, the substring throws, and
					// the reply is logged and dropped.
					int len = (Integer.parseInt(recvfieldlist.get(0).getValue(), 16) - 5) * 2;
					currentfield.setLength(len);
				}
				currentfield.setValue(info.substring(staff, staff
						+ currentfield.getLength()));
				staff += currentfield.getLength();
			}
			recvMessage = new BaseTranData("F1", Address, recvfieldlist);
		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}
		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage,
					recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
		}
	}

	@Override
	public void recvMessage(byte[] info) {
		// The string overload only logs, so no parsing happens on this path.
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SongNameModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		Log.d(TAG,"SongNameModel RECV info: " +recvInfo.getHexMsg());
		parseMsg(recvInfo);
	}

}
