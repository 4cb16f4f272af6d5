/*
 * Builds the equalizer request frame and decodes its reply. The two-argument constructor sends
 * command "A4" with a fixed "00" byte followed by the caller's eq value. The no-argument
 * constructor, returned by getTranMode, sets command "A3" and three two-character reply fields.
 * RecvInfo replies are parsed on the caller's thread, not on a new one, and are passed with a
 * request frame to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class EQModel extends BaseTranMode {
    private static final String TAG = "EQModel";

    private static final String[] sendfields = {
            "Word1","Word2"
    };

    private static final String[] recvfields = {
            "Word1","Word2","Checksum"
    };

    public EQModel(String Address,String eq) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        // eq goes in exactly as given, with no padding or hex conversion, to fill the
        // two-character field.
        sendfieldlist.add(new ExpansionField(sendfields[1],2,eq));
        tranMessage = new BaseTranData("A4",Address,sendfieldlist);
    }
    public EQModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "A3";
        Log.d(TAG, " cmd : " + getCommand());
    }
    // 状态帧内容
    private void initRecvMsgField(){
        recvfieldlist = new ArrayList<>();
        // 添加固定字节
        int recv_size = recvfields.length;
        for (int i = 0; i < recv_size; i++) {
            ExpansionField field = new ExpansionField(recvfields[i], 2);
            recvfieldlist.add(field);
        }
    }

    @Override
    public void recvMessage(String msg){
        Log.d(TAG,"recvMessage msg: " + msg);
    }
    //解析返回报文
    private void parseMsg(final RecvInfo recvInfo){
        // The read offset is reset to 4, so each reply is decoded from the same start even when
        // this instance handles several messages.
        staff = 4;
        tranMessage = new BaseTranData("A3", Address, null);
        message = recvInfo.getHexMsg();
        String msg = recvInfo.getHexMsg();
        decodeHeader();
        try{
            int recv_size = recvfieldlist.size();
            for (int j = 0; j < recv_size; j++) {
                currentfield = recvfieldlist.get(j);
                // Word1, Word2 and Checksum each take two characters, reading indexes 4 to 9. A
                // reply shorter than 10 characters throws here, and the method returns without
                // notifying.
                currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            recvMessage = new BaseTranData("A3", Address, recvfieldlist);
        }catch (Exception e){
            return ;
        }
        // 向listener传回数据
        if (null != notify && null != recvMessage)
            notify.NotifyRecvMessage(tranMessage,recvMessage,
                    recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }

    @Override
    public void recvMessage(byte[] msg){
        // The bytes become a hex string and go to recvMessage(String), which in this class only
        // logs them.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode(){
        return new EQModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
