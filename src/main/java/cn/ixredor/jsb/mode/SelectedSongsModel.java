/*
 * Builds the "E5" request for a play mode and page, and reads replies under command "F4". Both
 * send constructors map PlayModeFlag to Word1, and the three-argument one also maps
 * currentPageFlag to Word2. The no-argument constructor from getTranMode prepares a four-field
 * receive layout. parseMsg slices incoming messages into that layout, sizing Name from Word1, and
 * then passes the field-less "F4" request and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel extends BaseTranMode {
    private final static String TAG = "SelectedSongsModel";
    private static final String sendfields[] = {
            "Word1","Word2"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Name","Checksum"

    };



    public SelectedSongsModel(String address, int PlayModeFlag) {

        staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();

        // 0, 1 and 2 encode as "00", "01" and "02"; any other value, negative ones included,
        // encodes as "03".
        if(PlayModeFlag == 1){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"01"));
        }else if(PlayModeFlag == 0){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        }else if(PlayModeFlag == 2){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"02"));
        }else {
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"03"));
        }
        // The two-argument form always sends Word2 as "00".
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));

        this.tranMessage=new BaseTranData("E5",address,sendfieldlist);
    }

    public SelectedSongsModel(String address, int PlayModeFlag,int currentPageFlag) {

        staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();

        if(PlayModeFlag == 1){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"01"));
        }else if(PlayModeFlag == 0){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));
        }else if(PlayModeFlag == 2){
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"02"));
        }else {
            sendfieldlist.add(new ExpansionField(sendfields[0],2,"03"));
        }
        // Only 0 to 3 add Word2; any other value leaves the list with Word1 alone.
        if (currentPageFlag == 0){
            sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        }else if(currentPageFlag == 1){
            sendfieldlist.add(new ExpansionField(sendfields[1],2,"01"));
        }else if(currentPageFlag == 2){
            sendfieldlist.add(new ExpansionField(sendfields[1],2,"02"));
        }else if(currentPageFlag == 3){
            sendfieldlist.add(new ExpansionField(sendfields[1],2,"03"));
        }

        this.tranMessage=new BaseTranData("E5",address,sendfieldlist);
    }

    public SelectedSongsModel() {
        staff=4;
        this.tranMessage=null;
        initRecvMsgField();
        // The receive side uses "F4", while the send constructors build "E5" messages.
        Command="F4";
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
        this.tranMessage=new BaseTranData("F4",this.Address,null);


        this.message=recvInfo.getHexMsg();

        String msg=recvInfo.getHexMsg();
        decodeHeader();
        int size=recvfieldlist.size();
        Log.d(TAG, "105 size: " + size);
        try{
            for(int i=0;i<size;i++){
                currentfield=recvfieldlist.get(i);
                if(recvfields[2].equals(currentfield.getField())) { //歌曲名
                    // Word1 must already be parsed. Word1 "0C" gives (12 - 5) * 2 = 14 characters
                    // for Name. A Word1 below 5 gives a negative length, which makes substring
                    // throw.
                    String len = recvfieldlist.get(0).getValue();
                    int songName = (Integer.parseInt(len,16) -5)*2;
                    Log.d(TAG, "114 song namelen : " + songName);
                    currentfield.setLength(songName);
                }
                // A field starting past the end of the message is skipped and keeps its value from
                // any earlier parse, because recvfieldlist is reused across calls. A field
                // starting exactly at the end still throws unless its length is zero.
                if(staff <= msg.length()){
                    Log.d(TAG, "staff : " + staff +" , len : " +msg.length() + " ,field len : " +currentfield.getLength());
                    String content = msg.substring(staff, staff + currentfield.getLength());
                    currentfield.setValue(content);

                    // The offset only advances when a field was read, so once one field is skipped
                    // every later field is skipped too.
                    staff = staff + currentfield.getLength();
                }
            }

            this.recvMessage=new BaseTranData("F4",this.Address,recvfieldlist);
        }catch(Exception e){
            // A throw from parseInt or substring ends parsing here; the error is logged and notify
            // is not called.
            Log.e(TAG, "err: " + e.toString());
            return ;
        }
        if(notify!=null&&recvMessage!=null)
            this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }





    @Override
    public void recvMessage(byte[] data) {
        // The toHexString1 result only reaches the logging overload.
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new SelectedSongsModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
