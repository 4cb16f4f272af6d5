/*
 * Builds and parses one request/reply exchange for a device command. The two-argument constructor
 * prepares an outgoing E5 message from a direction flag. The no-argument constructor, which
 * getTranMode returns, sets up a receiver for command 90 with a three-field reply layout. Incoming
 * RecvInfo replies are decoded on a background thread into the Word1, Word2 and Checksum fields
 * and passed to the notify listener along with a header-only request.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SongsPreNextPageModel extends BaseTranMode {
    private static final String TAG = "SongsPreNextPageModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};


    public SongsPreNextPageModel(String Address,int flag) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // A flag of 1 sends "01" in Word1; every other value, including 0 or a negative, sends
        // "02".
        if(flag == 1){
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
        }else{
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
        }
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
        tranMessage = new BaseTranData("E5", Address, sendfieldlist);
    }

    public SongsPreNextPageModel() {
        staff = 4;
        tranMessage = null;
        setId("c0");
        initRecvMsgField();
        Command = "90";
        Log.d(TAG, " cmd : " + getCommand());
    }

    /**
     * Each reply field is two characters wide, so the three fields span characters 4 to 10 of the
     * hex reply.
     */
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

    /**
     * Each reply is parsed on its own new thread, and staff, message and the field values are
     * instance fields, so each parse holds the model's lock and overwrites the previous one's.
     */
    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            public void run() {
                synchronized (SongsPreNextPageModel.this) {
                // staff is reset because the loop below advances it; without the reset a second
                // reply would be read from character 10 onward.
                staff = 4;
                tranMessage = new BaseTranData("cd", Address, null);
                message = recvInfo.getHexMsg();
                String recvCksm = recvInfo.getHexMsg();

                decodeHeader();
                try {
                    int len = recvfieldlist.size();
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        // For the reply "AABBCCDDEE", Word1 gets "CC", Word2 gets "DD" and
                        // Checksum gets "EE".
                        currentfield.setValue(message.substring(staff,
                                staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("cd", Address, recvfieldlist);
                } catch (Exception e) {
                    return;
                }

                if ((notify != null) && (recvMessage != null))
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),
                            recvInfo.getUuid());
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // Stores the hex form in message, which parseMsg later overwrites; the String overload
        // only logs it.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new SongsPreNextPageModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
