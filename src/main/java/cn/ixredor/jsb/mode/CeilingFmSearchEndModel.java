/*
 * Sends and receives command "BC". The sent frame carries two "00" fields. The reply is split into
 * three two-character fields and reported through notify on the caller's thread. The no-argument
 * constructor, also returned by getTranMode, is the receiving side.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class CeilingFmSearchEndModel extends BaseTranMode {
    private static final String TAG = "CeilingFmSearchEndModel";
    private static final String[] sendfields = {"Data1", "Data2"};
    private static final String[] recvfields = {"Data1", "Data2", "Checksum"};

    /**
     * Sending side; both data fields are fixed "00", so only the address varies.
     */
    public CeilingFmSearchEndModel(String Address) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
        tranMessage = new BaseTranData("BC", Address, sendfieldlist);
    }

    public CeilingFmSearchEndModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "BC";
    }

    /**
     * Three two-character fields, so a complete reply is 10 hex characters including the header.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        // Reset so each parse starts just after the four-character header.
        staff = 4;
        tranMessage = new BaseTranData("BC", Address, null);
        message = recvInfo.getHexMsg();
        // Outside the try, so a message under four characters throws to the caller.
        decodeHeader();

        int size = recvfieldlist.size();

        try {
            // Reads characters 4–6, 6–8 and 8–10; a reply shorter than 10 characters throws and is
            // caught below.
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff,
                        staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }

            recvMessage = new BaseTranData("BC", Address,
                    recvfieldlist);
        } catch (Exception e) {
            // On failure the method returns without notifying.
            Log.e(TAG, "err: " + e.toString());
            return;
        }

        // The callback runs synchronously on the thread that called recvMessage.
        if (notify != null && recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage,
                    recvInfo.getHostIP(), recvInfo.getHostPort(),
                    recvInfo.getUuid());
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
        return new CeilingFmSearchEndModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
