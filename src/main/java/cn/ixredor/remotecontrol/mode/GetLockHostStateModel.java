/*
 * Builds and parses command 06 messages that carry the id 0F. The address constructor sends four
 * two-character fields: a length byte, then 0F, 01 and 00. The no-argument instance from
 * getTranMode sets id 0F and five empty two-character receive fields. recvMessage(RecvInfo) then
 * parses on a new thread, fills the fields in order from hex offset 4, and passes the request and
 * the reply to notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetLockHostStateModel extends BaseTranMode {
    private static final String[] sendfields = {"Word1","Word2","Word3","Word4"};
    private static final String[] recvfields = {"Word1","Word2","Word3","Word4","Checksum"};
    private static final String TAG = "LockHostModel";
    private String progress = "";
    public GetLockHostStateModel(String Address)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String length ;

        // 4 + 1 + 2 + 0 = 7 gives the hex string "7", which is padded below to "07". Values of 16
        // or more would already be two digits.
        length = Integer.toHexString(4 + 1 + 2 + 0).toUpperCase();

        if(length.length() == 1)
        {
            length = "0" + length;
        }

        sendfieldlist.add(new ExpansionField(sendfields[0],2,length));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"0F"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,"01"));
        sendfieldlist.add(new ExpansionField(sendfields[3],2,"00"));
        tranMessage = new BaseTranData("06",Address,sendfieldlist);
    }

    public GetLockHostStateModel()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        setId("0F");
        Command = "06";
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
                Log.d(TAG,"88888888888 info: "+ recvInfo.getHexMsg());
                // staff is an instance field that the loop advances, so it must be reset to 4 at
                // the start of every parse.
                staff = 4;
                tranMessage = new BaseTranData("06",Address,null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int fieldcount , i ;
                fieldcount =  recvfieldlist.size();

                try {
                    // Five fields of 2 characters use characters 4 to 13, so the hex reply must be
                    // at least 14 characters long. A shorter one makes substring throw, and the
                    // method returns without notifying.
                    for(i = 0 ; i < fieldcount ; i++){
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(
                                msg.substring(staff, staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("06",Address,recvfieldlist);
                }catch (Exception e){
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
        // The byte path stops at hex conversion and logging; only the RecvInfo path parses and
        // notifies.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new GetLockHostStateModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
