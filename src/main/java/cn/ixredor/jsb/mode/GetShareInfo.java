/*
 * Builds and decodes command "0F" frames that carry a hex-encoded text payload. The two-argument
 * constructor hex-encodes name and puts a four-character length word in front of it. The
 * no-argument constructor, returned by getTranMode, prepares a receiver. That receiver passes the
 * whole reply hex string to setPackMessage instead of slicing fields here, then notifies with the
 * sender's host, port and uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetShareInfo extends BaseTranMode {
    
    private static final String TAG = "GetShareInfo";
    
    private static final String sendfields[] = { "Word1", "Word2", "json" };
    private static final String recvfields[] = { "Word1", "Word2", "json", "Checksum" };

    public GetShareInfo(String address, String name) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        
        String json = StringUtils.str2HexStr( name );
        // This is the payload's byte count, since each byte takes two hex characters.
        int len = json.length()/2;
        String lenstr = Integer.toHexString( len );
        // The length word is the payload byte count plus 5, left-padded to four hex characters. A
        // 10-character payload gives 5 bytes, then 10, then "a", then "000a".
        lenstr = Integer.toHexString( len + 5 );
        lenstr = lenstr.toString();
        len = lenstr.length();
        if( len == 1 )
            lenstr = "000" + lenstr;
        else if( len == 2 )
            lenstr = "00" + lenstr;
        else if( len == 3 )
            lenstr = "0" + lenstr;
        
        sendfieldlist.add(new ExpansionField(sendfields[0], lenstr.length(), lenstr));
        sendfieldlist.add(new ExpansionField(sendfields[1], json.length(), json));
        tranMessage = new  BaseTranData("0F", address, sendfieldlist);
    }

    public GetShareInfo() {
        staff = 4;
        tranMessage = null;

        initRecvMsgField();

        Command = "0F";
        Log.d( TAG, " cmd : " + getCommand() );

    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();

        int count = recvfields.length;
        for( int i = 0; i < count; i++ )
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));

    }

    @Override
    public void recvMessage(byte[] buffer) {
        message = StringUtils.toHexString1(buffer);
        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg){
        Log.d( TAG, "recvMessage msg: "  + msg );
    }

    public static BaseTranMode getTranMode() {
        return new GetShareInfo();
    }
    
    private void parseMsg(final RecvInfo recvInfo) {
        staff = 4;
        
        // The request passed to notify carries only the command and Address, with no fields.
        tranMessage = new  BaseTranData("0F", Address, null);
        message = recvInfo.getHexMsg();
        
        String  msg = recvInfo.getHexMsg();
        try {
            recvMessage = new  BaseTranData("0F", Address, recvfieldlist);
            recvMessage.setPackMessage(msg);
            if( notify != null && recvMessage != null ) {
                notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
            }
        } catch(Exception e) {
            Log.e( TAG, "err: " + e.toString() );
        }
    }

    @Override
    public void recvMessage(RecvInfo recvinfo) {
        parseMsg(recvinfo);
    }
}
