/*
 * Builds and decodes the frames for deleting one step of a scene. The four-argument constructor
 * fills an outgoing command "06" frame with a length byte, a fixed "08" byte, the scene id and the
 * step id, each as two hex characters. The no-argument constructor, returned by getTranMode,
 * prepares a receiver with four two-character reply fields. A RecvInfo reply is cut into those
 * fields on a background thread, and the request and reply frames then go to the notify listener.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class DeleteStepModel extends BaseTranMode {
    private static final String TAG = "DeleteStepModel";

    private static final String[] sendfields = {
            "Word1","Word2","Word3","Word4","Checksum"
    };

    private static final String[] recvfields = {
            "Word1","Word2","Word3","Checksum"
    };

    public DeleteStepModel(String Address, String sceneId, int stepId) {
        staff = 4;
        sendfieldlist = new ArrayList<>();
        // The length byte is the constant 7, giving "07" after padding, whatever the arguments
        // are.
        String strLen = Integer.toHexString(7).toUpperCase();
        if (strLen.length() == 1) {
            strLen = "0" + strLen;
        }
        // Only a single character is padded, so a sceneId of "5" becomes "05"; the value is taken
        // as hex text, not converted.
        if (sceneId.length() == 1)
            sceneId = "0" + sceneId;
        // The step id is converted to hex here, so stepId 10 gives "A" and then "0A"; values above
        // 255 give more than two characters.
        String hexStepId = Integer.toHexString(stepId).toUpperCase();
        if (hexStepId.length() == 1)
            hexStepId = "0" + hexStepId;
        sendfieldlist.add(new ExpansionField(sendfields[0],2,strLen));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"08"));
        sendfieldlist.add(new ExpansionField(sendfields[2],2,sceneId));
        sendfieldlist.add(new ExpansionField(sendfields[3],2,hexStepId));
        tranMessage = new BaseTranData("06",Address,sendfieldlist);
    }

    public DeleteStepModel() {
        staff = 4;
        tranMessage = null;
        setId("08");
        initRecvMsgField();
        Command = "06";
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
    }
    //解析返回报文
    private void parseMsg(final RecvInfo recvInfo){
        // Parsing runs on a new thread, so recvMessage returns before the listener is called; that
        // thread writes the inherited fields staff, currentfield, message and recvMessage.
        new Thread() {
            public void run() {
                staff = 4;
                tranMessage = new BaseTranData("06", Address, null);
                try{
                    message = recvInfo.getHexMsg();
                    String msg = recvInfo.getHexMsg();
                    decodeHeader();
                    int recv_size = recvfieldlist.size();
                    for (int j = 0; j < recv_size; j++) {
                        currentfield = recvfieldlist.get(j);
                        // Every reply field is two characters long, so starting at index 4 the
                        // four fields take characters 4–5, 6–7, 8–9 and 10–11. A shorter message
                        // makes substring throw, and the catch returns without notifying.
                        currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    // The reply frame is tagged "E9", while the request frame built above carries
                    // "06".
                    recvMessage = new BaseTranData("E9", Address, recvfieldlist);
                }catch (Exception e){
                    return ;
                }
                // 向listener传回数据
                if (null != notify && null != recvMessage)
                    notify.NotifyRecvMessage(tranMessage,recvMessage,
                            recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }.start();
    }

    @Override
    public void recvMessage(byte[] msg){
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }
    public static BaseTranMode getTranMode(){
        return new DeleteStepModel();
    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
