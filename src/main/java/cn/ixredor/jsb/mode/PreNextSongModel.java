/*
 * Builds and reads the "A3" command for stepping between songs. The two-argument constructor
 * prepares an outgoing message whose first field picks the direction. The no-argument constructor,
 * returned by getTranMode, prepares a three-field receive layout instead. Incoming RecvInfo goes
 * to parseMsg, which slices the message string field by field starting at offset staff, stores the
 * values in recvfieldlist, and then passes the request and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class PreNextSongModel extends BaseTranMode {
    private final static String TAG = "PreNextSongModel";
    private static final String sendfields[] = {
            "Word1","Word2"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Checksum"

    };

    public PreNextSongModel(String address, int flag) {
        this.staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();
        // flag 0 encodes "05"; every other value, including 1 or -1, encodes "09".
        if(flag == 0){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"05"));
        }else{
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"09"));
        }
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00")); //00 默认无意义

        this.tranMessage=new BaseTranData("A3",address,sendfieldlist);
    }

    public PreNextSongModel(){
        staff=4;
        this.tranMessage=null;
        this.setId("00");
        initRecvMsgField();
        Command="A3";
        Log.d(TAG, " cmd : " + getCommand());

    }
    private void initRecvMsgField(){

        this.recvfieldlist=new ArrayList<ExpansionField>();
        int size=recvfields.length;
        for(int i=0;i<size;i++){
            // Every receive field starts at two characters, and parseMsg reads them in array
            // order.
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    private void parseMsg(RecvInfo recvInfo){
        // Resets the read offset before decodeHeader runs, so each call parses from the same
        // start.
        staff=4;
        this.tranMessage=new BaseTranData("cd",this.Address,null);


        this.message=recvInfo.getHexMsg();

        String msg=recvInfo.getHexMsg();
        try{
            decodeHeader();
            int size=recvfieldlist.size();
            for(int i=0;i<size;i++){
                currentfield=recvfieldlist.get(i);
                // If decodeHeader leaves staff at 4, Word1, Word2 and Checksum come from
                // characters 4-5, 6-7 and 8-9, since each read advances staff by the field length.
                String content=msg.substring(staff,staff+currentfield.getLength());
                currentfield.setValue(content);
                staff=staff+currentfield.getLength();

            }
            this.recvMessage=new BaseTranData("cd",this.Address,recvfieldlist);
        }catch(Exception e){
            Log.e(TAG, "err: " + e.toString());
            return ;
        }
        if(notify!=null&&recvMessage!=null)
            this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }

    @Override
    public void recvMessage(byte[] data) {
        // Converts the bytes with StringUtils.toHexString1 and only logs the result through
        // recvMessage(String); no fields are parsed on this path.
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new PreNextSongModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
