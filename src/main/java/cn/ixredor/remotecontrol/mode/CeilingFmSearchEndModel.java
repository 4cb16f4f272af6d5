/*
 * Builds the outgoing "BC" frame and decodes the matching reply. The one-argument constructor sets
 * up the sending side, and the no-argument constructor, which getTranMode uses, sets up a receiver
 * with three reply fields. Received RecvInfo data goes through parseMsg, which cuts the hex text
 * into those fields and hands the request and the reply to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class CeilingFmSearchEndModel extends BaseTranMode{
    private static final String TAG = "CeilingFmSearchEndModel";
    private static final String sendfields[]={
            "Data1","Data2"
    };
    private static final String recvfields[] = {
            "Data1","Data2","Checksum"
    };
    /**
     * The sending side has two fields, Data1 and Data2, each two characters wide and each fixed at
     * "00". The caller's address goes into the "BC" frame.
     */
    public CeilingFmSearchEndModel(String Address) {
        staff = 4;
        this.sendfieldlist = new ArrayList<ExpansionField>();
        this.sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        this.sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        tranMessage = new BaseTranData("BC",Address, this.sendfieldlist);
    }
    public CeilingFmSearchEndModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "BC";
    }
    /**
     * The three reply fields are each two hex characters wide. Parsing starts at offset 4, so they
     * fill characters 4 to 9 of the message.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int recvlen = recvfields.length;
        for (int i = 0; i < recvlen; i++)
            recvfieldlist.add(new ExpansionField(recvfields[i],2));
    }
    @Override
    public void recvMessage(String str) {

    }

    /**
     * The read offset goes back to 4 so a previous parse cannot shift the slices. For a
     * 10-character message, Data1 is characters 4-5, Data2 is 6-7 and Checksum is 8-9. A shorter
     * message makes substring throw, which is logged and ends the parse with no notification.
     */
    private void parseMsg(RecvInfo msg1){
        staff = 4;
        tranMessage = new BaseTranData("BC",Address,null);
        message = msg1.getHexMsg();
        decodeHeader();
        int len = recvfieldlist.size();
        try {
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff, staff
                        + currentfield.getLength()));
                staff = staff + currentfield.getLength();
            }
            recvMessage = new BaseTranData("BC", Address, recvfieldlist);
        } catch (Exception e) {
            Log.e(TAG, "err: " + e.toString());
            return;
        }
        // The listener gets a "BC" request with no fields, the parsed reply, and the sender's
        // host, port and id.
        if (notify != null && recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, msg1.getHostIP(),
                    msg1.getHostPort(), msg1.getUuid());
        }
    }

    /**
     * The bytes are converted to hex and passed to recvMessage(String), whose body is empty, so
     * only the RecvInfo overload leads to parsing.
     */
    @Override
    public void recvMessage(byte[] bytemsg) {
        message = StringUtils.toHexString1(bytemsg);
        recvMessage(message);
    }

    /**
     * Factory for a receive-side instance, built with the no-argument constructor.
     */
    public static BaseTranMode getTranMode() {
        return new CeilingFmSearchEndModel();
    }
    @Override
    public void recvMessage(RecvInfo msg1) {
        parseMsg(msg1);
    }
}
