/*
 * Builds and parses one command frame held as hex text. The two-argument constructor prepares an
 * outgoing frame with command 90, the device address and two one-byte fields. The no-argument
 * constructor, reached through getTranMode, prepares a receiver instead. Its RecvInfo parse runs
 * on a background thread: it reads the command and address header, then three two-character
 * fields, and passes the request and reply frames to the registered notify callback.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AllOpenModel extends BaseTranMode {

    private static final String TAG = "AllOpenModel";
    private static final String[] sendfields = { "Word1", "Word2" };
    private static final String[] recvfields = { "Word1", "Word2", "Checksum" };

    /**
     * Word1 is always 01; any id other than 0 selects 51 for Word2, so only id 0 sends 00.
     */
    public AllOpenModel(String Address, int id) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, "01"));
        if (id == 0)
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "00"));// 控制全开
        else
        {
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, "51"));// 控制全关
        }
        tranMessage = new BaseTranData("90", Address, sendfieldlist);
    }

    /**
     * Receiver form: tranMessage stays null until a message is parsed, so getSendMessage cannot be
     * called on it before then.
     */
    public AllOpenModel() {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "90";
        setId("01");
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        String[] str = recvfields;
        int len = str.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    @Override
    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(byte[] msg) {
        // The String overload has an empty body, so this path only leaves the hex text in message.
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return (BaseTranMode) new AllOpenModel();

    }

    @Override
    public void recvMessage(final RecvInfo recvInfo) {

        // Parsing runs on a new thread, so this returns at once and notify is called from that
        // thread. staff, message and the field values are shared, so each parse holds the lock.
        new Thread() {
            public void run() {
              synchronized (AllOpenModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("cd", Address, null);

                try {
                    message = recvInfo.getHexMsg();

                    // decodeHeader takes Command from characters 0-2 and Address from 2-4 of
                    // message, which is why staff restarts at 4.
                    decodeHeader();
                    int len = recvfieldlist.size();
                    for (int i = 0; i < len; i++) {
                        currentfield = recvfieldlist.get(i);
                        // Fields are read in list order, two characters each: Word1 at 4-6, Word2
                        // at 6-8 and Checksum at 8-10. A message shorter than 10 characters throws
                        // here.
                        currentfield.setValue(message.substring(staff, staff
                                + currentfield.getLength()));
                        staff += currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("cd", Address, recvfieldlist);

                } catch (Exception ex) {
                    // Any failure, including a short or null message, ends the parse with no
                    // callback and no log line.
                    return;
                }

                if (notify != null) {
                    if (recvMessage != null) {

                        notify.NotifyRecvMessage(tranMessage, recvMessage,
                                recvInfo.getHostIP(), recvInfo.getHostPort()
                                , recvInfo.getUuid());
                    }
                }

              }
            }
        }.start();

    }
}
