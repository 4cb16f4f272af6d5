/*
 * Requests and decodes the details of one scene. The constructor that takes an address and a scene
 * id queues a length byte, 05, the scene id and 00 under command 06. The no-argument instance from
 * getTranMode uses id 07 and command 08, with four named receive fields followed by 500 spare
 * slots for state entries. Parsing runs on a new thread: it reads the name length, the hex-decoded
 * name, a count byte and that many three-byte state entries, then notifies.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class GetSceneInfoModel extends BaseTranMode {
    private static final String[] sendfields = {"Word1","Word2","Word3"};
    private static final String[] recvfields = {"Word3","Word4","Name","Word5"};
    private static final String TAG = "GetSceneInfoModel";
    public GetSceneInfoModel(String Address,String sceneId)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String length;
        // Same length computation as the other request models: 7 becomes "07".
        length = Integer.toHexString(4 + 1 + 2 + 0).toUpperCase();

        if(length.length() == 1)
        {
            length = "0" + length;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0],2,length));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"05"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,sceneId));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,"00"));


        tranMessage = new BaseTranData("06",Address,sendfieldlist);
    }

    public GetSceneInfoModel()
    {
        staff = 4;
        tranMessage = null;
        setId("07");
        initRecvMsgField();
        Command = "08";
    }

    private void initRecvMsgField()
    {
        //初始化接收字段
        recvfieldlist = new ArrayList<ExpansionField>();
        for(int i = 0 ; i < recvfields.length ; i++ )
        {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
        // These 500 extra slots cap how many state entries can be stored. A count above 500 makes
        // get(i + 4) throw and aborts the parse.
        int statelen = 500 ;
        for(int i = 0 ; i < statelen ; i++){
            recvfieldlist.add(new ExpansionField("00", 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
    }

    private void parseMsg(RecvInfo recvInfo){

        Thread recvthr = new Thread() {
            @Override
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("08",Address,null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();

                int fieldcount ;
                fieldcount =  recvfieldlist.size();

                try {

                    // Byte 6 (hex characters 12–13) holds the name length in bytes. The name
                    // starts at byte 7, so the count byte sits at byte 7 + name_len. For example,
                    // name_len 4 puts the name at characters 14–21 and the count at 22–23.
                    int name_len = Integer.parseInt(msg.substring(12, 14), 16);

                    int num = Integer.parseInt(
                            msg.substring((7 + name_len) * 2, (7 + name_len) * 2 + 2), 16);
                    String str = msg.substring(14, (7 + name_len) * 2);
                    String name = StringUtils.toStringHex(str);

                    // Byte 5 goes to Word3, and the name-length byte is also stored raw in Word4.
                    String temp = msg.substring(10, 12);

                    currentfield = recvfieldlist.get(0);
                    // Each slot is written only when its field name still matches the expected
                    // entry in recvfields.
                    if(recvfields[0].equals(currentfield.getField())){
                        currentfield.setLength(2);
                        currentfield.setValue(temp);
                    }
                    currentfield = recvfieldlist.get(1);
                    if(recvfields[1].equals(currentfield.getField())){
                        currentfield.setLength(2);
                        currentfield.setValue(msg.substring(12, 14));
                    }
                    currentfield = recvfieldlist.get(2);
                    if(recvfields[2].equals(currentfield.getField())){
                        // The length is recorded in hex characters, but the stored value is the
                        // decoded text.
                        currentfield.setLength(name_len * 2);
                        currentfield.setValue(name);
                    }
                    currentfield = recvfieldlist.get(3);
                    if(recvfields[3].equals(currentfield.getField())){
                        currentfield.setLength(2);
                        currentfield.setValue(msg.substring((7 + name_len) * 2, (7 + name_len) * 2 + 2));
                    }

                    // State entries begin after the count byte, at byte 8 + name_len. Each entry
                    // is three bytes (six hex characters) and goes into slot 4 onward. With
                    // name_len 4 and num 2, the entries cover characters 24–29 and 30–35.
                    int offset = 8 + name_len ;
                    for(int i = 0 ; i < num ; i++){
                        currentfield = recvfieldlist.get(i + 4);
                        String stateStr = msg.substring(2 * offset, 2 * (offset + 3));

                        currentfield.setLength(6);
                        currentfield.setValue(stateStr);
                        offset = offset + 3 ;
                    }

                    recvMessage = new BaseTranData("08",Address,recvfieldlist);
                }catch (Exception e){
                    // A short reply or a bad hex digit is logged, and no notification is sent.
                    Log.e(TAG,"err: "+e.toString());
                    return;
                }

                if(notify!=null && recvMessage!=null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                }
            }
        };
        recvthr.start();
    }

    @Override
    public void recvMessage(byte[] msg) {
        // recvMessage(String) is empty in this class, so this path only stores the hex form.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new GetSceneInfoModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }


}
