/*
 * Builds an outgoing frame with command 90 whose first field is 02 and whose second field is the
 * caller's value, and parses replies for command A3. Unlike the threaded receivers, recvMessage
 * parses on the caller's thread. It reads the header, fills the receive fields from the hex text
 * and then hands both frames to the notify callback.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AllSoundSourceModel extends BaseTranMode {

    private static final String TAG = "AllSoundSourceModel";
    private static final String[] sendfields = { "Word1", "Word2" };
    private static final String[] recvfields = { "Word1", "Word2","Checksum" };

    public AllSoundSourceModel(String Address, String value) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, value));
        tranMessage = new BaseTranData("90", Address, sendfieldlist);
    }

    public AllSoundSourceModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "A3";
        Log.d(TAG," cmd : " + getCommand());

    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        String[] str = recvfields;
        int len = str.length;
        Log.d(TAG,"len: " + len);
        // The loop stops at len - 1, so the list holds only Word1 and Word2 and the Checksum name
        // is never added; a reply needs just 8 characters to parse.
        for (int i = 0; i < len - 1; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG,"recvMessage msg: " + msg);
    }

    @Override
    public void recvMessage(byte[] msg) {
        // The String overload only logs, so this path stores the hex text in message and writes it
        // to the log.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return (BaseTranMode) new AllSoundSourceModel();
    }

    @Override
    public void recvMessage(final RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // Address here is still the value from before decodeHeader, which is null on the first
        // parse of a receiver made by the no-argument constructor.
        tranMessage = new BaseTranData("A3", Address, null);
        message = recvInfo.getHexMsg();
        // decodeHeader sits outside the try, so a message shorter than 4 characters, or a null
        // one, throws to the caller instead of being logged.
        decodeHeader();
        int len = recvfieldlist.size();
        try {
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff,
                        staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            recvMessage = new BaseTranData("A3", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG,"err: "+ex.toString());
            return;
        }
        if (notify != null) {
            if (recvMessage != null) {
                notify.NotifyRecvMessage(tranMessage, recvMessage,
                        recvInfo.getHostIP(), recvInfo.getHostPort()
                        , recvInfo.getUuid());
            }
        }
    }
}
