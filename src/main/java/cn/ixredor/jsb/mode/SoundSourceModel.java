/*
 * Sends and decodes A3 messages. The two-argument constructor builds an outgoing A3 message whose
 * first field is the upper-cased cmd and whose second is fixed at FF. The no-argument constructor,
 * returned by getTranMode, sets up three two-character receive fields. recvMessage(RecvInfo) then
 * parses each reply on its own thread, locking the instance while it slices fields from offset 4
 * and notifies the listener.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SoundSourceModel extends BaseTranMode{
	private static final String TAG = "SoundSourceModel";
	
	private static final String[] sendfields = {"Word1", "Word2"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
	
	public SoundSourceModel(String address, String cmd){
		this.staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
		// Upper-casing keeps the hex field in one case, so "0a" goes out as "0A"; a null cmd
		// throws here.
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, cmd.toUpperCase()));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
		
		this.tranMessage = new BaseTranData("A3", address, this.sendfieldlist);
	}
	
	public SoundSourceModel(){
		this.staff = 4;
		this.tranMessage = null;
		initRecvMsgField();
		this.Command = "A3";
		
		Log.d(TAG," cmd : " + getCommand());
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SoundSourceModel.recvfields.length;
		
		for ( i = 0; i < size; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
		Log.d(TAG,"recvMessage msg: " + msg);
	}
	
	
	private void parseMsg(final RecvInfo recvInfo){
		
		new Thread(){
			@Override
			public void run() {
				// Each reply gets a new thread, so the lock guards the shared staff cursor and
				// field objects when replies arrive close together.
				synchronized (SoundSourceModel.this) {
				int i = 0;
				int size = 0;
				
				staff = 4;
				tranMessage = new BaseTranData("A3", Address, null);
						
				message = recvInfo.getHexMsg();
				String message = recvInfo.getHexMsg();
							
				decodeHeader();
				
				try{
					size = recvfieldlist.size();
					
					// With staff at 4 the fields take characters 4-5, 6-7 and 8-9. A reply shorter
					// than 10 characters makes substring throw, and the catch drops it without
					// notifying.
					for( i = 0; i < size; i++){
						currentfield = recvfieldlist.get(i);
						currentfield.setValue(SoundSourceModel.this.message.substring(staff, 
								staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("A3", Address, recvfieldlist);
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
		return new SoundSourceModel();
	}


	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
		
	}

}
