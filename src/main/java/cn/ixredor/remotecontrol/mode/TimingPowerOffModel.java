/*
 * Builds the timed power-off frame, command A2, and decodes the device's reply. The three-argument
 * constructor sends word1 and word2 as two 2-character fields. The no-argument constructor,
 * returned by getTranMode, prepares three empty receive fields and logs the command it set. Each
 * RecvInfo reply is handled on its own thread: decodeHeader runs first, then a 10-character reply
 * is sliced from offset 4 into Word1, Word2 and Checksum. Notify gets an A2 request without fields
 * plus the filled reply.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class TimingPowerOffModel extends BaseTranMode
{
    private static final String TAG = "TimingBootModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    /**
     * Receive field names in slicing order; each is created with length 2, which gives the
     * 10-character reply size together with the 4-character offset.
     */
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};

    /**
     * 定时断电构造方法
     */
    public TimingPowerOffModel(String Address, String word1, String word2) {
        super();
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        sendfieldlist.add(new ExpansionField(sendfields[0],2,word1));
        sendfieldlist.add(new ExpansionField(sendfields[1],2,word2));
        tranMessage = new BaseTranData("A2",Address,sendfieldlist);
    }

    public TimingPowerOffModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        initRecvMsgField();
        this.Command = "A2";
        Log.d(TAG," cmd : "+getCommand());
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
        Log.d(TAG,"recvMessage msg: "+msg);
    }

    private void parseMsg(RecvInfo recvInfo)
    {
        new Thread()
        {
            public void run()
            {
                // Offset 4 is where the receive fields begin. It is reset here because the loop
                // moves staff forward and the object may parse more than one reply.
                staff = 4;
                // The request side of the notification holds only command A2 and the address, with
                // no field list.
                tranMessage = new BaseTranData("A2",Address,null);
                message = recvInfo.getHexMsg();
                // The slicing below reads this local copy rather than the shared message field.
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                try {
                    int count = recvfieldlist.size();
                    // Only a 10-character reply is accepted: 4 + 3×2 = 10. Other lengths end the
                    // thread without notifying; an exception is logged without notifying.
                    if(msg.length() == 10)
                    {
                        for(int index=0;index<count;index++)
                        {
                            currentfield = recvfieldlist.get(index);
                            // Cuts 4–6, 6–8 and 8–10 for Word1, Word2 and Checksum, in list order.
                            currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));
                            staff += currentfield.getLength();
                        }
                        recvMessage = new BaseTranData("A2",Address,recvfieldlist);
                        if(notify != null && recvMessage != null)
                            notify.NotifyRecvMessage(tranMessage, recvMessage,
                                    recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
                    }

                } catch (Exception e) {
                    Log.e(TAG, "parseMsg failed for reply: " + msg, e);
                }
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
        // Returns a receive-side instance with command A2 and unfilled receive fields.
        return new TimingPowerOffModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }


}
