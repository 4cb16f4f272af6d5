/*
 * Builds an outgoing "CC" request from caller-supplied fields, and on the receive side maps a
 * reply into twelve two-character fields that it passes to the notify listener. The no-argument
 * constructor, which getTranMode returns, prepares only the receive side with command "fc". The
 * two-argument constructor prepares only tranMessage. A RecvInfo goes through
 * recvMessage(RecvInfo) to parseMsg, which parses on a new thread while holding the instance lock.
 * The lock is needed because staff, currentfield and the field list are instance state that every
 * reply reuses.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class GetChannelStatusModel extends BaseTranMode {

    private static final String TAG = "GetChannelStatusModel";
    /**
     * Each name becomes a two-character field, so the body after the four header characters spans
     * 24 characters and a reply needs at least 28 hex characters.
     */
    private static final String[] recvfields = {"Message_Len", "Status", "Voice", "Treble_bass","Power_on_timer_h","Power_on_timer_m","Power_off_timer_h","Power_off_timer_m","Time_h","Time_m","Source_EQ","Checksum"};

    public GetChannelStatusModel(String addr, List<ExpansionField> expList) {
        staff = 4;
        tranMessage = new BaseTranData("CC", addr, expList);
    }
    public GetChannelStatusModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "fc";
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

    }
    private void parseMsg(final RecvInfo recvInfo) {
        new Thread(){
            @Override
            public void run() {
                synchronized (GetChannelStatusModel.this) {
                // staff is reset to 4 so every reply is read from just past the header, whatever
                // the previous parse left in it.
                staff=4;
                tranMessage = new BaseTranData("FC", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        String value = msg.substring(staff, staff + currentfield.getLength());
                        currentfield.setValue(value);
                        staff += currentfield.getLength();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }
                // The reply's own address is taken from hex characters 2 to 4 of the received
                // text.
                recvMessage = new BaseTranData("FC", recvInfo.getHexMsg().substring(2,4), recvfieldlist);
                if (notify != null && recvMessage != null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] bMsg) {
        // Raw bytes are converted to hex and handed to recvMessage(String), whose body is empty,
        // so only the RecvInfo path parses and notifies.
        message = StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetChannelStatusModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
