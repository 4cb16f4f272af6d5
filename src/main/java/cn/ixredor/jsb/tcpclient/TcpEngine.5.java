package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import org.json.JSONException;
import org.json.JSONObject;

public class TcpEngine {

	private IxredorApplication application = null;

	public TcpSocket tcpSocket;

	public Queue<String> recvQueue;
	// notify处理线程
	public TcpDealMsgThread tcpDealMsgThread;
	// TCP接受notify线程
	public TcpReceiveThread tcpReceiveThread;
	// TCP接受notify线程在运行标志,true表示在运行
	public boolean isRecving = false;
	public boolean isDealing = false;

	private static TcpEngine engine = null;
	public List<HostTcpBean> mHostTcpBeans = new ArrayList<HostTcpBean>();
	public List<String> tcpIps = new ArrayList<String>();

	/**
	 * Skips an IP that already has a bean (case-insensitive) or is already in tcpIps. The IP is
	 * recorded before the socket opens, so a second call for the same host returns at once.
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
		// Message 3 carries the IP and is posted 2000 ms after the open request.
		msg.what = 3;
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
	 * After the first block the socket is always null, so a fresh socket is always opened. It is
	 * opened with a null handler, unlike buildHostSocket.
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
	 * Expects both the socket and heartTcpTimer to be set. The IP stays in tcpIps, so
	 * buildHostSocket will still skip it afterwards.
	 */
	public void closeHostSocket(HostTcpBean hostTcpBean){
		Log.d("HostTcpSocket", "closeHostSocket音乐: "+hostTcpBean.hostIp);

		hostTcpBean.mHostTcpSocket.colseSocket();
		hostTcpBean.isOpen = 0;
		hostTcpBean.heartTcpTimer.cancel();
		hostTcpBean.isRecving = false;
		mHostTcpBeans.remove(hostTcpBean);
	}


	public void buildSocket() {
		if (tcpSocket == null) {
			tcpSocket = new TcpSocket();
		}

		// Cleared before opening so the next heartbeat in parseTcpMsg triggers autoLogin.
		application.hasLogined = false;

		boolean iRet = tcpSocket.openSocket();
		Log.i("TcpEngine", "isOpen: " + iRet);
	}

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
			boolean iRet = tcpSocket.openSocket();
			Log.i("TcpEngine", "isOpen: " + iRet);
		}
	}

	private int isPauseFlag;

	/**
	 * The queue is created before buildSocket so it exists once the socket is opened.
	 */
	private TcpEngine(IxredorApplication application) {
		this.application = application;
		recvQueue = new LinkedList<String>();
		buildSocket();
		initModel();
	}

	/**
	 * Lazy singleton; only the first caller's application is kept and later arguments are ignored.
	 */
	public static TcpEngine getInstance(IxredorApplication application) {
		if (engine == null) {
			engine = new TcpEngine(application);
		}
		return engine;
	}

	// 处理接受数据运行线程和接收数据运行线程处理
	public void handThread(TcpEngine engine) {
		if (tcpDealMsgThread == null) {
			tcpDealMsgThread = new TcpDealMsgThread(TcpEngine.engine);
			tcpDealMsgThread.start();
		} else {
			// notifyAll needs the thread object's monitor, hence this block; it wakes whatever
			// waits on that object.
			synchronized (tcpDealMsgThread) {
				// A deal loop that is not running gets a new thread instead of reusing the old
				// one.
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
		if (tcpReceiveThread == null) {
			tcpReceiveThread = new TcpReceiveThread(engine);
			tcpReceiveThread.start();
		} else {
			synchronized (tcpReceiveThread) {
				// A receive loop that is not running gets a new thread, built on the passed
				// engine.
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
	 * Only interrupts; the thread references stay set, so a restart through handThread or
	 * receiveThread depends on isDealing and isRecving.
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
	 * Drains tcpSocket.recvQueue, not this.recvQueue. Each message is parsed while the queue lock
	 * is held, so writers that lock the queue wait until it is handled. Any exception ends the
	 * loop and leaves the remaining messages for the next call.
	 */
	public void onRecvRun() {
		try {
			while (tcpSocket.recvQueue.size() > 0) {
				String tcpTemp = null;
				synchronized (tcpSocket.recvQueue) {
					// A null head is dropped and skipped.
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

			// && binds tighter than ||, so each test is (ack matches) or (notify matches); the
			// same shape repeats in every branch below. A heartbeat only refreshes remoteLiveTime
			// and retries login while hasLogined is false; it is never added to the protocol list.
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

			if (ack != null && ack.equalsIgnoreCase("user.register") || (notify != null && notify.equalsIgnoreCase("user.register"))) {
				Intent intent = new Intent();
				intent.putExtra("data", tcpTemp);
				intent.setAction(Constant.TCP_USER_REGIST_RECEIVER);
				intent.setPackage(application.getPackageName());
				application.sendBroadcast(intent);
			} else if (ack != null && ack.equalsIgnoreCase("user.login") || (notify != null && notify.equalsIgnoreCase("user.login"))) {

				// Any "code" text in the raw message marks the login as failed, so a successful
				// reply must not contain it anywhere.
				boolean isLogin = tcpTemp.contains("code");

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
				// The token is cleared before the broadcast, so receivers already see it as null.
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

				if (tcpTemp.contains("code")) {
					JSONObject arg = jo.getJSONObject("arg");
					Integer errorCode = arg.getInt("code");
					// Error 161 starts a remote link test and 162 starts an auto login; the
					// broadcast below is sent for every system.error either way.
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
				JSONObject resultObject = jo.getJSONObject("arg");
				String cmd = resultObject.getString("cmd");
				// A cmd starting with "00" loses its first four characters, e.g. "00AB1234"
				// becomes "1234". A cmd shorter than two characters throws, which is not a
				// JSONException and so leaves this method.
				if (cmd.substring(0, 2).equals("00")) {
					cmd = cmd.substring(4);
				}
				Log.e("TcpEngine-完整接收：", resultObject.toString());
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

		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			List<ExpansionField> fields = recvData.getFields();
			// 歌曲类型字段只做格式校验
			Integer.parseInt(fields.get(0).getValue(), 16);
			Integer songNameCode = Integer.parseInt(fields.get(1).getValue(), 16);
			String songName = null;
			// Code 0 selects toStringHex1 for the name bytes; any other code selects toStringHex2.
			if (songNameCode == 0) {
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String channelId = null;
			// The channel is the second character of a two-character address; any other length
			// leaves it null.
			if (recvData.getAddress().length() == 2) {
				channelId = recvData.getAddress().substring(1);
			}

			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(channelId);
			info.setMusicName(songName);
			info.setHostIP(fromHost);
			info.setHostPort(port);
			if (no != null) {
				// The first two characters of no are dropped, e.g. "AB1234" gives "1234".
				info.setNo(no.substring(2));
			}
			info.setType(1);
			info.setFrom(8);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", no);
			intent.putExtras(bundle);
			// The cached zone entry, when found, takes the new name so later reads agree with the
			// broadcast.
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

			// This third broadcast carries no extras.
			Intent intent2 = new Intent();
			intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
			application.sendBroadcast(intent2);

		}
	};

	BaseTranMode.NetworkNotify songPlayTimeNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			List<ExpansionField> fields = recvData.getFields();
			String channelId = recvData.getAddress().substring(1);
			String hours = fields.get(1).getValue();
			String min = fields.get(2).getValue();
			// Hex values are padded to two decimal digits, e.g. "0A" gives "10" and "05" gives
			// "05".
			String mhours = String.valueOf(Integer.parseInt(hours, 16));
			if (mhours.length() == 1) {
				mhours = "0" + mhours;
			}
			// Minutes outside 0..60 drop the whole update, and nothing is sent.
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
				// The last known pause flag travels with every time update.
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
		@Override
		public void NotifyRecvMessage(BaseTranData data, BaseTranData recvData, String fromHost, int port, String no) {
			// Total time is read from fields 2 and 3, without the range check used for play time.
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
	 * Marks the first host whose uuid matches exactly (case-sensitive) and returns 1, or 0 when
	 * none matches.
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
	 * Case-insensitive match; returns the list index, or -1 for a null uuid or no match.
	 */
	private int findHost(String uuid) {
		for (int i = 0; i < application.hostList.size(); i++) {
			if (uuid != null && uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
				return i;
			}
		}
		return -1;
	}

}
