/*
 * Builds the E5 page request and decodes the 90 reply for this mode. The two-argument constructor
 * prepares an outgoing E5 message whose first field is 01 or 02, chosen by type. The no-argument
 * constructor, used by getTranMode, prepares the three-field receive layout. Each incoming
 * RecvInfo is parsed on a new thread, which locks the instance, slices the fields from offset 4
 * and then notifies the listener.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SongsPreNextPageModel extends BaseTranMode{
private static final String TAG = "SongsPreNextPageModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
	
	public SongsPreNextPageModel(String address, int type){
		this.staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		// Type 1 sends "01"; every other value, including 0 and negatives, sends "02".
		if (type==1) { 
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
		} else {
			sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
		}
	    sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
		
		this.tranMessage = new BaseTranData("E5", address, this.sendfieldlist);
	}
	
	public SongsPreNextPageModel(){
		this.staff = 4;
		this.tranMessage = null;
		this.setId("c0");
		
		initRecvMsgField();
		
		this.Command = "90";
		
		Log.d(TAG," cmd : " + getCommand());
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SongsPreNextPageModel.recvfields.length;
		
		for ( i = 0; i < size; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: " + msg);
	}
	
	
	private void parseMsg(final RecvInfo recvInfo){

		// Each call starts its own thread, so parseMsg returns at once and the listener is
		// notified on that worker thread, not on the caller's.
		new Thread(){
			@Override
			public void run() {
				// Locking the instance keeps two parses from interleaving their writes to the
				// shared staff, message, currentfield and recvMessage fields.
				synchronized (SongsPreNextPageModel.this) {
				int i = 0;
				int size = 0;
				
				staff = 4;
				tranMessage = new BaseTranData(getCommand(), Address, null);
						
				message = recvInfo.getHexMsg();
				String message = recvInfo.getHexMsg();
							
				decodeHeader();
				
				try{
					size = recvfieldlist.size();
					
					for( i = 0; i < size; i++){
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(SongsPreNextPageModel.this.message.substring(staff, 
								staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData(getCommand(), Address, recvfieldlist);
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
		return new SongsPreNextPageModel();
	}


	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
		
	}

	
}
