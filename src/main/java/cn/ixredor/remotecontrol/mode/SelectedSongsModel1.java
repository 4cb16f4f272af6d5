/*
 * Sends the same id-based E5 request as SelectedSongsModel, with Word2 fixed at "00", and receives
 * E5 replies without splitting them into fields. The no-argument constructor, which getTranMode
 * returns, builds the receiver. recvMessage(RecvInfo) stores the whole hex packet on a new
 * BaseTranData through setPackMessage and passes it to notify. This class never fills the four
 * 2-character fields in recvfieldlist.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel1 extends BaseTranMode {

	private final static String TAG = "SelectedSongsModel";

	private static final String sendfields[] = { "Word1", "Word2" };

	private static final String recvfields[] = { "Word1", "Word2", "Name", "Checksum" };

	public SelectedSongsModel1(String Address, int id) {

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
			// Any id other than 0, 1 or 2 is sent as "03".
			sendfieldlist
					.add(new ExpansionField(sendfields[0], 2,
							"03"));
		}

		sendfieldlist
				.add(new ExpansionField(sendfields[1], 2, "00"));

		tranMessage = new BaseTranData("E5", Address, sendfieldlist);

	}

	public SelectedSongsModel1() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "E5";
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

		staff = 4;
		// Here tranMessage holds only the command and the address, which tells the listener what
		// type of request the reply belongs to.
		tranMessage = new BaseTranData("E5", Address, null);
		//设置原始报文
		message = recvInfo.getHexMsg();
		String pack = recvInfo.getHexMsg();

		// There is no header decoding and no walk over the fields: the raw hex string goes
		// straight to setPackMessage. If that throws, the error is logged and notify is skipped.
		try {
			//设置响应报文
			recvMessage = new BaseTranData("E5", Address, recvfieldlist);
			//设置响应数据
			recvMessage.setPackMessage(pack);

		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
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
		// Byte input is only converted to hex and logged. Parsing and notification go through the
		// RecvInfo overload.
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SelectedSongsModel1();
	}

	@Override
	public void recvMessage(final RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
