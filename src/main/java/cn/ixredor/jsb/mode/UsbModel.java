/*
 * Receives replies for command "F7"; there is no constructor that builds an outgoing message.
 * getTranMode returns an instance whose three receive fields are ready. recvMessage(RecvInfo)
 * parses on a background thread while holding the instance lock. Only a 10-character hex reply is
 * sliced into Word1, Word2 and Checksum, and a successful parse is reported to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

/**
 * 通信模式实现类，解析 F7 命令的接收数据。
 */
public class UsbModel extends BaseTranMode {

    private static final String TAG = "UsbModel";

    //接收字段
    private static final String[] recvfields = {"Word1", "Word2", "Checksum"};
    public UsbModel() {
        super();
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "F7";
        Log.d(TAG," cmd : " + getCommand());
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
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    /**
     * @param recvInfo
     * @方法名 parseMsg
     * @功能描述 数据解析
     */
    private void parseMsg(final RecvInfo recvInfo) {

        new Thread() {
            public void run() {
                synchronized (UsbModel.this) {
                // The header-only request object is replaced before the length check, so it
                // changes even when the reply is then rejected.
                tranMessage = new BaseTranData("F7",Address,null);
                try {
                    int count;
                    int index;
                    //消息解析
                    message = recvInfo.getHexMsg();
                    String msg = recvInfo.getHexMsg();
                    //解析头字段
                    decodeHeader();
                    count = recvfieldlist.size();
                    index = 0;
                    // Returning here inside the try skips the notification below and leaves
                    // recvMessage as the previous parse set it.
                    if (msg.length() != 10) {
                        return;
                    }
                    staff = 4;
                    //解析协议字段
                    while (index < count) {
                        // With a 10-character message, staff is 4, 6 and 8 on the three passes,
                        // each below 10, so all three fields are filled. This guard only skips a
                        // field whose start offset is at or past the end of the text.
                        if (staff<msg.length()){
                            if (index == 0){
                                staff = 4;
                            }
                            //获取当前字段信息
                            currentfield = recvfieldlist.get(index);
                            //设置字段数据
                            currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));
                            //设置下一个字段序号
                            staff += currentfield.getLength();
                        }
                        index++;
                    }
                    recvMessage = new BaseTranData("F7", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }

                // The listener is called outside the try, so an exception it throws is not caught
                // by this method.
                if (null != notify) {
                    if (null != recvMessage) {
                        //通知数据发送与接收回复数据
                        notify.NotifyRecvMessage(tranMessage, recvMessage,
                                recvInfo.getHostIP(), recvInfo.getHostPort(),
                                recvInfo.getUuid());
                    }
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // Byte input only reaches the logging overload after hex conversion.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new UsbModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
