/*
 * Builds the outgoing command "04" frame that sets a one-byte status, and parses the 7-byte
 * command "04" reply into five named fields. The argument constructor fills sendfieldlist and
 * tranMessage. The no-argument constructor from getTranMode prepares the receive fields.
 * recvMessage(RecvInfo) passes the reply to parseMsg, which decodes it on a new thread while
 * holding the instance lock and then calls notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SetDeviceStatusModel extends BaseTranMode {

	private static final String TAG = "SetDeviceStatusModel";

	private static final String[] sendfields = { "Word1", "Word2",
			"Sta" };
	private static final String[] recvfields = { "Address", "Word1", "Word2",
			"Sta", "Checksum" };


	public SetDeviceStatusModel(String word2, String word3, int word4) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The length byte is the constant 7, padded to "07".
		String len = Integer.toHexString(7).toUpperCase();
		if (len.length() == 1)
			len = "0" + len;
		// word4 becomes uppercase hex padded to two chars; for example, 5 gives "05" and 255 gives
		// "FF".
		String sta = Integer.toHexString(word4).toUpperCase();

		if (sta.length() == 1){
			sta = "0" + sta;
		}

		sendfieldlist.add(new ExpansionField(sendfields[0], 2, len));
		sendfieldlist.add(new ExpansionField(sendfields[1], 4, word3));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, sta));
		tranMessage = new BaseTranData("04", word2, sendfieldlist);
	}


	@Override
	public void recvMessage(String info) {

	}

	public SetDeviceStatusModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "04";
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

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {

			public void run() {
				synchronized (SetDeviceStatusModel.this) {
				// Reading starts at char 2 here, not 4 as in the other parsers, so the Address
				// field is taken from the frame.
				staff = 2;
				tranMessage = new BaseTranData("04", Address, null);
				message = recvInfo.getHexMsg();
				String info = recvInfo.getHexMsg();
				decodeHeader();
				try {
					// Only a reply of exactly 14 hex chars is parsed; any other length returns
					// silently and notify is not called.
					if (info.length() != 14)
						return;
					int size = recvfieldlist.size();
					// With lengths Address 2, Word1 2, Word2 4, Sta 2 and Checksum 2, the fields
					// take chars 2-4, 4-6, 6-10, 10-12 and 12-14. They end exactly at 14, so the
					// break below is not reached for an accepted reply.
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						if (recvfields[0].equals(currentfield.getField()))
							currentfield.setLength(2);

						if (recvfields[2].equals(currentfield.getField()))
							currentfield.setLength(4);

						if (info.length() < staff + currentfield.getLength())
							break;

						currentfield.setValue(info.substring(staff,
								staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("04", Address, recvfieldlist);
				} catch (Exception e) {
					// Exceptions are swallowed without logging, and no notification is sent.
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

	public static BaseTranMode getTranMode() {
		return new SetDeviceStatusModel();
	}

	@Override
	public void recvMessage(byte[] info) {
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
