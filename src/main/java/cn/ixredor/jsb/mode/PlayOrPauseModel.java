/*
 * Sends a fixed "A3" frame with the fields "02" and "00", and decodes replies for Command "E9" (id
 * "06") into four 2-char fields. Decoding runs on a new thread synchronized on the instance. It
 * reads fields in order using staff as a hex-character cursor that starts at 4, then reports the
 * request and reply through notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class PlayOrPauseModel extends BaseTranMode{

	private final static String TAG = "PlayOrPauseModel";
	
	private static final String[] sendfields={"Word1", "Word2"};
	
	private static final String[] recvfields={"Len", "Word1",
		"Word2", "Checksum"};
	
	public PlayOrPauseModel(String SenderAdress){
		
		staff=4;
		sendfieldlist=new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		
		tranMessage=new BaseTranData("A3", SenderAdress, sendfieldlist);
	}
	
	public PlayOrPauseModel(){
		
		staff=4;
		tranMessage=null;
		setId("06");
		initRecvMsgField();
		Command="E9";
		Log.d(TAG, " cmd : " + getCommand());
	}

	/**
	 * The fields are created once for each instance. Every reply overwrites these same field
	 * objects in parseMsg.
	 */
	private void initRecvMsgField() {
		
		recvfieldlist=new ArrayList<ExpansionField>();
		
		int len = recvfields.length;
		for (int i = 0; i < len; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		// This overload only logs. It is also where the byte[] overload ends up, so that path
		// decodes nothing.
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	private void parseMsg(final RecvInfo info) {

		new Thread(){

			public void run() {
				synchronized (PlayOrPauseModel.this) {
				staff = 4;
				tranMessage = new BaseTranData("E9", Address, null);
				message = info.getHexMsg();
				String msg = info.getHexMsg();
				// 对指令头进行解析
				decodeHeader();

				//获取消息中各个字段的值
				int len = recvfieldlist.size();

				// Frames under 10 chars are dropped without notify. The fields need chars 4-11, so
				// a 10- or 11-char frame still reaches substring, throws, and is caught below.
				if (msg.length() < 10)
				{
					return;
				}

				try {
					for (int i = 0; i < len; i++) {

						currentfield = recvfieldlist.get(i);

						// Starting at 4, the four fields read chars 4-5, 6-7, 8-9 and 10-11.
						currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));

						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("E9", Address, recvfieldlist);


				} catch (Exception e) {

					Log.e(TAG, "err: " + e.toString());

					return;
				}

				if (notify != null && recvMessage != null) {

					notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(), info.getHostPort(),info.getUuid());
				}
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] msg) {
		
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode(){
		return new PlayOrPauseModel();
	}

	@Override
	public void recvMessage(RecvInfo info) {
		parseMsg(info);
	}


}
