/*
 * Sends a command "EA" frame that selects a playback mode, and parses command "E9" replies of
 * three one-byte fields. The argument constructor builds sendfieldlist and tranMessage. The
 * no-argument constructor from getTranMode prepares the receive fields. recvMessage(RecvInfo)
 * passes the reply to parseMsg, which decodes it on a new thread while holding the instance lock,
 * then calls notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SingleSongModel extends BaseTranMode {

	private static final String TAG = "SingleSongModel";

	private static final String[] sendfields = { "Word1", "Word2" };
	private static final String[] recvfields = { "Word1", "Word2", "Checksum" };


	public SingleSongModel(String word, int playbackmode) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// Word1 is always "01" on send.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
		// Mode 0 sends "00" and mode 1 sends "01". Any other mode adds no Word2, so the frame
		// carries only Word1.
		switch (playbackmode) {
			case 0:
				sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
				break;
			case 1:
				sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
				break;
		}

		tranMessage = new BaseTranData("EA", word, sendfieldlist);
	}

	public SingleSongModel() {
		staff = 4;
		tranMessage = null;
		setId("05");
		initRecvMsgField();
		// Replies are matched on "E9", while sends use "EA".
		Command = "E9";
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
		Log.d(TAG, "recvMessage msg: " + info);
	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				synchronized (SingleSongModel.this) {
				staff = 4;
				tranMessage = new BaseTranData("E9", Address, null);
				message = recvInfo.getHexMsg();
				String info = recvInfo.getHexMsg();
				decodeHeader();
				try {
					// Three 2-char fields are read from char 4 to char 10. A shorter reply throws
					// and is dropped without logging or notification.
					int size = recvfieldlist.size();
					for (int i = 0; i < size; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(info.substring(staff, staff
								+ currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("E9", Address,
							recvfieldlist);
				} catch (Exception e) {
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
	public void recvMessage(byte[] info) {
		// The string overload only logs the hex text.
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SingleSongModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
