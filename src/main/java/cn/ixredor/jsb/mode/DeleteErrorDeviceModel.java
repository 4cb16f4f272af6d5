/*
 * Builds and decodes messages for command "06". The two-argument constructor assembles an outgoing
 * frame of three fixed-width hex fields. The no-argument constructor, which getTranMode returns,
 * prepares a three-field receive layout. An incoming RecvInfo goes from recvMessage to parseMsg,
 * which on a background thread reads the hex text field by field from offset 4, wraps the result
 * in recvMessage and passes request and reply to notify. The cursor staff, currentfield and the
 * field values live on the instance and are reset or overwritten by each parse.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class DeleteErrorDeviceModel extends BaseTranMode {
    private final static String TAG = "DeleteErrorDeviceModel";

    /**
     * The widths given with these names count hex characters, as in parseMsg, where getLength()
     * bounds a substring of the hex text; Word3 takes 4, so word3 is expected as four hex digits.
     */
    private static final String[] sendfields = { "Word1", "Word2", "Word3"};

    public DeleteErrorDeviceModel(String addr, String word3){
        staff = 4;
        sendfieldlist = new ArrayList<>();
        sendfieldlist.add(new ExpansionField(sendfields[0],2,"07"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"ff"));
        sendfieldlist.add(new ExpansionField(sendfields[2],4,word3));
        tranMessage = new BaseTranData("06",addr,sendfieldlist);
    }
    /**
     * Each reply field is two hex characters, so one byte.
     */
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
    public DeleteErrorDeviceModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        this.Command = "06";
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    /**
     * Each call parses on a new thread, so recvMessage returns at once. Overlapping calls on one
     * instance take turns, as they share staff, currentfield and the recvfieldlist values.
     */
    private void parseMsg(RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                synchronized (DeleteErrorDeviceModel.this) {
                // The cursor restarts at 4 on every parse, so fields are always read after the
                // first four hex characters, whatever an earlier parse left behind.
                staff = 4;
                tranMessage = new BaseTranData("06",Address,null);

                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    // With three 2-character fields the reads cover msg[4,6), [6,8) and [8,10). A
                    // message shorter than 10 characters makes substring throw, and the catch then
                    // logs and returns without notifying.
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("06",Address,recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG,"err: "+e.toString());
                    return;
                }
                // Reached only after every field parsed; tranMessage here carries just the command
                // and Address, rebuilt above.
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(byte[] msg) {
        // The hex text is kept in message and passed to the String overload, which in this class
        // does nothing further; decoding runs only through the RecvInfo overload.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        // Each call yields a fresh instance, so every receiver has its own cursor and field list.
        return new DeleteErrorDeviceModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {parseMsg(recvInfo); }
}
