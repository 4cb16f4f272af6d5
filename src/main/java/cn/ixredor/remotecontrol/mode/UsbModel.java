/*
 * Decodes replies for command F7. There is only a receive constructor, which getTranMode returns,
 * so no outgoing frame is built. Each RecvInfo is parsed on a new thread, and a 10-character hex
 * reply is cut into Word1, Word2 and Checksum from offset 4. Any other length, or any exception,
 * ends the thread without notifying. Otherwise notify gets an F7 request without fields plus the
 * filled reply.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class UsbModel extends BaseTranMode
{
    private static final String TAG = "UsbModel";
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};
    public UsbModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        initRecvMsgField();
        this.Command = "F7";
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
                // The request passed to notify has command F7, the address and no fields.
                tranMessage = new BaseTranData("F7",Address,null);
                try {
                    message = recvInfo.getHexMsg();
                    String msg = recvInfo.getHexMsg();
                    // Called inside the try, so any exception from header decoding is caught and
                    // logged instead of escaping the thread.
                    decodeHeader();
                    int count = recvfieldlist.size();
                    if(msg.length() == 10)
                    {
                        staff = 4;
                        for(int index=0;index<count;index++)
                        {

                            // With a 10-character reply, staff is 4, 6 and 8 on the three passes,
                            // all below 10, so every field gets a value.
                            if(staff < msg.length())
                            {
                                if(index == 0)
                                    staff = 4;
                                currentfield = recvfieldlist.get(index);
                                currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));
                                staff += currentfield.getLength();
                            }
                        }
                        recvMessage = new BaseTranData("F7",Address,recvfieldlist);
                    }
                    else
                    {
                        // A reply of any other length returns before the notify call, so nothing
                        // is reported for it.
                        return;
                    }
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
        return new UsbModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }


}
