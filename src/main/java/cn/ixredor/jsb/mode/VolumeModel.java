/*
 * Builds volume-setting messages with command "C0" and parses replies. The two-argument
 * constructor writes the level as a two-character uppercase hex send field after a fixed "00"
 * field. The no-argument constructor, returned by getTranMode, sets Command to "A3" and prepares
 * three receive fields. recvMessage(RecvInfo) parses on a background thread under the instance
 * lock and labels both the request object and the reply it builds "AB". There is no length check
 * before slicing; text that is too short fails in substring.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

/**
 * 通信模式实现类，接收声音大小消息，并发送声音大小调整指令。
 */
public class VolumeModel extends BaseTranMode {

    private static final String TAG = "VolumeModel";

    //发送字段
    private static final String[] sendfields = {"Word1", "Word2"};
    //接收字段
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};
    public VolumeModel() {
        super();
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "A3";
    }
    /**
     * progress is first set to the decimal text of the level. It is replaced by the zero-padded
     * hex form only when the hex form has one digit.
     */
    private String progress = "";
    public VolumeModel(String addr, int length) {
        super();
        staff = 4;
        progress = String.valueOf(length);
        sendfieldlist = new ArrayList<>();
        // Word1 of the outgoing message is always "00".
        sendfieldlist.add(new ExpansionField(sendfields[0], 2,"00"));
        // Examples: 10 gives "a", uppercased to "A", then padded to "0A". 200 gives "C8" and is
        // used unchanged. 300 gives "12C", three characters placed in a field declared with length
        // 2. -10 gives the eight digits "FFFFFFF6".
        if(Integer.toHexString(length).toUpperCase().length()==1){
            progress = "0" + Integer.toHexString(length).toUpperCase();
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, progress));
        }else {
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, Integer.toHexString(length).toUpperCase()));
        }
        tranMessage = new BaseTranData("C0", addr, sendfieldlist);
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
                synchronized (VolumeModel.this) {
                //初始化解析序号
                staff = 4;
                //获取头字段解析数据
                tranMessage = new BaseTranData("AB", Address, null);
                //消息解析
                message = recvInfo.getHexMsg();
                String PackMessage = recvInfo.getHexMsg();
                //解析头字段
                decodeHeader();
                int count = recvfieldlist.size();
                int index = 0;
                try {
                    // Fields are read at 4–5, 6–7 and 8–9. Text shorter than 10 characters throws
                    // and is logged, with no notification; anything past character 9 is ignored.
                    while (index < count) {
                        //获取当前字段信息
                        currentfield = recvfieldlist.get(index);
                        //设置字段数据
                        currentfield.setValue(PackMessage.substring(staff,staff+currentfield.getLength()));
                        //设置下一个字段序号
                        staff += currentfield.getLength();
                        index++;
                    }
                    recvMessage = new BaseTranData("AB", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }
                // This block is outside the try, so an exception from the listener is not caught
                // here.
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
        // Byte input is converted to hex and passed only to the logging overload.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new VolumeModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
