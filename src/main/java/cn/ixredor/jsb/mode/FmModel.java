/*
 * Receive-only handler for "D7" replies: it has no send constructor, rebuilds tranMessage as a
 * request shell on each parse, and reads Word1, Word2 and Checksum. getTranMode returns a fresh
 * instance. recvMessage(RecvInfo) parses on the calling thread and reports through notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class FmModel extends BaseTranMode{

    private static final String TAG = "FmModel";

    private static final String[] recvfields =
            { "Word1","Word2",
                    "Checksum" };

    public FmModel()
    {
        this.staff = 4;
        tranMessage = null;

        initRecvMsgField();
        Command = "D7";
        Log.d(TAG," cmd : " + getCommand());
    }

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
     * Fields are read back to back from hex offset 4: Word1 from 4 to 6, Word2 from 6 to 8, and
     * Checksum from 8 to 10. A reply shorter than 10 characters throws inside the try, and the
     * method returns without logging and without a callback.
     */
    private void parseMsg(RecvInfo recvInfo)
    {
        staff = 4;
        tranMessage = new BaseTranData("D7", Address, null);

        message = recvInfo.getHexMsg();
        String hexMsg = recvInfo.getHexMsg();
        this.decodeHeader();
        int size = recvfieldlist.size();
        try{
            for (int i=0; i < size; i++)
            {
                currentfield = recvfieldlist.get(i);
                currentfield.setValue(hexMsg.substring(staff,
                        staff + currentfield.getLength()));
                staff = staff + currentfield.getLength();
            }
            recvMessage = new BaseTranData("D7", Address, recvfieldlist);
        }catch (Exception e){
            return;
        }

        // recvMessage is set only inside the try, and a failing parse returns before this point,
        // so the check passes after every successful parse.
        if(notify != null) {
            if(recvMessage != null){
                notify.NotifyRecvMessage(tranMessage, recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
            }
        }
    }

    public void recvMessage(byte[] msg)
    {
        this.message  = StringUtils.toHexString1(msg);
        recvMessage(this.message);
    }

    public static BaseTranMode getTranMode()
    {
        return new FmModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
