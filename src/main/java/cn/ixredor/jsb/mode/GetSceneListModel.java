/*
 * Builds and decodes command "06" scene-list frames. The address constructor assembles a four-byte
 * request for sending. The no-argument constructor, used by getTranMode, prepares a receiver whose
 * recvMessage(RecvInfo) slices a variable-length run of scene entries out of the reply's hex
 * string. Parsing rewrites the inherited message, currentfield, recvfieldlist and recvMessage,
 * then hands the request and reply to notify along with the sender's host, port and uuid.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;

public class GetSceneListModel extends BaseTranMode {
    
    private static final String TAG = "GetSceneList";

    private static final String sendfields[] = { "Word1", "Word2", "Word3", "Word4"};
    private static final String recvfields[] = { "Word1", "Word2", "Word3", "Word4", "Word5", "Stage", "Checksum" };

    public GetSceneListModel(String address) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Integer.toHexString(7) gives "7", which is padded to "07" so the field holds exactly two
        // hex characters.
        String p1 = Integer.toHexString(7).toUpperCase();
        if( p1.length() == 1 ) {
            p1 = "0" + p1;
        }
        
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, p1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
        // 150 is 0x96, already two characters long, so no padding is needed.
        String p4 = Integer.toHexString(150);
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, p4));
        tranMessage = new  BaseTranData("06", address, sendfieldlist);
    }

    public GetSceneListModel() {
        staff = 4;
        tranMessage = null;
        setId("04");
        initRecvMsgField();

        Command = "06";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        // Preallocates 500 slots of length 24. The entry count comes from a single hex byte, at
        // most 0xFF = 255, so the parse loop stays inside the list.
        for(int i = 0; i < 500; i++)
            recvfieldlist.add(new ExpansionField("00", 24));
    }

    @Override
    public void recvMessage(byte[] buffer) {

        message = StringUtils.toHexString1(buffer);
        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg) {

    }


    public static BaseTranMode getTranMode() {
        return new GetSceneListModel();
    }
    
    @Override
    public void recvMessage(final RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
    
    private void parseMsg( final RecvInfo recvInfo ) {
        staff = 4;
        tranMessage = new  BaseTranData("06", Address, null);
        message = recvInfo.getHexMsg();

        String  msg = recvInfo.getHexMsg();
        decodeHeader();

        initRecvMsgField();
        final int size = recvfieldlist.size();
        try {
            // Header bytes sit at hex characters 8-9, 10-11 and 12-13. Of these, only len drives
            // the loop below, as the number of scene entries.
            int sum = Integer.parseInt( msg.substring( 8, 10 ), 16 );
            int len = Integer.parseInt( msg.substring( 10, 12 ), 16 );
            int stage = Integer.parseInt( msg.substring( 12, 14 ), 16 );
            // each scene entry: id byte, state byte, name length byte, name bytes
            int offset= 7;
            for (int i = 0; i < len; i++) {
                currentfield = recvfieldlist.get(i);
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setSceneId(msg.substring( offset*2, offset*2 + 2 ) );
                sceneInfo.setSceneState(msg.substring( (offset+1)*2, (offset+1)*2 + 2  ));
                int namelen = Integer.valueOf(msg.substring((offset + 2) * 2, (offset + 2) * 2 + 2), 16).intValue();
                sceneInfo.setSceneName( StringUtils.toStringHex1( msg.substring( (offset+3)*2, (offset+3+namelen)*2 ) ) );

                // Each field holds a whole entry. A 3-byte name gives a length of (3+3)*2 = 12
                // characters, and offset moves from 7 to 13 for the next entry.
                currentfield.setLength((namelen + 3) * 2);
                String value = msg.substring( offset*2, (offset+3+namelen )*2 );
                currentfield.setValue(value);
                offset += 3;
                offset += namelen;
            }

            recvMessage = new BaseTranData("06", Address, recvfieldlist);
        } catch(Exception e) {
            Log.e( TAG, "err: " + e.toString() );
            return;
        }
        if( notify != null && recvMessage != null ) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }
    
}
