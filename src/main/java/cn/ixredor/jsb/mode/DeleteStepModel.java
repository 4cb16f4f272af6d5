/*
 * Builds and decodes frames that delete a step. The three-argument constructor sends command "06"
 * with Word1 "07", Word2 "08", a padded scene and the step number as hex. The no-argument
 * constructor, returned by getTranMode, sets id "08" and four 2-character receive fields. parseMsg
 * runs on a new thread: it resets the cursor to 4 and fills the fields from the hex text. It then
 * reports the reply as an "E9" frame through notify, next to a request frame carrying only "06"
 * and Address.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class DeleteStepModel extends BaseTranMode {
    private final static String TAG = "DeleteStepModel";

    private static final String[] sendfields = { "Word1", "Word2", "Word3", "Word4", "Checksum"};
    public DeleteStepModel(String addr, String scene, int step) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        String word7 = Integer.toHexString(7).toUpperCase();
        if (word7.length() == 1)
            word7 = "0" + word7;
        String sd = scene.length() == 1 ? "0"+scene : scene;
        // The step is rendered as uppercase hex and padded to two characters: 12 gives "C", then
        // "0C". Values 16 to 255 already have two digits, values over 255 give three or more, and
        // a negative step gives eight hex digits.
        String st = Integer.toHexString(step).toUpperCase();
        if (st.length() == 1)
            st = "0" + st;
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word7));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "08"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, sd));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, st));
        // Four values are added, so no Checksum value is supplied although the name is listed.
        tranMessage = new BaseTranData("06", addr, sendfieldlist);
    }
    private static final String[] recvfields = { "Word1", "Word2", "Word3" , "Checksum"};
    public DeleteStepModel() {
        staff = 4;
        tranMessage = null;
        setId("08");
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
                staff = 4;
                tranMessage = new BaseTranData("06",Address,null);
                // The try also covers getHexMsg and decodeHeader, so an exception from either ends
                // the parse the same way as a short message: a silent return.
                try {
                    message = recvInfo.getHexMsg();
                    String msg = recvInfo.getHexMsg();
                    decodeHeader();
                    int len = recvfieldlist.size();
                    // Each two-character field advances staff by 2; the four reads need at least
                    // 12 hex characters.
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("E9",Address,recvfieldlist);
                } catch (Exception e) {
                    return;
                }
                // Runs only after a full parse, so a failed message never reaches notify.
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
        // Stores the hex text and forwards it to the String overload, which is empty in this
        // class.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    /**
     * 获取模式类
     */
    public static BaseTranMode getTranMode() {
        return new DeleteStepModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {parseMsg(recvInfo); }
}
