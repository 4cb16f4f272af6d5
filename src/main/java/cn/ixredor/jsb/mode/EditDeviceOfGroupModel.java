/*
 * Builds and decodes command "07" frames that change a device in a group. The five-argument
 * constructor sends six fields: Word1 "0A", the type t, a padded id, "01", the 4-character deviceL
 * and the 2-character deviceS. The no-argument constructor, returned by getTranMode, sets id "03"
 * and two 2-character receive fields. parseMsg runs on a new thread under the instance lock, fills
 * those fields from offset 4 and passes the bare request and the parsed reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class EditDeviceOfGroupModel extends BaseTranMode {
    private final static String TAG = "EditDeviceOfGroupModel";

    private String type;

    public EditDeviceOfGroupModel(String addr, String t, String id, String deviceL, String deviceS) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        type = t;

        // toHexString(10) gives "a"; after upper-casing and padding Word1 becomes "0A".
        String word1 = Integer.toHexString(10).toUpperCase();
        if (word1.length() == 1)
            word1 = "0" + word1;
        // Only the id is padded: "2" becomes "02", while t, deviceL and deviceS are used as given.
        String tp = id;
        if (tp.length() == 1)
            tp = "0" + tp;

        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, t));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, tp));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, "01"));
        // DeviceL is the only 4-character field; the others take 2.
        sendfieldlist.add(new ExpansionField(sendfields[4], 4, deviceL));
        sendfieldlist.add(new ExpansionField(sendfields[5], 2, deviceS));
        tranMessage = new BaseTranData("07", addr, sendfieldlist);
    }

    /**
     * Static arrays are initialised when the class loads, before any constructor runs, so the
     * constructor above can index sendfields although it is declared later.
     */
    private static final String[] sendfields = { "Word1", "Word2", "Word3", "Word4", "DeviceL",
                                                "DeviceS", "Checksum"};
    private static final String[] recvfields = { "Word1", "Checksum"};
    public EditDeviceOfGroupModel() {
        staff = 4;
        tranMessage = null;
        setId("03");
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
                // Holding the instance lock keeps concurrent parses from interleaving their writes
                // to staff and the field values.
                synchronized (EditDeviceOfGroupModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("07",Address,null);

                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    // Two fields read msg[4,6) and [6,8); shorter text throws, is logged, and ends
                    // the thread without a callback.
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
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
        // Keeps the hex text and forwards it to the String overload, which does nothing here.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        return new EditDeviceOfGroupModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {parseMsg(recvInfo); }
}
