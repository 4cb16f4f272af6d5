/*
 * Drives the app's remote TCP link and its per-host TCP links. onRecvRun drains the socket queue.
 * parseTcpMsg routes JSON replies and pushes to package-scoped broadcasts, and unwraps
 * remote.control hex frames into parseJson. parseJson parses some frame types itself and passes
 * the rest to the BaseTranMode that selectorModel picks from the list initModel builds; initModel
 * pairs each mode with one of the NetworkNotify callback fields. The callbacks and parsers decode
 * hex fields, update the host, device, group, scene and zone objects kept on IxredorApplication,
 * then broadcast. The singleton's constructor opens the remote socket before initModel fills the
 * mode list.
 */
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
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import org.json.JSONException;
import org.json.JSONObject;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.BindDevice;
import java.util.LinkedList;
import java.util.Queue;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.mode.AddGroupModel;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.AllSoundSourceModel;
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
import org.json.JSONArray;
import cn.ixredor.jsb.network.RecvInfo;
import java.io.UnsupportedEncodingException;
import cn.ixredor.jsb.R;
import java.io.IOException;
import java.util.Iterator;

/**
 * There is one engine per process. getInstance creates it on first use, and the handler field
 * below binds to the looper of whichever thread that is. The first call must therefore come from a
 * thread that has a looper, or the Handler constructor throws.
 */
public class TcpEngine {
	/**
	 * 与上位机通信地址
	 */
	private static final String ADDRESS = "00";
	private static final String TAG = "TcpEngine";
	private static final boolean DEBUG = true;
	/**
	 * Message codes for mHandler. OPEN_SOCKET_SUCCESS must carry a HostTcpBean in obj, and
	 * REMOVE_TCPIP must carry an IP string. The switch has no case for OPEN_SOCKET_ERROR, so such
	 * a message falls through to default and does nothing.
	 */
	public static final int OPEN_SOCKET_SUCCESS = 1;
	public static final int OPEN_SOCKET_ERROR = 2;
	public static final int REMOVE_TCPIP = 3;

	// 实例
	private static TcpEngine engine;

	/**
	 * Host number copied from application.getNo() each time getHostTimeNotify runs. That callback
	 * matches hosts on this number together with the reply's IP.
	 */
	private String no;
	//透传协议实体类集合
	private List<BaseTranMode> tranmodes;
	private BaseTranMode searchhost;
	private IxredorSocket ysocket;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * Written by playOrPauseNotify and by getChannelStatusNotify. songPlayTimeNotify reads it
	 * because its own reply has no pause field, and copies this last known state into its
	 * broadcast.
	 */
	private int isPauseFlag;// 是否暂停 1:暂停 0：未暂停
	ArrayList<Music> musicList = new ArrayList<Music>();
	/**
	 * Host connections whose open succeeded. Beans are added only on the handler thread, in the
	 * OPEN_SOCKET_SUCCESS case, and removed by closeHostSocket. buildHostSocket and
	 * managerShareOrBindHost both search this list by IP.
	 */
	public List<HostTcpBean> mHostTcpBeans = new ArrayList<HostTcpBean>();
	/**
	 * IPs with an open request in flight. buildHostSocket adds the IP and posts REMOVE_TCPIP 2000
	 * ms later. A second request for the same IP inside that window is ignored, even if the first
	 * open has not finished.
	 */
	public List<String> tcpIps = new ArrayList<String>();

	/**
	 * receiveThread and handThread read isRecving and isDealing on the engine they are given. When
	 * the flag is false, they replace the existing thread object with a new one instead of waking
	 * it.
	 */
	public boolean isRecving = false; // 线程是否正在接收
	public boolean isDealing = false; // 线程是否正在处理消息
	public boolean isSending = false; // 是否正在等待上位机回复
	public TcpSocket tcpSocket;
	// TCP接受notify线程
	public TcpReceiveThread tcpReceiveThread;
	// notify处理线程
	public TcpDealMsgThread tcpDealMsgThread;

	/**
	 * Runs on the looper of the thread that constructed the engine, so every change to the lists
	 * below happens on that one thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//主控tcp连接成功
				case OPEN_SOCKET_SUCCESS:
					// A second success for an IP that already has a bean is dropped here. No
					// receive thread or heartbeat timer is started for it, and the bean is not
					// added.
					HostTcpBean mHostTcpBean = (HostTcpBean) msg.obj;
					for (HostTcpBean bean : mHostTcpBeans) {
						if(bean.hostIp.equalsIgnoreCase(mHostTcpBean.hostIp)) {
							return;
						}
					}

					// The receive thread and the heartbeat timer are both stored on the bean
					// before it is added to mHostTcpBeans. Any bean found in the list therefore
					// has heartTcpTimer set, which closeHostSocket relies on.
					HostTcpReceiveThread tcpReceiveThread = new HostTcpReceiveThread(mHostTcpBean);
					tcpReceiveThread.start();
					mHostTcpBean.tcpReceiveThread = tcpReceiveThread;

					Timer heartTimer = new Timer();
					HostHeartTcpTask hostHeartTcpTask = new HostHeartTcpTask(mHostTcpBean);
					// The first heartbeat runs at once (delay 0), then every 20000 ms. Each bean
					// owns its own Timer, which is cancelled only in closeHostSocket.
					heartTimer.schedule(hostHeartTcpTask, 0, 20000);
					mHostTcpBean.heartTcpTimer = heartTimer;
					mHostTcpBeans.add(mHostTcpBean);
					break;
					//移除对应的tcp ip
					case REMOVE_TCPIP:
						// Fires 2000 ms after buildHostSocket. The IP is removed inside the
						// for-each and the loop breaks right away, so the iterator is not advanced
						// after the change; advancing it would throw
						// ConcurrentModificationException.
						String tag = (String)msg.obj;
						for(String ip : tcpIps) {
							if(TextUtils.equals(tag, ip)) {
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

	/**
	 * Handles a device status reply. Field 0 is the device address, field 2 its zigbee address and
	 * field 3 the status; fewer than four fields throws on the get. The matching device in the
	 * host list and in each group is updated, then ALL_CONTRL_DEVICE_RECEIVER is sent. Nothing
	 * happens unless the uuid names a known host.
	 */
	BaseTranMode.NetworkNotify setDeviceStatusNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {

			String deviceId = null;
			String status = null;
			String zaddr = null;

			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);

			if (searchHostInfo != null) {
				List<ExpansionField> fields = mRes.getFields();
				deviceId = fields.get(0).getValue();
				zaddr = fields.get(2).getValue();
				status = fields.get(3).getValue();
				if (searchHostInfo.deviceInfos.size() > 0) {
					for (int i = 0; i < searchHostInfo.deviceInfos.size(); i++) {
						DeviceInfo device = searchHostInfo.deviceInfos.get(i);
						if (device.getDeviceAddress().equalsIgnoreCase(deviceId)
								&& (device.getDeviceZaddr().equalsIgnoreCase(
								zaddr))) {
							// 80, 81 and 82 map to 00, 01 and 02. Any other hex status is lowered
							// by 128 (255 - 127) and written as upper-case hex, padded to two
							// digits. Example: C8 is 200, and 200 - 128 = 72, written as 48. A
							// value below 80 gives a negative number, which toHexString writes as
							// eight digits. This rewrites status itself, so the group loop below
							// sees the converted value whenever a device matched here.
							if (status.equalsIgnoreCase("80")) {
								device.setDeviceStatus("00");
							} else if (status.equalsIgnoreCase("81")) {
								device.setDeviceStatus("01");
							} else if (status.equalsIgnoreCase("82")) {
								device.setDeviceStatus("02");
							} else {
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
				// Groups hold their own DeviceInfo entries, which are matched again by address and
				// zigbee address. Here only 80, 81 and 82 are mapped. Any other value is stored as
				// status now holds it: the converted form if the host list matched above, and the
				// raw field otherwise.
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
								device.setDeviceStatus(status);
							}
							group.getChildList().set(i, device);
							break;

						}
					}
				}

				Intent intent = new Intent();
				intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Rebuilds the host's channel list from a name reply and copies the names onto devices. A
	 * reply whose packed message is under 16 characters is ignored. Every field except the last is
	 * read in order, and each one longer than four characters becomes a channel entry.
	 */
	BaseTranMode.NetworkNotify setDeviceNameNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {

				// 当前channel的名称 数据长度
				String channelName;
				int channelNameLen;
				if (mRes.getPackMessage().length() < 16) {
					return;
				}
				List<ExpansionField> fields = mRes.getFields();
				Bundle bundle;
				Intent intent;
				searchHostInfo.channelInfos.clear();

				String zAddress = "";
				for (int i = 0; i < fields.size() - 1; i++) {// 前几项的数据，每项的长度不等

					// A four-character field is taken as the zigbee address. It then falls into
					// the else branch below and ends the loop, so channel entries must come before
					// it. Fields shorter than four characters also end the loop.
					if (fields.get(i).getValue().length() == 4) {// 得到设备zigbee地址
						zAddress = fields.get(i).getValue();
					}
					// A channel entry is hex text: byte 0 is the channel status, byte 1 the name
					// length N, then N name bytes, so the entry needs (N + 2) * 2 characters. For
					// 02 03 followed by six digits, N is 3 and 10 characters are needed. An entry
					// too short for its name ends the loop.
					if (fields.get(i).getValue().length() > 4) {
						ChannelInfo channelInfo = new ChannelInfo();

						channelNameLen = Integer.valueOf(
								fields.get(i).getValue().substring(2, 4), 16);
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
				// A device takes a channel's name when its hex address equals that channel's
				// position in the list and its zigbee address matches; address 03 takes the fourth
				// entry. Its copy in the group with the same group id is then replaced by index,
				// matched on address and zigbee address.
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
				bundle.putString("SetNameFinished", "1");
				intent.putExtras(bundle);
				intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
				application.sendBroadcast(intent);

			}
		}

	};

	/**
	 * Only logs the packed reply. Device lists that arrive this way change no state.
	 */
	BaseTranMode.NetworkNotify getDeviceListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			Log.d(TAG, " 获取设备列表数据: " + mRes.getPackMessage());
		}
	};

	/**
	 * Replaces the host's scene list. The two default scenes from initCommonSceneInfos come first,
	 * then one scene per field. Each field holds id, state, name length N and N name bytes, so it
	 * needs (3 + N) * 2 characters. The loop stops at the first field under six characters or too
	 * short for its name. Bind state starts at 00, and SCENE_GET_LIST_RECEIVER is sent.
	 */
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
				// initCommonSceneInfos builds fresh objects on each call, so this host's two
				// defaults are different instances from those given to any other host.
				initCommonSceneInfos();
				searchHostInfo.sceneInfos.add(commonSceneInfos.get(0));
				searchHostInfo.sceneInfos.add(commonSceneInfos.get(1));
				for (int i = 0; i < fields.size(); i++) {// 前几项的数据，每项的长度不等

					if (fields.get(i).getValue().length() >= 6) {
						SceneInfo sceneInfo = new SceneInfo();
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

	//默认场景列表
	private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<SceneInfo>();
	/**
	 * Handles a paged scene list. Field 0 is the total scene count and field 1 the page sequence,
	 * both in hex. The remaining fields are scene entries appended to the host's list, and
	 * SCENE_GET_LIST_RECEIVER follows.
	 */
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

				// Two of the stored entries are the defaults. The list therefore restarts when the
				// reported total is not more than the stored scenes, or when the page has sequence
				// 0. Example: defaults plus 5 scenes gives size 7. A reply with total 5 clears the
				// list, while total 8 with sequence 1 appends. After a clear, the defaults are
				// added again.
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

				// Each entry holds id, group, bind state, status, name length N and N name bytes,
				// so it needs (5 + N) * 2 characters. The loop ends at the first entry under ten
				// characters or too short for its name.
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

	/**
	 * Handles a scene detail reply for a known host that sends at least six fields. Field 1 is the
	 * scene id and field 4 the device count; each later field describes one device. The collected
	 * list is sent as SCENE_GET_INFO_RECEIVER_TCP.
	 */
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
				// The count is parsed as decimal: 10 means ten devices, and a hex value such as 0A
				// throws NumberFormatException. The loop stops at the count or at the end of the
				// fields, whichever comes first.
				int deviceCount = Integer.parseInt(status);

				for (int i = 0; i < deviceCount && i + 6 < list.size(); i++) {
					// 每个device，状态，灯位置，自定义定时，设备编号
					DeviceInfo deviceInfo = new DeviceInfo();
					String deviceNum = list.get(i + 6).getValue();
					// A device field needs 14 characters. Characters 0-4 become the zigbee
					// address, 4-6 the device address, 6-8 the device type, 8-12 the time and
					// 12-14 the status. A shorter field ends the loop.
					if (deviceNum.length() < 14) {
						break;
					}
					String each = deviceNum.substring(0, 4);
					status = deviceNum.substring(4, 6);// 灯位置
					String deviceAddress = deviceNum.substring(6, 8);// 灯类型
					String deviceTime = deviceNum.substring(8, 12);// 灯定时

					String device_status = deviceNum.substring(12, 14);// 灯状态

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

	/**
	 * Handles scene detail without a host check. Field 0 is the scene id and field 3 the hex
	 * device count. Each field after that gives a two-character state and a four-character time.
	 * Fields that are not exactly six characters are skipped rather than ending the loop, so
	 * states and times stay paired but may be fewer than the count.
	 */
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

	/**
	 * Handles an edit-scene reply for a known host. Entries start at field 4, one per device the
	 * host currently holds, and stop early when the fields run out. Each entry of six or more
	 * characters adds its first two characters as a state and the next four as a time.
	 */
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

	/**
	 * Registered in initModel with an empty body. Delete-scene replies change no state.
	 */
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

	/**
	 * A field 1 equal to 80 is broadcast on MUSIC_PLAY_RECEIVER under the key
	 * ceilingfmSearchStartRecv; any other value sends nothing. A reply with fewer than two fields
	 * throws on the get.
	 */
	BaseTranMode.NetworkNotify ceilingFmSearchStartNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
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

	/**
	 * Same shape as the start callback, but only 00 in field 1 is broadcast, under the key
	 * ceilingfmSearchEndRecv.
	 */
	BaseTranMode.NetworkNotify ceilingFmSearchEndNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			List<ExpansionField> list = mRes.getFields();
			String ceilingfmSearchStartRecv = list.get(1).getValue();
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

	/**
	 * Sends the whole packed reply as ceilingFmInfo. Characters 4-6 and 6-8 are parsed as hex, but
	 * the numbers are not sent. A non-hex pair, or a reply shorter than eight characters, throws
	 * before the broadcast.
	 */
	BaseTranMode.NetworkNotify ceilingFmListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			String ceilingFmInfo = mRes.getPackMessage();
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

	/**
	 * Dropping the first character of the reply address leaves the channel id. The raw reply, IP,
	 * channel id and uuid go to WIFI_SET_RECEIVER.
	 */
	BaseTranMode.NetworkNotify wifiApListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData mCmd, BaseTranData mRes, String ip,int port, String uuid) {
			String wifiApInfo = mRes.getPackMessage();
			String address = mRes.getAddress();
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

	/**
	 * The whole packed reply is sent as zigbee on SETTING_RECEIVER, with no decoding.
	 */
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

	/**
	 * Field 1 is passed as qPlay to WIFI_SET_RECEIVER. A reply with fewer than two fields throws
	 * before anything is sent.
	 */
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

	/**
	 * Field 1 is passed as status to SETTING_RECEIVER, the same action the zigbee callback uses.
	 */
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



	
	//添加分组
	BaseTranMode.NetworkNotify addGroupNotify = new BaseTranMode.NetworkNotify() {
		
		// Rebuilds the host's groups from the reply. Each field holds group id, name length N and
		// N name bytes, with the name ending at (N + 2) * 2; a field too short for its name
		// throws. The loop stops at the first empty field, then GROUP_GET_LIST_RECEIVER is sent.
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				info.groupInfos.clear();
				
				for (int i = 0; i < fileds.size(); i++) {
					String module = fileds.get(i).getValue();
					if(module.length()<=0){
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					int temp = Integer.valueOf(module.substring(2, 4),16);
					groupInfo.setGroupId(module.substring(0, 2));					
					groupInfo.setGroupName(StringUtils.toStringHex1(module.substring(4, (temp+2)*2)));
					// Each group is inserted at index 0, so the list ends up in reverse field
					// order. deleteGroupNotify appends instead.
					info.groupInfos.add(0, groupInfo);
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	//删除分组
	BaseTranMode.NetworkNotify deleteGroupNotify = new BaseTranMode.NetworkNotify() {
		
		// Same parsing as addGroupNotify, but groups are appended, keeping field order. Example:
		// fields for group 01 then group 02 give [01, 02] here and [02, 01] from addGroupNotify.
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				info.groupInfos.clear();
				
				for (int i = 0; i < fileds.size(); i++) {
					String module = fileds.get(i).getValue();
					if(module.length()<=0){
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					int temp = Integer.valueOf(module.substring(2, 4),16);
					groupInfo.setGroupId(module.substring(0, 2));					
					groupInfo.setGroupName(StringUtils.toStringHex1(module.substring(4, (temp+2)*2)));
					info.groupInfos.add(groupInfo);
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};


	
	//修改分组名称
	BaseTranMode.NetworkNotify setGroupNameNotify = new BaseTranMode.NetworkNotify() {
		
		// Field 2 is the group id and field 4 its hex-coded name. Only the first group whose id
		// matches, ignoring case, is renamed. GROUP_GET_LIST_RECEIVER is sent for any known host,
		// whether or not a group matched.
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if (info != null) {
				List<ExpansionField> fileds = recv_data.getFields();
				
				String groupId = fileds.get(2).getValue();
				String groupName = StringUtils.toStringHex1(fileds.get(4).getValue());
		    	
				for (int i = 0; i < info.groupInfos.size(); i++) {
					GroupInfo groupInfo = info.groupInfos.get(i);
					if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
						groupInfo.setGroupName(groupName);
						info.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};

	
	
	
	//修改分组内设备名称
	BaseTranMode.NetworkNotify editDeviceOfGroupNotify = new BaseTranMode.NetworkNotify() {
		
		// Reads the same fields and renames the matching group exactly as setGroupNameNotify does.
		// Devices inside the group are not touched.
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if (info != null) {
				List<ExpansionField> fileds = recv_data.getFields();
				String groupId = fileds.get(2).getValue();
				String groupName = StringUtils.toStringHex1(fileds.get(4).getValue());
				for (int i = 0; i < info.groupInfos.size(); i++) {
					GroupInfo groupInfo = info.groupInfos.get(i);
					if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
						groupInfo.setGroupName(groupName);
						info.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};

	//获取分组列表
	BaseTranMode.NetworkNotify getGroupListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {}
	};


	/**
	 * Field 3 is parsed as a decimal lock state and stored on the host when the uuid is known. The
	 * broadcast goes out even for an unknown host. A non-decimal value throws before anything is
	 * sent.
	 */
	BaseTranMode.NetworkNotify lockHostNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			//57 00 59 82 01 00 01 56 57 58 59 
			List<ExpansionField> fileds = recv_data.getFields();	
			
			int lockState = Integer.parseInt(fileds.get(3).getValue());
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				info.setLockState(lockState);
			}
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("lockState", lockState);
			intent.putExtras(bundle);
			intent.setAction(Constant.HOST_LOCKSTATE_RECEIVER);				
			application.sendBroadcast(intent);
		}
	};

	
	/**
	 * Field 3 is the scene id and field 4 the new bind state. The state is applied to the first
	 * scene with that id, ignoring case. SCENE_GET_LIST_RECEIVER is sent whether or not a scene
	 * matched.
	 */
	BaseTranMode.NetworkNotify bindSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				String sceneId = fileds.get(3).getValue();
				for (int i = 0; i < info.sceneInfos.size(); i++) {
					SceneInfo sceneInfo = info.sceneInfos.get(i);
					if(sceneInfo.getSceneId().equalsIgnoreCase(sceneId)){
						sceneInfo.setSceneBindState(fileds.get(4).getValue());
						info.sceneInfos.set(i, sceneInfo);
						
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};

	
	/**
	 * Field 0 is the scene id. Field 1 is parsed as decimal only, so a non-decimal value throws
	 * and nothing is sent. Every field from 2 onward is passed unchanged in the Devices list.
	 */
	BaseTranMode.NetworkNotify newBindSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				
				String sceneId = fileds.get(0).getValue();
				Integer.parseInt(fileds.get(1).getValue());
				ArrayList<String> devices = new ArrayList<String>();
				for (int i = 2; i < fileds.size(); i++) {
					devices.add(fileds.get(i).getValue());
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_BIND_INFO_RECEIVER);
				intent.putExtra("SceneId", sceneId);
				intent.putStringArrayListExtra("Devices", devices);
				application.sendBroadcast(intent);				
			}
		}
	};

	
	/**
	 * Field 3 is the favourite flag. It is broadcast first, then parsed as decimal into the zone's
	 * mark. A non-decimal flag therefore still reaches MUSIC_PLAY_COLLECT_RECEIVER, but throws
	 * before the zone is updated.
	 */
	BaseTranMode.NetworkNotify favoriteSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			List<ExpansionField> fileds = recv_data.getFields();
			String collectFlag = fileds.get(3).getValue();
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("collectFlag", collectFlag);
			bundle.putString("Ip", host);
			if(uuid != null){
				bundle.putString("uuid", uuid);
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
			application.sendBroadcast(intent);
			
			String channel = null;
			// Only a two-character reply address yields a channel. Otherwise channel stays null
			// and getMusicZoneInfoWithInfo finds no zone. Many later callbacks use the same
			// pattern.
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				info.setIsMark(Integer.parseInt(collectFlag));
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			
		}
	};

	
	/**
	 * Handles one favourite song per reply. Field 4 is hex-coded JSON text, decoded with
	 * toStringHex2, and field 1 is the task code. Code 3 sets hasMore to 1; it is sent as isEnd
	 * and marks the list as complete.
	 */
	BaseTranMode.NetworkNotify favoriteSongListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			//68 00 68 83 01 ff 05 8a 04 7b 22 6d 75 73 69 63 49 64 22 3a 38 38 38 39 32 31 39 2c 22 6d 75 73 69 63 4e 61 6d 65 22 3a 22 e5 a5 bd e8 90 8d 27 38 38 38 39 32 31 39 27 e7 9a 84 e6 ad 8c e5 95 8a 22 2c 22 6d 75 73 69 63 55 72 6c 22 3a 22 68 74 74 70 3a 2f 2f 6d 6c 68 65 61 64 2e 6b 75 67 6f 75 2e 63 6f 6d 2f 32 30 31 31 2f 30 32 2f 31 38 2f 31 35 35 30 34 34 39 2e 6d 70 33 22 7d 43 2f 67 7a 
			List<ExpansionField> fields = recv_data.getFields();
			
			String jsonStr = StringUtils.toStringHex2(fields.get(4).getValue());
			
			int task = Integer.parseInt(fields.get(1).getValue());
			int hasMore = 0;	//收藏列表是否已传完
			if(task==3){		//已经传完列表
				hasMore = 1;
			}
			Music kugou = new Music();
			try {
				// musicId is required. musicUrl and musicName are read only when their key text
				// appears in the string, and the URL goes into both path and url. A JSON error is
				// logged, and the Music object is still sent with whatever was set before the
				// error.
				JSONObject obj = new JSONObject(jsonStr);
				int musicId = obj.getInt("musicId");
				String musicUrl = null;
				if(jsonStr.contains("musicUrl")){
					
					musicUrl = obj.getString("musicUrl");
				}
				String musicName = "";
				if(jsonStr.contains("musicName")){					
					musicName = obj.getString("musicName");
				}
				
				kugou.setId(String.valueOf(musicId));
				kugou.setPath(musicUrl);
				kugou.setUrl(musicUrl);
				kugou.setMusicName(musicName);
				kugou.setPic("");
				
			} catch (JSONException e) {
				Log.e("TcpEngine", " err : "+e.toString());
				e.printStackTrace();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("musicObj", kugou);
			bundle.putInt("isEnd", hasMore);
			
			if(uuid != null){
				bundle.putString("uuid", uuid);
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	
	BaseTranMode.NetworkNotify soundSrc1Notify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			try {
				String msg = recv_data.getPackMessage();
				msg.substring(0, 1);
				String firstSrc = application.src;
				msg.substring(4, 6);
			} catch (Exception e) {
			}
		}
	};


	/**
	 * Handles an all-on reply. Field 1 is the power state, parsed as decimal into the zone found
	 * for this uuid and channel. ALL_CONTRL_RECEIVER is always sent, with info null when no zone
	 * matched.
	 */
	BaseTranMode.NetworkNotify allOpenNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			// Passes the first two characters of the packed reply to IxredorTimeTask.recvMessage.
			// Most music callbacks below do the same before decoding.
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();	

			// The result is discarded, but an empty reply address throws here. Such a reply ends
			// the callback before any broadcast.
			recv_data.getAddress().substring(1);

			String powerStr = fields.get(1).getValue();	//开关机
			String channel = null;
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				info.setIsPowerOn(Integer.valueOf(powerStr));
				
				Intent intent = new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
			
			Intent intent2 = new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			intent2.putExtras(bundle);
			intent2.setAction(Constant.ALL_CONTRL_RECEIVER);
			application.sendBroadcast(intent2);
		}
	};

	
	/**
	 * Identical in every step to allOpenNotify; only the mode it is registered with differs.
	 */
	BaseTranMode.NetworkNotify allCloseNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();	

			recv_data.getAddress().substring(1);
			
			String powerStr = fields.get(1).getValue();	//开关机
			String channel = null;
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				info.setIsPowerOn(Integer.valueOf(powerStr));
				
				Intent intent = new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
			
				Intent intent2 = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putParcelable("info", info);
				intent2.putExtras(bundle);
				intent2.setAction(Constant.ALL_CONTRL_RECEIVER);
				application.sendBroadcast(intent2);
		}
	};

	BaseTranMode.NetworkNotify preNextSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
		}
	};

	
	/**
	 * Sends a new MusicZoneInfo that holds only the first character of field 1 as the EQ value.
	 * Stored zones are not updated.
	 */
	BaseTranMode.NetworkNotify eqNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			String child = recv_data.getAddress().substring(1);
			
			String es = fields.get(1).getValue();
			es = es.substring(0,1);
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setEq(es);
			if(uuid!=null){
				// searchHostNotify builds uuids as d. plus the host number, and
				// managerShareOrBindHost takes the number as the uuid minus its first two
				// characters. Dropping those two characters here gives the same number.
				info2.setNo(uuid.substring(2));
			}
			info2.setChannelId(child);
			
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);

		}
	};

	
	/**
	 * Field 0 selects the value: 00 means bass, anything else means treble. Field 1 is read as hex
	 * after one leading zero is dropped, which leaves the value unchanged: 0A and A both give 10.
	 * The value goes to a new info object, to the stored zone and to the host.
	 */
	BaseTranMode.NetworkNotify highbassNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			
			List<ExpansionField> fields = recv_data.getFields();
			String child = recv_data.getAddress().substring(1);
			String index = fields.get(0).getValue();	//高低音索引
			String str = fields.get(1).getValue();
			if("0".equals(str.substring(0,1))){
				str = str.substring(1);
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setFrom(3);
			if("00".equals(index)){
				info2.setBass(Integer.parseInt(str,16));
			}else{
				info2.setHighs(Integer.parseInt(str,16));
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, child);
			if(info!=null){
				if("00".equals(index)){
					info.setBass(Integer.parseInt(str,16));
				}else{
					info.setHighs(Integer.parseInt(str,16));
				}
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			info2.setChannelId(child);
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER);
			application.sendBroadcast(intent);
			
			SearchHostInfo hInfo = getHostWithUUID(uuid);
			if(hInfo!=null){
				if("00".equals(index)){
					hInfo.setBass(Integer.parseInt(str,16));
				}else{
					hInfo.setHighs(Integer.parseInt(str,16));
				}
			}
		}
	};

	
	/**
	 * A field 0 equal to 00 means not muted (0); any other value means muted (1). The new info is
	 * broadcast before the stored zone, if any, gets the same flag.
	 */
	BaseTranMode.NetworkNotify mutedNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			Log.d("TcpEngine", "静音  msg: "+recv_data.getPackMessage());
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			String child = recv_data.getAddress().substring(1);
			String status = fields.get(0).getValue();//静音
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setChannelId(child);
			if("00".equals(status)){
				info2.setIsMute(0);
			}else{
				info2.setIsMute(1);
			}
			info2.setType(1);
			info2.setFrom(2);
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, child);
			if(info!=null){
				if("00".equals(status)){
					info.setIsMute(0);
				}else{
					info.setIsMute(1);
				}
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
		}
	};

	
	/**
	 * Fields 0 and 1 are joined with a colon as the power-on time, with no number conversion, so
	 * 07 and 30 give 07:30. Both the stored zone and a new info object receive it.
	 */
	BaseTranMode.NetworkNotify timingBootNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			String child = null;
			if(recv_data.getAddress().length()==2){
				child = recv_data.getAddress().substring(1);
			}	
			
			String status = fields.get(0).getValue();
			String timing = fields.get(1).getValue();	
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setPowerOnTime(status+":"+timing);
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setChannelId(child);
			
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, child);
			if(info!=null){
				info.setPowerOnTime(status+":"+timing);
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			
			SearchHostInfo hInfo = getHostWithUUID(uuid);
			if(hInfo!=null && info!=null){
				info.setPowerOnTime(status+":"+timing);
			}
			bundle.putParcelable("info", info2);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};

	/**
	 * Holds one NetworkNotify callback per kind of host response. Each callback decodes the response
	 * fields into MusicZoneInfo, SpecialInfo or SearchHostInfo and passes them to the UI as
	 * broadcasts.
	 */
 // 最近一次收到的暂停状态：1 暂停，0 播放

    BaseTranMode.NetworkNotify timingPowerOffNotify = new BaseTranMode.NetworkNotify() {
        // Fields 0 and 1 form the power-off time, hour:minute, as raw text. The same bundle is
        // sent to MUSIC_PLAY_SET_RECEIVER and again to CHANNELBOOTTIME_RECEIVER. The time is
        // stored on both the zone and the host.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "定时关机  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> list = rspTranData.getFields();
            String musicChannel;
            if (rspTranData.getAddress().length() == 2) {
                musicChannel = rspTranData.getAddress().substring(1);
            } else {
                musicChannel = null;
            }
            String hour = list.get(0).getValue();
            String minute = list.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // 定时关机时间，发送广播给播放设置界面
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            info.setPowerOffTime(hour + ":" + minute);
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent);

            // 发送广播给分区音乐界面
            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, musicChannel);
            if(zoneInfo != null){
                zoneInfo.setPowerOffTime(hour + ":" + minute);
                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }
            // 发送广播给声道开关机时间界面
            Intent intent1 = new Intent();
            // Putting info again replaces the same key with the same object, so the second
            // broadcast carries the same content as the first.
            bundle.putParcelable("info", info);
            intent1.putExtras(bundle);
            intent1.setAction(Constant.CHANNELBOOTTIME_RECEIVER);
            application.sendBroadcast(intent1);

            // 更新整机状态的主机信息
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo != null){
                hostInfo.setPowerOffTime(hour+":"+minute);
            }
        }
    };


    BaseTranMode.NetworkNotify selectedSongsNotify1 = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
        }
    };


    /**
     * Sends the name of the item now selected. For newer network hosts, field 2 is always decoded
     * with toStringHex1. For other hosts, application.src picks toStringHex2 when it is 5, f, d or
     * 8, and toStringHex1 otherwise. A null name stops the callback before any broadcast.
     */
    BaseTranMode.NetworkNotify selectedSongsNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {

            //收到数据发送给 特色选曲的当前播放文件显示UI
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String src = application.src;
            String specialName;
            if(Utils.isNewNetHost(application.hostType)) {
                specialName = StringUtils.toStringHex1(fields.get(2).getValue());
            } else {
                if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src)
                        || "8".equals(src)) {
                    specialName = StringUtils.toStringHex2(fields.get(2).getValue());
                } else {
                    specialName = StringUtils.toStringHex1(fields.get(2).getValue());
                }
            }
            if (specialName == null) {
                return;
            }

            // 二进制数据
            String isEnd = StringUtils.hexString2binaryString(fields.get(1).getValue()).substring(0, 1);
            Log.d("TcpEngine", "special: " + specialName);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            specialInfo.setHostIp(hostip);
            specialInfo.setSpecialName(specialName);
            bundle.putParcelable("info", specialInfo);
            if ("3".equals(src) && isEnd.equals("1")) {
                bundle.putString("isEnd", "1");
            } else {
                bundle.putString("isEnd", "0");
            }
            intent.putExtras(bundle);
            intent.setAction(Constant.SPECIAL_RECEIVER);
            application.sendBroadcast(intent);

            //收到数据发送给 特色选曲的当前播放文件显示UI
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };


    /**
     * Only status 03 in field 0 sends SPECIAL_CLOSE_RECEIVER; other values are ignored.
     */
    BaseTranMode.NetworkNotify selectedSongsExitNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields0 = rspTranData.getFields();
            String status = fields0.get(0).getValue();
            // 退出选歌
            if ("03".equals(status)) {
                Intent intent = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
                application.sendBroadcast(intent);
            }
        }
    };


    /**
     * Reads the packed reply directly. Characters 4-6 hold a hex length L, and the name runs from
     * character 8 to (L - 1) * 2. Example: L = 0A gives characters 8 to 18, which is five bytes.
     * The decoder is chosen from application.src, as in selectedSongsNotify.
     */
    BaseTranMode.NetworkNotify specialDirectoryNotify = new BaseTranMode.NetworkNotify() {

        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {

            //收到数据发送给 特色选曲的当前收听目录显示UI
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            String msg = rspTranData.getPackMessage();
            String strNum = msg.substring(8, (Integer.parseInt(msg.substring(4, 6), 16) - 1) * 2);
            String specialName;

            String src = application.src;
            if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src) || "8".equals(src)) {
                specialName = StringUtils.toStringHex2(strNum);
            } else {
                specialName = StringUtils.toStringHex1(strNum);
            }

            // Byte 3 (characters 6-8) is converted to binary. Its last four bits become the
            // special id and its first bit the end marker. isEnd is sent as 1 only when src is 3.
            String hex = msg.substring(6, 8);
            // 二进制数据
            String bin = StringUtils.hexString2binaryString(hex);
            String specialId = bin.substring(4, 8);
            String isEnd = bin.substring(0, 1);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            specialInfo.setSpecialId(specialId);
            specialInfo.setSpecialName(specialName);
            specialInfo.setHostIp(hostip);
            bundle.putParcelable("info", specialInfo);
            if ("3".equals(src) && isEnd.equals("1")) {
                bundle.putString("isEnd", "1");
            } else {
                bundle.putString("isEnd", "0");
            }
            intent.putExtras(bundle);
            intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent);
        }
    };



    /**
     * Decodes field 2 with toStringHex, a different decoder from the one the directory callbacks
     * use, and sends it with no id or end marker.
     */
    BaseTranMode.NetworkNotify goBackDirectoryNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "返回目录msg: " + rspTranData.getPackMessage());

            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            String specialName = StringUtils.toStringHex(rspTranData.getFields().get(2).getValue());

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            specialInfo.setSpecialName(specialName);
            specialInfo.setHostIp(hostip);
            bundle.putParcelable("info", specialInfo);
            intent.putExtras(bundle);
            intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


    /**
     * A field 1 equal to 02 means playing (isPause 0); any other value means paused. The result is
     * also kept in isPauseFlag for songPlayTimeNotify, and copied onto the stored zone when one
     * matches.
     */
    BaseTranMode.NetworkNotify playOrPauseNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "暂停播放  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(3);
            if ("02".equals(isPause)) {
                info.setIsPause(0);
                isPauseFlag = 0;
            } else {
                info.setIsPause(1);
                isPauseFlag = 1;
            }
            info.setType(1);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }

            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, musicChannel);
            if(zoneInfo != null){
                zoneInfo.setIsPause(info.getIsPause());
                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }

            //发送给音乐主机的声道
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


    //蓝牙返回数据

    BaseTranMode.NetworkNotify bluetoothNotify = new BaseTranMode.NetworkNotify() {
        // Sets the sound source to E when field 1 is 0E or 10. For any other value, the broadcast
        // info has no sound source set.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "蓝牙recv  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(12);
            if ("0E".equalsIgnoreCase(isPause) || "10".equalsIgnoreCase(isPause)) {
                info.setSoundSrc("E");
            }
            info.setType(1);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


    BaseTranMode.NetworkNotify soundsrcNotify = new BaseTranMode.NetworkNotify() {
        // Decodes field 1 the same way playOrPauseNotify does, with 02 meaning playing. It leaves
        // isPauseFlag and stored zones unchanged, and marks the info with From 2.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "音源设置  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(2);
            info.setType(1);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            if ("02".equals(isPause)) {
                info.setIsPause(0);
            } else {
                info.setIsPause(1);
            }

            info.setChannelId(musicChannel);
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


    BaseTranMode.NetworkNotify singleSongNotify = new BaseTranMode.NetworkNotify() {
        // The second character of field 1 sets the play mode: 5 gives 1, 7 gives 0, and e in
        // either case gives 2. Other characters leave the mode unset. The same bundle goes to
        // MUSIC_PLAY_RECEIVER and to CHANNEL_RECEIVER.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isSingle = fields.get(1).getValue();
            isSingle = isSingle.substring(1);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            if ("5".equals(isSingle)) {
                info.setIsSingle(1);
            } else if ("7".equals(isSingle)) {
                info.setIsSingle(0);
            } else if ("e".equalsIgnoreCase(isSingle)) {
                info.setIsSingle(2);
            }


            info.setType(1);
            info.setFrom(1);
            info.setChannelId(musicChannel);
            //发送给音乐主机的声道
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);

            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);


            //发送广播给通道设置界面
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.CHANNEL_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };


    BaseTranMode.NetworkNotify volumeNotify = new BaseTranMode.NetworkNotify() {
        // Field 0 is the volume in hex. In field 1, the first character is the EQ type and the
        // rest is the sound source. Example: a volume of 1A gives 26. The play screen and the
        // play-settings screen receive the same bundle.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String musicVolume = fields.get(0).getValue();
            String soundEffectType = fields.get(1).getValue().substring(0, 1);
            String soundSrcType = fields.get(1).getValue().substring(1);

            // Drops one leading zero, e.g. "08" becomes "8". The result is read as hex below.
            if (musicVolume.substring(0, 1).equals("0")) {
                musicVolume = musicVolume.substring(1);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(6);
            info.setType(1);
            info.setVolume(Integer.parseInt(musicVolume, 16));
            info.setEq(soundEffectType);
            info.setSoundSrc(soundSrcType);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }

            info.setChannelId(musicChannel);
            //发送给音乐主机的声道
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);

            intent.putExtras(bundle);

            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);


            // 发送广播给播放设置界面
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };


    BaseTranMode.NetworkNotify allSoundSourceNotify = new BaseTranMode.NetworkNotify() {
        // Handles a volume and source report. When the reply comes from application.hostIp, the
        // reported source code is translated into the app's own source id and stored in
        // application.src. Replies from other hosts leave it unchanged, but still broadcast the
        // current application.src.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();

            String zoneChannel;
            // zoneChannel is null unless the address is exactly two characters, and is used only
            // for the zone lookup. musicChannel always drops the first character and goes into the
            // broadcast.
            if (rspTranData.getAddress().length() == 2) {
                zoneChannel = rspTranData.getAddress().substring(1);
            } else {
                zoneChannel = null;
            }

            String musicVolume = fields.get(0).getValue();
            String musicChannel = rspTranData.getAddress().substring(1);
            String soundEffectType = fields.get(1).getValue().substring(0, 1);
            String soundSrcType = fields.get(1).getValue().substring(1);
            Log.e("TcpEngine", "2331 soundSrcType: " + soundSrcType);
            if (musicVolume.substring(0, 1).equals("0")) {
                musicVolume = musicVolume.substring(1);
            }

            // Saved before the translation below, so listeners receive the previous source as
            // lastSoundSrc.
            String lastSoundSrc = application.src;

            // Translation: 5 to 1, 3 to 2, 7 to 3, 4 to 5, E to 4, D to d, 2 to 7, 1 to 6, 6 to 0.
            // Any other code is copied as it is, except 0, which returns before any broadcast.
            // isLocalPlaying is reset to 0 for every code except 2.
            if (hostip.equalsIgnoreCase(application.hostIp)) {
                if (!"2".equalsIgnoreCase(soundSrcType)) {
                    application.isLocalPlaying = 0;
                }

                if ("5".equalsIgnoreCase(soundSrcType)) {
                    application.src = "1";
                } else if ("3".equalsIgnoreCase(soundSrcType)) {
                    application.src = "2";
                } else if ("7".equalsIgnoreCase(soundSrcType)) {
                    application.src = "3";
                } else if ("4".equalsIgnoreCase(soundSrcType)) {
                    application.src = "5";
                } else if ("E".equalsIgnoreCase(soundSrcType)) {
                    application.src = "4";
                } else if ("D".equalsIgnoreCase(soundSrcType)) {//分区的白雪
                    application.src = "d";
                } else if ("2".equalsIgnoreCase(soundSrcType)) {//普通的绿雪
                    application.src = "7";
                } else if ("1".equalsIgnoreCase(soundSrcType)) {//魔声的非快捷入口
                    application.src = "6";
                } else if ("6".equalsIgnoreCase(soundSrcType)) {//魔声蓝牙信号
                    application.src = "0";
                } else if (soundSrcType.equalsIgnoreCase("0")){
                    return;//标部音源为0不做处理
                }else {
                    application.src = soundSrcType;
                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("soundSrcType", application.src);
            bundle.putString("soundEffectType", soundEffectType);
            bundle.putString("uuid", uuid);

            MusicZoneInfo info = new MusicZoneInfo();
            info.setFrom(5);
            info.setType(1);
            info.setEq(soundEffectType);
            info.setChannelId(musicChannel);
            info.setSoundSrc(application.src);
            info.setVolume(Integer.parseInt(musicVolume, 16));
            info.setHostIP(hostip);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            info.setHostPort(outport);
            //发送给音乐主机的声道
            info.setLastSoundSrc(lastSoundSrc);
            bundle.putParcelable("info", info);
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent1);

            //首页全屏显示和全屏控制广播接收
            Intent intent2 = new Intent();
            intent2.putExtras(bundle);
            intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent2);

            //发送首页通道设置广播
            Intent intent5 = new Intent();
            intent5.putExtras(bundle);
            intent5.setAction(Constant.CHANNEL_RECEIVER);
            application.sendBroadcast(intent5);


            // 给整机状态返回音效音源
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            // The host keeps only the effect type. The stored zone keeps the raw reported source
            // code, not the translated one, and code e also sets the zone's music name to a fixed
            // label.
            if(hostInfo != null){
                hostInfo.setSourceEq(soundEffectType);
            }
            // 更新分区音乐的音源并通知分区音乐界面
            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, zoneChannel);
            if (zoneInfo != null) {

                if(soundSrcType!= null && soundSrcType.equalsIgnoreCase("e")){
                    zoneInfo.setMusicName("蓝牙设备");
                }
                if(soundSrcType != null){
                    zoneInfo.setSoundSrc(soundSrcType);
                }

                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }
        }
    };


    BaseTranMode.NetworkNotify hostNameSetNotify = new BaseTranMode.NetworkNotify() {
        // A field 1 equal to 01 ends the callback. Otherwise field 2 is the hex-coded name,
        // decoded with toStringHex1 for newer host types and toStringHex for others, and stored on
        // the host. For an unknown host, the name is sent undecoded and without a uuid.
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields = rspTranData.getFields();
            if ("01".equals(fields.get(1).getValue())) {
                return;
            }
            String musicChannel = rspTranData.getAddress().substring(1);
            String hostName = fields.get(2).getValue();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo != null){
                if(Utils.isNewNetHost2(hostInfo.getHostType())){
                    hostName = StringUtils.toStringHex1(hostName);
                }else{
                    hostName = StringUtils.toStringHex(hostName);
                }
                hostInfo.setHostName(hostName);
            }
            bundle.putString("hostName", hostName);
            bundle.putString("channelId", musicChannel);
            bundle.putString("hostIp", hostip);
            if(hostInfo != null){
                bundle.putString("uuid", hostInfo.getUuid());
            }
            intent.putExtras(bundle);
            // An Intent holds only one action, so the second setAction wins and the broadcast goes
            // out only as SETTING_HOSTNAME_RECEIVER.
            intent.setAction(Constant.SETTING_RECEIVER);
            intent.setAction(Constant.SETTING_HOSTNAME_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


	/*
	 * 获取主机时间回调
	 * 
	 */
	BaseTranMode.NetworkNotify getHostTimeNotify = new BaseTranMode.NetworkNotify() {

		// Fields 0 and 1 are hour and minute. Every host whose number equals application.getNo()
		// and whose IP equals the reply's IP gets hour:minute. If either part is longer than two
		// characters, the fixed unset text is stored instead. The raw pair is broadcast to both
		// SETTING_RECEIVER and HOST_TIME_SET_RECEIVER in every case.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			Log.d("TcpEngine", " 获取主机时间数据: "+recvData.getPackMessage());
			List<ExpansionField> fields = recvData.getFields();
			String address = recvData.getAddress().substring(1);
			String hour = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			no = application.getNo();
			if (application.hostList != null && application.hostList.size() > 0) {
				for (int i = 0; i < application.hostList.size(); i++) {
					SearchHostInfo searchHostInfo = application.hostList.get(i);
					if (searchHostInfo.getNo().equals(no)
							&& searchHostInfo.getHostIp().equals(hostIp)) {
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
		// Turns a LAN search reply into a new SearchHostInfo, sends it on SEARCH_HOST_RECEIVER,
		// then starts IxredorService with the raw packet under searchHostRecv. Fields used: 1 host
		// type, 2 channel count, 3 phone id, 6 name, 9 host number, and 10 with 12 as an optional
		// type and value pair. The uuid is d. plus the host number.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			String packMessage = recvData.getPackMessage();
			Log.d("TcpEngine", " tcp搜索主机返回数据: "+packMessage);
			IxredorTimeTask.recvMessage(packMessage.substring(0, 2));
			int lockPassword= 0;
			int hasCollect = 0;
			List<ExpansionField> fields = recvData.getFields();
			String hostType = fields.get(1).getValue();
			String hostName = fields.get(6).getValue();
			String no = fields.get(9).getValue();
			// An empty field 10 skips the pair. Type 3 makes field 12 the favourites flag and type
			// 4 makes it the lock state, both read as hex. Any other type leaves both at 0.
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
			// A two-character count that starts with 0 loses that zero before the hex parse. A
			// failed parse keeps the default of 16, and anything larger is capped at 16. Examples:
			// 0A gives 10, while 20 gives 32, capped to 16.
			String num = "";
			if (iphoneNum != null && iphoneNum.length() == 2 &&  "0".equals(iphoneNum.substring(0,1))){
				num = iphoneNum.substring(1);
			} else {
				num = iphoneNum;
			}
			int peoples = 16;
			try {
				peoples = Integer.parseInt(num, 16);
			} catch (Exception e) {
			}
			if (peoples > 16) {
				peoples = 16;
			}
			// Parsed as hex. A non-hex value throws here and the callback ends with no
			// broadcast.
			int iphoneId = Integer.valueOf(fields.get(3).getValue()
					.substring(0), 16);
			// setAddress keeps the low four bits of the phone id and appends a 0, so id 0x12 gives
			// 20.
			String address = setAddress(iphoneId,0);
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			SearchHostInfo searchHostInfo = new SearchHostInfo();
			// A non-empty name is decoded according to host type. A null name gets a fixed label,
			// but only for types 0E and 10. An empty name leaves the host name unset.
			if (hostName != null && hostName.length()!= 0) {
				if (Utils.isNewNetHost2(hostType)) {
					searchHostInfo.setHostName(StringUtils.toStringHex1(hostName));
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
		// Loads a full zone status into the stored zone for this uuid and channel; with no such
		// zone, nothing happens. Each field is decoded inside its own try, so a bad field leaves
		// only that value unchanged. The zone is then sent to CHANNEL_RECEIVER and
		// MUSIC_PLAY_RECEIVER, and MUSIC_ZONE_PLAY_RECEIVER is signalled.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();
			String address = null;
			if (recvData.getAddress().length() == 2) {
				address = recvData.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid,address);
			if (musicZoneInfo == null) {
				return;
			}
			int volume = 0;
			// Field 1 as a binary string. Its last four characters are read further down as the
			// single-play, mute, pause and power flags, in that order.
			String inputSource = StringUtils.hexString2binaryString(fields.get(1).getValue());
			try {
				volume = Integer.parseInt(fields.get(2).getValue(), 16);
				musicZoneInfo.setVolume(volume);
			} catch (Exception e) {

			}
			String zeroAndOne = null;
			String oneAndTwo = null;
			try {
				// Field 3 holds two hex digits: the second is bass and the first is treble.
				// Example: 3A gives bass 10 and treble 3.
				musicZoneInfo.setBass(Integer.parseInt(fields.get(3).getValue()
						.substring(1), 16));
				musicZoneInfo.setHighs(Integer.parseInt(fields.get(3).getValue()
						.substring(0, 1), 16));
				// These keep the digits as binary text, which the host later reads back as binary,
				// so bass 3 becomes "11" and then 3.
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
			// Fields 4 to 7 are the on and off hour and minute in hex, written as two decimal
			// digits: 0C becomes 12 and 05 becomes 05. If one fails, the later values stay null
			// and the matching time is left unset.
			try {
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
			// This read is outside any try. A reply with fewer than eleven fields throws here and
			// ends the callback before the host update or any broadcast.
			String sourceEq = fields.get(10).getValue();
			
			
			String isSingle = null;
			String isMute = null;
			String isPause = null;
			String isPlaySingle = null;
			try {
				 isSingle = String.valueOf(inputSource.charAt(inputSource.length()-4));
				 isMute = String.valueOf(inputSource.charAt(inputSource.length()-3));
				 isPause = String.valueOf(inputSource.charAt(inputSource.length()-2));
				 isPlaySingle = String.valueOf(inputSource.charAt(inputSource.length()-1));
			} catch (Exception e) {

			}
			musicZoneInfo.setVolume(volume);
			if (onTimeH!= null && onTimeM != null) {
				musicZoneInfo.setPowerOnTime(onTimeH+":"+onTimeM);
			}
			if (offTimeH!= null && offTimeM != null) {
				musicZoneInfo.setPowerOffTime(offTimeH+":"+offTimeM);
			}

			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);

			if (searchHostInfo != null) {
				searchHostInfo.setAddress(address);
				// Host volume is overwritten only with a non-zero value, so a zero or unreadable
				// volume keeps the previous one. Host time uses the same two-character limit as
				// getHostTimeNotify. Example: FF becomes 255, which has three digits, so the unset
				// text is stored.
				if (volume != 0) {
					searchHostInfo.setVoice(volume);
				}
				if (hostTimeH != null && hostTimeM !=null) {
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
				// oneAndTwo and zeroAndOne stay null if field 3 failed. Parsing null then throws
				// into the empty catch, leaving the host's bass and treble as they were.
				try {
					searchHostInfo.setBass(Integer.valueOf(oneAndTwo, 2));
					searchHostInfo.setHighs(Integer.valueOf(zeroAndOne, 2));
				} catch (Exception e) {
				}
				musicZoneInfo.setHost(searchHostInfo);

			}

			Intent intent = new Intent();
			Bundle bd = new Bundle();

			musicZoneInfo.setChannelId(address);

			try {
				// The last binary flag is the power state; the one before it is pause, then mute,
				// then single-play. The pause flag is also copied into isPauseFlag.
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPlaySingle));
			} catch (Exception e) {

			}

			try {
				musicZoneInfo.setIsMute(Integer.valueOf(isMute));
			} catch (Exception e) {

			}
			try {
				musicZoneInfo.setIsPause(Integer.valueOf(isPause));
				isPauseFlag = Integer.valueOf(isPause);
			} catch (Exception e) {

			}
			try {
				musicZoneInfo.setIsSingle(Integer.valueOf(isSingle));
			} catch (Exception e) {

			}
			// Everything after the first character of field 10 is the sound source. It is written
			// both to the zone and to application.src, whichever host sent the reply.
			try {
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

		// The second character of field 0 is the power state. The broadcasts carry the stored
		// zone, not the new zoneInfo, so listeners get a null info when no zone matched. State 0
		// also sends MUSIC_PLAY_CLOSED_RECEIVER.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp, int hostPort,String uuid) {
			IxredorTimeTask.recvMessage(recvData.getPackMessage().substring(0, 2));
			List<ExpansionField> fields = recvData.getFields();
			String address = null;
			if (recvData.getAddress().length() == 2) {
				address = recvData.getAddress().substring(1);
			}
			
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
			bd.putParcelable("info", musicZoneInfo);
			bd.putString("uuid", uuid);
			Intent intent2 = new Intent();
			intent2.putExtras(bd);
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
			// MUSIC_PLAY_RECEIVER is sent only while application.getActId() is 1. The zone-list
			// broadcast always goes out, with channel_change set.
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
		// Field 1 is the USB status. It is stored on the application first, so it is kept even if
		// a later step throws. A new info object goes to MUSIC_PLAY_RECEIVER and, in a second
		// bundle with the same content, to CHANNEL_RECEIVER.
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
		
		// Fields 0 and 1 are the high and low bytes of a raw value F. The shown value is ((F <<
		// 13) + 225000) / 100000 + 1 in integer arithmetic, with one decimal place. Example: 04
		// and B0 give F = 1200; 1200 * 8192 + 225000 = 10055400; / 100000 = 100; + 1 = 101, shown
		// as FM10.1.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp,
				int hostPort,String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			int fmVol = Integer.parseInt(fields.get(0).getValue(),16);
			int fmloc = Integer.parseInt(fields.get(1).getValue(),16);
			int fmF = (fmVol << 8) + fmloc;
			int fmF2 = ((fmF << 13) + 225000) / 100000;
			int fmOver = fmF2 +1;
			String channelId = null;
			if (recvData.getAddress().length() == 2) {
				channelId = recvData.getAddress().substring(1);
			}
			
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setFm(fmOver);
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
		
		// Field 0 is parsed only to check that it is hex. Field 1 chooses the decoder for the name
		// in field 2: code 0 uses toStringHex1 and any other code toStringHex2. The name goes to a
		// new info object and to the stored zone, then to three broadcasts.
		@Override
		public void NotifyRecvMessage(BaseTranData sendData, BaseTranData recvData, String hostIp,
				int hostPort,String uuid) {
			List<ExpansionField> fields = recvData.getFields();
			// 歌曲类型字段须为十六进制，否则抛出异常
			Integer.parseInt(fields.get(0).getValue(),16);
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



	public Queue<String> recvQueue;


	/**
	 * Opens a connection to one host unless one already exists for that IP (compared ignoring
	 * case) or a request is still in flight (compared exactly). The bean is not listed yet.
	 * mHandler is passed to openSocket, and its OPEN_SOCKET_SUCCESS case adds the bean, which it
	 * expects as obj.
	 */
	public void buildHostSocket(String hostIp, int hostPort) {
		for (HostTcpBean hostTcpBean:mHostTcpBeans){
			if (hostTcpBean.mHostTcpSocket.getServerIp().equalsIgnoreCase(hostIp)){
				return;
			}
		}
		for (String ips:tcpIps){
			if (TextUtils.equals(hostIp,ips)){
				return;
			}
		}
		tcpIps.add(hostIp);
		Message msg = mHandler.obtainMessage();
		msg.obj = hostIp;
		// REMOVE_TCPIP carries the IP and is posted 2000 ms after the open request.
		msg.what = REMOVE_TCPIP;
		mHandler.sendMessageDelayed(msg, 2000);

		Log.d("HostTcpSocket", "buildHostSocket: " + hostIp);

		HostTcpBean mhTcpBean = new HostTcpBean();

		mhTcpBean.mHostTcpSocket = new HostTcpSocket();
		mhTcpBean.hostIp =hostIp;
		mhTcpBean.hostPort = hostPort;
		mhTcpBean.isRecving = true;
		mhTcpBean.mHostTcpSocket.openSocket(mhTcpBean, mHandler);
	}


	/**
	 * Replaces the bean's socket in place. No handler is passed, so the bean keeps the receive
	 * thread and heartbeat timer it already has, and it stays in mHostTcpBeans.
	 */
	public void reConnectHostSocket(HostTcpBean hostTcpBean){
		if (hostTcpBean.mHostTcpSocket!=null){
			hostTcpBean.isOpen = 0;
			hostTcpBean.mHostTcpSocket.colseSocket();
			hostTcpBean.mHostTcpSocket = null;
		}
		if (hostTcpBean.mHostTcpSocket==null){
			hostTcpBean.mHostTcpSocket = new HostTcpSocket();
			hostTcpBean.mHostTcpSocket.openSocket(hostTcpBean,null);
		}
	}


	/**
	 * Tears down a connection in this order: close the socket, mark it closed, cancel the
	 * heartbeat, clear isRecving, then drop the bean from the list. heartTcpTimer is set only in
	 * the OPEN_SOCKET_SUCCESS case, so the bean must have passed through it.
	 */
	public void closeHostSocket(HostTcpBean hostTcpBean){
		Log.d("HostTcpSocket", "closeHostSocket音乐: "+hostTcpBean.hostIp);

		hostTcpBean.mHostTcpSocket.colseSocket();
		hostTcpBean.isOpen = 0;
		hostTcpBean.heartTcpTimer.cancel();
		hostTcpBean.isRecving = false;
		mHostTcpBeans.remove(hostTcpBean);
	}



	/**
	 * Reuses any existing TcpSocket. Clearing hasLogined means the next remote.live heartbeat seen
	 * by parseTcpMsg calls autoLogin.
	 */
	public void buildSocket() {
		if (tcpSocket == null) {
			tcpSocket = new TcpSocket();
		}

		application.hasLogined = false;

		int iRet = tcpSocket.openSocket();
		Log.i("TcpEngine", "isOpen: " + iRet);
	}


	/**
	 * Unlike buildSocket, this always discards the old socket and opens a new one. Login state is
	 * reset the same way.
	 */
	public void reConnectSocket() {
		if (tcpSocket != null) {
			tcpSocket.colseSocket();
			tcpSocket = null;
		}
		if (tcpSocket == null) {
			tcpSocket = new TcpSocket();
		}

		application.hasLogined = false;

		if(tcpSocket != null) {
			int iRet = tcpSocket.openSocket();
			Log.i("TcpEngine", "isOpen: " + iRet);
		}
	}


	/**
	 * The socket is opened before initModel fills tranmodes. Until then, selectorModel returns
	 * null for any frame.
	 */
	private TcpEngine(IxredorApplication application) {
		this.application = application;
		recvQueue = new LinkedList<String>();
		buildSocket();
		initModel();
	}


	/**
	 * Created on the first call. Later calls return the same engine and ignore their argument.
	 */
	public static TcpEngine getInstance(IxredorApplication application) {
		if (engine == null) {
			engine = new TcpEngine(application);
		}
		return engine;
	}


	// 处理接受数据运行线程和接收数据运行线程处理
	public void handThread(TcpEngine engine) {
		// Starts or wakes the message-handling thread. New threads are always built on the static
		// engine, while isDealing is read from the argument. notifyAll is called inside the
		// synchronized block because Java requires the caller to hold that monitor.
		if (tcpDealMsgThread == null) {
			tcpDealMsgThread = new TcpDealMsgThread(TcpEngine.engine);
			tcpDealMsgThread.start();
		} else {
			synchronized (tcpDealMsgThread) {
				if (engine.isDealing == false) {
					tcpDealMsgThread = new TcpDealMsgThread(TcpEngine.engine);
					tcpDealMsgThread.start();
					return;
				}
				if (tcpDealMsgThread.isAlive()) {
					Log.v("TcpEngine", "isAlive");
					tcpDealMsgThread.notifyAll();
				} else {
					Log.v("TcpEngine", "is not alive");
					tcpDealMsgThread.start();
				}
			}
		}
	}


	// TCP接收线程的处理
	public void receiveThread(TcpEngine engine) {
		// Same pattern for the receive thread, except that new threads are built on the engine
		// passed in.
		if (tcpReceiveThread == null) {
			tcpReceiveThread = new TcpReceiveThread(engine);
			tcpReceiveThread.start();
		} else {
			synchronized (tcpReceiveThread) {
				if (engine.isRecving == false) {
					tcpReceiveThread = new TcpReceiveThread(engine);
					tcpReceiveThread.start();
					return;
				}
				if (tcpReceiveThread.isAlive()) {
					Log.v("TcpEngine", "tcpReceiveThread isAlive");
					tcpReceiveThread.notifyAll();
				} else {
					Log.v("TcpEngine", "tcpReceiveThread is not alive");
					tcpReceiveThread.start();
				}
			}
		}
	}


	/**
	 * Interrupts both threads but keeps the references. Later calls to receiveThread or handThread
	 * therefore take their existing-thread branch and decide by the flags.
	 */
	public void closeReceiveThread() {
		try {
			if (tcpReceiveThread != null) {
				tcpReceiveThread.interrupt();
			}
			if (tcpDealMsgThread != null) {
				tcpDealMsgThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TcpEngine", "closeReceiveThread: 关闭远程tcp接收线程");
		}
	}


	/**
	 * Drains tcpSocket.recvQueue and parses each message while holding the queue's lock, so any
	 * other code that synchronizes on the queue waits during parsing. A null head is polled away.
	 * Any exception, including those the frame parsers do not catch, ends this drain and leaves
	 * the remaining messages for the next call.
	 */
	public void onRecvRun() {
		try {
			while (tcpSocket.recvQueue.size() > 0) {
				String tcpTemp = null;
				synchronized (tcpSocket.recvQueue) {
					if(tcpSocket.recvQueue.peek() == null) {
						tcpSocket.recvQueue.poll();
						continue;
					}
					
					tcpTemp = tcpSocket.recvQueue.remove();
					if (tcpTemp == null) {
						return;
					}
					
					parseTcpMsg(tcpTemp);
				}

			}
		} catch (Exception e) {
			Log.e("TcpEngine-TCP接收队列：", e.toString());
		}
	}


	/**
	 * Each message is JSON, with an ack key for replies or a notify key for pushes. A remote.live
	 * heartbeat refreshes remoteLiveTime and triggers autoLogin while logged out; every other
	 * message is added to the protocol list. Exact names are checked first. From user.updateInfo
	 * on, several branches test whether a name occurs anywhere in the text, so the first name
	 * found decides the route. Only JSONException is caught here.
	 */
	private void parseTcpMsg(String tcpTemp) {
		try {
			Log.d("TcpEngine", "onRecvRun: ---tcpData: " + tcpTemp);

			JSONObject jo = new JSONObject(tcpTemp);

			String ack = null;// 应答
			String notify = null;// 主动发送
			if (jo.has("ack")) {
				ack = jo.getString("ack");
			}
			if (jo.has("notify")) {
				notify = jo.getString("notify");
			}

			if (ack != null && ack.equalsIgnoreCase("remote.live")
					|| (notify != null && notify.equalsIgnoreCase("remote.live"))) {
				application.remoteLiveTime = System.currentTimeMillis();
				Log.e("TcpEngine", "------收到心跳-------aaa" + application.remoteLiveTime + "--");
				if (!application.hasLogined) {
					CommandUtils.autoLogin();
				}
			} else {
				IxredorApplication.addProtocolList(tcpTemp);
			}

			// Each a && b || (c && d) test groups as (a && b) || (c && d), so a match on either
			// key is enough. setPackage limits delivery to this app.
			if (ack != null && ack.equalsIgnoreCase("user.register") || (notify != null && notify.equalsIgnoreCase("user.register"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_REGIST_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.login") || (notify != null && notify.equalsIgnoreCase("user.login"))) {

				// A "code" key in the reply marks the login as failed.
				boolean isLogin = jo.has("code");

				if (isLogin) {
					application.hasLogined = false;
				} else {
					application.hasLogined = true;
				}

				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_LOGIN_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("camera.token") || (notify != null && notify.equalsIgnoreCase("camera.token"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_ACCESS_TOKEN_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("camera.bind") || (notify != null && notify.equalsIgnoreCase("camera.bind"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_CAMERA_BIMD_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("camera.unbind") || (notify != null && notify.equalsIgnoreCase("camera.unbind"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_CAMERA_UNBIND_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.authCode") || (notify != null && notify.equalsIgnoreCase("user.authCode"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_AUTHCODE_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.logout") || (notify != null && notify.equalsIgnoreCase("user.logout"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_LOGOUT_RECEIVER);
				intent.setPackage(application.getPackageName());
				// Logout and unregister clear the static access token before the broadcast, so
				// receivers already see it cleared.
				IxredorApplication.EZAccessToken = null;
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.unregister") || (notify != null && notify.equalsIgnoreCase("user.unregister"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_UNREGIST_RECEIVER);
				intent.setPackage(application.getPackageName());
				IxredorApplication.EZAccessToken = null;
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.updatePassword") || (notify != null && notify.equalsIgnoreCase("user.updatePassword"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.bind") || (notify != null && notify.equalsIgnoreCase("user.bind"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_BIND_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.unbind") || (notify != null && notify.equalsIgnoreCase("user.unbind"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_UNBIND_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.info") || (notify != null && notify.equalsIgnoreCase("user.info"))) {
				Log.e("TcpEngine", tcpTemp);
				managerAllHost(tcpTemp);
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_INFO_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);

			} else if (tcpTemp.contains("user.updateInfo")) {
				// 不处理
			} else if (tcpTemp.contains("user.updatePassword")) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			}
			else if (tcpTemp.contains("system.error")) {

				// When the text contains code, arg.code is read: 161 calls testLinkRemote and 162
				// calls autoLogin. A missing arg or code throws JSONException, which skips the
				// broadcast. Otherwise TCP_USER_SYSTEM_ERROR_RECEIVER is always sent.
				if (tcpTemp.contains("code")) {
					JSONObject arg = jo.getJSONObject("arg");
					Integer errorCode = arg.getInt("code");
					if (errorCode == 161) {
						CommandUtils.testLinkRemote();
					}

					if (errorCode == 162) {
						CommandUtils.autoLogin();
					}

				}
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);

			} else if(tcpTemp.contains("rtsp.requestUrl")){
                Log.v("TcpEngine", tcpTemp);
			    Intent intent = new Intent();
                intent.putExtra("data", tcpTemp);
                intent.setAction(Constant.TCP_USER_RTSPURL_RECEIVER);
                intent.setPackage(application.getPackageName());
                application.sendBroadcast(intent);
            }else if(tcpTemp.contains("door.open")){
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_OPENTHEDOOR);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if(tcpTemp.contains("ring.faceList")){
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction("cn.ixredor.yodarsmart.ring.faceList");
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			}else if(tcpTemp.contains("ring.addFace")){
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction("cn.ixredor.yodarsmart.ring.addFace");
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			}else if(tcpTemp.contains("ring.delFace")){
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction("cn.ixredor.yodarsmart.ring.delFace");
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			}else if (ack != null && ack.equalsIgnoreCase("device.share") || (notify != null && notify.equalsIgnoreCase("device.share"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_DEVICE_SHARE);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("device.unshare") || (notify != null && notify.equalsIgnoreCase("device.unshare"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_DEVICE_UNSHARE);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("device.shareInfo") || (notify != null && notify.equalsIgnoreCase("device.shareInfo"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_DEVICE_SHAREINFO);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (tcpTemp.contains("remote.control")) {
				// arg.cmd holds a hex frame. A value starting with 00 loses its first four
				// characters, so 0012 followed by a frame leaves just the frame.
				JSONObject resultObject = jo.getJSONObject("arg");
				String cmd = resultObject.getString("cmd");
				if (cmd.substring(0, 2).equals("00")) {
					cmd = cmd.substring(4);
				}
				Log.e("TcpEngine-完整接收：", resultObject.toString());
				// from is required; if it is missing, JSONException drops the frame. It carries
				// the sender's uuid, which parseJson and the callbacks use to find the host.
				String from = jo.getString("from");
				if (cmd!=null){
					parseJson(from, cmd);
				}

			}
		} catch (JSONException e) {
			Log.e("TcpEngine-TCP接收：", e.toString());
			return;
		}
	}


	BaseTranMode.NetworkNotify searchNetSongsNotify = new BaseTranMode.NetworkNotify() {

		// Same decoding as songNameNotify: field 0 is checked as hex, and field 1 chooses the
		// decoder for field 2. Here the parameter named no carries the host uuid.
		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			List<ExpansionField> fields = recvData.getFields();
			// 歌曲类型字段只做格式校验
			Integer.parseInt(fields.get(0).getValue(), 16);
			Integer songNameCode = Integer.parseInt(fields.get(1).getValue(), 16);
			String songName = null;
			if (songNameCode == 0) {
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String channelId = null;
			if (recvData.getAddress().length() == 2) {
				channelId = recvData.getAddress().substring(1);
			}

			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(channelId);
			info.setMusicName(songName);
			info.setHostIP(fromHost);
			info.setHostPort(port);
			if (no != null) {
				info.setNo(no.substring(2));
			}
			info.setType(1);
			info.setFrom(8);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", no);
			intent.putExtras(bundle);
			MusicZoneInfo bean = getMusicZoneInfoWithInfo(no, channelId);
			if (bean != null) {
				bean.setMusicName(info.getMusicName());
			}
			intent.setAction(Constant.CHANNEL_RECEIVER);
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent1);

			Intent intent2 = new Intent();
			intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent2);

		}
	};


	BaseTranMode.NetworkNotify songPlayTimeNotify = new BaseTranMode.NetworkNotify() {

		// Fields 1 and 2 are hours and minutes in hex, written as two decimal digits. Minutes
		// above 60 drop the message: 3C (60) passes, 3D (61) does not. The pause state comes from
		// isPauseFlag, since this reply has none.
		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			List<ExpansionField> fields = recvData.getFields();
			String channelId = recvData.getAddress().substring(1);
			String hours = fields.get(1).getValue();
			String min = fields.get(2).getValue();
			String mhours = String.valueOf(Integer.parseInt(hours, 16));
			if (mhours.length() == 1) {
				mhours = "0" + mhours;
			}
			if (Integer.parseInt(min, 16) > 60 || Integer.parseInt(min, 16) < 0) {
				return;
			} else {
				String mmin = String.valueOf(Integer.parseInt(min, 16));
				if (mmin.length() == 1) {
					mmin = "0" + mmin;
				}
				MusicZoneInfo info = new MusicZoneInfo();
				info.setHostIP(fromHost);
				info.setHostPort(port);
				info.setPlayTimeHours(mhours);
				info.setPlayTimeMin(mmin);
				if (no != null) {
					info.setNo(no.substring(2));
				}
				info.setChannelId(channelId);
				info.setType(1);
				info.setIsPause(isPauseFlag);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("uuid", no);
				b.putParcelable("info", info);
				intent.putExtras(b);
				intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};


	BaseTranMode.NetworkNotify hotalPlayTimeNotify = new BaseTranMode.NetworkNotify() {
		// Fields 2 and 3 are the total hours and minutes in hex, written as two decimal digits;
		// for example, 01 and 0F give 01 and 15.
		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			List<ExpansionField> fields = recvData.getFields();
			String channId = recvData.getAddress().substring(1);
			String tatalHour = fields.get(2).getValue();

			String ttHour = String.valueOf(Integer.parseInt(tatalHour, 16));
			if (ttHour.length() == 1) {
				ttHour = "0" + ttHour;
			}
			String tatalMin = fields.get(3).getValue();

			String ttMin = String.valueOf(Integer.parseInt(tatalMin, 16));
			if (ttMin.length() == 1) {
				ttMin = "0" + ttMin;
			}

			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(fromHost);
			info.setHostPort(port);
			info.setHotalTimeHours(ttHour);
			info.setHotalTimeMin(ttMin);
			info.setChannelId(channId);
			if (no != null) {
				info.setNo(no.substring(2));
			}
			info.setType(1);
			Intent intent = new Intent();
			Bundle bun = new Bundle();
			bun.putString("uuid", no);
			bun.putParcelable("info", info);
			intent.putExtras(bun);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
		}
	};


	/**
	 * Marks only the first host whose uuid equals the device's as remotely bound and returns 1, or
	 * returns 0 when none matches. The comparison is case-sensitive.
	 */
	private int updateBindRemote(BindDevice device) {
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo info = application.hostList.get(i);
			if (info.getUuid() != null && info.getUuid().equals(device.getUuid())) {
				info.setIsBindRemote(1);
				return 1;
			}
		}
		return 0;
	}


	/**
	 * Returns the index of the first host whose uuid matches ignoring case, or -1. A null uuid
	 * never matches.
	 */
	private int findHost(String uuid) {
		for (int i = 0; i < application.hostList.size(); i++) {
			if (uuid != null && uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
				return i;
			}
		}
		return -1;
	}



	
	/**
	 * Keeps application.zkHostList in step. A listed host with the same number, ignoring case,
	 * takes the new uuid, name, IP and port; otherwise the host is appended. updateZKHost then
	 * refreshes the current central host.
	 */
	private void synchronizeZKHost(SearchHostInfo hostInfo) {
        int zkHostSize = application.zkHostList.size();
        boolean isExit = false;
        if (zkHostSize > 0) {
            for (int i = 0; i < application.zkHostList.size(); i++) {
                SearchHostInfo tempHostInfo = application.zkHostList.get(i);
                if (hostInfo.getNo().equalsIgnoreCase(tempHostInfo.getNo())) {
                    tempHostInfo.setUuid(hostInfo.getUuid());
                    tempHostInfo.setHostName(hostInfo.getHostName());
                    tempHostInfo.setHostIp(hostInfo.getHostIp());
                    tempHostInfo.setHostPort(hostInfo.getHostPort());
                    isExit = true;
                    break;
                }
            }
        }
        if (!isExit) {
            application.zkHostList.add(hostInfo);
        }
        updateZKHost(hostInfo);
    }



	
	/**
	 * With no current central host, the first listed one becomes current. Otherwise the current
	 * host is replaced by the list entry with the same uuid, so it points at the object the list
	 * just updated. It is left alone if nothing matches.
	 */
	private void updateZKHost(SearchHostInfo tempHostInfo) {
        if (application.zkHostInfo == null) {
            if (application.zkHostList.size() > 0) {
                application.zkHostInfo = application.zkHostList.get(0);
            } else {
                application.zkHostInfo = tempHostInfo;
            }
            return;
        }

        if (application.zkHostList.size() <= 0) {
            return;
        }
        for (int i = 0; i < application.zkHostList.size(); i++) {
            if (application.zkHostInfo.getUuid().equalsIgnoreCase(
                    application.zkHostList.get(i).getUuid())) {
                application.zkHostInfo = application.zkHostList.get(i);
                break;
            }
        }

    }




 

   
	/**
	 * Applies the account's device lists. bindDeviceList must be present; if it is missing, the
	 * JSONException is caught and shareDeviceList is skipped too. The share list itself is
	 * optional.
	 */
	private void managerAllHost(String message){
        JSONObject resp;
        try {
            resp = new JSONObject(message);
            JSONObject arg = resp.optJSONObject("arg");
            // A reply with a "code" key is ignored entirely.
            if (!resp.has("code")) {
                JSONArray jsonArray = arg.getJSONArray("bindDeviceList");
                managerShareOrBindHost(jsonArray, false);
                JSONArray shareJsonArray = arg.optJSONArray("shareDeviceList");
                if (shareJsonArray != null) {
                    managerShareOrBindHost(shareJsonArray, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




	/**
	 * Merges each device into application.hostList. The keys uuid, type, name, appVersion, info
	 * and online are required. A missing key throws out of the loop, so the later devices are not
	 * merged.
	 */
	private void managerShareOrBindHost(JSONArray jsonArray, boolean isShare) throws JSONException {
        if (jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            String id;

            BindDevice bindDevice = new BindDevice();

            id = jsonArray.getJSONObject(i).getString("uuid");
            
			// Drops the two-character prefix, left-pads an id of 13 to 15 characters with zeros to
			// 16, then puts d. back in front. Example: a 14-character id gets two zeros. Other
			// lengths stay as received.
			try {
                // 短 uuid 左补零到 16 位
                String shortId = id.substring(2);
                int idLength = shortId.length();
                if (idLength < 16 && idLength > 12) {
                    int idStartZeros = 16-idLength;
                    for(int j=0; j<idStartZeros; j++)
                    {
                        shortId = "0" + shortId;
                    }
                    id = "d." + shortId;
                }
            }catch (Exception e) {
				e.printStackTrace();
			}
			
            bindDevice.setUuid(id);
            bindDevice.setType(jsonArray.getJSONObject(i).getInt("type"));
            bindDevice.setName(jsonArray.getJSONObject(i).getString("name"));
            bindDevice.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
            bindDevice.setInfo(jsonArray.getJSONObject(i).getString("info"));

            if (jsonArray.getJSONObject(i).getBoolean("online")) {
                bindDevice.setOnline(1);
            } else {
                bindDevice.setOnline(0);
            }
            updateBindRemote(bindDevice);
            SearchHostInfo searchHostInfo = new SearchHostInfo();
            searchHostInfo.setHostIp(CommConst.serverIp);
            searchHostInfo.setHostPort(CommConst.serverPort);
            searchHostInfo.setAddress("10");
            // hostType为16进制
            String type = Integer.toHexString(bindDevice.getType()).toUpperCase();
            // Type 76 is skipped: no host entry is added or merged for it. The central-control
            // types 0E, 0F and 10 go on to the central-control sync at the end of the loop.
            if ("76".equalsIgnoreCase(type)) {
                continue;
            }
            if (type.length() == 1) {
                type = "0" + type;
            }
            // Types 61 and 64 get two channels. Any other type asks CommConst for its channel
            // count, using the padded upper-case form.
            if ("61".equalsIgnoreCase(type) || "64".equalsIgnoreCase(type)) {
                searchHostInfo.setChannelNum(2);
            } else {
                searchHostInfo.setChannelNum(CommConst.getChannelNumWithType(type));
            }

            searchHostInfo.setHostName(bindDevice.getName());
            // The stored host type is rebuilt from the number. A one-digit type becomes 0 plus the
            // digit in upper case, but two-digit types keep toHexString's lower case: 14 gives 0E,
            // and 26 gives 1a. Later type checks in this method ignore case.
            type = Integer.toHexString(bindDevice.getType());
            if (type.length() < 2) {
                type = "0" + type.toUpperCase();
            }
            searchHostInfo.setHostType(type);
            searchHostInfo.setIphoneId(1);
            // An online device is reached through the server, so isLan is 0; an offline device
            // gets 1.
            if (bindDevice.getOnline() == 1) {
                searchHostInfo.setIsLan(0);
            } else {
                searchHostInfo.setIsLan(1);
            }

            searchHostInfo.setIsOnline(bindDevice.getOnline());
            searchHostInfo.setUuid(bindDevice.getUuid());
            searchHostInfo.setNo(bindDevice.getUuid().substring(2));
            searchHostInfo.setIsBindRemote(1);
            searchHostInfo.setShare(isShare);

            // vendor is optional and is stored as the host's custom-made value. Android and M7
            // host types get favourites enabled.
            if (jsonArray.getJSONObject(i).has("vendor")) {
                searchHostInfo.setCustomMade(jsonArray.getJSONObject(i).getString("vendor"));
            }
            if (Utils.isAndroidHost(searchHostInfo.getHostType())
                    || Utils.isM7Host(searchHostInfo.getHostType())) {
                searchHostInfo.setHasCollect(1);
            }
            // A new uuid appends the host. A known uuid keeps the stored object: its type, ids and
            // flags are overwritten, and any open LAN connection to its current IP is closed. Only
            // an online device has its IP switched to the server, but the port becomes the server
            // port in both cases.
            int findIndex = findHost(searchHostInfo.getUuid());
            if (findIndex == -1) {
                application.hostList.add(searchHostInfo);
            } else {
                SearchHostInfo tempHost = application.hostList.get(findIndex);
                tempHost.setChannelNum(searchHostInfo.getChannelNum());
                tempHost.setHostType(searchHostInfo.getHostType());
                tempHost.setIphoneId(searchHostInfo.getIphoneId());
                tempHost.setUuid(searchHostInfo.getUuid());
                tempHost.setNo(searchHostInfo.getNo());
                tempHost.setIsBindRemote(searchHostInfo.getIsBindRemote());
                tempHost.setHasCollect(searchHostInfo.getHasCollect());

                //关闭老的连接
                try {
                    // closeHostSocket removes the bean from the list being iterated. The break
                    // right after stops the for-each from advancing, which would throw
                    // ConcurrentModificationException.
                    for (HostTcpBean bean : mHostTcpBeans) {
                        if (tempHost.getHostIp().equalsIgnoreCase(bean.hostIp)) {
                            closeHostSocket(bean);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bindDevice.getOnline() == 1) {
                    tempHost.setHostIp(CommConst.serverIp);
                }
                tempHost.setIsLan(searchHostInfo.getIsLan());

                tempHost.setHostPort(CommConst.serverPort);
                tempHost.setIsOnline(searchHostInfo.getIsOnline());
                // From here on, the central-host sync sees the stored host object, not the new
                // one.
                searchHostInfo = tempHost;
            }

            if ("10".equalsIgnoreCase(searchHostInfo.getHostType())
                    || "0E".equalsIgnoreCase(searchHostInfo.getHostType())
                    || "0F".equalsIgnoreCase(searchHostInfo.getHostType())) {
                //中控
                synchronizeZKHost(searchHostInfo);
            }
        }
    }


   

    /**
     * Pairs each BaseTranMode with its callback and adds it to the list. Order matters:
     * selectorModel returns the first mode whose command and id fit, so an earlier entry wins any
     * overlap.
     */
    private void initModel() {
        tranmodes = new ArrayList<BaseTranMode>();

        BaseTranMode searchHostModel = SearchHostModel.getTranMode();
        searchHostModel.setNotify(searchHostNotify);
        BaseTranMode getHostTimeModel = GetHostTimeModel.getTranMode();
        getHostTimeModel.setNotify(getHostTimeNotify);
        BaseTranMode hostNameSetMdeol = HostNameSetModel.getTranMode();
        hostNameSetMdeol.setNotify(hostNameSetNotify);
        BaseTranMode getChannelStatusModel = GetChannelStatusModel.getTranMode();
        getChannelStatusModel.setNotify(getChannelStatusNotify);
        BaseTranMode powerOnOffModel = PowerOnModel.getTranMode();
        powerOnOffModel.setNotify(powerOnOffNotify);
        BaseTranMode usbModel = UsbModel.getTranMode();
        usbModel.setNotify(usbNotify);
        BaseTranMode fmModel = FmModel.getTranMode();
        fmModel.setNotify(fmNotify);
        BaseTranMode songNameModel = SongNameModel.getTranMode();
        songNameModel.setNotify(songNameNotify);
        BaseTranMode searchNetSongsModel = SearchNetSongsModel.getTranMode();
        searchNetSongsModel.setNotify(searchNetSongsNotify);
        BaseTranMode songPlayTimeModel = SongPlayTimeModel.getTranMode();
        songPlayTimeModel.setNotify(songPlayTimeNotify);
        BaseTranMode hotalPlayTimeModel = PlayTotalTimeModel.getTranMode();
        hotalPlayTimeModel.setNotify(hotalPlayTimeNotify);
        BaseTranMode allOpenModel = AllOpenModel.getTranMode();
        allOpenModel.setNotify(allOpenNotify);
        BaseTranMode allCloseModel = AllCloseModel.getTranMode();
        allCloseModel.setNotify(allCloseNotify);
        BaseTranMode allSoundSourceModel = AllSoundSourceModel.getTranMode();
        allSoundSourceModel.setNotify(allSoundSourceNotify);
        BaseTranMode singleSongModel = SingleSongModel.getTranMode();
        singleSongModel.setNotify(singleSongNotify);
        BaseTranMode preNextSongModel = PreNextSongModel.getTranMode();
        preNextSongModel.setNotify(preNextSongNotify);
        BaseTranMode playOrPauseModel = PlayOrPauseModel.getTranMode();
        playOrPauseModel.setNotify(playOrPauseNotify);
        BaseTranMode volumeModel = VolumeModel.getTranMode();
        volumeModel.setNotify(volumeNotify);
        BaseTranMode highbassModel = HighbassModel.getTranMode();
        highbassModel.setNotify(highbassNotify);
        BaseTranMode soundSourceModel = SoundSourceModel.getTranMode();
        BaseTranMode bluetoothModel = BluetoothModel.getTranMode();
        BaseTranMode mutedModel = MutedModel.getTranMode();
        mutedModel.setNotify(mutedNotify);
        BaseTranMode timingBootModel = TimingBootModel.getTranMode();
        timingBootModel.setNotify(timingBootNotify);
        BaseTranMode timingPowerOffModel = TimingPowerOffModel.getTranMode();
        timingPowerOffModel.setNotify(timingPowerOffNotify);
        BaseTranMode selectedSongsModel = SelectedSongsModel.getTranMode();
        selectedSongsModel.setNotify(selectedSongsNotify);
        BaseTranMode exselectedSongsModel1 = SelectedSongsModel1.getTranMode();
        exselectedSongsModel1.setNotify(selectedSongsNotify1);
        BaseTranMode exitSelectedSongsModel = ExitSelectedSongsModel.getTranMode();
        exitSelectedSongsModel.setNotify(selectedSongsExitNotify);
        BaseTranMode specialDirectoryModel = SpecialDirectoryModel.getTranMode();
        specialDirectoryModel.setNotify(specialDirectoryNotify);
        BaseTranMode goBackDirectoryModel = GoBackDirectoryModel.getTranMode();
        goBackDirectoryModel.setNotify(goBackDirectoryNotify);
        BaseTranMode soundSrc1Model = SoundSrc1Model.getTranMode();
        soundSrc1Model.setNotify(soundSrc1Notify);
        BaseTranMode setHostTimeModel = SetHostTimeModel.getTranMode();
        BaseTranMode getDeviceListModel = GetDeviceListModel.getTranMode();
        getDeviceListModel.setNotify(getDeviceListNotify);
        BaseTranMode setDeviceNameModel = SetDeviceNameModel.getTranMode();
        setDeviceNameModel.setNotify(setDeviceNameNotify);
        BaseTranMode setDeviceStatusModel = SetDeviceStatusModel.getTranMode();
        setDeviceStatusModel.setNotify(setDeviceStatusNotify);
        BaseTranMode getSceneListModel = GetSceneListModel.getTranMode();
        getSceneListModel.setNotify(getSceneListNotify);
        BaseTranMode newGetSceneListModel = NewGetSceneListModel.getTranMode();
        newGetSceneListModel.setNotify(newGetSceneListNotify);
        BaseTranMode newEditSceneModel = NewEditSceneModel.getTranMode();
        newEditSceneModel.setNotify(newEditSceneNotify);
        BaseTranMode getSceneInfoModel = GetSceneInfoModel.getTranMode();
        getSceneInfoModel.setNotify(getSceneInfoNotify);
        BaseTranMode editSceneModel = EditSceneModel.getTranMode();
        editSceneModel.setNotify(editSceneNotify);
        BaseTranMode deleteSceneModel = DeleteSceneModel.getTranMode();
        deleteSceneModel.setNotify(deleteSceneNotify);
        BaseTranMode deleteStepModel = DeleteStepModel.getTranMode();
        deleteStepModel.setNotify(deleteStepNotify);
        BaseTranMode addGroupModel = AddGroupModel.getTranMode();
        addGroupModel.setNotify(addGroupNotify);
        BaseTranMode deleteGroupModel = DeleteGroupModel.getTranMode();
        deleteGroupModel.setNotify(deleteGroupNotify);
        BaseTranMode setGroupNameModel = SetGroupNameModel.getTranMode();
        setGroupNameModel.setNotify(setGroupNameNotify);
        BaseTranMode editDeviceOfGroupModel = EditDeviceOfGroupModel.getTranMode();
        editDeviceOfGroupModel.setNotify(editDeviceOfGroupNotify);
        BaseTranMode getGroupListModel = GetGroupListModel.getTranMode();
        getGroupListModel.setNotify(getGroupListNotify);
        BaseTranMode lockHostModel = LockHostModel.getTranMode();
        lockHostModel.setNotify(lockHostNotify);
        BaseTranMode bindSceneModel = BindSceneModel.getTranMode();
        bindSceneModel.setNotify(bindSceneNotify);
        BaseTranMode newBindSceneModel = NewBindSceneModel.getTranMode();
        newBindSceneModel.setNotify(newBindSceneNotify);
        BaseTranMode favoriteSongModel = FavoriteSongModel.getTranMode();
        favoriteSongModel.setNotify(favoriteSongNotify);
        BaseTranMode favoriteSongListModel = FavoriteSongListModel.getTranMode();
        favoriteSongListModel.setNotify(favoriteSongListNotify);
        BaseTranMode wifiApListMode = WifiApListModel.getTranMode();
        wifiApListMode.setNotify(wifiApListNotify);
        BaseTranMode ceilingFmSearchStartMode = CeilingFmSearchStartModel.getTranMode();
        ceilingFmSearchStartMode.setNotify(ceilingFmSearchStartNotify);
        BaseTranMode ceilingFmSearchEndMode = CeilingFmSearchEndModel.getTranMode();
        ceilingFmSearchEndMode.setNotify(ceilingFmSearchEndNotify);
        BaseTranMode ceilingFmListModel = CeilingFmListModel.getTranMode();
        ceilingFmListModel.setNotify(ceilingFmListNotify);
        BaseTranMode zigbeeModel = ZigbeeModel.getTranMode();
        zigbeeModel.setNotify(zigbeeNotify);
        BaseTranMode qplayModel = QplayModel.getTranMode();
        qplayModel.setNotify(qplayNotify);
        BaseTranMode lightModel = LightModel.getTranMode();
        lightModel.setNotify(lightCtrlNotify);

        tranmodes.add(searchHostModel);
        tranmodes.add(getChannelStatusModel);
        tranmodes.add(powerOnOffModel);
        tranmodes.add(usbModel);
        tranmodes.add(songNameModel);
        tranmodes.add(songPlayTimeModel);
        tranmodes.add(hotalPlayTimeModel);
        tranmodes.add(hostNameSetMdeol);//主机名设置
        tranmodes.add(getHostTimeModel);
        tranmodes.add(allOpenModel);
        tranmodes.add(allCloseModel);
        tranmodes.add(allSoundSourceModel);
        tranmodes.add(singleSongModel);
        tranmodes.add(preNextSongModel);//上一首下一首操作
        tranmodes.add(playOrPauseModel);//播放暂停操作
        tranmodes.add(fmModel);
        tranmodes.add(highbassModel);
        tranmodes.add(soundSourceModel);
        tranmodes.add(mutedModel);
        tranmodes.add(timingBootModel);
        tranmodes.add(timingPowerOffModel);
        tranmodes.add(selectedSongsModel);
        tranmodes.add(exselectedSongsModel1);
        tranmodes.add(specialDirectoryModel);
        tranmodes.add(goBackDirectoryModel);
        tranmodes.add(exitSelectedSongsModel);
        tranmodes.add(setHostTimeModel);
        tranmodes.add(bluetoothModel);
        tranmodes.add(volumeModel);
        tranmodes.add(soundSrc1Model);
        tranmodes.add(searchNetSongsModel);
        tranmodes.add(getDeviceListModel);
        tranmodes.add(setDeviceNameModel);
        tranmodes.add(setDeviceStatusModel);
        tranmodes.add(getSceneListModel);
        tranmodes.add(getSceneInfoModel);
        tranmodes.add(editSceneModel);
        tranmodes.add(deleteSceneModel);
        tranmodes.add(deleteStepModel);
        tranmodes.add(addGroupModel);
        tranmodes.add(deleteGroupModel);
        tranmodes.add(setGroupNameModel);
        tranmodes.add(editDeviceOfGroupModel);
        tranmodes.add(getGroupListModel);
        tranmodes.add(lockHostModel);
        tranmodes.add(bindSceneModel);
        tranmodes.add(favoriteSongModel);
        tranmodes.add(favoriteSongListModel);
        tranmodes.add(wifiApListMode);
        tranmodes.add(ceilingFmSearchStartMode);
        tranmodes.add(ceilingFmSearchEndMode);
        tranmodes.add(ceilingFmListModel);
        tranmodes.add(zigbeeModel);
        tranmodes.add(qplayModel);
        tranmodes.add(lightModel);
        tranmodes.add(newEditSceneModel);
        tranmodes.add(newGetSceneListModel);
        tranmodes.add(newBindSceneModel);
    }

	/**
	 * Dispatches hex-text frames from a host, identified by the uuid in from. It updates the host,
	 * device and group state kept on IxredorApplication and reports changes through broadcasts.
	 */


    private void parseJson(String from, String music_zone_recv) {
        // Wraps the frame in a RecvInfo addressed to the server, since every frame here came over
        // the remote link. The frame type decides where the sub-command sits: byte 2 for cd, 90,
        // E5 and E9; byte 3 for 06, 0A and long 07 frames; byte 4 for 08, 09 and FA.
        byte[] dateBuffer = music_zone_recv.getBytes();
        int length = dateBuffer.length;

        RecvInfo info = new RecvInfo(CommConst.serverIp, CommConst.serverPort, dateBuffer, length, music_zone_recv, from);

        String msgType = BaseTranMode.getCommandFormMsg(music_zone_recv);

        String command = null;
        if(msgType.equalsIgnoreCase("cd")) {
            command = music_zone_recv.substring(4, 6);
        } else if(msgType.equalsIgnoreCase("A3")) {
            // 透传帧的数据

        } else if(msgType.equalsIgnoreCase("90")) {
            if (music_zone_recv != null) {
                command = music_zone_recv.substring(4, 6);
            }

        } else if(msgType.equalsIgnoreCase("E5")) {
            command = music_zone_recv.substring(4, 6);

        } else if(msgType.equalsIgnoreCase("E9")) {
            command = music_zone_recv.substring(4, 6);

        } else if(msgType.equalsIgnoreCase("06")) {
            if(music_zone_recv.length() > 8) {
                command = music_zone_recv.substring(6, 8);
            }
            // A 06 frame with sub-command 82 updates a scene state directly, then still goes to
            // selectorModel with command 82.
            if ("82".equals(command)) {
                parseSceneStatusData(music_zone_recv,from);
            }

        } else if(msgType.equalsIgnoreCase("D6")) {
            // SD卡播放的回包
            Intent intent = new Intent();
            // D6 frames only signal the SD-card screen, then reach selectorModel with no command.
            intent.setAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
            application.sendBroadcast(intent);

        } else if(msgType.equalsIgnoreCase("05")) {
            // 设备列表数据包
            parseDeviceListData(music_zone_recv, from);


        } else if(msgType.equalsIgnoreCase("07")) {
            // 分组列表数据包
            if(music_zone_recv.length() > 8) {
                // A 07 frame is parsed here only when it is longer than eight characters and has
                // sub-command 06. It then reaches selectorModel with that command.
                command = music_zone_recv.substring(6, 8);
                if(command.equals("06")) {
                    parseGroupListData(music_zone_recv, from);
                }
            }

        // I7主机通道状态列表回复
        } else if(msgType.equalsIgnoreCase("BE")) {
            // BE frames, and 0A frames with sub-command 04, are fully handled here and return
            // before selectorModel.
            parseChannelState(music_zone_recv, from);
            return;
        }
        // wifi模块操作回复
        else if(msgType.equalsIgnoreCase("0F")) {
            //smart.info smart.setName camera.info等通用Json解析
            String hostIp = CommConst.serverIp;

            // 0F frames carry hex-encoded JSON from a wifi module. parseWifiInfo decodes and
            // routes it, and the frame then still goes to selectorModel with no command.
            parseWifiInfo(music_zone_recv, hostIp, from);

        } else if(msgType.equalsIgnoreCase("08")) {
            // 08 frames need at least 10 characters because the sub-command is the fifth byte.
            // Sub-command 07 gets its command below.
            if(music_zone_recv.substring(8, 10).equals("07")) {

            } else {
                command = music_zone_recv.substring(8, 10);
                if(command.equalsIgnoreCase("0A")) {
                    // 当前设备状态列表
                    Log.d("TcpEngine", "中控状态返回 command: " + music_zone_recv);
                    parseDevicesStatusData(music_zone_recv,from);
                } else if(command.equalsIgnoreCase("0B")) {
                    // 当前设备列表
                    Log.e("TcpEngine", "中控设备列表返回 command: " + music_zone_recv);
                    parseDeviceListData2(music_zone_recv, from);
                } else if(command.equalsIgnoreCase("0C")) {
                    // 当前分组列表
                    Log.e("TcpEngine", "中控分组列表返回 command: " + music_zone_recv);
                    parseGroupListData2(music_zone_recv, from);
                } else if(command.equalsIgnoreCase("0D")) {
                    // 当前场景列表
                    parseSceneListData2(music_zone_recv, from);
                }

            }

        } else if(msgType.equalsIgnoreCase("FA")) {
            // Sub-commands other than 03 pass to selectorModel unchanged.
            command = music_zone_recv.substring(8, 10);
            if(command.equalsIgnoreCase("03")) {
                // 03 按 02 交给解析器处理
                command = "02";
            }
        } else if(msgType.equalsIgnoreCase("9A")) {
            // 窗帘卷帘前推
            parseRollStatusData(music_zone_recv, info.getHostIP(), from);

        } else if (msgType.equalsIgnoreCase("0A")) {
            command = music_zone_recv.substring(6, 8);
            if ("04".equalsIgnoreCase(command)) {
                parseDeviceName(music_zone_recv,from);
                return;
            }
        }

        // 查找消息解析器
        if(msgType.equalsIgnoreCase("09") || msgType.equalsIgnoreCase("08")) {
            // 09包取第8-10位作为子命令字
            command = music_zone_recv.substring(8, 10);
        }
        // command is still null for A3, 05, 0F, 9A and D6 frames, for 06 frames of 8 characters or
        // fewer, and for unlisted types other than 08 and 09. All of these reach selectorModel with
        // a null command.
        BaseTranMode tranMode = selectorModel(msgType, command);
        // A frame with no matching mode is only logged.
        if(tranMode != null) {
            tranMode.recvMessage(info);
        } else {
            Log.d("TcpEngine", "err pkg command: " + msgType);
        }
    }


    /**
     * Finds the stored zone whose host uuid and channel id both match, ignoring case. A null
     * channel never matches. An exception, such as a zone without a host, is caught and ends the
     * search with null, even if a later zone would match. The lock is the engine itself, which
     * getHostWithUUID also takes.
     */
    private MusicZoneInfo getMusicZoneInfoWithInfo(String from,String ChannelId){
        try{
            if(application.musicZoneInfos.size() > 0){
                synchronized (this){
                    for(MusicZoneInfo tmpMusicZoneInfo : application.musicZoneInfos) {
                        if(tmpMusicZoneInfo.getHost().getUuid().equalsIgnoreCase(from) && tmpMusicZoneInfo.getChannelId().equalsIgnoreCase(ChannelId)){
                            return tmpMusicZoneInfo;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same lookup over application.hostList by uuid, ignoring case. A null uuid returns null, and
     * a host with a null uuid throws into the catch, which also returns null.
     */
    private SearchHostInfo getHostWithUUID(String from){
        try{
            if(application.hostList.size() > 0){
                synchronized (this){
                    for(SearchHostInfo tmpUDPHost : application.hostList) {
                        if(tmpUDPHost.getUuid().equalsIgnoreCase(from)){
                            return tmpUDPHost;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    // I7主机通道状态回复
    private void parseChannelState(String music_zone_recv, String from) {
        // Handles an I7 channel reply: bytes 2 and 3 are the two channel states, broadcast as
        // channel1 and channel2. A short frame throws into the empty catch, and nothing is sent.
        try {
            String ch1 = music_zone_recv.substring(4, 6);
            String ch2 = music_zone_recv.substring(6, 8);

            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("channel1", ch1);
            data.putString("channel2", ch2);
            intent.putExtras(data);

            intent.setAction(Constant.I7_CHANNEL_RECEIVER);
            application.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }


    // wifi模块操作回复
    private void parseWifiInfo(String music_zone_recv, String hostIp, String from) {
        // The payload runs from byte 4 up to the last byte, which is left out. It is hex-decoded
        // to bytes and read as UTF-8 JSON text. The channel id is character 3 of the frame.
        try {
            String strNwtpack = music_zone_recv.substring(8, music_zone_recv.length() - 2);
            strNwtpack = strNwtpack.toUpperCase();
            String stringRecv = strNwtpack;
            byte[] data = null;
            data = StringUtils.hexStringToByte(strNwtpack);

            try {
                stringRecv = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.e("TcpSocket", "stringRecv: " + stringRecv);
            String ChannelId = music_zone_recv.substring(3, 4);
            Intent smartIntent = new Intent();
            Bundle data1 = new Bundle();

            data1.putString("wifiApList", music_zone_recv);
            data1.putString("json", stringRecv);
            // camera.ring text goes to the roll receiver with the decoded JSON instead of the
            // frame, and ends here. The other names are tested in a fixed order with contains, and
            // only the first one found is handled. ack is filled only for system.info, system.auth
            // and smart.channelList.
            if(stringRecv.contains("camera.ring")){
                parseRollStatusData(stringRecv,hostIp,from);
                return;
            }

            String ack = null;
            if(stringRecv.contains("camera.info")) {
                JSONObject job = new JSONObject(stringRecv);
                JSONObject arg = job.getJSONObject("arg");
                String name = arg.getString("name");
                SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                if (tmpUDPHost != null) {
                    tmpUDPHost.setHostName(name);
                }
            }
            else if(stringRecv.contains("system.setName")) {
                JSONObject job = new JSONObject(stringRecv);
                JSONObject arg = job.getJSONObject("arg");
                String name = arg.getString("name");
                SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                if (tmpUDPHost != null) {
                    tmpUDPHost.setHostName(name);
                }
            }
            // system.info
            else if(stringRecv.contains("system.info")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
                if (arg != null) {
                    int support = arg.optInt("jsonSupport");
                    SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                    if (tmpUDPHost != null) {
                        tmpUDPHost.setSupportJson(support);
                    }
                }
            }
            // system.auth
            else if(stringRecv.contains("system.auth")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
            }
            // smart.channelList
            else if(stringRecv.contains("smart.channelList")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
                // 解析控制设备列表
                parseNewDeviceList(from,stringRecv);
            }
            // smart.channelInfo
            else if(stringRecv.contains("smart.channelInfo")) {
                // 解析控制设备状态
                parseNewDevicesStatus(stringRecv,from);

            }
            // smart.open
            else if(stringRecv.contains("smart.open")) {

                parseNewDevicesStatus2(stringRecv,from,1);

            }
            // smart.close
            else if(stringRecv.contains("smart.close")) {

                parseNewDevicesStatus2(stringRecv,from,0);

            }
            // smart.setName
            else if(stringRecv.contains("smart.setName")) {

                updateDeviceName(from,stringRecv);

            }
            // The broadcast carries both the raw frame, as wifiApList, and the decoded JSON. Any
            // exception above skips it.
            data1.putString("ack", ack);
            data1.putString("Ip", hostIp);
            data1.putString("ChannelId", ChannelId);
            data1.putString("uuid", from);
            smartIntent.putExtras(data1);

            smartIntent.setAction(Constant.WIFI_SET_RECEIVER);
            application.sendBroadcast(smartIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Handles a device name frame. Byte 4 is the device type, byte 5 its number and byte 8 the
     * name length N, followed by N name bytes and a two-byte zigbee address. For N = 3, the name
     * is characters 18 to 24 and the zigbee address characters 24 to 28.
     */
    private void parseDeviceName(String music_zone_recv, String from) {
        try {
            SearchHostInfo tmpHost = getHostWithUUID(from);
            if(tmpHost == null)
                return;

            String pointTypeStr = music_zone_recv.substring(8, 10);
            String pointNumStr = music_zone_recv.substring(10, 12);

            String numThrStr = music_zone_recv.substring(12, 14);
            String numFouStr = music_zone_recv.substring(14, 16);
            String numFivStr = music_zone_recv.substring(16, 18);
            int nameLen = Integer.parseInt(numFivStr, 16);
            int start = 18;
            int end = 9 + nameLen;
            String deviceName = music_zone_recv.substring(start, end*2);  //得到设备名称
            String numazStr = music_zone_recv.substring(end*2, (end+2)*2);

            deviceName = StringUtils.toStringHex1(deviceName);
                /**
                 * deviceList 中查找设备信息
                 */
                for(int j = 0; j < tmpHost.deviceInfos.size(); j++){
                    DeviceInfo tmpDeviceInfo = tmpHost.deviceInfos.get(j);
                    if(tmpDeviceInfo.getDeviceType().equalsIgnoreCase(pointTypeStr)
                            && tmpDeviceInfo.getDeviceAddress().equalsIgnoreCase(pointNumStr)
                            && tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(numazStr)) {
                        tmpDeviceInfo.setDeviceName(deviceName);
                        tmpDeviceInfo.setDeviceNameLen(nameLen);
                        break;
                    }
                }
                // Only the first matching device in the host list is renamed, and only within the
                // first group that contains a match. isFind breaks the group loop once one group
                // has been updated.
                boolean isFind = false;
                    /**
                     * groupInfo 中查找设备信息
                     */
                    for(int j = 0; j < tmpHost.groupInfos.size(); j++) {
                        GroupInfo tmpGroupInfo = tmpHost.groupInfos.get(j);
                        if (tmpGroupInfo != null && tmpGroupInfo.getChildList() != null) {
                            for (DeviceInfo tmpDeviceInfo : tmpGroupInfo.getChildList()) {
                                if (tmpDeviceInfo.getDeviceType().equalsIgnoreCase(pointTypeStr)
                                        && tmpDeviceInfo.getDeviceAddress().equalsIgnoreCase(pointNumStr)
                                        && tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(numazStr)) {
                                    tmpDeviceInfo.setDeviceName(deviceName);
                                    tmpDeviceInfo.setDeviceNameLen(nameLen);
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if(isFind){
                            isFind = false;
                            break;
                        }
                    }

            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);
        } catch (Exception exception) {
        }
    }


    /**
     * Renames the device whose zigbee address equals arg.uniqueId and refreshes its copy in the
     * group with its group id. The same intent is then sent twice, first as
     * ALL_CONTRL_DEVICE_RECEIVER and then as GROUP_GET_LIST_RECEIVER. A JSON error still sends
     * both.
     */
    private void updateDeviceName(String from, String stringRecv) {
        SearchHostInfo tmpUDPHost = getHostWithUUID(from);
        if(tmpUDPHost != null) {
            try {
                JSONObject j = new JSONObject(stringRecv);
                JSONObject b = j.getJSONObject("arg");
                String ChannelId = b.getString("uniqueId");
                String name = b.getString("name");
                for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                    DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                    if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                        tmpDeviceInfo.setDeviceName(name);
                        for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                            if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                                ArrayList<DeviceInfo> childList = mGroup.getChildList();
                                int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                                if (index != -1) {
                                    childList.set(index, tmpDeviceInfo);
                                }
                                mGroup.setChildList(childList);
                                break;
                            }
                        }
                        tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("SetNameFinished", "1");
            intent.putExtras(data);
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }
    }


    /**
     * status is 1 for smart.open and 0 for smart.close. The device matched by uniqueId gets it as
     * text, and its group copy is replaced by index.
     */
    private void parseNewDevicesStatus2(String stringRecv, String from, int status) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;
            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            String ChannelId = b.getString("uniqueId");
            for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                    tmpDeviceInfo.setDeviceStatus(String.valueOf(status));
                    tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                    for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                        if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                            ArrayList<DeviceInfo> childList = mGroup.getChildList();
                            int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                            if (index != -1) {
                                childList.set(index, tmpDeviceInfo);
                            }
                            mGroup.setChildList(childList);
                            break;
                        }
                    }
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception exception) {

        }
    }


    /**
     * Like parseNewDevicesStatus2, except that the status number and the connect flag both come
     * from arg.
     */
    private void parseNewDevicesStatus(String stringRecv, String from) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;
            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            String ChannelId = b.getString("uniqueId");
            for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                    tmpDeviceInfo.setDeviceStatus(String.valueOf(b.getInt("status")));
                    if(b.getBoolean("connect"))
                        tmpDeviceInfo.setDeviceConnent(1);
                    else
                        tmpDeviceInfo.setDeviceConnent(0);
                    tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                    for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                        if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                            ArrayList<DeviceInfo> childList = mGroup.getChildList();
                            int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                            if (index != -1) {
                                childList.set(index, tmpDeviceInfo);
                            }
                            mGroup.setChildList(childList);
                            break;
                        }
                    }
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception exception) {

        }
    }


    /**
     * Device lists arrive as pages of JSON. Each page's text is kept in deviceInfoList, and all
     * kept pages are parsed again on every call. Devices already present, with the same address
     * and uniqueId, are skipped. arg.begin and arg.total are required.
     */
    private void parseNewDeviceList(String from, String stringRecv) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;

            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            int nListNum = b.getInt("begin");  //获得当前的索引值
            int total = b.getInt("total");  //获得devicelist的总数
            // A total no greater than the devices already held means a new listing, so both lists
            // are reset first. Example: total 12 in pages of 8 and 4 gives 8 devices, then 12. The
            // next first page with total 12 clears the lists and starts over.
            if(total <= tmpUDPHost.deviceInfos.size()){
                tmpUDPHost.deviceInfos.clear();
                tmpUDPHost.deviceInfoList.clear();     //清除暂存的所有json包
            }
            tmpUDPHost.deviceInfoList.add(stringRecv);

            for(int i = 0; i < tmpUDPHost.deviceInfoList.size(); i++){
                String tmp = tmpUDPHost.deviceInfoList.get(i);
                if(tmp.length() <= 0) break;
                JSONObject tmpJson = new JSONObject(tmp);

                JSONArray jsonnodelist;
                jsonnodelist = tmpJson.getJSONObject("arg").getJSONArray("nodeList");
                int len2 = jsonnodelist.length();
                for(int j2 = 0; j2 < len2; j2++){
                    JSONObject jnodeitem = jsonnodelist.getJSONObject(j2);

                    //获得设备的属性
                    DeviceInfo info = new DeviceInfo();
                    // JSON types map to device type codes: 1 to 5, 2 to 3, 3 to 2, 4 to 10, 5 to 7
                    // and 6 to 5. Other types leave the type unset, and type 6 entries are never
                    // added. Every device gets address 00, so uniqueId alone tells them apart.
                    if (jnodeitem.getInt("type") == 1) {
                        info.setDeviceType(String.valueOf(5));
                    } else if (jnodeitem.getInt("type") == 2) {
                        info.setDeviceType(String.valueOf(3));
                    } else if (jnodeitem.getInt("type") == 3) {
                        info.setDeviceType(String.valueOf(2));
                    } else if (jnodeitem.getInt("type") == 4) {
                        info.setDeviceType(String.valueOf(10));
                    } else if (jnodeitem.getInt("type") == 5) {
                        info.setDeviceType(String.valueOf(7));
                    } else if (jnodeitem.getInt("type") == 6) {
                        info.setDeviceType(String.valueOf(5));
                    }
                    info.setDeviceAddress("00");
                    info.setDeviceStatus(String.valueOf(jnodeitem.getInt("status")));
                    if(jnodeitem.getBoolean("connect"))
                        info.setDeviceConnent(1);
                    else
                        info.setDeviceConnent(0);
                    info.setHost(tmpUDPHost);
                    info.setGroupId(String.valueOf(jnodeitem.getInt("group")));
                    String m_sDeviceName = jnodeitem.getString("name");
                    info.setDeviceName(m_sDeviceName);
                    info.setHost(tmpUDPHost);
                    info.setDeviceZaddr(jnodeitem.getString("uniqueId"));
                    if((jnodeitem.getInt("type") == 6) || CheckDeviceInLocalList(tmpUDPHost.deviceInfos, info)) {
                    } else {
                        tmpUDPHost.deviceInfos.add(info);
                    }
                }
            }
            managerNewGroup(tmpUDPHost);
            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("TcpEngine", "中控设备列表解析出错-----");
            e.printStackTrace();
        }
    }


    /**
     * Makes sure each device's group id has a group. A new group gets the fixed label, and an
     * existing group is renamed to that label too. Devices are then placed by addDeviceToGroup.
     */
    private void managerNewGroup(SearchHostInfo tmpUDPHost){
        for(int i = 0;i<tmpUDPHost.deviceInfos.size();i++){
            GroupInfo groupInfo = new GroupInfo();
            DeviceInfo deviceInfo = tmpUDPHost.deviceInfos.get(i);
            String groupIdStr = deviceInfo.getGroupId();
            groupInfo.setGroupId(groupIdStr);
            groupInfo.setGroupName("其他");
            groupInfo.setChildList(new ArrayList<DeviceInfo>());
            if (!checkGroupWithGroupId(tmpUDPHost, groupIdStr)) {
                tmpUDPHost.groupInfos.add(groupInfo);
            } else {
                updateGroupWithGroupId(tmpUDPHost, groupIdStr, "其他");
            }
        }
        addDeviceToGroup(tmpUDPHost);
    }


    // 关于"窗帘,卷帘,前推"的情况处理
    private void parseRollStatusData(String music_zone_recv, String hostIP, String from) {
        // Forwards the message unchanged, with the host IP and the sender uuid, on
        // ROLL_TOUCH_RECEIVER.
        Bundle bundle = new Bundle();
        bundle.putString("msg", music_zone_recv);
        bundle.putString("hostIp", hostIP);
        bundle.putString("from", from);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(Constant.ROLL_TOUCH_RECEIVER);
        application.sendBroadcast(intent);
    }



    //获取所有设备状态返回信息解析
    private void parseDevicesStatusData(String revstr,String uuid) {
        // Handles a device status frame. Byte 6 is the record count, and records start at byte 7.
        // Each record is four bytes: a two-byte zigbee address, one address byte and one status
        // byte. The first record occupies characters 14-18, 18-20 and 20-22, and the next starts
        // at byte 11. Matching here is case-sensitive.
        try{
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if (hostInfo == null)   return;
            int index = 7;  //第七个字节开始是设备状态
            int length = Integer.parseInt(revstr.substring(12, 14), 16); //一共有多少个设备
            for (int i = 0; i < length; i++) {
                String zaddr = revstr.substring(index*2, (index + 2)*2);
                index += 2;
                String address = revstr.substring(index*2, (index+1)*2);
                index += 1;
                String status = revstr.substring(index*2, (index+1)*2);
                //根据地址与ZADDR找到对应的设备，更新状态
                deviceLoop: for (int j = 0; j < hostInfo.deviceInfos.size(); j++) {
                    DeviceInfo devinfo = hostInfo.deviceInfos.get(j);
                    if(devinfo.getDeviceAddress().equals(address) && devinfo.getDeviceZaddr().equals(zaddr)){
                        devinfo.setDeviceStatus(status);
                        hostInfo.deviceInfos.set(j,devinfo);
                        //找到对应设备对应的组
                        for (GroupInfo group:hostInfo.groupInfos) {
                            if(group.getGroupId().equalsIgnoreCase(devinfo.getGroupId())){
                                //找到对应组后更新组内对应设备的状态
                                ArrayList<DeviceInfo> childList = group.getChildList();
                                int pos = FindDeviceIndexInGroup(childList,devinfo);
                                if(pos != -1){
                                    childList.set(pos,devinfo);
                                }
                                group.setChildList(childList);
                                // Breaking the labelled loop ends the device search once the group
                                // copy is updated. The plain break below ends it when no group
                                // matched.
                                break deviceLoop;
                            }
                        }
                        break;
                    }
                }
                index += 1;
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){

        }
    }


    /**
     * Returns true when a device with the same address and zigbee address, ignoring case, is
     * present. An empty list gives false.
     */
    private Boolean CheckDeviceInLocalList(ArrayList<DeviceInfo> currentList, DeviceInfo currentItem){
        if(currentList.size() > 0){
            boolean isFind = false;
            for(DeviceInfo localInfo:currentList){
                if(localInfo.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                        && localInfo.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                    isFind = true;
                    break;
                }
            }
            return isFind ? true : false;
        }else{
            return false;
        }
    }


    /**
     * 设备列表解析
     * */
    private void parseDeviceListData2(String revstr,String uuid) {
        // Handles a device list frame (08 sub-command 0B). Byte 6 is the number of devices in this
        // page and bytes 7-8 are the total. Pages are kept in deviceInfoList and all are re-read
        // on each call. Devices already held are left as they are, unlike in parseDeviceListData,
        // which replaces them.
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null){
                Log.e("TcpEngine","中控设备列表解析出错-----");
                return;
            }
            Integer.parseInt(revstr.substring(10, 12), 16);//序列号
            int total = Integer.parseInt(revstr.substring(14, 18), 16);//头信息中的设备总数量
            int newLength = Integer.parseInt(revstr.substring(12, 14), 16);//有多少设备
            // As in parseNewDeviceList, a total no greater than the devices held restarts the
            // listing and empties the page cache.
            if(total<=hostInfo.deviceInfos.size()){
                hostInfo.deviceInfos.clear();
                hostInfo.deviceInfoList.clear();
            }

            hostInfo.deviceInfoList.add(revstr);
            for (int i = 0; i < hostInfo.deviceInfoList.size(); i++) {
                String revstrMore = hostInfo.deviceInfoList.get(i);
                int num = Integer.parseInt(revstrMore.substring(12, 14), 16);//有多少设备
                // Records start at byte 9: type, address, status, a flag byte, name length N, N
                // name bytes and a two-byte zigbee address, 7 + N bytes in all. The length check
                // covers only the fixed seven bytes; a name that runs past the end throws into the
                // catch, and no broadcast is sent.
                int index = 9;
                //device device 一个设备七个字节大小
                if (revstrMore.length() <= 0)   break;
                for (int k = 0; k < num; k++) {
                    if (index*2 + 7*2 > revstrMore.length())  break;
                    //初始化一个设备对象
                    DeviceInfo info = new DeviceInfo();

                    //设备名称长度:deviceLength，占一个字节 4
                    int deviceLength = Integer.valueOf(revstrMore.substring((index + 4)*2, (index + 4)*2 + 2), 16);
                    //设备类型:deviceType,占一个字节 0
                    String deviceType = revstrMore.substring(index*2, index*2+2);
                    //设备地址：占1个字节  1
                    String address = revstrMore.substring((index+1)*2,(index+1)*2+2);
                    //设备开关状态deviceStatus，占1字节 2
                    String deviceStatus = revstrMore.substring((index+2)*2, (index+2)*2+2);
                    //分组状态和连接状态:占一个字节 3,先转为二进制，再分别取高低位
                    String b = StringUtils.hexString2binaryString(revstrMore.substring((index + 3)*2, (index + 3)*2+2));
                    // 最高位表示连接状态，最高位为1时，表示设备在线，否则为离线
                    String devicecontent = b.substring(0, 1);
                    //分组号  0x00~0x7E  最大为126组 0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
                    b = "0" + b.substring(1);
                    // The flag byte's top bit is the connection state, and its remaining seven
                    // bits are the group. A byte of 0x85 gives connected with group value 5.
                    String devicegroup = StringUtils.binaryString2hexString(b);
                    int len = index+5;//设备名称
                    // 设备名称和设备名称长度 5
                    String deviceName = revstrMore.substring(len*2, (len+deviceLength)*2);
                    deviceName = StringUtils.toStringHex1(deviceName);
                    int zaddrLen = len + deviceLength;
                    //zaddr
                    String zaddr = revstrMore.substring(zaddrLen*2,(zaddrLen+1)*2);
                    info.setDeviceType(deviceType);
                    info.setDeviceAddress(address);
                    info.setDeviceName(deviceName);
                    info.setDeviceStatus(deviceStatus);
                    info.setDeviceConnent(Integer.valueOf(devicecontent));
                    info.setGroupId(devicegroup);
                    info.setHost(hostInfo);
                    info.setDeviceZaddr(zaddr+revstrMore.substring((zaddrLen+1)*2,(zaddrLen+1)*2+2));
                    if(!CheckDeviceInLocalList(hostInfo.deviceInfos,info)){
                        hostInfo.deviceInfos.add(info);
                    }
                    // With N = 2, the name is bytes index + 5 and + 6, the zigbee address is index
                    // + 7 and + 8, and the next record starts at index + 9.
                    index += deviceLength + 7;
                }
            }

            //处理分组数据
            addDeviceToGroup(hostInfo);

            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","中控设备列表解析出错-----");
            e.printStackTrace();
        }
    }


    private Boolean checkGroupWithGroupId(SearchHostInfo hostInfo,String groupId){
        for( GroupInfo groupInfo:hostInfo.groupInfos){
            if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
                return true;
            }
        }
        return false;
    }


    /**
     * Handles a group list frame (08 sub-command 0C). Byte 6 is the group count, and records start
     * at byte 8 as id, name length N and N name bytes. The list is cleared first, so an id
     * repeated within one frame only renames the group.
     */
    private void parseGroupListData2(String revstr,String uuid) {
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            //获取分组个数
            int groupNum = Integer.parseInt(revstr.substring(12, 14),16);
            hostInfo.groupInfos.clear();
            int index = 8;
            for (int i = 0; i < groupNum; i++) {
                GroupInfo groupInfo = new GroupInfo();
                String groupId = revstr.substring(index*2, index*2+2);
                groupInfo.setGroupId(groupId);
                //分组名字长度
                int groupNameLength = Integer.valueOf(revstr.substring((index + 1)*2, (index + 1)*2 +2), 16);
                //分组名
                String groupName = revstr.substring((index + 2)*2, (index + 2 +groupNameLength)*2);
                groupName = StringUtils.toStringHex1(groupName);
                groupInfo.setGroupName(groupName);
                groupInfo.setChildList(new ArrayList<DeviceInfo>());
                if(!checkGroupWithGroupId(hostInfo,groupId)){
                    hostInfo.groupInfos.add(groupInfo);
                }else{
                    updateGroupWithGroupId(hostInfo,groupId,groupName);
                }
                index += 2 + groupNameLength;
            }
            //加一个“其他”分组
            GroupInfo groupOtherItem = new GroupInfo();
            // Devices whose seven group bits are all ones carry group 7f and land in this group
            // through addDeviceToGroup, which compares ignoring case.
            groupOtherItem.setGroupId("7f");
            groupOtherItem.setGroupName("其他");
            groupOtherItem.setChildList(new ArrayList<DeviceInfo>());
            if(!checkGroupWithGroupId(hostInfo,"7f")){
                hostInfo.groupInfos.add(groupOtherItem);
            }

            addDeviceToGroup(hostInfo);

            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","解析分组列表异常----");
            return;
        }
    }


    private void updateGroupWithGroupId(SearchHostInfo hostInfo,String groupId,String groupName){
        for( GroupInfo groupInfo:hostInfo.groupInfos){
            if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
                groupInfo.setGroupName(groupName);
                break;
            }
        }
    }


    /**
     * 场景列表解析
     * */
    private void parseSceneListData2(String revstr,String uuid) {
        // Handles a scene list frame (08 sub-command 0D). Byte 6 is the number of scenes in this
        // page and byte 7 the total. Records start at byte 8 as id, state, name length N and N
        // name bytes, so each takes 3 + N bytes. The defaults here get their host set, unlike in
        // getSceneListNotify.
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            int sceneNum = Integer.parseInt(revstr.substring(12,14),16);
            int sceneTotal = Integer.parseInt(revstr.substring(14,16),16);
            // The stored count includes the two default scenes added below, so they are left out.
            if(hostInfo.sceneInfos.size()-2>=sceneTotal){
                hostInfo.sceneInfos.clear();
            }
            //添加“全开”“全关”场景
            if (hostInfo.sceneInfos.size() == 0) {
                initCommonSceneInfos();
                commonSceneInfos.get(0).setHost(hostInfo);
                commonSceneInfos.get(1).setHost(hostInfo);
                hostInfo.sceneInfos.add(commonSceneInfos.get(0));
                hostInfo.sceneInfos.add(commonSceneInfos.get(1));
            }
            //一共有多少场景 场景编号（1Byte）+状态（1Byte）+场景名称长度（1Byte）+场景名称（N*Byte）
            int index = 8;
            for (int i = 0; i < sceneNum; i++) {
                if(revstr.length()<=0)  break;
                int sceneNameLength = Integer.valueOf(revstr.substring((index + 2)*2, (index + 2)*2+2),16);
                SceneInfo sceneInfo = new SceneInfo();
                //场景编号
                String sceneId = revstr.substring(index*2,index*2+2);
                sceneInfo.setSceneId(sceneId);
                //场景状态
                String sceneState =  revstr.substring((index+1)*2,(index+1)*2+2);
                sceneInfo.setSceneState(sceneState);

                //场景名称
                String sceneName = revstr.substring((index+3)*2, (index+3+sceneNameLength)*2);
                sceneName = StringUtils.toStringHex1(sceneName);
                sceneInfo.setSceneName(sceneName);
                sceneInfo.setSceneBindState("00");
                sceneInfo.setHost(hostInfo);
                hostInfo.sceneInfos.add(sceneInfo);
                index = index + 3 + sceneNameLength;
            }
            Intent intent = new Intent();
            intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","解析场景列表异常----");
        }
    }

    /**
     * 获取场景状态数据返回信息解析
     * 只更新场景状态
     * */
    private void parseSceneStatusData(String revstr,String uuid) {
        // Byte 4 is the scene id and byte 5 its new state. The id match is case-sensitive, and
        // only the first match changes.
        try{
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            String sceneId = revstr.substring(8,  10);
            for (SceneInfo sec:hostInfo.sceneInfos){
                if(sec.getSceneId().equals(sceneId)){
                    sec.setSceneState(revstr.substring(10,12));
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){

        }
    }


    /**
     * 分组列表数据解析
     * */
    private void parseGroupListData(String revstr,String uuid) {
        // Handles a group list frame (07 sub-command 06). Byte 5 is the group count, and records
        // start at byte 7 as id, name length N and N name bytes. There is no try here, so a short
        // frame throws out through parseJson to onRecvRun and ends that drain.
        SearchHostInfo hostInfo = getHostWithUUID(uuid);
        if(hostInfo == null)    return;
        //清空当前中控的组列表
        hostInfo.groupInfos.clear();
        int num = Integer.parseInt(revstr.substring(10, 12), 16);//有多少组
        int index = 7;
        for (int i = 0; i < num; i++) {
            GroupInfo info = new GroupInfo();
            //分组号  0x00~0x7E  0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
            String b = revstr.substring(index*2, (index+1)*2);
            info.setGroupId(b);
            //名字的长度：1
            int nameLen = Integer.valueOf(revstr.substring((index+1)*2, (index+2)*2), 16);
            String groupName = revstr.substring((index+2)*2, (index+2+nameLen)*2);
            groupName = StringUtils.toStringHex1(groupName);
            info.setGroupName(groupName);
            info.setChildList(new ArrayList<DeviceInfo>());
            index = index + nameLen +2;
            if(!checkGroupWithGroupId(hostInfo,b)){
                hostInfo.groupInfos.add(info);
            }
        }

        addDeviceToGroup(hostInfo);

        Intent intent = new Intent();
        intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
        application.sendBroadcast(intent);
    }


    /**
     * Adds each device to the first group with its group id, unless a copy with the same address
     * and zigbee address is already there. Devices whose group id has no group stay ungrouped, and
     * nothing is removed from other groups.
     */
    private void addDeviceToGroup(SearchHostInfo hostInfo){
        for (DeviceInfo dev:hostInfo.deviceInfos){
            for (GroupInfo group:hostInfo.groupInfos){
                if(group.getGroupId().equalsIgnoreCase(dev.getGroupId())){
                    ArrayList<DeviceInfo> childList = group.getChildList();
                    if(!CheckDeviceInGroup(childList,dev)){
                        childList.add(dev);
                    }
                    group.setChildList(childList);
                    break;
                }
            }
        }
    }


    /**
     * 设备列表解析
     * */
    private void parseDeviceListData(String revstr,String uuid) {
        // Handles a device list frame (type 05). Byte 3 is the header length, byte 4 the number of
        // devices per page (also parsed as a sequence check) and byte 5 the total. Records start
        // at byte 6 with the same layout as in parseDeviceListData2. A device already held is
        // replaced. There is no try, so a short record throws up to onRecvRun.
        SearchHostInfo hostInfo = getHostWithUUID(uuid);
        if(hostInfo == null)    return;
        Integer.parseInt(revstr.substring(6, 8), 16);//header长度
        int total = Integer.parseInt(revstr.substring(10, 12), 16);//头信息中的设备总数量
        Integer.parseInt(revstr.substring(8, 10), 16);//序列号
        // A total no greater than the devices held starts a new listing, and both lists are reset.
        if(hostInfo.deviceInfos.size()>=total){
            hostInfo.deviceInfoList.clear();
            hostInfo.deviceInfos.clear();
        }

        hostInfo.deviceInfoList.add(revstr);
        for (int i = 0; i < hostInfo.deviceInfoList.size(); i++) {
            String revstrMore = hostInfo.deviceInfoList.get(i);
            int num = Integer.parseInt(revstrMore.substring(8, 10), 16);//有多少设备
            int index = 6;
            //device device 一个设备七个字节大小
            if (revstrMore.length() <= 0)   break;
            for (int k = 0; k < num; k++) {
                //初始化一个设备对象
                DeviceInfo info = new DeviceInfo();

                //设备名称长度:deviceLength，占一个字节 4
                int deviceLength = Integer.valueOf(revstrMore.substring((index + 4)*2, (index + 4)*2 + 2), 16);
                //设备类型:deviceType,占一个字节 0
                String deviceType = revstrMore.substring(index*2, index*2+2);
                //设备地址：占1个字节  1
                String address = revstrMore.substring((index+1)*2,(index+1)*2+2);
                //设备开关状态deviceStatus，占1字节 2
                String deviceStatus = revstrMore.substring((index+2)*2, (index+2)*2+2);
                //分组状态和连接状态:占一个字节 3,先转为二进制，再分别取高低位
                String b = StringUtils.hexString2binaryString(revstrMore.substring((index + 3)*2, (index + 3)*2+2));
                // 最高位表示连接状态，最高位为1时，表示设备在线，否则为离线
                String devicecontent = b.substring(0, 1);
                //分组号  0x00~0x7E  最大为126组 0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
                b = "0" + b.substring(1);
                String devicegroup = StringUtils.binaryString2hexString(b);
                int len = index+5;//设备名称
                // 设备名称和设备名称长度 5
                String deviceName = revstrMore.substring(len*2, (len+deviceLength)*2);
                deviceName = StringUtils.toStringHex1(deviceName);
                int zaddrLen = len + deviceLength;
                //zaddr
                String zaddr = revstrMore.substring(zaddrLen*2,(zaddrLen+1)*2);
                info.setDeviceType(deviceType);
                info.setDeviceAddress(address);
                info.setDeviceName(deviceName);
                info.setDeviceStatus(deviceStatus);
                info.setDeviceConnent(Integer.valueOf(devicecontent));
                info.setGroupId(devicegroup);
                info.setDeviceZaddr(zaddr+revstrMore.substring((zaddrLen+1)*2,(zaddrLen+1)*2+2));

                boolean isFindInDeviceDB = false;
                for(int j=0;j<hostInfo.deviceInfos.size();j++){
                    DeviceInfo localInfo = hostInfo.deviceInfos.get(j);
                    if(localInfo.getDeviceAddress().equalsIgnoreCase(info.getDeviceAddress())
                            && localInfo.getDeviceZaddr().equalsIgnoreCase(info.getDeviceZaddr())){
                        hostInfo.deviceInfos.set(j,info);
                        isFindInDeviceDB = true;
                        break;
                    }
                }
                if(isFindInDeviceDB == false){
                    hostInfo.deviceInfos.add(info);
                }

                //添加到对应组中，并从其他组中移除
                boolean isFindInGroup = false;
                // Moves the device into its group: it is added to the group with its id and
                // removed, by position, from every other group. If no group has that id, a new
                // group with the fixed label is created holding only this device.
                for (GroupInfo group:hostInfo.groupInfos){
                    if(group.getGroupId().equalsIgnoreCase(info.getGroupId())){
                        ArrayList<DeviceInfo> childList = group.getChildList();
                        if(!CheckDeviceInGroup(childList,info)){
                            childList.add(info);
                        }
                        group.setChildList(childList);
                        isFindInGroup = true;
                    }else{
                        ArrayList<DeviceInfo> childList = group.getChildList();
                        int pos = FindDeviceIndexInGroup(childList,info);
                        if(pos != -1){
                            childList.remove(pos);
                        }
                        group.setChildList(childList);
                    }
                }
                if(isFindInGroup == false){
                    GroupInfo newOtherGroup = new GroupInfo();
                    newOtherGroup.setGroupId(devicegroup);
                    newOtherGroup.setGroupName("其他");
                    ArrayList<DeviceInfo> otherChildList = new ArrayList<>();
                    if(!CheckDeviceInGroup(otherChildList,info)){
                        otherChildList.add(info);
                    }
                    newOtherGroup.setChildList(otherChildList);
                    hostInfo.groupInfos.add(newOtherGroup);
                }
                index += deviceLength + 7;
            }
        }
        Intent intent = new Intent();
        intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
        application.sendBroadcast(intent);
    }


    /**
     * Same address and zigbee address test as CheckDeviceInLocalList. An empty list gives false.
     */
    private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> currentList,DeviceInfo currentItem){
        boolean isFind = false;
        for(DeviceInfo item:currentList){
            if(item.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                    && item.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                isFind = true;
                break;
            }
        }
        return isFind ? true : false;
    }


    /**
     * Returns the position of the first entry with the same address and zigbee address, ignoring
     * case, or -1. Callers replace or remove by this index.
     */
    private int FindDeviceIndexInGroup(ArrayList<DeviceInfo> currentList,DeviceInfo currentItem){
        for(int i=0;i<currentList.size();i++){
            DeviceInfo item = currentList.get(i);
            if(item.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                    && item.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                return i;
            }
        }
        return  (-1);
    }



    //初始化默认场景信息
    private void initCommonSceneInfos(){
        // Builds two new default scenes, ids 0c and 0d, each with group FF, state 00 and bind
        // state 00, named from the openall and closeall string resources. The old objects are
        // dropped rather than reused, so each caller gets its own pair.
        if (commonSceneInfos.size() > 0) {
            commonSceneInfos.clear();
        }
        SceneInfo scenInfo = new SceneInfo();
        scenInfo.setSceneId("0c");//场景编号
        scenInfo.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));//场景名称
        scenInfo.setSceneState("00");//场景状态
        scenInfo.setSceneBindState("00");//场景绑定状态
        scenInfo.setGroupId("FF");//场景所属组ID
        commonSceneInfos.add(scenInfo);

        SceneInfo scenInfo1 = new SceneInfo();
        scenInfo1.setSceneId("0d");//场景编号
        scenInfo1.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));//场景名称
        scenInfo1.setSceneState("00");//场景状态
        scenInfo1.setSceneBindState("00");//场景绑定状态
        scenInfo1.setGroupId("FF");//场景所属组ID
        commonSceneInfos.add(scenInfo1);
    }


    /**
     * Builds a search request for address 00 and sends it through the IxredorSocket singleton with
     * the given id and sequence. An IOException is only logged.
     */
    private void searchHost(String netwayId,int sequense){
        searchhost = new SearchHostModel("00");
        ysocket = IxredorSocket.getInstance();
        try {
            ysocket.sendMessage(searchhost,netwayId,sequense,null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /*
    * 获取zaddr
    * 高地址位+ 低地址位
    * */
    public String setAddress(int high,int low){
        // Returns the low four bits of each argument as one lower-case hex digit each; high 0x1B
        // and low 0 give b0.
        return Integer.toHexString(high&0x0F)+Integer.toHexString(low&0x0f);
    }


    /**
     * 透传协议处理类
     * @param currentModeCode 透传协议类型
     * @param deviceType 设备类型
     * @return 具体的透传协议对象
     * */
    private BaseTranMode selectorModel(String currentModeCode, String deviceType){
        // Returns the first listed mode whose command equals the frame type, ignoring case, and
        // whose id is null or equals deviceType, ignoring case. With a null deviceType, only modes
        // without an id can match. Returns null before initModel has run.
        BaseTranMode Model = null;
        if (tranmodes == null) {
            return null;
        }
        for (BaseTranMode mode:tranmodes){
            //透传码相同，并且deviceType相同…
            if(!currentModeCode.equalsIgnoreCase(mode.getCommand())){
                continue;
            }
            if( mode.getId() != null && !mode.getId().equalsIgnoreCase(deviceType)){
                continue;
            }
            Model = mode;
            break;
        }
        return Model;
    }

}
