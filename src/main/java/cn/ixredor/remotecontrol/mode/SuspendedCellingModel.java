/*
 * Builds the outgoing frame for command 90 and decodes replies to it. The addressed constructor
 * fills a two-field send list, and the no-argument constructor, which getTranMode returns,
 * prepares three empty receive fields instead. A RecvInfo reply is parsed on a background thread.
 * After decodeHeader, the fields are sliced from offset 4 and passed to notify under command cd.
 * Each reply thread writes the inherited fields staff, message, currentfield, tranMessage and
 * recvMessage, so replies handled at the same time share one set of these fields.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class SuspendedCellingModel extends BaseTranMode {
    private static final String TAG = "SuspendedCellingModel";
    private static final String[] sendfields = {"cmdLen", "json"};
    /**
     * Receive field names in the order they are cut from the reply; initRecvMsgField builds each
     * one with length 2.
     */
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};


    public SuspendedCellingModel(String Address) {
        super();
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0],2,"c0"));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));
        tranMessage = new BaseTranData("90",Address,sendfieldlist);
    }

    public SuspendedCellingModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        setId("c0");
        initRecvMsgField();
        this.Command = "90";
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
        new Thread()
        {
            public void run()
            {
                // Offset 4 skips the first four hex characters, so a 10-character reply is read at
                // 4–6, 6–8 and 8–10. It is reset on every reply because the loop moves it forward.
                staff = 4;
                tranMessage = new BaseTranData("cd",Address,null);
                message = recvInfo.getHexMsg();
                decodeHeader();
                int count = recvfieldlist.size();
                try {
                    for(int index=0;index<count;index++)
                    {
                        currentfield = recvfieldlist.get(index);
                        // A reply shorter than the field layout makes substring throw; the catch
                        // logs it and returns, so notify is not called for that reply.
                        currentfield.setValue(message.substring(staff,staff+currentfield.getLength()));
                        staff += currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("cd",Address,recvfieldlist);

                } catch (Exception e) {
                    Log.e(TAG,"err: "+ e.toString());
                    return;
                }
                if(notify != null && recvMessage != null)
                    notify.NotifyRecvMessage(tranMessage, recvMessage,
                            recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }.start();
    }
    @Override
    public void recvMessage(byte[] msg) {
        this.message = StringUtils.toHexString1(msg);
        this.recvMessage(message);
    }

    public static BaseTranMode getTranMode()
    {
        return new SuspendedCellingModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }

}
