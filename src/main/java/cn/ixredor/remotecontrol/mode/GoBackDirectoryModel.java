/*
 * Builds and parses the messages of one command pair. The two request constructors put a type code
 * and a Word2 flag into a field list and wrap it as an "ED" message. The no-argument constructor,
 * which getTranMode also returns, prepares a receiver for "FB" replies. A reply arrives through
 * recvMessage(RecvInfo), which parses its hex text field by field into recvfieldlist, advancing
 * the shared cursor staff, and then hands request and reply to notify. The Name field has no fixed
 * width and its length is computed from Word1 before it is read, so the field order in recvfields
 * matters.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GoBackDirectoryModel extends BaseTranMode {
	private static final String TAG = "GoBackDirectoryModel";

	private static final String[] sendfields = { "Word1", "Word2"};
	private static final String[] recvfields = { "Word1", "Word2", "Name","Checksum" };

	//该方法用来设置请求数据
	public GoBackDirectoryModel(String Address,int type) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		if(type == 1){
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"01"));
		}
		else if(type == 2){
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"02"));
		}
		else{
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"03"));
		}
		sendfieldlist.add(new ExpansionField(sendfields[1], 2,"00"));
		tranMessage = new BaseTranData("ED", Address, sendfieldlist);
	}
	public GoBackDirectoryModel(String Address,int type,int state) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		if(type == 1){
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"01"));
		}
		else if(type == 2){
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"02"));
		}
		else{
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"03"));
		}
		// Same as the two-argument form except that Word2 is "01".
		sendfieldlist.add(new ExpansionField(sendfields[1], 2,"01"));
		tranMessage = new BaseTranData("ED", Address, sendfieldlist);
	}
	public GoBackDirectoryModel() {//接收数据
		Log.d(TAG, " cmd : " + getCommand());
		staff = 4;
		tranMessage = null;
		// The four 2-character fields are created here so parseMsg can fill them in order.
		initRecvMsgField();
		Command = "FB";
		Log.d(TAG, " cmd : " + getCommand());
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
		tranMessage = new BaseTranData("FB", Address, null);
		message = recvInfo.getHexMsg();
		String msg = recvInfo.getHexMsg();
		decodeHeader();

		try {
			int size = recvfieldlist.size();
			for (int i = 0; i < size; i++) { // 解析单独字段
				currentfield = recvfieldlist.get(i);
				if (recvfields[2].equals(currentfield.getField())) {
					// Name takes (Word1 - 5) * 2 hex characters; for example, Word1 "0A" = 10
					// gives 10 characters (5 bytes). A Word1 below 5 gives a negative length, so
					// the substring below throws and the method returns without notifying.
					int songnamelen = (Integer.parseInt(recvfieldlist.get(0).getValue(), 16) - 5) * 2;
					currentfield.setLength(songnamelen);
					Log.d(TAG, "song namelen : "  + currentfield.getLength() );
				}

				// Each field is cut from the hex text at the cursor staff, which starts at index
				// 4, so a reply too short for all fields throws and is dropped in the catch.
				currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
				staff = staff + currentfield.getLength();
			}
			recvMessage = new BaseTranData("FB", Address, recvfieldlist);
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
		// The hex text only goes to recvMessage(String), which logs it; parsing happens only
		// through the RecvInfo overload.
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new GoBackDirectoryModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		Log.d(TAG, "137 info: " + recvInfo.getHexMsg());
		parseMsg(recvInfo);


	}
}
