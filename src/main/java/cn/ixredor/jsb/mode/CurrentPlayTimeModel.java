/*
 * Sends command "D5" with a mode and a total-time field, and parses "F5" replies into three
 * two-character fields on the caller's thread. A reply is accepted only when its hex text is
 * exactly 12 characters. It is then reported with the sent frame through notify. The no-argument
 * constructor, also returned by getTranMode, is the receiving side.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class CurrentPlayTimeModel extends BaseTranMode {
    private static final String[] sendfields = { "Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
    /**
     * mode and totaltime go into their fields as given, with no padding or case change here.
     */
    public CurrentPlayTimeModel(String Address, String mode, String totaltime)
    {
        staff = 4;

        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, mode));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, totaltime));

        tranMessage = new BaseTranData("D5", Address, sendfieldlist);
    }

    public CurrentPlayTimeModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();

        Command = "F5";
    }

    /**
     * Three two-character fields; after the four-character header they cover characters 4–10.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        // Reset so the field walk starts just after the header.
        staff = 4;
        tranMessage = new BaseTranData("F5", Address, null);
        try {
            message = recvInfo.getHexMsg();

            String msg = recvInfo.getHexMsg();
            // Inside the try, so a message under four characters is logged rather than thrown.
            decodeHeader();

            // Any other length returns with no log and no callback. For a 12-character reply the
            // fields take characters 4–6, 6–8 and 8–10, and the last two characters are not read.
            if (msg.length() != 12)
                return;

            int size = recvfieldlist.size();
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(msg.substring(staff,
                        staff + currentfield.getLength()));
                staff+=currentfield.getLength();
            }

            recvMessage = new BaseTranData("F5", Address, recvfieldlist);
        } catch (Exception e) {
            // On failure the method returns without notifying.
            Log.e("CurrentPlayTimerModel", "err: " + e.toString());
            return;
        }

        // The callback runs synchronously on the calling thread.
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
        return new CurrentPlayTimeModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);

    }
}
