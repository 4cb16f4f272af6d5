/*
 * Sends command 0F with a caller-supplied field list and passes replies on as whole hex text. The
 * addressed constructor uses the given list as it is. The no-argument constructor, returned by
 * getTranMode, sets up five receive fields and Command 0F. parseMsg runs on the calling thread and
 * calls decodeHeader. It then hands notify the full message through setPackMessage without slicing
 * any field.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiApListModel extends BaseTranMode {
    private static final String TAG = "WifiApListModel";
    private static final String[] sendfields = {"Word1", "Word2","Word3","Name","Checksum"};
    private static final String[] recvfields = {"Word1", "Word2","Word3","Group","Checksum"};


    /**
     * The caller's list becomes the field list of the 0F frame, in the order given.
     */
    public WifiApListModel(String Address,List<ExpansionField> fields) {
        super();
        this.staff = 4;
        tranMessage = new BaseTranData("0F",Address,fields);
    }

    public WifiApListModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        initRecvMsgField();
        this.Command = "0F";
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int count = recvfields.length;
        for(int index=0;index<count;index++)
        {
            recvfieldlist.add(new ExpansionField(recvfields[index],2));
        }
    }

    @Override
    public void recvMessage(String msg) {
    }

    private void parseMsg(RecvInfo recvInfo)
    {
        // Unlike the threaded models, these steps run on whatever thread calls parseMsg.
        staff = 4;
        tranMessage = new BaseTranData("0F",Address,null);
        message = recvInfo.getHexMsg();
        decodeHeader();
        // the whole hex message is passed on unparsed
        recvMessage = new BaseTranData("0F",Address,recvfieldlist);
        // The recvfieldlist fields are not given values here, so the reply content is available
        // only as the packed hex text.
        recvMessage.setPackMessage(message);
        if(notify != null && recvMessage != null)
            notify.NotifyRecvMessage(tranMessage, recvMessage,
                    recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
    }
    @Override
    public void recvMessage(byte[] msg) {
        this.message = StringUtils.toHexString1(msg);
        this.recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new WifiApListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

    }
}
