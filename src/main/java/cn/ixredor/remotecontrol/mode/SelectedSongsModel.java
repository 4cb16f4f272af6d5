/*
 * Builds E5 request messages selected by id and an optional count, and parses F4 replies that
 * carry a song name. The constructors with arguments fill sendfieldlist and tranMessage for
 * sending. The no-argument constructor, which getTranMode returns, prepares four receive fields of
 * 2 characters each. recvMessage(RecvInfo) then walks a hex packet into those fields before
 * handing both messages to notify. Parsing reuses the inherited staff cursor and currentfield, so
 * each call resets staff first.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel extends BaseTranMode {

	private final static String TAG = "SelectedSongsModel";

	private static final String sendfields[] = { "Word1", "Word2" };

	private static final String recvfields[] = { "Word1", "Word2", "Name",
			"Checksum" };

	public SelectedSongsModel(String Address, int id) {

		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();

		// 报文内容

		if (id == 1) {
			// Word1 maps id 0, 1 and 2 to "00", "01" and "02". Any other id, including a negative
			// one, becomes "03".
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"01"));
		} else if (id == 0) {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"00"));
		} else if (id == 2) {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"02"));
		} else {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"03"));
		}

		// In this form Word2 is always "00".
		sendfieldlist
				.add(new ExpansionField(sendfields[1], 2, "00"));

		tranMessage = new BaseTranData("E5", Address,
				sendfieldlist);

	}
	
	public SelectedSongsModel(String Address, int id, int count) {

		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();

		// 报文内容

		if (id == 1) {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"01"));
		} else if (id == 0) {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"00"));
		} else if (id == 2) {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"02"));
		} else {
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"03"));
		}

		// A count from 0 to 3 becomes the matching two-digit Word2 value.
		if (count == 0) {
			sendfieldlist
					.add(new ExpansionField(sendfields[1], 2,
							"00"));
		} else if (count == 1) {
			sendfieldlist
					.add(new ExpansionField(sendfields[1], 2, "01"));
		} else if (count == 2) {
			sendfieldlist
					.add(new ExpansionField(sendfields[1], 2, "02"));
		} else if (count == 3) {
			sendfieldlist
					.add(new ExpansionField(sendfields[1], 2, "03"));
		} 
		tranMessage = new BaseTranData("E5", Address,
				sendfieldlist);

	}

	public SelectedSongsModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		// The receiving prototype answers to F4, unlike the E5 used when sending.
		Command = "F4";
		Log.d(TAG, " cmd : " + getCommand());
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

		// staff is reset so that each packet is read from hex offset 4, whatever earlier parses
		// left behind.
		staff = 4;
		tranMessage = new BaseTranData("F4", Address, null);
		message = recvInfo.getHexMsg();
		String pack = recvInfo.getHexMsg();
		decodeHeader();

		int len = recvfieldlist.size();
		Log.d(TAG, "105 size: " + len);
		try {
			for (int i = 0; i < len; i++) {
				currentfield = (ExpansionField) recvfieldlist.get(i);

				if (recvfields[2].equals(currentfield.getField())) {

					// Word1, parsed on an earlier pass of this loop, sets the Name width. For
					// example, Word1 "0A" gives (10 - 5) * 2 = 10 hex characters.
					int count = Integer.parseInt(recvfieldlist.get(0)
							.getValue(), 16);

					
					currentfield.setLength((count - 5) * 2);
					Log.d(TAG, "114 song namelen : " + currentfield.getLength());
				}

				// This check only stops reading once the cursor has passed the end. A field that
				// starts inside the packet but runs past its end still makes substring throw; the
				// catch below logs that and returns without notifying.
				if(staff <= pack.length()){					
					Log.d(TAG, "staff : " + staff + " , len : " + pack.length() + " ,field len : " + currentfield.getLength());
					currentfield.setValue(pack.substring(staff, staff
							+ currentfield.getLength()));
					staff += currentfield.getLength();
				}
				

			}
			recvMessage = new BaseTranData("F4", Address, recvfieldlist);
		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}

		// Notification happens only after every field has been parsed. tranMessage carries the F4
		// command with no fields.
		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage,
					 recvInfo.getHostIP(),
					 recvInfo.getHostPort(),
					 recvInfo.getUuid());

		}

	}

	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SelectedSongsModel();
	}

	@Override
	public void recvMessage(final RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
