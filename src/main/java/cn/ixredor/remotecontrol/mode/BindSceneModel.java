/*
 * Builds the frame sent with command 06 to bind a scene, and parses replies to it. The sending
 * constructor packs a fixed length byte, the id 0b, a zero byte, the scene id and a type. The
 * receiving constructor sets id 0B and six two-character receive fields. recvMessage fills those
 * fields from the hex text on a new thread, then notifies the listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

/**
 * 绑定场景
 *
 */
public class BindSceneModel extends BaseTranMode {

    private static final String TAG = "BindSceneModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3", "Word4", "Word5", "Checksum"};
    private static final String[] recvfields = {"Word1", "Word2", "Word3", "Word4", "Word5", "Checksum"};

    public BindSceneModel(String Address, String sceneId, String type) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Integer.toHexString(8) is "8", so the padding below turns it into "08"; any value below
        // 16 would get the same leading zero.
        String strLen = Integer.toHexString(8).toUpperCase();
        if(strLen.length() == 1){
            strLen = "0" + strLen;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, strLen));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "0b"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
        // sceneId and type are passed through unchanged, with no padding or case change here.
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, sceneId));
        sendfieldlist.add(new ExpansionField(sendfields[4], 2, type));
        tranMessage = new BaseTranData("06", Address, sendfieldlist);
    }

    public BindSceneModel() {
        staff = 4;
        tranMessage = null;
        setId("0B");
        initRecvMsgField();
        Command = "06";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        String[] str = recvfields;
        int len = str.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return (BaseTranMode) new BindSceneModel();
    }

    @Override
    public void recvMessage(final RecvInfo recvInfo) {

        new Thread() {
            public void run() {
                staff = 4;
                // Address is read before decodeHeader, so this frame carries the address from the
                // previous parse, which is null on the first.
                tranMessage = new BaseTranData("06", Address, null);

                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                // decodeHeader runs before the try, so a reply under 4 characters ends the thread
                // with an uncaught exception rather than a log line.
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        // Six fields of two characters each start at position 4, so a reply needs
                        // at least 16 characters: Word1 covers 4-6 and Checksum covers 14-16.
                        currentfield.setValue(msg.substring(staff,
                                staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("06", Address, recvfieldlist);

                } catch (Exception ex) {
                    Log.e(TAG,"err: "+ex.toString());
                    return;
                }

                if (notify != null) {
                    if (recvMessage != null) {

                        notify.NotifyRecvMessage(tranMessage, recvMessage,
                                recvInfo.getHostIP(), recvInfo.getHostPort(),
                                recvInfo.getUuid());
                    }
                }

            }
        }.start();

    }
}
