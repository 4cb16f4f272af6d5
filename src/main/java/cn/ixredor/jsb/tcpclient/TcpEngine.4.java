package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorTimeTask;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the NetworkNotify callbacks that parse host replies into SearchHostInfo and MusicZoneInfo
 * objects and rebroadcast them through the application. Every field is read by fixed index, so a
 * reply with fewer fields throws.
 */
public class TcpEngine {
	// 实例
	private static TcpEngine engine;
	private ArrayList<SearchHostInfo> hostList;
	private int isPauseFlag;// 是否暂停 1:暂停 0：未暂停
	private IxredorApplication application;
	private String no;
	/*
	 * 获取主机时间回调
	 * 
	 */
	BaseTranMode.NetworkNotify getHostTimeNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			Log.d("TcpEngine", " 获取主机时间数据: "+recvData.getPackMessage());
			List<ExpansionField> fields = recvData.getFields();
			// Unlike the other callbacks, this takes everything after the first character without
			// checking the length.
			String address = recvData.getAddress().substring(1);
			String hour = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			// This also overwrites the engine's no field.
			no = application.getNo();
			if (hostList != null && hostList.size() > 0) {
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo searchHostInfo = hostList.get(i);
					// Only the entry whose no matches the application's current no and whose IP
					// matches the replying host is updated.
					if (searchHostInfo.getNo().equals(no)
							&& searchHostInfo.getHostIp().equals(hostIp)) {
						// hour and min are raw field text, not parsed. Text longer than two
						// characters marks the time "未设置".
						if (hour !=null && min != null) {
							if (hour.length()<=2 && min.length()<=2) {
								searchHostInfo.setHostTime(hour + ":" + min);
							} else {
								searchHostInfo.setHostTime("未设置");
							}
						}
					}
				}
			}
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			// Sent in every case, even when no host entry matched or the values were too long.
			bd.putString("hostTime", hour + ":" + min);
			bd.putString("channelId", address);
			intent.putExtras(bd);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);
			Intent intent1 = new Intent();
			intent1.putExtras(bd);
			intent1.setAction(Constant.HOST_TIME_SET_RECEIVER);
			application.sendBroadcast(intent1);
		}
	};
	
	
	
	
	
	/*
	 * tcp 搜索主机回调
	 */
	BaseTranMode.NetworkNotify searchHostNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			String packMessage = recvData.getPackMessage();
			Log.d("TcpEngine", " tcp搜索主机返回数据: "+packMessage);
			// Passes the first two characters of the packed message. A message shorter than two
			// characters throws here.
			IxredorTimeTask.recvMessage(packMessage.substring(0, 2));
			int lockPassword= 0;
			int hasCollect = 0;
			List<ExpansionField> fields = recvData.getFields();
			String hostType = fields.get(1).getValue();
			String hostName = fields.get(6).getValue();
			String no = fields.get(9).getValue();
			// Field 10 is parsed only when it is non-empty. A value of 3 makes field 12 the
			// collect flag, 4 makes it the lock state, and any other value leaves both 0.
			int canRangeType = fields.get(10).getValue().length();
			if (canRangeType > 0) {
				if (Integer.parseInt(fields.get(10).getValue(), 16) == 3) {
					hasCollect = Integer.parseInt(fields.get(12).getValue(), 16);
				} else
				if (Integer.parseInt(fields.get(10).getValue(), 16) == 4) {
					lockPassword = Integer.parseInt(fields.get(12).getValue(), 16);
				}
			}
			String iphoneNum = fields.get(2).getValue();
			Log.e("TcpEngine", "model : "+iphoneNum);
			String num = "";
			// A two-character value with a leading "0" loses it, so "08" becomes "8".
			if (iphoneNum != null && iphoneNum.length() == 2 &&  "0".equals(iphoneNum.substring(0,1))){
				num = iphoneNum.substring(1);
			} else {
				num = iphoneNum;
			}
			// Stays 16 when the field does not parse. Larger values are capped at 16.
			int peoples = 16;
			try {
				peoples = Integer.parseInt(num);
			} catch (Exception e) {
			}
			if (peoples > 16) {
				peoples = 16;
			}
			// Parsed as decimal. A non-decimal value throws here and the callback ends with no
			// broadcast.
			int iphoneId = Integer.valueOf(fields.get(3).getValue()
					.substring(0));
			String address = setAddress(iphoneId,0);
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			SearchHostInfo searchHostInfo = new SearchHostInfo();
			// A non-empty name is hex-decoded, with toStringHex1 for hosts that
			// Utils.isNewNetHost2 accepts. A null name falls back to "中控" for types 0E and 10. An
			// empty name leaves it unset.
			if (hostName != null && hostName.length()!= 0) {
				if (Utils.isNewNetHost2(hostType)) {
					String searchhost = StringUtils.toStringHex1(hostName);
					searchHostInfo.setHostName(searchhost);
				}
				else {
					searchHostInfo.setHostName(StringUtils.toStringHex(hostName));
				}
			} else if (hostName == null) {
				if (hostType.equalsIgnoreCase("0E")) {
					searchHostInfo.setHostName("中控");
				}
				else if ("10".equalsIgnoreCase(hostType)) {
					searchHostInfo.setHostName("中控");
				}
			}
			searchHostInfo.setIsLan(1);
			searchHostInfo.setHostIp(hostIp);
			searchHostInfo.setHostPort(hostPort);
			searchHostInfo.setAddress(address);
			searchHostInfo.setIphoneId(iphoneId);
			searchHostInfo.setChannelNum(peoples);
			searchHostInfo.setNo(no);
			// The uuid is "d." followed by no. The other callbacks get no back with
			// uuid.substring(2).
			searchHostInfo.setUuid("d." + no);
			searchHostInfo.setHostType(hostType);
			searchHostInfo.setHasCollect(hasCollect);
			searchHostInfo.setLockState(lockPassword);
			bd.putParcelable("searchHostInfo", searchHostInfo);
			intent.putExtras(bd);
			intent.setAction(Constant.SEARCH_HOST_RECEIVER);
			application.sendBroadcast(intent);
			Intent intent2 = new Intent(application,IxredorService.class);
			intent2.putExtra("searchHostRecv", packMessage);
			application.startService(intent2);
		}
	};
	
	

	
	/**
	 * 
	 * Function: 获取分区状态回调
	 */
	BaseTranMode.NetworkNotify getChannelStatusNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();
			String address = null;
			// Only a two-character address yields a channel id, its second character. Any other
			// length leaves it null.
			if (recvData.getAddress().length() == 2) {
				address = recvData.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid,address);
			// An unknown zone ends the callback before any broadcast is sent.
			if (musicZoneInfo == null) {
				return;
			}
			int volume = 0;
			String inputSource = StringUtils.hexString2binaryString(fields.get(1).getValue());
			try {
				volume = Integer.parseInt(fields.get(2).getValue(), 16);
				musicZoneInfo.setVolume(volume);
			} catch (Exception e) {

			}
			String zeroAndOne = null;
			String oneAndTwo = null;
			try {
				// Field 3 packs two hex digits: the first is highs and the rest is bass, so "A3"
				// gives highs 10 and bass 3.
				musicZoneInfo.setBass(Integer.parseInt(fields.get(3).getValue()
						.substring(1), 16));
				musicZoneInfo.setHighs(Integer.parseInt(fields.get(3).getValue()
						.substring(0, 1), 16));
				// These keep the digits as binary text, which the host later reads as decimal, so
				// bass 3 becomes "11" and then 11.
				zeroAndOne = Integer.toBinaryString(Integer.parseInt(
						fields.get(3).getValue().substring(0, 1), 16));
				oneAndTwo = Integer.toBinaryString(Integer.parseInt(
						fields.get(3).getValue().substring(1), 16));
			} catch (Exception e) {

			}
			try {
				musicZoneInfo.setEq(fields.get(10).getValue().substring(0, 1));
			} catch (Exception e) {

			}
			String onTimeH = null,onTimeM = null;
			String offTimeH = null,offTimeM = null;
			try {
				// Each time field is hex and is zero-padded to two decimal digits, so "09" gives
				// "09" and "0A" gives "10". A parse failure leaves that value and the later ones
				// null, and the matching on or off time is then not set.
				onTimeH = String.valueOf(Integer
						.parseInt(fields.get(4).getValue(), 16));
				if (onTimeH.length() == 1) {
					onTimeH = "0"+onTimeH;
				}
				onTimeM = String.valueOf(Integer
						.parseInt(fields.get(5).getValue(), 16));
				if (onTimeM.length() == 1) {
					onTimeM = "0"+onTimeM;
				}
				offTimeH = String.valueOf(Integer
						.parseInt(fields.get(6).getValue(), 16));
				if (offTimeH.length() == 1) {
					offTimeH = "0"+offTimeH;
				}
				offTimeM = String.valueOf(Integer
						.parseInt(fields.get(7).getValue(), 16));
				if (offTimeM.length() == 1) {
					offTimeM = "0"+offTimeM;
				}
			} catch (Exception e) {

			}
			

			String hostTimeH = null,hostTimeM = null;
			try {
				hostTimeH = String.valueOf(Integer
						.parseInt(fields.get(8).getValue(), 16));
				hostTimeM = String.valueOf(Integer
						.parseInt(fields.get(9).getValue(), 16));
				if (hostTimeH.length() == 1) {
					hostTimeH = "0"+hostTimeH;
				}
				if (hostTimeM.length() == 1) {
					hostTimeM = "0"+hostTimeM;
				}
			} catch (Exception e) {
			}
			String sourceEq = fields.get(10).getValue();
			
			
			String isSingle = null;
			String isMute = null;
			String isPause = null;
			String isPlaySingle = null;
			try {
				 // The last four bits of the binary string are, from the left, single, mute, pause
				 // and power-on. If the string is shorter than four characters, charAt throws and
				 // the flags stay null. The matching setters below are then skipped, because
				 // Integer.valueOf(null) throws.
				 isSingle = String.valueOf(inputSource.charAt(inputSource.length()-4));
				 isMute = String.valueOf(inputSource.charAt(inputSource.length()-3));
				 isPause = String.valueOf(inputSource.charAt(inputSource.length()-2));
				 isPlaySingle = String.valueOf(inputSource.charAt(inputSource.length()-1));
			} catch (Exception e) {

			}
			// Sets volume again. It stays 0 when field 2 failed to parse, while the host's voice
			// below is only updated for a non-zero volume.
			musicZoneInfo.setVolume(volume);
			if (onTimeH!= null && onTimeM != null) {
				musicZoneInfo.setPowerOnTime(onTimeH+":"+onTimeM);
			}
			if (offTimeH!= null && offTimeM != null) {
				musicZoneInfo.setPowerOffTime(offTimeH+":"+offTimeM);
			}

			// With no matching host, the host fields are skipped but the zone is still broadcast.
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);

			if (searchHostInfo != null) {
				searchHostInfo.setAddress(address);
				if (volume != 0) {
					searchHostInfo.setVoice(volume);
				}
				if (hostTimeH != null && hostTimeM !=null) {
					// A hex byte above 0x63 gives three decimal digits, and the time is then
					// reported as "未设置".
					if (hostTimeH.length()<=2 && hostTimeM.length()<=2) {
						searchHostInfo.setHostTime(hostTimeH+":"+hostTimeM);
					} else {
						searchHostInfo.setHostTime("未设置");
					}
				}
				searchHostInfo.setSourceEq(sourceEq);
				if (onTimeH!= null && onTimeM != null) {
					searchHostInfo.setPowerOnTime(onTimeH+":"+onTimeM);
				}
				if (offTimeH!= null && offTimeM != null) {
					searchHostInfo.setPowerOffTime(offTimeH+":"+offTimeM);
				}
				try {
					searchHostInfo.setBass(Integer.valueOf(oneAndTwo));
					searchHostInfo.setHighs(Integer.valueOf(zeroAndOne));
				} catch (Exception e) {
				}
				musicZoneInfo.setHost(searchHostInfo);

			}

			Intent intent = new Intent();
			Bundle bd = new Bundle();

			musicZoneInfo.setChannelId(address);

			try {
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPlaySingle));
			} catch (Exception e) {

			}

			try {
				musicZoneInfo.setIsMute(Integer.valueOf(isMute));
			} catch (Exception e) {

			}
			try {
				musicZoneInfo.setIsPause(Integer.valueOf(isPause));
				// isPauseFlag changes only when the pause bit parses.
				isPauseFlag = Integer.valueOf(isPause);
			} catch (Exception e) {

			}
			try {
				musicZoneInfo.setIsSingle(Integer.valueOf(isSingle));
			} catch (Exception e) {

			}
			try {
				// The first character of field 10 is the EQ and the rest is the sound source,
				// which is also kept on the application.
				String soundSrc = sourceEq.substring(1);
				musicZoneInfo.setSoundSrc(soundSrc);
				application.src = soundSrc;
			} catch (Exception e) {

			}
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setUsb(null);
			if (uuid != null) {
				musicZoneInfo.setNo(uuid.substring(2));
			}
			musicZoneInfo.setFrom(13);
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			intent.putExtras(bd);
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bd);
			intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent2);
			
			Intent intent3 = new Intent();
			intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent3);
		}
	};
	

	/**
	 * 获取开关机回调
	 */
	BaseTranMode.NetworkNotify powerOnOffNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();
			String address = null;
			if (recvData.getAddress().length() == 2) {
				address = recvData.getAddress().substring(1);
			}
			
			// Everything after the first character of field 0 is the power flag. A non-decimal
			// value throws at valueOf, and then nothing is broadcast.
			String isSingle = fields.get(0).getValue().substring(1);

			Intent intent = new Intent();
			Bundle bd = new Bundle();
			MusicZoneInfo zoneInfo = new MusicZoneInfo();
			zoneInfo.setChannelId(address);
			zoneInfo.setIsPowerOn(Integer.valueOf(isSingle));
			zoneInfo.setFrom(4);
			zoneInfo.setType(1);
			if (uuid != null) {
				zoneInfo.setNo(uuid.substring(2));
			}
			
			zoneInfo.setHostIP(hostIp);
			zoneInfo.setHostPort(hostPort);
			
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid,address);
			if (musicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(zoneInfo.getIsPowerOn());
				musicZoneInfo.setFrom(4);
			}
			// The bundle carries the stored zone, which is null when none matches. zoneInfo only
			// supplies the parsed power flag.
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			Intent intent2 = new Intent();
			intent2.putExtras(bd);
			// "0" sends the closed broadcast before the set broadcast.
			if (isSingle.equals("0")) {
				Intent intent3 = new Intent();
				intent3.putExtras(bd);
				intent3.setAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
				application.sendBroadcast(intent3);
			}
			intent2.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent2);
			
			intent.putExtras(bd);
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);

			Intent intent3 = new Intent();
			intent3.putExtras(bd);
			intent3.setAction(Constant.MUSIC_PLAY_RECEIVER);
			// The play receiver gets this only when the application's act id is 1.
			if (application.getActId() == 1) {
				application.sendBroadcast(intent3);
			}
			
			Intent intent4 = new Intent();
			intent4.putExtra("channel_change", true);
			intent4.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent4);
		}
	};


	
	/**
	 * 
	 * Function: 获取usb状态回调
	 */
	BaseTranMode.NetworkNotify usbNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			String usbStatus = fields.get(1).getValue();
			//存储状态
			application.setUsbValue(usbStatus);
			String address = null;
			if (recvData.getAddress().length() == 2) {
				address = recvData.getAddress().substring(1);
			}
			Log.d("TcpEngine", "usbStatus: "+usbStatus);

			// This fresh object carries only the USB state. The stored zone, if there is one, is
			// updated separately below.
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setUsb(usbStatus);
			musicZoneInfo.setChannelId(address);
			musicZoneInfo.setType(1);
			musicZoneInfo.setFrom(10);
			musicZoneInfo.setHostIP(hostIp);
			if (uuid != null) {
				musicZoneInfo.setNo(uuid.substring(2));
			}
			
			musicZoneInfo.setHostPort(hostPort);
			
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			intent.putExtras(bd);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			
			
			// 更新已有分区信息
			MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid,address);
			if (zoneInfo != null) {
				zoneInfo.setUsb(usbStatus);
				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}
			
			
			// 通知刷新zoneData
			Intent intent2 = new Intent();
			Bundle bd2 = new Bundle();
			bd2.putParcelable("info", musicZoneInfo);
			bd2.putString("uuid", uuid);
			intent2.putExtras(bd2);
			intent2.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent2);
			
			
		}
	};
	
	
	//fm电台返回状态
	BaseTranMode.NetworkNotify fmNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp,
				int hostPort,String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			int fmVol = Integer.parseInt(fields.get(0).getValue(),16);
			int fmloc = Integer.parseInt(fields.get(1).getValue(),16);
			int fmF = (fmVol << 8) + fmloc;
			// Worked example: fields "2A" and "00" give fmF = 42 << 8 = 10752, then (10752 << 13)
			// + 225000 = 88305384, and / 100000 = 883. With two-digit fields fmF is at most 65535,
			// so the shift stays inside int.
			int fmF2 = ((fmF << 13) + 225000) / 100000;
			int fmOver = fmF2 +1;
			String channelId = null;
			if (recvData.getAddress().length() == 2) {
				channelId = recvData.getAddress().substring(1);
			}
			
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setFm(fmOver);
			// fmOver is in tenths, so 884 is shown as "FM88.4".
			musicZoneInfo.setMusicName("FM"+(fmOver/10)+"."+(fmOver%10));
			musicZoneInfo.setChannelId(channelId);
			musicZoneInfo.setType(1);
			if (uuid != null) {
				musicZoneInfo.setNo(uuid.substring(2));
			}
			
			musicZoneInfo.setFrom(11);
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid,channelId);
			if (zoneInfo != null) {
				zoneInfo.setMusicName(musicZoneInfo.getMusicName());
			}
			
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			intent.putExtras(bd);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bd);
			intent2.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent2);
			
			Intent intent3 = new Intent();
			intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent3);
		}
	};
	
	
	

	//获取默认歌曲返回状态
	BaseTranMode.NetworkNotify songNameNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp,
				int hostPort,String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			// 歌曲类型字段须为十六进制，否则抛出异常
			Integer.parseInt(fields.get(0).getValue(),16);
			// A code value of 0 decodes the name with toStringHex1, and any other value uses
			// toStringHex2.
			int codeValue = Integer.parseInt(fields.get(1).getValue(),16);
			String musicName = null;
			if (codeValue == 0) {
				musicName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				musicName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String channelId = null;
			if (recvData.getAddress().length() == 2) {
				channelId = recvData.getAddress().substring(1);
			}
			
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setChannelId(channelId);
			musicZoneInfo.setMusicName(musicName);
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			if (uuid != null) {
				musicZoneInfo.setNo(uuid.substring(2));
			}
			
			musicZoneInfo.setType(1);
			
			musicZoneInfo.setFrom(8);
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			intent.putExtras(bd);
			MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid,channelId);
			if (zoneInfo != null) {
				zoneInfo.setMusicName(musicZoneInfo.getMusicName());
			}
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bd);
			intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent2);
			
			Intent intent3 = new Intent();
			intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent3);
			
		}
	};
	
	
}
