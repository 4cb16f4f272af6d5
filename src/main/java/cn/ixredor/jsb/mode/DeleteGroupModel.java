/*
 * Builds and decodes messages for command "07". The two-argument constructor sends Word1 "06",
 * Word2 "01" and a padded word3. The no-argument constructor, used by getTranMode, sets id "01"
 * and a two-field receive layout. recvMessage(RecvInfo) hands off to parseMsg, which starts a
 * thread, takes the instance lock and walks the hex text from offset 4 into the receive fields. It
 * then notifies with a bare request frame and the parsed reply. Shared state is the cursor staff,
 * currentfield and the field values.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class DeleteGroupModel extends BaseTranMode {
    private final static String TAG = "DeleteGroupModel";
    private static final String[] sendfields = { "Word1", "Word2", "Word3" , "Checksum"};
    public DeleteGroupModel(String addr, String word3) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        // A single digit gains a leading zero, for example "5" becomes "05"; longer input passes
        // through unchanged even if wider than the 2-character field.
        String wd = word3.length() == 1 ? "0"+word3 : word3;
        // toHexString(6) gives "6", which the padding below turns into "06".
        String word1 = Integer.toHexString(6).toUpperCase();
        if (word1.length() == 1)
            word1 = "0" + word1;
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, wd));
        tranMessage = new BaseTranData("07", addr, sendfieldlist);
    }

    /**
     * Two 2-character reply fields: the parse reads msg[4,6) and [6,8), so the hex text needs at
     * least 8 characters.
     */
    private static final String[] recvfields = { "Word1", "Checksum"};
    public DeleteGroupModel() {
        staff = 4;
        tranMessage = null;
        setId("01");
        initRecvMsgField();
        this.Command = "07";
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    private void parseMsg(RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                // Locking on the instance makes overlapping parses take turns on staff,
                // currentfield and the field values.
                synchronized (DeleteGroupModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("07",Address,null);

                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    // Built only when every substring succeeded; any exception in the loop is
                    // logged and the thread ends with no callback.
                    recvMessage = new BaseTranData("07",Address,recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG,"err: "+e.toString());
                    return;
                }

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
        // Only the hex text is stored; the String overload is empty here, so parsing depends on
        // the RecvInfo path.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        return new DeleteGroupModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {parseMsg(recvInfo); }
}
