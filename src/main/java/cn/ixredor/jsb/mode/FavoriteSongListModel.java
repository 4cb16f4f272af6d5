/*
 * Builds the "FA" page request from a page index and a page size, and parses the reply, whose
 * fifth field spans a variable number of bytes. The no-argument constructor, which getTranMode
 * also returns, sets id "02" and prepares the receive fields. recvMessage(RecvInfo) parses on the
 * calling thread, fills the fields in order, and hands the request shell and the reply to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class FavoriteSongListModel extends BaseTranMode{
    private static final String TAG = "FavoriteSongListModel";

    private static final String[] sendfields =
            { "Word1","Word2","Word3","Word4","Word5"};

    private static final String[] recvfields =
            { "Word1","Word2","Word3","Word4","Word5",
                    "Checksum" };

    /**
     * pageindex and pagesize go through unchanged into two-character fields, so each is expected
     * as one byte of hex.
     */
    public FavoriteSongListModel(String Addr, String pageindex , String pagesize)
    {
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String Word4 = pageindex;
        String Word5 = pagesize;
        // The length is fixed at 9, so Word1 always becomes "0009".
        String WordLen = Integer.toHexString(9).toUpperCase();
        if (WordLen.length() == 1){
            WordLen = "000" + WordLen;
        }else if (WordLen.length() == 2){
            WordLen = "00" + WordLen;
        }else if (WordLen.length() == 3){
            WordLen = "0" + WordLen;
        }
        String Word1 = WordLen;
        String Word2 = "02";
        String Word3 = "00";
        sendfieldlist.add(new ExpansionField(sendfields[0], 4, Word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word2));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, Word3));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, Word4));
        sendfieldlist.add(new ExpansionField(sendfields[4], 2, Word5));

        tranMessage = new BaseTranData("FA", Addr, sendfieldlist);
    }

    public FavoriteSongListModel()
    {
        this.staff = 4;
        tranMessage = null;
        this.setId("02");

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
        Log.d(TAG, "recvMessage msg: "+ msg  );
    }

    /**
     * Reading starts at hex offset 6, so Word1 to Word4 take characters 6 to 8, 8 to 10, 10 to 12
     * and 12 to 14. Word5 then starts at 16, so the byte at 14 to 16 is not stored.
     */
    private void parseMsg(RecvInfo recvInfo)
    {
        staff = 6;
        tranMessage = new BaseTranData("FA", Address, null);

        message = recvInfo.getHexMsg();
        this.decodeHeader();

        int size = recvfieldlist.size();
        for (int i=0; i < size; i++)
        {
            try{
                currentfield = recvfieldlist.get(i);
                // The span runs from byte 8 up to just before the last byte. For a 24-character
                // reply it is characters 16 to 22, and Checksum reads 22 to 24. The span is
                // computed on every pass, so a reply shorter than 18 characters makes substring
                // throw on the first field, and the parse ends without a callback.
                String namelen = this.message.substring(8*2, (this.message.length()/2 - 1)*2);
                // Word5 takes that whole span and moves staff past it, so Checksum is read from
                // the last byte.
                if (recvfields[4].equals(currentfield.getField())) {
                    currentfield.setLength(namelen.length());
                    currentfield.setValue(namelen);
                    staff = 8*2 + namelen.length();
                    Log.d(TAG, "114 song namelen : "+ currentfield.getLength());
                } else {
                    // A field that starts past the end is skipped and keeps its earlier value. A
                    // field that starts inside the reply but runs past its end still throws.
                    if (staff <= this.message.length()) {
                        currentfield.setValue(this.message.substring(staff,
                                staff + currentfield.getLength()));
                        staff = staff + currentfield.getLength();
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "err: "+ e.toString());
                return;
            }
        }
        // The same list instance is wrapped on every parse, so Word5's length stays as this reply
        // set it until the next reply changes it.
        recvMessage = new BaseTranData("FA", Address, recvfieldlist);

        if(notify != null)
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
        return new FavoriteSongListModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
