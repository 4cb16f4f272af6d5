/*
 * Builds a command-07 frame that carries a group name, and parses the matching reply into one-byte
 * fields. The sending constructor hex-encodes the name and puts three bytes before it; the first
 * of these is the name's byte count plus six. The no-argument constructor, which getTranMode
 * calls, sets id 00 and prepares the receive fields. recvMessage(RecvInfo) parses on a new thread,
 * cutting fields from the hex text after decodeHeader. It calls notify only if every field was
 * extracted.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AddGroupModel extends BaseTranMode {

    private static final String TAG = "AddGroupModel";

    private static final String sendfields[] = new String[]{"Word1", "Word2", "Word3", "Name", "Checksum"};
    private static final String recvfields[] = new String[]{"Word1", "Word2", "Word3", "Group", "Checksum"};


    public AddGroupModel(String Address, String groupName) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String temp = StringUtils.str2HexStr1(groupName);

        //名称字节数加6
        int templen = temp.length() / 2 + 6;
        String str = Integer.toHexString(templen).toUpperCase();
        // A single hex digit such as "A" is padded to "0A" so it fills the two-character field.
        if (str.length() == 1) {
            str = "0" + str;
        }
        // Field widths count hex characters, so 1 * 2 is one byte.
        sendfieldlist.add(new ExpansionField(sendfields[0], 1 * 2, str));
        sendfieldlist.add(new ExpansionField(sendfields[1], 1 * 2, "00"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 1 * 2, "00"));
        sendfieldlist.add(new ExpansionField(sendfields[3], temp.length(), temp));

        tranMessage = new BaseTranData("07", Address, sendfieldlist);
    }

    public AddGroupModel() {
        staff = 4;
        tranMessage = null;

        setId("00");

        initRecvMsgField();
        Command = "07";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();

        for (String field : recvfields) {
            recvfieldlist.add(new ExpansionField(field, 1 * 2));
        }
    }

    private void parseMsg(final RecvInfo recvInfo) {

        // Parsing runs on its own thread, so recvMessage returns before the fields are filled, and
        // notify is called from that thread.
        new Thread() {
            @Override
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("07", Address, null);
                message = recvInfo.getHexMsg();
                decodeHeader();

                int fieldCount = recvfieldlist.size();

                try {
                    for (int i = 0; i < fieldCount; i++) {
                        currentfield = recvfieldlist.get(i);
                        // Each field takes the next getLength() hex characters. A reply that is
                        // too short makes substring throw; the exception is logged and the
                        // callback is skipped.
                        currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("07", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }

                if (null != notify && null != recvMessage) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                }
            }
        }.start();
    }

    /**
     * Converts raw bytes to hex text and passes it to recvMessage(String), whose body here is
     * empty. Only the RecvInfo overload parses.
     */
    public void recvMessage(byte[] data) {
        message = StringUtils.toHexString1(data);
        recvMessage(message);
    }


    /**
     * Factory that returns a receive-side instance with its receive fields already set up.
     */
    public static BaseTranMode getTranMode() {

        return new AddGroupModel();
    }

    @Override
    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

        parseMsg(recvInfo);
    }
}
