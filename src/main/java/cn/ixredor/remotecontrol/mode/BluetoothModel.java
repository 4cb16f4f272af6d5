/*
 * Sends a Bluetooth state value in an A3 frame and parses replies that carry command E9. The
 * sending constructor uppercases the caller's value into Word1 and adds 00. The receiver is built
 * with id 0E. It logs each reply and parses it on a new thread, filling Word1, Word2 and Checksum
 * after the header before calling the listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

/**
 * 蓝牙状态的发送与接收
 */
public class BluetoothModel extends BaseTranMode {

    private static final String TAG = "BluetoothModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};

    public BluetoothModel(String Address, String value) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // value must not be null, since toUpperCase is called on it.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, value.toUpperCase()));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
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

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        String[] str = recvfields;
        int len = str.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return (BaseTranMode) new BluetoothModel();
    }

    @Override
    public void recvMessage(final RecvInfo recvInfo) {

        new Thread() {
            public void run() {
                // Each reply is logged before parsing, whether or not parsing succeeds.
                Log.d(TAG, "BluetoothModel recv info: " + recvInfo.getHexMsg());
                parseMsg(recvInfo);
            }
        }.start();

    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // Address is still the previous parse's value here, null the first time, because the
        // header is decoded afterwards.
        tranMessage = new BaseTranData("E9", Address, null);
        try {
            message = recvInfo.getHexMsg();
            // decodeHeader is inside the try here, so short or null text is logged together with
            // the raw message, and the listener is not called.
            decodeHeader();
            int len = recvfieldlist.size();
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                // Fields sit at 4-6, 6-8 and 8-10, so replies need at least 10 characters.
                currentfield.setValue(message.substring(staff,
                        staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            recvMessage = new BaseTranData("E9", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "parseMsg failed: " + recvInfo.getHexMsg(), ex);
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
