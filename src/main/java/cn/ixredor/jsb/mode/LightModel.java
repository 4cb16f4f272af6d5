/*
 * Builds and decodes command "96" frames whose two data bytes come straight from the caller. The
 * three-argument constructor stores def and w1 unchanged as Word1 and Word2. The no-argument
 * constructor, returned by getTranMode, prepares a receiver. Its recvMessage(RecvInfo) slices
 * three two-character fields starting at position 4 and notifies with the sender's host, port and
 * uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class LightModel extends BaseTranMode {

    private static final String TAG = "LightModel";

    private static final String sendfields[] = { "Word1", "Word2", "Checksum" };
    private static final String recvfields[] = { "Word1", "Word2", "Checksum" };

    public LightModel( final String address, final String def, final String w1 ) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Both fields are declared two characters long, so each argument is expected to be one hex
        // byte, passed verbatim.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, def));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, w1));
        tranMessage = new  BaseTranData("96", address, sendfieldlist);
    }

    public LightModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "96";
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
        tranMessage = new  BaseTranData("96", Address, null);
        message = recvInfo.getHexMsg();

        String  msg = recvInfo.getHexMsg();
        decodeHeader();

        try {
            final int size = recvfieldlist.size();
            // Word1 takes characters 4-5, Word2 takes 6-7 and Checksum takes 8-9; a shorter
            // message throws out of substring.
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }

            recvMessage = new BaseTranData("96", Address, recvfieldlist);
        } catch(Exception e) {
            // Logs the full hex message and the stack trace, then returns without notifying.
            Log.e( TAG, "parseMsg failed, msg: " + msg, e );
            return;
        }
        if( notify != null && recvMessage != null ) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage( byte[] buffer) {
        // Only the hex form is stored. Unlike the RecvInfo overload, this one neither parses nor
        // notifies.
        message = StringUtils.toHexString1(buffer);
    }

    public static BaseTranMode getTranMode() {
        return new LightModel();
    }

    @Override
    public void recvMessage(final RecvInfo recvInfo ) {
        Log.d( TAG, "LightModel recv info: " + recvInfo.getHexMsg() );
        parseMsg(recvInfo);
    }
}
