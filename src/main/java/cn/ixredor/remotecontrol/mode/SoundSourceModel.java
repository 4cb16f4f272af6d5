/*
 * Sends and receives the A3 command with a two-byte payload. The value constructor builds the
 * request. The no-argument constructor, which getTranMode returns, prepares a receiver. Its
 * replies are split on a background thread, under the model's lock, into Word1, Word2 and
 * Checksum, then handed to notify together with a header-only A3 request.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SoundSourceModel extends BaseTranMode {
	private static final String TAG = "SoundSourceModel";
	private static final String[] sendfields = { "Word1", "Word2" };
	private static final String[] recvfields = { "Word1", "Word2", "Checksum" };

	public SoundSourceModel(String Address, String value) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The caller's value is upper-cased so hex letters go out as capitals, and a null value
		// throws here; Word2 is always "FF".
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, value.toUpperCase()));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
		tranMessage = new BaseTranData("A3", Address, sendfieldlist);
	}

	public SoundSourceModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "A3";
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

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				synchronized (SoundSourceModel.this) {
				// Fields are read after the four header characters, two characters each, so
				// "0102A1FF5E" yields Word1 "A1", Word2 "FF" and Checksum "5E".
				staff = 4;
				tranMessage = new BaseTranData("A3", Address, null);
				message = recvInfo.getHexMsg();
				String recvCksm = recvInfo.getHexMsg();

				decodeHeader();
				try {
					int len = recvfieldlist.size();
					for (int i = 0; i < len; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(message.substring(staff,
								staff + currentfield.getLength()));
						staff = staff + currentfield.getLength();
					}
					recvMessage = new BaseTranData("A3", Address, recvfieldlist);
				} catch (Exception e) {
					return;
				}

				if ((notify != null) && (recvMessage != null))
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),
							recvInfo.getUuid());
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SoundSourceModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg( recvInfo);
	}

}
