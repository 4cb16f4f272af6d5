/*
 * Builds a request under command 90 that carries Word1 "02" and a hex-encoded text argument, and
 * decodes A3 replies. The no-argument constructor, which getTranMode returns, registers id "02"
 * and command A3 and sets up three two-character reply fields. Each RecvInfo reply is parsed on a
 * new thread that holds the model's lock, so parses run one at a time while sharing staff, message
 * and the field values. The result goes to notify with a header-only A3 request.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SoundSourceSelectModel extends BaseTranMode {
    private static final String TAG = "SoundSourceSelectModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};


    public SoundSourceSelectModel(String Address, String cmd) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        String command = "02";
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, command));
        // cmd is converted by StringUtils.str2HexStr before sending, so callers pass text rather
        // than an already encoded value.
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, StringUtils.str2HexStr(cmd)));

        tranMessage = new BaseTranData("90", Address, sendfieldlist);
    }

    public SoundSourceSelectModel() {
        staff = 4;
        tranMessage = null;
        setId("02");
        initRecvMsgField();
        Command = "A3";
        Log.d(TAG, " cmd : " + getCommand());
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            public void run() {
                synchronized (SoundSourceSelectModel.this) {
                // staff is reset for each reply, since the loop leaves it at 10 after reading
                // fields at 4, 6 and 8.
                staff = 4;
                tranMessage = new BaseTranData("A3", Address, null);
                message = recvInfo.getHexMsg();
                String recvCksm = recvInfo.getHexMsg();

                decodeHeader();
                try {
                    int len = recvfieldlist.size();
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(message.substring(staff,
                                staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("A3", Address, recvfieldlist);
                } catch (Exception e) {
                    return;
                }

                if ((notify != null) && (recvMessage != null))
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),
                            recvInfo.getUuid());
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // The hex text is only logged by the String overload; parsing works from RecvInfo instead.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new SoundSourceSelectModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
