/*
 * Builds the outgoing command "07" frame that assigns a hex-encoded name to a group id, and parses
 * the command "07" reply into six fields. The argument constructor fills sendfieldlist and
 * tranMessage. The no-argument constructor from getTranMode prepares the receive fields.
 * recvMessage(RecvInfo) passes the reply to parseMsg, which decodes it on a new thread while
 * holding the instance lock and reports both frames through notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SetGroupNameModel extends BaseTranMode {

	private static final String TAG = "SetGroupNameModel";

	private static final String[] sendfields = { "Word1", "Word2", "Word3",
			"Word4", "Name", "Checksum" };
	private static final String[] recvfields = { "Word1", "Word2", "Word3",
			"Word4", "Name", "Checksum" };


	public SetGroupNameModel(String word2, String word3, String word4) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The name is hex-encoded, and the length byte is its byte count plus 7. For example, a
		// 3-byte name gives 6 chars, 3+7 = 10, "0A".
		String name_sq = StringUtils.str2HexStr1(word4);
		String len = Integer.toHexString(name_sq.length() / 2 + 7).toUpperCase();
		if (len.length() == 1)
			len = "0" + len;

		String groupId = word3;
		// A one-char group id is padded, so "5" becomes "05"; longer ids pass unchanged.
		if (groupId.length() ==1){
			groupId ="0"+groupId;
		}

		// Send order is the length, the constant 02, the group id, the constant 00, then the name.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, len));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, groupId));
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[4],
				name_sq.length(), name_sq));
		tranMessage = new BaseTranData("07", word2, sendfieldlist);
	}

	public SetGroupNameModel() {
		staff = 4;
		tranMessage = null;
		setId("02");
		initRecvMsgField();
		Command = "07";
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int size = recvfields.length;
		for (int i = 0; i < size; i++) {
			ExpansionField field = new ExpansionField(recvfields[i], 2);
			recvfieldlist.add(field);
		}
	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				synchronized (SetGroupNameModel.this) {
				staff = 4;
				tranMessage = new BaseTranData("07", Address, null);
				message = recvInfo.getHexMsg();
				String info = recvInfo.getHexMsg();
				decodeHeader();
				int size = recvfieldlist.size();
				try {
					// Fields are read in order from char 4: Word1 to Word4 take chars 4-12, Name
					// fills the rest except the last two chars, and Checksum takes those two. A
					// 20-char reply gives an 8-char name.
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						if (recvfields[4].equals(currentfield.getField())) {
							// name runs from offset 12 up to the checksum byte
							String temp = info.substring(12, info.length() - 2);
							int len = temp.length();
							currentfield.setLength(len);
						}
						currentfield.setValue(info.substring(staff,
								staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("07", Address, recvfieldlist);
				} catch (Exception e) {
					// A reply shorter than 14 chars makes a substring throw. The error is logged
					// and no notification is sent.
					Log.e(TAG, "err: " + e.toString());
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(String info) {

	}

	@Override
	public void recvMessage(byte[] info) {
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SetGroupNameModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
