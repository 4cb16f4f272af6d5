/*
 * Builds two kinds of request and parses one kind of reply. The three-argument constructor sends a
 * "C0" message whose Word1 picks a side or a high/low setting and whose Word2 carries a value. The
 * two-argument constructor sends an "AF" step down or up, with Word2 fixed at "FF". The
 * no-argument receiver handles "AF" replies: recvMessage(RecvInfo) starts a new thread that cuts
 * Word1, Word2 and Checksum, two hex characters each, out of the reply and then calls notify from
 * that thread. That thread holds the instance lock, so two replies parsed at once cannot
 * interleave their writes to staff and currentfield.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class HighbassModel extends BaseTranMode {
	private static final String TAG = "HighbassModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	private static final String[] recvfields ={"Word1", "Word2", "Checksum"};
	
	/**
	 * id 1 sends Word1 "00", 2 sends "10", 3 sends "02" and 4 sends "01"; any other id adds no
	 * Word1, which leaves only Word2 in the list.
	 */
	public HighbassModel(String Address,int id,final String value) {//左右
		
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		
		switch (id) {
		case 1://左
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
			break;
		case 2://右
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "10"));
			break;
		case 3://高
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
			break;
		case 4://低
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
			break;

		default:
			break;
		}
		
		// For ids other than 3 and 4, value is placed unchanged in the 2-character Word2 field.
		if (id!=3&&id!=4) {
			sendfieldlist.add(new ExpansionField(sendfields[1], 2, value));
		}else{
			// A value of two or more characters starting with "0" is taken as already hex and sent as is. Otherwise it is
			// parsed as decimal and sent as uppercase hex, so "12" becomes "0C". A null value
			// reaches Integer.valueOf and throws NumberFormatException, and values above 255 give
			// more than two digits.
			if (value!= null&&value.length()>1&&"0".equals(value.substring(0, 1))) {
				sendfieldlist.add(new ExpansionField(sendfields[1], 2, value));
			}else {
				String progress = Integer.toHexString(Integer.valueOf(value)).toUpperCase();
				if (progress.length()==1) {
					progress="0"+progress;
				}
				sendfieldlist.add(new ExpansionField(sendfields[1], 2, progress));
			}
		}
		tranMessage = new BaseTranData("C0",Address,sendfieldlist);
		
	}
	
	/**
	 * id 0 sends Word1 "00" and id 1 sends "10"; any other id leaves Word1 out.
	 */
	public HighbassModel(String Address,int id) {//加减
		
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		
		switch (id) {
		case 0://减
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
			break;
		case 1://加
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "10"));
			break;
		
		default:
			break;
		}
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
		tranMessage = new BaseTranData("AF",Address,sendfieldlist);
		
	}


	public HighbassModel(){	//接收数据
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "AF";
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

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread(){

			@Override
			public void run() {
				// Holding the instance lock keeps one whole parse, from resetting staff to calling
				// notify, from overlapping another parse on this object.
				synchronized (HighbassModel.this) {
				staff = 4;
				tranMessage = new BaseTranData("AF", Address, null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				try {
					int size = recvfieldlist.size();
					for (int i = 0; i < size; i++) { // 解析单独字段
						currentfield = recvfieldlist.get(i);
						// Reading Word1 at [4,6), Word2 at [6,8) and Checksum at [8,10) needs at
						// least 10 hex characters; a shorter reply throws here and the thread ends
						// without notifying.
						currentfield.setValue(msg.substring(staff, staff
								+ currentfield.getLength()));
						staff = staff + currentfield.getLength();
					}
					recvMessage = new BaseTranData("AF", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG, "err: " + e.toString());
					return;
				}
				if (notify != null && recvMessage != null) {
					// The listener runs on the background thread, not on the thread that called
					// recvMessage.
					notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
				}
				}
			}

		}.start();

	}
	
	@Override
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		// This only reaches the logging recvMessage(String); the RecvInfo overload is the one that
		// parses.
		recvMessage(message);
	}
	
	public static BaseTranMode getTranMode() {
		return new HighbassModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
