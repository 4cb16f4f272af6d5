/*
 * Builds and decodes command "EE" host-name frames. The two-argument constructor takes a name that
 * is already a hex string and puts a one-byte length in front of it. The no-argument constructor,
 * from getTranMode, prepares a receiver. That receiver slices Len, Flag, Name and Checksum from
 * the reply, sizing Name from Len, then notifies with the sender's host, port and uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class HostNameSetModel extends BaseTranMode {

    private static final String TAG = "HostNameSetModel";

    private static final String sendfields[] = { "Len", "Name" };
    private static final String recvfields[] = { "Len", "Flag", "Name", "Checksum" };

    public HostNameSetModel(String address, String name) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // name.length()/2 is the name's byte count, so a 6-character hex name gives 3 + 4 = 7.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, intToHexString(name.length()/2 + 4)));
        sendfieldlist.add(new ExpansionField(sendfields[1], name.length(), name));
        tranMessage = new  BaseTranData("EE", address, sendfieldlist);
    }

    public HostNameSetModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();

        Command = "ee";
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
    public void recvMessage( RecvInfo recvinfo ) {
        parseMsg( recvinfo);
    }
    @Override
    public void recvMessage(String msg) {

    }


    public static BaseTranMode getTranMode() {
        return new HostNameSetModel();
    }

    private void parseMsg( final RecvInfo recvInfo ) {

        // tranMessage is not rebuilt here, so notify gets whatever the constructor left in it,
        // which is null for a receiver from getTranMode.
        message = recvInfo.getHexMsg();

        String  msg = recvInfo.getHexMsg();
        decodeHeader();

        try {
            final int size = recvfieldlist.size();
            staff = 4;
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                // Name's width is Len minus five fixed bytes, counted in hex characters. For
                // example, "09" is trimmed to "9", parsed as 9, and gives (9-5)*2 = 8 characters.
                if( recvfields[2].equals(currentfield.getField()) ) {
                    String word1 = recvfieldlist.get(0).getValue();
                    if( "0".equals( word1.substring( 0, 1 ) ) )
                        word1 = word1.substring( 1 );
                    int len = Integer.parseInt(word1, 16);
                    currentfield.setLength((len-5)*2);
                }
                currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }
            recvMessage = new  BaseTranData("EE", Address, recvfieldlist);
        } catch(Exception e) {
            // Parsing stops here without notifying if the message is too short or has bad hex.
            Log.e( TAG, "err: " + e.toString() );
            return;
        }
        if( notify != null && recvMessage != null ) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

}
