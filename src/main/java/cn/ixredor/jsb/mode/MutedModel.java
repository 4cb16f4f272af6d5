/*
 * Handles command "AB". The address constructor builds an outgoing frame of two "00" bytes. The
 * no-argument constructor, returned by getTranMode, sets up a receiver. A RecvInfo is parsed on a
 * new thread, locked on the instance, into Word1, Word2 and Checksum taken as consecutive
 * two-character slices of the hex message; the request and reply frames then go to the listener in
 * notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class MutedModel extends BaseTranMode {
	private static final String TAG = "MutedModel";
	private static final String[] sendfields = {"Word1", "Word2"};
	private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
	
	

	/**
	 * @param address 目标地址
	 */
	public MutedModel(String address){
		staff = 4;
		sendfieldlist=new ArrayList<ExpansionField>();

		sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));

		tranMessage = new BaseTranData("AB", address, sendfieldlist);
	}
	
	public MutedModel(){
		staff = 4;
		this.tranMessage = null;
		initRecvMsgField();
		this.Command = "AB";
		Log.d(TAG," cmd : "+getCommand());
	}
	
	
	private void initRecvMsgField(){
		recvfieldlist = new ArrayList<ExpansionField>();
		int count = recvfields.length;
		for (int i = 0; i < count; i++) {
			// Every receive field is two hex characters long.
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	
	@Override
	public void recvMessage(String redata) {
		Log.d(TAG, "recvMessage msg: " + redata);
		
	}

	
	private void parseMsg(final RecvInfo info){
		new Thread() {
			@Override
			public void run() {
				synchronized (MutedModel.this) {
				staff=4;
				tranMessage = new BaseTranData("AB", Address, null);
				message = info.getHexMsg();
				
				String mssage = info.getHexMsg();
				int count;
				// 解析消息头
				decodeHeader();
				try {
					count = recvfieldlist.size();
					for (int i = 0; i < count; i++) {
						// Resetting at the first field makes reading start at character 4,
						// whatever value decodeHeader left in staff.
						if(i == 0){
							staff = 4;
						}
						
						
						currentfield = recvfieldlist.get(i);
						// Word1 reads characters 4–5, Word2 reads 6–7 and Checksum reads 8–9, so a
						// message under 10 characters throws here.
						currentfield.setValue(mssage.substring(staff, staff + currentfield.getLength()));
						staff += currentfield.getLength();
					}

					recvMessage = new BaseTranData("AB", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG,"err: "+e.toString());
					// On failure the error is logged, and the method returns without notifying.
					return;
				}

				
				if (notify != null && recvMessage != null) {

					notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(),
							info.getHostPort(), info.getUuid());
				}
				
				}
			}
		}.start();
	}


	@Override
	public void recvMessage(byte[] redata) {
		
		message = StringUtils.toHexString1(redata);
		// The bytes are only logged through the string overload, not parsed.
		recvMessage(message);
		
	}
	
	//获取一个该命令的 BaseTranMode 对象
	static public BaseTranMode getTranMode(){
		return new MutedModel();
		
	}


	@Override
	public void recvMessage(RecvInfo mRecvInfo) {
		parseMsg(mRecvInfo);
	}
	

}
