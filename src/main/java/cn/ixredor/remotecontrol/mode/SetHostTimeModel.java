/*
 * Builds an "A6" message that sets the host's hours and minutes. It also parses "A5" replies of
 * two 2-character words plus a checksum, read from offset 4. The receive instance from getTranMode
 * parses each RecvInfo on a new thread. It gives the filled field list, with the sender's address,
 * port and uuid, to notify. Raw byte replies are only converted to hex and logged.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SetHostTimeModel extends BaseTranMode {
	private final static String TAG = "SetHostTimeModel";
	private final static String[] sendfields = { "Word1", "Word2" };
	private final static String[] recvfields = { "Word1", "Word2", "Checksum" };

	public SetHostTimeModel(String Address, String hours, String min) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// Hours and minutes are neither converted nor padded, so the caller must supply
		// two-character hex strings.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, hours));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, min));
		tranMessage = new BaseTranData("A6", Address, sendfieldlist);
	}

	public SetHostTimeModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		// The receive side uses "A5", unlike the "A6" used when sending.
		Command = "A5";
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
		// This is the end of the byte[] path: the hex is logged, not parsed.
		Log.d(TAG, "recvMessage msg: " + msg);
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
				// The offset is reset each time, so this instance can parse replies again.
				staff = 4;
				// Replaces any outgoing message with a header-only "A5" message.
				tranMessage = new BaseTranData("A5", Address, null);
				message = recvInfo.getHexMsg();

				String str = recvInfo.getHexMsg();
				decodeHeader();
				int size;
				try {
					size = recvfieldlist.size();
					// The layout is fixed: three 2-character fields from offset 4, so at least 10
					// characters are needed. A shorter reply throws and is logged, then dropped.
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(str.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("A5", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG, "parseMsg failed, msg: " + str, e);
					return;
				}

				// Nothing is delivered when no listener is set or the parse failed.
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
		return new SetHostTimeModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
