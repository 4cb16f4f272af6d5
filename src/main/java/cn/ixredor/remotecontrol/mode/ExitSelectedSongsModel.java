/*
 * Builds a command "E5" frame with the fixed payload bytes "03" and "00", and decodes its
 * three-field reply. The one-argument constructor needs only the target address. The no-argument
 * constructor, returned by getTranMode, sets id "03", command "E5" and the two-character fields
 * Word1, Word2 and Checksum. A RecvInfo reply is split into those fields on a background thread,
 * and the request and reply frames are passed to the notify listener. Byte-array input is instead
 * hex-encoded and only logged.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class ExitSelectedSongsModel extends BaseTranMode {
    private static final String TAG = "SelectedSongsModel";

    private static final String[] sendfields = {
            "Word1","Word2"
    };

    private static final String[] recvfields = {
            "Word1","Word2","Checksum"
    };

    public ExitSelectedSongsModel(String Address ) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        // The payload is constant, so every frame built by this constructor sends the same two
        // bytes, differing only in address.
        sendfieldlist.add(new ExpansionField(sendfields[0],2,"03"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        tranMessage = new BaseTranData("E5",Address,sendfieldlist);
    }
    public ExitSelectedSongsModel() {
        staff = 4;
        tranMessage = null;
        setId("03");
        initRecvMsgField();
        Command = "E5";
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
        // Decoding runs on its own thread, so the caller returns before the listener is called.
        new Thread() {
            public void run() {
                // The offset restarts at 4 for each reply because staff is shared and is advanced
                // by the loop below.
                staff = 4;
                // Both messages handed to the listener carry command "E5".
                tranMessage = new BaseTranData("E5", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                try{
                    int recv_size = recvfieldlist.size();
                    for (int j = 0; j < recv_size; j++) {
                        currentfield = recvfieldlist.get(j);
                        // Reads Word1, Word2 and Checksum from characters 4–5, 6–7 and 8–9.
                        currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("E5", Address, recvfieldlist);
                }catch (Exception ex){
                    // A reply shorter than 10 characters makes substring throw; the error is
                    // logged and the listener is not called.
                    Log.e(TAG,"err: "+ex.toString());
                    return ;
                }
                // 向listener传回数据
                if (null != notify && null != recvMessage)
                    notify.NotifyRecvMessage(tranMessage,recvMessage,
                            recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg){
        // The bytes become a hex string and go to recvMessage(String), which here only logs them.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode(){
        return new ExitSelectedSongsModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
