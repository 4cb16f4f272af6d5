/*
 * Builds an outgoing frame with command "06" and five two-character fields, and parses "06"
 * replies into six fields on a worker thread. The argument constructor is the sending side. The
 * no-argument constructor, also made by getTranMode, is the receiving side with id "0B". A reply
 * is read from offset 4, after the header, and the result goes to notify from the worker thread.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class BindSceneModel extends BaseTranMode {
    private static final String TAG="BindSceneModel";
    private static final String[] recvfields = { "Word1", "Word2", "Word3",
            "Word4", "Word5", "Checksum" };

    private static final String[] sendfields = { "Word1", "Word2", "Word3",
            "Word4", "Word5","Checksum" };
    public BindSceneModel(String Address, String word4, String word5)
    {
        staff = 4;

        sendfieldlist = new ArrayList<ExpansionField>();
        // toHexString(8) yields the single digit "8", which the pad below turns into "08".
        String word1 = Integer.toHexString(8).toUpperCase();

        if(word1.length() ==1)
            word1 = "0" + word1;
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2,"0b"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2,"00"));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2,word4));
        sendfieldlist.add(new ExpansionField(sendfields[4], 2,word5));
        // Address here is the constructor parameter, so the inherited Address field is not set by
        // this constructor.
        tranMessage = new BaseTranData("06",
                Address, sendfieldlist);
    }


    /**
     * Receiving side: no send fields, and only recvfieldlist is prepared for parseMsg.
     */
    public BindSceneModel()
    {
        staff = 4;
        tranMessage = null;
        setId("0B");
        initRecvMsgField();
        Command = "06";
    }
    /**
     * Six fields of two hex characters each, so a full reply is 4 header characters plus 12, that
     * is 16.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    /**
     * Parsing runs on a new thread, so the notify callback fires off the caller's thread. staff,
     * message and the field list belong to the instance and are shared by every call, which
     * therefore take turns.
     */
    private void parseMsg(RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                synchronized (BindSceneModel.this) {
                // Reset so each reply is read from just after the header; without it a second
                // parse would continue from where the last one ended.
                staff = 4;
                tranMessage = new BaseTranData("06", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int size = recvfieldlist.size();
                try {
                    // With staff starting at 4 the fields take characters 4–6, 6–8 … 14–16; a
                    // reply shorter than 16 characters makes substring throw.
                    for (int i = 0; i < size; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(msg.substring(staff, staff
                                + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("06", Address,
                            recvfieldlist);
                } catch (Exception e) {
                    // On a parse failure nothing is reported to notify.
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }

                // Runs on the worker thread while still holding the instance lock.
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),
                            recvInfo.getUuid());
                }
                }
            }

        }.start();

    }

    @Override
    public void recvMessage(byte[] msg) {

        // The hex text is kept in message; the field split itself happens only through
        // recvMessage(RecvInfo).
        message = StringUtils.toHexString1(msg);

        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg) {

    }

    public static BaseTranMode getTranMode() {
        return new BindSceneModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        // Returns at once; parsing and the callback happen later on the new thread.
        parseMsg(msg);

    }


}
