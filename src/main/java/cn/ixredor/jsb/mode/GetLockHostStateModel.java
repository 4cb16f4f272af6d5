/*
 * Builds a "06" request with the fixed body "07", "0F", "01", "00", and parses the reply into five
 * two-character fields that it reports to the notify listener. The no-argument form, which
 * getTranMode returns, identifies itself with id "0F" and command "06" and builds the receive
 * fields. Parsing runs on a new thread under the instance lock, because staff, currentfield and
 * the field list are shared between replies. The byte path only converts the bytes to hex and logs
 * them.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetLockHostStateModel extends BaseTranMode {

    private static final String TAG = "LockHostModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3", "Word4"};
    private static final String[] recvfields = {"Word1", "Word2", "Word3", "Word4", "Checksum"};
    private String progress = "";
    public GetLockHostStateModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        // The id "0F" is the same value the request sends in its second field.
        this.setId("0F");
        Command = "06";
    }
    public GetLockHostStateModel(String addr){
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Integer.toHexString(7) gives "7", which the padding turns into "07".
        String word1 = Integer.toHexString(7);
        String word1Str = word1.toUpperCase();
        if (word1Str.length() == 1) {
            word1Str = "0" + word1Str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1Str));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "0F"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, "01"));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, "00"));
        tranMessage = new BaseTranData("06",addr, sendfieldlist);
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
        Log.d(TAG,"recvMessage msg: "+msg);
    }

    private void parseMsg(RecvInfo recvInfo) {
        final RecvInfo info = recvInfo;
        new Thread(){
            @Override
            public void run() {
                synchronized (GetLockHostStateModel.this) {
                // The full hex text of every reply is logged before it is parsed.
                Log.d(TAG,"88888888888 info: "+info.getHexMsg());
                staff=4;
                tranMessage = new BaseTranData("06", Address, null);
                message = info.getHexMsg();
                String msg = info.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    // Five fields read from offset 4 end at character 14, so a shorter reply makes
                    // substring throw.
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        String value = msg.substring(staff, staff + currentfield.getLength());
                        currentfield.setValue(value);
                        staff += currentfield.getLength();
                    }
                    // recvMessage is assigned inside the try, so it is set only after all five
                    // fields have been read.
                    recvMessage = new BaseTranData("06", Address, recvfieldlist);
                } catch (Exception e) {
                    // The failing reply text is logged with the exception, and the method returns
                    // before the notify.
                    Log.e(TAG, "parseMsg failed for msg: " + msg, e);
                    return;
                }
                if (notify != null && recvMessage != null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(), info.getHostPort(),info.getUuid());
                }
                }
            }
        }.start();

    }

    @Override
    public void recvMessage(byte[] bMsg) {
        message = StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetLockHostStateModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
