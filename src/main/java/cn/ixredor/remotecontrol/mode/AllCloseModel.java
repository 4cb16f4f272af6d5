/*
 * Builds a command-90 frame with the fixed payload C0 00, and parses its reply into three one-byte
 * fields. The no-argument constructor, which getTranMode calls, sets id C0 and command 90 for the
 * receive side. recvMessage(RecvInfo) parses synchronously and calls notify only if all three
 * fields could be cut from the hex text. Both the request object and the reply object passed to
 * notify are labelled "cd".
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AllCloseModel extends BaseTranMode {

    private static final String TAG = "AllCloseModel";

    private static final String sendfields[] = new String[]{"Word1", "Word2"};
    private static final String recvfields[] = new String[]{"Word1", "Word2", "Checksum"};


    public AllCloseModel(String address) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        // The payload bytes are fixed; C0 matches the id that the receive-side constructor sets.
        sendfieldlist.add(new ExpansionField(sendfields[0], 1 * 2, "C0"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 1 * 2, "00"));
        tranMessage = new BaseTranData("90", address, sendfieldlist);
    }

    public AllCloseModel() {
        staff = 4;
        tranMessage = null;

        setId("C0");

        initRecvMsgField();
        Command = "90";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();

        for (String field : recvfields) {
            recvfieldlist.add(new ExpansionField(field, 1 * 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        // The cursor is reset to 4 before decodeHeader, so a reused instance starts each reply
        // from the same point.
        staff = 4;
        tranMessage = new BaseTranData("cd", Address, null);
        message = recvInfo.getHexMsg();
        decodeHeader();

        int fieldCount = recvfieldlist.size();

        try {
            // Each field is two hex characters, so the reply needs six hex characters from the
            // cursor. If it has fewer, substring throws, the error is logged, and notify is
            // skipped.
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

        // Runs only after every field was filled; the catch returns early otherwise.
        if (null != notify && null != recvMessage) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    /**
     * Converts the bytes to hex for recvMessage(String), whose body is empty. Only the RecvInfo
     * overload parses.
     */
    public void recvMessage(byte[] data) {
        message = StringUtils.toHexString1(data);
        recvMessage(message);
    }


    /**
     * Factory that returns a receive-side instance with id and command already set.
     */
    public static BaseTranMode getTranMode() {
        return new AllCloseModel();
    }

    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

        parseMsg(recvInfo);
    }
}
