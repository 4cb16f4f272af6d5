/*
 * Builds a "05" request with three two-character hex fields whose values are "06", word2 and
 * word3. getTranMode returns the no-argument form, which holds 500 placeholder receive fields of
 * length 30. Incoming bytes are converted to hex and only logged. The RecvInfo path hands off to
 * parseMsg, whose body is empty, so this model sends no notification.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetDeviceListModel extends BaseTranMode {

    private static final String TAG = "GetDeviceListModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3"};
    private static final String[] recvfields = {"Word1", "Word2", "Word3", "Word4", "Device", "Checksum"};

    public GetDeviceListModel(String addr, int word2, int word3) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        int len = 0;
        sendfieldlist.add(new ExpansionField(sendfields[len++], 2, "06"));
        // word2 becomes upper-case hex padded to two characters, so 255 gives "FF" and 5 gives
        // "05". Values above 255 give three or more characters, and nothing here shortens them.
        String word2Str1 = Integer.toHexString(word2);
        String word2Str = word2Str1.toUpperCase();
        if(word2Str.length()==1) {
            word2Str="0"+word2Str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[len++], 2, word2Str));
        // Word3 is upper-cased and padded to two characters like Word2, so 10
        // gives "0A".
        String word3Str = Integer.toHexString(word3).toUpperCase();
        if(word3Str.length()==1) {
            word3Str="0"+word3Str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[len++], 2, word3Str));
        tranMessage = new BaseTranData("05", addr, sendfieldlist);
    }
    public GetDeviceListModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Log.d(TAG," cmd : "+this.getCommand());

    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        // The receive list has a fixed count of 500 entries, all named "00" and each 30 characters
        // long, and is not built from recvfields.
        int len = 500;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField("00", 30));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG,"recvMessage msg: "+msg);
    }
    private void parseMsg(RecvInfo recvInfo) {

    }

    @Override
    public void recvMessage(byte[] bMsg) {
        // The hex text is stored in message before recvMessage(String) logs it.
        message=StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetDeviceListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
