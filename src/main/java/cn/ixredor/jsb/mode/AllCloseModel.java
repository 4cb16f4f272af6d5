/*
 * Builds a command 90 frame whose two fields are C0 and 00, and parses the reply into three
 * two-character fields. The constructor with arguments is for sending. The no-argument one, which
 * getTranMode returns, sets id C0 and Command 90 for receiving. parseMsg runs on the caller's
 * thread and hands the request and reply to notify, both tagged cd rather than 90.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AllCloseModel extends BaseTranMode {
    private static final String TAG = "AllCloseModel";
    private static final String[] sendfields = {"Word1","Word2"};
    private static final String[] recvfields = {"Word1","Word2","Checksum"};
    public AllCloseModel(String address)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"C0"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        tranMessage = new BaseTranData("90", address, sendfieldlist);
    }

    public AllCloseModel()
    {
        staff = 4;
        tranMessage = null;
        setId("C0");
        initRecvMsgField();
        Command = "90";
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len =recvfields.length;
        for(int i = 0; i< len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // The request object given to notify carries only the command and Address, with no fields.
        tranMessage = new BaseTranData("cd", Address, null);
        message = recvInfo.getHexMsg();
        decodeHeader();
        int fieldCount = recvfieldlist.size();
        try {
            for (int i = 0; i < fieldCount; i++) {
                currentfield = recvfieldlist.get(i);
                // If decodeHeader leaves staff at 4, the three fields take hex characters 4 to 5,
                // 6 to 7 and 8 to 9. A shorter message throws, is logged, and nothing is sent to
                // notify.
                currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            // The reply reuses the same field objects every time, so a later parse overwrites
            // values that a listener may still hold.
            recvMessage = new BaseTranData("cd", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "err: " + ex.toString());
            return;
        }
        if (notify != null) {
            if(recvMessage != null) {
                notify.NotifyRecvMessage(tranMessage,recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }
    }
    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg) {
    }
    public static BaseTranMode getTranMode() {
        return new AllCloseModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
