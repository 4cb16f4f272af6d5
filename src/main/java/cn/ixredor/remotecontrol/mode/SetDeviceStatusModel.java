/*
 * Builds outgoing command "04" messages that set a device status, and parses the matching replies.
 * The three-argument constructor lays out a length byte, a 4-character address and a status byte.
 * The no-argument instance from getTranMode prepares the reply fields instead.
 * recvMessage(RecvInfo) starts a thread that parses a 14-character hex reply into recvfieldlist
 * and passes it, with the sender's details, to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SetDeviceStatusModel extends BaseTranMode {
	private final static String TAG = "SetDeviceStatusModel";
	private final static String[] sendfields = { "Word1", "Word2", "Sta" };
	private final static String[] recvfields = { "Address", "Word1", "Word2",
			"Sta", "Checksum" };

	public SetDeviceStatusModel(String Address, String Zaddr, int status) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The length is a constant: toHexString(7) gives "7", which is padded to "07".
		String msglen = Integer.toHexString(7).toUpperCase();
		if (msglen.length() == 1)
			msglen = "0" + msglen;
		// Padded to two characters, so status 10 becomes "a", then "A", then "0A". Values of 256
		// or more give three or more characters and are not trimmed.
		String gid = Integer.toHexString(status).toUpperCase();
		if (gid.length() == 1)
			gid = "0" + gid;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, msglen));
		// Zaddr is used as given, with no padding to its declared length of 4.
		sendfieldlist.add(new ExpansionField(sendfields[1], 4, Zaddr));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, gid));
		// The Address parameter hides the inherited Address that parseMsg reads.
		tranMessage = new BaseTranData("04", Address, sendfieldlist);
	}

	/**
	 * Receive-side instance: it has no outgoing message, its reply fields are prepared, and its
	 * command is "04".
	 */
	public SetDeviceStatusModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "04";
		Log.d(TAG, " cmd : " + getCommand());
	}

	/**
	 * Every field starts at width 2; parseMsg widens Word2 to 4 when it parses.
	 */
	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int size = recvfields.length;
		for (int i = 0; i < size; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}

	}

	/**
	 * Each reply is parsed on its own new thread. staff, currentfield and the field list are
	 * instance state shared with that thread, so each parse holds the model's lock.
	 */
	private void parseMsg(final RecvInfo recvInfo) {
		Thread t = new Thread() {
			@Override
			public void run() {
				synchronized (SetDeviceStatusModel.this) {
				// Parsing starts at offset 2, not 4. For a 14-character reply: Address 2–4, Word1
				// 4–6, Word2 6–10, Sta 10–12, Checksum 12–14, ending exactly at the string's end.
				staff = 2;
				// Replaces any outgoing message on this instance with a header-only one that has
				// no fields.
				tranMessage = new BaseTranData("04", Address, null);
				message = recvInfo.getHexMsg();

				int size;
				String str = recvInfo.getHexMsg();
				// Runs before the length check, so it runs even for replies that are then dropped.
				decodeHeader();
				try {
					// Any other length returns with no notify; leaving the synchronized block
					// releases the lock.
					if (str.length() != 14) {
						return;
					}

					size = recvfieldlist.size();
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						if (recvfields[0].equals(currentfield.getField())) {
							currentfield.setLength(2);
						}
						if (recvfields[2].equals(currentfield.getField())) {
							currentfield.setLength(4);
						}
						// Stops at the first field that would run past the end and leaves later
						// fields unchanged.
						if (str.length() < staff + currentfield.getLength()) {
							break;
						}
						currentfield.setValue(str.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("04", Address,
							recvfieldlist);
				} catch (Exception e) {
					return;
				}

				// Nothing is delivered when no listener is set.
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),
							recvInfo.getUuid());
				}
				}
			}
		};

		t.start();
	}

	public static BaseTranMode getTranMode() {
		return new SetDeviceStatusModel();
	}

	@Override
	public void recvMessage(String msg) {

	}

	@Override
	public void recvMessage(byte[] msg) {
		// recvMessage(String) is empty, so a byte reply is only stored as hex here, never parsed.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {

		// Returns at once; the result arrives later through notify on the parse thread.
		parseMsg(recvInfo);
	}

}
