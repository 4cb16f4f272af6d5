/*
 * Sends a host name and parses the reply. The request constructor wraps a length byte and the name
 * in an "EE" message. The receiver, built by the no-argument constructor or getTranMode, reads
 * Len, Flag, Name and Checksum from the reply's hex text and passes them to notify. The width of
 * Name is derived from Len, so Len must be parsed before it.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

// 设置主机名
public class HostNameSetModel extends BaseTranMode {
	private static final String TAG = "HostNameSetModel";

	private static final String[] sendfields = { "Len", "Name" };
	private static final String[] recvfields = { "Len", "Flag", "Name","Checksum" };


	public HostNameSetModel(String Address,String name) {	//   设置主机名
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// name is treated as hex text: Len is its byte count plus 4, so 8 characters give 4 + 4 =
		// 8. A null name throws here.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2,intToHexString(name.length()/2 + 4)));
		sendfieldlist.add(new ExpansionField(sendfields[1], name.length(),name));
		tranMessage = new BaseTranData("EE",Address,sendfieldlist);
	}
	
	public HostNameSetModel() {//接收受数据
		
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "ee";
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int recvlength =recvfields.length;
		for (int i = 0; i <recvlength; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}


	@Override
	public void recvMessage(String msg) {

	}

	private void parseMsg(RecvInfo recvInfo) {
		message = recvInfo.getHexMsg();
		String msg = recvInfo.getHexMsg();
		decodeHeader(); // 解析头
		try {
			int size = recvfieldlist.size();
			// staff is reset after decodeHeader, so fields are read from index 4 whatever value
			// staff held before.
			staff = 4;
			for (int i = 0; i < size; i++) { // 解析单独字段
				currentfield = recvfieldlist.get(i);
				if (recvfields[2].equals(currentfield.getField())) {
					String length = recvfieldlist.get(0).getValue();
					// One leading zero is dropped before parsing; for example, "0C" becomes "C" =
					// 12, which gives a Name of (12 - 5) * 2 = 14 hex characters. An empty Len
					// throws, and the reply is dropped.
					if ("0".equals(length.substring(0, 1))) {
						length = length.substring(1);
					}
					int songnamelen = (Integer.parseInt(length, 16) - 5) * 2;
					currentfield.setLength(songnamelen);
				}
				currentfield.setValue(msg.substring(staff, staff
						+ currentfield.getLength()));
				staff = staff + currentfield.getLength();
			}
			recvMessage = new BaseTranData("EE", Address, recvfieldlist);
		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}
		if (notify != null && recvMessage != null) {
			// tranMessage is still null from the receive constructor, so the listener receives
			// null as the request.
			notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
		}
	}

	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new HostNameSetModel();
	}
	@Override
	public void recvMessage(RecvInfo info) {
		parseMsg(info);

	}

}
