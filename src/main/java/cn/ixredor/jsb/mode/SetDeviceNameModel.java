/*
 * Builds the outgoing command "03" frame that carries a hex-encoded name for a device, and parses
 * incoming command "02" replies that list channel entries. The argument constructor fills
 * sendfieldlist and tranMessage for sending. The no-argument constructor, which getTranMode
 * returns, prepares a receive-side instance with 50 reusable slots. recvMessage(RecvInfo) hands
 * the reply to parseMsg, which decodes it on a new thread while holding the instance lock. It
 * fills one slot per channel plus a trailing slot, then reports the send and receive frames to
 * notify.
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

public class SetDeviceNameModel extends BaseTranMode {

	private static final String TAG = "SetDeviceNameModel";

	private static final String[] sendfields = { "Word1", "Word2",
			"Word3" };
	private static final String[] recvfields = { "Word1", "Word2", "Word3",
			"Word4", "Channel", "Checksum" };


	public SetDeviceNameModel(DeviceInfo deviceInfo, String word2, String word3, String word4) {
		staff = 4;
		String hexVal = null;
		sendfieldlist = new ArrayList<ExpansionField>();
		// Device type is read as hex. Type 01 encodes the name with str2HexStr2 and every other
		// type uses str2HexStr1. A device type that is not valid hex throws NumberFormatException
		// out of the constructor.
		if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 0x01) {
			hexVal = StringUtils.str2HexStr2(word4);
		}else{
			hexVal = StringUtils.str2HexStr1(word4);
		}
		// The length byte is the name's byte count plus 6, written as uppercase hex and padded to
		// two chars. For example, a 4-byte name gives 8 hex chars, 8/2+6 = 10, "A", then "0A".
		String len = Integer.toHexString(hexVal.length() / 2 + 6).toUpperCase();
		if (len.length() == 1)
			len = "0" + len;
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, len));
		sendfieldlist.add(new ExpansionField(sendfields[1], 4, word3));
		sendfieldlist.add(new ExpansionField(sendfields[2], hexVal.length(), hexVal));
		tranMessage = new BaseTranData("03", word2, sendfieldlist);
	}

	public SetDeviceNameModel() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "02";
		Log.d(TAG, " cmd : " + getCommand());
	}

	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		// Fifty placeholder slots of 14 chars each; parseMsg overwrites the first entries with
		// channel data. A reply naming 50 or more channels makes get throw, and the reply is
		// logged and dropped.
		for (int i =0;i<50;i++) {
			ExpansionField field = new ExpansionField("00", 14);
			recvfieldlist.add(field);
		}

	}

	private void parseMsg(final RecvInfo recvInfo) {
		new Thread() {
			public void run() {
				synchronized (SetDeviceNameModel.this) {
				Log.d(TAG, "88888888888 info: "+recvInfo.getHexMsg());
				staff = 4;
				tranMessage = new BaseTranData("02", Address, null);
				message = recvInfo.getHexMsg();
				String info = recvInfo.getHexMsg();
				decodeHeader();
				// Slots are reset before each parse so entries from an earlier reply do not carry
				// over.
				initRecvMsgField();
				try {
					// dlen is the byte at char 4 and len, the channel count, is the byte at char
					// 8. Channel entries start at byte index 7, which j tracks.
					int dlen = Integer.valueOf(info.substring(4,6),16);
					int len = Integer.valueOf(info.substring(8,10),16);
					int i = 0,j = 7;
					// each channel entry: status byte, name length byte, name bytes
					while (i<len){
						currentfield = recvfieldlist.get(i);
						ChannelInfo channelInfo = new ChannelInfo();
						int channel_name_len_start = 2*(j+1);
						int channel_name_len_end = 2*(j+1)+2;
						int channel_name_start_index = j+2;
						int channel_name_len = Integer.valueOf(info.substring(channel_name_len_start,channel_name_len_end),16);
						int channel_name_end_index = j+2+channel_name_len;
						// An entry whose name would reach byte dlen ends the whole parse with no
						// notification.
						if(2*channel_name_end_index>=2*dlen){
							return;
						}

						channelInfo.setChannelStatus(info.substring(2*j,2*j+2));
						channelInfo.setChannelNameLen(Integer.valueOf(info.substring(channel_name_len_start,channel_name_len_end),16));
						channelInfo.setChannelName(StringUtils.toStringHex1(info.substring(2*channel_name_start_index,2*channel_name_end_index)));

						currentfield.setLength((channel_name_len + 2) * 2);
						currentfield.setValue(info.substring(2*j,2*channel_name_end_index));
						// j moves past the status byte, the length byte and the name. At j=7 with
						// a 3-byte name, the name fills bytes 9 to 11 and the next entry starts at
						// j=12.
						j = j + channel_name_len + 2;
						i++;
					}
					// The slot right after the last channel gets the two bytes at chars 10 to 14.
					currentfield = recvfieldlist.get(len);
					currentfield.setLength(4);
					currentfield.setValue(info.substring(10, 14));
					recvMessage = new BaseTranData("02", Address, recvfieldlist);
				} catch (Exception e) {
					Log.e(TAG, "err: " + e.toString());
					return;
				}
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage,
							recvInfo.getHostIP(), recvInfo.getHostPort(),recvInfo.getUuid());
				}
				}
			}
		}.start();
	}


	@Override
	public void recvMessage(String info) {

	}

	public static BaseTranMode getTranMode() {
		return new SetDeviceNameModel();
	}

	@Override
	public void recvMessage(byte[] info) {
		// The hex string goes to the string overload, whose body is empty in this class, so only
		// the message field changes.
		message = StringUtils.toHexString1(info);
		recvMessage(message);
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
	
}
