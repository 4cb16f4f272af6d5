/*
 * Builds the outgoing "BA" frame and decodes the matching reply. The address constructor prepares
 * a request whose two fields are both "00", and the no-argument constructor, which getTranMode
 * uses, prepares three two-character reply fields. parseMsg takes the hex text of each RecvInfo,
 * slices it into those fields from offset 4 onward, and reports the request and reply to the
 * notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class CeilingFmSearchStartModel extends BaseTranMode{
    private static final String TAG = "CeilingFmSearchStartModel";
    private static final String sendfields[]={
            "Data1","Data2"
    };
    private static final String recvfields[] = {
            "Data1","Data2","Checksum"
    };
    /**
     * Data1 and Data2 are each two characters wide and fixed at "00"; only the address changes
     * from one request to the next.
     */
    public CeilingFmSearchStartModel(String Address) {
        staff = 4;
        this.sendfieldlist = new ArrayList<ExpansionField>();
        this.sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        this.sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        tranMessage = new BaseTranData("BA",Address, this.sendfieldlist);
    }
    public CeilingFmSearchStartModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "BA";
    }
    /**
     * With the 4-character offset, the three two-character fields read characters 4-5, 6-7 and
     * 8-9.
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
     * Resetting staff to 4 keeps an earlier parse from leaving the offset moved forward. If the
     * hex text has fewer than 10 characters, substring throws, the error is logged and the
     * listener is not called.
     */
    private void parseMsg(RecvInfo msg1){
        staff = 4;
        tranMessage = new BaseTranData("BA",Address,null);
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
            recvMessage = new BaseTranData("BA", Address, recvfieldlist);
        } catch (Exception e) {
            Log.e(TAG, "err: " + e.toString());
            return;
        }
        // Only a registered listener is told, and it gets a placeholder "BA" request with no
        // fields next to the filled reply.
        if (notify != null && recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, msg1.getHostIP(),
                    msg1.getHostPort(), msg1.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] bytemsg) {
        // The hex text goes to recvMessage(String), which does nothing, so byte input does not
        // reach parseMsg.
        message = StringUtils.toHexString1(bytemsg);
        recvMessage(message);
    }

    /**
     * Returns a new receiver made by the no-argument constructor.
     */
    public static BaseTranMode getTranMode() {
        return new CeilingFmSearchStartModel();
    }
    @Override
    public void recvMessage(RecvInfo msg1) {
        parseMsg(msg1);
    }
}
