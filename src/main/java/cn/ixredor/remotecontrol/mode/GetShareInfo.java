/*
 * Sends a JSON string under command 0F and hands back the raw reply. The sending constructor
 * hex-encodes the text and puts a four-character length field in front of it. The receive instance
 * from getTranMode holds four placeholder fields. On recvMessage(RecvInfo) it wraps the whole hex
 * reply as the packed message of a BaseTranData and notifies on the caller's thread, without
 * splitting the reply into fields.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetShareInfo extends BaseTranMode {
    private static final String[] sendfields = {"Word1","Word2","json"};
    private static final String[] recvfields = {"Word1","Word2","json","Checksum"};
    private static final String TAG = "GetShareInfo";
    public GetShareInfo(String Address,String msgstr)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        String json = msgstr;
        String msg = StringUtils.str2HexStr(json);

        // Each byte takes two hex characters, so size is the byte count of the encoded text.
        int size = msg.length() / 2 ;
        String data = Integer.toHexString(size).toString();

        if (data.length() == 1) {
            data = "0" + data;
        }

        // The length field is size + 5, padded with zeros to four hex characters. For example, a
        // 20-byte JSON gives 25 = 0x19, which is sent as 0019. Values above FFFF stay at five
        // characters.
        int len2 = size + 5;
        data = Integer.toHexString(len2).toString();
        if(data.length() == 1)
            data = "000" + data;
        else if(data.length() == 2)
            data = "00" + data;
        else if(data.length() == 3)
            data = "0" + data;

        sendfieldlist.add(new ExpansionField(sendfields[0],data.length(),data));
        sendfieldlist.add(new ExpansionField(sendfields[1],msg.length(),msg));

        tranMessage = new BaseTranData("0F",Address,sendfieldlist);
    }

    public GetShareInfo()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "0F";
        Log.d(TAG, " cmd : " + getCommand());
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


    private void parseMsg(RecvInfo recvInfo){


            staff = 4;
            tranMessage = new BaseTranData("0F",Address,null);
            message = recvInfo.getHexMsg();
            String msg = recvInfo.getHexMsg();
        // Any exception, including one thrown by notify, is logged and swallowed.
        try {

            recvMessage = new BaseTranData("0F",Address,recvfieldlist);
            recvMessage.setPackMessage(msg);

            if(notify!=null && recvMessage!=null){
                notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }catch (Exception e){
           Log.e(TAG,"err: "+e.toString());
        }
    }

    public static BaseTranMode getTranMode()
    {
        return new GetShareInfo();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // The byte path only converts to hex and logs; parsing happens through the RecvInfo
        // overload.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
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
