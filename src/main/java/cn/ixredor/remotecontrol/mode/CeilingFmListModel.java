/*
 * Requests the FM list with an E5 frame whose fields are 00 and 01, and receives the list as
 * command F6. Parsing does not split the reply into fields. It decodes only the header and stores
 * the whole hex message as the pack message of the reply frame, leaving the list of varying length
 * for the listener to read.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

/**
 * 获取 FM列表
 */
public class CeilingFmListModel extends BaseTranMode {

    private static final String TAG = "CeilingFmListModel";
    private static final String[] sendfields = {"Data1", "Data2"};
    private static final String[] recvfields = {"Len", "num", "low", "high", "data1", "Checksum"};

    public CeilingFmListModel(String Address) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        tranMessage = new BaseTranData("E5", Address, sendfieldlist);
    }

    public CeilingFmListModel() {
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
        return (BaseTranMode) new CeilingFmListModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        // Runs on the caller's thread, unlike the models that start a new thread.
        parseMsg(recvInfo);
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // Address here is the previous parse's value, null on the first, since the header is
        // decoded afterwards.
        tranMessage = new BaseTranData("E5", Address, null);
        message = recvInfo.getHexMsg();
        // decodeHeader is outside the try, so a reply under 4 characters throws to the caller.
        decodeHeader();
        try {
            // 整条消息原样交给接收方解析
            recvMessage = new BaseTranData("F6", Address, recvfieldlist);
            recvMessage.setPackMessage(message);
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
