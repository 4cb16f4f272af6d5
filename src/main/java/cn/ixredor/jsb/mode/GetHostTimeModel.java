/*
 * Sends an "A5" request carrying two "FF" fields and parses the matching "A5" reply into three
 * two-character fields before passing both messages to the notify listener. getTranMode returns
 * the receive form, whose constructor sets the command and builds the field list. parseMsg runs on
 * a new thread and holds the instance lock, so concurrent replies do not interleave their use of
 * staff, currentfield and recvMessage. Raw bytes take a separate path that converts them to hex
 * and only logs them.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetHostTimeModel extends BaseTranMode {

    private static final String TAG = "GetHostTimeModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};

    public GetHostTimeModel(String addr) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "FF"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
        tranMessage = new BaseTranData("A5", addr, sendfieldlist);
    }

    public GetHostTimeModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "A5";
        Log.d(TAG,"recv msg cmd : "+this.getCommand());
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
        Log.d(TAG,"recvMessage msg: "+msg);
    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
              synchronized (GetHostTimeModel.this) {
                // tranMessage is rebuilt for each reply with no fields, so the listener receives
                // only the command and address of the request.
                tranMessage = new BaseTranData("A5", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    // 10 characters are the 4 header characters plus three two-character fields.
                    // For any other length recvMessage is cleared, so the notify check below
                    // does not report an earlier reply.
                    recvMessage = null;
                    if (msg.length() == 10) {
                        staff = 4;
                        for (int i = 0; i < len; i++) {
                            // With exactly 10 characters the three fields land on characters 4–6,
                            // 6–8 and 8–10. The bound check stops reading once staff reaches the
                            // end of the text.
                            if (staff < msg.length()) {
                                if (i == 0)
                                    staff = 4;
                                currentfield = recvfieldlist.get(i);
                                String value = msg.substring(staff, staff + currentfield.getLength());
                                currentfield.setValue(value);
                                staff += currentfield.getLength();
                            }
                        }
                        // The parsed message uses Address rather than an address read from the
                        // reply text.
                        recvMessage = new BaseTranData("A5", Address, recvfieldlist);
                    }
                } catch (Exception e) {
                    // An exception returns before the notify check, and nothing is logged.
                    return;
                }
                if (notify != null && recvMessage != null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
                }
              }
            }
        }.start();

    }
    @Override
    public void recvMessage(byte[] bMsg) {
        // The byte path never reaches parseMsg, so the listener is not notified for raw bytes.
        message = StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetHostTimeModel();
    }

    @Override
    public void recvMessage(RecvInfo info) {
        parseMsg(info);
    }
}
