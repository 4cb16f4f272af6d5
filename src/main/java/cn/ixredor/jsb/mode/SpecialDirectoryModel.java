/*
 * Builds E2 directory requests and decodes FB replies. The two outgoing constructors put value in
 * Word1 and take Word2 either as a fixed 01 or from state. The no-argument constructor, used by
 * getTranMode, prepares four two-character receive fields. recvMessage(RecvInfo) checks the reply
 * length and decodes the header. It then passes the whole hex string to the listener as the packed
 * message instead of slicing it into the fields.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SpecialDirectoryModel extends BaseTranMode{
	private static final String TAG = "SpecialDirectoryModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Name", "Checksum"};
	
	public SpecialDirectoryModel(String address, String value){
		this.staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		// This form sends value unchanged, unlike the three-argument form, which upper-cases it.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, value));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));			
		this.tranMessage = new BaseTranData("E2", address, this.sendfieldlist);	
	}
	
	
	public SpecialDirectoryModel(String address, String value, int state){
		this.staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, value.toUpperCase()));
		
		// Only states 2 and 3 add Word2; any other state leaves the list holding Word1 alone.
		if(state == 2){
		   sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
		} else if (state == 3) {
		   sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03"));
		}
		
		this.tranMessage = new BaseTranData("E2", address, this.sendfieldlist);
	}
	
	
	public SpecialDirectoryModel(){
		this.staff = 4;
		this.tranMessage = null;
		
		initRecvMsgField();
		
		this.Command = "FB";
		
		Log.d(TAG," cmd : " + getCommand());
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SpecialDirectoryModel.recvfields.length;
		
		for ( i = 0; i < size; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: " + msg);
		
	}
	
	/**
	 * XORs every byte of the hex string and formats the result with toHexString2, so "A1B2" gives
	 * 0xA1 ^ 0xB2 = 0x13.
	 */
	private String checkSum(String data){
		byte bb[] = StringUtils.hexStringToBytes(data);
		
		int len = bb.length;
		
		byte temp = 0x00;
		for(int i = 0; i < len; i++){
			temp = (byte) (temp ^ bb[i]);
		}	
		
		
		return StringUtils.toHexString2(temp);
	}
	
	private void parseMsg(RecvInfo recvInfo){	
		int i = 0;
		int size = 0;
		
		Log.d(TAG,"87 getHexMsg: " + recvInfo.getHexMsg());
		
		this.staff = 4;
		this.tranMessage = new BaseTranData("FB", Address, null);
				
		this.message = recvInfo.getHexMsg();
		String message = recvInfo.getHexMsg();
		
		// Twelve hex characters are six bytes: the four-character lead plus four two-character
		// fields. Shorter replies return before any notification.
		if (message.length() < 12) {
			return;
		}
		
		this.decodeHeader();
		
		size = recvfieldlist.size();
		try{
			recvMessage = new BaseTranData("FB", Address, recvfieldlist);
			recvMessage.setPackMessage(message);
			
			if(null != notify){
				if(null != recvMessage){
					notify.NotifyRecvMessage(tranMessage, recvMessage,
						recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
				}
				
			}
			 
			
		}catch(Exception e){
			// Exceptions from building the message or from the listener call are logged, and the
			// reply is dropped.
			Log.e(TAG, "err: " + e.toString());
			return;
		}
	}
	
	@Override
	public void recvMessage(byte[] bytemsg) {
		this.message = StringUtils.toHexString1(bytemsg);
		this.recvMessage(this.message);
		
	}
	
	public static BaseTranMode getTranMode() {
		return new SpecialDirectoryModel();
	}


	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
		
	}
}
