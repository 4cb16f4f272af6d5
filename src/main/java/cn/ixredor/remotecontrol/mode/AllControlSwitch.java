/*
 * Builds a command-06 frame whose payload is 07, 09, a flag byte from the caller, then 00. It
 * parses the reply into three one-byte fields. The no-argument constructor, which getTranMode
 * calls, prepares the receive fields and sets command 06; unlike AllCloseModel, it sets no id.
 * recvMessage(RecvInfo) parses synchronously and reports through notify, labelling both the
 * request and the reply "cd".
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AllControlSwitch extends BaseTranMode {

    private static final String TAG = "AllControlSwitch";

    private static final String sendfields[] = new String[]{"Word1", "Word2", "Word3", "Word4"};
    private static final String recvfields[] = new String[]{"Word1", "Word2", "Checksum"};


    public AllControlSwitch(String address, String flag) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        sendfieldlist.add(new ExpansionField(sendfields[0], 1 * 2, "07"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 1 * 2, "09"));
        // The flag is inserted as given into a field declared two hex characters wide, so it
        // should be two hex digits, such as "01".
        sendfieldlist.add(new ExpansionField(sendfields[2], 1 * 2, flag));
        sendfieldlist.add(new ExpansionField(sendfields[3], 1 * 2, "00"));
        tranMessage = new BaseTranData("06", address, sendfieldlist);

    }

    public AllControlSwitch() {
        staff = 4;
        tranMessage = null;

        initRecvMsgField();
        Command = "06";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();

        for (String field : recvfields) {
            recvfieldlist.add(new ExpansionField(field, 1 * 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        // The cursor is reset to 4 before decodeHeader, so each reply is read from the same start
        // even when the instance is reused.
        staff = 4;
        tranMessage = new BaseTranData("cd", Address, null);
        message = recvInfo.getHexMsg();
        decodeHeader();

        int fieldCount = recvfieldlist.size();

        try {
            // The three fields are cut two hex characters at a time from the cursor. A reply
            // shorter than six characters past the cursor throws, and the error is logged.
            for (int i = 0; i < fieldCount; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                staff = staff + currentfield.getLength();

            }

            recvMessage = new BaseTranData("cd", Address, recvfieldlist);
        } catch (Exception e) {
            Log.e(TAG, "err: " + e.toString());
            return;
        }

        // Skipped when parsing failed or when no notify listener is set.
        if (null != notify && null != recvMessage) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    /**
     * Converts the bytes to hex for recvMessage(String), whose body is empty. Parsing happens only
     * through the RecvInfo overload.
     */
    public void recvMessage(byte[] data) {
        message = StringUtils.toHexString1(data);
        recvMessage(message);
    }


    /**
     * Factory that returns a receive-side instance with its field list and command ready.
     */
    public static BaseTranMode getTranMode() {

        return new AllControlSwitch();
    }

    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

        parseMsg(recvInfo);
    }
}
