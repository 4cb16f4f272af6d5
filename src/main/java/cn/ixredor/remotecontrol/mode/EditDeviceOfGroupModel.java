/*
 * Builds and decodes the frames that edit a device's entry in a group. The five-argument
 * constructor fills command "07" with a length byte of 10, the caller's type byte, the group id, a
 * fixed "01" byte, a four-character long address and a two-character short address. The
 * no-argument constructor, returned by getTranMode, sets up a receiver that reads a two-field
 * reply on a background thread. That thread logs any parse failure and otherwise reports both
 * frames to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class EditDeviceOfGroupModel extends BaseTranMode {
    private static final String TAG = "EditDeviceOfGroupModel";

    /**
     * Holds the type byte given to the sending constructor; only that constructor assigns it.
     */
    private String type;

    private static final String[] sendfields = {
            "Word1","Word2","Word3","Word4","DeviceL","DeviceS","Checksum"
    };

    private static final String[] recvfields = {
            "Word1","Checksum"
    };

    public EditDeviceOfGroupModel(String Address,String type, String GroupId, String DeviceLongAddr, String DeviceShortAddr) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        this.type = type;
        // Integer.toHexString(10) is "a"; toUpperCase and the pad below turn the length byte into
        // "0A".
        String strLen = Integer.toHexString(10).toUpperCase();
        if (strLen.length() == 1) {
            strLen = "0" + strLen;
        }
        // A one-character group id such as "3" becomes "03"; longer ids pass unchanged.
        if (GroupId.length() == 1)
            GroupId = "0" + GroupId;
        sendfieldlist.add(new ExpansionField(sendfields[0],2,strLen));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,type));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,GroupId));
        sendfieldlist.add(new ExpansionField(sendfields[3],2,"01"));
        // The long address field is declared four characters wide and the short one two; both
        // strings are stored as given, with no padding.
        sendfieldlist.add(new ExpansionField(sendfields[4],4,DeviceLongAddr));
        sendfieldlist.add(new ExpansionField(sendfields[5],2,DeviceShortAddr));

        tranMessage = new BaseTranData("07",Address,sendfieldlist);
    }
    public EditDeviceOfGroupModel() {
        staff = 4;
        tranMessage = null;
        setId("03");
        initRecvMsgField();
        Command = "07";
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
    //解析返回报文
    private void parseMsg(final RecvInfo recvInfo){
        // Decoding runs on a new thread, so recvMessage(RecvInfo) returns at once and the listener
        // is called later from that thread.
        new Thread() {
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("07", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                try{
                    int recv_size = recvfieldlist.size();
                    for (int j = 0; j < recv_size; j++) {
                        currentfield = recvfieldlist.get(j);
                        // With staff starting at 4, Word1 is read from characters 4–5 and Checksum
                        // from 6–7.
                        currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("07", Address, recvfieldlist);
                }catch (Exception ex){
                    // Any failure, such as a reply too short for substring, is logged and ends the
                    // thread without calling the listener.
                    Log.e(TAG,"err: "+ex.toString());
                    return ;
                }
                // 向listener传回数据
                if (null != notify && null != recvMessage)
                    notify.NotifyRecvMessage(tranMessage,recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg){
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode(){
        return new EditDeviceOfGroupModel();
    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
