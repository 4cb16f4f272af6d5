/*
 * Builds a command 06 frame that pairs a source device with a destination device, and parses a
 * command 02 reply that lists channel records. The constructor with arguments packs two marker
 * bytes, then the source address and Zaddr, then the destination address, Zaddr and type into
 * sendfieldlist. On receipt, parseMsg runs synchronously on the caller's thread and rebuilds
 * recvfieldlist. It stores each channel record raw in one field, puts a four-character value after
 * them, and passes the result to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.ChannelInfo;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class AddLightDeviceModel extends BaseTranMode {
    private static final String TAG = "AddLightDeviceModel";
    private static final String[] sendfields = {"Word1", "Word2", "Word3", "Word4", "Word5", "Word6", "Word7"};
    private static final String[] recvfields = {"Word1","Word2","Word3","Checksum"};
    public AddLightDeviceModel(String address,DeviceInfo dest,DeviceInfo source)
    {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        // 12 in hex is "C", which is padded below to "0C", so Word1 and Word2 both send 0C.
        String command = Integer.toHexString(12).toUpperCase();
        if(command.length() == 1) {
            command = "0" + command;
        }

        sendfieldlist.add(new ExpansionField(sendfields[0], 2,command));//0C
        sendfieldlist.add(new ExpansionField(sendfields[1],2,"0C"));

        // Address fields take 2 hex characters and Zaddr fields take 4, so the source pair and the
        // destination pair each fill 6 characters.
        sendfieldlist.add(new ExpansionField(sendfields[2],2,source.getDeviceAddress()));
        sendfieldlist.add(new ExpansionField(sendfields[3],4,source.getDeviceZaddr()));

        sendfieldlist.add(new ExpansionField(sendfields[4],2,dest.getDeviceAddress()));
        sendfieldlist.add(new ExpansionField(sendfields[5],4,dest.getDeviceZaddr()));
        sendfieldlist.add(new ExpansionField(sendfields[6],2,dest.getDeviceType()));
        tranMessage = new BaseTranData("06", address, sendfieldlist);
    }

    public AddLightDeviceModel()
    {
        staff = 4;
        tranMessage = null;
        initRecvMsgField();
        Command = "02";
    }

    private void initRecvMsgField()
    {
        recvfieldlist = new ArrayList<ExpansionField>();
        int len = recvfields.length;
        ExpansionField field;
        for(int i = 0; i< len; i++) {
            field = new ExpansionField(recvfields[i], 2);
            recvfieldlist.add(field);
        }
    }

    /**
     * Offsets here are byte positions doubled into hex-character positions. Byte 2 holds the
     * payload length, byte 4 the channel count, and bytes 5 and 6 the four-character value;
     * channel records start at byte 7. A record is one status byte, one name-length byte and then
     * that many name bytes.
     */
    private void parseMsg(RecvInfo recvInfo) {
        int ch_index, ch_len;
        ChannelInfo channelInfo;
        Log.d(TAG, "88888888888 info: " + recvInfo.getHexMsg());
        staff = 4;

        tranMessage = new BaseTranData("02", Address, null);
        message = recvInfo.getHexMsg();

        int payload_len, channel_name_len;
        String tMsg = recvInfo.getHexMsg();
        decodeHeader();
        // Rebuilding the list on every call drops the Channel fields that an earlier reply
        // appended.
        initRecvMsgField();
        // Any substring past the end of the message, or any text that is not hex given to
        // Integer.valueOf, throws. The exception is logged below and ends parsing without
        // notifying.
        try {
            int i = 0;
            payload_len = Integer.valueOf(tMsg.substring(4,6), 16);//payload len

            ch_len = Integer.valueOf(tMsg.substring(8,10), 16);//ch_num
            // one field per channel record and one for the ID after them
            while (recvfieldlist.size() <= ch_len) {
                // The list starts with four fields, so extra fields are added only when ch_len is
                // 4 or more; for ch_len 5 the list grows to 6.
                recvfieldlist.add(new ExpansionField("Channel", 2));
            }
            ch_index = 7;
            for(i = 0; i< ch_len; i++) {
                currentfield = recvfieldlist.get(i);
                channelInfo = new ChannelInfo();

                // Example: at ch_index 7 with a name length of 4, the record spans bytes 7 to 12.
                // The check below then needs payload_len above 13, and the next record starts at
                // byte 13.
                channel_name_len = Integer.valueOf(tMsg.substring((ch_index + 1) * 2, (ch_index + 1) * 2 + 2), 16);
                // stop when the channel name would run past the payload
                if((ch_index + 2 + channel_name_len) * 2 >= payload_len * 2)
                    return;

                channelInfo.setChannelStatus(tMsg.substring(ch_index * 2,ch_index * 2 + 2));
                channelInfo.setChannelNameLen(Integer.valueOf(tMsg.substring((ch_index + 1) * 2, (ch_index + 1) * 2 + 2),16));
                channelInfo.setChannelName(StringUtils.toStringHex1(tMsg.substring((ch_index + 2) * 2, (ch_index + 2 + channel_name_len) * 2)));

                // The field's length becomes the whole record in hex characters, (2 + name length)
                // * 2. Its value is the raw record, including the status and length bytes.
                currentfield.setLength((2+channel_name_len)*2);
                currentfield.setValue(tMsg.substring(ch_index * 2,(ch_index + 2 + channel_name_len)*2));
                ch_index += 2 + channel_name_len;
            }

            // Here i equals ch_len, so the value from hex characters 10 to 13 goes into the field
            // right after the last channel record. With ch_len 0 it goes into the first field.
            currentfield = recvfieldlist.get(i);
            currentfield.setLength(4);
            currentfield.setValue(tMsg.substring(10,14));

            // Fields past index ch_len are left as initRecvMsgField built them.
            recvMessage = new BaseTranData("02", Address, recvfieldlist);
        } catch (Exception ex) {
            Log.e(TAG, "err: " + ex.toString());
            return;
        }
        if (notify != null) {
            if(recvMessage != null) {
                notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
            }
        }
    }
    @Override
    public void recvMessage(byte[] msg) {
        message = StringUtils.toHexString1(msg);
        recvMessage(message);
    }

    @Override
    public void recvMessage(String msg) {
    }
    public static BaseTranMode getTranMode() {
        return new AddLightDeviceModel();
    }

    @Override
    public void recvMessage(RecvInfo msg) {
        parseMsg(msg);
    }
}
