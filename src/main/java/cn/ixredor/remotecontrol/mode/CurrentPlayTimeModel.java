/*
 * Sends a "D5" frame carrying two caller-supplied words and decodes "F5" replies. The word
 * constructor fills the outgoing frame, while the no-argument constructor, which getTranMode uses,
 * sets up Word1, Word2 and Checksum as two-character reply fields. parseMsg accepts only replies
 * exactly 12 hex characters long, fills the fields from offset 4 onward, and passes request and
 * reply to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class CurrentPlayTimeModel extends BaseTranMode{
    private static final String sendfields[] = { "Word1", "Word2" };
    private static final String recvfields[] = { "Word1", "Word2","Checksum" };

    /**
     * word1 and word2 go into two-character fields exactly as given, with no padding.
     */
    public CurrentPlayTimeModel(String Address,String word1,String word2) {
        staff = 4;
        this.sendfieldlist = new ArrayList<ExpansionField>();
        this.sendfieldlist.add(new ExpansionField(sendfields[0], 2,word1));
        this.sendfieldlist.add(new ExpansionField(sendfields[1], 2,word2));
        tranMessage = new BaseTranData("D5", Address, this.sendfieldlist);
    }

    /**
     * The receiving side is keyed to command "F5", not the "D5" used when sending.
     */
    public CurrentPlayTimeModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "F5";
    }

    private void initRecvMsgField() {
        this.recvfieldlist = new ArrayList<ExpansionField>();
        int recvlen = recvfields.length;
        for (int i = 0; i < recvlen; i++)
            this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
    }

    @Override
    public void recvMessage(String str) {

    }

    /**
     * A message whose length is not 12 returns before any field is set, and no error is logged. At
     * length 12, Word1 is characters 4-5, Word2 is 6-7 and Checksum is 8-9, and this loop does not
     * read characters 10-11. Errors from decodeHeader or slicing are caught, logged and end the
     * parse.
     */
    private void parseMsg(RecvInfo msg1) {
        staff = 4;
        tranMessage = new BaseTranData("F5",Address,null);
        try {

            message = msg1.getHexMsg();
            String messag = msg1.getHexMsg();
            decodeHeader();
            if (messag.length() != 12) {
                return;
            }
            int len = recvfieldlist.size();
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(messag.substring(staff, staff
                        + currentfield.getLength()));
                staff = staff + currentfield.getLength();
            }

            recvMessage = new BaseTranData("F5", Address, recvfieldlist);
        } catch (Exception e) {
            Log.e("CurrentPlayTimerModel","err: "+e.toString());
            return;
        }
        
        // The listener is called only when one is set, and it gets the fieldless "F5" request
        // together with the parsed reply.
        if (notify != null&&recvMessage!=null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage,
                    msg1.getHostIP(), msg1.getHostPort(), msg1.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] bytemsg) {
        // Byte input is turned into hex and passed to the empty String overload, so it is never
        // parsed.
        message = StringUtils.toHexString1(bytemsg);
        recvMessage(message);

    }

    /**
     * Factory for the "F5" receiver.
     */
    public static BaseTranMode getTranMode() {
        return new CurrentPlayTimeModel();
    }

    @Override
    public void recvMessage(RecvInfo msg1) {
        parseMsg(msg1);
    }

}
