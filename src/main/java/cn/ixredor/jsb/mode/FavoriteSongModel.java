/*
 * Builds an "FA" request whose layout is chosen by addid, "01" or "03", and parses a fixed reply
 * of five one-byte fields. The no-argument constructor, which getTranMode also returns, sets id
 * "01" and prepares the receive fields. recvMessage(RecvInfo) parses on the calling thread and
 * passes the request shell and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class FavoriteSongModel extends BaseTranMode {
    private static final String TAG = "FavoriteSongModel";

    private static final String[] sendfields =
            { "Word1","Word2","Word3","Word4","Word5"};

    private static final String[] recvfields =
            { "Word1","Word2","Word3","Word4",
                    "Checksum" };

    /**
     * With addid "01" the request carries "01", "00", songtype and, if it is not empty, songpath,
     * and Word1 is the songpath byte count plus 8. With "03" it carries "03", "00", "00", and
     * Word1 is 8. Any other addid sends Word1 "0000" alone.
     */
    public FavoriteSongModel(String Addr, String addid , String songtype, String songpath)
    {
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String Word4 = songtype;
        // An odd-length path gets a leading "0" so that it is made of whole bytes before its
        // length is used. For example "ABC" becomes "0ABC", which is 2 bytes, so Word1 is 2 + 8 =
        // 10, "A", padded to "000A".
        if(songpath.length() > 0 && songpath.length()%2 != 0){
            songpath = "0" + songpath;
        }
        String Word5 = songpath;
        String Word1 = "0000";
        if (addid.equals("01")){
            Word1 = Integer.toHexString(songpath.length()/2 + 8).toUpperCase();
        }else if (addid.equals("03")){
            Word1 = Integer.toHexString(8).toUpperCase();
        }

        if (Word1.length() == 1){
            Word1 = "000" + Word1;
        }else if (Word1.length() == 2){
            Word1 = "00" + Word1;
        }else if (Word1.length() == 3){
            Word1 = "0" + Word1;
        }
        String Word2 = "00";
        String Word3 = "00";
        sendfieldlist.add(new ExpansionField(sendfields[0], 4, Word1));
        if (addid.equals("01")){
            Word2 = "01";
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word2));
            sendfieldlist.add(new ExpansionField(sendfields[2], 2, Word3));
            sendfieldlist.add(new ExpansionField(sendfields[3], 2, Word4));
            // An empty path leaves out the Word5 field entirely, and Word1 is then "0008".
            if (songpath.length() > 0){
                sendfieldlist.add(new ExpansionField(sendfields[4], songpath.length(), Word5));
            }
        }else if (addid.equals("03")){
            Word2 = "03";
            sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word2));
            sendfieldlist.add(new ExpansionField(sendfields[2], 2, Word3));
            // The fourth field carries Word3's "00", not songtype.
            sendfieldlist.add(new ExpansionField(sendfields[3], 2, Word3));
        }

        tranMessage = new BaseTranData("FA", Addr, sendfieldlist);
    }

    public FavoriteSongModel()
    {
        this.staff = 4;
        tranMessage = null;
        this.setId("01");

        initRecvMsgField();
        Command = "FA";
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
     * Starting at hex offset 6, each field takes two characters: Word1 6 to 8, Word2 8 to 10,
     * Word3 10 to 12, Word4 12 to 14, and Checksum 14 to 16.
     */
    private void parseMsg(RecvInfo recvInfo)
    {
        staff = 6;
        tranMessage = new BaseTranData("FA", Address, null);

        message = recvInfo.getHexMsg();
        decodeHeader();
        int size = recvfieldlist.size();
        for (int i=0; i < size; i++)
        {
            try{
                currentfield = recvfieldlist.get(i);
                // Word4's length is set back to 2 before it is read on every parse.
                if (recvfields[3].equals(currentfield.getField())) {
                    currentfield.setLength(2);
                }
                // A field that starts past the end is skipped and keeps its earlier value. One
                // that starts inside the reply but overruns it throws, and the method returns
                // without a callback.
                if (staff <= this.message.length()) {
                    currentfield.setValue(this.message.substring(staff,
                            staff + currentfield.getLength()));
                    staff = staff + currentfield.getLength();
                }
            }catch (Exception e){
                Log.e(TAG, "err: "+ e.toString());
                return;
            }
        }
        recvMessage = new BaseTranData("FA", Address, recvfieldlist);

        if (notify != null)
        {
            notify.NotifyRecvMessage(tranMessage, recvMessage,recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
        }
    }

    public void recvMessage(byte[] msg)
    {
        this.message  = StringUtils.toHexString1(msg);
        recvMessage(this.message);
    }

    public static BaseTranMode getTranMode()
    {
        return new FavoriteSongModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
