/*
 * Builds "07" group list requests and sets up a placeholder receiver. The two-argument constructor
 * adds three two-character fields: the length "06", "05" and "00". The no-argument constructor,
 * reached through getTranMode, sets id "06" and Command "07" and prepares 500 fields named "00",
 * each 14 characters wide. parseMsg has an empty body, so received messages change nothing and
 * trigger no notification.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetGroupListModel extends BaseTranMode{
	private static  final String TAG = "GetGroupListModel";
	private static final String sendfields[] = {"Word1","Word2","Word3","Checksum"};
	private static final String recvfields[] = {"Word1","Word2","Word3","Group","Checksum"};
	
	public GetGroupListModel(String Address,String groupid){
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		int msgLen = 6;
		// Unlike the four-digit length in the "FA" frames, this length gets one digit of padding,
		// so 6 becomes "06".
		String strlen =Integer.toHexString(msgLen).toUpperCase();
		int len =strlen.length();
		if(len == 1)
			strlen = "0"+strlen;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, strlen));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "05"));
		// groupid does not enter the frame. Only these three fixed fields are sent.
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
		tranMessage = new BaseTranData("07",Address,sendfieldlist);
		
	}
	public GetGroupListModel(){
		staff = 4;
		tranMessage = null;
		this.setId("06");
		initRecvMsgField();
        this.Command = "07";
	}
	private void initRecvMsgField(){
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = 500;
		for(int i = 0 ; i < count ; i++){
			recvfieldlist.add(new ExpansionField("00", 14));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
	}
	private void parseMsg(RecvInfo recvInfo) {
	}
	@Override
	public void recvMessage(byte[] msg) {
		// Converts the bytes to hex and forwards them to the String overload, which does nothing.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	public static BaseTranMode getTranMode() {
		BaseTranMode _basetranmode = new GetGroupListModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
	
}
