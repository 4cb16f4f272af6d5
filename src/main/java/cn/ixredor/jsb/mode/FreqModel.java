/*
 * Encodes an integer fre into two bytes for an "A0" request, and reads "D7" replies into the
 * fields held in recvfieldlist. The constructor does all of the encoding. recvMessage(RecvInfo)
 * starts a new thread that parses the packet and then notifies.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class FreqModel extends BaseTranMode{
    private static final String TAG = "FreqModel";

    private static final String[] sendfields =
            { "Word1","Word2" };

    public FreqModel(String Addr, int fre )
    {
        this.staff = 4;

        // For example, fre = 1000 gives f = 99,775,000, and shifting right by 13 gives fc = 12179.
        // That splits into fl = 47 (0x2F) and fd = 147 (0x93). fl fits in two hex digits only
        // while fc is below 65536, which holds for fre up to 5370.
        int f =fre*100000 - 225000;
        int fc = f>>13;
        int fl = fc>>8;
        int fd 	= fc&0x00ff;

        sendfieldlist = new ArrayList<ExpansionField>();
        String Word2 = Integer.toHexString(fl).toUpperCase();
        if (Word2.length() == 1) {
            Word2 = "0"+Word2;
        }
        // The first field, named Word1, carries the high byte fl. The second field carries the low
        // byte fd.
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, Word2));
        String Word1 = Integer.toHexString(fd).toUpperCase();
        if (Word1.length() == 1) {
            Word1 = "0"+Word1;
        }
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word1));

        tranMessage = new BaseTranData("A0", Addr, sendfieldlist);
    }

    public void recvMessage( String msg )
    {
        Log.d(TAG, "recvMessage msg: "+ msg );
    }

    /**
     * The thread runs without taking this object's lock. It reads the fields back to back from hex
     * offset 4, each advancing staff by its own length.
     */
    private void parseMsg(RecvInfo recvInfo)
    {
        new Thread()
        {
            public void run ()
            {
                staff = 4;
                tranMessage = new BaseTranData("D7", Address, null);

                message = recvInfo.getHexMsg();
                String hexMsg = recvInfo.getHexMsg();
                decodeHeader();
                try{
                    int size = recvfieldlist.size();
                    for (int i=0; i < size; i++)
                    {
                        currentfield = recvfieldlist.get(i);
                        currentfield.setValue(hexMsg.substring(staff,
                                staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                    recvMessage = new BaseTranData("D7", Address, recvfieldlist);
                }catch (Exception e){
                    // A short or malformed reply ends the thread silently, with no log and no
                    // callback.
                    return;
                }
                if(notify != null) {
                    if(recvMessage != null){
                        notify.NotifyRecvMessage(tranMessage, recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
                    }
                }
            };
        }.start();
    }

    public void recvMessage(byte[] msg)
    {
        this.message  = StringUtils.toHexString1(msg);
        recvMessage(this.message);
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
