/*
 * Builds "E5" requests for a play mode and reads "E5" replies without splitting them into fields.
 * The constructor maps PlayModeFlag to Word1 and sends Word2 as "00". The no-argument constructor
 * from getTranMode sets up a four-field receive layout. parseMsg does not walk those fields: it
 * wraps the whole incoming message in a BaseTranData through setPackMessage and passes it, with a
 * field-less request, to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel1 extends BaseTranMode {
    /**
     * The TAG matches SelectedSongsModel, so log lines from both classes share one tag.
     */
    private final static String TAG = "SelectedSongsModel";
    private static final String sendfields[] = {
            "Word1","Word2"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Name","Checksum"

    };



    public SelectedSongsModel1(String address, int PlayModeFlag) {

        staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();
        // 0, 1 and 2 encode as "00", "01" and "02"; any other value encodes as "03".
        if(PlayModeFlag == 1){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"01"));
        }else if(PlayModeFlag == 0){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        }else if(PlayModeFlag == 2){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"02"));
        }else {
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"03"));
        }
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));

        this.tranMessage=new BaseTranData("E5",address,sendfieldlist);
    }

    public SelectedSongsModel1() {
        staff=4;
        this.tranMessage=null;
        initRecvMsgField();
        Command="E5";
        Log.d(TAG, " cmd : " + getCommand());

    }



    private void initRecvMsgField(){
        this.recvfieldlist=new ArrayList<ExpansionField>();
        int size=recvfields.length;
        for(int i=0;i<size;i++){
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }
    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);

    }

    private void parseMsg(RecvInfo recvInfo){
        staff=4;
        this.tranMessage=new BaseTranData("E5",this.Address,null);
        this.message=recvInfo.getHexMsg();

        String msg=recvInfo.getHexMsg();
        try{
            // recvfieldlist is passed as initRecvMsgField built it, with no values parsed into it;
            // the raw message is attached through setPackMessage.
            this.recvMessage=new BaseTranData("E5",this.Address,recvfieldlist);
            this.recvMessage.setPackMessage(msg);
        }catch(Exception e){
            // Any exception while building the reply is logged, and notify is skipped.
            Log.e(TAG, "err: " + e.toString());
            return ;
        }
        if(notify!=null&&recvMessage!=null)
            this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }





    @Override
    public void recvMessage(byte[] data) {
        // The converted string only reaches the logging overload.
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new SelectedSongsModel1();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
