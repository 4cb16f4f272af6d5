/*
 * Builds a command 90 frame that starts with 01, with a second field that depends on a state flag,
 * and parses the reply into three two-character fields. The no-argument constructor, which
 * getTranMode returns, sets Command 90 and id 01 for receiving. Each RecvInfo is parsed on a new
 * thread that locks the instance, and the request and reply objects given to notify are tagged cd.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AllOpenModel extends BaseTranMode {
    private static final String TAG = "AllOpenModel";
    private static final String[] sendfields = {"Word1","Word2"};
    private static final String[] recvfields = {"Word1","Word2","Checksum"};
    public AllOpenModel(String address, int state)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"01"));
        // Only 0 selects 00; every other state value, negative ones included, sends 51.
        if (state == 0) {
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
        } else {
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "51"));
        }
        tranMessage = new BaseTranData("90", address, sendfieldlist);
    }

    public AllOpenModel()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "90";
        setId("01");
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len =recvfields.length;
        for(int i = 0; i< len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                // The lock keeps overlapping replies from sharing staff, message and the field
                // list mid-parse. recvMessage has already returned by the time this runs.
                synchronized (AllOpenModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("cd", Address, null);
                // Reading the hex message and decodeHeader sit inside the try here, so their
                // exceptions also end the thread. Nothing is logged and notify is not called.
                try {
                    message = recvInfo.getHexMsg();
                    decodeHeader();
                    int fieldCount = recvfieldlist.size();
                    for (int i = 0; i < fieldCount; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                        // Each two-character field advances staff by 2, so if decodeHeader leaves
                        // staff at 4, the last field ends at hex character 10.
                        staff += currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("cd", Address, recvfieldlist);
                } catch (Exception ex) {
                    return;
                }

                if (notify != null) {
                    if (recvMessage != null) {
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
        return new AllOpenModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
