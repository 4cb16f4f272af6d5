/*
 * Builds the "08" request that carries a converted name, area values, a number and a state hex
 * string, and parses the matching reply into a long fixed list of receive fields. The argument
 * constructor assembles the send fields into tranMessage. The no-argument constructor, which
 * getTranMode also returns, prepares the receive side. recvMessage(RecvInfo) hands the packet to
 * parseMsg, which decodes on a new thread while holding this object's lock, because staff,
 * message, currentfield and recvMessage are shared instance fields. A successful parse is reported
 * through notify with the host IP, port and uuid taken from the packet.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class EditSceneModel extends BaseTranMode {
    private static final String TAG = "GetSceneInfoModel";

    private static final String[] sendfields =
            {"Word1","Word2","Word3","Word4","Name","Word5","state1","state2"};
    private static final String[] recvfields =
            {"Word3","Word4","Word5","Word6","Name"};

    public EditSceneModel(String Addr, String area, String areaChip, String Name, int Number,
                          String state) {
        this.staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String Msg = StringUtils.str2HexStr1(Name);
        // The count is in bytes: each hex string length is halved. A name that converts to 8 hex
        // characters plus a 4-character state gives 4 + 2 + 9 = 15, which is "F" and is padded
        // below to "000F". Padding covers only one- to three-digit results.
        String WordLen1 = Integer.toHexString(state.length()/2 + Msg.length()/2 + 9).toUpperCase();
        if (WordLen1.length() == 1) {
            WordLen1 = "000" + WordLen1;
        } else if (WordLen1.length() == 2) {
            WordLen1 = "00" + WordLen1;
        } else if (WordLen1.length() == 3) {
            WordLen1 = "0" + WordLen1;
        }
        String Word1 = WordLen1;
        // The name's byte count becomes two hex digits. For 8 hex characters that is 4, which is
        // padded to "04".
        String word4 = Integer.toHexString(Msg.length()/2).toUpperCase();
        if (word4.length() == 1) {
            word4 = "0" + word4;
        }
        String Word2 = area;
        String Word3 = areaChip;
        if (Word3.length() == 1) {
            Word3 = "0" + Word3;
        }
        String Word4 = word4;
        // Integer.toHexString gives lowercase digits, and only a one-digit result is padded, so 5
        // becomes "05" and 10 becomes "0a".
        String Word5 = Integer.toHexString(Number);
        if (Word5.length() == 1) {
            Word5 = "0" + Word5;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 4, Word1));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, Word2));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, Word3));
        sendfieldlist.add(new ExpansionField(sendfields[3], 2, Word4));
        sendfieldlist.add(new ExpansionField(sendfields[4], Msg.length(), Msg));
        sendfieldlist.add(new ExpansionField(sendfields[5], Msg.length(), Word5));
        sendfieldlist.add(new ExpansionField(sendfields[6], state.length(), state));
        tranMessage = new BaseTranData("08", Addr, sendfieldlist);
    }

    /**
     * Receive-side instance: it sets id "07" and Command "08" and prepares the receive fields.
     * tranMessage stays null until parseMsg rebuilds it for each reply.
     */
    public EditSceneModel() {
        this.staff = 4;
        tranMessage = null;
        this.setId("07");
        initRecvMsgField();
        Command = "08";
    }

    /**
     * Five named two-character fields are followed by 500 placeholder entries named "00". parseMsg
     * writes one reply entry into each placeholder, so a reply that announces more than 500
     * entries makes get throw. That exception is caught, and the parse ends without notification.
     */
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int size = recvfields.length;
        for (int i = 0; i < size; ++i) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }

        for (int i = 0; i < 500;++i){
            recvfieldlist.add(new ExpansionField("00", 2));
        }
    }

    /**
     * Offsets are in hex characters, two per byte. The name length is the byte at index 9. If it
     * is 3, the name fills bytes 10 to 12, the entry count sits at byte 13, and the entries start
     * at byte 14.
     */
    private void parseMsg(RecvInfo recvInfo) {
        new Thread() {
            public void run() {
                synchronized (EditSceneModel.this) {
                staff = 4;
                tranMessage = new BaseTranData("08", Address, null);

                message = recvInfo.getHexMsg();
                String hexMsg = recvInfo.getHexMsg();
                decodeHeader();
                int size = recvfieldlist.size();
                try {
                    int wordLen1 = Integer.parseInt(hexMsg.substring(6*3, 6*3+2), 16);
                    int wordLen2 = Integer.parseInt(hexMsg.substring((wordLen1 + 9 + 1) * 2, (wordLen1 + 9 + 1) * 2 + 2), 16);
                    // The name bytes run from character 20 up to (wordLen1 + 10) * 2. With
                    // wordLen1 = 3 that is characters 20 to 26, and toStringHex1 converts them
                    // back to text.
                    String name = StringUtils.toStringHex1(hexMsg.substring(20, (wordLen1 + 10) * 2));
                    String Word3 = hexMsg.substring(8, 10);
                    // Each name check compares the slot against the order set up by
                    // initRecvMsgField, and a mismatch leaves that slot untouched. Reply byte 4
                    // goes to slot 0, byte 5 to slot 1, bytes 6 and 7 as four hex digits to slot
                    // 2, and byte 8 to slot 3.
                    currentfield = recvfieldlist.get(0);
                    if (recvfields[0].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(Word3);
                    }

                    String Word2 = hexMsg.substring(10, 12);
                    currentfield = recvfieldlist.get(1);
                    if (recvfields[1].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(Word2);
                    }

                    String Word1 = hexMsg.substring(12, 16);
                    currentfield = recvfieldlist.get(2);
                    if (recvfields[2].equals(currentfield.getField())) {
                        currentfield.setLength(4);
                        currentfield.setValue(Word1);
                    }

                    String Word4 = hexMsg.substring(16, 18);//Len
                    currentfield = recvfieldlist.get(3);
                    if (recvfields[3].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(Word4);
                    }

                    currentfield = recvfieldlist.get(4);
                    if (recvfields[4].equals(currentfield.getField())) {
                        currentfield.setLength(wordLen1 * 2);
                        currentfield.setValue(name);
                    }

                    // The first entry comes right after the count byte: 9 + wordLen1 + 1 is the
                    // count's index, and one more is added. Each pass copies one byte, and the
                    // pre-increment of scenemsg gives both the end index and the next start.
                    int scenemsg = 9 + wordLen1 + 1 + 1;
                    for (int seceneStaff = 0; seceneStaff < wordLen2; ++seceneStaff) {
                        currentfield = recvfieldlist.get(seceneStaff + 5);
                        String sceneName = hexMsg.substring(scenemsg * 2, ++scenemsg * 2);
                        currentfield.setLength(2);
                        currentfield.setValue(sceneName);
                    }
                    // The whole list is wrapped, placeholders included. Placeholders that this
                    // reply did not reach keep whatever earlier parses left in them.
                    recvMessage = new BaseTranData("08", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }

                if (notify != null) {
                    if(recvMessage != null) {
                        notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),recvInfo.getHostPort(),recvInfo.getUuid());
                    }
                }
                }
            }

            ;
        }.start();
    }

    public void recvMessage(String msg) {
    }

    /**
     * The bytes are converted to hex into message and passed to the String overload, which is
     * empty here, so this path parses nothing.
     */
    public void recvMessage(byte[] msg) {
        this.message = StringUtils.toHexString1(msg);
        recvMessage(this.message);
    }

    public static BaseTranMode getTranMode() {
        return new EditSceneModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
