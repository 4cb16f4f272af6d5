/*
 * Builds and decodes the F9 message that carries a song name. The constructor with arguments
 * encodes the name into the outgoing fields. The no-argument constructor, which getTranMode
 * returns, makes a receiving prototype whose recvMessage(RecvInfo) parses a reply and passes it to
 * notify. Parsing reads and writes the inherited fields staff, currentfield, recvfieldlist and
 * recvMessage in sequence, so staff is reset at the start of each parse.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SearchNetSongsModel extends BaseTranMode {

	private final static String TAG = "SearchNetSongsModel";

	private static final String sendfields[] = { 
			"Word1", "Word2", "Name", "Checksum" };

	private static final String recvfields[] = { 
			"Word1", "Word2", "Name", "Checksum" };

	public SearchNetSongsModel(String Address, String name) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();

		String tmp_name = StringUtils.str2HexStr2(name);

		// Word1 holds the name's byte count plus 5. For example, a name encoded as 8 hex
		// characters is 4 bytes, so nCount is 9 and Word1 is "09".
		int nCount = tmp_name.length() / 2 + 5;
		String hex_name_len = Integer.toHexString(nCount);

		if (hex_name_len != null && hex_name_len.length() == 1) {
			hex_name_len = "0"+hex_name_len;
		}
		sendfieldlist.add(new ExpansionField(sendfields[0], 2,hex_name_len.toUpperCase()));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		// (nCount - 5) * 2 gives back the name's hex length, which is 8 in the example above.
		sendfieldlist.add(new ExpansionField(sendfields[2], (nCount - 5) * 2, tmp_name)); // 长度不固定
		tranMessage = new BaseTranData("F9", Address, sendfieldlist);

	}

	public SearchNetSongsModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "F9";
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int len = recvfields.length;
		for (int i = 0; i < len; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);

	}

	private void parseMsg(RecvInfo recvInfo) {

		staff = 4;
		tranMessage = new BaseTranData("F9", Address, null);
		message = recvInfo.getHexMsg();
		String pack = recvInfo.getHexMsg();
		decodeHeader();

		int len = recvfieldlist.size();
		try {
			for (int i = 0; i < len; i++) {
				currentfield = (ExpansionField) recvfieldlist.get(i);

				// The Name field's width comes from Word1, which an earlier pass of this loop has
				// already parsed: Word1 "09" gives (9 - 5) * 2 = 8 hex characters.
				if (recvfields[2].equals(currentfield.getField())) {

					int count = Integer.parseInt(recvfieldlist.get(0)
							.getValue(), 16);

					currentfield.setLength((count - 5) * 2);
				}

				// Reading starts at hex offset 4, so the first 4 hex characters are skipped. Each
				// field then takes the next getLength() characters and moves the cursor past them.
				currentfield.setValue(pack.substring(staff, staff
						+ currentfield.getLength()));
				staff += currentfield.getLength();

			}
			recvMessage = new BaseTranData("F9", Address, recvfieldlist);
		} catch (Exception e) {

			// A packet that is too short or a Word1 that is not hex ends parsing here, and no
			// notification is sent.
			return;
		}

		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage,
					 recvInfo.getHostIP(),
					 recvInfo.getHostPort(),
					 recvInfo.getUuid());

		}

	}

	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		// Byte input is only converted to hex and logged. Parsing and notification happen only
		// through the RecvInfo overload.
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SearchNetSongsModel();
	}

	@Override
	public void recvMessage(final RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
