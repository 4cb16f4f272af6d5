/*
 * Wraps DE messages. The two-argument constructor sends a field list built by the caller, while
 * the no-argument constructor, used by getTranMode, sets up the receive fields.
 * recvMessage(RecvInfo) parses on the caller's thread. It stores the whole reply hex as the packed
 * message of a DE BaseTranData and notifies the listener, without slicing fields or checking a
 * checksum.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class SoundSrc1Model extends BaseTranMode{
	
	private static final String[] recvfields = {"Data1", "Data2", "Checksum"};
	
	/**
	 * The caller supplies the complete field list; nothing is added to it or checked here.
	 */
	public SoundSrc1Model(String address, List<ExpansionField> sendfieldlist){
		this.staff = 4;
		this.tranMessage = new BaseTranData("DE", address, sendfieldlist);
	}
	
	public SoundSrc1Model(){
		this.staff = 4;
		this.tranMessage = null;
		
		initRecvMsgField();
		
		this.Command = "DE";
	}
	
	private void initRecvMsgField(){
		int i = 0;
		int size = 0;
		this.recvfieldlist = new ArrayList<ExpansionField>();
		size = SoundSrc1Model.recvfields.length;
		
		// the trailing checksum field is not added
		for ( i = 0; i < size -1; i ++){
			this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	private void parseMsg(final RecvInfo recvInfo){
		try {
			staff = 4;
			tranMessage = new BaseTranData("DE", Address, null);
									
			message = recvInfo.getHexMsg();
			
			recvMessage = new BaseTranData("DE", Address, recvfieldlist);
			// The raw hex string is kept whole, and the Data1 and Data2 fields in recvfieldlist
			// are passed along without values being set here.
			recvMessage.setPackMessage(this.message);
			
			if(null != notify){
				if (null != recvMessage) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
				}
			}
		
		} catch(Exception e){
			return;
		}
		
	}
	
	@Override
	public void recvMessage(byte[] bytemsg) {
		this.message = StringUtils.toHexString1(bytemsg);
		this.recvMessage(this.message);
		
	}
	
	public static BaseTranMode getTranMode() {
		return new SoundSrc1Model();
	}

	@Override
	public void recvMessage(String msg) {
		
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		this.parseMsg(recvInfo);
		
	}
}
