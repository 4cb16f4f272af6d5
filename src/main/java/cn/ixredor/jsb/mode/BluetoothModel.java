/*
 * Sends command "A3" carrying an operation code and a "00" field, and parses "E9" replies into
 * three two-character fields. The no-argument constructor, also returned by getTranMode, is the
 * receiving side with id "0E". Each received message is parsed on its own thread, locked on the
 * instance, and the result is handed to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class BluetoothModel extends BaseTranMode {
    private static final String TAG = "BluetoothModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};

    public BluetoothModel(String Address, String operateMethod){
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // The code is upper-cased, so "0a" is sent as "0A"; a null operateMethod throws
        // NullPointerException.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, operateMethod.toUpperCase()));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));

        // Uses the Address parameter; the inherited Address field stays unset on this path.
        tranMessage = new BaseTranData("A3", Address, sendfieldlist);
    }

    public BluetoothModel() {
        staff = 4;
        tranMessage = null;
        setId("0E");
        initRecvMsgField();
        Command = "E9";
        Log.d(TAG, " cmd : " + getCommand());
    }

    /**
     * Three two-character fields, so a complete reply is 4 + 6 = 10 hex characters.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            public void run() {
              // staff, message and the field list are shared instance state, so concurrent parses
              // take turns on this lock.
              synchronized (BluetoothModel.this) {
                Log.d(TAG, "BluetoothModel recv info: " + recvInfo.getHexMsg());
                // Reset so every reply is read from just after the four-character header.
                staff = 4;
                tranMessage = new BaseTranData("E9", Address, null);
                try {

                    message = recvInfo.getHexMsg();
                    // Inside the try, so a message under four characters is logged and dropped
                    // instead of ending the thread with an exception.
                    decodeHeader();
                    int size = recvfieldlist.size();
                    for (int i = 0; i < size; i++) {
                        currentfield = recvfieldlist.get(i);
                        // Offsets run 4–6, 6–8 and 8–10 for the three fields.
                        currentfield.setValue(message.substring(staff,
                                staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("E9", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "parse failed: " + message, e);
                    return;
                }

                // The callback runs on the worker thread, still inside the lock.
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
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

    public static BaseTranMode getTranMode() {
        return new BluetoothModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        // Returns at once; the reply is handled on a new thread.
        parseMsg(msg);
    }
}
