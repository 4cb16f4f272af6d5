/*
 * Builds a command 06 frame of four two-character fields, 07, 09, the caller's value and 00, and
 * parses the reply into three two-character fields. The no-argument constructor, which getTranMode
 * returns, sets Command 06 for receiving and sets no id. Parsing runs on the caller's thread, and
 * notify receives request and reply objects tagged cd.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AllControlSwitch extends BaseTranMode {
    private static final String TAG = "AllControlSwitch";
    private static final String[] sendfields = {"Word1","Word2","Word3","Word4"};
    private static final String[] recvfields = {"Word1","Word2","Checksum"};
    public AllControlSwitch(String address,String value)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"07"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"09"));
        // value goes in unchanged, under a declared length of 2 hex characters.
        sendfieldlist.add(new ExpansionField(sendfields[2],2,value));
        sendfieldlist.add(new ExpansionField(sendfields[3],2,"00"));
        tranMessage = new BaseTranData("06", address, sendfieldlist);
    }

    public AllControlSwitch()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "06";
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len =recvfields.length;
        for(int i = 0; i< len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    private void parseMsg(RecvInfo recvInfo) {
        staff = 4;
        // The request object passed to notify has Address and the cd tag but no fields.
        tranMessage = new BaseTranData("cd", Address, null);
        message = recvInfo.getHexMsg();
        decodeHeader();
        int fieldCount = recvfieldlist.size();
        try {
            for (int i = 0; i < fieldCount; i++) {
                currentfield = recvfieldlist.get(i);
                // Starting from staff, each field cuts its two characters and moves the offset on.
                // An exception from a short message is logged and stops the parse before notify is
                // reached.
                currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            // The reply shares the field objects kept in recvfieldlist, so the next reply on this
            // instance rewrites their values.
            recvMessage = new BaseTranData("cd", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "err: " + ex.toString());
            return;
        }
        if (notify != null) {
            if(recvMessage != null) {
                notify.NotifyRecvMessage(tranMessage,recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }
    }
    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg) {
    }
    public static BaseTranMode getTranMode() {
        return new AllControlSwitch();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
