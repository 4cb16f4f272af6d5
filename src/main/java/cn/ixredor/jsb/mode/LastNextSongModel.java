/*
 * Builds command "A3" requests from a mode byte and a hex-encoded id, and decodes their
 * three-field replies. The no-argument constructor, returned by getTranMode, prepares the
 * receiver. Its recvMessage(RecvInfo) slices Word1, Word2 and Checksum from the hex string and
 * notifies with the sender's host, port and uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class LastNextSongModel extends BaseTranMode {

    private static final String TAG = "LastNextSongModel";

    private static final String sendfields[] = { "Word1", "Word2" };
    private static final String recvfields[] = { "Word1", "Word2", "Checksum" };

    public LastNextSongModel( final String address, final String id, int mode ) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Mode 1 sends "05" and mode 2 sends "09"; any other mode adds no Word1, which leaves the
        // id as the first field.
        if( mode == 1 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "05"));
        else if( mode == 2 )
            sendfieldlist.add(new ExpansionField(sendfields[0], 2, "09"));
        // The id is hex-encoded by StringUtils.str2HexStr before it is stored, under a declared
        // length of 2.
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, StringUtils.str2HexStr( id )));
        tranMessage = new  BaseTranData("A3", address, sendfieldlist);
    }

    public LastNextSongModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();

        Command = "A3";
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
        tranMessage = new  BaseTranData("A3", Address, null);
        message = recvInfo.getHexMsg();

        String  msg = recvInfo.getHexMsg();
        decodeHeader();

        try {
            final int size = recvfieldlist.size();
            // Starting at hex position 4, Word1 takes 4-5, Word2 takes 6-7 and Checksum takes 8-9.
            // A shorter message makes substring throw.
            for (int i = 0; i < size; i++) {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                staff += currentfield.getLength();
            }

            recvMessage = new BaseTranData("A3", Address, recvfieldlist);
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
        return new LastNextSongModel();
    }

    @Override
    public void recvMessage( RecvInfo recvInfo ) {
        parseMsg(recvInfo);
    }
}
