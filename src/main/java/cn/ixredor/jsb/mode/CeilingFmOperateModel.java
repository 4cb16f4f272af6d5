/*
 * Sends command "F3" with a leading "08" and month, day, hour and minute fields, and parses "F6"
 * replies on the caller's thread. A reply is split into six two-character fields, starting after
 * the header. The reply is then reported with the sent frame through notify. Parsing runs without
 * a lock and rewrites staff, message and the shared field list on each call.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class CeilingFmOperateModel extends BaseTranMode {
    private static final String TAG = "CeilingFmListOperateModel";
    private static final String[] sendfields = {"word1", "word2", "word3", "word4", "word5"};
    private static final String[] recvfields = {"Len", "low", "high", "num", "data1", "Checksum"};
    /**
     * Each value goes into its field as given, with no padding or case change here.
     */
    public CeilingFmOperateModel(String Address, String mon, String day, String hour, String minute){
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "08"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, mon));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, day));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, hour));
        sendfieldlist.add(new ExpansionField(sendfields[4], 2, minute));
        tranMessage = new BaseTranData("F3", Address, sendfieldlist);
    }

    /**
     * Receiving side; it shares command "F6" with CeilingFmListModel.
     */
    public CeilingFmOperateModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "F6";
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    private void parseMsg(RecvInfo recvInfo) {
        // Reset so the field walk starts right after the four-character header.
        staff = 4;
        tranMessage = new BaseTranData("F3", Address, null);
        message = recvInfo.getHexMsg();
        // Outside the try, so a message under four characters throws to the caller.
        decodeHeader();

        int size = recvfieldlist.size();
        try {
            // Reads characters 4–6 through 14–16; a reply shorter than 16 characters throws and is
            // caught below.
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff,
                        staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }

            recvMessage = new BaseTranData("F6", Address,
                    recvfieldlist);
        } catch (Exception e) {
            // After a failed parse nothing is sent to notify.
            Log.e(TAG, "err: " + e.toString());
            return;
        }

        // The callback runs synchronously on the caller's thread.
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
        return new CeilingFmOperateModel();
    }
    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
