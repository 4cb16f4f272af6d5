/*
 * Builds and decodes directory-navigation frames. Requests go out as command "ED", while the
 * receiver created by getTranMode is tagged "FB". Both send constructors put a mode byte in Word1
 * and differ only in Word2, "00" or "01". On receipt, parseMsg walks the hex string from position
 * 4 and gives each field a width of two characters, except Name, whose width comes from Word1. It
 * then notifies with the sender's host, port and uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GoBackDirectoryModel extends BaseTranMode {
    
    private static final String TAG = "GoBackDirectoryModel";

    private static final String sendfields[] = { "Word1", "Word2" };
    private static final String recvfields[] = { "Word1", "Word2", "Name", "Checksum" };

    public GoBackDirectoryModel( final String address, int mode ) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Mode 1 gives "01" and mode 2 gives "02"; any other mode, including 0 or a negative
        // value, gives "03".
        if( mode == 1 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
        else if( mode == 2 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
        else
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "03"));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));
        tranMessage = new  BaseTranData("ED", address, sendfieldlist);
    }

    /**
     * This works like the two-argument form, except that Word2 is always "01" whatever condition
     * holds.
     */
    public GoBackDirectoryModel( final String address, int mode, int condition ) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        if( mode == 1 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
        else if( mode == 2 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
        else
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "03"));

        String condstr = "01";
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, condstr ));

        tranMessage = new  BaseTranData("ED", address, sendfieldlist);
    }

    public GoBackDirectoryModel() {

        Log.d( TAG, " cmd : " + getCommand() );
        
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "FB";
        Log.d( TAG, " cmd : " + getCommand() );
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len = recvfields.length;
        for( int i = 0; i < len; i++ ) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
        Log.d( TAG, "recvMessage msg: "  + msg );
    }

    private void parseMsg(final RecvInfo recvInfo) {
        staff = 4;
        // The request handed to notify carries only the command and Address, with no fields.
        tranMessage = new  BaseTranData("FB", Address, null);
        message = recvInfo.getHexMsg();

        String  msg = recvInfo.getHexMsg();
        decodeHeader();

        try {
            final int size = recvfieldlist.size();
            // staff is the running hex-character index. Each field consumes getLength() characters
            // and advances it, so the field order must match the wire layout.
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                // Word1 holds the frame length in bytes, and Name is what remains after five fixed
                // bytes. For example, Word1 "0A" gives (10-5)*2 = 10 characters, which places
                // Word1 at 4-5, Word2 at 6-7, Name at 8-17 and Checksum at 18-19.
                if( recvfields[2].equals(currentfield.getField()) ) {
                    String word1 = recvfieldlist.get(0).getValue();
                    int len = Integer.parseInt(word1, 16);
                    currentfield.setLength((len-5)*2);
                    Log.d( TAG, "song namelen : " + currentfield.getLength() );
                }
                currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }

            recvMessage = new BaseTranData("FB", Address, recvfieldlist);
        } catch(Exception e) {
            Log.e( TAG, "err: " + e.toString() );
            return;
        }
        if( notify != null && recvMessage != null ) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] buffer) {
        message = StringUtils.toHexString1(buffer);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GoBackDirectoryModel();
    }

    @Override
    public void recvMessage( RecvInfo recvInfo ) {
        Log.d( TAG, "137 info: " + recvInfo.getHexMsg() );
        parseMsg(recvInfo);
    }
}
