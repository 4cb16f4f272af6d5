/*
 * Builds the volume-setting frame, command C0, and decodes replies. The (Address, value)
 * constructor sends 00 as Word1 and the value as upper-case hex in Word2. The no-argument
 * constructor, returned by getTranMode, sets Command to A3 and creates three receive fields.
 * Replies are parsed on a new thread from offset 4 with no length check. Both the request and the
 * reply passed to notify carry command AB.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class VolumeModel extends BaseTranMode
{
    private static final String TAG = "VolumeModel";
    private static final String[] sendfields = {"Word1", "Word2"};
    private static final String[] recvfields = {"Word1", "Word2","Checksum"};
    /**
     * Holds the decimal text of value. It is replaced by the zero-padded hex text only when the
     * hex form has one digit.
     */
    private String progress = "";
    public VolumeModel()
    {
        super();
        this.staff = 4;
        this.tranMessage = null;
        initRecvMsgField();
        this.Command = "A3";
    }

    public VolumeModel(String Address, int value)
    {
        super();
        this.staff = 4;
        progress = String.valueOf(value);
        sendfieldlist = new ArrayList<ExpansionField>();

        sendfieldlist.add(new ExpansionField(sendfields[0],2,"00"));

        // the value is sent as two hex digits
        if(Integer.toHexString(value).toUpperCase().length() == 1){
            progress = "0" + Integer.toHexString(value).toUpperCase();
            sendfieldlist.add(new ExpansionField(sendfields[1],2,progress));
        }else {
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, Integer.toHexString(value).toUpperCase()));
        }

        tranMessage = new BaseTranData("C0", Address, sendfieldlist);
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
                // Reset because the loop advances staff and the same object may parse several
                // replies.
                staff = 4;
                tranMessage = new BaseTranData("AB",Address,null);
                message = recvInfo.getHexMsg();
                String msg = recvInfo.getHexMsg();
                decodeHeader();
                int count = recvfieldlist.size();
                try {
                    // A reply shorter than 10 characters makes substring throw and is only logged.
                    // A longer one is read up to character 10 and the rest is left unread.
                    for(int index=0;index<count;index++)
                    {
                        currentfield = recvfieldlist.get(index);
                        currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));
                        staff += currentfield.getLength();
                    }

                    recvMessage = new BaseTranData("AB",Address,recvfieldlist);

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
        return new VolumeModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }


}
