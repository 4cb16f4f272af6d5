/*
 * Sends "CC" channel status requests and decodes the status reply. The two-argument constructor
 * wraps a field list built by the caller. The no-argument constructor, reached through
 * getTranMode, sets Command to lowercase "fc" and prepares twelve two-character status fields.
 * parseMsg fills them on a new thread starting at hex index 4, then notifies with the device
 * address taken from the message itself.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class GetChannelStatusModel extends BaseTranMode{
	private static  final String TAG = "GetChannelStatusModel";
	private static final String recvfields[] = {"Message_Len","Status","Voice","Treble_bass","Power_on_timer_h"
		,"Power_on_timer_m","Power_off_timer_h","Power_off_timer_m","Time_h","Time_m","Source_EQ","Checksum"};
	
	public GetChannelStatusModel(String Address,List<ExpansionField> fieldlist){
		staff = 4;
		// The caller's list goes into the frame as it is. No length field or padding is added
		// here.
		tranMessage = new BaseTranData("CC",Address,fieldlist);
		
	}
	public GetChannelStatusModel(){
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
        this.Command = "fc";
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
	}
	private void parseMsg(final RecvInfo recvInfo) {
		// parseMsg returns at once. The background thread shares staff, message and currentfield
		// with the object.
		new Thread(){
			public void run() {
				staff = 4;
				tranMessage = new BaseTranData("FC",Address,null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				try {
					int count = recvfieldlist.size();
					// The twelve fields take hex characters 4 to 27, so a shorter message throws,
					// is logged, and produces no notification.
					for (int i = 0; i < count; i++) {
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
				} catch (Exception e) {
					Log.e(TAG, "err: " + e.toString());
					return;
				}
				// The address is the second byte of the message. For a message that starts with
				// "AA05", the address is "05". The local Address field is not used for the reply.
				recvMessage = new BaseTranData("FC", recvInfo.getHexMsg().substring(2, 4), recvfieldlist);
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
			}
		}.start();
	}
	@Override
	public void recvMessage(byte[] msg) {
		// Converts the bytes to hex and forwards them to the String overload, which does nothing.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	public static BaseTranMode getTranMode() {
		BaseTranMode _basetranmode = new GetChannelStatusModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
