/*
 * Builds and reads the "AD" command carrying a name. The two-argument constructor encodes the name
 * with StringUtils.str2HexStr1, derives a one-byte length from it, and lays out three header words
 * followed by the name. The no-argument constructor from getTranMode prepares a three-field
 * receive layout. Incoming RecvInfo is sliced by parseMsg into recvfieldlist and reported through
 * notify together with a field-less "AD" request.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class QplayModel extends BaseTranMode{
    private final static String TAG = "QplayModel";
    private static final String sendfields[] = {
            "Word1","Word2","Word3","Name","Checksum"

    };

    private static final String recvfields[] = {
            "Word1","Word2","Checksum"

    };

    public QplayModel(String address, String name) {

        this.staff=4;
        sendfieldlist=new ArrayList<ExpansionField>();

        String songid = StringUtils.str2HexStr1(name);
        // Counts the encoded name's two-character units plus 6; a 10-character encoding gives 5 +
        // 6 = 11, hex "b", uppercased to "B" and padded below to "0B".
        int for_len = songid.length()/2+6;
        String songlen = Integer.toHexString(for_len).toUpperCase();
        // Only one-digit results are padded, so Word1 holds exactly two characters only while
        // for_len is at most 255.
        if(songlen!=null && songlen.length() == 1){
            songlen = "0"+songlen;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0],2,songlen));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,"00"));

        // The name field takes its length from the encoding itself, so the whole encoded name is
        // carried.
        sendfieldlist.add(new ExpansionField(sendfields[3],songid.length(),songid));

        this.tranMessage=new BaseTranData("AD",address,sendfieldlist);
    }

    public QplayModel(){
        staff=4;
        this.tranMessage=null;
        initRecvMsgField();
        Command="AD";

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

    }

    private void parseMsg(RecvInfo recvInfo){
        staff=4;
        this.tranMessage=new BaseTranData("AD",this.Address,null);
        this.message=recvInfo.getHexMsg();


        decodeHeader();
        int size=recvfieldlist.size();
        try{

            for(int i=0;i<size;i++){
                currentfield=recvfieldlist.get(i);
                // Each pass reads the field's length from staff and advances staff by it, so the
                // fields must be read in array order.
                String content=message.substring(staff,staff+currentfield.getLength());
                currentfield.setValue(content);

                staff=staff+currentfield.getLength();
            }
            this.recvMessage=new BaseTranData("AD",this.Address,recvfieldlist);
        }catch(Exception e){
            Log.e(TAG, "err: " + e.toString());
            return ;
        }
        if(notify!=null&&recvMessage!=null)
            this.notify.NotifyRecvMessage(this.tranMessage, this.recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
    }

    @Override
    public void recvMessage(byte[] data) {
        // The converted string is stored in message and handed to recvMessage(String), which does
        // nothing with it.
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new QplayModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
