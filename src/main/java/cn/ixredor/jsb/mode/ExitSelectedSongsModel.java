/*
 * Sends the fixed "E5" request with data bytes "03" and "00", and parses the short reply into
 * Word1, Word2 and Checksum. The argument constructor prepares the outgoing message. The
 * no-argument one, which getTranMode also returns, prepares the receive fields with id "03".
 * recvMessage(RecvInfo) parses on a new thread that holds this object's lock while it updates the
 * shared parse fields, then passes the request shell and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class ExitSelectedSongsModel extends BaseTranMode {

    private static final String TAG = "SelectedSongsModel";

    private static final String[] sendfields =
            { "Word1","Word2"};

    private static final String[] recvfields =
            { "Word1","Word2","Checksum" };

    public ExitSelectedSongsModel(String Addr )
    {
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String Word1 = "03";
        String Word2 = "00";
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, Word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word2));

        tranMessage = new BaseTranData("E5", Addr, sendfieldlist);
    }

    public ExitSelectedSongsModel()
    {
        this.staff = 4;
        tranMessage = null;
        this.setId("03");

        initRecvMsgField();
        Command = "E5";
        Log.d(TAG," cmd : " + getCommand());
    }

    /**
     * Each receive field starts at two hex characters, that is one byte, and parseMsg reads them
     * in this list order.
     */
    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i=0; i < size; ++i)
        {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }

    public void recvMessage( String msg )
    {
        Log.d(TAG, "recvMessage msg: "+ msg );
    }

    /**
     * The fields are read back to back from hex offset 4: Word1 from characters 4 to 6, Word2 from
     * 6 to 8, and Checksum from 8 to 10. A reply shorter than 10 hex characters makes substring
     * throw. The error is logged, the thread ends, and no callback is made.
     */
    private void parseMsg(RecvInfo recvInfo)
    {
        new Thread()
        {
            public void run ()
            {
                synchronized (ExitSelectedSongsModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("E5", Address, null);

                message = recvInfo.getHexMsg();
                String hexMsg = recvInfo.getHexMsg();
                decodeHeader();
                int size = recvfieldlist.size();
                try{
                    for (int i=0; i < size; i++)
                    {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(hexMsg.substring(staff,
                                staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("E5", Address, recvfieldlist);
                }catch (Exception e){
                    Log.e(TAG, "err: "+ e.toString());
                    return;
                }
                if (notify != null)
                {
                    notify.NotifyRecvMessage(tranMessage, recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
                }
                }
            };
        }.start();
    }

    /**
     * The bytes are converted to hex and stored in message. The String overload only logs them.
     */
    public void recvMessage(byte[] msg)
    {
        this.message  = StringUtils.toHexString1(msg);
        recvMessage(this.message);
    }

    /**
     * Returns a receive-side instance, with id "03" and command "E5" set and no outgoing message.
     */
    public static BaseTranMode getTranMode()
    {
        return new ExitSelectedSongsModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
