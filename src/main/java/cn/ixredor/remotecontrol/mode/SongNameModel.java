/*
 * Parses "F1" replies that carry a song name; this class never sends. Unlike the other models,
 * parseMsg runs on the caller's thread. It reads Word1 and Word2 from offset 4. It then sizes Name
 * from the byte count in Word1, reads the checksum, and delivers the fields through notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SongNameModel extends BaseTranMode {
	private final static String TAG = "SongNameModel";
	private final static String[] recvfields = { "Word1", "Word2", "Name",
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
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}

	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		// Runs on the caller's thread, so notify fires before recvMessage returns.
		staff = 4;
		tranMessage = new BaseTranData("F1", Address, null);
		message = recvInfo.getHexMsg();

		String str = recvInfo.getHexMsg();
		decodeHeader();
		int size = recvfieldlist.size();
		try {
			for (int i = 0; i < size; i++) {
				currentfield = recvfieldlist.get(i);
				if (recvfields[2].equals(currentfield.getField())) {
					// Word1 has been read by this point. Name width = (Word1 − 5) × 2 characters,
					// so "0A" gives 10 characters: Name 8–18, Checksum 18–20. A Word1 below 5, or
					// one that is not hex, throws and is logged.
					currentfield
							.setLength((Integer.parseInt(
									recvfieldlist.get(0).getValue(), 16) - 5) * 2);
				}
				currentfield.setValue(str.substring(staff, staff
						+ currentfield.getLength()));
				staff += currentfield.getLength();
			}
			recvMessage = new BaseTranData("F1", Address, recvfieldlist);
		} catch (Exception e) {
			// A failed parse is logged and dropped, and notify is not called.
			Log.e(TAG, "err: " + e.toString());
			return;
		}

		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage,
					recvInfo.getHostIP(), recvInfo.getHostPort(),
					recvInfo.getUuid());
		}
	}

	public static BaseTranMode getTranMode() {
		return new SongNameModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		Log.d(TAG, "SongNameModel RECV info: " + recvInfo.getHexMsg());
		parseMsg(recvInfo);
	}

}
