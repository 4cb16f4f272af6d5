/*
 * Builds a "06" frame that carries a device address, and decodes the reply. The sending
 * constructor places two fixed words, "07" and "ff", ahead of a four-character address. Each
 * received RecvInfo is parsed on a thread of its own: Word1, Word2 and Checksum are cut from the
 * hex text starting at offset 4, and the result goes to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class DeleteErrorDeviceModel extends BaseTranMode {

	private static final String TAG = "DeleteErrorDeviceModel";
	private static final String sendfields[] = { "Word1", "Word2", "Word3" };

	private static final String recvfields[] = { "Word1", "Word2", "Checksum" };

	public DeleteErrorDeviceModel(String Address, String deviceAddr) {
		staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		this.sendfieldlist.add(new ExpansionField(sendfields[0], 2, "07"));
		this.sendfieldlist.add(new ExpansionField(sendfields[1], 2, "ff"));
		// deviceAddr is placed as given into a field four characters wide, with no padding.
		this.sendfieldlist.add(new ExpansionField(sendfields[2], 4, deviceAddr));

		tranMessage = new BaseTranData("06", Address, this.sendfieldlist);
	}

	public DeleteErrorDeviceModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "06";
	}

	/**
	 * Each reply field is two characters wide, so with the offset of 4 they cover characters 4 to
	 * 9.
	 */
	private void initRecvMsgField() {
		this.recvfieldlist = new ArrayList<ExpansionField>();
		int recvlen = recvfields.length;
		for (int i = 0; i < recvlen; i++)
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
	}

	@Override
	public void recvMessage(String str) {

	}

	/**
	 * Every call starts a new thread, so recvMessage returns at once and the listener is called on
	 * that thread. The thread writes the inherited staff, message, currentfield and recvMessage
	 * fields of this instance. A reply shorter than 10 characters throws inside the loop, and the
	 * exception is logged and ends the thread without notification.
	 */
	private void parseMsg(final RecvInfo msg1) {
		new Thread() {
			public void run() {
				staff = 4;
				tranMessage = new BaseTranData("06", Address, null);
				message = msg1.getHexMsg();
				String messag = msg1.getHexMsg();
				decodeHeader();
				int len = recvfieldlist.size();
				try {
					for (int i = 0; i < len; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(messag.substring(staff, staff
								+ currentfield.getLength()));
						staff = staff + currentfield.getLength();
					}
					recvMessage = new BaseTranData("06", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG,"err: "+e.toString());
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							msg1.getHostIP(), msg1.getHostPort(), msg1.getUuid());
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] bytemsg) {
		// Hex text from the bytes goes to the empty String handler, so only RecvInfo input is
		// parsed.
		message = StringUtils.toHexString1(bytemsg);
		recvMessage(message);

	}

	/**
	 * Returns a receiver built with the no-argument constructor.
	 */
	public static BaseTranMode getTranMode() {
		return new DeleteErrorDeviceModel();
	}

	@Override
	public void recvMessage(RecvInfo msg1) {
		parseMsg(msg1);
	}

}
