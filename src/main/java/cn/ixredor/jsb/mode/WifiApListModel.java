/*
 * Builds and reports command "0F" messages without splitting the reply into fields. The addressed
 * constructor takes a caller-supplied field list as the outgoing fields. The no-argument
 * constructor, returned by getTranMode, creates five receive fields of length 2. parseMsg runs on
 * the calling thread: it decodes the header, attaches the unfilled receive fields, and passes the
 * whole hex text to the listener through setPackMessage.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiApListModel extends BaseTranMode {

    private static final String TAG = "WifiApListModel";

    //发送字段
    private static final String[] sendfields = {"Word1", "Word2","Word3","Name","Checksum"};
    //接收字段
    private static final String[] recvfields = {"Word1", "Word2","Word3","Group","Checksum"};

    public WifiApListModel(String addr, List<ExpansionField> recfield) {
        super();
        staff = 4;
        // The given list is passed straight into the outgoing message; none of the sendfields
        // names are used here.
        tranMessage = new BaseTranData("0F", addr, recfield);
    }

    public WifiApListModel() {
        super();
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "0F";
    }

    /**
     * @方法名 initRecvMsgField
     * @功能描述 初始化接收的字段
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<>();
        int coount = recvfields.length;
        for (int i = 0; i < coount; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {

    }

    /**
     * @param recvInfo
     * @方法名 parseMsg
     * @功能描述 数据解析
     */
    private void parseMsg(final RecvInfo recvInfo) {
        //初始化解析序号
        staff = 4;
        //获取头字段解析数据
        tranMessage = new BaseTranData("0F", Address, null);
        //消息解析
        message = recvInfo.getHexMsg();
        //解析头字段
        decodeHeader();
        // No field values are set; the listener has to read the reply from the pack message
        // attached next.
        recvMessage = new BaseTranData("0F", Address, recvfieldlist);
        recvMessage.setPackMessage(message);
        // recvMessage was assigned just above, so its null check always passes and only notify
        // decides whether the listener runs.
        if (null != notify && null != recvMessage) {
            //通知数据发送与接收回复数据
            notify.NotifyRecvMessage(tranMessage, recvMessage,
                    recvInfo.getHostIP(), recvInfo.getHostPort(),
                    recvInfo.getUuid());
        }
    }

    @Override
    public void recvMessage(byte[] msg) {
        // Byte input is converted to hex and given to the string overload, whose body is empty.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new WifiApListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

    }
}
