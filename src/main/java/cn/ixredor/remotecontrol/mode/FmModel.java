/*
 * Decodes "D7" reply frames on the receive side only. The constructor, reached through
 * getTranMode, prepares three two-character fields. recvMessage(RecvInfo) runs parseMsg, which
 * fills the fields one after another from hex index 4 and passes them to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class FmModel extends BaseTranMode{
	private static  final String TAG = "FmModel";
	private static final String recvfields[] = {"Word1","Word2","Checksum"};

	public FmModel(){
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
        this.Command = "D7";
        Log.d(TAG, " cmd : " + this.getCommand());
	}
	private void initRecvMsgField(){
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = recvfields.length;
		for(int i = 0 ; i < count ; i++){
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: "+msg);
	}
	private void parseMsg(final RecvInfo recvInfo) {
				// Reading starts at index 4, not 6. The three fields therefore take hex characters
				// 4 to 9, and the last one is Checksum.
				staff = 4;
				tranMessage = new BaseTranData("D7",Address,null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				try {
					int count = recvfieldlist.size();
					for (int i = 0; i < count; i++) {
						currentfield = recvfieldlist.get(i);
						// A message shorter than 10 hex characters makes substring throw. The
						// catch returns silently, with no log and no notification.
						currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("D7", Address, recvfieldlist);
				} catch (Exception e) {
					return;
				}
				// Notification is skipped when no listener is set.
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
	}
	@Override
	public void recvMessage(byte[] msg) {
		// Converts the bytes to hex and forwards them to the String overload, which only logs
		// them.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	public static BaseTranMode getTranMode() {
		BaseTranMode _basetranmode = new FmModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
