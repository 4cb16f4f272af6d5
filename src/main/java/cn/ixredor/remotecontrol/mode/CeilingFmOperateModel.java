/*
 * Sends an operation on one FM entry with command F3 and parses F6 replies. The sending
 * constructor packs 08, the current frequency's low and high bytes, the entry number and the
 * operation. The receiver reads six two-character fields after the header on the caller's thread,
 * then passes the request and reply frames to the listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

/**
 * FM操作
 */
public class CeilingFmOperateModel extends BaseTranMode {

    private static final String TAG = "CeilingFmListOperateModel";
    private static final String[] sendfields = {"word1", "word2", "word3", "word4", "word5"};
    private static final String[] recvfields = {"Len", "low", "high", "num", "data1", "Checksum"};
    /**
     * @param Address 设备地址
     * @param val1    当前fm的 低位
     * @param val2    当前fm的 高位
     * @param fmNo    操作的fm 的第几条
     * @param operate 操作名
     */
    public CeilingFmOperateModel(String Address, String val1, String val2, String fmNo, String operate) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // The first field is fixed at 08, and the four caller values follow in the order low,
        // high, entry number, operation.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "08"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, val1));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, val2));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, fmNo));
        sendfieldlist.add(new ExpansionField(sendfields[4], 2, operate));
        tranMessage = new BaseTranData("F3", Address, sendfieldlist);
    }

    public CeilingFmOperateModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "F6";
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
    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return (BaseTranMode) new CeilingFmOperateModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // The request frame rebuilt here uses E5 with no fields and the address from before
        // decodeHeader, which is null on the first parse.
        tranMessage = new BaseTranData("E5", Address, null);
        message = recvInfo.getHexMsg();
        // A reply shorter than 4 characters throws from decodeHeader before the try is reached.
        decodeHeader();
        int len = recvfieldlist.size();
        try {
            // Receive fields are read as Len, low, high, num, data1, Checksum, an order that
            // differs from the send order of low, high, number; six fields from position 4 need at
            // least 16 characters.
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(message.substring(staff,
                        staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            recvMessage = new BaseTranData("F6", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "err: " + ex.toString());
            return;
        }
        if (notify != null) {
            if (recvMessage != null) {
                notify.NotifyRecvMessage(tranMessage, recvMessage,
                        recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }
    }
}
