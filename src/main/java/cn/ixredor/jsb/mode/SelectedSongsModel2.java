/*
 * Builds the "FA" request that sends a song name and path, and reads replies under "E5". The
 * three-argument constructor encodes name and url with StringUtils.str2HexStr, derives their byte
 * counts and an overall length, and lays out six fields addressed to id. The no-argument
 * constructor from getTranMode prepares a four-field receive layout. parseMsg wraps the whole
 * incoming message through setPackMessage without splitting it into fields, then notifies the
 * listener.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class SelectedSongsModel2 extends BaseTranMode {
    private final static String TAG = "SelectedSongsModel";
    /**
     * Entries 3 and 5 are both named "url"; the constructor uses index 3 for the encoded name and
     * index 5 for the encoded path.
     */
    private static final String sendfields[] = {
            "Word1","Word2","Word3","url","Word4","url"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Name","Checksum"

    };



    /*
    * url 	歌曲路径名
    * */
    public SelectedSongsModel2(String id,String name,String url) {
        staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();
        String songid = StringUtils.str2HexStr(name);
        // The byte count is half the encoded length; an 8-character encoding gives 4, hex "4",
        // padded below to "04".
        int namelen = songid.length()/2;
        String songlen = Integer.toHexString(namelen).toString();
        if(songlen !=null && songlen.length() == 1){
            songlen = "0"+songlen;
        }

        String songUrl = StringUtils.str2HexStr(url);
        int urllen = songUrl.length()/2;
        // Padded to four characters: a 20-character encoding gives 10, hex "a", then "000a".
        // Letters stay lowercase here because nothing uppercases them.
        String ulrTotal= Integer.toHexString(urllen).toString();
        if(ulrTotal !=null && ulrTotal.length() == 1){
            ulrTotal = "000"+ulrTotal;
        }else if(ulrTotal !=null && ulrTotal.length() == 2){
            ulrTotal = "00"+ulrTotal;
        }else if(ulrTotal !=null && ulrTotal.length() == 3){
            ulrTotal = "0"+ulrTotal;
        }

        // Nine fixed bytes plus both strings; with the counts above, 9 + 4 + 10 = 23, hex "17",
        // padded to "0017".
        int songTotal =9 + namelen + urllen;
        String messagelen = Integer.toHexString(songTotal).toString();
        if(messagelen !=null && messagelen.length() == 1){
            messagelen = "000"+messagelen;
        }else if(messagelen !=null && messagelen.length() == 2){
            messagelen = "00"+messagelen;
        }else if(messagelen !=null && messagelen.length() == 3){
            messagelen = "0"+messagelen;
        }


        // The field length follows the padded string, so it is four characters up to 0xFFFF and
        // longer beyond that.
        sendfieldlist.add(new ExpansionField(sendfields[0],messagelen.length(),messagelen));//消息长度
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,songlen));
        sendfieldlist.add(new ExpansionField(sendfields[3],songid.length(),songid));
        sendfieldlist.add(new ExpansionField(sendfields[4],ulrTotal.length(),ulrTotal));
        sendfieldlist.add(new ExpansionField(sendfields[5],songUrl.length(),songUrl));
        this.tranMessage=new BaseTranData("FA",id,sendfieldlist);
    }

    public SelectedSongsModel2() {
        staff=4;
        this.tranMessage=null;
        this.id="00";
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


    private void parseMsg(RecvInfo recvInfo){
        staff=4;
        this.tranMessage=new BaseTranData("E5",this.Address,null);
        this.message=recvInfo.getHexMsg();

        String msg=recvInfo.getHexMsg();
        try{
            this.recvMessage=new BaseTranData("E5",this.Address,recvfieldlist);
            this.recvMessage.setPackMessage(msg);
            // notify runs inside the try, so an exception thrown by the listener is also caught
            // and logged.
            if(notify!=null&&recvMessage!=null)
                this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
        }catch(Exception e){
            Log.e(TAG, "err: " + e.toString());
            return ;
        }

    }


    public static BaseTranMode getTranMode(){
        return new SelectedSongsModel2();
    }


    @Override
    public void recvMessage(byte[] data) {
        this.message=StringUtils.toHexString1(data);
        // The converted string only reaches the logging overload.
        recvMessage(this.message);
    }

    @Override
    public void recvMessage(String msg) {
        Log.d(TAG, "recvMessage msg: " + msg);
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
