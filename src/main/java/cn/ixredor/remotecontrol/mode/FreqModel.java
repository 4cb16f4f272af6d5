/*
 * Builds an "A0" frame that carries a frequency as two hex bytes. The constructor does all of the
 * encoding. parseMsg decodes replies as "D7" frames on a separate thread, reading fields from hex
 * index 4 with the inherited cursor staff and then calling notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class FreqModel extends BaseTranMode{
	private static  final String TAG = "FreqModel";
	private static final String sendfields[] = {"Word1","Word2"};

	public FreqModel(String Address,int freq){
		staff = 4;
		// encode the frequency into a high and a low byte
		int raw = freq * 100000;
		// Worked example for freq 98: 98 × 100000 is 9,800,000, and subtracting 225,000 gives
		// 9,575,000. Shifting right by 13 gives 1168, which is 0x490, so Word1 is "04" and Word2
		// is "90".
		raw = raw - 225000;
		// raw must not be negative. Otherwise the arithmetic shift stays negative and toHexString
		// gives eight digits instead of two.
		int w11 = raw >>13>>8;
		int w22 = (raw>>13)&0x00ff;
		sendfieldlist = new ArrayList<ExpansionField>();
		String w1 = Integer.toHexString(w11).toUpperCase();
		if(w1.length() == 1)
			w1 = "0"+w1;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, w1));
		String w2 = Integer.toHexString(w22).toUpperCase();
		if(w2.length() == 1)
			w2 = "0"+w2;
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, w2));
		tranMessage = new BaseTranData("A0",Address,sendfieldlist);
	}
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: "+msg);
	}
	private void parseMsg(final RecvInfo recvInfo) {

		// The work runs on a new thread, so recvMessage returns before the fields are filled. That
		// thread writes staff, message and currentfield, and it also calls notify.
		new Thread(){
			public void run() {
				staff = 4;
				tranMessage = new BaseTranData("D7",Address,null);
				message = recvInfo.getHexMsg();
				String msg = recvInfo.getHexMsg();
				decodeHeader();
				try {
					int count = recvfieldlist.size();
					for (int i = 0; i < count; i++) {
						currentfield = recvfieldlist.get(i);
						// A message that is too short throws. The catch returns without logging or
						// notifying.
						currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("D7", Address, recvfieldlist);
				} catch (Exception e) {
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
			}
		}.start();

	}
	@Override
	public void recvMessage(byte[] msg) {
		// Converts the bytes to hex and forwards them to the String overload, which only logs
		// them.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
