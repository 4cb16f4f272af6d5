/*
 * Holds the state shared by every command model: the command and address header, the raw hex
 * message, the send and receive field lists, a read position and the listener to notify.
 * Subclasses fill sendfieldlist and tranMessage to send a frame, or recvfieldlist to parse one.
 * Parsing calls decodeHeader on message first and then reads fields starting at staff.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.List;

/**
 * 底层数据传输详细实现
 */
public abstract class BaseTranMode {
    public BaseTranMode(BaseTranData tranMessage, BaseTranData recvMessage) {
        this.tranMessage = tranMessage;
        this.recvMessage = recvMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaseTranMode() {
    }

    /**
     * Command and Address hold the first two and the next two characters of the last decoded
     * message, or the values set by a subclass constructor.
     */
    protected String Command;
    protected String Address;
    protected String message;
    protected String id;

    protected BaseTranData tranMessage;
    protected BaseTranData recvMessage;

    protected List<ExpansionField> sendfieldlist;
    protected List<ExpansionField> recvfieldlist;

    /**
     * currentfield is the cursor for the field being filled in a parse loop; after a parse it
     * points at the last field read.
     */
    protected ExpansionField currentfield;
    /** 命令地址长度 即指令长度**/
    protected int staff;

    protected NetworkNotify notify;

    public abstract void recvMessage(RecvInfo recvInfo);

    /**
     * 解析接收消息的地址和命令
     */
    public void decodeHeader() {

        // Assumes message holds at least 4 characters; shorter or null text throws a runtime
        // exception to the caller.
        Command = message.substring(0, 2);
        Address = message.substring(2, 4);
    }


    /**
     * 将Int值转换为大写的十六进制字符串
     */
    protected String intToHexString(int value) {
        String str_PagNum = StringUtils.toHexString2(
                StringUtils.int2Byte2(value)).toUpperCase();
        return str_PagNum;
    }

    public void setNotify(NetworkNotify notify) {
        this.notify = notify;
    }

    public interface NetworkNotify {
        void NotifyRecvMessage(BaseTranData tranMsg, BaseTranData recvMsg,
                               String hostIP, int hostPort,String uuid);

    }

    /**
     * 通过消息体获取消息的命令
     */
    public static String getCommandFormMsg(String msg) {
        // For null or a string under two characters this returns an empty string rather than
        // throwing. For example, "9" gives "" and "9001" gives "90".
        if (msg != null && msg.length() >= 2) {
            return msg.substring(0, 2);
        } else {
            return "";
        }
    }

    public String getSendMessage() {
        // Receiver objects built with tranMessage set to null throw a NullPointerException here.
        return tranMessage.getPackMessage();
    }

    public abstract void recvMessage(String msg);

    public abstract void recvMessage(byte[] msg);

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
