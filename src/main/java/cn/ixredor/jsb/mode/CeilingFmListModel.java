/*
 * Sends command "E5" with fields "00" and "01", and handles the "F6" reply on the caller's thread.
 * Unlike the sibling models, it does not split the reply into fields. The reply object is given
 * the whole hex text as its pack message and is passed with the sent frame to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class CeilingFmListModel extends BaseTranMode {
    private static final String TAG = "CeilingFmListModel";

    private static final String[] sendfields = {"Data1", "Data2"};
    private static final String[] recvfields = {"Len", "num", "low", "high", "data1", "Checksum"};

    /**
     * Sending side; the two fields are fixed, so only the address varies.
     */
    public CeilingFmListModel(String Address) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        tranMessage = new BaseTranData("E5", Address, sendfieldlist);
    }

    /**
     * Receiving side; no id is set here, so getId returns null unless a caller sets one.
     */
    public CeilingFmListModel() {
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
        staff = 4;
        tranMessage = new BaseTranData("E5", Address, null);
        message = recvInfo.getHexMsg();
        // Outside the try, so a message shorter than four characters throws out to the caller of
        // recvMessage.
        decodeHeader();
        try {

            recvMessage = new BaseTranData("F6", Address, recvfieldlist);
            // The full received hex text, header included, becomes the reply's pack message.
            recvMessage.setPackMessage(message);
        } catch (Exception e) {
            Log.e(TAG, "err: " + e.toString());
            return;
        }

        // Called synchronously on the thread that delivered the message.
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
        return new CeilingFmListModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);

    }
}
