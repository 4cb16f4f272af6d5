/*
 * Requests the scene list and decodes the reply into one field per scene. The address constructor
 * sends command 06 with a length byte, 03, 00 and 96 (150 in hex). The receive instance uses id
 * 04. parseMsg runs on the caller's thread, rebuilds 500 empty 24-character slots on each call,
 * walks the variable-length scene records and then notifies.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;

import java.util.ArrayList;

public class GetSceneListModel extends BaseTranMode {
    private static final String[] sendfields = {"Word1","Word2","Word3","Word4"};
    private static final String[] recvfields = {"Word1","Word2","Word3","Word4","Word5","Stage","Checksum"};
    private static final String TAG = "GetSceneList";
    public GetSceneListModel(String Address)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        String length;
        length = Integer.toHexString(4 + 1 + 2 + 0).toUpperCase();

        if(length.length() == 1)
        {
            length = "0" + length;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0],2,length));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"03"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,"00"));

        String data ;
        // toHexString(150) gives "96", which is already two characters, so no padding is needed.
        data = Integer.toHexString(150);

        sendfieldlist.add(new ExpansionField(sendfields[3],2,data));
        tranMessage = new BaseTranData("06",Address,sendfieldlist);
    }

    public GetSceneListModel()
    {
        staff = 4;
        tranMessage = null;
        setId("04");
        initRecvMsgField();
        Command = "06";
    }

    private void initRecvMsgField()
    {
        //初始化接收字段
        recvfieldlist = new ArrayList<ExpansionField>();

        int length;
        length = 500 ;
        for (int i = 0; i < length; i++) {
            recvfieldlist.add(new ExpansionField("00", 24));
        }
    }

    @Override
    public void recvMessage(String msg) {
    }

    private void parseMsg(RecvInfo recvInfo){

                staff = 4;
                tranMessage = new BaseTranData("06",Address,null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                // Each record overwrites its slot's length and value, so the slots are recreated
                // here to clear anything left by an earlier reply.
                initRecvMsgField();
                int sceneCount = 0;

                int fieldcount , i ;
                fieldcount =  recvfieldlist.size();
                try {
                    int commd = Integer.parseInt(msg.substring(8, 10), 16);

                    // The byte at characters 10–11 is taken as the number of scenes. Records begin
                    // at byte 7 (character 14).
                    int stage = Integer.parseInt(msg.substring(10, 12), 16);

                    int len = Integer.parseInt(msg.substring(12, 14), 16);

                    int pos = 7 ;
                    sceneCount = stage;

                    // Each record holds an id, a state, a name length and the name, and pos
                    // advances by 3 plus the name length. For example, a first record with name
                    // length 2 spans bytes 7–11, so the next one starts at byte 12.
                    for (i = 0; i < sceneCount; i++) {
                        currentfield = recvfieldlist.get(i);

                        // 每个场景: 场景ID、开关状态、名字长度、名字
                        SceneInfo sceneinfo = new SceneInfo();
                        String sceneId = msg.substring(pos * 2, pos * 2 + 2);
                        sceneinfo.setSceneId(sceneId);

                        //获取场景开关状态
                        String sceneState = msg.substring((pos + 1) * 2, (pos + 1) * 2 + 2);
                        sceneinfo.setSceneState(sceneState);
                        //获取场景名字的长度
                        int scenelen = Integer.valueOf(msg.substring((pos + 2) * 2, (pos + 2) * 2 + 2), 16);
                        String sceneName = msg.substring((pos + 3) * 2, (pos + 3) * 2 + scenelen * 2);
                        sceneName = StringUtils.toStringHex1(sceneName);
                        sceneinfo.setSceneName(sceneName);
                        // The slot keeps the whole raw record in hex, with its length set to
                        // match.
                        currentfield.setLength(3 * 2 + scenelen * 2);
                        currentfield.setValue(msg.substring(pos * 2, pos * 2 + 3 * 2 + scenelen * 2));
                        pos = pos + scenelen + 3;
                    }
                    recvMessage = new BaseTranData("06",Address,recvfieldlist);
                }catch (Exception e){
                    // A short reply, bad hex, or more than 500 scenes ends up here and sends no
                    // notification.
                    Log.e("GetSceneList","err: "+e.toString());
                    return;
                }

                if(notify!=null && recvMessage!=null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
                }

    }

    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new GetSceneListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }


}
