/*
 * Builds an "06" request that asks for one scene by a number the caller supplies. The matching
 * "08" reply is variable-length: it carries a scene number, a length-prefixed name and a counted
 * list of three-byte entries, which parseMsg unpacks into the shared field list before notifying
 * the listener. getTranMode returns the receive form, with id "07" and command "08". Parsing runs
 * on a new thread under the instance lock, because staff, currentfield and the reused field list
 * are shared between replies. Errors are logged and end the parse without any notification.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class GetSceneInfoModel extends BaseTranMode {

    private static final String TAG = "GetSceneInfoModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3"};
    /**
     * These names fill indexes 0–3 of the receive list and are checked by name in parseMsg before
     * each entry is written.
     */
    private static final String[] recvfields = {"Word3", "Word4", "Name", "Word5"};

    public GetSceneInfoModel(String addr, String pta_number) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();
        String word1 = Integer.toHexString(7);
        String word1Str = word1.toUpperCase();
        if (word1Str.length() == 1) {
            word1Str = "0" + word1Str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 2, word1Str));
        sendfieldlist.add(new ExpansionField(sendfields[1], 2, "05"));
        // pta_number is stored as given, so the caller must pass it as two hex characters.
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, pta_number));
        sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
        tranMessage = new BaseTranData("06", addr, sendfieldlist);
    }
    public GetSceneInfoModel() {
        staff = 4;
        tranMessage = null;
        setId("07");
        initRecvMsgField();
        Command = "08";
    }
    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len = recvfields.length;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
        // Indexes 4 to 503 hold one three-byte entry each. A reply whose entry count is above 500
        // makes get throw, which is caught and logged.
        len = 500;
        for (int i = 0; i < len; i++) {
            recvfieldlist.add(new ExpansionField("00", 2));
        }
    }



    private void parseMsg(RecvInfo recvInfo) {
        final RecvInfo info = recvInfo;
        new Thread(){
            @Override
            public void run() {
                synchronized (GetSceneInfoModel.this) {
                staff=4;
                tranMessage = new BaseTranData("08", Address, null);
                message = info.getHexMsg();
                String msg = info.getHexMsg();
                decodeHeader();
                int len = recvfieldlist.size();
                try {
                    // The layout in hex characters is: 10–12 the scene number, 12–14 the name
                    // length in bytes, then the name, then one byte giving the entry count, then
                    // the entries. For a name length of "02", the name spans 14–18 and the count
                    // spans 18–20.
                    int state_offset = 12;
                    String str = msg.substring(state_offset, state_offset + 2);
                    int name_len = Integer.parseInt(str, 16);                         //length of the name that follows
                    int name_start = state_offset + 2;
                    int name_end = name_start + name_len * 2;
                    int pta_len = Integer.parseInt(msg.substring(name_end, name_end + 2), 16);//number of ptas
                    // The name is handed to StringUtils.toStringHex as hex text and stored in its
                    // converted form.
                    String name = StringUtils.toStringHex(msg.substring(name_start, name_end));
                    str = msg.substring(10, 12); //get pta_number
                    currentfield = recvfieldlist.get(0);                                 //Word3
                    // An entry is written only when its getField still matches the expected name,
                    // so a list in a different order leaves that entry untouched.
                    if (recvfields[0].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(str);
                    }
                    currentfield = recvfieldlist.get(1);                                  //Word4
                    if (recvfields[1].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        // Word4 receives the same byte that holds the name length.
                        currentfield.setValue(msg.substring(12, 14));
                    }

                    currentfield = recvfieldlist.get(2);                               //Name
                    if (recvfields[2].equals(currentfield.getField())) {
                        // The Name length is set to twice the byte count, matching the hex span it
                        // was read from.
                        currentfield.setLength(name_len * 2);
                        currentfield.setValue(name);
                    }
                    currentfield = recvfieldlist.get(3);                               //Word5
                    if (recvfields[3].equals(currentfield.getField())) {
                        currentfield.setLength(2);
                        currentfield.setValue(msg.substring(name_end, name_end + 2));
                    }

                    // Offsets are counted in bytes and then doubled into hex characters. With
                    // name_len 2, entry 0 starts at byte 10, which is character 20, just past the
                    // count. Entry 1 starts at character 26, and each entry is 6 characters long.
                    int ptasStartstaff = 8 + name_len;  //the staff of pta 1
                    for (int i = 0; i < pta_len; i++) {
                        currentfield = recvfieldlist.get(4 + i);
                        ptasStartstaff = 8 + name_len + i * 3;   //the staff of pta i
                        str = msg.substring(ptasStartstaff * 2, ptasStartstaff * 2 + 6);
                        currentfield.setLength(6);
                        currentfield.setValue(str);
                    }
                    // Entries at indexes past 4 + count are not reset, so they keep whatever an
                    // earlier parse wrote into them.
                    recvMessage = new BaseTranData("08", Address, recvfieldlist);
                } catch (Exception e) {
                    Log.e(TAG, "err: " + e.toString());
                    return;
                }
                if (notify != null && recvMessage != null){
                    notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(),info.getHostPort(), info.getUuid());
                }
                }
            }
        }.start();

    }

    @Override
    public void recvMessage(String msg) {

    }
    @Override
    public void recvMessage(byte[] bMsg) {
        message = StringUtils.toHexString1(bMsg);
        recvMessage(message);
    }

    public static BaseTranMode getTranMode() {
        return new GetSceneInfoModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
