/*
 * Builds the frame that edits a scene's name and state bytes, and decodes the scene reply. The
 * six-argument constructor hex-encodes the name, computes a four-character total length and a
 * one-byte name length, and sends command "08" with the type, scene id, name, colour count and
 * state data. The no-argument constructor, returned by getTranMode, prepares five named reply
 * fields plus 500 extra slots for state bytes. The parser reads the reply at fixed character
 * offsets derived from the name length, instead of walking the fields in order. It runs on a
 * background thread and reports both frames to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class EditSceneModel extends  BaseTranMode {
    private static final String TAG = "GetSceneInfoModel";

    private static final String[] sendfields = {
            "Word1","Word2","Word3","Word4","Name","Word5","state1","state2"
    };

    private static final String[] recvfields = {
            "Word3","Word4","Word5","Word6","Name"
    };

    public EditSceneModel(String Address,String type, String sceneId, String names, int colorsNum, String newstate) {
        staff = 4;
        sendfieldlist = new ArrayList<>();

        // From here on, name is a hex string, so its length in bytes is name.length() / 2.
        String name  = StringUtils.str2HexStr1(names);

        // The total length is 9 plus the state bytes plus the name bytes. For a 2-byte name (4 hex
        // characters) and 3 state bytes (6 characters) it is 9 + 3 + 2 = 14, which becomes "E".
        String strLen = Integer.toHexString(9 + newstate.length() / 2 + name.length() / 2 ).toUpperCase();
        // The length is padded to four characters because this field is two bytes wide, so 14 ends
        // up as "000E"; a value already four characters long is left as it is.
        if (strLen.length() == 1) {
            strLen = "000" + strLen;
        } else if (strLen.length() == 2) {
            strLen = "00" + strLen;
        } else if (strLen.length() == 3) {
            strLen = "0" + strLen;
        }

        // The name length in bytes fills one byte; for example, 4 hex characters give 2, written
        // "02".
        String strLenName = Integer.toHexString(name.length() / 2).toUpperCase();
        if (strLenName.length() ==  1){
            strLenName = "0" + strLenName;
        }

        if (sceneId.length() == 1)
            sceneId = "0" + sceneId;

        // colorsNum is converted to hex and padded to two characters, so 12 gives "0c"; no
        // toUpperCase is applied here.
        String colorsNumberHex= Integer.toHexString(colorsNum);
        if (colorsNumberHex.length() ==  1){
            colorsNumberHex = "0" + colorsNumberHex;
        }

        sendfieldlist.add(new ExpansionField(sendfields[0],4,strLen));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,type));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,sceneId));
        sendfieldlist.add(new ExpansionField(sendfields[3],2,strLenName));
        sendfieldlist.add(new ExpansionField(sendfields[4],name.length(),name));
        sendfieldlist.add(new ExpansionField(sendfields[5],name.length(), colorsNumberHex));
        sendfieldlist.add(new ExpansionField(sendfields[6],newstate.length(),newstate));
        tranMessage = new BaseTranData("08",Address,sendfieldlist);
    }
    public EditSceneModel() {
        staff = 4;
        tranMessage = null;
        setId("07");
        initRecvMsgField();
        Command = "08";
    }

    // 状态帧内容
    private void initRecvMsgField(){
        recvfieldlist = new ArrayList<>();
        // 添加固定字节
        int recv_size = recvfields.length;
        for (int i = 0; i < recv_size; i++) {
            ExpansionField field = new ExpansionField(recvfields[i], 2);
            recvfieldlist.add(field);
        }

        // This reserves 500 two-character slots after the five named fields. States are stored
        // from index 5 onward, so a reply with more than 500 states throws inside the parser and
        // nothing is reported.
        final int SCENE_STATE_LEN = 100 * 5 ;
        for (int i = 0; i < SCENE_STATE_LEN; i++) {
            ExpansionField field = new ExpansionField("00", 2);
            recvfieldlist.add(field);
        }
    }
    //解析返回报文
    private void parseMsg(final RecvInfo recvInfo){
        new Thread() {
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("08", Address, null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int recv_size = recvfieldlist.size();
                try{
                    // Offsets are in hex characters, two per byte. Byte 9 (characters 18–19) holds
                    // the name length, and the state count sits in the byte right after the name,
                    // at byte namelength + 10.
                    int namelength = Integer.parseInt(msg.substring(18,20),16);
                    int stateCount = Integer.parseInt(msg.substring((namelength+9+1)*2,(namelength+9+1)*2+2),16);
                    // 首先获取到场景名称
                    String sceneName = StringUtils.toStringHex1(msg.substring(20,(namelength+10)*2));

                    String sceneId = msg.substring(8,10);
                    currentfield = recvfieldlist.get(0);
                    // Each named field is filled only if its name still matches recvfields at that
                    // index. The length is set explicitly because Word5 is four characters long
                    // and Name has a variable length.
                    if (recvfields[0].equals(currentfield.getField())) {		// 获取到场景ID
                        currentfield.setLength(2);
                        currentfield.setValue(sceneId);
                    }
                    String word4 = msg.substring(10,12);
                    currentfield = recvfieldlist.get(1);
                    if (recvfields[1].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(word4);
                    }

                    String word5 = msg.substring(12,16);
                    currentfield = recvfieldlist.get(2);
                    if (recvfields[2].equals(currentfield.getField())) {
                        currentfield.setLength(4);
                        currentfield.setValue(word5);
                    }

                    String word6 = msg.substring(16,18);
                    currentfield = recvfieldlist.get(3);
                    if (recvfields[3].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(word6);
                    }

                    currentfield = recvfieldlist.get(4);
                    if (recvfields[4].equals(currentfield.getField())) {		// 获取到场景名称
                        currentfield.setLength(namelength*2);
                        currentfield.setValue(sceneName);
                    }

                    // States follow the count byte at namelength + 10, so the first state is at
                    // byte namelength + 11.
                    int staffer = namelength + 11;

                    // Only the first stateCount slots after the named fields are written by this
                    // loop; later slots are not touched.
                    for (int i = 0;i < stateCount;i++) {
                        currentfield = recvfieldlist.get(i + 5);
                        String thisState = msg.substring(staffer*2,(staffer+1)*2);
                        currentfield.setLength(2);
                        currentfield.setValue(thisState);
                        staffer += 1;
                    }

                    recvMessage = new BaseTranData("08", Address, recvfieldlist);
                }catch (Exception ex){
                    // Any failure, including a too-short reply or a count that is not valid hex,
                    // is logged and ends the thread without calling the listener.
                    Log.e(TAG,"err: "+ex.toString());
                    return ;
                }
                // 向listener传回数据
                if (null != notify && null != recvMessage)
                    notify.NotifyRecvMessage(tranMessage,recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg){
        // The bytes are hex-encoded and passed to the String overload, whose body in this class is
        // empty; replies are decoded only through recvMessage(RecvInfo).
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode(){
        return new EditSceneModel();
    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
