/*
 * Builds outgoing messages for command "A2" and parses its replies. The three-argument constructor
 * puts a source id and an auto type into two send fields. The no-argument constructor, returned by
 * getTranMode, prepares the receive fields and logs the command. Replies arrive through
 * recvMessage(RecvInfo), which parses them on a background thread. A reply is accepted only when
 * its hex text is exactly 10 characters; the listener then gets both the header-only request
 * object and the reply filled from that text.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class TimingPowerOffModel extends BaseTranMode {

    private static final String TAG = "TimingBootModel";

    //发送字段
    private static final String[] sendfields = {"Word1", "Word2"};
    //接收字段
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
    /**
     * The parameter named String is passed as the target of the outgoing message. sourceId becomes
     * Word1 and autoType becomes Word2, unchanged.
     */
    public TimingPowerOffModel(String String, String sourceId, String autoType) {
        super();
        staff = 4;
        sendfieldlist = new ArrayList<>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, sourceId));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, autoType));
        tranMessage = new BaseTranData("A2", String, sendfieldlist);
    }
    public TimingPowerOffModel() {
        super();
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "A2";
        // The log reads Command back through getCommand, so it shows the value assigned just
        // above.
        Log.d(TAG," cmd : " + getCommand());
    }
    /**
     * @方法名 initRecvMsgField
     * @功能描述 初始化接收的字段
     */
    private void initRecvMsgField() {
        // The three receive fields of length 2 make up the fixed 10-character layout that parseMsg
        // checks for.
        recvfieldlist = new ArrayList<>();
        int coount = recvfields.length;
        for (int i = 0; i < coount; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    /**
     * @param recvInfo
     * @方法名 parseMsg
     * @功能描述 数据解析
     */
    private void parseMsg(final RecvInfo recvInfo) {

        // Parsing runs on its own thread and writes staff and currentfield on this shared
        // instance, so each parse holds the instance's lock.
        new Thread() {
            public void run() {
                synchronized (TimingPowerOffModel.this) {
                //初始化解析序号
                staff = 4;
                //获取头字段解析数据
                tranMessage = new BaseTranData("A2", Address, null);
                //消息解析
                message = recvInfo.getHexMsg();
                String PackMessage = recvInfo.getHexMsg();
                //解析头字段
                decodeHeader();
                try {
                    int count = recvfieldlist.size();
                    int index = 0;
                    // For a 10-character reply, staff moves 4 → 6 → 8 → 10, so Word1 is characters
                    // 4–5, Word2 is 6–7 and Checksum is 8–9. Any other length returns before any
                    // field is set, so recvMessage keeps whatever an earlier parse left there and
                    // the listener is not called.
                    if (PackMessage.length() != 10) {
                        return;
                    }

                    while (index < count) {
                        //获取当前字段信息
                        currentfield = recvfieldlist.get(index);
                        //设置字段数据
                        currentfield.setValue(PackMessage.substring(staff,staff+currentfield.getLength()));
                        //设置下一个字段序号
                        staff += currentfield.getLength();
                        index++;
                    }
                    recvMessage = new BaseTranData("A2", Address, recvfieldlist);

                    // This call is inside the try, so an exception from the listener is logged
                    // and ends the thread.
                    if (null != notify && null != recvMessage) {
                        //通知数据发送与接收回复数据
                        notify.NotifyRecvMessage(tranMessage, recvMessage,
                                recvInfo.getHostIP(), recvInfo.getHostPort(),
                                recvInfo.getUuid());
                    }
                } catch (Exception e) {
                    // Nothing follows the catch inside the lock, so the thread ends here whether
                    // or not an exception was thrown.
                    Log.e(TAG, "parseMsg failed", e);
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // Byte input goes through hex conversion to the logging overload and is never parsed into
        // fields.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new TimingPowerOffModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
