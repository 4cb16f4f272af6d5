/*
 * Builds the outgoing command 07 frame that carries a group name, and parses the device's reply
 * into five two-character hex fields. The constructor with arguments fills sendfieldlist and
 * tranMessage for sending. The no-argument constructor, which getTranMode also returns, prepares
 * recvfieldlist, the id and Command for receiving. A RecvInfo given to recvMessage is parsed on a
 * new thread that locks this instance, and notify gets the result only when every field could be
 * cut from the hex message.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AddGroupModel extends BaseTranMode {
    private static final String TAG = "AddGroupModel";
    private static final String[] sendfields = {"Word1","Word2","Word3","Name","Checksum"};
    private static final String[] recvfields = {"Word1","Word2","Word3","Group","Checksum"};
    public AddGroupModel(String address, String name)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String t_name = StringUtils.str2HexStr1(name);
        // The length byte counts the name's bytes (two hex characters each) plus 6. For a name
        // encoded as 10 hex characters, len is 5 + 6 = 11, which becomes "B" and is padded below
        // to "0B".
        int len = t_name.length()/2 + 6;
        String hexlen = Integer.toHexString(len).toUpperCase();
        if(hexlen.length() == 1) {
            hexlen = "0"  + hexlen;
        }

        sendfieldlist.add(new ExpansionField(sendfields[0],2,hexlen));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,"00"));
        // The Name field's length is the full hex-string length, so it carries the encoded name
        // unchanged.
        sendfieldlist.add(new ExpansionField(sendfields[3],t_name.length(),t_name));
        tranMessage = new BaseTranData("07",address,sendfieldlist);
    }

    public AddGroupModel()
    {
        staff = 4;
        tranMessage = null;
        setId("00");
        initRecvMsgField();
        Command = "07";
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len =recvfields.length;
        for(int i = 0; i< len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    /**
     * Returns at once, and the work runs on a new thread. Locking on the instance stops two
     * replies from interleaving their use of the shared staff, message, currentfield and
     * recvfieldlist fields.
     */
    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                synchronized (AddGroupModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("07", Address, null);
                message = recvInfo.getHexMsg();
                decodeHeader();
                int fieldCount = recvfieldlist.size();
                try {
                    for (int i = 0; i < fieldCount; i++) {
                        currentfield = recvfieldlist.get(i);
                        // Each field takes its length in hex characters from the current offset
                        // and then moves the offset on. A message too short for the next field
                        // throws, which is logged and ends the thread without notifying.
                        currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    // The reply wraps the same recvfieldlist objects whose values were just set,
                    // so a later reply on this instance overwrites them.
                    recvMessage = new BaseTranData("07", Address, recvfieldlist);
                } catch (Exception ex) {
                    Log.e(TAG, "err: " + ex.toString());
                    return;
                }
                if (notify != null) {
                    if(recvMessage != null) {
                        notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                    }
                }
                }
            }
        }.start();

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
        return new AddGroupModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
