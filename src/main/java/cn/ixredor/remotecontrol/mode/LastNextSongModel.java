/*
 * Sends an "A3" request and parses its reply. The request constructor picks Word1 from id and
 * fills Word2 with value converted by StringUtils.str2HexStr. The no-argument receiver, which
 * getTranMode also returns, splits an "A3" reply into Word1, Word2 and Checksum of two hex
 * characters each and reports it through notify. Parsing runs on the calling thread and shares
 * staff and currentfield with the rest of the instance.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class LastNextSongModel extends BaseTranMode {
	private static final String TAG = "LastNextSongModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	private static final String[] recvfields ={"Word1", "Word2", "Checksum"};
	
	
	
	public LastNextSongModel(String Address,final String value,int id) {
		
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		
		// id 1 gives Word1 "05" and id 2 gives "09"; any other id adds no Word1, so Word2 becomes
		// the first field.
		switch (id) {

			case 1:
				sendfieldlist.add(new ExpansionField(sendfields[0], 2, "05"));
				break;
			case 2:
				sendfieldlist.add(new ExpansionField(sendfields[0], 2, "09"));
				break;
			
			default:
				break;
		}
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, StringUtils.str2HexStr(value)));
		
		tranMessage = new BaseTranData("A3",Address,sendfieldlist);
		
	}
	
	
	public LastNextSongModel(){//接收数据
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "A3";
		Log.d(TAG, " cmd : "+getCommand());
	}
	
	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int length = recvfields.length;
		for (int i = 0; i < length; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}
	
	private void parseMsg(RecvInfo recvInfo) {
		staff = 4;
		// A request shell without fields is built so that the listener receives a non-null "A3"
		// request alongside the reply.
		tranMessage = new BaseTranData("A3", Address, null);
		message = recvInfo.getHexMsg();
		String msg = recvInfo.getHexMsg();
		decodeHeader(); // 解析头
		try {
			int size = recvfieldlist.size();
			for (int i = 0; i < size; i++) { // 解析单独字段
					currentfield = recvfieldlist.get(i);
					// The cursor starts at 4 and moves 2 per field, so a reply under 10 hex
					// characters throws and is dropped without notifying.
					currentfield.setValue(msg.substring(staff, staff
							+ currentfield.getLength()));
					staff = staff + currentfield.getLength();
			}
			recvMessage = new BaseTranData("A3", Address, recvfieldlist);
		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}
		if (notify != null && recvMessage != null) {
			notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
		}
	}
	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	
	public static BaseTranMode getTranMode() {
		return new LastNextSongModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {

		parseMsg(recvInfo);
	}

}
