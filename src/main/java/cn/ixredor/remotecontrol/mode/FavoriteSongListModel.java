/*
 * Builds and decodes "FA" command frames for a favorite song list request, with every field held
 * as hex text. The four-argument constructor builds the outgoing frame: a four-digit length, the
 * subcommand "02", "00", then begin and num. The no-argument constructor, reached through
 * getTranMode, builds a receiver with id "02" and six two-character receive fields.
 * recvMessage(RecvInfo) then runs parseMsg, which moves the inherited cursor staff through the hex
 * message, fills those fields and passes the result to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class FavoriteSongListModel extends BaseTranMode{
	private static  final String TAG = "FavoriteSongListModel";
	private static final String sendfields[] = {"Word1","Word2","Word3","Word4","Word5"};
	private static final String recvfields[] = {"Word1","Word2","Word3","Word4","Word5","Checksum"};
	
	public FavoriteSongListModel(String Address,String begin,String num){
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		// The fixed length 9 becomes hex "9", and the chain below pads it to "0009" so Word1
		// always has four hex digits.
		int msgLen = 9;
		String strlen =Integer.toHexString(msgLen).toUpperCase();
		int len =strlen.length();
		if(len == 1)
			strlen = "000"+strlen;
		else if(len == 2)
			strlen = "00"+strlen;
		else if(len == 3)
			strlen = "0"+strlen;
		sendfieldlist.add(new ExpansionField(sendfields[0], 4, strlen));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2,"02"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
		// begin and num go in without padding, unlike the length, so the caller supplies the two
		// hex digits.
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, begin));
		sendfieldlist.add(new ExpansionField(sendfields[4], 2, num));
		tranMessage = new BaseTranData("FA",Address,sendfieldlist);
		
	}
	public FavoriteSongListModel(){
		staff = 4;
		tranMessage = null;
		this.id = "02";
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

		// staff is an index into the hex string, so 6 skips the first three bytes.
		staff = 6;
		tranMessage = new BaseTranData("FA",Address,null);
		message = recvInfo.getHexMsg();
		decodeHeader();
		int count = recvfieldlist.size();
		try {
			for (int i = 0; i < count; i++) {
				currentfield = recvfieldlist.get(i);
				// The payload runs from hex index 16 up to, but not including, the last byte. For
				// example, a 40-character message is 20 bytes, so the end index is 38 and the
				// payload is characters 16 to 37.
				String jsonstr = message.substring(16,(message.length() /2 -1)*2);
				// Word5 takes the whole variable-length payload and moves staff to the byte after it.
				if(recvfields[4].equals(currentfield.getField())){
					currentfield.setLength(jsonstr.length());
					currentfield.setValue(jsonstr);
					staff = 16 + jsonstr.length();
					Log.d(TAG, "114 song namelen : "+currentfield.getLength());
				}
				else if(staff <= message.length()){
					currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
					staff += currentfield.getLength();
				}
			}
			recvMessage = new BaseTranData("FA", Address, recvfieldlist);

		} catch (Exception e) {
			Log.e(TAG, "err: " + e.toString());
			return;
		}
		// The notifier gets the outgoing frame with no fields next to the decoded one, plus the
		// sender's address details from recvInfo.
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
		BaseTranMode _basetranmode = new FavoriteSongListModel();
		return _basetranmode;
	}
	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}

}
