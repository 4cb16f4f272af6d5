/*
 * Builds outgoing messages for command "90" and parses replies to it. The addressed constructor
 * prepares an outgoing message with two fixed send fields. The no-argument constructor, which
 * getTranMode also uses, sets up three receive fields. recvMessage(RecvInfo) parses on a new
 * thread: it decodes the header, reads fixed-width fields from the hex text starting at offset 4,
 * then passes the header-only request object and the filled reply to notify. Raw byte input is
 * only converted to hex and handed to the string overload, whose body is empty.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SuspendedCellingModel extends BaseTranMode {

    private static final String TAG = "SuspendedCellingModel";

    //发送字段
    private static final String[] sendfields = {"cmdLen", "json"};
    //接收字段
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};

    public SuspendedCellingModel(String addr) {
        super();
        staff = 4;
        sendfieldlist = new ArrayList<>();
        // Both send fields are declared with length 2 and carry the fixed values "c0" and "00".
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"c0"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2,"00"));
        tranMessage = new BaseTranData("90", addr, sendfieldlist);
    }

    public SuspendedCellingModel() {
        super();
        staff = 4;
        tranMessage = null;
        setId("c0");
        initRecvMsgField();
        Command = "90";
    }

    /**
     * @方法名 initRecvMsgField
     * @功能描述 初始化接收的字段
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        // Each receive field gets length 2, and the list order is the order in which fields are
        // cut from the message: Word1, Word2, then Checksum.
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
        // Parsing happens on a fresh thread, so recvMessage returns before parsing ends and the
        // listener is called from that thread, not from the caller's.
        new Thread() {
            public void run() {
                //初始化解析序号
                staff = 4;
                //获取头字段解析数据
                tranMessage = new BaseTranData("90", Address, null);
                //消息解析
                message = recvInfo.getHexMsg();
                //解析头字段
                decodeHeader();
                // Three fields of length 2 starting at offset 4 need at least 10 hex characters. A
                // shorter message makes substring throw, and the catch below ends the thread
                // without notifying.
                int count = recvfieldlist.size();
                int index = 0;
                try {
                    while (index < count) {
                        //获取当前字段信息
                        currentfield = recvfieldlist.get(index);
                        //设置字段数据
                        currentfield.setValue(
                                message.substring(staff, staff + currentfield.getLength()));
                        //设置下一个字段序号
                        staff += currentfield.getLength();
                        index++;
                    }
                    recvMessage = new BaseTranData("90", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }

                // This check sits outside the try, so an exception thrown by the listener is not
                // caught here.
                if (null != notify) {
                    if (null != recvMessage) {
                        //通知数据发送与接收回复数据
                        notify.NotifyRecvMessage(tranMessage, recvMessage,
                                recvInfo.getHostIP(), recvInfo.getHostPort(),
                                recvInfo.getUuid());
                    }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new SuspendedCellingModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
