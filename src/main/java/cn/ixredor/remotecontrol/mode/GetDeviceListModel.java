/*
 * Builds "05" device list requests and sets up a placeholder receiver. The three-argument
 * constructor builds three two-character fields: "06", begin and num. The no-argument constructor,
 * reached through getTranMode, prepares 500 fields named "00", each 30 characters wide. parseMsg
 * has an empty body, so a RecvInfo passes through without changing state or notifying.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetDeviceListModel extends BaseTranMode{
	private static  final String TAG = "GetDeviceListModel";
	private static final String sendfields[] = {"Word1","Word2","Word3"};
	private static final String recvfields[] = {"Word1","Word2","Word3","Word4","Device","Checksum"};
	
	public GetDeviceListModel(String Address,int begin,int num){
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "06"));
		// begin is written in uppercase hex and num in lowercase hex. With 10 for both, that gives
		// "0A" and "0a". Values of 256 or more produce three digits.
		String w2 =  Integer.toHexString(begin).toUpperCase();
		if(w2.length() == 1)
			w2 = "0"+w2;
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, w2));
		String w3 =  Integer.toHexString(num);
		if(w3.length() == 1)
			w3 = "0"+w3;
		
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, w3));
		tranMessage = new BaseTranData("05",Address,sendfieldlist);
		
	}
	public GetDeviceListModel(){
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
        // No Command is set here, so the log prints whatever getCommand returns at this point.
        Log.d(TAG, " cmd : " + this.getCommand());
	}
	private void initRecvMsgField(){
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = 500;
		for(int i = 0 ; i < count ; i++){
			recvfieldlist.add(new ExpansionField("00", 30));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: "+msg);
	}
	private void parseMsg(RecvInfo recvInfo) {
	}
	@Override
	public void recvMessage(byte[] msg) {
		// Converts the bytes to hex and forwards them to the String overload, which only logs
		// them.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	public static BaseTranMode getTranMode() {
		BaseTranMode _basetranmode = new GetDeviceListModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
	
}
