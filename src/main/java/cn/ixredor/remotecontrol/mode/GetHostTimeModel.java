/*
 * Builds outgoing A5 messages and parses A5 replies. The constructor that takes an address builds
 * an outgoing BaseTranData with two two-character fields, both set to FF. The no-argument
 * constructor, which getTranMode returns, prepares a receiving instance with three empty
 * two-character fields. An incoming RecvInfo goes to parseMsg, which cuts a ten-character hex
 * reply into those fields from character offset 4 on a new thread and passes request and reply to
 * notify. The byte-array and string receive paths only convert the message to hex and log it.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetHostTimeModel extends BaseTranMode {
    private static final String[] sendfields = {"Word1","Word2"};
    private static final String[] recvfields = {"Word1","Word2","Checksum"};
    private static final String TAG = "GetHostTimeModel";
    public GetHostTimeModel(String Address)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0],2,"FF"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"FF"));


        tranMessage = new BaseTranData("A5",Address,sendfieldlist);
    }

    public GetHostTimeModel()
    {
        staff = 4;
        tranMessage = null;

        initRecvMsgField();
        Command = "A5";
        Log.d(TAG, "recv msg cmd : " + getCommand());
    }

    private void initRecvMsgField()
    {
        //初始化接收字段
        recvfieldlist = new ArrayList<ExpansionField>();
        for(int i = 0 ; i < recvfields.length ; i++ )
        {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(RecvInfo recvInfo){

        Thread recvthr = new Thread() {
            @Override
            public void run() {
                // The request is rebuilt with a null field list, so the notification carries only
                // the command and the address.
                tranMessage = new BaseTranData("A5",Address,null);

                message = recvInfo.getHexMsg();

                String msg = recvInfo.getHexMsg();

                decodeHeader();

                try {

                    int fieldcount = recvfieldlist.size();

                    // Only a 10-character hex reply is split. Any other length leaves recvMessage
                    // unchanged. With fields of 2 characters from offset 4, Word1 takes characters
                    // 4–5, Word2 6–7 and Checksum 8–9, which ends exactly at 10.
                    if (msg.length() == 10) {
                        staff = 4;
                        for(int i = 0 ; i < fieldcount ; i++){
                            if(staff >= msg.length())
                                break;
                            if(i == 0){
                                staff = 4;
                            }
                            currentfield = recvfieldlist.get(i);
                            currentfield.setValue(msg.substring(staff,staff + currentfield.getLength()));
                            staff = staff + currentfield.getLength();
                        }

                        recvMessage = new BaseTranData("A5",Address,recvfieldlist);
                    }

                }catch (Exception e){
                    // A substring failure returns at once, with no log and no notification.
                    return;
                }
                if(notify!=null && recvMessage!=null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                }
            }
        };
        recvthr.start();

    }

    @Override
    public void recvMessage(byte[] msg) {

        // This path only turns the bytes into hex and logs them through recvMessage(String);
        // nothing is parsed or notified.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new GetHostTimeModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
