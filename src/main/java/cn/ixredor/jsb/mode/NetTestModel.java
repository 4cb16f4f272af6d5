/*
 * Sends command "CF" with no payload fields and parses the reply synchronously on the caller's
 * thread. Parsing reads Data1, Data2 and Checksum as two-character slices that follow the first
 * four hex characters. The listener is notified only for messages within a narrow length range.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class NetTestModel extends BaseTranMode {
	private static final String TAG = "NetTestModel";
	private static final String[] recvfields = {"Data1", "Data2","Checksum"};
	
	

	public NetTestModel(String address){
		staff = 4;
		// The outgoing frame carries nothing beyond the command and the address.
		this.tranMessage = new BaseTranData("CF", address, null);
		Log.d(TAG," cmd : "+getCommand());
	}
	
	public NetTestModel(){
		staff = 4;
		this.tranMessage = null;
		initRecvMsgField();
		this.Command = "CF";
		Log.d(TAG," cmd : "+getCommand());
	}
	
	
	private void initRecvMsgField(){
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = recvfields.length;
		for (int i = 0; i < count; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	
	@Override
	public void recvMessage(String redata) {
		Log.d(TAG, "recvMessage msg: " + redata);
		
	}

	
	private void parseMsg(final RecvInfo info){
		staff=4;
		tranMessage = new BaseTranData("CF", Address, null);
		message = info.getHexMsg();

		String mssage = info.getHexMsg();
		int count;
		// 解析消息头
		decodeHeader();
		try {
			count = recvfieldlist.size();
			// Accepts 7 to 10 characters. With staff at 4, the three fields need characters 4–9,
			// so only a 10-character message fills them all; shorter ones throw in substring and
			// are caught below.
			if(mssage.length() > 6 && mssage.length() <  11){
				for (int i = 0; i < count; i++) {
					currentfield = recvfieldlist.get(i);
					currentfield.setValue(mssage.substring(staff, staff + currentfield.getLength()));
					staff += currentfield.getLength();
				}

				recvMessage = new BaseTranData("CF", Address, recvfieldlist);

				// Notification also requires the packed reply to be longer than six characters.
				if (notify != null && recvMessage != null && recvMessage.getPackMessage().length() > 6) {
					notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(),
							info.getHostPort(), info.getUuid());
				}

			}
		} catch (Exception e) {
			Log.e(TAG,"err: "+e.toString());
			return;
		}

		
	}


	@Override
	public void recvMessage(byte[] redata) {
		
		message = StringUtils.toHexString1(redata);
		recvMessage(message);
		
	}
	
	//获取一个该命令的 BaseTranMode 对象
	static public BaseTranMode getTranMode(){
		// Static factory returning a receive-side instance with the command set and no outgoing
		// frame.
		return new NetTestModel();
		
	}


	@Override
	public void recvMessage(RecvInfo mRecvInfo) {
		parseMsg(mRecvInfo);
	}
	

}
