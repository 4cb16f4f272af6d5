/*
 * Wraps a caller-supplied field list in an "A3" frame for sending, and decodes replies for Command
 * "CD" into three 2-char fields read from hex offset 4. parseMsg runs on the caller's thread and
 * reports an "FC" request and reply pair through notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class PowerOnModel extends BaseTranMode{
	
	private final static String TAG = "PowerOnModel";
	
	private static final String[] recvfields={"Word1","Word2", "Checksum"};
	
	public PowerOnModel(String SenderAdress, List<ExpansionField> list){
		
		staff=4;
		
		// The list is passed through as given, with no fields added or padded here.
		tranMessage=new BaseTranData("A3", SenderAdress, list);
	}
	
	public PowerOnModel(){
		
		staff=4;
		tranMessage=null;
		initRecvMsgField();
		Command="CD";
	}

	private void initRecvMsgField() {
		
		recvfieldlist=new ArrayList<ExpansionField>();
		
		int len = recvfields.length;
		for (int i = 0; i < len; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	/**
	 * The length is not checked first. A frame shorter than 10 chars makes substring throw, which
	 * is logged at debug level and the frame is dropped without notify.
	 */
	private void parseMsg(RecvInfo info) {

		try{
			Log.d(TAG, "88888888888 info: " + info.getHexMsg());

			staff=4;
			tranMessage = new BaseTranData("FC", Address, null);
			message=info.getHexMsg();

			String msg = info.getHexMsg();
			// 对指令头进行解析
			decodeHeader();

			//获取消息中各个字段的值
			int len = recvfieldlist.size();

			// The field objects made in the constructor are reused, and each reply overwrites
			// their values at chars 4-5, 6-7 and 8-9.
			for (int i = 0; i < len; i++) {

				currentfield = recvfieldlist.get(i);

				currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));

				staff += currentfield.getLength();
			}

			recvMessage = new BaseTranData("FC", Address, recvfieldlist);

		}catch(Exception e){

			Log.d(TAG, "err: " + e.toString());

			return;
		}

		if (notify != null && recvMessage != null) {

			notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(), info.getHostPort(),info.getUuid());
		}
	}

	@Override
	public void recvMessage(byte[] msg) {
		
		message = StringUtils.toHexString1(msg);
		// The String overload only logs, so this path decodes nothing.
		recvMessage(message);
	}

	public static BaseTranMode getTranMode(){
		return new PowerOnModel();
	}

	@Override
	public void recvMessage(RecvInfo info) {
		parseMsg(info);
	}


}
