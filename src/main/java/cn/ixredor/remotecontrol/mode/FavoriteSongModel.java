/*
 * Builds and decodes "FA" favorite song frames that carry operation "01" or "03". The
 * four-argument constructor builds the send field list; the no-argument constructor, reached
 * through getTranMode, prepares five two-character receive fields with id "01".
 * recvMessage(RecvInfo) calls parseMsg. parseMsg reads the fields in order from hex index 6 with
 * the inherited cursor staff and reports the result through notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class FavoriteSongModel extends BaseTranMode{
	private static  final String TAG = "FavoriteSongModel";
	private static final String sendfields[] = {"Word1","Word2","Word3","Word4","Word5"};
	private static final String recvfields[] = {"Word1","Word2","Word3","Word4","Checksum"};
	
	public FavoriteSongModel(String Address,String opt_type,String type,String ids){
		staff = 4;
		
		sendfieldlist = new ArrayList<ExpansionField>();
		// pad the hex payload to a whole number of bytes
		if(ids.length() > 0 && ids.length()%2 != 0){
			ids = "0"+ids;
		}
		// For any opt_type other than "01" or "03", the length stays "0000" and only Word1 is
		// added to the frame.
		int msgLen = 0;
		String strlen ="0000";
		if(opt_type.equals("01")){
			 // Eight fixed bytes plus the id bytes. For "0ABC" that is 8 + 2 = 10, which gives "A"
			 // and then "000A" after padding. Operation "03" gives "0008".
			 msgLen = 8+(ids.length()/2);
			strlen =Integer.toHexString(msgLen).toUpperCase();
		}
		else if(opt_type.equals("03")){
			 msgLen = 8;
			 strlen =Integer.toHexString(msgLen).toUpperCase();
		}
		int len =strlen.length();
		
		if(len == 1)
			strlen = "000"+strlen;
		else if(len == 2)
			strlen = "00"+strlen;
		else if(len == 3)
			strlen = "0"+strlen;
		sendfieldlist.add(new ExpansionField(sendfields[0], 4, strlen));
		if(opt_type.equals("01")){
			sendfieldlist.add(new ExpansionField(sendfields[1], 2,"01"));
			sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, type));
			// Word5 is as wide as the id string, and it is left out when ids is empty, so that
			// frame has four fields.
			if(ids.length() > 0)
				sendfieldlist.add(new ExpansionField(sendfields[4], ids.length(), ids));
		}
		else if(opt_type.equals("03")){
			sendfieldlist.add(new ExpansionField(sendfields[1], 2,"03"));
			sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
			sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
			
		}
		
		tranMessage = new BaseTranData("FA",Address,sendfieldlist);
		
	}
	public FavoriteSongModel(){
		staff = 4;
		tranMessage = null;
		this.id = "01";
		initRecvMsgField();
        this.Command = "FA";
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

		// With every field two characters wide, the five fields are read at 6, 8, 10, 12 and 14,
		// so they cover hex characters 6 to 15.
		staff = 6;
		tranMessage = new BaseTranData("FA",Address,null);
		message = recvInfo.getHexMsg();
		decodeHeader();
		int count = recvfieldlist.size();
		try {
			for (int i = 0; i < count; i++) {
				currentfield = recvfieldlist.get(i);

				// The field objects are reused across messages, so Word4's width is set back to 2
				// before each read.
				if(recvfields[3].equals(currentfield.getField())){
					currentfield.setLength(2);
				}
				// Fields that start past the end are skipped. A field cut short by the end throws,
				// and the catch returns without notifying.
				if(staff <= message.length()){
					currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
					staff += currentfield.getLength();
				}
			}
			recvMessage = new BaseTranData("FA", Address, recvfieldlist);

		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}
		if (notify != null) {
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
		BaseTranMode _basetranmode = new FavoriteSongModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
