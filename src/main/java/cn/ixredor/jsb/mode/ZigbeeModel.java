/*
 * Builds command "91" messages and reports replies without parsing them. The addressed constructor
 * sends two fields, both fixed at "FF". The no-argument constructor, returned by getTranMode,
 * prepares three receive fields. recvMessage(RecvInfo) calls parseMsg directly, which hands the
 * listener the whole hex reply through setPackMessage without decoding a header or cutting out
 * fields.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

/**
 * 通信模式实现类，发送指令。
 */
public class ZigbeeModel extends BaseTranMode {

    private static final String TAG = "ZigbeeModel";

    //发送字段
    private static final String[] sendfields = {"Data1", "Data2"};
    //接收字段
    private static final String[] recvfields = {"Data1", "Data2","Checksum"};
    public ZigbeeModel(String addr) {
        super();
        staff = 4;
        sendfieldlist = new ArrayList<>();
        // Both Data1 and Data2 are fixed at "FF" and declared with length 2.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "FF"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
        tranMessage = new BaseTranData("91", addr, sendfieldlist);
    }

    public ZigbeeModel() {
        super();
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "91";
    }

    /**
     * @方法名 initRecvMsgField
     * @功能描述 初始化接收的字段
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int coount = recvfields.length;
        for (int i = 0; i < coount; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {

    }

    /**
     * @param recvInfo
     * @方法名 parseMsg
     * @功能描述 数据解析
     */
    private void parseMsg(final RecvInfo recvInfo) {
        //初始化解析序号
        staff = 4;
        //获取头字段解析数据
        tranMessage = new BaseTranData("91", Address, null);
        //消息解析
        message = recvInfo.getHexMsg();
        // Runs on the calling thread with no decodeHeader call and no slicing. The receive fields
        // keep whatever values they had, and the listener finishes before recvMessage(RecvInfo)
        // returns.
        recvMessage = new BaseTranData("91", Address, recvfieldlist);
        recvMessage.setPackMessage(message);
        // recvMessage was assigned on the line above, so only a missing notify skips the callback.
        if (null != notify && null != recvMessage) {
            //通知数据发送与接收回复数据
            notify.NotifyRecvMessage(tranMessage, recvMessage,
                    recvInfo.getHostIP(), recvInfo.getHostPort(),
                    recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] msg) {
        // Byte input is converted to hex and given to the string overload, whose body is empty.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new ZigbeeModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
