/*
 * Builds an FA request that carries a list URL and a song URL, each preceded by its byte length,
 * and receives E5 replies as one raw hex packet. Sending uses only the three-argument constructor.
 * The no-argument constructor, which getTranMode returns, sets up the receiver.
 * recvMessage(RecvInfo) wraps the packet with setPackMessage and notifies the listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel2 extends BaseTranMode {

	private final static String TAG = "SelectedSongsModel";

	private static final String sendfields[] = { "Word1", "Word2", "Word3", "url", "Word4", "url"};

	private static final String recvfields[] = { "Word1", "Word2", "Name",
			"Checksum" };

	public SelectedSongsModel2(String Address, String listUrl, String songUrl) {

		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();

		// 报文内容

		String surl = StringUtils.str2HexStr(listUrl);

		// The list URL's length in bytes, written as at least two hex digits.
		int nc = surl.length() / 2;
		String surlL = Integer.toHexString(nc).toString();

		if (surlL.length() == 1) {
			surlL = "0" + surlL;
		}

		String surl1 = StringUtils.str2HexStr(songUrl);

		// The song URL's length is padded to four hex digits, so it can express up to 0xFFFF
		// bytes.
		int nc1 = surl1.length() / 2;
		String surlL1 = Integer.toHexString(nc1).toString();

		if (surlL1.length() == 1) {
			surlL1 = "000" + surlL1;
		} else if (surlL1.length() == 2) {
			surlL1 = "00" + surlL1;
		} else if (surlL1.length() == 3) {
			surlL1 = "0" + surlL1;
		}

		// Word1 holds the two URL byte counts plus 9. For example, a 10-byte list URL and a
		// 20-byte song URL give surlL "0a", surlL1 "0014" and cl "0027". Integer.toHexString emits
		// lowercase digits, and they are not uppercased here.
		int c4 = nc + 9 + nc1;
		String cl = Integer.toHexString(c4).toString();
		if (cl.length() == 1) {
			cl = "000" + cl;
		} else if (cl.length() == 2) {
			cl = "00" + cl;
		} else if (cl.length() == 3) {
			cl = "0" + cl;
		}

		// Each field's width is taken from its own string, so every hex string always matches its
		// declared width.
		sendfieldlist
				.add(new ExpansionField(sendfields[0], cl.length(), cl));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2,
				surlL));
		sendfieldlist.add(new ExpansionField(sendfields[3], surl.length(),
				surl));
		sendfieldlist.add(new ExpansionField(sendfields[4], surlL1.length(),
				surlL1));
		sendfieldlist.add(new ExpansionField(sendfields[5], surl1.length(),
				surl1));

		tranMessage = new BaseTranData("FA", Address, sendfieldlist);

	}

	public SelectedSongsModel2() {
		staff = 4;
		tranMessage = null;
		id = "00";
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

	private void parseMsg(RecvInfo recvInfo) {

		staff = 4;
		// The paired request carries only the E5 command and the address.
		tranMessage = new BaseTranData("E5", Address, null);
		message = recvInfo.getHexMsg();
		String pack = recvInfo.getHexMsg();

		try {
			
			recvMessage = new BaseTranData("E5", Address, recvfieldlist);
			recvMessage.setPackMessage(pack);
			
			// The notification sits inside the try, so an exception thrown by the listener is also
			// logged here instead of propagating.
			if (notify != null && recvMessage != null) {
				notify.NotifyRecvMessage(tranMessage, recvMessage,
						 recvInfo.getHostIP(),
						 recvInfo.getHostPort(),
						 recvInfo.getUuid());

			}

		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}

	}

	public static BaseTranMode getTranMode() {
		return new SelectedSongsModel2();
	}

	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		// Byte input is only converted to hex and logged.
		recvMessage(message);
	}

	public void recvMessage(final String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);

	}

	public void recvMessage(final RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
