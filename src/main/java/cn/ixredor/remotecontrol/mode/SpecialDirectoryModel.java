/*
 * Sends command E2 with a directory id and receives FB replies. Two constructors build the request
 * from the id: one fixes Word2 at "01", and the other chooses Word2 from fromDir. The no-argument
 * constructor, which getTranMode returns, prepares a receiver with Word1, Word2, Name and Checksum
 * fields. Replies are handled on the caller's thread; short ones are ignored, and the rest are
 * packed whole into a BaseTranData and passed to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SpecialDirectoryModel extends BaseTranMode {
    private static final String TAG = "SpecialDirectoryModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2","Name", "Checksum"};

    public SpecialDirectoryModel(String Address, String directroyID) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // This constructor sends the id as given, while the three-argument one upper-cases it.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, directroyID));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        tranMessage = new BaseTranData("E2", Address, sendfieldlist);
    }

    public SpecialDirectoryModel(String Address, String directroyID, int fromDir) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, directroyID.toUpperCase()));
        // Only 2 and 3 map to a Word2 value; any other fromDir leaves Word2 out, so the request
        // carries Word1 alone.
        if (fromDir == 2)
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
        else if (fromDir == 3)
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03"));

        tranMessage = new BaseTranData("E2", Address, sendfieldlist);
    }

    public SpecialDirectoryModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "FB";
        Log.d(TAG, " cmd : " + getCommand());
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
        byte[] result = StringUtils.hexStringToBytes(recv);
        byte out = 0;
        for (byte in : result) {
            out ^= in;
        }
        return StringUtils.toHexString2(out);
    }

    private void parseMsg(final RecvInfo recvInfo) {
            Log.d(TAG, "87 getHexMsg: " + recvInfo.getHexMsg()); 
            staff = 4;
            tranMessage = new BaseTranData("FB", Address, null);
            message = recvInfo.getHexMsg();
            String validmsg = recvInfo.getHexMsg();
            // Replies under twelve characters return here, before decodeHeader and without
            // notifying; a null hex message would throw at the length call instead.
            if (validmsg.length() < 12)
                return;
            decodeHeader();
            int len = recvfieldlist.size();
            try {
                recvMessage = new BaseTranData("FB", Address, recvfieldlist);
                // The whole reply, header included, is stored as the packed message; this class
                // does no field-by-field slicing.
                recvMessage.setPackMessage(validmsg);
                if ((notify != null) && (recvMessage != null))
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),
                            recvInfo.getUuid());
            } catch (Exception e) {
            	// Failures while packing or notifying are logged, and the reply is dropped.
            	Log.e(TAG, "err: " + e.toString());
            }

    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new SpecialDirectoryModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
