/*
 * Sends command E3 with a position and decodes 90 replies. The int constructor turns the position
 * into a hex Word1. The no-argument constructor, which getTranMode returns, registers id "c0" and
 * command 90 with three two-character reply fields. Each reply is parsed on a new thread that
 * slices Word1, Word2 and Checksum after the four-character header, builds the reply object and
 * passes it to notify with a header-only request.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SpecialSelectedSongModel extends BaseTranMode {
    private static final String TAG = "SpecialSelectedSongModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};


    public SpecialSelectedSongModel(String Address, int postion) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, getValue(postion)));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
        tranMessage = new BaseTranData("E3", Address, sendfieldlist);
    }

    /**
     * Only single-digit results are padded: 5 gives "05", 26 gives "1a" in lower case, and 300
     * gives the three-character "12c". A negative position gives eight characters, such as
     * "ffffffff" for -1.
     */
    private String getValue(int position) {
        String value = Integer.toHexString(position);
        if (value.length() == 1)
            value = "0" + value;
        return value;
    }


    public SpecialSelectedSongModel() {
        staff = 4;
        tranMessage = null;
        setId("c0");
        initRecvMsgField();
        Command = "90";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    // XOR of all bytes, as a hex string
    private String checkSum(String recv) {
        // For "0102", the bytes 0x01 and 0x02 fold to 0x03 before formatting.
        byte[] result = StringUtils.hexStringToBytes(recv);
        byte out = 0;
        for (byte in : result) {
            out ^= in;
        }
        return StringUtils.toHexString2(out);
    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            public void run() {
                // staff is reset because the slicing loop advances it by two per field, leaving it
                // at 10 after each reply.
                staff = 4;
                tranMessage = new BaseTranData("cd", Address, null);
                message = recvInfo.getHexMsg();
                try {
                // The last two characters are taken as the reply's checksum, and the XOR of
                // everything before them goes into cks. A message under two characters throws here
                // and is caught below.
                String recvCksm = message.substring(message.length() - 2);
                String cks = checkSum(message.substring(0, message.length() - 2));
                String validmsg = message;

                decodeHeader();
                // A short reply is caught below: the thread ends quietly and skips
                // notification.
                int len = recvfieldlist.size();
                for (int i = 0; i < len; i++) {
                    currentfield = recvfieldlist.get(i);
                    currentfield.setValue(message.substring(staff,
                            staff + currentfield.getLength()));
                    staff = staff + currentfield.getLength();
                }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, "reply too short: " + message, e);
                    return;
                }
                // Built from the shared field objects just filled by the loop, so the reply
                // reflects this message's values.
                recvMessage = new BaseTranData("cd", Address, recvfieldlist);

                if ((notify != null) && (recvMessage != null))
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),
                            recvInfo.getUuid());
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new SpecialSelectedSongModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
