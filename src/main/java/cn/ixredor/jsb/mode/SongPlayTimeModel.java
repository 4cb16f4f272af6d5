/*
 * Decodes the device's F5 reply into four two-character hex fields and hands the result to the
 * registered notify listener. Only a no-argument constructor exists, so each instance is
 * receive-side, and getTranMode builds one. Data comes in through recvMessage(RecvInfo), which
 * parses on the calling thread. The byte-array and String overloads end in a log line and do not
 * parse.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SongPlayTimeModel extends BaseTranMode{
	
	private static final String TAG = "SongPlayTimeModel";
	
	/**
	 * Each name becomes a two-character field, so the four fields cover hex characters 4 through
	 * 11 when parsing starts at offset 4.
	 */
	private static final String[] recvfields = {"Word1", "Word2", "Word3", "Checksum"};
	
	public SongPlayTimeModel(){
		this.staff = 4;
		this.tranMessage = null;
		
		initRecvMsgField();
		
		this.Command = "F5";
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SongPlayTimeModel.recvfields.length;
		for ( i = 0; i < size; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: " + msg);
		
	}

	private void parseMsg(RecvInfo recvInfo){
		int i = 0;
		int size = 0;
				
		this.staff = 4;
		this.tranMessage = new BaseTranData("F5", Address, null);
				
		this.message = recvInfo.getHexMsg();
		String message = recvInfo.getHexMsg();
		
		this.decodeHeader();
		
		try{
			size = this.recvfieldlist.size();
			
			// Fields are cut in list order from the running offset staff, so for "AABB01020304"
			// the values are "01", "02", "03" and "04". A message that is too short makes
			// substring throw; the catch then returns, and no notification goes out.
			for( i = 0; i < size; i++){
				this.currentfield = this.recvfieldlist.get(i);
				this.currentfield.setValue(message.substring(staff, staff + this.currentfield.getLength()));
				staff += this.currentfield.getLength();
			}
			this.recvMessage = new BaseTranData("F5", Address, this.recvfieldlist);
		}catch(Exception e){
			return;
		}
		
		if(null != this.notify){
			if(null != this.recvMessage){
				this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,
					recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
			}
		}
	}
	
	@Override
	public void recvMessage(byte[] bytemsg) {
		this.message = StringUtils.toHexString1(bytemsg);
		this.recvMessage(this.message);
	}
	
	public static BaseTranMode getTranMode(){
		return new SongPlayTimeModel();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
	}
}
