/*
 * Sends a command "A6" frame with two one-byte values and parses command "A5" replies of three
 * one-byte fields. The argument constructor builds sendfieldlist and tranMessage. The no-argument
 * constructor from getTranMode prepares the receive fields. recvMessage(RecvInfo) passes the reply
 * to parseMsg, which decodes it on a new thread and reports both frames through notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SetHostTimeModel extends BaseTranMode {

	private static final String TAG = "SetHostTimeModel";

	private static final String[] sendfields = { "Word1", "Word2" };
	private static final String[] recvfields = { "Word1", "Word2", "Checksum" };


	/**
	 * word1 becomes the frame address, while word2 and word3 each go into a field declared 2 chars
	 * long.
	 */
	public SetHostTimeModel(String word1, String word2, String word3) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, word2));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, word3));
		tranMessage = new BaseTranData("A6", word1, sendfieldlist);
	}

	public SetHostTimeModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		// The receive side matches "A5", not the "A6" this class sends.
		Command = "A5";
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
		// The string overload only logs, so the byte overload ends here after converting to hex.
		Log.d(TAG, "recvMessage msg: " + info);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				// run does not synchronize on the instance. It shares staff, currentfield and the
				// field list with any other call on the same object running at the same time.
				staff = 4;
				tranMessage = new BaseTranData("A5", Address, null);
				message = recvInfo.getHexMsg();
				String info = recvInfo.getHexMsg();
				decodeHeader();
				try {
					int size = recvfieldlist.size();
					// Three 2-char fields are read from char 4 to char 10. A shorter reply throws
					// and is logged, then dropped without a notification.
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(info.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("A5", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG, "parseMsg failed, msg: " + info, e);
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] info) {
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SetHostTimeModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
