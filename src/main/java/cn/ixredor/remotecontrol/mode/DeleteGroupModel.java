/*
 * Builds a "07" frame that names a group id, and decodes the short reply. The sending constructor
 * lays out three two-character words: "06", "01" and the padded group id. The no-argument
 * constructor, which getTranMode uses, sets id "01" and two reply fields. Each received RecvInfo
 * is parsed on a new thread, and the request and reply are then handed to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class DeleteGroupModel extends BaseTranMode {
    private static final String TAG = "DeleteGroupModel";
	private static final String sendfields[]={
		"Word1","Word2","Word3","Checksum"
	};

	private static final String recvfields[] = {
		"Word1","Checksum"
	};
	public DeleteGroupModel(String Address,String groupId){
		staff = 4;
		this.sendfieldlist = new ArrayList<ExpansionField>();
        // One-character ids get a leading zero, so "5" becomes "05". Longer ids pass through
        // unchanged.
        String strgroupId = groupId;
        if(groupId.length() == 1)
            strgroupId = "0" + groupId;
        // Integer.toHexString(0x06) gives "6", and the padding below turns it into "06".
        String lenhex = Integer.toHexString(0x06).toUpperCase();
        if(lenhex.length() == 1)
            lenhex = "0" + lenhex;
		// Only the first three names in sendfields are used, in the order "06", "01", group id.
		this.sendfieldlist.add(new ExpansionField(sendfields[0],2,lenhex));
		this.sendfieldlist.add(new ExpansionField(sendfields[1],2,"01"));
		this.sendfieldlist.add(new ExpansionField(sendfields[2],2,strgroupId));

		tranMessage = new BaseTranData("07",Address, this.sendfieldlist);
	}
	/**
	 * The receiver gets id "01" from setId, as well as command "07".
	 */
	public DeleteGroupModel(){
		staff =4;
        tranMessage = null;
        setId("01");
		initRecvMsgField();
        Command = "07";
	}
	/**
	 * Word1 and Checksum are each two characters wide, so they read characters 4-5 and 6-7.
	 */
	private void initRecvMsgField(){
		this.recvfieldlist = new ArrayList<ExpansionField>();
        int recvlen = recvfields.length;
        for (int i = 0; i < recvlen; i++)
            this.recvfieldlist.add(new ExpansionField(recvfields[i],2));
	}
	@Override
	public void recvMessage(String str) {
		
	}
    /**
     * Parsing runs on a fresh thread, so the caller does not wait, and the listener is invoked
     * from that thread. The thread resets the shared offset to 4, slices the two fields, and logs
     * and stops if the text is shorter than 8 characters.
     */
    private void parseMsg(final RecvInfo msg1){
        new Thread(){
            public void run(){
                staff = 4;
                tranMessage = new BaseTranData("07",Address,null);
                message = msg1.getHexMsg();
                String messag = msg1.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(messag.substring(staff, staff
                                + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("07", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG,"err: "+e.toString());
                    return;
                }
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            msg1.getHostIP(), msg1.getHostPort(), msg1.getUuid());
                }
            }
        }.start();

    }
	@Override
	public void recvMessage(byte[] bytemsg) {
		// The byte overload only reaches the empty String overload, so it does not trigger
		// parsing.
		message = StringUtils.toHexString1(bytemsg);    
		recvMessage(message);
		
	}
	/**
	 * Factory for a "07" receiver.
	 */
	public static BaseTranMode getTranMode(){
		return new DeleteGroupModel();
	}
	@Override
	public void recvMessage(RecvInfo msg1) {
        parseMsg(msg1);
	}

}
