/*
 * Builds outgoing command "06" frames and parses the replies. The two-argument constructor
 * prepares a frame of four one-byte hex fields, the last one a 00/01 state flag. The no-argument
 * constructor, also returned by getTranMode, prepares a receiver whose recvMessage(RecvInfo)
 * parses on a background thread. Parsing walks the hex message with the shared offset staff, fills
 * the preset receive fields in order, and passes the request and reply frames to notify when a
 * listener is set.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class LockHostModel extends BaseTranMode {
	private static final String TAG = "LockHostModel";

	private static final String[] sendfields = {"Word1", "Word2", "Word3", "Word4"};
	private static final String[] recvfields = {"Word1", "Word2", "Word3", "Word4", "Checksum"};
	private String progress = "";

	public LockHostModel() {
		staff = 4;
		this.tranMessage = null;
		initRecvMsgField();
		this.setId("0F");
		this.Command = "06";
	}

	/**
	 * @param state 0 发送 "00"，其他值发送 "01"
	 */
	public LockHostModel(String address, int state) {
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// 7 renders as "7" and is padded to "07"; the padding only changes single-digit values.
		String mstatus = Integer.toHexString(7).toUpperCase();
		if (mstatus.length() == 1) {
			mstatus = "0".concat(mstatus);
		}

		sendfieldlist.add(new ExpansionField(sendfields[0], 2, mstatus));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "0F"));

		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));

		// Only 0 gives "00"; any other value, negative ones included, gives "01".
		if (state == 0) {
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
		} else {
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, "01"));
		}

		this.tranMessage = new BaseTranData("06", address, sendfieldlist);
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = recvfields.length;
		// Each reply field spans two hex characters, i.e. one byte.
		for (int i = 0; i < count; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String redata) {
		Log.d(TAG, "recvMessage msg: " + redata);

	}

	private void parseMsg(final RecvInfo info) {
		new Thread() {
			@Override
			public void run()
			{
				// Locking the instance keeps concurrent parses from interleaving their writes to
				// staff, currentfield and the shared field list.
				synchronized (LockHostModel.this) {
				Log.d(TAG, "88888888888 info: " +  info.getHexMsg());
				staff = 4;
				tranMessage = new BaseTranData("06", Address, null);
				message = info.getHexMsg();

				String mssage = info.getHexMsg();
				//解析消息头
				decodeHeader();
				int count = recvfieldlist.size();
				try {
				    // If staff is still 4 here, Word1 to Word4 take characters 4–11 and Checksum
				    // takes 12–13, so a hex message shorter than 14 characters throws in
				    // substring.
				    for (int i = 0; i < count; i++) {
					currentfield = recvfieldlist.get(i);
					currentfield.setValue(mssage.substring(staff, staff + currentfield.getLength()));
					staff += currentfield.getLength();
				}

				recvMessage = new BaseTranData("06", Address, recvfieldlist);
				}catch (Exception e) {
				    Log.e(TAG, "parseMsg failed for msg: " + mssage, e);
				    // A short or malformed message ends the parse here, and no listener is
				    // notified.
				    return;
				    }
				if (notify != null && recvMessage != null) {

					notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(),
							info.getHostPort(), info.getUuid());
				}
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] redata) {

		message = StringUtils.toHexString1(redata);
		// The string overload only logs, so byte input is never split into fields.
		recvMessage(message);

	}

	/**
	 * Static factory returning a receive-side instance that has no outgoing frame.
	 */
	static public BaseTranMode getTranMode(){
		return new LockHostModel();

	}

	@Override
	public void recvMessage(RecvInfo mRecvInfo) {
		parseMsg(mRecvInfo);
	}


}
