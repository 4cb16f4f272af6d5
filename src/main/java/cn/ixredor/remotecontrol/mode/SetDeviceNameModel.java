/*
 * Sends a 03 request that renames a device at a given address, and decodes 02 replies that list
 * channels. How the name is hex-encoded depends on the device type. Replies are parsed on a new
 * thread that synchronizes on the model, because parsing rewrites the shared fields staff,
 * currentfield, recvfieldlist, message and recvMessage. Each parse rebuilds the 50 placeholder
 * fields, fills one field per channel, fills one more from the header bytes, and then calls
 * notify.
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

public class SetDeviceNameModel extends BaseTranMode{

	private final static String TAG = "SetDeviceNameModel";

	private static final String sendfields[] = { "Word1", "Word2", "Word3" };
	
	private static final String recvfields[] = { "Word1", "Word2", "Word3", "Word4", "Channel", "Checksum" };
	
	public SetDeviceNameModel(DeviceInfo deviceInfo, String Address, String Zaddr,String name) {
		
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		String surl;
		//设备类型为1时使用另一种名字编码
		if(Integer.parseInt(deviceInfo.getDeviceType(), 16) == 1){
			surl = StringUtils.str2HexStr2(name);
			
		}else{
			surl = StringUtils.str2HexStr1(name);
		}
		
		int nc = surl.length() / 2;
		// Word1 is the name's byte count plus 6, as uppercase hex. For example, a 4-byte name
		// gives "0A".
		String cl = Integer.toHexString(nc+6);
		cl = cl.toUpperCase();
		if (cl.length() == 1) {
			cl = "0" + cl;
		}

		
		
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, cl));
		// Zaddr is placed as given, with a declared width of 4 hex characters.
		sendfieldlist.add(new ExpansionField(sendfields[1], 4, Zaddr));
		sendfieldlist.add(new ExpansionField(sendfields[2], surl.length(),
				surl));
		tranMessage = new BaseTranData("03", Address,
				sendfieldlist);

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
		// The 50 slots cap the channel count. A reply that lists more than 49 channels makes the
		// later get throw, and that exception is caught and logged.
		int max = 50;
		for (int i = 0; i < max; i++) {
			recvfieldlist.add(new ExpansionField("00", 14));
		}
	}

	public void recvMessage(String msg) {

	}

	private void parseMsg(final RecvInfo recvInfo) {

		//在新线程中解析返回信息
		new Thread() {
			public void run() {
				synchronized (SetDeviceNameModel.this) {
				Log.d(TAG, "88888888888 info: " + recvInfo.getHexMsg());
				
				staff = 4;
				tranMessage = new BaseTranData("02", Address, null);
				message = recvInfo.getHexMsg();
				String pack = recvInfo.getHexMsg();
				decodeHeader();
				// Rebuilding the fields here discards values left over from an earlier reply.
				initRecvMsgField();
				int len_recv = recvfieldlist.size();
				try {
					
					// all_len is the byte at hex offset 4 and Channel_max is the byte at hex
					// offset 8. Channel records start at byte 7.
					int all_len = Integer.valueOf(pack.substring(4, 6), 16);
					int Channel_max = Integer.valueOf(pack.substring(8, 10), 16);
					int len_staff = 7;
					
					// Each record is a status byte, then a name-length byte, then the name itself.
					// len_staff counts bytes and is doubled to index the hex string. For example,
					// a first record with a 3-byte name spans bytes 7 to 11, gets a field length
					// of 10, and moves len_staff to 12.
					for(int i = 0; i < Channel_max; i++){
						currentfield = (ExpansionField) recvfieldlist.get(i);
						ChannelInfo channelInfo = new ChannelInfo();
						int len_name = Integer.valueOf(pack.substring((len_staff + 1)*2, (len_staff + 1)*2+2), 16);
						//名字超出报文长度时停止
						if((len_staff + 2 + len_name)*2 >= all_len*2){
							return;
						}
						channelInfo.setChannelStatus(pack.substring(len_staff*2, len_staff*2+2));
						channelInfo.setChannelNameLen(Integer.valueOf(pack.substring((len_staff + 1)*2, (len_staff + 1)*2+2), 16));
						String cn = StringUtils.toStringHex1(pack.substring((len_staff + 2)*2, (len_staff + 2 + len_name)*2));
						
						channelInfo.setChannelName(cn);
						
						currentfield.setLength((2 + len_name)*2);
						currentfield.setValue(pack.substring(len_staff*2, (len_staff + 2 + len_name)*2));
						len_staff = len_staff + len_name + 2;
					}

					// The slot after the last channel holds hex characters 10 to 14, which are
					// bytes 5 and 6 of the packet.
					currentfield = (ExpansionField) recvfieldlist.get(Channel_max);
					currentfield.setLength(4);
					currentfield.setValue(pack.substring(10, 14));
					
					recvMessage = new BaseTranData("02", Address, recvfieldlist);				
					
				} catch (Exception e) {
					Log.e(TAG, "err: " + e.toString());
					return;
				}

				// notify runs on the parsing thread while that thread still holds the model's
				// lock.
				if (notify != null && recvMessage != null) {
					notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(),
							 recvInfo.getHostPort(),
							 recvInfo.getUuid());

				}
				
				}
			}
		}.start();
		

	
	}

	public static BaseTranMode getTranMode() {
		return new SetDeviceNameModel();
	}
	
	public void recvMessage(byte[] msg) {
		message = StringUtils.toHexString1(msg);
		// Byte input is only converted to hex. This class's recvMessage(String) ignores it, so
		// nothing is parsed.
		recvMessage(message);
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg(recvInfo);
	}
}
