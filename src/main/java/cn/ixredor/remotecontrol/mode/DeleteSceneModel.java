/*
 * Builds "06" frames that name a scene id, in one of two layouts, and decodes replies with four
 * fields. The three-argument constructor writes "07", "02", the scene id and "02". The
 * two-argument constructor writes "06", "01" and the scene id. Received RecvInfo data is parsed on
 * a new thread into Word1, Word2, Word3 and Checksum, and the result goes to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class DeleteSceneModel extends BaseTranMode {
    private static final String TAG = "GetSceneInfoModel";

    private static final String sendfields[] = { "Word1", "Word2", "Word3",
            "Checksum" };
    private static final String recvfields[] = { "Word1", "Word2", "Word3",
            "Checksum" };

    /**
     * 0x07 gives hex "7", which is padded to "07". With scene "3", the four fields are "07", "02",
     * "03" and "02".
     */
    public DeleteSceneModel(String Address, String sceneId, String tag) {
        staff = 4;
        this.sendfieldlist = new ArrayList<ExpansionField>();
        String lenhex = Integer.toHexString(0x07).toUpperCase();
        // A one-digit value gets a leading zero so that it fills the two-character field.
        if(lenhex.length() ==1 )
            lenhex = "0"+lenhex;
        if(sceneId.length() == 1)
            sceneId = "0"+sceneId;
        this.sendfieldlist.add(new ExpansionField(sendfields[0], 2, lenhex));
        this.sendfieldlist.add(new ExpansionField(sendfields[1], 2, "02"));
        this.sendfieldlist.add(new ExpansionField(sendfields[2], 2, sceneId));
        this.sendfieldlist.add(new ExpansionField(sendfields[3], 2, "02"));

        tranMessage = new BaseTranData("06", Address, this.sendfieldlist);
    }

    /**
     * 0x06 gives "6", which is padded to "06". With scene "3", the three fields are "06", "01" and
     * "03".
     */
    public DeleteSceneModel(String Address, String sceneId) {
        staff = 4;
        this.sendfieldlist = new ArrayList<ExpansionField>();
        String lenhex = Integer.toHexString(0x06).toUpperCase();
        if(lenhex.length() == 1)
            lenhex = "0"+lenhex;
        if(sceneId.length() == 1)
            sceneId = "0"+sceneId;
        this.sendfieldlist.add(new ExpansionField(sendfields[0], 2,lenhex));
        this.sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        this.sendfieldlist.add(new ExpansionField(sendfields[2], 2, sceneId));

        tranMessage = new BaseTranData("06", Address, this.sendfieldlist);
    }

    /**
     * The receiving instance uses id "01" and command "06".
     */
    public DeleteSceneModel() {
        staff = 4;
        tranMessage = null;
        setId("01");
        initRecvMsgField();
        Command = "06";
    }

    /**
     * The four reply fields are each two characters wide and cover characters 4 to 11.
     */
    private void initRecvMsgField() {
        this.recvfieldlist = new ArrayList<ExpansionField>();
        int recvlen = recvfields.length;
        for (int i = 0; i < recvlen; i++)
            this.recvfieldlist.add(new ExpansionField(recvfields[i], 2));
    }


    /**
     * Each message is parsed on its own thread, and the listener is called from that thread. Any
     * exception, including a reply shorter than 12 characters, ends the thread without logging and
     * without notification. The parsed reply is wrapped under "E9", while the placeholder request
     * uses "06".
     */
    private void parseMsg(final RecvInfo msg1) {
        new Thread() {
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("06", Address, null);
                message = msg1.getHexMsg();
                String messag = msg1.getHexMsg();
                decodeHeader();
                try {
                    int len = recvfieldlist.size();
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(messag.substring(staff, staff
                                + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("E9", Address, recvfieldlist);
                } catch (Exception e) {
                    return;
                }
                if (notify != null && recvMessage != null) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            msg1.getHostIP(), msg1.getHostPort(), msg1.getUuid());
                }
            }
        }.start();

    }

    @Override
    public void recvMessage(byte[] bytemsg) {
        // The hex form of the bytes is passed to the empty String overload, so only RecvInfo input
        // is parsed.
        message = StringUtils.toHexString1(bytemsg);
        recvMessage(message);
    }

    /**
     * Factory for a receiver built with the no-argument constructor.
     */
    public static BaseTranMode getTranMode() {
        return new DeleteSceneModel();
    }

    @Override
    public void recvMessage(RecvInfo msg1) {
        parseMsg(msg1);
    }

    /**
     * Empty handler, and the byte overload forwards here, so input that reaches it is dropped.
     */
    @Override
    public void recvMessage(String str) {

    }
}
