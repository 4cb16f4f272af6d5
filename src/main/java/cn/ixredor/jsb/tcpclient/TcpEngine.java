package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.ChannelInfo;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Turns replies from host devices into updates on the matching SearchHostInfo and then into
 * broadcasts. Each NetworkNotify field handles one kind of reply.
 */
public class TcpEngine {
	/**
	 * 与上位机通信地址
	 */
	private static final String ADDRESS = "00";
	private static final String TAG = "TcpEngine";
	private static final boolean DEBUG = true;
	public static final int OPEN_SOCKET_SUCCESS = 1;
	public static final int OPEN_SOCKET_ERROR = 2;
	public static final int REMOVE_TCPIP = 3;

	private static TcpEngine engine;

	private String no;
	private List<BaseTranMode> tranmodes;
	private BaseTranMode searchhost;
	private IxredorSocket ysocket;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> hostList;
	private int isPauseFlag;
	ArrayList<Music> musicList = new ArrayList<Music>();
	public List<HostTcpBean> mHostTcpBeans = new ArrayList<HostTcpBean>();
	public List<String> tcpIps = new ArrayList<String>();

	public boolean isRecving = false; // 线程是否正在接收
	public boolean isDealing = false; // 线程是否正在处理消息
	public boolean isSending = false; // 是否正在等待上位机回复
	public TcpSocket tcpSocket;
	public TcpReceiveThread tcpReceiveThread;
	public TcpDealMsgThread tcpDealMsgThread;

	/**
	 * The Handler has no Looper argument, so it runs on the thread that created this engine.
	 * mHostTcpBeans and tcpIps are changed only from here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//主控tcp连接成功
				case OPEN_SOCKET_SUCCESS:
					HostTcpBean mHostTcpBean = (HostTcpBean) msg.obj;
					for (HostTcpBean bean : mHostTcpBeans) {
						// Host IPs are compared ignoring case. A second success for a host that is
						// already known is dropped, so each host keeps one receive thread and one
						// heartbeat timer.
						if(bean.hostIp.equalsIgnoreCase(mHostTcpBean.hostIp)) {
							return;
						}
					}

					HostTcpReceiveThread tcpReceiveThread = new HostTcpReceiveThread(mHostTcpBean);
					tcpReceiveThread.start();
					mHostTcpBean.tcpReceiveThread = tcpReceiveThread;

					Timer heartTimer = new Timer();
					HostHeartTcpTask hostHeartTcpTask = new HostHeartTcpTask(mHostTcpBean);
					// The heartbeat task starts at once and then repeats every 20000 ms, which is
					// 20 s.
					heartTimer.schedule(hostHeartTcpTask, 0, 20000);
					mHostTcpBean.heartTcpTimer = heartTimer;
					// The bean is listed only after its thread and timer are attached, so any bean
					// found in the list has both.
					mHostTcpBeans.add(mHostTcpBean);
					break;
					//移除对应的tcp ip
					case REMOVE_TCPIP:
						String tag = (String)msg.obj;
						for(String ip : tcpIps) {
							if(TextUtils.equals(tag, ip)) {
								// The loop breaks right after remove(). Going on with the for-each
								// after changing the list would throw
								// ConcurrentModificationException.
								tcpIps.remove(ip);
								break;
							}
						}
						break;

					default:
						break;
			}
		}
	};

	BaseTranMode.NetworkNotify setDeviceStatusNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {

			String deviceId = null;
			String status = null;
			String zaddr = null;

			// Replies whose uuid matches no known host are ignored, and nothing is broadcast for
			// them.
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);

			if (searchHostInfo != null) {
				List<ExpansionField> fields = mRes.getFields();
				// Reads fields 0, 2 and 3, so the reply needs at least four fields. Field 1 is not
				// read.
				deviceId = fields.get(0).getValue();
				zaddr = fields.get(2).getValue();
				status = fields.get(3).getValue();
				if (searchHostInfo.deviceInfos.size() > 0) {
					for (int i = 0; i < searchHostInfo.deviceInfos.size(); i++) {
						DeviceInfo device = searchHostInfo.deviceInfos.get(i);
						if (device.getDeviceAddress().equalsIgnoreCase(deviceId)
								&& (device.getDeviceZaddr().equalsIgnoreCase(
								zaddr))) {
							if (status.equalsIgnoreCase("80")) {
								device.setDeviceStatus("00");
							} else if (status.equalsIgnoreCase("81")) {
								device.setDeviceStatus("01");
							} else if (status.equalsIgnoreCase("82")) {
								device.setDeviceStatus("02");
							} else {
								// Other codes have 128 (255 - 127) taken off and are written as
								// two upper-case hex digits. For example "85" is 0x85 = 133, and
								// 133 - 128 = 5, which gives "05". A code below "80" becomes
								// negative here.
								status = Integer.toHexString(Integer.parseInt(
										status, 16) - (255 - 127));
								status = status.toUpperCase();
								if (status.length() == 1) {
									status = "0" + status;
								}
								device.setDeviceStatus(status);
							}
							break;

						}
					}

				}
				for (GroupInfo group : searchHostInfo.groupInfos) {
					for (int i = 0; i < group.getChildList().size(); i++) {
						DeviceInfo device = group.getChildList().get(i);
						if (device.getDeviceAddress().equalsIgnoreCase(
								deviceId)
								&& (device.getDeviceZaddr().equalsIgnoreCase(
								zaddr))) {
							if (status.equalsIgnoreCase("80")) {
								device.setDeviceStatus("00");
							} else if (status.equalsIgnoreCase("81")) {
								device.setDeviceStatus("01");
							} else if (status.equalsIgnoreCase("82")) {
								device.setDeviceStatus("02");
							} else {
								// Unlike the flat device list above, group members get any other
								// code stored as received, without taking off 128.
								device.setDeviceStatus(status);
							}
							group.getChildList().set(i, device);
							break;

						}
					}
				}

				Intent intent = new Intent();
				intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
				// One broadcast covers both the flat list and the group copies.
				application.sendBroadcast(intent);
			}
		}
	};

	BaseTranMode.NetworkNotify setDeviceNameNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {

				// 当前channel的名称 数据长度
				String channelName;
				int channelNameLen;
				// A pack message shorter than 16 characters is dropped before channelInfos is
				// cleared, so the old channel names stay.
				if (mRes.getPackMessage().length() < 16) {
					return;
				}
				List<ExpansionField> fields = mRes.getFields();
				Bundle bundle;
				Intent intent;
				searchHostInfo.channelInfos.clear();

				String zAddress = "";
				// The last field is never parsed as a channel.
				for (int i = 0; i < fields.size() - 1; i++) {// 前几项的数据，每项的长度不等

					// A 4-character field is taken as the zigbee address. The else branch below
					// then ends the loop, so channel entries must come before it.
					if (fields.get(i).getValue().length() == 4) {// 得到设备zigbee地址
						zAddress = fields.get(i).getValue();
					}
					if (fields.get(i).getValue().length() > 4) {
						ChannelInfo channelInfo = new ChannelInfo();

						// The channel field is a 2-digit status, then a 2-digit hex name length in
						// bytes, then the name as hex. For example "0103414243" has length 3, (3 +
						// 2) * 2 = 10 characters, and the name is substring(4, 10).
						channelNameLen = Integer.valueOf(
								fields.get(i).getValue().substring(2, 4), 16);
						// A truncated entry stops parsing. Channels read before it are kept.
						if ((channelNameLen + 2) * 2 > fields.get(i).getValue().length()) {
							break;
						}
						channelInfo.setChannelStatus(fields.get(i).getValue()
								.substring(0, 2));// 设备编号
						channelInfo.setChannelNameLen(Integer.valueOf(fields
								.get(i).getValue().substring(2, 4), 16));// 设备名称长度，16进制

						channelName = StringUtils.toStringHex1(fields.get(i)
								.getValue().substring(4, (channelNameLen + 2) * 2));
						channelInfo.setChannelName(channelName);// 设备名称
						searchHostInfo.channelInfos.add(channelInfo);
					} else {
						break;
					}
				}
				for (int j = 0; j < searchHostInfo.deviceInfos.size(); j++) {
					DeviceInfo deviceInfo = searchHostInfo.deviceInfos.get(j);
					for (int x = 0; x < searchHostInfo.channelInfos.size(); x++) {
						ChannelInfo channelInfo = searchHostInfo.channelInfos
								.get(x);
						// 如果是同一个通道，并且zigbee两级比地址也相同，就是同一设备
						if (Integer.valueOf(deviceInfo.getDeviceAddress(), 16) == x
								&& deviceInfo.getDeviceZaddr().equalsIgnoreCase(
								zAddress)) {
							deviceInfo.setDeviceName(channelInfo
									.getChannelName());
							// 根据设备的z-g-id找出设备的所属组
							for (GroupInfo group : searchHostInfo.groupInfos) {
								if (!group.getGroupId().equals(
										deviceInfo.getGroupId())) {
									continue;
								}
								ArrayList<DeviceInfo> childList = group
										.getChildList();
								int index = FindDeviceIndexInGroup(
										childList, deviceInfo);
								// If the device is not in the group, the group's list is set back
								// unchanged.
								if (index != -1)
									childList.set(index, deviceInfo);
								group.setChildList(childList);
								break;
							}
							searchHostInfo.deviceInfos.set(j, deviceInfo);
							break;
						}
					}
				}
				intent = new Intent();
				bundle = new Bundle();
				// This extra tells this broadcast apart from the status update, which uses the
				// same action.
				bundle.putString("SetNameFinished", "1");
				intent.putExtras(bundle);
				intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
				application.sendBroadcast(intent);

			}
		}

	};

	BaseTranMode.NetworkNotify getDeviceListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			Log.d(TAG, " 获取设备列表数据: " + mRes.getPackMessage());
		}
	};

	BaseTranMode.NetworkNotify getSceneListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {

			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				List<ExpansionField> fields = mRes.getFields();
				searchHostInfo.sceneInfos.clear();
				// 当前channel的名称 数据长度
				String sceneName;
				int sceneNameLen;
				initCommonSceneInfos();
				// The two common scenes always take positions 0 and 1, ahead of the parsed scenes.
				// commonSceneInfos must hold at least two entries after initCommonSceneInfos().
				searchHostInfo.sceneInfos.add(commonSceneInfos.get(0));
				searchHostInfo.sceneInfos.add(commonSceneInfos.get(1));
				for (int i = 0; i < fields.size(); i++) {// 前几项的数据，每项的长度不等

					if (fields.get(i).getValue().length() >= 6) {
						SceneInfo sceneInfo = new SceneInfo();
						// A scene field is a 2-digit id, a 2-digit state, a 2-digit hex name
						// length, then the name. A 2-byte name needs (3 + 2) * 2 = 10 characters.
						sceneNameLen = Integer.valueOf(
								fields.get(i).getValue()
										.substring(4, 6), 16);// 设备名称长度，16进制
						if ((3 + sceneNameLen) * 2 > fields.get(i).getValue().length()) {
							break;
						}
						sceneInfo.setSceneId(fields.get(i).getValue()
								.substring(0, 2));
						sceneInfo.setSceneState(fields.get(i).getValue()
								.substring(2, 4));
						sceneName = StringUtils.toStringHex1(fields.get(i)
								.getValue().substring(6, (3 + sceneNameLen) * 2));
						sceneInfo.setSceneName(sceneName);// 设备名称
						sceneInfo.setSceneBindState("00");
						searchHostInfo.sceneInfos.add(sceneInfo);
					} else {
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<SceneInfo>();
	BaseTranMode.NetworkNotify newGetSceneListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {

			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				List<ExpansionField> list = mRes.getFields();
				String sceneId;
				String groupId;
				String status;
				String mBindState;
				if (list.size() < 2) {
					return;
				}
				String sceneCount = list.get(0).getValue();
				String sequence = list.get(1).getValue();
				int iSceneCount = Integer.parseInt(sceneCount, 16);
				int iSequence = Integer.parseInt(sequence, 16);

				// A reply can come in several packets. Field 0 is the total scene count and field
				// 1 is the packet sequence. The list restarts on sequence 0, or when it already
				// holds the total count beside the two common scenes.
				if (iSceneCount <= searchHostInfo.sceneInfos.size() - 2
						|| iSequence == 0) {
					searchHostInfo.sceneInfos.clear();
				}
				if (searchHostInfo.sceneInfos.size() == 0) {
					initCommonSceneInfos();
					searchHostInfo.sceneInfos.add(commonSceneInfos.get(0));
					searchHostInfo.sceneInfos.add(commonSceneInfos.get(1));
				}

				// 当前channel的名称 数据长度
				String sceneName;
				int sceneNameLen;

				// Entries start at field 2. Each one is id, group, bind state, state and name
				// length, two hex digits each, followed by the name.
				for (int i = 2; i < list.size(); i++) {// 前几项的数据，每项的长度不等
					if (list.get(i).getValue().length() >= 10) {
						SceneInfo sceneInfo = new SceneInfo();
						String value = list.get(i).getValue();
						sceneId = value.substring(0, 2);
						groupId = value.substring(2, 4);
						mBindState = value.substring(4, 6);
						status = value.substring(6, 8);
						sceneNameLen = Integer.valueOf(
								value.substring(8, 10), 16);// 设备名称长度，16进制
						if ((5 + sceneNameLen) * 2 > value.length()) {
							break;
						}
						sceneName = StringUtils.toStringHex1(list.get(i)
								.getValue()
								.substring(10, (5 + sceneNameLen) * 2));
						sceneInfo.setSceneId(sceneId);
						sceneInfo.setGroupId(groupId);
						sceneInfo.setSceneBindState(mBindState);
						sceneInfo.setSceneState(status);
						sceneInfo.setSceneName(sceneName);
						searchHostInfo.sceneInfos.add(sceneInfo);
					} else {
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	BaseTranMode.NetworkNotify newEditSceneNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				List<ExpansionField> list = mRes.getFields();
				if (list.size() < 6) {
					return;
				}
				ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
				String sequence = list.get(0).getValue();
				String sceneId = list.get(1).getValue();
				String deviceType = list.get(2).getValue();
				String range = list.get(3).getValue();
				String status = list.get(4).getValue();
				String scheduleTime = list.get(5).getValue();
				// The count in field 4 is parsed as decimal, so "12" means twelve devices.
				// getSceneInfoNotify reads its count as hex.
				int deviceCount = Integer.parseInt(status);

				// The count is also bounded by the fields actually present after the six header
				// fields.
				for (int i = 0; i < deviceCount && i + 6 < list.size(); i++) {
					// 每个device，状态，灯位置，自定义定时，设备编号
					DeviceInfo deviceInfo = new DeviceInfo();
					String deviceNum = list.get(i + 6).getValue();
					if (deviceNum.length() < 14) {
						break;
					}
					String each = deviceNum.substring(0, 4);
					status = deviceNum.substring(4, 6);// 灯位置
					String deviceAddress = deviceNum.substring(6, 8);// 灯类型
					String deviceTime = deviceNum.substring(8, 12);// 灯定时

					String device_status = deviceNum.substring(12, 14);// 灯状态

					// Characters 4 to 6 are stored as the device address and 6 to 8 as the type,
					// whatever the local names suggest. Characters 0 to 4 become the zigbee
					// address.
					deviceInfo.setDeviceAddress(status);
					deviceInfo.setDeviceType(deviceAddress);
					deviceInfo.setDeviceZaddr(each);
					deviceInfo.setDeviceTime(deviceTime);
					deviceInfo.setDeviceStatus(device_status);

					deviceInfos.add(deviceInfo);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sceneId", sceneId);
				bundle.putParcelableArrayList("deviceInfos", deviceInfos);
				intent.putExtras(bundle);
				intent.setAction(Constant.SCENE_GET_INFO_RECEIVER_TCP);
				application.sendBroadcast(intent);
			}
		}

	};

	BaseTranMode.NetworkNotify getSceneInfoNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			ArrayList<String> states = new ArrayList<String>();
			ArrayList<String> times = new ArrayList<String>();
			List<ExpansionField> list = mRes.getFields();
			if (list.size() < 4) {
				return;
			}
			String sceneId = list.get(0).getValue();
			String deviceCount = list.get(3).getValue();
			int count = Integer.parseInt(deviceCount, 16);
			// Only fields of exactly 6 characters are used: a 2-digit state and a 4-digit time.
			// Other lengths are skipped, so the states and times lists stay paired but can be
			// shorter than count.
			for (int i = 0; i < count && i + 4 < list.size(); i++) {
				if (list.get(i + 4).getValue().length() > 0
						&& list.get(i + 4).getValue().length() == 6) {
					String addressStatusTime = list.get(i + 4).getValue();
					states.add(addressStatusTime.substring(0, 2));
					times.add(addressStatusTime.substring(2, 6));
				}
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("sceneId", sceneId);
			bundle.putStringArrayList("times", times);
			bundle.putStringArrayList("states", states);
			intent.putExtras(bundle);
			intent.setAction(Constant.SCENE_GET_INFO_RECEIVER);
			application.sendBroadcast(intent);

		}

	};

	BaseTranMode.NetworkNotify editSceneNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				List<ExpansionField> list = mRes.getFields();
				if (list.isEmpty()) {
					return;
				}
				String sceneId = list.get(0).getValue();
				ArrayList<String> states = new ArrayList<String>();
				ArrayList<String> times = new ArrayList<String>();
				// The number of entries read follows this host's device count, not a count field
				// in the reply. Fields 1 to 3 are not read.
				for (int i = 0; i < searchHostInfo.deviceInfos.size() && i + 4 < list.size(); i++) {
					// 前2位为状态，后4位为时间
					if (list.get(i + 4).getValue().length() >= 6) {
						String addressStatusTime = list.get(
								i + 4).getValue();
						states.add(addressStatusTime.substring(0, 2));
						times.add(addressStatusTime.substring(2, 6));
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sceneId", sceneId);
				bundle.putStringArrayList("times", times);
				bundle.putStringArrayList("states", states);
				intent.putExtras(bundle);
				intent.setAction(Constant.SCENE_EDIT_INFO_RECEIVER);
				application.sendBroadcast(intent);
			}

		}
	};

	BaseTranMode.NetworkNotify deleteSceneNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {

		}
	};

	BaseTranMode.NetworkNotify deleteStepNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			// 不做处理
		}
	};

	BaseTranMode.NetworkNotify ceilingFmSearchStartNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
			// Needs at least two fields. Only "80" is passed on as search started.
			String ceilingfmSearchStartRecv = list.get(1).getValue();
			if ("80".equals(ceilingfmSearchStartRecv)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchStartRecv",
						ceilingfmSearchStartRecv);
				intent.putExtras(bundle);
				intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	BaseTranMode.NetworkNotify ceilingFmSearchEndNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
			String ceilingfmSearchStartRecv = list.get(1).getValue();
			// Only "00" is passed on as search ended. The extra key differs from the start notice,
			// but both go to the same receiver.
			if ("00".equals(ceilingfmSearchStartRecv)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchEndRecv",
						ceilingfmSearchStartRecv);
				intent.putExtras(bundle);
				intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	BaseTranMode.NetworkNotify ceilingFmListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			String ceilingFmInfo = mRes.getPackMessage();
			// The pack message must hold at least 8 hex characters, or substring and parseInt
			// throw. Receivers get the whole message.
			String fmCount = ceilingFmInfo.substring(4, 6);// 频道总数量
			String fmNum = ceilingFmInfo.substring(6, 8);// 频道编号

			int tempCount = Integer.parseInt(fmCount, 16);
			int tempNum = Integer.parseInt(fmNum, 16);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ceilingFmInfo", ceilingFmInfo);
			intent.putExtras(bundle);
			intent.setAction(Constant.CEILING_FMLIST_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	BaseTranMode.NetworkNotify wifiApListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			String wifiApInfo = mRes.getPackMessage();
			String address = mRes.getAddress();
			// The first character of the address is dropped to give the channel id.
			String channelId = address.substring(1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wifiApList", wifiApInfo);
			bundle.putString("Ip", ip);
			bundle.putString("ChannelId", channelId);
			bundle.putString("uuid",uuid);
			intent.putExtras(bundle);
			intent.setAction(Constant.WIFI_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	BaseTranMode.NetworkNotify zigbeeNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			String status = mRes.getPackMessage();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("zigbee", status);
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	BaseTranMode.NetworkNotify qplayNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
			String status = list.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("qPlay", status);
			intent.putExtras(bundle);
			intent.setAction(Constant.WIFI_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	BaseTranMode.NetworkNotify lightCtrlNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
			String status = list.get(1).getValue();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status", status);
			intent.putExtras(bundle);
			intent.setAction(Constant.SETTING_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

}
