/*
 * Locks or unlocks the host and parses the matching reply. The request constructor builds a fixed
 * "06" message: a length word "07", the word "0F", "00", and a final word that selects lock or
 * unlock. The receiver, from the no-argument constructor or getTranMode, reads four words and a
 * checksum from a reply on a new thread, then calls notify from that thread. Fields are filled in
 * order through the shared cursor staff.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class LockHostModel extends BaseTranMode {
	private static final String TAG = "LockHostModel";
	
	private static final String[] sendfields = {"Word1","Word2", "Word3","Word4"};
	private static final String[] recvfields = { "Word1", "Word2", "Word3","Word4", "Checksum" };
	private String progress = "";


	/**
	 * setId uses the same "0F" value that the request places in Word2.
	 */
	public LockHostModel() {//接收
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		setId("0F");
		Command = "06";
	}

	public LockHostModel(String Address,int lockvalue) {//上锁或解锁
		
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// Integer.toHexString(7) is "7", padded to "07" to fill the 2-character field.
		String len = Integer.toHexString(7).toUpperCase();
		if (len.length()==1) {
			len = "0"+len;
		}
		sendfieldlist.add(new ExpansionField(sendfields[0], 2,len));

		sendfieldlist.add(new ExpansionField(sendfields[1], 2,"0F"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
		
		// Only 0 unlocks; any other value sends "01".
		if (lockvalue==0) {//解锁
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
		}else {
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, "01"));
		}
		tranMessage = new BaseTranData("06",Address,sendfieldlist);
		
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
	
	private void parseMsg(final RecvInfo recvInfo) {
		// A new thread is started for each reply, and notify is called from that thread.
		new Thread(){

			@Override
			public void run() {
				Log.d(TAG, "88888888888 info: "+recvInfo.getHexMsg());

				staff = 4;
				tranMessage = new BaseTranData("06", Address, null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				int size = recvfieldlist.size();
				try {
					for (int i = 0; i < size; i++) { // 解析单独字段
							// Four words and a checksum of 2 characters each, read from index 4,
							// need at least 14 hex characters; a shorter reply throws and is
							// dropped without logging.
							currentfield = recvfieldlist.get(i);
							currentfield.setValue(msg.substring(staff, staff
									+ currentfield.getLength()));
							staff = staff + currentfield.getLength();						
					}
					recvMessage = new BaseTranData("06", Address, recvfieldlist);
				} catch (Exception e) {
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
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
		return new LockHostModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
