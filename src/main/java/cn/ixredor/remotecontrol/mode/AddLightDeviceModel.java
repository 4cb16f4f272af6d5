/*
 * Builds a command-06 frame that names a target device and a source device, and parses a
 * command-02 reply that lists channels. The sending constructor fills seven fields from the two
 * DeviceInfo objects; the no-argument constructor, which getTranMode calls, prepares the receive
 * side. parseMsg runs on the caller's thread. It reads the total length and the channel count from
 * the hex text, then walks variable-length channel records that start at byte 7, each sized by its
 * own name-length byte. Last, it stores a two-byte ID in the field after the channels.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.ChannelInfo;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class AddLightDeviceModel extends BaseTranMode {

    private static final String TAG = "AddLightDeviceModel";

    private static final String sendfields[] = new String[]{"Word1", "Word2", "Word3", "Word4", "Word5", "Word6", "Word7"};
    private static final String recvfields[] = new String[]{"Word1", "Word2", "Word3", "Checksum"};


    public AddLightDeviceModel(String Address, DeviceInfo sourceDevice, DeviceInfo directDevice) {
        staff = 4;
        sendfieldlist = new ArrayList<ExpansionField>();

        // This gives "0C" (12), the same value as the next field.
        String str = Integer.toHexString(12).toUpperCase();
        if (str.length() == 1) {
            str = "0" + str;
        }
        sendfieldlist.add(new ExpansionField(sendfields[0], 1 * 2, str));
        sendfieldlist.add(new ExpansionField(sendfields[1], 1 * 2, "0C"));
        sendfieldlist.add(new ExpansionField(sendfields[2], 1 * 2, directDevice.getDeviceAddress()));
        // Addresses and the type each take one byte (2 hex characters); Zaddr values take two
        // bytes (4 hex characters).
        sendfieldlist.add(new ExpansionField(sendfields[3], 2 * 2, directDevice.getDeviceZaddr()));
        sendfieldlist.add(new ExpansionField(sendfields[4], 1 * 2, sourceDevice.getDeviceAddress()));
        sendfieldlist.add(new ExpansionField(sendfields[5], 2 * 2, sourceDevice.getDeviceZaddr()));
        sendfieldlist.add(new ExpansionField(sendfields[6], 1 * 2, sourceDevice.getDeviceType()));

        tranMessage = new BaseTranData("06", Address, sendfieldlist);
    }

    public AddLightDeviceModel() {
        staff = 4;
        tranMessage = null;

        initRecvMsgField();
        Command = "02";
    }

    private void initRecvMsgField() {
        recvfieldlist = new ArrayList<ExpansionField>();

        for (String field : recvfields) {
            recvfieldlist.add(new ExpansionField(field, 1 * 2));
        }
    }

    private void parseMsg(final RecvInfo recvInfo) {
        Log.d("AddLightDeviceModel", "88888888888 info: " + recvInfo.getHexMsg());
        // Unlike AddGroupModel, this parse is synchronous, so the callback runs on the thread that
        // delivered the RecvInfo.
        staff = 4;
        tranMessage = new BaseTranData("02", Address, null);
        message = recvInfo.getHexMsg();
        String mmsg = recvInfo.getHexMsg();
        this.decodeHeader();

        // Rebuilds the list from the four fixed names, so channel fields added by an earlier parse
        // do not pile up.
        initRecvMsgField();

        int fieldCount = recvfieldlist.size();

        // Integer.valueOf with radix 16 reads one byte from two hex characters. Bad hex or a short
        // string throws, and the catch below handles it.
        try {
            //获取整条信息的总长度
            int msgLen = Integer.valueOf(mmsg.substring(4, 6), 16);
            //获取返回的通道个数
            int channelCount = Integer.valueOf(mmsg.substring(8, 10), 16);
            // One field per channel record and one for the ID after them.
            while (recvfieldlist.size() <= channelCount) {
                // With the four fixed entries, nothing is added until channelCount reaches 4. A
                // count of 5 grows the list to 6 entries.
                recvfieldlist.add(new ExpansionField("Channel", 1 * 2));
            }

            //通道信息从第7个字节开始
            int startStafff1 = 7;
            // Each record is a status byte, a name-length byte, then that many name bytes, so the
            // cursor moves by len + 2. For example, a record at byte 7 with length 3 covers hex
            // characters 14..23, and the next record starts at byte 12.
            for (int i = 0; i < channelCount; i++) {
                currentfield = recvfieldlist.get(i);
                //初始化通道信息
                ChannelInfo channelInfo = new ChannelInfo();
                //获取通道名称长度
                int len = Integer.valueOf(mmsg.substring((startStafff1 + 1) * 2, (startStafff1 + 1) * 2 + 2), 16);

                // Stops, without notifying, if the record would reach or pass the declared length.
                // For example, msgLen 12 with a record at byte 7 and len 3 gives 24 >= 24, so
                // parsing ends.
                if ((startStafff1 + 2 + len) * 2 >= msgLen * 2)
                {
                    return;
                }

                //设置通道状态
                channelInfo.setChannelStatus(mmsg.substring(startStafff1 * 2, startStafff1 * 2 + 2));
                //设置通道名称字节数
                channelInfo.setChannelNameLen(Integer.valueOf(mmsg.substring((startStafff1 + 1) * 2, (startStafff1 + 1) * 2 + 2), 16));
                //获取通道名称
                String channelNames = StringUtils.toStringHex1(mmsg.substring((startStafff1 + 2) * 2, (startStafff1 + 2 + len) * 2));

                channelInfo.setChannelName(channelNames);

                currentfield.setLength((2 + len) * 2);//设置field 长度
                currentfield.setValue(mmsg.substring(startStafff1 * 2, (startStafff1 + 2 + len) * 2));//设置channels field 的值
                startStafff1 = startStafff1 + len + 2;//偏移到下一个域的起始位置
            }
            // The ID is taken from hex characters 10..13 (bytes 5 and 6), which lie before the
            // channel records. It goes into the entry right after the last channel.
            currentfield = recvfieldlist.get(channelCount);
            currentfield.setLength(2 * 2);//设置field 长度
            currentfield.setValue(mmsg.substring(10, 14));//设置ID field 的值

            // The reply is labelled "02", matching the Command set by the no-argument constructor.
            recvMessage = new BaseTranData("02", Address, recvfieldlist);
        } catch (Exception e) {

            Log.e(TAG, "err: " + e.toString());
            return;
        }


        // Reached only when every record fit. An early return or a caught exception skips the
        // callback.
        if (null != notify && null != recvMessage) {
            notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
        }
    }

    /**
     * Converts the bytes to hex and passes them to recvMessage(String), whose body is empty. Only
     * the RecvInfo overload parses.
     */
    public void recvMessage(byte[] data) {
        message = StringUtils.toHexString1(data);
        recvMessage(message);
    }


    public static BaseTranMode getTranMode() {

        return new AddLightDeviceModel();
    }

    @Override
    public void recvMessage(String msg) {
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {

        parseMsg(recvInfo);
    }
}
