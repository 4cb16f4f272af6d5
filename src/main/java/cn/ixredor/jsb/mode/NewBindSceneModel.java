/*
 * Builds command "0A" frames for a scene and parses the reply. One constructor sends a scene
 * number, a device count and a caller-supplied payload, with a leading byte that grows by 4 per
 * device. Another sends only the scene number. The no-argument constructor, returned by
 * getTranMode, makes a receiver. Replies are parsed on a new thread into a scene id, a device
 * count and one eight-character field per device, then passed to notify.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class NewBindSceneModel extends BaseTranMode {
    private static final String TAG = "BindSceneModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3", "Word4", "Word5"};
    private static final String[] sendfields2 = {"Word1", "Word2", "Word3"};
    private static final String[] recvfields = {"SceneId", "device_num"};

    public NewBindSceneModel(String address, String ID, int num, String data) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // For example, num 2 gives 15, rendered "0F", and num 3 gives 19, rendered "13"; values
        // above 255 produce more than two characters.
        String mstatus = Integer.toHexString(7 + (4 * num)).toUpperCase();
        if (mstatus.length() == 1) {
            mstatus = "0".concat(mstatus);
        }
        // This value is not uppercased, so 10 devices give "0a".
        String cstatus = Integer.toHexString(num);
        if (cstatus.length() == 1) {
            cstatus = "0".concat(cstatus);
        }

        sendfieldlist.add(new ExpansionField(sendfields[0], 2, mstatus));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, ID));//场景号
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, cstatus));//设备数量
        // Word5 takes its length from data itself, so the whole string is carried as given.
        sendfieldlist.add(new ExpansionField(sendfields[4], data.length(), data));

        this.tranMessage = new BaseTranData("0A", address, sendfieldlist);
    }

    public NewBindSceneModel(String address, String ID) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // This frame has no count or payload, so its leading byte is the fixed 6, rendered "06".
        String mstatus = Integer.toHexString(6).toUpperCase();
        if (mstatus.length() == 1) {
            mstatus = "0".concat(mstatus);
        }

        sendfieldlist.add(new ExpansionField(sendfields[0], 2, mstatus));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "01"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, ID));//场景号

        this.tranMessage = new BaseTranData("0A", address, sendfieldlist);
    }

    public NewBindSceneModel() {
        staff = 4;
        this.tranMessage = null;
        this.setId("02");
        initRecvMsgField();
        this.Command = "0A";
    }

    private void initRecvMsgField() {
    }

    @Override
    public void recvMessage(String redata) {

    }

    private void parseMsg(final RecvInfo recvInfo) {
        new Thread() {
            @Override
            public void run() {
                synchronized (NewBindSceneModel.this) {
                int count;
                staff = 4;
                // The list is rebuilt on every message, so device fields from an earlier reply
                // never remain.
                recvfieldlist = new ArrayList<>();
                count = recvfields.length;
                for (int i = 0; i < count; i++) {
                    recvfieldlist.add(new ExpansionField(recvfields[i], 2));
                }
                tranMessage = new BaseTranData("06", Address, null);
                message = recvInfo.getHexMsg();

                String mssage = recvInfo.getHexMsg();
                //解析消息头
                decodeHeader();
                try {
                    // The scene id is characters 8–9, and the device count is characters 10–11
                    // read as hex; for example, "0C" gives 12.
                    String sceneId = mssage.substring(8, 10);
                    int dn = Integer.parseInt(mssage.substring(10, 12), 16);

                    currentfield = recvfieldlist.get(0);
                    if (recvfields[0].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(sceneId);
                    }

                    currentfield = recvfieldlist.get(1);
                    if (recvfields[1].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        // The count is stored as a decimal string, so "0C" becomes "12".
                        currentfield.setValue(dn + "");
                    }

                    for (int j = 0; j < dn; j++) {
                        // The placeholders follow the two fixed fields, so device i sits at index
                        // i + count, which is i + 2.
                        recvfieldlist.add(new ExpansionField("00", 2));
                    }

                    // 设备数据从第 6 字节开始，每个设备 4 字节
                    int pos = 6;

                    for (int i = 0; i < dn; i++) {
                        currentfield = recvfieldlist.get(i + count);
                        // Device i covers characters 12+8i to 19+8i, so two devices need at least
                        // 28 characters; a shorter message throws and is caught below.
                        String str = mssage.substring((pos * 2), (pos + 4) * 2);
                        currentfield.setLength(8);
                        currentfield.setValue(str);
                        pos += 4;
                    }

                    recvMessage = new BaseTranData("0A", Address, recvfieldlist);
                    if (notify != null && recvMessage != null) {
                        notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),
                                recvInfo.getHostPort(), recvInfo.getUuid());

                    }
                } catch (Exception e) {
                    // Any parse error is only printed, and the listener is not notified.
                    e.printStackTrace();
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] redata) {
        message = StringUtils.toHexString1(redata);
        recvMessage(message);

    }

    static public BaseTranMode getTranMode() {
        return new NewBindSceneModel();

    }

    @Override
    public void recvMessage(RecvInfo mRecvInfo) {
        parseMsg(mRecvInfo);
    }

}
