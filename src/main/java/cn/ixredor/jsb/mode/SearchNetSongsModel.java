/*
 * Builds and reads the "F9" command that carries a song name to search for. The two-argument
 * constructor encodes the name with StringUtils.str2HexStr2 and puts a one-byte length in front of
 * it. The no-argument constructor from getTranMode prepares a four-field receive layout. parseMsg
 * walks that layout over the incoming message, sizing the Name field from the value just read into
 * Word1, and then passes the request and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SearchNetSongsModel extends BaseTranMode {
    private final static String TAG = "SearchNetSongsModel";
    private static final String sendfields[] = {
            "Word1","Word2","Name","Checksum"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Name","Checksum"

    };


    public SearchNetSongsModel(String address, String name) {

        staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();
        String songid = StringUtils.str2HexStr2(name);
        // An 8-character encoding gives 4 + 5 = 9, hex "9", padded below to "09".
        int for_len = songid.length()/2+5; //歌曲的名字ASCII的长度再加5
        String songlen = Integer.toHexString(for_len);
        // Only one-digit results are padded, so the length fits two characters only while for_len
        // is at most 255.
        if(songlen!=null && songlen.length() == 1){
             songlen = "0"+songlen;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0],2,songlen.toUpperCase()));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));

        // (for_len - 5) * 2 equals songid.length() when the encoding has an even length; for "09"
        // above the field is 8 characters.
        sendfieldlist.add(new ExpansionField(sendfields[2],(for_len-5)*2,songid));
        this.tranMessage=new BaseTranData("F9",address,sendfieldlist);

    }
    public SearchNetSongsModel() {
        staff=4;
        this.tranMessage=null;
        initRecvMsgField();
        Command="F9";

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
        this.tranMessage=new BaseTranData("F9",this.Address,null);
        this.message=recvInfo.getHexMsg();
        String msg=recvInfo.getHexMsg();
        // staff is reset to 4 just before decodeHeader, so each message is parsed from the same
        // start.
        decodeHeader();

        int size=recvfieldlist.size();
        try{
            for(int i=0;i<size;i++){
                currentfield=recvfieldlist.get(i);
                if(recvfields[2].equals(currentfield.getField())) { //歌曲名
                    // Relies on Word1 having been parsed earlier in this loop. Word1 "0A" gives
                    // (10 - 5) * 2 = 10 characters for Name. A Word1 below 5 gives a negative
                    // length, which makes substring throw and lands in the catch.
                    String len = recvfieldlist.get(0).getValue();
                    int songName = (Integer.parseInt(len,16) -5)*2;
                    currentfield.setLength(songName);
                }
                    String content = msg.substring(staff, staff + currentfield.getLength());
                    currentfield.setValue(content);


                // After the resized Name, Checksum is read from the next two characters.
                staff=staff+currentfield.getLength();

            }
            this.recvMessage=new BaseTranData("F9",this.Address,recvfieldlist);
        }catch(Exception e){
            // Failures are logged, and the listener is skipped.
            Log.e(TAG, "parseMsg failed, msg: " + msg, e);
            return ;
        }
        if(notify!=null&&recvMessage!=null)
            this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }





    @Override
    public void recvMessage(byte[] data) {
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new SearchNetSongsModel();
    }


    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
