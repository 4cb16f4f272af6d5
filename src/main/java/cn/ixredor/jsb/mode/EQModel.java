/*
 * Builds an outgoing "A4" frame of two fields, "00" and a caller-given type, and decodes incoming
 * frames under command "A3". The no-argument constructor, returned by getTranMode, sets up three
 * 2-character receive fields and logs the command. Unlike the thread-based models, parseMsg runs
 * on the caller's thread: it resets the cursor to 4, reads the hex text field by field and calls
 * notify before recvMessage(RecvInfo) returns.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class EQModel extends BaseTranMode {
    private final static String TAG = "EQModel";
    private static final String[] sendfields = {"Word1", "Word2"};

    public EQModel(String addr, String type) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"00"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, type));
        tranMessage = new BaseTranData("A4", addr, sendfieldlist);
    }

    private static final String[] recvfields = { "Word1", "Word2", "Checksum"};
    public EQModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        this.Command = "A3";
        Log.d(TAG," cmd : "+getCommand());
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    /**
     * Only logs the text; it does not parse or notify.
     */
    @Override
    public void recvMessage(String msg) {
        Log.d(TAG,"recvMessage msg: "+msg);
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        tranMessage = new BaseTranData("A3",Address,null);

        message = recvInfo.getHexMsg();
        String msg = recvInfo.getHexMsg();
        decodeHeader();
        try {
            int len = recvfieldlist.size();
            // Three 2-character fields read msg[4,6), [6,8) and [8,10); a message under 10
            // characters throws and the method returns without notifying.
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(
                        msg.substring(staff, staff + currentfield.getLength()));
                staff = staff + currentfield.getLength();
            }
            // The reply is tagged "A3", matching the Command set for receiving and not the "A4"
            // used when sending.
            recvMessage = new BaseTranData("A3",Address,recvfieldlist);
        } catch (Exception e) {
            return;
        }
        if (notify != null && recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] msg) {
        // The hex form goes to the String overload, which only logs it.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        return new EQModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {parseMsg(recvInfo); }
}
