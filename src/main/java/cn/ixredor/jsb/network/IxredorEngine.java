/*
 * Receives controller packets over UDP, turns them into hex text and routes each one to a parser
 * that updates the shared host, device, group, scene and music-zone state held by
 * IxredorApplication, then announces changes through broadcast intents. ReciveThread reads
 * datagrams from the IxredorSocket socket, reassembles 0F packets and queues RecvInfo items on the
 * static recvQueue, while offerRecvInfo and onRecvNetData queue items handed in by other callers.
 * onRecvRun drains that queue, parses some tags itself and hands the rest to a BaseTranMode chosen
 * by selectorModel, whose reply reaches one of the NetworkNotify fields wired up in initModel.
 * getInstance must run first, since the constructor creates the queue and the model table that
 * receiveThread and handThread rely on.
 */
package cn.ixredor.jsb.network;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.NetTestTimeTask;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.AddGroupModel;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.AllSoundSourceModel;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.BaseTranMode.NetworkNotify;
import cn.ixredor.jsb.mode.BindSceneModel;
import cn.ixredor.jsb.mode.BluetoothModel;
import cn.ixredor.jsb.mode.CeilingFmListModel;
import cn.ixredor.jsb.mode.CeilingFmSearchEndModel;
import cn.ixredor.jsb.mode.CeilingFmSearchStartModel;
import cn.ixredor.jsb.mode.DeleteGroupModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.DeleteStepModel;
import cn.ixredor.jsb.mode.EditDeviceOfGroupModel;
import cn.ixredor.jsb.mode.EditSceneModel;
import cn.ixredor.jsb.mode.ExitSelectedSongsModel;
import cn.ixredor.jsb.mode.FavoriteSongListModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.FmModel;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetGroupListModel;
import cn.ixredor.jsb.mode.GetHostTimeModel;
import cn.ixredor.jsb.mode.GetSceneInfoModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.HighbassModel;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.mode.LightModel;
import cn.ixredor.jsb.mode.LockHostModel;
import cn.ixredor.jsb.mode.MutedModel;
import cn.ixredor.jsb.mode.NetTestModel;
import cn.ixredor.jsb.mode.NewBindSceneModel;
import cn.ixredor.jsb.mode.NewEditSceneModel;
import cn.ixredor.jsb.mode.NewGetSceneListModel;
import cn.ixredor.jsb.mode.PlayOrPauseModel;
import cn.ixredor.jsb.mode.PlayTotalTimeModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.PreNextSongModel;
import cn.ixredor.jsb.mode.QplayModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.mode.SearchNetSongsModel;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.mode.SelectedSongsModel1;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.mode.SetGroupNameModel;
import cn.ixredor.jsb.mode.SetHostTimeModel;
import cn.ixredor.jsb.mode.SingleSongModel;
import cn.ixredor.jsb.mode.SongNameModel;
import cn.ixredor.jsb.mode.SongPlayTimeModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.mode.SoundSrc1Model;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.TimingBootModel;
import cn.ixredor.jsb.mode.TimingPowerOffModel;
import cn.ixredor.jsb.mode.UsbModel;
import cn.ixredor.jsb.mode.VolumeModel;
import cn.ixredor.jsb.mode.WifiApListModel;
import cn.ixredor.jsb.mode.ZigbeeModel;
import cn.ixredor.jsb.tcpclient.HostTcpBean;
import cn.ixredor.jsb.tcpclient.TcpEngine;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the receive threads, the model table and the per-packet parsers; most state it
 * changes lives on the application object or on the host and zone objects reached through it.
 */
public class IxredorEngine {

	private static final String TAG = "IxredorEngine";
	private static final boolean DEBUG = true;
	private static final int PERIOD = 6000;
	public static boolean close = false;
	/**
	 * @Fields isRecving: 是否正在接收中
	 */
	public static boolean isRecving;
	ArrayList<Music> musicList = new ArrayList<Music>();

	private IxredorSocket ysocket;
	private static IxredorEngine engine;
	private List<BaseTranMode> tranmodes;
	/**
	 * Address sent with host-search requests built in searchHost.
	 */
	private static final String ADDRESS = "00";
	/**
	 * Host number cached from the application by several handlers; one value shared by all of
	 * them.
	 */
	private String no;
	/**
	 * Last pause state seen, written by playOrPauseNotify and getChannelStatusNotify and copied
	 * into the info that songPlayTimeNotify broadcasts; it is one value for all hosts and
	 * channels.
	 */
	private int isPauseFlag;
	private IxredorApplication application;
	/**
	 * Static FIFO of received packets shared between the receive thread and the parser; producers
	 * and the consumer synchronize on the queue object itself, and producers empty it outright
	 * once it grows past their cap.
	 */
	public static Queue<RecvInfo> recvQueue;
	/**
	 * Runnable that producers call notifyAll on after queuing; it is null until handThread runs,
	 * and until then queued packets get no wake-up.
	 */
	public RecvMsgParseThread dealMsg;
	public Thread dealMsgThread;
	public ReciveThread reciveThread;

	/**
	 * Cached reference to application.hostList, refreshed by getHostTimeNotify and highbassNotify
	 * before use.
	 */
	private ArrayList<SearchHostInfo> hostList;
	private BaseTranMode searchhost;

	ESPUdpSocket espUdpUtils=null;
	/**
	 * Drains recvQueue one item at a time, holding the queue lock for the whole handling of each
	 * item, so producers block while a packet is parsed. Tags BE, 0F and 9A, and tag 0A with
	 * sub-byte 04, end with return, which leaves any later items queued until the next call.
	 */
	public void onRecvRun() {
		// The size check runs without the lock; the lock is then taken per item and the peek
		// re-checks under it.
		while (recvQueue.size() > 0) {
			synchronized (recvQueue) {
				// Null entries are polled and dropped so the remove below never hands back null.
				if (recvQueue.peek() == null) {
					recvQueue.poll();
				} else {
					RecvInfo info = recvQueue.remove();
					if(info == null)
		                continue;
					
					// Packets whose sender address equals the phone's own address, such as its own
					// broadcasts echoed back, are skipped.
					if(info.getHostIP().equalsIgnoreCase(application.localIp)) {
						// 过滤本机的广播包
						continue;
					}

					byte[] msg = info.getMsg();
					int len = info.getLen();
					String fromIp = info.getHostIP();
					// Upper-casing the hex text keeps the later substring and tag comparisons
					// independent of the case UDPTool produces.
					String hexStr = UDPTool.toHexString(msg, len).toUpperCase();
					String tag=BaseTranMode.getCommandFormMsg(hexStr);

					// Every packet except CF is appended to the application's protocol log
					// together with the sender address.
					if (!tag.equalsIgnoreCase("cf")) {
						// cf包不记录
						IxredorApplication.addProtocolList(fromIp + ":" + hexStr);
					}

					// A CE packet wraps another message: the first three bytes (six hex
					// characters) are cut off and the tag is re-read from the inner message, so
					// the branches below see the inner tag.
					if(tag.equalsIgnoreCase("CE")){
						hexStr = hexStr.substring(6);
						tag=BaseTranMode.getCommandFormMsg(hexStr);
					}

					if(!tag.equalsIgnoreCase("CF"))
						Log.e(TAG,"UDP接收:"+fromIp+",数据: "+hexStr);
					// flag is the sub-command passed to selectorModel; while it stays null only
					// models whose id is null can match.
					String flag = null;
					if (tag.equalsIgnoreCase("cd")) {
						// For CD the sub-command is the third byte, hex characters 4 to 6.
						flag = hexStr.substring(4, 6);
					} else if (tag.equalsIgnoreCase("ef")) {
						// 搜索主机的回应
						searchHostBack(info.getHostIP(), info.getHostPort(),
								null, hexStr);
					}else if(tag.equalsIgnoreCase("02") || tag.equalsIgnoreCase("A3")){

					}else if(tag.equalsIgnoreCase("90")){
						if(hexStr !=null) {
							flag = hexStr.substring(4, 6);
						}
					}else if(tag.equalsIgnoreCase("E5")){
						flag = hexStr.substring(4, 6);
					}else if ("09".equalsIgnoreCase(tag)) {
						// For 09 the sub-command is the fifth byte, hex characters 8 to 10.
						flag = hexStr.substring(8, 10);
					} else if (tag.equalsIgnoreCase("E9")) {
						flag = hexStr.substring(4, 6);
					} else if (tag.equalsIgnoreCase("06")) {
						// Scene status replies are tag 06 with 82 in the fourth byte; the length
						// check keeps substring inside a short packet, and the packet still goes
						// on to the model lookup below.
						if(hexStr.length() > 8){
							//场景状态返回
							flag = hexStr.substring(6, 8);
						}
						if("82".equals(flag)){

							parseSceneStatusData(hexStr, fromIp);
						}
					} else if (tag.equalsIgnoreCase("D6")) {
						// D6 only triggers this broadcast; the packet still reaches selectorModel
						// with a null flag.
						Intent intent = new Intent();
						intent.setAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
						application.sendBroadcast(intent);
					}else if(tag.equalsIgnoreCase("05")){
						// Tag 05 carries a device list in the same layout as 08/0B and is parsed
						// by parseDeviceListData2 before the model lookup.
						parseDeviceListData2(hexStr, fromIp);
					}else if(tag.equalsIgnoreCase("07")){
						// Group lists come as tag 07 with sub-command 06 in the fourth byte;
						// shorter packets go straight to the model lookup.
						if(hexStr.length()>8){
							flag = hexStr.substring(6, 8);
							if(flag.equals("06")){
								parseGroupListData(hexStr, fromIp);
							}
						}
					}else if(tag.equalsIgnoreCase("ef")){
						Log.d(TAG, "搜索主机命命返回 command: "+hexStr);
					}else if(tag.equalsIgnoreCase("BE")){
						//I7通道状态
						parseChannelState(hexStr, fromIp);
						return;
					}else if(tag.equalsIgnoreCase("0F")){
						//WIFI新协议返回
						parseWifiInfo(hexStr, fromIp);
						return;
					}else if(tag.equalsIgnoreCase("08") &&  (!hexStr.substring(8, 10).equals("07"))){
						flag = hexStr.substring(8, 10);
						if(flag.equalsIgnoreCase("0A")){
							//中控设备状态
							Log.d(TAG, "中控状态返回 command: "+hexStr);
							parseDevicesStatusData(hexStr, fromIp);
						}else if(flag.equalsIgnoreCase("0B")){
							Log.d(TAG, "中控设备列表返回 command: "+hexStr);
							parseDeviceListData2(hexStr, fromIp);
						}else if(flag.equalsIgnoreCase("0C")){
							Log.d(TAG, "中控分组列表返回 command: "+hexStr);
							parseGroupListData2(hexStr, fromIp);
						}else if(flag.equalsIgnoreCase("0D")){
							parseSceneListData2(hexStr, fromIp);
						}
					}else if(tag.equalsIgnoreCase("FA")){
						// FA uses the fifth byte as sub-command, and 03 is looked up as 02 so both
						// reach the same model.
						flag = hexStr.substring(8, 10);
						if(flag.equalsIgnoreCase("03")){
							//03按02处理
							flag="02";
						}
					}else if(tag.equalsIgnoreCase("9A")){
						// 9A packets are forwarded raw through parseRollStatusData and never reach
						// a model.
						parseRollStatusData(hexStr, info.getHostIP());
						return;
					}else if(tag.equalsIgnoreCase("0A")){
						// For 0A the fourth byte picks the case; 04 is a device-name report
						// handled here and not passed on.
						flag = hexStr.substring(6, 8);
						if("04".equalsIgnoreCase(flag)){
							parseDeviceName(hexStr, fromIp);
							return;
						}
					}
					// 08 and 09 always take their sub-command from the fifth byte, overriding
					// anything set above.
					if(tag.equalsIgnoreCase("09") || tag.equalsIgnoreCase("08")){
						flag = hexStr.substring(8, 10);
					}

					// Packets with no fitting model are only logged; the model's recvMessage is
					// what later calls the NetworkNotify attached in initModel.
					BaseTranMode model = selectorModel(tag, flag);
					if (model == null) {
						Log.d(TAG, "err pkg command: "+tag+"--"+hexStr);
					} else {
						model.recvMessage(info);
					}
				}
			}

		}
	}



	// Notification
	private void parseRollStatusData(String hexStr, String hostIp) {
		// Forwards the text untouched to ROLL_TOUCH_RECEIVER listeners together with the sender
		// address; parseWifiInfo also calls it with decoded JSON in place of hex.
		Bundle bundle = new Bundle();
		bundle.putString("msg",hexStr);
		bundle.putString("hostIp",hostIp);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setAction(Constant.ROLL_TOUCH_RECEIVER);
		application.sendBroadcast(intent);
	}

	/**
	 * Reads a device-name report by byte position: type at byte 4, address at byte 5, connection
	 * at 6, status at 7, name length n at 8, the name in bytes 9 to 8+n, then a two-byte zone
	 * address. For n = 4 the name is hex characters 18 to 26 and the zone address 26 to 30. Any
	 * parse error is swallowed and the packet dropped.
	 */
	private void parseDeviceName(String hexStr, String hostIp) {
		try {
			SearchHostInfo host = getHostWithIP(hostIp);
			if(host != null){
				String type = hexStr.substring(8, 10);
				String addr = hexStr.substring(10, 12);
				String connent = hexStr.substring(12, 14);
				String status = hexStr.substring(14, 16);
				String namelen = hexStr.substring(16, 18);
				int nLen = Integer.parseInt(namelen, 16);
				String name = hexStr.substring(18, (nLen + 9) * 2);
				String nickName = StringUtils.toStringHex1(name);

				String zAddr = hexStr.substring((nLen + 9) * 2, (nLen + 11) * 2);
				// The name goes to the first device in the host list matching type, address and
				// zone address, and then to the first match in any group's child list, since group
				// lists hold their own entries.
				for (int i = 0; i < host.deviceInfos.size(); i++) {
					DeviceInfo tmp = host.deviceInfos.get(i);
					if (tmp.getDeviceType().equalsIgnoreCase(type)
							&& tmp.getDeviceAddress().equalsIgnoreCase(addr)
							&& tmp.getDeviceZaddr().equalsIgnoreCase(zAddr)) {
						tmp.setDeviceName(nickName);
						tmp.setDeviceNameLen(nLen);
						break;
					}
				}

				boolean issuccess = false;

				for (GroupInfo gTmp : host.groupInfos) {
					if (gTmp != null && gTmp.getChildList() != null) {
						for (DeviceInfo tmp : gTmp.getChildList()) {
							if (tmp.getDeviceType().equalsIgnoreCase(type)
									&& tmp.getDeviceAddress().equalsIgnoreCase(addr)
									&& tmp.getDeviceZaddr().equalsIgnoreCase(zAddr)) {
								tmp.setDeviceName(nickName);
								tmp.setDeviceNameLen(nLen);
								issuccess = true;
								break;
							}
						}
					}
					if (issuccess)
						break;
				}

				// The broadcast goes out only when the sending host is known; the intent carries
				// no data, so listeners re-read host state.
				Intent intent = new Intent();
				intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
				application.sendBroadcast(intent);
			}
		} catch (Exception e){	}
	}

	/**
	 * The second and third bytes are passed on as the two channel values; nothing is stored
	 * locally.
	 */
	private void parseChannelState(String hexStr, String fromIp) {
		try {
			String channel1 = hexStr.substring(4, 6);
			String channel2 = hexStr.substring(6, 8);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("channel1", channel1);
			bundle.putString("channel2", channel2);
			intent.putExtras(bundle);
			intent.setAction(Constant.I7_CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
		} catch (Exception e){	}
	}

	/**
	 * Cuts the first four bytes and the last byte off the hex text, turns the rest into bytes and
	 * decodes them as UTF-8 to get a JSON command text. The branches test that text with contains,
	 * so the first keyword found anywhere in it wins and the order of the checks matters. Apart
	 * from camera.ring, each path ends in one WIFI_SET_RECEIVER broadcast carrying the raw hex,
	 * the JSON text, an ack value, the sender and a channel id.
	 */
	private void parseWifiInfo(String hexStr, String fromIp) {
		try {
			String comdAck = hexStr.substring(8, hexStr.length() - 2);
			comdAck = comdAck.toUpperCase();
			byte[] bs = StringUtils.hexStringToByte(comdAck);
			try {
				comdAck = new String(bs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The channel id is the single hex digit at index 3, the low nibble of the second
			// byte.
			String channelId=hexStr.substring(3,4);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wifiApList", hexStr);
			bundle.putString("json", comdAck);
			// ack starts as null and is replaced only by the branches that read one.
			bundle.putString("ack", null);
			Log.i(TAG,"hostIp--"+fromIp+"----wifiRecvData----"+comdAck);
			JSONObject json;
			// camera.ring is handed to the roll listeners and returns before the wifi broadcast.
			if(comdAck.contains("camera.ring")){
				parseRollStatusData(comdAck, fromIp);
				return;
			}else if(comdAck.contains("camera.info")){
				 // camera.info renames the matching host from arg.name and leaves ack null.
				 json=new JSONObject(comdAck);
				String ack=json.getJSONObject("arg").getString("name");
				SearchHostInfo info=this.getHostWithIP(fromIp);
				if(info!=null)
					info.setHostName(ack);
            	ack=null;
            	bundle.putString("ack",ack);
			}else if(comdAck.contains("system.setName") || comdAck.contains("system.name")){
				// 获取和设置主机名
				JSONObject json2=new JSONObject(comdAck);
				// A non-empty arg.name renames the host; ack stays null for this command.
				String name = json2.getJSONObject("arg").optString("name");
				SearchHostInfo info=this.getHostWithIP(fromIp);
				String ack = null;
				if(info!=null &&!TextUtils.isEmpty(name)) {
					info.setHostName(name);
				}
				bundle.putString("ack",ack);

			}else if(comdAck.contains("system.info")){
			  	json=new JSONObject(comdAck);
			    // optString gives an empty string, not an exception, when ack is missing;
			    // getJSONObject still throws when arg is missing, and the outer catch then skips
			    // the broadcast.
			    String ack=json.optString("ack");
			    JSONObject arg =json.getJSONObject("arg");
			    bundle.putString("ack",ack);

			}else if(comdAck.contains("system.auth")){
				json=new JSONObject(comdAck);
			    String ack=json.optString("ack");
			    JSONObject arg =json.getJSONObject("arg");			
			    bundle.putString("ack",ack);

			}else if(comdAck.contains("smart.channelList")){

				//智能设备列表
				json=new JSONObject(comdAck);
			    String ack=json.optString("ack");
			    JSONObject arg =json.getJSONObject("arg");
			    bundle.putString("ack",ack);

				// The page is also merged into the host's device list through parseNewDeviceList.
				parseNewDeviceList(fromIp, comdAck);

			}else if(comdAck.contains("smart.channelInfo")){
				// 设备状态返回
				parseNewDevicesStatus(comdAck, fromIp);
			}else if(comdAck.contains("smart.open")){
				// 设备打开
				parseNewDevicesStatus2(comdAck, fromIp, 1);
			}else if(comdAck.contains("smart.close")){
				// 设备关闭
				parseNewDevicesStatus2(comdAck, fromIp, 0);
			}else if(comdAck.contains("smart.setName")){
				updateDeviceName(fromIp, comdAck);

			}else if(comdAck.contains("smart.delDevice")){

			}else if(comdAck.contains("smart.controlAll")){

			}
			bundle.putString("Ip",fromIp);
			bundle.putString("ChannelId",channelId);
			intent.putExtras(bundle);
			intent.setAction(Constant.WIFI_SET_RECEIVER);
			application.sendBroadcast(intent);

		} catch (Exception e){
			// Any failure, including a JSON parse error, prints the trace and skips the broadcast.
			e.printStackTrace();
		}
	}

	/**
	 * Finds the device whose zone address equals arg.uniqueId, renames it and writes it back into
	 * its group's child list at the index FindDeviceIndexInGroup returns. The two broadcasts go
	 * out whenever the host is known, even when the JSON failed to parse or no device matched.
	 */
	private void updateDeviceName(String fromIp, String comdAck) {
		SearchHostInfo host = getHostWithIP(fromIp);
		if(host != null){
			try {
				JSONObject json=new JSONObject(comdAck);
				JSONObject arg=json.getJSONObject("arg");
				String uniqueId= arg.getString("uniqueId");
				String name= arg.getString("name");
				for(int i=0;i<host.deviceInfos.size();i++){
					DeviceInfo tmp=host.deviceInfos.get(i);
					if(tmp.getDeviceZaddr().equalsIgnoreCase(uniqueId)){

						tmp.setDeviceName(name);

						for(GroupInfo gTmp:host.groupInfos){
							// Only the first group with the device's group id is updated.
							if(gTmp.getGroupId().equalsIgnoreCase(tmp.getGroupId())){
								ArrayList<DeviceInfo> dList = gTmp.getChildList();
								int idx = FindDeviceIndexInGroup(dList, tmp);
								if(idx != -1)
									dList.set(idx, tmp);
								gTmp.setChildList(dList);
								break;
							}
						}
						host.deviceInfos.set(i, tmp);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("SetNameFinished", "1");
			intent.putExtras(bundle);
			intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
			application.sendBroadcast(intent);
			// The same intent, still carrying SetNameFinished 1, is sent again under the
			// group-list action so both listeners refresh.
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	}

	/**
	 * Sets the status of the device matching arg.uniqueId to opFlag as text, "1" for smart.open
	 * and "0" for smart.close, and mirrors it into the device's group. Errors are swallowed and
	 * then no broadcast is sent.
	 */
	private void parseNewDevicesStatus2(String comdAck, String hostIp, int opFlag) {
		try{
			// 获取设备状态数据
			SearchHostInfo host = getHostWithIP(hostIp);
			if (host == null)
				return;

			JSONObject json=new JSONObject(comdAck);
			JSONObject arg=json.getJSONObject("arg");
			String uniqueId= arg.getString("uniqueId");

			for(int i=0;i<host.deviceInfos.size();i++){
				DeviceInfo tmp=host.deviceInfos.get(i);
				if(tmp.getDeviceZaddr().equalsIgnoreCase(uniqueId)){
					tmp.setDeviceStatus(opFlag+"");
					host.deviceInfos.set(i, tmp);
					for(GroupInfo gTmp:host.groupInfos){
						if(gTmp.getGroupId().equalsIgnoreCase(tmp.getGroupId())){
							ArrayList<DeviceInfo> dList = gTmp.getChildList();
							int idx = FindDeviceIndexInGroup(dList, tmp);
							if(idx != -1)
								dList.set(idx, tmp);
							gTmp.setChildList(dList);
							break;
						}
					}
					break;
				}
			}

			Intent intent = new Intent();
			intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
			application.sendBroadcast(intent);
			}catch(Exception e){

			}
	}

	/**
	 * Copies arg.status and arg.connect (true becomes 1, false 0) onto the device whose zone
	 * address equals arg.uniqueId, updates its group copy and broadcasts a refresh; an unknown
	 * host or a parse error sends nothing.
	 */
	private void parseNewDevicesStatus(String comdAck, String hostIp) {
		try{
		// 获取设备状态数据
		SearchHostInfo host = getHostWithIP(hostIp);
		if (host == null)
			return;

			JSONObject json=new JSONObject(comdAck);
			JSONObject arg=json.getJSONObject("arg");
			String uniqueId= arg.getString("uniqueId");

			for(int i=0;i<host.deviceInfos.size();i++){
				DeviceInfo tmp=host.deviceInfos.get(i);
				if(tmp.getDeviceZaddr().equalsIgnoreCase(uniqueId)){
					tmp.setDeviceStatus(arg.getInt("status")+"");
					boolean isConn = arg.getBoolean("connect");
					if(isConn){
						tmp.setDeviceConnent(1);
					}else{
						tmp.setDeviceConnent(0);
					}
					host.deviceInfos.set(i, tmp);
					for(GroupInfo gTmp:host.groupInfos){
						if(gTmp.getGroupId().equalsIgnoreCase(tmp.getGroupId())){
							ArrayList<DeviceInfo> dList = gTmp.getChildList();
							int idx = FindDeviceIndexInGroup(dList, tmp);
							if(idx != -1)
								dList.set(idx, tmp);
							gTmp.setChildList(dList);
							break;
						}
					}
					break;
				}
			}

			Intent intent = new Intent();
			intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
			application.sendBroadcast(intent);
		}catch(Exception e){

		}
	}

	/**
	 * Accumulates paged channel-list replies: each page's JSON is kept in host.deviceInfoList and
	 * every stored page is re-read, adding devices not yet present. Example with total 10: a
	 * six-node page finds 0 stored devices, so nothing is cleared and six are added; a four-node
	 * page finds 6, still below 10, so both pages are read and four new ones added; the next page
	 * finds 10 stored and clears both lists to start a fresh round.
	 */
	private void parseNewDeviceList(String hostIp, String comdAck) {
		try {
			SearchHostInfo host = getHostWithIP(hostIp);
			if (host == null)
				return;

			JSONObject json=new JSONObject(comdAck);
			JSONObject dataarg=json.getJSONObject("arg");
			int begin=dataarg.getInt("begin");
			int total=dataarg.getInt("total");

			if (total <= host.deviceInfos.size()) {
				host.deviceInfos.clear();
				host.deviceInfoList.clear();
			}
			host.deviceInfoList.add(comdAck);

			JSONArray nodeList;
			for (int i = 0; i < host.deviceInfoList.size(); i++) {
				String str = host.deviceInfoList.get(i);
				// An empty stored page stops the scan of later pages.
				if (str.length() <= 0)
					break;

				 json=new JSONObject(str);
				 nodeList=json.getJSONObject("arg").getJSONArray("nodeList");
				int size =nodeList.length();
				for(int j=0;j<size;j++){
					JSONObject node = (JSONObject) nodeList.get(j);
					DeviceInfo tmpDevice = new DeviceInfo();

					// JSON types map to local type codes: 1 to 5, 2 to 3, 3 to 2, 4 to 10, 5 to 7
					// and 6 to 5; other values leave the type unset.
					if (node.getInt("type") == 1) {
						tmpDevice.setDeviceType(String.valueOf(5));
					}
					else if(node.getInt("type") == 2){
						tmpDevice.setDeviceType(String.valueOf(3));
					}
					else if(node.getInt("type") == 3){
						tmpDevice.setDeviceType(String.valueOf(2));
					}
					else if(node.getInt("type") == 4){
						tmpDevice.setDeviceType(String.valueOf(10));
					}else if(node.getInt("type") == 5){
						tmpDevice.setDeviceType(String.valueOf(7));
					}else if(node.getInt("type") == 6){
						tmpDevice.setDeviceType(String.valueOf(5));
					}

					// These devices all get address 00, so the duplicate check below in practice
					// compares the uniqueId stored as zone address.
					tmpDevice.setDeviceAddress("00");
					tmpDevice.setDeviceStatus(node.getInt("status")+"");

					boolean isConn = node.getBoolean("connect");
					if(isConn){
						tmpDevice.setDeviceConnent(1);
					}else{
						tmpDevice.setDeviceConnent(0);
					}
					tmpDevice.setHost(host);
					tmpDevice.setGroupId(node.getInt("group")+"");
					tmpDevice.setDeviceName(node.getString("name"));
					tmpDevice.setIp(hostIp);
					tmpDevice.setDeviceZaddr(node.getString("uniqueId"));
					// Type 6 nodes are built but skipped, so they never enter the list.
					if(node.getInt("type") == 6){
						continue;
					}
					if (!CheckDeviceInLocalList(host.deviceInfos, tmpDevice)) {
						host.deviceInfos.add(tmpDevice);
					}
				}
			}

			 //添加新设备和分组管理
			managerNewGroup(host);

			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);

				} catch (Exception e) {
					Log.e("IxredorEngine", "中控设备列表解析出错-----");
					e.printStackTrace();
				}
	}


	//管理新设备和分组
	private void managerNewGroup(SearchHostInfo host) {
		// For each device a group with its group id is added under the name 其他 when missing, and
		// an existing group with that id is renamed to 其他, so names set by group-list packets are
		// replaced; addDeviceToGroup then places the devices.
		for(int j=0;j<host.deviceInfos.size();j++){
			GroupInfo group = new GroupInfo();
			String groupId=host.deviceInfos.get(j).getGroupId();
			group.setGroupId(groupId);
			group.setGroupName("其他");
			group.setChildList(new ArrayList<DeviceInfo>());
			if (!checkGroupWithGroupId(host, groupId)) {
				host.groupInfos.add(group);
			} else {
				updateGroupWithGroupId(host,groupId, "其他");
			}
		}
		addDeviceToGroup(host);
	}

	/**
	 * Sends a SearchHostModel request with address 00 to the given address and port through the
	 * shared IxredorSocket; replies come back with tag EF and are parsed by searchHostBack. Send
	 * errors are only printed.
	 */
	private void searchHost(String ip, int port) {
		this.searchhost = new SearchHostModel(ADDRESS);
		this.ysocket = IxredorSocket.getInstance();
		try {
			ysocket.sendMessage(searchhost, ip, port, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void searchHostBack(String ip, int port, String mac, String hexStr) {
		synchronized (hexStr) {
			try {
				Log.d("IxredorEngine", "searchHostBack: "+ip+"msg"+hexStr);
				// Reports the reply's tag to IxredorTimeTask before parsing.
				IxredorTimeTask.recvMessage(hexStr.substring(0, 2));
				// The fourth byte is the host type; 76 is ignored, and 0E, 10, 0F and 75 are
				// central-control hosts that only trigger SEARCH_ZK_HOST_RECEIVER.
				String s = hexStr.substring(6, 8);

				if("76".equalsIgnoreCase(s)){
					// 76不处理
				}else if("0E".equalsIgnoreCase(s) || "10".equalsIgnoreCase(s) || "0F".equalsIgnoreCase(s) || "75".equalsIgnoreCase(s)){
					//中控主机

					Intent intent = new Intent();
					intent.setAction(Constant.SEARCH_ZK_HOST_RECEIVER);
					application.sendBroadcast(intent);
				}else{
					// Other types follow this layout: name length n at byte 7, the name in bytes 8
					// to 7+n, two skipped bytes, an eight-byte UUID and a trailing list of
					// options. For n = 4 the name is hex characters 16 to 24, index becomes 14,
					// the UUID is characters 28 to 44 and the options start at 44.
					String temp = hexStr.substring(14, 16);
					int n = Integer.parseInt(temp, 16);
					int index = 0;

					index = 8 + n;
					temp = hexStr.substring(16, index * 2);
					String name = temp;

					index += 2;

					temp = hexStr.substring(index * 2, index * 2 + 16);
					String uuId = temp;
					String strTest = hexStr.substring(index * 2 + 16);

					int hasCollect =0;
					int lockState = 0;
					int supportTCP = 0;
					// 每段3字节: 类型、长度、值，取到非法数据时结束
					while (true) {
						try {
							// The option type is parsed as decimal while its value byte is parsed
							// as hex; 3 is the collect flag, 4 the lock state and 5 TCP support,
							// and other types are stepped over six characters at a time.
							int protocoltype = Integer.parseInt(strTest.substring(0, 2));
							if(protocoltype == 3){
								hasCollect = Integer.parseInt(strTest.substring(4, 6), 16);
							}else if(protocoltype == 4){
								lockState = Integer.parseInt(strTest.substring(4, 6), 16);
							}else if(protocoltype == 5){
								supportTCP = Integer.parseInt(strTest.substring(4, 6), 16);
							}
							strTest = strTest.substring(6);
						} catch (Exception e) {
							Log.d("IxredorEngine", "searchHostBack: 取到了ff ,跳出循环"+e.getMessage()+"----hostip----"+ip);
							break;
						}

					}

					// The fifth byte is the channel count; replies with more than 16 channels are
					// dropped, as are those whose sixth byte, the address, is FF.
					temp = hexStr.substring(8, 10);
					if (temp != null && temp.length() == 2) {
						if ("0".equals(temp.substring(0, 1)))
							temp = temp.substring(1);
					}

					int channelNum = Integer.parseInt(temp, 16);
					if (channelNum > 16) {
						return;
					}
					String address = hexStr.substring(10, 12);

					if(address.equalsIgnoreCase("FF")){
						return;
					}

					int addre = Integer.valueOf(address.substring(0), 16);
					// setAddress keeps the low nibble of the address and appends 0, so address
					// byte 13 becomes "30"; the full value is kept as iphoneId.
					address = setAddress(addre, 0);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SearchHostInfo searchHostInfo = new SearchHostInfo();
					searchHostInfo.setIsLan(1);

					if (name == null || name.length() == 0) {
						if(name.length() < 1 &&( s.equalsIgnoreCase("0E") || "10".equalsIgnoreCase(s) )){
							searchHostInfo.setHostName("中控");
						}
					} else {
						// Names from hosts that Utils.isNewNetHost2 accepts are decoded with
						// toStringHex1; others try toStringHex and fall back to toStringHex1 when
						// Utils.isMessyCode flags the result.
						if(Utils.isNewNetHost2(s)) {
							searchHostInfo.setHostName(StringUtils.toStringHex1(name));
						}else{
							String nameStr = StringUtils.toStringHex(name);
							if(Utils.isMessyCode(nameStr)){
								  nameStr= StringUtils.toStringHex1(name);
							}
							searchHostInfo.setHostName(nameStr);
						}
					}



					// For host types outside 55 to 64 the uuid and number drop the first two UUID
					// bytes and are upper-cased; for those types the same happens only when the
					// UUID starts with 0000, and otherwise all 16 characters are kept lower-cased.
					// Example: UUID 0000ABCDEF123456 gives number ABCDEF123456 and uuid
					// d.ABCDEF123456.
					if (!"55".equalsIgnoreCase(s) && !"56".equalsIgnoreCase(s) && !"62".equalsIgnoreCase(s) &&
							!"57".equalsIgnoreCase(s) && !"58".equalsIgnoreCase(s) && !"59".equalsIgnoreCase(s) && !"60".equalsIgnoreCase(s) && !"63".equalsIgnoreCase(s)&& !"61".equalsIgnoreCase(s) && !"64".equalsIgnoreCase(s)) {
						searchHostInfo.setUuid("d." + uuId.substring(4, uuId.length()).toUpperCase());
					} else {
						if (uuId.substring(0,4).equals("0000")){
							searchHostInfo.setUuid("d." + uuId.substring(4, uuId.length()).toUpperCase());
						} else {
							searchHostInfo.setUuid("d." + uuId.substring(0, uuId.length()).toLowerCase());
						}
					}
					if (uuId.length() < 4) {
						application.sendBroadcast(new Intent().setAction(Constant.NOTIFICATION_ERROR));
					}

					if (!"55".equalsIgnoreCase(s) && !"56".equalsIgnoreCase(s) && !"62".equalsIgnoreCase(s) &&
							!"57".equalsIgnoreCase(s) && !"58".equalsIgnoreCase(s) && !"59".equalsIgnoreCase(s) && !"60".equalsIgnoreCase(s) && !"63".equalsIgnoreCase(s) && !"61".equalsIgnoreCase(s) && !"64".equalsIgnoreCase(s)) {

						searchHostInfo.setNo(uuId.substring(4, uuId.length()).toUpperCase());
					} else {
						if (!uuId.substring(0,4).equals("0000")){
							searchHostInfo.setNo(uuId.substring(0, uuId.length()).toLowerCase());
						} else {
							searchHostInfo.setNo(uuId.substring(4, uuId.length()).toUpperCase());
						}
					}
					if("75".equalsIgnoreCase(s) || "76".equalsIgnoreCase(s) || "0E".equalsIgnoreCase(s) ||
							"0F".equalsIgnoreCase(s)  || "10".equalsIgnoreCase(s)){
						//中控
						channelNum = 0;
					}
					searchHostInfo.setHostIp(ip);
					searchHostInfo.setHostPort(port);
					searchHostInfo.setAddress(address);
					searchHostInfo.setIphoneId(addre);
					searchHostInfo.setChannelNum(channelNum);
					// A type 61 host with four channels is stored as type 616; every other host
					// keeps the fourth byte as its type.
					if("61".equalsIgnoreCase(s)){
						if(channelNum == 4){
							searchHostInfo.setHostType("616");
						}else{
							searchHostInfo.setHostType(s);
						}
					}else{
						searchHostInfo.setHostType(s);
					}
					searchHostInfo.setHasCollect(hasCollect);
					searchHostInfo.setLockState(lockState);
					searchHostInfo.setSupportTcp(supportTCP);
					searchHostInfo.setIsLanOnline(1);
					
			    	// managerAllHost may return the object already in hostList, so the rest of
			    	// this method works on that shared instance.
			    	searchHostInfo=managerAllHost(searchHostInfo);

					//搜索到主机主动去连接
					if(supportTCP == 1 && !isRemoteHostByUuid(searchHostInfo.getUuid()) && !IxredorApplication.isRunInBackground){
						TcpEngine.getInstance(application).buildHostSocket(searchHostInfo.getHostIp(), CommConst.SERVER_PORT);
					}

					bundle.putParcelable("searchHostInfo", searchHostInfo);
					intent.putExtras(bundle);
					intent.setAction(Constant.SEARCH_HOST_RECEIVER);
					application.sendBroadcast(intent);

					// The raw reply is also handed to IxredorService under searchHostRecv.
					Intent intent2 = new Intent(application, IxredorService.class);
					intent2.putExtra("searchHostRecv", hexStr);
					application.startService(intent2);

				}

			} catch (Exception e) {
				Log.e("IxredorEngine", "主机信息解析错误----");
			}
		}
	}

	/**
	 * True when hostList already holds an entry with this uuid whose isLan is 0.
	 */
	private boolean isRemoteHostByUuid(String uuId){
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo tmpHost = application.hostList.get(i);
			if(TextUtils.equals(tmpHost.getUuid(), uuId) && tmpHost.getIsLan() == 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 管理局域网搜索到的主机,合并到主机列表中
	 */
	private SearchHostInfo managerAllHost(SearchHostInfo host){   	    
		// Merges by number: the first listed host with the same number takes the new address data,
		// name, type, channel count and flags and is returned in place of the argument; otherwise
		// the argument is appended. Central-control types 0F, 0E and 10 are then mirrored into
		// zkHostList.
		boolean hasAdd=false;   
		for(int i=0;i<application.hostList.size();i++){
			if(host==null){
				continue;
			}
			
		   SearchHostInfo tmp = application.hostList.get(i);
		   if(host.getNo().equals(tmp.getNo())){
			   // Only LAN entries take the new port and address, and the address stays unchanged
			   // while a TCP bean for the old address is open, so a live TCP link keeps its
			   // target.
			   if(tmp.getIsLan()==1){//本地局域网的Host
				   tmp.setIsLan(1);
				   tmp.setHostPort(host.getHostPort());
				   boolean isChange = true;
				   List<HostTcpBean> lHost = TcpEngine.getInstance(application).mHostTcpBeans;

				   for(HostTcpBean bean: lHost){
				   	if(bean.hostIp != null && bean.hostIp.equalsIgnoreCase(tmp.getHostIp()) && bean.isOpen == 1){
				   		isChange = false;
					}
				   }
				   if(isChange){
					   tmp.setHostIp(host.getHostIp());
				   }
			   }
			   tmp.setLanHostIp(host.getLanHostIp());
			   tmp.setIsLanOnline(1);
			   tmp.setAddress(host.getAddress());
			   tmp.setIphoneId(host.getIphoneId());
			   // The uuid is rebuilt from the stored number as d. plus number.
			   tmp.setUuid("d." + tmp.getNo());
			   tmp.setHostName(host.getHostName());
			   tmp.setChannelNum(host.getChannelNum());
			   tmp.setHostType(host.getHostType());
			   tmp.setHasCollect(host.getHasCollect());
			   tmp.setLockState(host.getLockState());
			   tmp.setSupportTcp(host.getSupportTcp());
			   hasAdd=true;
			   host=tmp;
			   break;
		   }
		}
	   
		if(!hasAdd){
			application.hostList.add(host);
		}

		if(host.getHostType().equalsIgnoreCase("0F") || host.getHostType().equalsIgnoreCase("0E") || "10".equalsIgnoreCase(host.getHostType())){
			synchronizeZKHost(host);
		}
		
		return host;
	}
	
	/**
	 * 同步中控主机列表
	 */
	private void synchronizeZKHost(SearchHostInfo host){
		
		// Updates the zkHostList entry with the same number, ignoring case, or appends the host,
		// then re-points the current control host through updateZKHost; LAN entries also take the
		// new address and port.
		boolean hasAdd=false;
		if(application.zkHostList.size()>0){
			for(int i=0;i<application.zkHostList.size();i++){
				SearchHostInfo tmp = application.zkHostList.get(i);
				if(host.getNo().equalsIgnoreCase(tmp.getNo())){
					tmp.setUuid(host.getUuid());
					tmp.setHostName(host.getHostName());
					if(tmp.getIsLan()==1){//本地局域网的Host
						tmp.setIsLan(1);
						tmp.setHostIp(host.getHostIp());
						tmp.setHostPort(host.getHostPort());
					}
					hasAdd=true;
					break;
				}
			}
		}
		
		if(!hasAdd){
			application.zkHostList.add(host);
		}
		
		updateZKHost(host);
	}
	
	private void updateZKHost(SearchHostInfo host){
		// With no current control host the first list entry is chosen, or the host itself when the
		// list is empty; otherwise zkHostInfo is swapped for the list entry with the same uuid, so
		// it refers to the object later updates change.
		if(this.application.zkHostInfo == null){
			if(this.application.zkHostList.size()>0){
				this.application.zkHostInfo = this.application.zkHostList.get(0);
			}else{
				this.application.zkHostInfo = host;
			}
		}else{
			if(this.application.zkHostList.size() > 0){
				for(int i=0;i<this.application.zkHostList.size();i++){
					if(this.application.zkHostInfo.getUuid().equalsIgnoreCase(this.application.zkHostList.get(i).getUuid())){
						this.application.zkHostInfo = this.application.zkHostList.get(i);
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Joins the low nibble of each argument as lower-case hex digits, channel first; channelNo
	 * 0x1A with address 0 gives "a0". Bits above the low nibble are dropped.
	 */
	public String setAddress(int channelNo, int address) {
		String szChannelNo = Integer.toHexString(channelNo & 0x0F);
		String szAddr = Integer.toHexString(address & 0x0F);
		return szChannelNo + szAddr;
	}

	/**
	 * Creates the static queue and the model table; reached once through getInstance.
	 */
	private IxredorEngine(IxredorApplication application) {

		this.application = application;
		recvQueue = new LinkedList<RecvInfo>();
		initModel();

	}

	/**
	 * Fetches each model's shared instance from getTranMode, attaches the matching NetworkNotify
	 * and lists it for selectorModel. The sound source, Bluetooth and set-host-time models get no
	 * notify here.
	 */
	private void initModel() {
		tranmodes = new ArrayList<BaseTranMode>();
		BaseTranMode searchHostMode = SearchHostModel.getTranMode();
		searchHostMode.setNotify(searchHostNotify);
		BaseTranMode getHostTimeMode = GetHostTimeModel.getTranMode();
		getHostTimeMode.setNotify(getHostTimeNotify);
		BaseTranMode netTestMode = NetTestModel.getTranMode();
		netTestMode.setNotify(netTestNotify);
		BaseTranMode hostNameSetMode = HostNameSetModel.getTranMode();
		hostNameSetMode.setNotify(hostNameSetNotify);
		BaseTranMode channelStatusMode = GetChannelStatusModel.getTranMode();
		channelStatusMode.setNotify(getChannelStatusNotify);
		BaseTranMode powerOnMode = PowerOnModel.getTranMode();
		powerOnMode.setNotify(powerOnOffNotify);
		BaseTranMode usbMode = UsbModel.getTranMode();
		usbMode.setNotify(usbNotify);
		BaseTranMode fmMode = FmModel.getTranMode();
		fmMode.setNotify(fmNotify);
		BaseTranMode songNameMode = SongNameModel.getTranMode();
		songNameMode.setNotify(songNameNotify);
		BaseTranMode searchNetSongsMode = SearchNetSongsModel.getTranMode();
		searchNetSongsMode.setNotify(searchNetSongsNotify);
		BaseTranMode songPlayTimeMode = SongPlayTimeModel.getTranMode();
		songPlayTimeMode.setNotify(songPlayTimeNotify);
		BaseTranMode playTotalTimeMode = PlayTotalTimeModel.getTranMode();
		playTotalTimeMode.setNotify(hotalPlayTimeNotify);
		BaseTranMode allOpenMode = AllOpenModel.getTranMode();
		allOpenMode.setNotify(allOpenNotify);
		BaseTranMode allCloseMode = AllCloseModel.getTranMode();
		allCloseMode.setNotify(allCloseNotify);
		BaseTranMode allSoundSourceMode = AllSoundSourceModel.getTranMode();
		allSoundSourceMode.setNotify(allSoundSourceNotify);
		BaseTranMode singleSongMode = SingleSongModel.getTranMode();
		singleSongMode.setNotify(singleSongNotify);
		BaseTranMode preNextSongMode = PreNextSongModel.getTranMode();
		preNextSongMode.setNotify(preNextSongNotify);
		BaseTranMode playOrPauseMode = PlayOrPauseModel.getTranMode();
		playOrPauseMode.setNotify(playOrPauseNotify);
		BaseTranMode volumeMode = VolumeModel.getTranMode();
		volumeMode.setNotify(volumeNotify);
		BaseTranMode highbassMode = HighbassModel.getTranMode();
		highbassMode.setNotify(highbassNotify);
		BaseTranMode soundSourceMode = SoundSourceModel.getTranMode();
		BaseTranMode bluetoothMode = BluetoothModel.getTranMode();
		BaseTranMode mutedMode = MutedModel.getTranMode();
		mutedMode.setNotify(mutedNotify);
		BaseTranMode timingBootMode = TimingBootModel.getTranMode();
		timingBootMode.setNotify(timingBootNotify);
		BaseTranMode timingPowerOffMode = TimingPowerOffModel.getTranMode();
		timingPowerOffMode.setNotify(timingPowerOffNotify);
		BaseTranMode selectedSongsMode = SelectedSongsModel.getTranMode();
		selectedSongsMode.setNotify(selectedSongsNotify);
		BaseTranMode selectedSongsMode1 = SelectedSongsModel1.getTranMode();
		selectedSongsMode1.setNotify(selectedSongsNotify1);
		BaseTranMode exitSelectedSongsMode = ExitSelectedSongsModel.getTranMode();
		exitSelectedSongsMode.setNotify(selectedSongsExitNotify);
		BaseTranMode specialDirectoryMode = SpecialDirectoryModel.getTranMode();
		specialDirectoryMode.setNotify(specialDirectoryNotify);
		BaseTranMode goBackDirectoryMode = GoBackDirectoryModel.getTranMode();
		goBackDirectoryMode.setNotify(goBackDirectoryNotify);
		BaseTranMode soundSrc1Mode = SoundSrc1Model.getTranMode();
		soundSrc1Mode.setNotify(soundSrc1Notify);
		BaseTranMode setHostTimeMode = SetHostTimeModel.getTranMode();
		BaseTranMode getDeviceListMode = GetDeviceListModel.getTranMode();
		getDeviceListMode.setNotify(getDeviceListNotify);
		BaseTranMode setDeviceNameMode = SetDeviceNameModel.getTranMode();
		setDeviceNameMode.setNotify(setDeviceNameNotify);
		BaseTranMode setDeviceStatusMode = SetDeviceStatusModel.getTranMode();
		setDeviceStatusMode.setNotify(setDeviceStatusNotify);
		BaseTranMode getSceneListMode = GetSceneListModel.getTranMode();
		getSceneListMode.setNotify(getSceneListNotify);
		BaseTranMode newGetSceneListMode = NewGetSceneListModel.getTranMode();
		newGetSceneListMode.setNotify(newGetSceneListNotify);
		BaseTranMode getSceneInfoMode = GetSceneInfoModel.getTranMode();
		getSceneInfoMode.setNotify(getSceneInfoNotify);
		BaseTranMode editSceneMode = EditSceneModel.getTranMode();
		editSceneMode.setNotify(editSceneNotify);
		BaseTranMode newEditSceneMode = NewEditSceneModel.getTranMode();
		newEditSceneMode.setNotify(newEditSceneNotify);
		BaseTranMode deleteSceneMode = DeleteSceneModel.getTranMode();
		deleteSceneMode.setNotify(deleteSceneNotify);
		BaseTranMode deleteStepMode = DeleteStepModel.getTranMode();
		deleteStepMode.setNotify(deleteStepNotify);
		BaseTranMode addGroupMode = AddGroupModel.getTranMode();
		addGroupMode.setNotify(addGroupNotify);
		BaseTranMode deleteGroupMode = DeleteGroupModel.getTranMode();
		deleteGroupMode.setNotify(deleteGroupNotify);
		BaseTranMode setGroupNameMode = SetGroupNameModel.getTranMode();
		setGroupNameMode.setNotify(setGroupNameNotify);
		BaseTranMode editDeviceOfGroupMode = EditDeviceOfGroupModel.getTranMode();
		editDeviceOfGroupMode.setNotify(editDeviceOfGroupNotify);
		BaseTranMode getGroupListMode = GetGroupListModel.getTranMode();
		getGroupListMode.setNotify(getGroupListNotify);
		BaseTranMode lockHostMode = LockHostModel.getTranMode();
		lockHostMode.setNotify(lockHostNotify);
		BaseTranMode bindSceneMode = BindSceneModel.getTranMode();
		bindSceneMode.setNotify(bindSceneNotify);
		BaseTranMode newBindSceneMode = NewBindSceneModel.getTranMode();
		newBindSceneMode.setNotify(newBindSceneNotify);
		BaseTranMode favoriteSongMode = FavoriteSongModel.getTranMode();
		favoriteSongMode.setNotify(favoriteSongNotify);
		BaseTranMode favoriteSongListMode = FavoriteSongListModel.getTranMode();
		favoriteSongListMode.setNotify(favoriteSongListNotify);
		BaseTranMode wifiApListMode = WifiApListModel.getTranMode();
		wifiApListMode.setNotify(wifiApListNotify);
		BaseTranMode ceilingFmSearchStartMode = CeilingFmSearchStartModel.getTranMode();
		ceilingFmSearchStartMode.setNotify(ceilingFmSearchStartNotify);
		BaseTranMode ceilingFmSearchEndMode = CeilingFmSearchEndModel.getTranMode();
		ceilingFmSearchEndMode.setNotify(ceilingFmSearchEndNotify);
		BaseTranMode ceilingFmListMode = CeilingFmListModel.getTranMode();
		ceilingFmListMode.setNotify(ceilingFmListNotify);
		BaseTranMode zigbeeMode = ZigbeeModel.getTranMode();
		zigbeeMode.setNotify(zigbeeNotify);
		BaseTranMode qplayMode = QplayModel.getTranMode();
		qplayMode.setNotify(qplayNotify);
		BaseTranMode lightMode = LightModel.getTranMode();
		lightMode.setNotify(lightCtrlNotify);
		// The order of these adds is the search order of selectorModel, so when two models share a
		// command and both fit, the earlier one wins.
		tranmodes.add(searchHostMode);
		tranmodes.add(channelStatusMode);
		tranmodes.add(powerOnMode);
		tranmodes.add(usbMode);
		tranmodes.add(songNameMode);
		tranmodes.add(songPlayTimeMode);
		tranmodes.add(playTotalTimeMode);
		tranmodes.add(hostNameSetMode);
		tranmodes.add(netTestMode);
		tranmodes.add(getHostTimeMode);
		tranmodes.add(allOpenMode);
		tranmodes.add(allCloseMode);
		tranmodes.add(allSoundSourceMode);
		tranmodes.add(singleSongMode);
		tranmodes.add(preNextSongMode);
		tranmodes.add(playOrPauseMode);
		tranmodes.add(fmMode);
		tranmodes.add(highbassMode);
		tranmodes.add(soundSourceMode);
		tranmodes.add(mutedMode);
		tranmodes.add(timingBootMode);
		tranmodes.add(timingPowerOffMode);
		tranmodes.add(selectedSongsMode);
		tranmodes.add(selectedSongsMode1);
		tranmodes.add(specialDirectoryMode);
		tranmodes.add(goBackDirectoryMode);
		tranmodes.add(exitSelectedSongsMode);
		tranmodes.add(setHostTimeMode);
		tranmodes.add(bluetoothMode);
		tranmodes.add(volumeMode);
		tranmodes.add(soundSrc1Mode);
		tranmodes.add(searchNetSongsMode);
		tranmodes.add(getDeviceListMode);
		tranmodes.add(setDeviceNameMode);
		tranmodes.add(setDeviceStatusMode);
		tranmodes.add(getSceneListMode);
		tranmodes.add(getSceneInfoMode);
		tranmodes.add(editSceneMode);
		tranmodes.add(deleteSceneMode);
		tranmodes.add(deleteStepMode);
		tranmodes.add(addGroupMode);
		tranmodes.add(deleteGroupMode);
		tranmodes.add(setGroupNameMode);
		tranmodes.add(editDeviceOfGroupMode);
		tranmodes.add(getGroupListMode);
		tranmodes.add(lockHostMode);
		tranmodes.add(bindSceneMode);
		tranmodes.add(favoriteSongMode);
		tranmodes.add(favoriteSongListMode);
		tranmodes.add(wifiApListMode);
		tranmodes.add(ceilingFmSearchStartMode);
		tranmodes.add(ceilingFmSearchEndMode);
		tranmodes.add(ceilingFmListMode);
		tranmodes.add(zigbeeMode);
		tranmodes.add(qplayMode);
		tranmodes.add(lightMode);
		tranmodes.add(newEditSceneMode);
		tranmodes.add(newGetSceneListMode);
		tranmodes.add(newBindSceneMode);
	}

	/**
	 * Returns the first listed model whose command equals modid, ignoring case, and whose id is
	 * null or equals type. A null type matches only null-id models, and a null-id model accepts
	 * every type, so it shadows later models with the same command.
	 */
	private BaseTranMode selectorModel(String modid, String type) {

		if(tranmodes==null){
			return null;
		}
		
		for (BaseTranMode model : tranmodes) {
			if (modid.equalsIgnoreCase(model.getCommand())) {
				if (model.getId() == null
						|| model.getId().equalsIgnoreCase(type)) {
					
					return model;
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing; EF replies are parsed by searchHostBack in onRecvRun before the model is
	 * called.
	 */
	NetworkNotify searchHostNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
		}
	};

	NetworkNotify getHostTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {

			// Field 0 is the hour and field 1 the minute, as received hex text; the channel id is
			// the address without its first character.
			Log.d("IxredorEngine", " 获取主机时间数据: " + recvData.getPackMessage());
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			String hour = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			no = application.getNo();
			hostList = application.hostList;
			// Only the host matching both the current number from application.getNo() and the
			// sender address is updated; a part longer than two characters stores the time as 未设置.
			if (hostList != null && hostList.size() > 0) {
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo info = hostList.get(i);
					if (info.getNo().equals(no)) {
						if (info.getHostIp().equals(ip)) {
							if (hour != null && min != null) {
								if(hour.length() > 2 || min.length() > 2){
									info.setHostTime("未设置");
								}else{
									info.setHostTime(hour+ ":"+ min);
								}
							}
						}
					}
				}
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The broadcast always carries the raw hour:min, even when 未设置 was stored, and the
			// same bundle goes to both actions.
			bundle.putString("hostTime", hour + ":" + min);
			bundle.putString("channelId", ch);
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);

			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction(Constant.HOST_TIME_SET_RECEIVER);
			application.sendBroadcast(intent2);

		}
	};

	NetworkNotify netTestNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Passes the raw reply and sender to NetTestTimeTask and to IxredorService under recv
			// and IP.
			String data = recvData.getPackMessage();
			NetTestTimeTask.recvMessage(data, ip);
			List<ExpansionField> fields = recvData.getFields();
			String channelId = fields.get(0).getValue();

			Intent intent = new Intent(application, IxredorService.class);
			intent.putExtra("recv", data);
			intent.putExtra("IP", ip);
			application.startService(intent);

		}
	};

	NetworkNotify hostNameSetNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			String data = recvData.getPackMessage();
			List<ExpansionField> fields = recvData.getFields();
			String code = fields.get(1).getValue();
			// Field 1 equal to 01 ends handling; otherwise field 2 is the hex name, decoded with
			// toStringHex1 for hosts Utils.isNewNetHost2 accepts and toStringHex for others, and
			// stored on the host.
			if("01".equals(code)) return;
			String channelId = recvData.getAddress().substring(1);
			String name = fields.get(2).getValue();

			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// When the sender is unknown the name is broadcast as raw hex and no uuid is added.
			SearchHostInfo info = getHostWithIP(ip);
			if (info != null) {
				if(Utils.isNewNetHost2(info.getHostType())){
					name=StringUtils.toStringHex1(name);
				}else{
					name = StringUtils.toStringHex(name);
				}
				info.setHostName(name);
			}
			bundle.putString("hostName", name);
			bundle.putString("channelId", channelId);
			bundle.putString("hostIp", ip);
			if(info!=null)
			bundle.putString("uuid", info.getUuid());
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);


				// This second setAction replaces SETTING_RECEIVER, so only
				// SETTING_HOSTNAME_RECEIVER is sent.
				intent.setAction(Constant.SETTING_HOSTNAME_RECEIVER);
			
			application.sendBroadcast(intent);


		}
	};

	NetworkNotify usbNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			// Field 1 is the USB value, saved on the application and on the matching zone; the
			// channel is the address's second character and stays null when the address is not two
			// characters long, in which case no zone matches.
			String usb = fields.get(1).getValue();
			application.setUsbValue(usb);
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setUsb(usb);
			info.setChannelId(fromChannel);
			info.setType(1);
			// Each handler puts its own from code on the info: 10 here, 11 for FM, 8 for song
			// names, 13 for channel status.
			info.setFrom(10);
			info.setHostIP(ip);
			info.setHostPort(port);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info2 != null){
				info2.setUsb(usb);
				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			Intent intent2 = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putParcelable("info", info);
			intent2.putExtras(bundle2);
			intent2.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent2);
		}
	};

	NetworkNotify fmNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			String fm1 = fields.get(0).getValue();
			String fm2 = fields.get(1).getValue();
			// The two fields are the high and low bytes of a raw value; the frequency, kept in
			// tenths as the FMxx.x name shows, is ((raw << 13) + 225000) / 100000 + 1. Example:
			// bytes 2F and 87 give raw 12167, shifted 99672064, plus 225000 is 99897064, divided
			// 998, plus 1 is 999, shown as FM99.9. The largest raw value 65535 shifts to
			// 536862720, inside int range.
			int high = Integer.parseInt(fm1, 16);
			int low = Integer.parseInt(fm2, 16);
			int data = (((high << 8) + low) << 13) + 225000;
			int fm = data / 100000 + 1;
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setFm(fm);
			info.setMusicName("FM" + fm / 10 + "." + fm % 10);
			info.setChannelId(fromChannel);// 收到数据的通道
			info.setType(1);
			info.setFrom(11);
			info.setHostIP(ip);
			info.setHostPort(port);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

			Intent intent2 = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putParcelable("info", info);
			intent2.putExtras(bundle2);
			intent2.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent2);

			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info2 != null){
				info2.setMusicName(info.getMusicName());

				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}
		}
	};

	/**
	 * 按主机IP和通道号查找音乐区域
	 */
	private MusicZoneInfo getMusicZoneInfoWithInfo(String ip, String channelId) {
		// Returns the first zone whose host address equals ip and whose channel id equals
		// channelId, both ignoring case; a null channelId never matches. Any exception during the
		// scan restarts it by calling the method again.
		try {
			if (application.musicZoneInfos.size() > 0) {
				synchronized (this) {
					for (MusicZoneInfo tmp : application.musicZoneInfos) {
						if (tmp != null && tmp.getHost() != null && tmp.getHost().getHostIp() != null
								&& tmp.getHost().getHostIp().equalsIgnoreCase(ip)
								&& tmp.getChannelId() != null
								&& tmp.getChannelId().equalsIgnoreCase(channelId)) {
							return tmp;
						}
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			return getMusicZoneInfoWithInfo(ip, channelId);
		}
		return null;
	}

	/**
	 * Returns the first host in application.hostList with this address, ignoring case, or null;
	 * any exception during the scan starts it over by recursion. The lock on the engine only
	 * orders callers that take the same lock.
	 */
	private SearchHostInfo getHostWithIP(String ip) {
		try {
			if (application.hostList.size() > 0) {
				synchronized (this) {
					for (SearchHostInfo info : application.hostList) {
						if (info != null && info.getHostIp() != null && info.getHostIp().equalsIgnoreCase(ip)) {
							return info;
						}
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			return getHostWithIP(ip);
		}
		return null;
	}

	NetworkNotify songNameNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {

			// Field 1 chooses the decoder for the name in field 2: 0 uses toStringHex1, any other
			// value toStringHex2. The name updates the matching zone and is broadcast to channel
			// and music-play listeners with from code 8.
			List<ExpansionField> fields = recvData.getFields();
			int length = Integer.parseInt(fields.get(0).getValue(), 16);
			String type = fields.get(1).getValue();

			String songName = "";
			int typeValue = Integer.parseInt(type, 16);
			if (typeValue == 0) {
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(fromChannel);
			info.setMusicName(songName);
			info.setHostIP(ip);
			info.setHostPort(port);
			Log.d(TAG, "3915歌曲名 : "+songName+" ,hostIp:"+ip);
			info.setType(1);
			info.setFrom(8);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);

			intent.putExtras(bundle);


			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info2 != null){
				info2.setMusicName(info.getMusicName());

				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);


			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent1);

		}
	};
	
	NetworkNotify searchNetSongsNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {

			// Handles search-result names exactly as songNameNotify does, with the same decoding
			// choice and the same broadcasts.
			List<ExpansionField> fields = recvData.getFields();
			int length = Integer.parseInt(fields.get(0).getValue(), 16);
			String type = fields.get(1).getValue();
			String songName = "";
			int typeValue = Integer.parseInt(type, 16);
			if (typeValue == 0) {
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(fromChannel);
			info.setMusicName(songName);
			info.setHostIP(ip);
			info.setHostPort(port);
			Log.d(TAG, "3963歌曲名 : "+songName+" ,hostIp:"+ip);
			info.setType(1);
			info.setFrom(8);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);

			intent.putExtras(bundle);


			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info2 != null){
				info2.setMusicName(info.getMusicName());

				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);


			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent1);

		}
	};

	/**
	 * 
	* @Fields songPlayTimeNotify: 获取音乐当前播放时间 
	*/
	NetworkNotify songPlayTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Fields 1 and 2 are hex values written as two-digit decimal text, so 0A and 05 give
			// "10" and "05"; the channel is the address without its first character.
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			String hour = fields.get(1).getValue();
			String min = fields.get(2).getValue();

			String tmpHour=String.valueOf(Integer.parseInt(hour, 16));
			if(tmpHour.length()==1){
				tmpHour="0"+tmpHour;
			}

			// A second value above 60 drops the packet before anything is stored or sent.
			if(Integer.parseInt(min, 16)>60 || Integer.parseInt(min, 16)<0){
				return;
			}

			String tmpMin=String.valueOf(Integer.parseInt(min, 16));
			if(tmpMin.length()==1){
				tmpMin="0"+tmpMin;
			}
			Log.d(TAG, "2222hours: "+tmpHour+" min: "+tmpMin);

			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setPlayTimeHours(tmpHour);
			info.setPlayTimeMin(tmpMin);
			info.setChannelId(ch);
			info.setType(1);
			// The broadcast info takes its pause state from isPauseFlag, the last state seen on
			// any channel; the stored zone gets only the times.
			info.setIsPause(isPauseFlag);

			String channelId = null;
			if(recvData.getAddress().length()==2){
				channelId=recvData.getAddress().substring(1);
			}

			//发送最新到UI
			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, channelId);
			if(info2 != null){
				info2.setPlayTimeHours(tmpHour);
				info2.setPlayTimeMin(tmpMin);

				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

		}
	};
	
	/**
	 * 
	* @Fields hotalPlayTimeNotify: 获取音乐的总播放时间 
	*/
	NetworkNotify hotalPlayTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Same conversion as the play time but from fields 2 and 3 and without the range
			// check; the result is stored as the total time.
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			String hour = fields.get(2).getValue();
			String min = fields.get(3).getValue();


			String tmpHour = String.valueOf(Integer.parseInt(hour, 16));

			if (tmpHour.length() == 1) {
				tmpHour = "0" + tmpHour;
			}

			String tmpMin = String.valueOf(Integer.parseInt(min, 16));
			if(tmpMin.length() == 1){
				tmpMin = "0" + tmpMin;
			}
			Log.d(TAG, "2222hours: "+tmpHour+" min: "+tmpMin);
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setHotalTimeHours(tmpHour);
			info.setHotalTimeMin(tmpMin);
			info.setChannelId(ch);
			info.setType(1);

			String channelId = null;
			if(recvData.getAddress().length()==2){
				channelId=recvData.getAddress().substring(1);
			}

			//发送最新到UI
			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, channelId);
			if(info2 != null){
				info2.setHotalTimeHours(tmpHour);
				info2.setHotalTimeMin(tmpMin);

				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

		}
	};

	/**
	 * 
	* @Fields allOpenNotify: 全开返回 
	*/
	NetworkNotify allOpenNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Field 1 is parsed as a decimal number for the power state, so 01 gives 1; only the
			// matching zone is updated, and nothing is broadcast when none matches.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回全开  

			List<ExpansionField> fields = recvData.getFields();
			String type = fields.get(1).getValue();
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info=getMusicZoneInfoWithInfo(ip, fromChannel);

			if(info!=null){
				info.setIsPowerOn(Integer.valueOf(type));
				Intent intent=new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}

		}
	};
	
	/**
	 * 
	* @Fields allCloseNotify: 全关返回 
	*/
	NetworkNotify allCloseNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData,
				String ip, int port, String uuid) {
			// Handled like allOpenNotify: field 1 as decimal power state on the matching zone.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回全关  

			List<ExpansionField> fields = recvData.getFields();

			String code = recvData.getAddress().substring(1);
			String type = fields.get(1).getValue();
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			MusicZoneInfo info=getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info!=null){
				info.setIsPowerOn(Integer.valueOf(type));
				Intent intent=new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * 
	* @Fields allSoundSourceNotify: 全部音源 
	*/
	NetworkNotify allSoundSourceNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData,
				String ip, int port, String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));

			// Field 0 is the volume in hex with a leading 0 dropped; field 1 holds the sound
			// effect in its first digit and the source type in its second.
			List<ExpansionField> fields = recvData.getFields();
			String type = fields.get(1).getValue();
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}

			String volume = fields.get(0).getValue();
			if(volume.substring(0, 1).equals("0")){
				volume = volume.substring(1);
			}
			String hostChannel=recvData.getAddress().substring(1);
			String eq = type.substring(0, 1);
			type = type.substring(1);

			String lastSource=application.src;
			Log.d(TAG, "application.src: "+application.src+"---soundSrcType--"+type);
			// The application's current source changes only when the sender is the current host
			// and the channel, parsed as decimal, matches application.address. Source types map to
			// app codes as 5 to 1, 3 to 2, 7 to 3, 4 to 5, E to 4, D to d, 2 to 7, 1 to 6 and 6 to
			// 0; type 0 returns without any broadcast, and other types are copied unchanged.
			if(ip.equalsIgnoreCase(application.hostIp) && application.address==Integer.valueOf(fromChannel).intValue()){
				//音源不是2时停止本地播放
				if(!"2".equalsIgnoreCase(type)){
					application.isLocalPlaying = 0;
				}
				//保存通道的音源
				if ("5".equalsIgnoreCase(type)) {
					application.src = "1";
				} else if ("3".equalsIgnoreCase(type)) {
					application.src = "2";
				} else if ("7".equalsIgnoreCase(type)) {
					application.src = "3";
				} else if ("4".equalsIgnoreCase(type)) {
					application.src = "5";
				} else if ("E".equalsIgnoreCase(type)) {
					application.src = "4";
				} else if ("D".equalsIgnoreCase(type)) {
					application.src = "d";
				} else if ("2".equalsIgnoreCase(type)) {
					application.src = "7";
				} else if ("1".equalsIgnoreCase(type)) {
					application.src = "6";
				} else if("6".equalsIgnoreCase(type)){
					application.src = "0";
				} else {
					if(type .equalsIgnoreCase("0"))
						return;
					else
						application.src=type ;
				}
			}


			new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("soundSrcType", application.src);
			bundle.putString("soundEffectType", eq);


			// The broadcast info carries application.src, which is unchanged when the packet came
			// from another host or channel, and lastSoundSrc holds the value before this packet.
			MusicZoneInfo info = new MusicZoneInfo();
			info.setFrom(5);
			info.setType(1);
			info.setEq(eq);
			info.setChannelId(hostChannel);
			info.setSoundSrc(application.src);
			info.setVolume(Integer.parseInt(volume, 16));
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setLastSoundSrc(lastSource);
			bundle.putParcelable("info", info);

			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent1);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent2);

			//设置主机eq
			SearchHostInfo tmpInfo = getHostWithIP(ip);
			if(tmpInfo != null){
				tmpInfo.setSourceEq(eq);
			}

			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, fromChannel);
			// The zone copy first gets application.src and then the raw source type overwrites it;
			// source e also renames the zone to 蓝牙设备.
			if(info2 != null){
				info2.setEq(eq);
				info2.setSoundSrc(application.src);
				info2.setVolume(Integer.parseInt(volume, 16));
				info2.setLastSoundSrc(lastSource);
				if(type != null && type.equalsIgnoreCase("e")){
					info2.setMusicName("蓝牙设备");
				}
				if(type != null){
					info2.setSoundSrc(type);
				}
				info2.setVolume(Integer.parseInt(volume, 16));
				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}
			
			// no is refreshed from the main central-control number for 0E and 10 control hosts,
			// otherwise from the current host number.
			if(application.zkHostInfo == null) return;
			if(application.zkHostInfo.getHostType().equals("0E") || "10".equalsIgnoreCase(application.zkHostInfo.getHostType())){
				no=application.getZKMainNo();
			}else{
				no = application.getNo();
			}

		}
	};



	NetworkNotify preNextSongNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
		}
	};

	NetworkNotify highbassNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Field 0 selects the band, 00 for bass and anything else for treble; field 1 is the
			// level in hex with a leading 0 dropped. The level goes to a new info, to the matching
			// zone and to the host.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回高低音
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			String type = fields.get(0).getValue();
			String value = fields.get(1).getValue();
			if ("0".equals(value.substring(0, 1))) {
				value = value.substring(1);
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setFrom(3);
			if ("00".equals(type)) {
				info.setBass(Integer.parseInt(value, 16));
			} else {
				info.setHighs(Integer.parseInt(value, 16));
			}
			info.setChannelId(ch);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER);
			application.sendBroadcast(intent);

			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, ch);
			if(info2 != null){
				if ("00".equals(type)) {
					info2.setBass(Integer.parseInt(value, 16));
				} else {
					info2.setHighs(Integer.parseInt(value, 16));
				}
				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			hostList = application.hostList;
			no = application.getNo();
			
			SearchHostInfo info3 =getHostWithIP(ip);
			if(info3!=null){
				if ("00".equals(type)) {
					info3.setBass(Integer.parseInt(value, 16));
				} else {
					info3.setHighs(Integer.parseInt(value, 16));
				}
			}

		}
	};

	NetworkNotify mutedNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回静音
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			// Field 0 equal to 00 means sound on (isMute 0); any other value means muted.
			String type = fields.get(0).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setChannelId(ch);
			if ("00".equals(type)) {
				info.setIsMute(0);
			} else {
				info.setIsMute(1);
			}
			info.setType(1);
			info.setFrom(2);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			
			MusicZoneInfo info2 = getMusicZoneInfoWithInfo(ip, ch);
			if(info2 != null){
				if ("00".equals(type)) {
					info2.setIsMute(0);
				} else {
					info2.setIsMute(1);
				}
				Intent intent3 = new Intent();
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

		}
	};

	NetworkNotify timingBootNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Fields 0 and 1 are joined as hour:min exactly as received, without hex conversion,
			// and stored on the zone and on the host.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回定时开

			List<ExpansionField> fields = recvData.getFields();

			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			
			String hour = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setPowerOnTime(hour + ":" + min);
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setChannelId(fromChannel);
			MusicZoneInfo tmp = getMusicZoneInfoWithInfo(ip, fromChannel);
			if (tmp != null) {
				tmp.setPowerOnTime(hour + ":" + min);
				Intent intent1 = new Intent();
				intent1.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent1);
			}
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			
			SearchHostInfo host = getHostWithIP(ip);
			if (host != null)
				host.setPowerOnTime(hour + ":" + min);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);

		}
	};
	
	NetworkNotify timingPowerOffNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Handled like the power-on timer but for the power-off time; the CHANNELBOOTTIME
			// broadcast reuses the bundle with the stored zone in place of the new info, so info
			// is null there when no zone matched.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回定时关
			List<ExpansionField> fields = recvData.getFields();
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			String hour = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setChannelId(fromChannel);
			info.setPowerOffTime(hour + ":" + min);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);
			
			MusicZoneInfo tmp = getMusicZoneInfoWithInfo(ip, fromChannel);
			if (tmp != null) {
				tmp.setPowerOffTime(hour + ":" + min);
				Intent intent1 = new Intent();
				intent1.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent1);
			}

			Intent intent2 = new Intent();
			bundle.putParcelable("info", tmp);
			intent2.putExtras(bundle);
			intent2.setAction(Constant.CHANNELBOOTTIME_RECEIVER);
			application.sendBroadcast(intent2);

			SearchHostInfo host = getHostWithIP(ip);
			if (host != null)
				host.setPowerOffTime(hour + ":" + min);
		}
	};

	NetworkNotify selectedSongsNotify1 = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
		}
	};
	
	NetworkNotify selectedSongsNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// The name decoder depends on state: hosts that Utils.isNewNetHost accepts use
			// toStringHex1, then sources 5, f, d and 8 use toStringHex2, and other sources
			// toStringHex1.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回点播
			List<ExpansionField> fields = recvData.getFields();
			String lastSoundSource = application.src;
			String hostType = application.hostType;
			String name = null;
			if(Utils.isNewNetHost(hostType)){
				name = StringUtils.toStringHex1(fields.get(2).getValue());
			}else if("5".equals(lastSoundSource) || "f".equalsIgnoreCase(lastSoundSource) || "d".equalsIgnoreCase(lastSoundSource) || "8".equals(lastSoundSource)){
				name = StringUtils.toStringHex2(fields.get(2).getValue());
			}else{
				name = StringUtils.toStringHex1(fields.get(2).getValue());
			}
			Log.d("IxredorEngine", "NotifyRecvMessage: hostType"+hostType+"---soundSrc ---"+lastSoundSource);
			if(name == null) return;
			String flags = StringUtils.hexString2binaryString(fields.get(1).getValue());
			// The first character of field 1's bit string is the end flag, reported only while the
			// current source is 3; otherwise isEnd is sent as 0.
			String isEnd = flags.substring(0, 1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			SpecialInfo info = new SpecialInfo();
			info.setHostIp(ip);
			info.setSpecialName(name);
			bundle.putParcelable("info", info);
			if("3".equals(lastSoundSource) && isEnd.equals("1")){
				bundle.putString("isEnd", "1");
			}else{
				bundle.putString("isEnd", "0");
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.SPECIAL_RECEIVER);
			application.sendBroadcast(intent);

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER);
			application.sendBroadcast(intent1);
		}
	};
	
	NetworkNotify selectedSongsExitNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			// Only flag 03 in field 0 closes the song-selection screen; other values are ignored.
			String flag = fields.get(0).getValue();
			if("03".equals(flag)){
				Intent intent = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};
	
	NetworkNotify specialDirectoryNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Reads the packet directly: byte 2 is the length L, byte 3 holds flags, and the name
			// spans byte 4 to byte L-2. With L = 0A the name is hex characters 8 to 18.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//请求特殊目录
			String hexData = recvData.getPackMessage();
			String msgLen = hexData.substring(4, 6);
			int len = Integer.parseInt(msgLen, 16);
			String nameHex = hexData.substring(8, (len - 1) * 2);
			String nameStr = null;
			String lastSoundSource = application.src;
			if("5".equals(lastSoundSource) || "f".equalsIgnoreCase(lastSoundSource) || "d".equalsIgnoreCase(lastSoundSource) || "8".equals(lastSoundSource)){
				nameStr = StringUtils.toStringHex2(nameHex);
			}else{
				nameStr = StringUtils.toStringHex1(nameHex);
			}
			String flagHex = hexData.substring(6, 8);
			String flags = StringUtils.hexString2binaryString(flagHex);
			// Characters 4 to 8 of the flag bits are the directory id and character 0 the end
			// flag, which is honoured only for source 3.
			String id = flags.substring(4, 8);
			String isEnd = flags.substring(0, 1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			SpecialInfo info = new SpecialInfo();
			info.setSpecialId(id);
			info.setSpecialName(nameStr);
			info.setHostIp(ip);
			bundle.putParcelable("info", info);
			if("3".equals(lastSoundSource) && isEnd.equals("1")){
				bundle.putString("isEnd", "1");
			}else {
				bundle.putString("isEnd", "0");
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
			application.sendBroadcast(intent);
			
		}
	};
	
	NetworkNotify  goBackDirectoryNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回上级目录
			List<ExpansionField> fields = recvData.getFields();
			// Field 2 is decoded with toStringHex and sent as a directory name.
			String data = fields.get(2).getValue();
			data = StringUtils.toStringHex(data);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			SpecialInfo info = new SpecialInfo();
			info.setSpecialName(data);
			info.setHostIp(ip);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	NetworkNotify playOrPauseNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回播放和暂停
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			// Field 1 equal to 02 means playing (isPause 0) and anything else paused; the state is
			// also kept in isPauseFlag for later play-time broadcasts.
			String type = fields.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setFrom(3);
			if ("02".equals(type)) {
				info.setIsPause(0);
				isPauseFlag = 0;
			}else {
				info.setIsPause(1);
				isPauseFlag = 1;
			} 
			info.setType(1);
			info.setChannelId(ch);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

			MusicZoneInfo tmp = getMusicZoneInfoWithInfo(ip, ch);
			if(tmp != null){
				if ("02".equals(type)) {
					tmp.setIsPause(0);
				}else {
					tmp.setIsPause(1);
				}

				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
		}
	};
	
	NetworkNotify singleSongNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			// The second character of field 1 sets the mode: 5 gives isSingle 1, 7 gives 0 and e
			// gives 2; other values leave the info's default.
			String type = fields.get(1).getValue().substring(1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			if("5".equals(type)){
				info.setIsSingle(1);
			}else if("7".equals(type)){
				info.setIsSingle(0);
			}else if("e".equalsIgnoreCase(type)){
				info.setIsSingle(2);
			}
			info.setType(1);
			info.setFrom(1);
			info.setChannelId(ch);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent1);

			MusicZoneInfo tmp = getMusicZoneInfoWithInfo(ip, ch);
			if(tmp != null){//发送最新到UI

				if("5".equals(type)){
					tmp.setIsSingle(1);
				}else if("7".equals(type)){
					tmp.setIsSingle(0);
				}else if("e".equalsIgnoreCase(type)){
					tmp.setIsSingle(2);
				}
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);

			}

		}
	};

	/**
	 *
	* @Fields volumeNotify: 音量回应的接口
	 */
	NetworkNotify volumeNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));//返回音量
			List<ExpansionField> fields = recvData.getFields();
			String ch = recvData.getAddress().substring(1);
			// Field 0 is the volume in hex; field 1's first digit is the sound effect and its
			// second the source type, and all three go to the new info and the matching zone.
			String volume = fields.get(0).getValue();
			String eq = fields.get(1).getValue().substring(0, 1);
			String type  = fields.get(1).getValue().substring(1);

			if(volume.substring(0, 1).equals("0")){
				volume = volume.substring(1);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setFrom(6);
			info.setType(1);
			info.setVolume(Integer.valueOf(volume, 16));
			info.setEq(eq);
			info.setSoundSrc(type);
			info.setChannelId(ch);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent1);

			MusicZoneInfo tmp = getMusicZoneInfoWithInfo(ip, ch);
			if (tmp != null) {
				tmp.setVolume(Integer.valueOf(volume, 16));
				tmp.setEq(eq);
				tmp.setSoundSrc(type);

				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);

			}

		}
	};

	/**
	 * 
	* @Fields soundSrc1Notify: 单个音源
	 */
	NetworkNotify soundSrc1Notify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData,
				String ip, int port, String uuid) {
			
		}
	};
	
	NetworkNotify getDeviceListNotify = new NetworkNotify() {
		
		// Does nothing; device lists are parsed in onRecvRun for tags 05 and 08/0B.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
		
		}
	};
	
	NetworkNotify setDeviceNameNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Rebuilds host.channelInfos from the reply and renames matching devices; an unknown
			// sender triggers a new host search instead, and a packet under 16 hex characters is
			// ignored.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null){
				// 主机不在列表中，重新搜索
				CommandUtils.searchHost();
				return;
			}
			
			String temp = recvData.getPackMessage();
			if (temp.length() < 16)
				return;
			
			String id = "";
			int address = 0;
			
			// The address's second character is the channel, tried as decimal and then as hex, so
			// A gives 10; any other address length leaves 0.
			if (recvData.getAddress().length() == 2) {
				String addStr = recvData.getAddress().substring(1);
				try {
					address = Integer.parseInt(addStr);
				} catch (NumberFormatException e) {
					address = Integer.valueOf(addStr, 16);
				}

			}
			
			List<ExpansionField> fields = recvData.getFields();
			host.channelInfos.clear();
			// Each field but the last is read: a field longer than four characters is a channel
			// entry with a status byte, a name-length byte and the name, so 01, 03 and three name
			// bytes put the name at hex characters 4 to 10. A four-character field is taken as the
			// zone id and ends the loop, as does any shorter one.
			for (int i = 0; i < fields.size() - 1; i++) {
				temp = fields.get(i).getValue();
				int len = temp.length();
				if (len == 4) {
					id = fields.get(i).getValue();
				}
				if (len <= 4) {
					break;
				}
				
				ChannelInfo info = new ChannelInfo();
				int nameLen = Integer.valueOf(temp.substring(2, 4), 16);
				info.setChannelStatus(temp.substring(0, 2));
				info.setChannelNameLen(nameLen);
				info.setChannelName(StringUtils.toStringHex1(temp.substring(4, (nameLen + 2) * 2)));
				host.channelInfos.add(info);
			}
			
			for(int i=0;i<host.deviceInfos.size();i++){
				DeviceInfo deviceInfo = host.deviceInfos.get(i);
				for (int n = 0; n < host.channelInfos.size(); n++) {
					ChannelInfo channelInfo = host.channelInfos.get(n);
					// With address 0 a device's address is compared with the channel index;
					// otherwise every index is replaced by address, so a matching device takes the
					// first channel's name. Example: address 2 with three channels makes all three
					// compare to 2, and a device at 02 with the zone id gets channel 0's name.
					int channelInfoTmp = address == 0 ? n : address;
					if(Integer.valueOf(deviceInfo.getDeviceAddress(), 16)==channelInfoTmp&&deviceInfo.getDeviceZaddr().equalsIgnoreCase(id)){
						deviceInfo.setDeviceName(channelInfo.getChannelName());
						for(GroupInfo gTmp:host.groupInfos){
							if(gTmp.getGroupId().equalsIgnoreCase(deviceInfo.getGroupId())){
								ArrayList<DeviceInfo> dList = gTmp.getChildList();
								int idx = FindDeviceIndexInGroup(dList, deviceInfo);
								if(idx != -1)
									dList.set(idx, deviceInfo);
								gTmp.setChildList(dList);
								break;
							}
						}
						host.deviceInfos.set(i, deviceInfo);
						break;
					}
				}
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("SetNameFinished", "1");
			intent.putExtras(bundle);
			intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
			application.sendBroadcast(intent);
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	NetworkNotify setDeviceStatusNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
			// Field 0 is the device address, field 2 its zone id and field 3 the status; an
			// unknown sender triggers a host search.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null){
				// 主机不在列表中，重新搜索
				CommandUtils.searchHost();
				return;
			}
			
			String temp =recvData.getPackMessage();
			List<ExpansionField> fields = recvData.getFields();
			String addressHex = fields.get(0).getValue();
			String id = fields.get(2).getValue();
			String status = fields.get(3).getValue();
			DeviceInfo deviceInfo=new DeviceInfo();
			deviceInfo.setDeviceAddress(addressHex);
			deviceInfo.setDeviceZaddr(id);
			deviceInfo.setDeviceStatus(status);
			if (host.deviceInfos.size() > 0) {
				for (int i = 0; i < host.deviceInfos.size(); i++) {
					DeviceInfo tmp = host.deviceInfos.get(i);
					if (tmp.getDeviceAddress().equalsIgnoreCase(addressHex)
							&& tmp.getDeviceZaddr().equalsIgnoreCase(id)) {
						//返回的状态码为实际状态加0x80
						if (status.equalsIgnoreCase("80")) {
							tmp.setDeviceStatus("00");
						} else if (status.equalsIgnoreCase("81")) {
							tmp.setDeviceStatus("01");
						} else if (status.equalsIgnoreCase("82")) {
							tmp.setDeviceStatus("02");
						} else {
							// Other codes subtract 0x80 and keep unpadded hex, so 85 becomes 5
							// while 81 becomes 01 through the branch above.
							tmp.setDeviceStatus(Integer
									.toHexString(Integer.parseInt(status, 16) - 128)
									.toUpperCase());
						}
						break;
					}
				}
			}


			
			// Group child lists hold their own entries and are updated separately, the first match
			// in each group.
			for(GroupInfo groupInfo:host.groupInfos){
				for (int i = 0; i < groupInfo.getChildList().size(); i++) {
					DeviceInfo deviceInfoTmp=groupInfo.getChildList().get(i);
					if(deviceInfoTmp.getDeviceAddress().equalsIgnoreCase(addressHex)&&deviceInfoTmp.getDeviceZaddr().equalsIgnoreCase(id)){
						//返回的状态码为实际状态加0x80
						if (status.equalsIgnoreCase("80")) {
							deviceInfoTmp.setDeviceStatus("00");
						} else if (status.equalsIgnoreCase("81")) {
							deviceInfoTmp.setDeviceStatus("01");
						} else if (status.equalsIgnoreCase("82")) {
							deviceInfoTmp.setDeviceStatus("02");
						} else {
							deviceInfoTmp.setDeviceStatus(Integer
									.toHexString(Integer.parseInt(status, 16) - 128)
									.toUpperCase());
						}
						groupInfo.getChildList().set(i, deviceInfoTmp);
						break;
					}
				}
			}
			
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The broadcast device carries the status as received, not the reduced value.
			bundle.putParcelable("deviceInfo", deviceInfo);
			intent.putExtras(bundle);
			intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
	
			Intent intent3 = new Intent();
			intent3.putExtras(bundle);
			intent3.setAction(Constant.ALL_CONTRL_DEVICE_STATE_RECEIVER);
	
			application.sendBroadcast(intent);
			application.sendBroadcast(intent3);
			
		}
	};
	
	NetworkNotify getSceneListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
		}
	};

	NetworkNotify newGetSceneListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
			// Field 0 is the total scene count and field 1 the package number, both hex. The
			// stored list is reset on package 0 or when the count is no more than the stored
			// scenes minus the two built-in ones, then seeded with fresh open-all and close-all
			// entries.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null)
				return;
			
			List<ExpansionField> fields = recvData.getFields();
			String countStr = fields.get(0).getValue();
			String currentPackageStr = fields.get(1).getValue();
			int count = Integer.parseInt(countStr, 16);
			int packageCount = Integer.parseInt(currentPackageStr, 16);
			if(count <= host.sceneInfos.size()-2 || packageCount == 0){
				host.sceneInfos.clear();
			}
			if (host.sceneInfos.size() == 0) {
				initCommonSceneInfos();
				host.sceneInfos.add(commonSceneInfos.get(0));
				host.sceneInfos.add(commonSceneInfos.get(1));
			}



			// Each later field is one scene: id, group, bind state and status bytes, a name-length
			// byte and the name; with length 3 the name is hex characters 10 to 16. An empty field
			// ends the loop.
			for (int i = 2; i < fields.size(); i++) {
				String nameTmp = fields.get(i).getValue();
				String idTmp = "";
				if (nameTmp.length() > 0)
					idTmp = nameTmp.substring(0, 2);
				else
					break;
				SceneInfo info = new SceneInfo();
				info.setSceneId(idTmp);
				String groupId = nameTmp.substring(2, 4);
				info.setGroupId(groupId);

				String bind = nameTmp.substring(4, 6);
				info.setSceneBindState(bind);
				String status = nameTmp.substring(6,8);
				info.setSceneState(status);
				String getLen = nameTmp.substring(8, 10);
				int len = Integer.valueOf(getLen, 16);

				String content = nameTmp.substring(10, 5 * 2 + len
						* 2);
				String name = StringUtils.toStringHex1(content);
				
				info.setSceneName(name);
				host.sceneInfos.add(info);
			}
			
			Intent intent = new Intent();
			intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * Scratch list refilled by initCommonSceneInfos; each call creates new objects, so hosts never
	 * share built-in scene instances.
	 */
	private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<SceneInfo>();
	/**
	 * Builds the open-all scene with id 0c and the close-all scene with id 0d, both with group FF,
	 * state 00 and bind state 00, named from string resources.
	 */
	private void initCommonSceneInfos(){
		if(commonSceneInfos.size() > 0){
			commonSceneInfos.clear();
		}
		SceneInfo info1=new SceneInfo();
		info1.setSceneId("0c");
		info1.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));
		info1.setSceneState("00");
		info1.setGroupId("FF");
		info1.setSceneBindState("00");
		commonSceneInfos.add(info1);
		
		SceneInfo info2 = new SceneInfo();
		info2.setSceneId("0d");
		info2.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));
		info2.setSceneState("00");
		info2.setGroupId("FF");
		info2.setSceneBindState("00");
		commonSceneInfos.add(info2);
	}
	
	NetworkNotify getSceneInfoNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {

			// Field 0 is the scene id and field 3 the step count in hex; steps start at field 4,
			// and only six-character steps are kept, split into a status byte and a four-character
			// time.
			List<ExpansionField> fields = recvData.getFields();
			ArrayList<String> times = new ArrayList<String>();
			ArrayList<String> states = new ArrayList<String>();
			String id = fields.get(0).getValue();
			int count = Integer.parseInt(fields.get(3).getValue(), 16);
			for (int i = 0; i < count; i++) {
				String temp = fields.get(i + 4).getValue();
				if (temp.length() > 0 && temp.length() == 6) {
					String status = temp.substring(0, 2);
					states.add(status);
					String time = temp.substring(2, 6);
					times.add(time);
				}
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("sceneId", id);
			bundle.putStringArrayList("times", times);
			bundle.putStringArrayList("states", states);
			intent.putExtras(bundle);
			
			intent.setAction(Constant.SCENE_GET_INFO_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	NetworkNotify newEditSceneNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Field 1 is the scene id and field 4 the device count, parsed as decimal; each device
			// field holds a two-byte zone address, address, type, two-byte time and status. An
			// unknown sender ends handling.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null)
				return;

			List<ExpansionField> fields = recvData.getFields();
			ArrayList<String> times = new ArrayList<String>();
			ArrayList<String> states = new ArrayList<String>();
			
			ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

			String id = fields.get(0).getValue();
			String sceneId = fields.get(1).getValue();
			String groupId = fields.get(2).getValue();
			String devicePackageId = fields.get(3).getValue();
			String deviceCount = fields.get(4).getValue();
			String state = fields.get(5).getValue();
			int count = Integer.parseInt(deviceCount);
			for (int i = 0; i < count; i++) {
				DeviceInfo info = new DeviceInfo();
				String temp = fields.get(i + 6).getValue();
				
				String zAddr = temp.substring(0, 4);
				String addr = temp.substring(4, 6);

				String type = temp.substring(6, 8);
				
				String time = temp.substring(8, 12);
				String deviceStatus = temp.substring(12, 14);

				info.setDeviceAddress(addr);
				info.setDeviceType(type);
				info.setDeviceZaddr(zAddr);
				info.setDeviceTime(time);
				info.setDeviceStatus(deviceStatus);
				
				deviceList.add(info);

			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("sceneId",sceneId);

			bundle.putParcelableArrayList("deviceInfos",deviceList);
			intent.putExtras(bundle);
			
			intent.setAction(Constant.SCENE_GET_INFO_RECEIVER_TCP);
			application.sendBroadcast(intent);
		}
	};

	NetworkNotify editSceneNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Reads one step field per known device, starting at field 4 and skipping empty ones;
			// each gives a status byte and a four-character time.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null)
				return;
			
			List<ExpansionField> fields = recvData.getFields();
			ArrayList<String> times = new ArrayList<String>();
			ArrayList<String> states = new ArrayList<String>();
			String id = fields.get(0).getValue();
			
			for (int i = 0; i < host.deviceInfos.size(); i++) {
				String temp2 = fields.get(i + 4).getValue();
				if (!"".equals(temp2)) {
					String statusTmp = temp2.substring(0, 2);
					states.add(statusTmp);
					String timeTmp = temp2.substring(2, 6);
					times.add(timeTmp);
				}
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("sceneId", id);
			bundle.putStringArrayList("times", times);
			bundle.putStringArrayList("states", states);
			intent.putExtras(bundle);
			
			intent.setAction(Constant.SCENE_EDIT_INFO_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	NetworkNotify deleteSceneNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
		}
	};
	
	NetworkNotify deleteStepNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
		}
	};

	/**
	* @Fields lightCtrlNotify 命令返回处理
	 */
	NetworkNotify lightCtrlNotify =new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String ip, int port, String uuid) {
			// Field 1 is forwarded as status to settings listeners.
			List<ExpansionField> fields = recvData.getFields();
			String status = fields.get(1).getValue();

			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putString("status", status);
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	/**
	 * 
	* @Fields ceilingFmSearchStartNotify  CeilingFm搜索开始返回
	 */
	NetworkNotify ceilingFmSearchStartNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Only flag 80 in field 1 is broadcast, as ceilingfmSearchStartRecv.
			List<ExpansionField> fields = recvData.getFields();
			String flag = fields.get(1).getValue();
			if("80".equals(flag)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchStartRecv", flag);
				intent.putExtras(bundle);
				intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * 
	* @Fields ceilingFmSearchEndNotify  CeilingFm搜索结束返回
	 */
	NetworkNotify ceilingFmSearchEndNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Only flag 00 in field 1 is broadcast, as ceilingfmSearchEndRecv.
			List<ExpansionField> fields = recvData.getFields();
			String flag = fields.get(1).getValue();
			if("00".equals(flag)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchEndRecv", flag);
				intent.putExtras(bundle);
				intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * 
	* @Fields ceilingFmListNotify 返回频率列表
	 */
	NetworkNotify ceilingFmListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// The raw packet goes to CEILING_FMLIST listeners, which parse it themselves.
			String recvstr=recvData.getPackMessage();
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ceilingFmInfo", recvstr);
			intent.putExtras(bundle);
			intent.setAction(Constant.CEILING_FMLIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	/**
	 * 获取WiFi列表回应
	 */
	NetworkNotify wifiApListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {

			// The raw packet is sent with the sender and the channel, the address without its
			// first character.
			String recvstr = recvData.getPackMessage();
			String channelId=recvData.getAddress().substring(1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wifiApList", recvstr);
			bundle.putString("Ip",ip);
			bundle.putString("ChannelId",channelId);
			intent.putExtras(bundle);
			intent.setAction(Constant.WIFI_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	NetworkNotify zigbeeNotify=new NetworkNotify(){

		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String ip, int port, String uuid) {

			// The raw packet goes to settings listeners under zigbee.
			String recvstr = recvData.getPackMessage();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("zigbee", recvstr);
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	NetworkNotify qplayNotify=new NetworkNotify(){
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String ip, int port, String uuid) {
			// Field 1 goes to wifi listeners under qPlay.
			List<ExpansionField> fields = recvData.getFields();
			String qPlay = fields.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("qPlay", qPlay);
			intent.putExtras(bundle);
			intent.setAction(Constant.WIFI_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	NetworkNotify addGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Replaces the host's group list with the groups in the reply: each field is a group
			// id byte, a name-length byte and the name, and an empty field ends the list. Repeated
			// ids keep the first.
			SearchHostInfo host = getHostWithIP(ip);
			if (null == host) {
				return;
			}

			List<ExpansionField> fields = recvData.getFields();
			
			host.groupInfos.clear();
			for(int i=0;i<fields.size();i++){
				String temp = fields.get(i).getValue();
				int len = temp.length();
				if (len <= 0) {
					break;
				}
				GroupInfo info = new GroupInfo();
				String groupId = temp.substring(0, 2);
				String sLen = temp.substring(2, 4);
				int nLen = Integer.valueOf(sLen, 16);

				String content = temp.substring(4, (2 + nLen) * 2);
				String name = StringUtils.toStringHex1(content);

				info.setGroupId(groupId);
				info.setGroupName(name);
				if (!checkGroupWithGroupId(host,groupId)) {
					host.groupInfos.add(info);
				} 
			}
			
			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * 删除分组
	 */
	NetworkNotify deleteGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// The reply lists the groups that remain, parsed as in addGroupNotify and replacing
			// the stored list.
			SearchHostInfo host = getHostWithIP(ip);
			if (null == host) {
				return;
			}
			
			List<ExpansionField> fields = recvData.getFields();
			
			host.groupInfos.clear();
			for(int i=0;i<fields.size();i++){
				String temp = fields.get(i).getValue();
				int len = temp.length();
				if (len <= 0) {
					break;
				}
				GroupInfo info = new GroupInfo();
				String groupId = temp.substring(0, 2);
				String sLen = temp.substring(2, 4);
				int nLen = Integer.valueOf(sLen, 16);
				
				String content = temp.substring(4, (2 + nLen) * 2);
				String name = StringUtils.toStringHex1(content);
				
				info.setGroupId(groupId);
				info.setGroupName(name);
				if (!checkGroupWithGroupId(host,groupId)) {
					host.groupInfos.add(info);
				} 
			}
			
			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	NetworkNotify setGroupNameNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Field 2 is the group id and field 4 the hex name; only the first group with that id
			// is renamed.
			SearchHostInfo host = getHostWithIP(ip);
			if (null == host) {
				return;
			}

			List<ExpansionField> fields = recvData.getFields();
			String groupId = fields.get(2).getValue();
			String groupName = StringUtils.toStringHex1(fields.get(4).getValue());
			
			for (int i = 0; i < host.groupInfos.size(); i++) {
				GroupInfo info = host.groupInfos.get(i);
				String idTmp = info.getGroupId();
				if (idTmp.equalsIgnoreCase(groupId)) {
					info.setGroupName(groupName);
					host.groupInfos.set(i, info);
					break;
				}
			}
			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	NetworkNotify editDeviceOfGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Handled like a rename from fields 2 and 4; device membership is not changed here.
			SearchHostInfo host = getHostWithIP(ip);
			if (null == host) {
				return;
			}
			
			List<ExpansionField> fields = recvData.getFields();
			String groupId = fields.get(2).getValue();
			String groupName = StringUtils.toStringHex1(fields.get(4).getValue());
			
			for (int i = 0; i < host.groupInfos.size(); i++) {
				GroupInfo info = host.groupInfos.get(i);
				String idTmp = info.getGroupId();
				if (idTmp.equalsIgnoreCase(groupId)) {
					info.setGroupName(groupName);
					host.groupInfos.set(i, info);
					break;
				}
			}
			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	NetworkNotify getGroupListNotify = new NetworkNotify() {
		
		// Does nothing; group lists are parsed in onRecvRun from tags 07 and 08/0C.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			
		}
	};
	
	NetworkNotify lockHostNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Field 3 is the lock state parsed as decimal, saved on the host when known and
			// broadcast either way.
			List<ExpansionField> fields = recvData.getFields();
			int lockState = Integer.parseInt(fields.get(3).getValue());
			SearchHostInfo host = getHostWithIP(ip);
			if(host != null){
				host.setLockState(lockState);
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("lockState", lockState);
			
			intent.putExtras(bundle);
			intent.setAction(Constant.HOST_LOCKSTATE_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	/**
	 *  新版协议返回绑定命令
	 */
	NetworkNotify newBindSceneNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Field 0 is the scene id and fields from index 2 on are the bound device entries,
			// passed on raw; unknown senders are ignored.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null)
				return;
			
			List<ExpansionField> fields = recvData.getFields();

			String scene_id = fields.get(0).getValue();
			Integer deviceCount=Integer.parseInt(fields.get(1).getValue());
			ArrayList<String> devices = new ArrayList<String>();
			for(int i=2;i<fields.size();i++){
				devices.add( fields.get(i).getValue());
			}
			Intent intent = new Intent();
			intent.setAction(Constant.SCENE_BIND_INFO_RECEIVER);
			intent.putExtra("SceneId",scene_id);
			intent.putStringArrayListExtra("Devices",devices);
			application.sendBroadcast(intent);
		}
	};
	
	NetworkNotify bindSceneNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Field 3 is the scene id and field 4 its new bind state, written to the first
			// matching scene.
			SearchHostInfo host = getHostWithIP(ip);
			if (host == null)
				return;

			List<ExpansionField> fields = recvData.getFields();
			String id = fields.get(3).getValue();
			
			for (int i = 0; i < host.sceneInfos.size(); i++) {
				SceneInfo info = host.sceneInfos.get(i);
				String idTmp = info.getSceneId();
				if (idTmp.equalsIgnoreCase(id)) {
					info.setSceneBindState(fields.get(4).getValue());
					host.sceneInfos.set(i, info);
					break;
				}
			}
			Intent intent = new Intent();
			intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	//电源开关
	NetworkNotify powerOnOffNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// The second character of field 0 is the power state, parsed as decimal; a state of 0
			// also notifies MUSIC_PLAY_CLOSED listeners.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();

			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			String type = fields.get(0).getValue();
			type = type.substring(1);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(fromChannel);
			info.setIsPowerOn(Integer.valueOf(type));
			info.setFrom(4);
			info.setType(1);
			info.setHostIP(ip);
			info.setHostPort(port);
			bundle.putParcelable("info", info);

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			if (type.equals("0")) {
				Intent intent3 = new Intent();
				intent3.putExtras(bundle);
				intent3.setAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
				application.sendBroadcast(intent3);
			}
			MusicZoneInfo info2=getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info2 != null){
				info2.setIsPowerOn(Integer.valueOf(type));

				Intent intent3 = new Intent();
				intent3.putExtra("channel_change", true);
				intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent3);
			}

			intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent1);
			
			intent.putExtras(bundle);
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
			
			
			// The music-play screen is notified only when application.getActId() returns 1.
			if (application.getActId() == 1) {
				application.sendBroadcast(intent2);
			}

		}
	};

	NetworkNotify getChannelStatusNotify =new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
				BaseTranData recvData, String ip, int port, String uuid) {
			// Rebuilds a channel snapshot on the existing zone and does nothing when the zone is
			// unknown. Field layout: 1 state bits, 2 volume, 3 treble digit then bass digit, 4 and
			// 5 power-on time, 6 and 7 power-off time, 8 and 9 host time, 10 sound effect digit
			// then source digit. Each part has its own try, so a short packet keeps the parts read
			// before the failure.
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();
			String fromChannel = null;
			if (recvData.getAddress().length() == 2) {
				fromChannel = recvData.getAddress().substring(1);
			}
			
			MusicZoneInfo info=getMusicZoneInfoWithInfo(ip, fromChannel);
			if(info==null)return;
			
			int volume = 0;
			String highs=null;
			String bass=null;
			String IsPowerOn = null;
			String IsMute=null;
			String IsPause=null;
			String IsSingle=null;
			String onHour=null;
			String onMin=null;
			String offHour=null;
			String offMin = null;
			String lastSoundSource = null;
			String hostHour = null;
			String hostMin = null;
			
			String stateFlag=fields.get(1).getValue();
			String state=StringUtils.hexString2binaryString(stateFlag);
			
			try {
				volume=Integer.parseInt(fields.get(2).getValue(),16);
				info.setVolume(volume);
			} catch (Exception e) {
				
			}
			
			try {
				info.setBass(Integer.parseInt(fields.get(3).getValue().substring(1),16));
				info.setHighs(Integer.parseInt(fields.get(3).getValue().substring(0,1),16));
				// The binary strings turn back into the same numbers when stored on the host
				// below.
				highs=Integer.toBinaryString(Integer.parseInt(fields.get(3).getValue().substring(0,1),16));
				bass=Integer.toBinaryString(Integer.parseInt(fields.get(3).getValue().substring(1),16));
			} catch (Exception e) {
			}

			//音效
			try {
				info.setEq(fields.get(10).getValue().substring(0,1));
			} catch (Exception e) {
				
			}
			
			try {
				onHour=String.valueOf(Integer.parseInt(fields.get(4).getValue(),16));
				if(onHour.length()==1){
					onHour="0"+onHour;
				}
				
				onMin=String.valueOf(Integer.parseInt(fields.get(5).getValue(),16));
				if(onMin.length()==1){
					onMin="0"+onMin;
				}
				offHour= String.valueOf(Integer.parseInt(fields.get(6).getValue(),16));
				
				if(offHour.length()==1){
					offHour="0"+offHour;
				}
				offMin=String.valueOf(Integer.parseInt(fields.get(7).getValue(),16));
				
				if(offMin.length()==1){
					offMin="0"+offMin;
				}

			} catch (Exception e) {
			}
			
			try {
				//主机时间
				hostHour = String.valueOf(Integer.parseInt(fields.get(8).getValue(),16));
				hostMin = String.valueOf(Integer.parseInt(fields.get(9).getValue(),16));
				
				if(hostHour.length()==1){
					hostHour="0"+hostHour;
				}
				if(hostMin.length()==1){
					hostMin="0"+hostMin;
				}
			} catch (Exception e) {
				
			}
			
			// Field 10 is read outside any try, so a reply with fewer than 11 fields leaves the
			// handler before any broadcast.
			String soundValue = fields.get(10).getValue();

			try {
				// 状态低4位依次为: 单曲、静音、暂停、开机
				IsSingle = String.valueOf(state.charAt(state.length()-4));
				IsMute = String.valueOf(state.charAt(state.length()-3));
				IsPause = String.valueOf(state.charAt(state.length()-2));
				IsPowerOn = String.valueOf(state.charAt(state.length()-1));
			} catch (Exception e) {
				
			}

			info.setVolume(volume);
			if(onHour!=null && onMin!=null){
				info.setPowerOnTime(onHour+":"+onMin);
			}
			if(offHour!=null && offMin!=null){
				info.setPowerOffTime(offHour+":"+offMin);
			}

			SearchHostInfo host = getHostWithIP(ip);
			if(host != null){
				// The host's address is set to the channel, the volume is kept only when nonzero,
				// and a host time part longer than two characters gives 未设置.
				host.setAddress(fromChannel);
				if(volume!=0){
					host.setVoice(volume);
				}
				
				if(hostHour!=null && hostMin !=null){
					if(hostHour.length()<=2 && hostMin.length()<=2){
						host.setHostTime(hostHour+ ":"+ hostMin);
					}else{
						host.setHostTime("未设置");
					}
				}
				host.setSourceEq(soundValue);
				if(onHour!=null && onMin!=null){
					host.setPowerOnTime(onHour+":"+onMin);
				}
				if(offHour!=null && offMin!=null){
					host.setPowerOffTime(offHour+":"+offMin);
				}

				try {
					host.setBass(Integer.valueOf(bass, 2));
					host.setHighs(Integer.valueOf(highs, 2));
				} catch (Exception e) {
				}
				
				info.setHost(host);
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			info.setChannelId(fromChannel);
			try {
				info.setIsPowerOn(Integer.valueOf(IsPowerOn));
			} catch (Exception e) {
			}
			try {
				info.setIsMute(Integer.valueOf(IsMute));
			} catch (Exception e) {
			}
			try {
				info.setIsPause(Integer.valueOf(IsPause));
				isPauseFlag=Integer.valueOf(IsPause);
			} catch (Exception e) {
			}
			try {
				info.setIsSingle(Integer.valueOf(IsSingle));
			} catch (Exception e) { 
			}
			
			try {
				lastSoundSource = soundValue.substring(1);

				info.setSoundSrc(lastSoundSource);
				Log.d("IxredorEngine", "NotifyRecvMessage:application.src "+lastSoundSource);

				// The application's current source follows this packet only for the current host
				// and channel, and not when the current host type is 61 and the source is 2.
				if(!("61".equalsIgnoreCase(application.hostType) && !"64".equalsIgnoreCase(application.hostType) && "2".equalsIgnoreCase(lastSoundSource))
						&& ip.equalsIgnoreCase(application.hostIp) && application.address==Integer.valueOf(fromChannel).intValue()) {
					application.src = lastSoundSource;
				}

			} catch (Exception e) {

			}
			info.setHostIP(ip);
			info.setHostPort(port);
			info.setUsb(null);
			info.setFrom(13);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent2);
			
			Intent intent3 = new Intent();
			intent3.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent3);

		}
	};
	
	//收藏歌曲
	NetworkNotify favoriteSongNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			// Field 3 is the collect flag, written to the zone as a decimal mark and broadcast
			// with the sender address.
			String collectFlag = fields.get(3).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("collectFlag", collectFlag);
			bundle.putString("Ip", ip);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);

            String fromChannel=null;
            if(recvData.getAddress().length()==2){
                fromChannel=recvData.getAddress().substring(1);
            }
            MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(ip,fromChannel);
            if(musicZoneInfo != null){
                musicZoneInfo.setIsMark(Integer.parseInt(collectFlag));
                Intent intent2 = new Intent();
                intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intent2);
            }

			application.sendBroadcast(intent);
		}
	};
	
	//获取收藏歌曲列表
	NetworkNotify favoriteSongListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData sendData,
									  BaseTranData recvData, String ip, int port, String uuid) {
			// Field 1 equal to 3 marks the last song; field 4 is decoded with toStringHex2 into
			// JSON with musicId, musicUrl and musicName, and musicUrl stays null unless the text
			// contains that key. A JSON error still broadcasts a Music with nothing set.
			List<ExpansionField> fields = recvData.getFields();
			String data = fields.get(4).getValue();
			String temp=fields.get(1).getValue();
			int len=Integer.parseInt(temp);
			int isEnd=0;
			if(len==3){
				isEnd=1;
			}
			//获取单个信息
			data=StringUtils.toStringHex2(data);
			Music mMusic=new Music();
			try {
				JSONObject js = new JSONObject(data);
				int musicId = js.optInt("musicId");

				String musicUrl;
				if (data.contains("musicUrl")) {
					musicUrl = js.optString("musicUrl");
				} else {
					musicUrl = null;
				}
				String musicName = js.optString("musicName");

				mMusic.setId(String.valueOf(musicId));
				mMusic.setMusicId(musicId);
				mMusic.setPath(musicUrl);
				mMusic.setUrl(musicUrl);
				mMusic.setMusicName(musicName);
				mMusic.setPic("");
			}catch(JSONException e){
				Log.e(TAG, " 收藏歌曲列表返回 error : "+e.toString());
				e.printStackTrace();
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("musicObj",mMusic);//最后接收到的歌曲
			bundle.putInt("isEnd", isEnd);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
			
			application.sendBroadcast(intent);
		}
	};

	/**
	 * Starts ReciveThread after a 100 ms pause on first use; later calls set the receive flag and
	 * notify a running thread, or start a fresh one once the old thread has ended.
	 */
	public void receiveThread(IxredorEngine engine) {
		if (reciveThread == null) {
			reciveThread = new ReciveThread(engine);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			reciveThread.start();
			Log.v(TAG, "Thread start");
		} else {
			synchronized (reciveThread) {
				if (reciveThread.isAlive()) {
					Log.v(TAG, "isAlive");
					reciveThread.setRecive(true);
					reciveThread.notifyAll();
				} else {
					Log.v(TAG, "is not alive");
					reciveThread = new ReciveThread(engine);
					reciveThread.start();
				}
			}
		}
	}

	public void receiveESPThread(IxredorEngine engine) {
	}


	/**
	 * @ClassName: ReciveThread.class
	 * @Description: 接收socket
	 */
	public class ReciveThread extends Thread {
		/**
		 * Largest datagram read; the socket cuts longer packets to this size.
		 */
		private static final int MAX_DATA_PACKET_LENGTH = 10240;
        /**
         * Hex text of a 0F packet still being assembled; emptied whenever a packet is queued or a
         * bad length byte is seen.
         */
        private String receiveHexStr = "";
		private byte buffer[];
		private boolean recive = false;
		// 该端口为监听端口
		private DatagramSocket socket;

		/**
		 * Uses the socket owned by IxredorSocket; the engine argument is not kept.
		 */
		public ReciveThread(IxredorEngine engine) {
			this.socket = IxredorSocket.getInstance().getSocket();
		}

		public void setRecive(boolean b) {
			recive = b;
		}

		@Override
		public void run() {
			recive = true;

			while (recive) {
				// A new buffer per receive keeps bytes already handed to a queued RecvInfo from
				// being overwritten by the next packet.
				buffer = new byte[MAX_DATA_PACKET_LENGTH];
				DatagramPacket packet = new DatagramPacket(buffer,
						MAX_DATA_PACKET_LENGTH);
				try {
					// receive blocks until a datagram arrives; on an error the loop goes on unless
					// the socket is closed, and the failed packet has no sender address, so the
					// null check below skips it.
					socket.receive(packet);
				} catch (IOException e) {
					e.printStackTrace();
					if (socket.isClosed()) {
						break;
					}
				}
				
				InetAddress fromIp = packet.getAddress();
				if (null != fromIp) {
					String hostIP = fromIp.getHostAddress();
					int hostPort = packet.getPort();
					byte[] msg = packet.getData();
					int len = packet.getLength();
					String hexStr = UDPTool.toHexString(msg, len).toUpperCase();
					if (hexStr.length() < 2) {
						continue;
					}
					
					if(hexStr.substring(0, 2).equalsIgnoreCase("08") ){
						Log.e("IxredorEngine", "----收到的中控协议:"+hexStr);
					}
                        // 0F包可能分多次到达，拼接后按长度判断是否完整
                        if (hexStr.substring(0, 2).equalsIgnoreCase("0F") || (receiveHexStr.length() > 4 && receiveHexStr.substring(0, 2).equalsIgnoreCase("0F"))) {

                            // Parts keep being appended while the assembled text starts with 0F.
                            receiveHexStr = receiveHexStr + hexStr;

                            // A third byte of FF is treated as a bad length and the assembled text
                            // is dropped.
                            if (receiveHexStr.length() >= 6 && receiveHexStr.substring(4, 6).equalsIgnoreCase("FF")) {
                                Log.d("IxredorEngine", "错误长度的协议");
                                receiveHexStr = "";
                            }
                            if (receiveHexStr.length() > 8) {
                                // Bytes 2 and 3 give the total length in bytes; once the text
                                // holds that many it is converted and queued. Example: a header 0F
                                // 01 00 0C needs 12 bytes, so 24 hex characters.
                                int len1 = Integer.parseInt(receiveHexStr.substring(4, 8), 16);
                                if (receiveHexStr.length() / 2 >= len1) {
                                    // Senders whose address text is six characters or shorter are
                                    // not queued.
                                    if(hostIP.length()>6){
                                        byte[] bytes = StringUtils.hexStringToByte(receiveHexStr);
                                        RecvInfo info  = new RecvInfo(hostIP,hostPort,bytes,bytes.length,receiveHexStr);

                                        synchronized (recvQueue) {
                                            recvQueue.offer(info);
                                            receiveHexStr = "";
                                            // Past 1000 items the whole queue is discarded, not
                                            // just the oldest.
                                            if (recvQueue.size() > 1000) {
                                                recvQueue.clear();
                                            }
                                        }
                                        // Waking the parser needs its monitor; with no parser yet
                                        // the packet waits until one runs.
                                        if (dealMsg != null) {
                                            synchronized (dealMsg) {
                                                dealMsg.notifyAll();
                                            }
                                            isRecving = true;
                                        }

                                    }
                                }
                            }
                        }else {
                            if(hostIP.length()>6){
                                RecvInfo info = new RecvInfo(hostIP, hostPort, msg, len, hexStr);
                                Log.d(TAG, "recvInfo: " + len + "---hostIP---" + hostIP);
                                Log.d(TAG, "recvInfo: " + hexStr + "---hostIP---" + hostIP);
                                synchronized (recvQueue) {
                                    recvQueue.offer(info);
                                    receiveHexStr = "";
                                    if (recvQueue.size() > 1000) {
                                        recvQueue.clear();
                                    }
                                }
                                if (dealMsg != null) {
                                    synchronized (dealMsg) {
                                        dealMsg.notifyAll();
                                    }
                                    isRecving = true;
                                }
                            }
                        }
				}
			}
			isRecving = false;
			recive = false;

		}
	}


	/**
	 * Creates the RecvMsgParseThread runnable and its thread once; later calls wake it while the
	 * thread is alive, or start a new thread on the same runnable, which keeps its fields.
	 */
	public void handThread(IxredorEngine engine) {
		if (dealMsg == null) {
			dealMsg = new RecvMsgParseThread(engine);
			dealMsgThread = new Thread(dealMsg);
			dealMsgThread.start();
			return;
		}

		synchronized (dealMsg) {
			if (dealMsgThread.isAlive()) {
				Log.v(TAG, "isAlive");
				dealMsg.notifyAll();
			} else {
				Log.v(TAG, "is not alive");
				dealMsgThread = new Thread(dealMsg);
				dealMsgThread.start();
			}
		}
	}

	/**
	 * Lazily creates the single engine; later calls return it and ignore their argument.
	 */
	public static IxredorEngine getInstance(IxredorApplication application) {
		if (engine == null) {
			engine = new IxredorEngine(application);
		}
		return engine;
	}

	/**
	 * Byte 6 is the number of entries; entries start at byte 7 and take four bytes each, a
	 * two-byte zone address, the address and the state, so two entries fill bytes 7 to 10 and 11
	 * to 14. Matching uses case-sensitive equals, and errors are swallowed.
	 */
	private void parseDevicesStatusData(String hexStr, String fromIp) {
		try{
		SearchHostInfo host = getHostWithIP(fromIp);
		if (host == null) {
			return;
		}

		String countHex = hexStr.substring(12, 14);
		int deviceCount = Integer.parseInt(countHex, 16);
		int offset = 7;
		for (int i = 0; i < deviceCount; i++) {
			String zAddrHex = hexStr.substring(offset * 2, (offset + 2) * 2);
			offset += 2;
			String addressHex = hexStr.substring(offset * 2, (offset + 1) * 2);//地址
			offset += 1;
			String state = hexStr.substring(offset * 2, (offset + 1) * 2);
			offset += 1;

			for (int j = 0; j < host.deviceInfos.size(); j++) {
				DeviceInfo tmpInfo = host.deviceInfos.get(j);
				if (tmpInfo.getDeviceAddress().equals(addressHex) && tmpInfo.getDeviceZaddr().equals(zAddrHex)) {
					tmpInfo.setDeviceStatus(state);
					host.deviceInfos.set(j, tmpInfo);
					for (GroupInfo groupInfo : host.groupInfos) {
						if (groupInfo.getGroupId().equalsIgnoreCase(
								tmpInfo.getGroupId())) {
							ArrayList<DeviceInfo> dList = groupInfo
									.getChildList();
							int idx = FindDeviceIndexInGroup(dList, tmpInfo);
							if (idx != -1)
								dList.set(idx, tmpInfo);
							groupInfo.setChildList(dList);
							break;
						}
					}
					break;
				}
			}

		}

		Intent intent = new Intent();
		intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
		application.sendBroadcast(intent);
		}catch(Exception e){

		}
	}

	/**
	 * Byte 4 is the scene id and byte 5 its new state, written to the first scene with that exact
	 * id before a list refresh is broadcast.
	 */
	private void parseSceneStatusData(String hexStr, String fromIp) {
		try{
			SearchHostInfo host = getHostWithIP(fromIp);
			if (host == null) {
				return;
			}

			String idHex = hexStr.substring(8, 10);

			for (SceneInfo tmpSceneInfo : host.sceneInfos) {
				if (tmpSceneInfo.getSceneId().equals(idHex)) {
					String status = hexStr.substring(10, 12);
					tmpSceneInfo.setSceneState(status);
					break;
				}
			}

			Intent intent = new Intent();
			intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		}catch(Exception e){

		}
	}

	/**
	 * Replaces the host's groups from a 07/06 packet: byte 5 is the group count and entries start
	 * at byte 7, each an id byte, a name-length byte and the name; known devices are then placed
	 * into the groups.
	 */
	private void parseGroupListData(String hexStr, String fromIp) {
		SearchHostInfo host = getHostWithIP(fromIp);
		if (host == null) {
			return;
		}
		host.groupInfos.clear();
		String tmpCount = hexStr.substring(10, 12);
		int groupCount = Integer.parseInt(tmpCount, 16);
		int offset = 7;
		for (int i = 0; i < groupCount; i++) {
			GroupInfo group = new GroupInfo();
			String groupId = hexStr.substring(offset * 2, (offset + 1) * 2);
			group.setGroupId(groupId);
			offset += 1;

			String tmpLen = hexStr.substring(offset * 2, (offset + 1) * 2);
			int groupLen = Integer.valueOf(tmpLen, 16);
			offset += 1;

			String groupName = hexStr.substring(offset * 2, (offset + groupLen) * 2);
			group.setGroupName(StringUtils.toStringHex1(groupName));
			offset += groupLen;

			group.setChildList(new ArrayList<DeviceInfo>());
			if(!checkGroupWithGroupId(host,groupId))
			host.groupInfos.add(group);
		}

		addDeviceToGroup(host);

		Intent intent = new Intent();
		intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
		application.sendBroadcast(intent);
	}

	// 解析新协议分组列表
	private void parseGroupListData2(String hexStr, String fromIp) {
		// Same entry layout as parseGroupListData but with the count in byte 6 and entries from
		// byte 8; a group 7f named 其他 is added when absent before devices are placed.
		try {
			SearchHostInfo host = getHostWithIP(fromIp);
			if (host == null) {
				return;
			}

			int total = Integer.parseInt(hexStr.substring(12, 14), 16);

			host.groupInfos.clear();

			int offset = 8;
			for (int i = 0; i < total; i++) {
				GroupInfo group = new GroupInfo();
				String groupId = hexStr.substring(offset * 2, (offset + 1) * 2);
				group.setGroupId(groupId);
				offset += 1;

				String tmpLen = hexStr.substring(offset * 2, (offset + 1) * 2);
				int groupLen = Integer.valueOf(tmpLen, 16);
				offset += 1;

				String groupName = hexStr.substring(offset * 2, (offset + groupLen) * 2);

				groupName=StringUtils.toStringHex1(groupName);
				group.setGroupName(groupName);
				offset += groupLen;

				group.setChildList(new ArrayList<DeviceInfo>());
				// An id repeated within one packet renames the first entry instead of adding a
				// second.
				if(!checkGroupWithGroupId(host,groupId))
					host.groupInfos.add(group);
				else
					updateGroupWithGroupId(host,groupId,groupName);
			}

			GroupInfo group = new GroupInfo();
			group.setGroupId("7f");
			group.setGroupName("其他");
			group.setChildList(new ArrayList<DeviceInfo>());
			if(!checkGroupWithGroupId(host,"7f"))
			host.groupInfos.add(group);
			addDeviceToGroup(host);

			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e("IxredorEngine", "解析分组列表异常----");
		}
	}

	/**
	 * Byte 6 is the number of scenes in this packet and byte 7 the total; the stored list is
	 * cleared once it holds at least the total, counting the two built-in scenes, and then
	 * reseeded. Each entry from byte 8 has id, status, name length and name, so the offset grows
	 * by 3 plus the name length; at offset 8 a three-byte name is hex characters 22 to 28.
	 */
	private void parseSceneListData2(String hexStr, String fromIp) {
		try {
             Log.d("IxredorEngine", "接收场景UDP内容: "+hexStr);

			SearchHostInfo host = getHostWithIP(fromIp);
			if (host == null) {
				return;
			}
			Integer.parseInt(hexStr.substring(10, 12), 16);
			String countTmp = hexStr.substring(12, 14);
			int sceneCount = Integer.parseInt(countTmp, 16);
			countTmp = hexStr.substring(14, 16);
			if (host.sceneInfos.size() >= Integer.parseInt(countTmp, 16))
				host.sceneInfos.clear();
			if (host.sceneInfos.size() == 0) {
				initCommonSceneInfos();
				commonSceneInfos.get(0).setHost(host);
				commonSceneInfos.get(1).setHost(host);
				host.sceneInfos.add(commonSceneInfos.get(0));
				host.sceneInfos.add(commonSceneInfos.get(1));
			}

			int offset = 8;
			for (int i = 0; i < sceneCount; i++) {
				if (hexStr.length() <= 0)
					break;
				SceneInfo info = new SceneInfo();
				String sLen = hexStr.substring((offset + 2) * 2, (offset + 3) * 2);
				int sceneNameLen = Integer.valueOf(sLen, 16);

				String sceneId = hexStr.substring(offset * 2, (offset + 1) * 2);
				info.setSceneId(sceneId);
				offset += 1;

				String sceneStatus = hexStr.substring(offset * 2, (offset + 1) * 2);
				info.setSceneState(sceneStatus);
				offset += 1;
				

				String sceneName = hexStr.substring((offset + 1) * 2, (offset + 1 + sceneNameLen) * 2);
				info.setSceneName(StringUtils.toStringHex1(sceneName));
				info.setSceneBindState("00");
				info.setHost(host);
				host.sceneInfos.add(info);
				offset += 1 + sceneNameLen;


			}

			Intent intent = new Intent();
			intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
		} catch (Exception e) {
			Log.e("IxredorEngine", "解析场景列表异常----");
		}
	}

	/**
	 * Renames the first group with this id, ignoring case.
	 */
	private void updateGroupWithGroupId(SearchHostInfo host,String groupId,String newName) {
		for (GroupInfo info : host.groupInfos) {
			if (info.getGroupId().equalsIgnoreCase(groupId)) {
				info.setGroupName(newName);
				break;
			}
		}
	}


	/**
	 * Group ids are compared ignoring case.
	 */
	private Boolean checkGroupWithGroupId(SearchHostInfo host,String groupId) {
		for (GroupInfo info : host.groupInfos) {
			if (info.getGroupId().equalsIgnoreCase(groupId)) {
				return true;
			}
		}
		return false;
	}

	// 往组里添加设备
	private void addDeviceToGroup(SearchHostInfo host) {
		// Adds each device to the first group with its id, ignoring case, unless the group already
		// holds one with the same address and zone address; devices without a matching group stay
		// out of every group.
		for (DeviceInfo info : host.deviceInfos) {
			for (GroupInfo tmpGroup : host.groupInfos) {
				if (tmpGroup.getGroupId().equalsIgnoreCase(info.getGroupId())) {
					ArrayList<DeviceInfo> list = tmpGroup.getChildList();
					if (!CheckDeviceInGroup(list, info)) {
						list.add(info);
					}
					tmpGroup.setChildList(list);
					break;
				}
			}
		}
	}

	/**
	 * Accumulates device-list pages like parseNewDeviceList, resetting on the 16-bit value in
	 * bytes 7 and 8; each stored page is re-read with its entry count from byte 6. Entries start
	 * at byte 9: type, address, status, a byte holding connection flag and group, name length n,
	 * the name and a two-byte zone address; the next entry starts 7 + n bytes later.
	 */
	private void parseDeviceListData2(String hexStr, String hostIp){

		try {
			SearchHostInfo host = getHostWithIP(hostIp);
			if (host == null)
				return;

			int currentCount = Integer.parseInt(hexStr.substring(10, 12), 16);
			int totalPakCount = Integer.parseInt(hexStr.substring(14, 18), 16);
			int totalCount = Integer.parseInt(hexStr.substring(12, 14), 16);
			
			if (totalPakCount <= host.deviceInfos.size()) {
				host.deviceInfos.clear();
				host.deviceInfoList.clear();
			}
			host.deviceInfoList.add(hexStr);

			for (int i = 0; i < host.deviceInfoList.size(); i++) {
				String str = host.deviceInfoList.get(i);
				int count = Integer.parseInt(str.substring(12, 14), 16);

				int offset = 9;
				if (str.length() <= 0)
					break;
				for (int j = 0; j < count; j++) {
					// An entry needing more than the remaining text ends that page.
					if ((offset + 7) * 2 > str.length()) {
						break;
					}
					DeviceInfo tmpDevice = new DeviceInfo();
					//名称长度
					String sLen = str.substring((offset + 4) * 2,(offset + 5) * 2);
					int deviceNameLen = Integer.valueOf(sLen, 16);
					//设备类型
					String tempHex = str.substring(offset * 2,(offset + 1) * 2);
					tmpDevice.setDeviceType(tempHex);
					
					tempHex = str.substring((offset + 1) * 2,(offset + 2) * 2);
					tmpDevice.setDeviceAddress(tempHex);
					
					//状态
					tempHex = str.substring((offset + 2) * 2,(offset + 3) * 2);
					tmpDevice.setDeviceStatus(tempHex);
					//连接状态
					tempHex = str.substring((offset + 3) * 2,(offset + 4) * 2);
					// The top bit of this byte is the connected flag and the other seven bits the
					// group id, so 85 gives connected 1 and group 05.
					String binTemp = StringUtils.hexString2binaryString(tempHex);
					tmpDevice.setDeviceConnent(Integer.valueOf(binTemp.substring(0, 1)));
					tmpDevice.setGroupId(StringUtils.binaryString2hexString("0"+binTemp.substring(1)));

					tempHex = str.substring((offset + 5) * 2,(offset + 5 + deviceNameLen) * 2);
					tempHex = StringUtils.toStringHex1(tempHex);
					tmpDevice.setDeviceName(tempHex);
					
					tmpDevice.setIp(hostIp);
					tmpDevice.setHost(host);

					tempHex = str.substring((offset + 5 + deviceNameLen) * 2);
					tmpDevice.setDeviceZaddr(tempHex.substring(0, 4));

					if (!CheckDeviceInLocalList(host.deviceInfos, tmpDevice)) {
						host.deviceInfos.add(tmpDevice);
					}

					offset = 7 + deviceNameLen + offset;
				}
			}

			addDeviceToGroup(host);

			Intent intent = new Intent();
			intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
			application.sendBroadcast(intent);
			
		} catch (Exception e) {
			Log.e("IxredorEngine", "中控设备列表解析出错-----");
			e.printStackTrace();
		}

	
	}
	
	/**
	 * True when any entry has the same address and zone address, compared case-sensitively.
	 */
	private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> dList,
			DeviceInfo device) {

		boolean exit = false;
		for (DeviceInfo info : dList) {
			if (info.getDeviceAddress().equals(device.getDeviceAddress()) &&
					info.getDeviceZaddr().equals(device.getDeviceZaddr())) {
				exit = true;
			}
		}

		if (exit)
			return true;

		return false;
	}

	/**
	 * Index of the first entry with the same address and zone address, ignoring case, or -1.
	 */
	private int FindDeviceIndexInGroup(ArrayList<DeviceInfo> dList,
			DeviceInfo device) {

		for (int i = 0; i < dList.size(); i++) {
			DeviceInfo tmp = dList.get(i);
			if (tmp.getDeviceAddress().equalsIgnoreCase(
					device.getDeviceAddress())
					&& tmp.getDeviceZaddr().equalsIgnoreCase(
							device.getDeviceZaddr())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Case-sensitive check on address and zone address; an empty list gives false.
	 */
	private Boolean CheckDeviceInLocalList(ArrayList<DeviceInfo> dList,
			DeviceInfo device) {
		if (dList.size() > 0) {
			boolean exit = false;
			for (DeviceInfo info : dList) {
				if (info.getDeviceAddress().equals(device.getDeviceAddress())&&info.getDeviceZaddr().equals(device.getDeviceZaddr())) {
					exit = true;
					break;
				}
			}

			if (exit) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Queues a packet from outside the receive thread with the same 1000-item cap and wakes the
	 * parser while still holding the queue lock.
	 */
	public void offerRecvInfo(RecvInfo info) {
		synchronized (recvQueue){
		    Log.d(TAG, "offerRecvInfo: "+info.getHexMsg());
				recvQueue.offer(info);
				if (recvQueue.size() > 1000) {
					recvQueue.clear();
				}
			if (dealMsg != null){
				synchronized (dealMsg) {
					dealMsg.notifyAll();
				}
				isRecving = true;
			}

		}

		
	}

	/**
	 * Queues with a larger cap of 10000 and wakes the parser after releasing the queue lock;
	 * isRecving is left unchanged.
	 */
	public void onRecvNetData(RecvInfo info) {
		synchronized (recvQueue) {

			recvQueue.offer(info);
			if(recvQueue.size() > 10000){
				recvQueue.clear();
			}
		}

		if(dealMsg != null) {
			synchronized (dealMsg) {
				dealMsg.notifyAll();
			}
		}
	}
}
