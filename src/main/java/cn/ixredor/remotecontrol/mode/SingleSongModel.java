/*
 * Builds an "EA" message that switches single-song mode, and parses "E9" replies. The constructor
 * always sends Word1 "01", followed by "00" or "01" chosen by isSingle. The receive instance,
 * tagged with id "05", parses each reply on a new thread. It reads three 2-character fields from
 * offset 4 and passes them to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SingleSongModel extends BaseTranMode {
	private final static String TAG = "SingleSongModel";
	private final static String[] sendfields = { "Word1", "Word2" };
	private final static String[] recvfields = { "Word1", "Word2", "Checksum" };

	public SingleSongModel(String Address, int isSingle) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
		// Only 0 and 1 are mapped. Any other value adds no Word2, so the message has just Word1.
		switch (isSingle) {
		case 0:
			sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
			break;
		case 1:
			sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
			break;
		}
		tranMessage = new BaseTranData("EA", Address, sendfieldlist);
	}

	public SingleSongModel() {
		staff = 4;
		tranMessage = null;
		setId("05");
		initRecvMsgField();
		// Receive-side command "E9", not the "EA" used when sending.
		Command = "E9";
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
		// Only logs, so byte replies passed through recvMessage(byte[]) are never parsed.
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
				// Parsing needs at least 10 characters (4 + 3 × 2); shorter replies throw.
				staff = 4;
				tranMessage = new BaseTranData("E9", Address, null);
				message = recvInfo.getHexMsg();

				String str = recvInfo.getHexMsg();
				decodeHeader();
				int size;
				try {
					size = recvfieldlist.size();
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(str.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("E9", Address, recvfieldlist);
				} catch (Exception e) {
					// Failures are dropped silently, with no log and no notify.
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
		return new SingleSongModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
