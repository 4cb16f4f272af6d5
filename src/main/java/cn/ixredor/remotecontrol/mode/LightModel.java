/*
 * Sends a "96" request made of two caller-given words and parses "96" replies. The request
 * constructor puts word1 and word2 into 2-character fields exactly as they are passed. The
 * receiver, from the no-argument constructor or getTranMode, reads Word1, Word2 and Checksum at
 * two hex characters each from index 4 and reports them through notify. Only recvMessage(RecvInfo)
 * leads to parsing.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class LightModel extends BaseTranMode {
    private static final String TAG = "LightModel";

    private static final String[] sendfields = {"Word1", "Word2", "Checksum"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};

    /**
     * No conversion is applied here, so each word goes out in whatever form the caller supplies.
     */
    public LightModel(String Address, String word1, String word2) {//开关
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, word2));
        tranMessage = new BaseTranData("96", Address, sendfieldlist);

    }

    public LightModel() {//接收数据
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "96";
        Log.d(TAG, " cmd : " + getCommand());
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int length = recvfields.length;
        for (int i = 0; i < length; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));

        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(RecvInfo recvInfo) {
        // Parsing begins at index 4 of the hex text, and each field advances the cursor by 2.
        staff = 4;
        tranMessage = new BaseTranData("96", Address, null);
        message = recvInfo.getHexMsg();
        String msg = recvInfo.getHexMsg();
        decodeHeader(); // 解析头
        int size = recvfieldlist.size();
        try {
            for (int i = 0; i < size; i++) { // 解析单独字段
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(msg.substring(staff, staff
                        + currentfield.getLength()));
                staff = staff + currentfield.getLength();
            }
            recvMessage = new BaseTranData("96", Address, recvfieldlist);
        } catch (Exception e) {

            // A reply too short for the three fields makes substring throw and is dropped here,
            // with nothing logged.
            return;
        }
        if (notify != null && recvMessage != null) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] msg) {
        // This only stores the hex text in message; nothing is parsed or forwarded from here.
        message = StringUtils.toHexString1(msg);

    }

    public static BaseTranMode getTranMode() {
        return new LightModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        // This overload is the one that parses the reply and notifies the listener.
        Log.d(TAG, "LightModel recv info: " + recvInfo.getHexMsg());
        parseMsg(recvInfo);
    }
}
