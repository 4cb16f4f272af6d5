/*
 * Builds a "07" request whose three fields are "06", "05" and "00". The no-argument form, which
 * getTranMode returns, sets id "06" and command "07" and creates 500 placeholder receive fields of
 * 14 characters each. Both the byte path and the RecvInfo path reach methods with empty bodies, so
 * replies are neither parsed nor reported.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetGroupListModel extends BaseTranMode {

    private static final String TAG = "GetGroupListModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3", "Checksum"};
    private static final String[] recvfields = {"Word1", "Word2", "Word3", "Group","Checksum"};

    public GetGroupListModel(String addr, String group) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Integer.toHexString(6) gives "6", which the padding below turns into "06".
        String word1 = Integer.toHexString(6);
        String word1Str = word1.toUpperCase();
        if (word1Str.length() == 1) {
            word1Str = "0" + word1Str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1Str));
        // Word2 and Word3 are fixed literals, so the group argument does not change the request.
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "05"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
        tranMessage = new BaseTranData("07", addr, sendfieldlist);
    }
    public GetGroupListModel() {
        staff = 4;
        tranMessage = null;
        setId("06");
        initRecvMsgField();
        Command = "07";
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len = 500;
        for (int i = 0; i < len; i++) {
            // Every placeholder is named "00" and is 14 characters long, unrelated to recvfields.
            recvfieldlist.add(new ExpansionField("00", 14));
        }
    }

    @Override
    public void recvMessage(String msg) {

    }
    private void parseMsg(RecvInfo recvInfo) {
    }

    @Override
    public void recvMessage(byte[] bMsg) {
        message=StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetGroupListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
