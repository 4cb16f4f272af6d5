/*
 * Builds command "07" messages that rename a group, and parses their replies. The constructor
 * hex-encodes the name and sends it after four 2-character words: the length, a fixed "02", the
 * group id and "00". The receive instance parses each reply on a new thread. It takes the name as
 * everything between offset 12 and the last two characters, then hands the fields to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SetGroupNameModel extends BaseTranMode {
	private final static String TAG = "SetGroupNameModel";
	private final static String[] sendfields = { "Word1", "Word2", "Word3",
			"Word4", "Name", "Checksum" };
	private final static String[] recvfields = { "Word1", "Word2", "Word3",
			"Word4", "Name", "Checksum" };

	public SetGroupNameModel(String Address, String groupId, String groupName) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// From here on, groupName holds the hex form, so its length counts hex characters.
		groupName = StringUtils.str2HexStr1(groupName);
		// The length byte is 7 plus the name's byte count. A 10-character hex name gives 7 + 5 =
		// 12, then "c", then "0C".
		String msglen = Integer.toHexString(7 + groupName.length() / 2)
				.toUpperCase();
		if (msglen.length() == 1)
			msglen = "0" + msglen;
		String gid = groupId;
		// Only a one-character id is padded; longer ids pass through unchanged.
		if (gid.length() == 1)
			gid = "0" + gid;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, msglen));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, gid));
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[4], groupName.length(),
				groupName));
		tranMessage = new BaseTranData("07", Address, sendfieldlist);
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
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}

	}

	@Override
	public void recvMessage(String msg) {

	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// No lock is taken here, though staff, currentfield and the field list are
				// instance state.
				staff = 4;
				tranMessage = new BaseTranData("07", Address, null);

				message = recvInfo.getHexMsg();
				String str = recvInfo.getHexMsg();
				decodeHeader();
				int size = recvfieldlist.size();

				try {
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						// The Name width is the reply length minus 14. For a 24-character reply:
						// Word1–Word4 fill 4–12, Name 12–22, Checksum 22–24. A reply shorter than
						// 14 characters makes substring throw.
						if (recvfields[4].equals(currentfield.getField())) {
							String name = str
									.substring(12, str.length() - 2);
							int len = name.length();
							currentfield.setLength(len);
						}

						// Fields before Name keep their width of 2, so each one takes the next two
						// characters.
						currentfield.setValue(str.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("07", Address, recvfieldlist);
				} catch (Exception e) {
					// A failed parse is logged and dropped, and notify is not called.
					Log.e("SetGroupNameModel", "err: " + e.toString());
					return;
				}

				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),
							recvInfo.getUuid());
				}
			}
		};

		t.start();
	}

	public static BaseTranMode getTranMode() {
		return new SetGroupNameModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
