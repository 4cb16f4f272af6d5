/*
 * Builds and decodes command "06" frames in two outgoing forms and one receive form. The
 * three-argument constructor sends four 2-character fields: "07", "02", the padded scene and "02"
 * under the Checksum name. The two-argument constructor sends three: "06", "01" and the padded
 * scene. The no-argument constructor, returned by getTranMode, sets id "01" and four 2-character
 * receive fields. parseMsg reads those on a new thread from offset 4 and reports the reply under
 * command "E9" through notify, alongside a request frame holding only command and Address.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class DeleteSceneModel extends BaseTranMode {
    private final static String TAG = "GetSceneInfoModel";

    private static final String[] sendfields = { "Word1", "Word2", "Word3" , "Checksum"};
    private static final String[] recvfields = { "Word1", "Word2", "Word3" , "Checksum"};
    public DeleteSceneModel(String addr, String scene, String group) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        // toHexString(7) yields "7"; the padding makes it "07".
        String word7 = Integer.toHexString(7).toUpperCase();
        if (word7.length() == 1)
            word7 = "0" + word7;
        // Scene "3" becomes "03"; values already two characters or longer are kept as given.
        String sd = scene.length() == 1 ? "0"+scene : scene;
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word7));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, sd));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, "02"));
        tranMessage = new BaseTranData("06", addr, sendfieldlist);
    }
    public DeleteSceneModel(String addr, String scene) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        String word6 = Integer.toHexString(6).toUpperCase();
        if (word6.length() == 1)
            word6 = "0" + word6;
        // Same padding as above: a one-character scene gains a leading zero.
        String sd = scene.length() == 1 ? "0"+scene : scene;

        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word6));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, sd));
        tranMessage = new BaseTranData("06", addr, sendfieldlist);
    }

    public DeleteSceneModel() {
        staff = 4;
        tranMessage = null;
        setId("01");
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
    private void parseMsg(RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                // The cursor is reset so each parse begins after the first four hex characters.
                staff = 4;
                tranMessage = new BaseTranData("06",Address,null);

                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                try {
                    int len = recvfieldlist.size();
                    // Four fields of two characters read msg[4,6), [6,8), [8,10) and [10,12); text
                    // shorter than 12 characters throws inside the try.
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("E9",Address,recvfieldlist);
                } catch (Exception e) {
                    // Failures end the thread silently: nothing is logged and notify is not
                    // called.
                    return;
                }
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(), recvInfo.getUuid());
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(byte[] msg) {
        // The hex form is saved in message and forwarded to the String overload, which is empty in
        // this class.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }
    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        return new DeleteSceneModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
