/*
 * Builds command 91 with two fixed FF data fields and passes replies on as whole hex text. The
 * addressed constructor prepares the outgoing frame. The no-argument constructor, returned by
 * getTranMode, sets three receive fields and Command 91. parseMsg runs on the calling thread,
 * skips decodeHeader, and hands notify a 91 reply whose packed message is the full hex string.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class ZigbeeModel extends BaseTranMode {
    private static final String TAG = "ZigbeeModel";
    private static final String[] sendfields = {"Data1", "Data2"};
    private static final String[] recvfields = {"Data1", "Data2","Checksum"};


    public ZigbeeModel(String Address) {
        super();
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        // Both data bytes are FF in every request this constructor builds; the caller chooses only
        // the address.
        sendfieldlist.add(new ExpansionField(sendfields[0],2,"FF"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"FF"));
        tranMessage = new BaseTranData("91",Address,sendfieldlist);
    }

    public ZigbeeModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        initRecvMsgField();
        this.Command = "91";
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
        staff = 4;
        // The request half of the notification carries command 91 and the address, with no fields.
        tranMessage = new BaseTranData("91",Address,null);
        message = recvInfo.getHexMsg();
        // the whole hex message is passed on unparsed
        recvMessage = new BaseTranData("91",Address,recvfieldlist);
        // Field values stay unset, so listeners read the reply from the packed message, header
        // characters included.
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
        return new ZigbeeModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
