/*
 * Base for message models that build an outgoing frame and parse a reply held as hex text. A
 * subclass fills tranMessage to send, or splits a received hex string into recvfieldlist, wraps it
 * in recvMessage and reports both through the NetworkNotify callback. decodeHeader needs message
 * set first, and takes the command and address from its first four hex characters. Field parsing
 * in the subclasses walks the text with staff as the running offset.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.List;

public abstract class BaseTranMode {

    /**
     * Two-character hex codes, filled by decodeHeader or the setters.
     */
    protected String Command;
    protected String Address;
    protected String message;
    protected String id;
    protected BaseTranData tranMessage;
    protected BaseTranData recvMessage;
    protected NetworkNotify notify;
    protected List<ExpansionField> sendfieldlist;
    protected List<ExpansionField> recvfieldlist;
    protected ExpansionField currentfield;
    // 位置
    protected int staff;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract void recvMessage(byte[] msg);
    public abstract void recvMessage(RecvInfo msg);
    public abstract void recvMessage(String msg);

    /**
     * message must be non-null and at least four characters long, or substring throws; for "0601…"
     * Command becomes "06" and Address "01".
     */
    public void decodeHeader() {
        Command = message.substring(0, 2);
        Address = message.substring(2, 4);
    }

    protected String intToHexString(int num) {
        return StringUtils
                .toHexString2(StringUtils.int2Byte2(num)).toUpperCase();
    }

    public interface NetworkNotify {
        public void NotifyRecvMessage(BaseTranData sendMessage,
                                      BaseTranData recvMesage, String ip, int port, String uuid);
    }

    public void setNotify(NetworkNotify notify) {
        this.notify = notify;
    }

    /**
     * Reads only the text it is given, with no instance state: null or shorter than two characters
     * gives "", and "E903…" gives "E9".
     */
    public static String getCommandFormMsg(String msg) {
        String command = "";
        if (msg != null && msg.length() >= 2) {
            command = msg.substring(0, 2);
        }

        return command;
    }

    public BaseTranMode() {

    }

    public BaseTranMode(BaseTranData sendMessage, BaseTranData recvMesage) {
        this.tranMessage = sendMessage;
        this.recvMessage = recvMesage;
    }

    /**
     * Needs tranMessage set, by a sending constructor or setTranMessage, or this throws
     * NullPointerException.
     */
    public String getSendMessage() {
        return tranMessage.getPackMessage();
    }

    public BaseTranData getTranMessage() {
        return tranMessage;
    }

    public void setTranMessage(BaseTranData tranMessage) {
        this.tranMessage = tranMessage;
    }

    public BaseTranData getRecvMessage() {
        return recvMessage;
    }

    public void setRecvMessage(BaseTranData recvMessage) {
        this.recvMessage = recvMessage;
    }

    public String getCommand() {
        return Command;
    }

    public void setCommand(String command) {
        Command = command;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
