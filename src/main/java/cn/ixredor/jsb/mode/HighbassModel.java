/*
 * Builds two kinds of settings frames and decodes their replies. The three-argument constructor
 * sends command "C0" with a type byte and a value byte. The two-argument constructor sends command
 * "AF" with a setting byte and a fixed "FF". The no-argument constructor, used by getTranMode,
 * makes a receiver for "AF" replies. parseMsg decodes on a new thread while holding the instance
 * lock, because staff, currentfield, recvfieldlist and the message fields are shared instance
 * state. As a result, notify is called off the caller's thread.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class HighbassModel extends BaseTranMode {
    
    private static final String TAG = "HighbassModel";
    
    private static final String sendfields[] = { "Word1", "Word2" };
    private static final String recvfields[] = { "Word1", "Word2", "Checksum" };

    public HighbassModel(String address, int type, String value) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Type 1 maps to "00", 2 to "10", 3 to "02" and 4 to "01"; any other type adds no Word1,
        // so the value becomes the first field.
        switch( type ) {
            case 1:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
                break;
            case 2:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "10"));
                break;
            case 3:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "02"));
                break;
            case 4:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
                break;
            default:
                break;
        }

        if( type == 3 || type == 4 ) {
            // For types 3 and 4, a value starting with '0' is taken as ready-made hex and sent as
            // is. Otherwise it is read as decimal and converted, so "12" becomes "c", then "C",
            // then "0C".
            if( value != null && "0".equals( value.substring( 0, 1 ) ) ) {
                sendfieldlist.add(new ExpansionField(sendfields[1], 2, value));
            } else {
                String v = Integer.toHexString(Integer.valueOf(value));
                v = v.toUpperCase();
                if (v.length() == 1) {
                    v = "0" + v;
                }

                sendfieldlist.add(new ExpansionField(sendfields[1], 2, (v)));
            }

        } else
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, value));

        tranMessage = new  BaseTranData("C0", address, sendfieldlist);
    }

    public HighbassModel(String address, int seting) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        // Setting 0 gives "00" and setting 1 gives "10"; any other setting adds no Word1 before
        // the fixed "FF".
        switch( seting ) {
            case 0:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "00"));
                break;
            case 1:
                sendfieldlist.add(new ExpansionField(sendfields[0], 2, "10"));
                break;
            default:
                break;
        }

        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "FF"));
        tranMessage = new  BaseTranData( "AF", address, sendfieldlist);
    }

    public HighbassModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "AF";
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
        new Thread() {
            @Override
            public void run() {
                // Locking on the outer instance makes overlapping parses on the same object run
                // one at a time, since each one resets staff and rewrites the shared field list.
                synchronized (HighbassModel.this) {
                staff = 4;
                tranMessage = new  BaseTranData("AF", Address, null);
                message = recvInfo.getHexMsg();

                String  msg = recvInfo.getHexMsg();
                decodeHeader();

                try {
                    final int size = recvfieldlist.size();
                    // The fields are fixed two-character slices starting at position 4: Word1 at
                    // 4-5, Word2 at 6-7, Checksum at 8-9.
                    for (int i = 0; i < size; i++) {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("AF", Address, recvfieldlist);
                } catch(Exception e) {
                    Log.e( TAG, "err: " + e.toString() );
                    // Returning here, inside the lock, skips notification for a malformed reply.
                    return;
                }
                if( notify != null && recvMessage != null ) {
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                }
                }
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] buffer) {
        message = StringUtils.toHexString1(buffer);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new HighbassModel();
    }

    @Override
    public void recvMessage( RecvInfo recvInfo ) {
        parseMsg(recvInfo);
    }
}
