/*
 * Builds a command 90 frame of 02 followed by the caller's value, and parses a reply tagged A3
 * into two two-character fields. The no-argument constructor, which getTranMode returns, sets
 * Command A3 and logs it. Parsing runs on the caller's thread and notifies with request and reply
 * objects tagged A3.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AllSoundSourceModel extends BaseTranMode {
    private static final String TAG = "AllSoundSourceModel";
    private static final String[] sendfields = {"Word1","Word2"};
    private static final String[] recvfields = {"Word1","Word2","Checksum"};

    public AllSoundSourceModel(String address, String value)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"02"));
        // value is sent unchanged in a field declared as 2 hex characters long.
        sendfieldlist.add(new ExpansionField(sendfields[1],2,value));
        tranMessage = new BaseTranData("90", address, sendfieldlist);
    }

    public AllSoundSourceModel()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();

        Command = "A3";
        Log.d(TAG, " cmd : " + getCommand());
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len =recvfields.length;
        Log.d(TAG, "len: " + len);
        // Stopping at len - 1 leaves out the Checksum entry, so only Word1 and Word2 are parsed
        // and any checksum in the message is not read.
        for(int i = 0; i< len-1; i++) {//not included checksum field
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        // String input is only logged; replies are parsed through the RecvInfo overload.
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        tranMessage = new BaseTranData("A3", Address, null);
        message = recvInfo.getHexMsg();
        decodeHeader();
        int fieldCount = recvfieldlist.size();
        try {
            for (int i = 0; i < fieldCount; i++) {
                currentfield = recvfieldlist.get(i);
                // If decodeHeader leaves staff at 4, the two fields take hex characters 4 to 5 and
                // 6 to 7. A shorter message is logged, and nothing reaches notify.
                currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            // The reply wraps the same two field objects on every parse, so their values always
            // reflect the latest message.
            recvMessage = new BaseTranData("A3", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "err: " + ex.toString());
            return;
        }
        if (notify != null) {
            if(recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage,recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }
    }
    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new AllSoundSourceModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
