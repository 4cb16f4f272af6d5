/*
 * Builds E3 song-selection requests and decodes 90 replies. The two-argument constructor turns
 * songnum into a two-digit hex string for Word1 and fixes Word2 at 00. The no-argument
 * constructor, used by getTranMode, sets id c0, command 90 and three receive fields.
 * recvMessage(RecvInfo) parses each reply on a new thread under the instance lock. That thread
 * splits off the last two characters, XORs the rest, decodes the header, slices the fields from
 * offset 4 and notifies the listener.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SpecialSelectedSongModel extends BaseTranMode{
	private static final String TAG = "SpecialSelectedSongModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
	
	public SpecialSelectedSongModel(String address, int songnum){
		this.staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, getValue(songnum)));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		
		this.tranMessage = new BaseTranData("E3", address, this.sendfieldlist);
	}
	
	/**
	 * Renders songnum in lower-case hex and pads a single digit with a leading zero, so 10 becomes
	 * "0a" and 255 stays "ff". Values above 255 give three or more digits, and negatives give
	 * eight.
	 */
	private String getValue(int songnum) {	
		
		String returnvalue = Integer.toHexString(songnum);
		if (returnvalue.length()==1) {
			returnvalue = "0" + returnvalue;
		}
		
		return returnvalue;
	}
	
	public SpecialSelectedSongModel(){
		this.staff = 4;
		this.tranMessage = null;
		this.setId("c0");
		initRecvMsgField();
		
		this.Command = "90";
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SpecialSelectedSongModel.recvfields.length;
		for ( i = 0; i < size; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: " + msg);
		
	}
	
	/**
	 * Folds every byte with XOR, so "0102" yields 0x01 ^ 0x02 = 0x03, which toHexString2 then
	 * formats.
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
	
	private void parseMsg(final RecvInfo recvInfo){
	
		
		new Thread(){
			@Override
			public void run() {
				synchronized (SpecialSelectedSongModel.this) {
				int i = 0;
				int size = 0;
						
				staff = 4;
				tranMessage = new BaseTranData("90", Address, null);
						
				message = recvInfo.getHexMsg();
				String message = recvInfo.getHexMsg();
				try{
					// the checksum is computed but not enforced
					String checksum = SpecialSelectedSongModel.this.message.substring(SpecialSelectedSongModel.this.message.length() - 2);
					
					// For "AABB0102CC" the trailing "CC" is split off and the XOR runs over
					// "AABB0102". A reply shorter than two characters throws here and is dropped
					// by the catch.
					String sumdata = SpecialSelectedSongModel.this.message.substring(0, SpecialSelectedSongModel.this.message.length() - 2);		
					String checksumcala = SpecialSelectedSongModel.this.checkSum(sumdata);		
					
					decodeHeader();
					
					size = recvfieldlist.size();
					// Fields are sliced from the local copy of the reply, which holds the same
					// text as the shared message field.
					for( i = 0; i < size; i++){
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(message.substring(staff, 
								staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					
					recvMessage = new BaseTranData("90", Address, recvfieldlist);
				} catch(Exception e){
					return;
				}
				
				if(null != notify){
					if (null != recvMessage) {
						notify.NotifyRecvMessage(tranMessage, recvMessage,
									recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
					}
					
				}
				
				}
			}
		}.start();
	}
	
	@Override
	public void recvMessage(byte[] bytemsg) {
		this.message = StringUtils.toHexString1(bytemsg);
		this.recvMessage(this.message);
		
	}

	public static BaseTranMode getTranMode() {
		return new SpecialSelectedSongModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
		
	}
}
