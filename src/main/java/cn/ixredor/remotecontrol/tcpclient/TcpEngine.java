/*
 * Keeps one engine per process that owns a TCP socket wrapper, drains the JSON messages that
 * socket queues, and turns them into shared app state and Android broadcasts. onRecvRun reads each
 * message's method name from "ack" or "notify". Account replies are rebroadcast as raw JSON, while
 * "remote.control" messages carry a hex command that parseJson hands to the matching BaseTranMode
 * from the list initModel builds. A matched model calls back one of the NetworkNotify fields.
 * These parse packet fields, update the host, zone, device, group and scene lists held through
 * IxredorApplication, and tell the screens by broadcast. Device, group and scene list commands are
 * also parsed directly in parseJson by private helpers. getInstance must create the engine before
 * receiveThread or handThread are used, since construction opens the socket and registers the
 * models.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.NetTestTimeTask;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.mode.AddGroupModel;
import cn.ixredor.remotecontrol.mode.AllCloseModel;
import cn.ixredor.remotecontrol.mode.AllOpenModel;
import cn.ixredor.remotecontrol.mode.AllSoundSourceModel;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.BindSceneModel;
import cn.ixredor.remotecontrol.mode.BluetoothModel;
import cn.ixredor.remotecontrol.mode.CeilingFmListModel;
import cn.ixredor.remotecontrol.mode.CeilingFmSearchEndModel;
import cn.ixredor.remotecontrol.mode.CeilingFmSearchStartModel;
import cn.ixredor.remotecontrol.mode.DeleteGroupModel;
import cn.ixredor.remotecontrol.mode.DeleteSceneModel;
import cn.ixredor.remotecontrol.mode.DeleteStepModel;
import cn.ixredor.remotecontrol.mode.EditDeviceOfGroupModel;
import cn.ixredor.remotecontrol.mode.EditSceneModel;
import cn.ixredor.remotecontrol.mode.ExitSelectedSongsModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongListModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.mode.FmModel;
import cn.ixredor.remotecontrol.mode.GetChannelStatusModel;
import cn.ixredor.remotecontrol.mode.GetDeviceListModel;
import cn.ixredor.remotecontrol.mode.GetGroupListModel;
import cn.ixredor.remotecontrol.mode.GetHostTimeModel;
import cn.ixredor.remotecontrol.mode.GetSceneInfoModel;
import cn.ixredor.remotecontrol.mode.GetSceneListModel;
import cn.ixredor.remotecontrol.mode.GoBackDirectoryModel;
import cn.ixredor.remotecontrol.mode.HighbassModel;
import cn.ixredor.remotecontrol.mode.HostNameSetModel;
import cn.ixredor.remotecontrol.mode.LightModel;
import cn.ixredor.remotecontrol.mode.LockHostModel;
import cn.ixredor.remotecontrol.mode.MutedModel;
import cn.ixredor.remotecontrol.mode.NetTestModel;
import cn.ixredor.remotecontrol.mode.PlayOrPauseModel;
import cn.ixredor.remotecontrol.mode.PlayTotalTimeModel;
import cn.ixredor.remotecontrol.mode.PowerOnModel;
import cn.ixredor.remotecontrol.mode.PreNextSongModel;
import cn.ixredor.remotecontrol.mode.QplayModel;
import cn.ixredor.remotecontrol.mode.SearchHostModel;
import cn.ixredor.remotecontrol.mode.SearchNetSongsModel;
import cn.ixredor.remotecontrol.mode.SelectedSongsModel;
import cn.ixredor.remotecontrol.mode.SelectedSongsModel1;
import cn.ixredor.remotecontrol.mode.SetDeviceNameModel;
import cn.ixredor.remotecontrol.mode.SetDeviceStatusModel;
import cn.ixredor.remotecontrol.mode.SetGroupNameModel;
import cn.ixredor.remotecontrol.mode.SetHostTimeModel;
import cn.ixredor.remotecontrol.mode.SingleSongModel;
import cn.ixredor.remotecontrol.mode.SongNameModel;
import cn.ixredor.remotecontrol.mode.SongPlayTimeModel;
import cn.ixredor.remotecontrol.mode.SoundSourceModel;
import cn.ixredor.remotecontrol.mode.SoundSrc1Model;
import cn.ixredor.remotecontrol.mode.SpecialDirectoryModel;
import cn.ixredor.remotecontrol.mode.TimingBootModel;
import cn.ixredor.remotecontrol.mode.TimingPowerOffModel;
import cn.ixredor.remotecontrol.mode.UsbModel;
import cn.ixredor.remotecontrol.mode.VolumeModel;
import cn.ixredor.remotecontrol.mode.WifiApListModel;
import cn.ixredor.remotecontrol.mode.ZigbeeModel;
import cn.ixredor.remotecontrol.network.ChannelInfo;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.GroupInfo;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.RecvInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorService;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpEngine {
	
	private static final String TAG = "TcpEngine";
	/**
	 * Handed to the SearchHostModel built in searchHost, so each re-search that netTestNotify
	 * triggers is addressed with this value.
	 */
	private static final String ADDRESS = "00";    //目标地址
	/**
	 * Replaced by a fresh SearchHostModel on each searchHost call and then passed to the socket;
	 * nothing else in this class reads it.
	 */
	private BaseTranMode searchhost;
	/**
	 * Set from IxredorSocket.getInstance inside searchHost just before sending, so it holds
	 * whatever instance that call returned most recently.
	 */
	private IxredorSocket ysocket;
	private IxredorApplication application;
	/**
	 * Created by buildSocket or reConnectSocket; its recvQueue is the queue onRecvRun drains, so
	 * onRecvRun needs this field to be non-null.
	 */
	public TcpSocket tcpSocket;
	
	/**
	 * Managed through handThread, which either starts a new thread, wakes this one with notifyAll,
	 * or starts the stored one.
	 */
	public TcpDealMsgThread tcpDealMsgThread;
	
	public TcpReceiveThread tcpReceiveThread;
	/**
	 * handThread reads isDealing and receiveThread reads isRecving: when the flag is false they
	 * replace the stored thread with a new one rather than reusing it. isSending is not read in
	 * this class.
	 */
	public boolean isRecving = false;
	public boolean isDealing = false;
	public boolean isSending = false;
	
	/**
	 * Filled once by initModel and scanned in order by selectorModel, which returns the first
	 * model whose command and id match, so the add order decides which model wins when two share a
	 * command.
	 */
	private List<BaseTranMode> tranmodes;    //规则列表
	private ArrayList<SearchHostInfo> hostList;    //主机列表
	/**
	 * Written by getHostTimeNotify from application.getNo() and used there to pick the host whose
	 * no and IP both match the reply.
	 */
	private String no;
	
	ArrayList<Music> musicList = new ArrayList<Music>();
	
	/**
	 * Singleton set by getInstance. handThread passes this static field to each new
	 * TcpDealMsgThread, while receiveThread passes its argument.
	 */
	private static TcpEngine engine;
	private static final boolean DEBUG = true;
	
	/**
	 * Created empty in the constructor; onRecvRun drains tcpSocket.recvQueue, not this queue.
	 */
	public Queue<String> recvQueue;    //消息队列
	
	/**
	 * Private, so getInstance is the way in from outside. application is stored first because
	 * buildSocket writes application.hasLogined; the socket is then opened before initModel
	 * registers the models and their callbacks.
	 */
	private TcpEngine(IxredorApplication application) {
		this.application = application;
		recvQueue = new LinkedList<String>();    //创建消息队列
		buildSocket();
		initModel();
	}
	
	/**
	 * Keeps an existing TcpSocket and creates one only when none exists, then clears the login
	 * flag and opens it. The open result is only logged, so a failed open is not reported to the
	 * caller.
	 */
	public void buildSocket() {
		if (tcpSocket == null){
			tcpSocket = new TcpSocket();
		}
		// Clearing the flag means the next remote.live heartbeat seen by onRecvRun calls
		// CommandUtils.autoLogin, which is how a newly opened connection gets logged in again.
		application.hasLogined = false;
		int isOpen = tcpSocket.openSocket();
		Log.i("TcpEngine", "isOpen: " + isOpen);
		
	}

	/**
	 * Unlike buildSocket, this closes and discards any current socket, so a new TcpSocket is
	 * created on every call before the login flag is cleared and the socket opened.
	 */
	public void reConnectSocket() {
		if(tcpSocket != null){
			tcpSocket.colseSocket();
			tcpSocket = null;
		}
		if (tcpSocket == null){
			tcpSocket = new TcpSocket();
		}
		application.hasLogined = false;
		int isOpen = tcpSocket.openSocket();
		Log.i("TcpEngine", "isOpen: " + isOpen);
		
	}

	/**
	 * Lazy singleton without synchronization. The application passed on the first call is kept for
	 * the life of the engine; arguments of later calls are ignored.
	 */
	public static TcpEngine getInstance(IxredorApplication application) {
		if (engine == null) {
			engine = new TcpEngine(application);
		}
		return engine;
	}

	/**
	 * 为了更好的处理接收到的数据，专门有一个线程来处理接收到的数据 
	 */
	public void handThread(TcpEngine mEngine){
		// With no stored thread a new one is started. Otherwise the stored thread's monitor is
		// taken, which notifyAll requires, and isDealing on mEngine chooses between starting a
		// replacement, waking the live thread, or starting the stored one.
		if (tcpDealMsgThread == null) {
			tcpDealMsgThread = new TcpDealMsgThread(engine);
			tcpDealMsgThread.start();
		} else {
			synchronized (tcpDealMsgThread) {
				if(!mEngine.isDealing){//处理消息队列
					// When isDealing is false the old thread object is dropped and a new one takes
					// its place; the monitor held is still the old object's.
					tcpDealMsgThread = new TcpDealMsgThread(engine);
					tcpDealMsgThread.start();
				}else if(tcpDealMsgThread.isAlive()){
					Log.v(TAG, "isAlive");
					// Wakes whatever is waiting on this thread object's monitor, so the dealing
					// thread can resume draining without a new thread.
					tcpDealMsgThread.notifyAll();
				} else {
					Log.v(TAG, "is not alive");
					tcpDealMsgThread.start();
				}
			}
		}
	}

	public void receiveThread(TcpEngine mEngine){
		// Same three-way choice as handThread, driven by isRecving: start a new receive thread,
		// wake the live one through notifyAll, or start the stored one.
		if (tcpReceiveThread == null) {
			tcpReceiveThread = new TcpReceiveThread(mEngine);
			tcpReceiveThread.start();
		} else {
			synchronized (tcpReceiveThread) {
				if(!mEngine.isRecving){
					tcpReceiveThread = new TcpReceiveThread(mEngine);
					tcpReceiveThread.start();
				}else if(tcpReceiveThread.isAlive()){
					Log.v(TAG, "tcpReceiveThread isAlive");
					tcpReceiveThread.notifyAll();
				} else {
					Log.v(TAG, "tcpReceiveThread is not alive");
					tcpReceiveThread.start();
				}
			}
		}
	}
	
	/**
	 * 接收消息队列
	 */
	public void onRecvRun(){
		// Drains tcpSocket.recvQueue until it is empty. Each message is JSON whose method name
		// sits under "ack" or "notify"; account replies are rebroadcast as raw JSON, and
		// "remote.control" messages pass their hex command to parseJson. A JSON error returns at
		// once and leaves later messages queued until the next call.
		try {
			
			while (tcpSocket.recvQueue.size()>0) {
				// The queue's monitor is held while one message is removed and fully dispatched,
				// including its broadcasts and parseJson, so code that synchronizes on this queue
				// waits until that message is handled.
				synchronized (tcpSocket.recvQueue) {
					// A null at the head is polled off and skipped; the size check of the loop
					// then decides whether to continue.
					if (tcpSocket.recvQueue.peek() == null) {
						tcpSocket.recvQueue.poll();
						continue;
					}
					// remove throws if the queue was emptied between the size check and here; that
					// exception lands in the outer catch and ends this drain.
					String tcpData = tcpSocket.recvQueue.remove();    //取出队首消息
					if (tcpData == null) {
						return;
					}
					
					try {
						
						// A string that is not a JSON object throws JSONException, handled below
						// by logging and returning.
						JSONObject jsonObject = new JSONObject(tcpData);
						String ackStr = null;
						// Replies carry the method name under "ack" and pushes under "notify";
						// reading both lets every branch below treat the two forms the same.
						if(jsonObject.has("ack")){
							ackStr = jsonObject.getString("ack");
						}
						String notifyStr = null;
						if(jsonObject.has("notify")){
							notifyStr = jsonObject.getString("notify");
						}
						
						if(jsonObject != null){
							
							// Heartbeat: remoteLiveTime is stamped with the current time, and
							// while not logged in each heartbeat triggers another autoLogin. This
							// check is separate from the chain below, so a heartbeat is still
							// tested against it.
							if(
								(ackStr != null && ackStr.equalsIgnoreCase("remote.live")) ||
								(notifyStr != null && notifyStr.equalsIgnoreCase("remote.live"))
									){
								Log.v(TAG, "------收到心跳-------");
								application.remoteLiveTime = System.currentTimeMillis();
								if(!application.hasLogined){
									CommandUtils.autoLogin();
								}
							}
							
							// Each user.* branch sends the whole raw JSON under the extra "data"
							// to an action named for that method; the receiving screens parse it
							// themselves.
							if((ackStr != null && ackStr.equalsIgnoreCase("user.register")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.register")) ){//注册接口返回值
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.RegisterReceiver");
								application.sendBroadcast(intent1);
								
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.login")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.login")) ){//登录接口返回值
								// A login reply with a "code" key is treated as a failed login.
								if(jsonObject.has("code")){
									application.hasLogined = false;
								}else{
									application.hasLogined = true;
								}
								// The broadcast goes out whether or not the login succeeded, so
								// the receiver decides what to show from the JSON.
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.LoginReceiver");
								application.sendBroadcast(intent1);
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.authCode")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.authCode"))
									){//获取验证码接口返回值
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.AuthCodeReceiver");
								application.sendBroadcast(intent1);
								
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.logout")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.logout"))
									){//退出登陆接口返回值
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.MyReceiver");
								application.sendBroadcast(intent1);
								
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.updatePassword")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.updatePassword"))
									){//修改密码接口返回值
								
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.UpdatePWReceiver");
								application.sendBroadcast(intent1);
								
								
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.bind")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.bind"))
									){//用户绑定接口返回值
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.BindReceiver");
								application.sendBroadcast(intent1);
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.unbind")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.unbind"))
									){//用户与主机解绑接口返回值
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.UnbindReceiver");
								application.sendBroadcast(intent1);
								
							}else if(
									(ackStr != null && ackStr.equalsIgnoreCase("user.info")) ||
									(notifyStr != null && notifyStr.equalsIgnoreCase("user.info"))
									){//获取用户绑定的主机列表接口返回值
								// The user.info reply is logged at error level before the
								// broadcast.
								Log.e(TAG, tcpData);
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.InfoReceiver");
								application.sendBroadcast(intent1);
								
							}else if(tcpData.contains("user.updateInfo")){//修改用户信息接口返回值，不处理
								
							}else if(tcpData.contains("user.updatePassword")){//修改密码接口返回值
								
								// From the user.updateInfo branch on, routing tests the raw text
								// with contains, so a name found anywhere in the message,
								// including inside values, selects the branch. user.updateInfo
								// replies are consumed with no action, and this updatePassword
								// branch only sees messages the ack/notify test above did not
								// catch.
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.UpdatePWReceiver");
								application.sendBroadcast(intent1);
								
							}else if(tcpData.contains("system.error")){//错误验证接口返回值
								
								// The text must contain "code" before arg is read. arg.code 161
								// calls CommandUtils.testLinkRemote and 162 calls autoLogin; the
								// error is broadcast for every code. A message without an arg
								// object throws JSONException, which ends this drain.
								if(tcpData.contains("code")){
									JSONObject argObject = jsonObject.getJSONObject("arg");
									if(argObject.getInt("code") == 161){
										CommandUtils.testLinkRemote();
									}
									if(argObject.getInt("code") == 162){
										CommandUtils.autoLogin();
									}
								}
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.SystemErrorReceiver");
								application.sendBroadcast(intent1);
								
							}else if(tcpData.contains("rtsp.requestUrl")){//获取rtsp链接接口返回值
								
								// The rtsp reply is logged and rebroadcast unchanged.
								Log.v(TAG, tcpData);
								Intent intent1 = new Intent();
								intent1.putExtra("data", tcpData);
								intent1.setAction("cn.ixredor.remotecontrol.User.rtspUrl");
								application.sendBroadcast(intent1);
								
							}else if(tcpData.contains("remote.control")){//远程控制指令
								
								// The hex command sits in arg.cmd. When it starts with "00", its
								// first four characters are dropped: "0005ABCD" becomes "ABCD". A
								// cmd shorter than two characters throws here, and the outer catch
								// ends the drain.
								String cmd = jsonObject.getJSONObject("arg").getString("cmd");
								if(cmd.substring(0, 2).equals("00")){
									cmd = cmd.substring(4);
								}
								// from names the sending host; parseJson hands it to the parse
								// helpers as the uuid they look up with getHostWithUUID.
								String from = jsonObject.getString("from");
								if(cmd != null)
									
									parseJson(from,cmd);
							}
						}
						
						
					} catch (JSONException e) {
						// Returning here stops the drain, so messages still queued wait for the
						// next onRecvRun call.
						Log.e(TAG + "-TCP接收：", e.toString());
						return;
					}
					
				}
			}
			
		} catch (Exception e) {
			// Any other exception, such as a bad substring in a remote.control command, also ends
			// this drain after logging.
			Log.e(TAG + "-TCP接收队列：", e.toString());
		}
		
	}
	
	/**
	 * Each model comes from its class's static getTranMode, gets its NetworkNotify callback
	 * through setNotify, and is then added to tranmodes. soundSourceModel, bluetoothModel and
	 * setHostTimeModel are added without a setNotify call here. The callbacks are instance fields,
	 * which Java initializes before the constructor body runs, so they exist when the constructor
	 * calls this method.
	 */
	private void initModel() {
		tranmodes = new ArrayList<BaseTranMode>();
		
		BaseTranMode searchHostModel = SearchHostModel.getTranMode();    //找到要被调用的类
		searchHostModel.setNotify(searchHostNotify);    //设置返回消息的回调
		
		BaseTranMode getHostTimeModel = GetHostTimeModel.getTranMode();
		getHostTimeModel.setNotify(getHostTimeNotify);
		
		BaseTranMode netTestModel = NetTestModel.getTranMode();
		netTestModel.setNotify(netTestNotify);
		BaseTranMode hostNameSetMode = HostNameSetModel.getTranMode();
		hostNameSetMode.setNotify(hostNameSetNotify);
		BaseTranMode getChannelStatus = GetChannelStatusModel.getTranMode();
		getChannelStatus.setNotify(getChannelStatusNotify);
		BaseTranMode powerOnMode = PowerOnModel.getTranMode();
		powerOnMode.setNotify(powerOnOffNotify);
		BaseTranMode usbMode = UsbModel.getTranMode();
		usbMode.setNotify(usbNotify);
		BaseTranMode fmMode = FmModel.getTranMode();
		fmMode.setNotify(fmNotify);
		BaseTranMode songNameMode = SongNameModel.getTranMode();
		songNameMode.setNotify(songNameNotify);
		// searchnetsongs
		BaseTranMode searchNetSongsModel = SearchNetSongsModel.getTranMode();
		searchNetSongsModel.setNotify(searchNetSongsNotify);
		
		BaseTranMode songPlayTimeMode = SongPlayTimeModel.getTranMode();
		songPlayTimeMode.setNotify(songPlayTimeNotify);
		BaseTranMode hotalPlayTimeMode = PlayTotalTimeModel.getTranMode();
		hotalPlayTimeMode.setNotify(hotalPlayTimeNotify);
		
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
		BaseTranMode selectedSongsModel1 = SelectedSongsModel1.getTranMode();
		selectedSongsModel1.setNotify(selectedSongsNotify1);
		BaseTranMode selectedSongsExitModel = ExitSelectedSongsModel.getTranMode();
		selectedSongsExitModel.setNotify(selectedSongsExitNotify);
		
		BaseTranMode specialDirectoryModel = SpecialDirectoryModel.getTranMode();
		specialDirectoryModel.setNotify(specialDirectoryNotify);
		BaseTranMode goBackDirectoryModel = GoBackDirectoryModel.getTranMode();
		goBackDirectoryModel.setNotify(goBackDirectoryNotify);
		
		BaseTranMode soundSrc1Model = SoundSrc1Model.getTranMode();
		soundSrc1Model.setNotify(soundSrc1Notify);
		
		BaseTranMode setHostTimeModel = SetHostTimeModel.getTranMode();
		// 获取设备列表
		BaseTranMode getDeviceListModel = GetDeviceListModel.getTranMode();
		getDeviceListModel.setNotify(getDeviceListNotify);
		// 设置设备名称
		BaseTranMode setDeviceNameModel = SetDeviceNameModel.getTranMode();
		setDeviceNameModel.setNotify(setDeviceNameNotify);
		// 设置设备状态
		BaseTranMode setDeviceStatusModel = SetDeviceStatusModel.getTranMode();
		setDeviceStatusModel.setNotify(setDeviceStatusNotify);
		// 获取场景列表
		BaseTranMode getSceneListModel = GetSceneListModel.getTranMode();
		getSceneListModel.setNotify(getSceneListNotify);
		// 获取场景信息
		BaseTranMode getSceneInfoModel = GetSceneInfoModel.getTranMode();
		getSceneInfoModel.setNotify(getSceneInfoNotify);
		// 编辑场景
		BaseTranMode editSceneModel = EditSceneModel.getTranMode();
		editSceneModel.setNotify(editSceneNotify);
		// 删除场景
		BaseTranMode deleteSceneModel = DeleteSceneModel.getTranMode();
		deleteSceneModel.setNotify(deleteSceneNotify);
		// 删除场景动作
		BaseTranMode deleteStepModel = DeleteStepModel.getTranMode();
		deleteStepModel.setNotify(deleteStepNotify);
		// 添加分组
		BaseTranMode addGroupModel = AddGroupModel.getTranMode();
		addGroupModel.setNotify(addGroupNotify);
		// 删除分组
		BaseTranMode deleteGroupModel = DeleteGroupModel.getTranMode();
		deleteGroupModel.setNotify(deleteGroupNotify);
		// 设置分组名称
		BaseTranMode setGroupNameModel = SetGroupNameModel.getTranMode();
		setGroupNameModel.setNotify(setGroupNameNotify);
		// 编辑分组设备列表
		BaseTranMode editDeviceOfGroupModel = EditDeviceOfGroupModel
				.getTranMode();
		editDeviceOfGroupModel.setNotify(editDeviceOfGroupNotify);
		// 获取分组列表
		BaseTranMode getGroupListModel = GetGroupListModel.getTranMode();
		getGroupListModel.setNotify(getGroupListNotify);
		// 获取主机锁定状态
		BaseTranMode lockHostModel = LockHostModel.getTranMode();
		lockHostModel.setNotify(lockHostNotify);
		// 绑定场景
		BaseTranMode bindSceneModel = BindSceneModel.getTranMode();
		bindSceneModel.setNotify(bindSceneNotify);
		// 收藏歌曲
		BaseTranMode favoriteSongModel = FavoriteSongModel.getTranMode();
		favoriteSongModel.setNotify(favoriteSongNotify);
		//获取收藏列表
		BaseTranMode favoriteSongListModel = FavoriteSongListModel.getTranMode();
		favoriteSongListModel.setNotify(favoriteSongListNotify);
		
		//wifi设置
		BaseTranMode wifiApListModel = WifiApListModel.getTranMode();
		wifiApListModel.setNotify(wifiApListNotify);
		
		BaseTranMode ceilingFmSearchStartModel = CeilingFmSearchStartModel.getTranMode();
		ceilingFmSearchStartModel.setNotify(ceilingFmSearchStartNotify);
		BaseTranMode ceilingFmSearchEndModel = CeilingFmSearchEndModel.getTranMode();
		ceilingFmSearchEndModel.setNotify(ceilingFmSearchEndNotify);
		BaseTranMode ceilingFmListModel = CeilingFmListModel.getTranMode();
		ceilingFmListModel.setNotify(ceilingFmListNotify);
		
		BaseTranMode zigbeeModel = ZigbeeModel.getTranMode();
		zigbeeModel.setNotify(zigbeeNotify);
		
		BaseTranMode qplayModel = QplayModel.getTranMode();
		qplayModel.setNotify(qplayNotify);
		
		BaseTranMode lightModel = LightModel.getTranMode();
		lightModel.setNotify(lightCtrlNotify);
		
		// The add order below is the order selectorModel searches; the first model whose command
		// and id match a packet receives it.
		tranmodes.add(searchHostModel);    //添加到TranModel
		tranmodes.add(getChannelStatus);
		tranmodes.add(powerOnMode);
		tranmodes.add(usbMode);
		tranmodes.add(songNameMode);
		tranmodes.add(songPlayTimeMode);
		tranmodes.add(hotalPlayTimeMode);
		tranmodes.add(hostNameSetMode);
		tranmodes.add(netTestModel);
		
		tranmodes.add(getHostTimeModel);
		
		tranmodes.add(allOpenModel);
		tranmodes.add(allCloseModel);
		
		tranmodes.add(allSoundSourceModel);
		tranmodes.add(singleSongModel);
		
		tranmodes.add(preNextSongModel);
		tranmodes.add(playOrPauseModel);
		
		tranmodes.add(fmMode);
		
		tranmodes.add(highbassModel);
		tranmodes.add(soundSourceModel);
		tranmodes.add(mutedModel);
		
		tranmodes.add(timingBootModel);
		tranmodes.add(timingPowerOffModel);
		
		tranmodes.add(selectedSongsModel);
		tranmodes.add(selectedSongsModel1);
		
		tranmodes.add(specialDirectoryModel);
		tranmodes.add(goBackDirectoryModel);
		tranmodes.add(selectedSongsExitModel);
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
		
		tranmodes.add(wifiApListModel);
		tranmodes.add(ceilingFmSearchStartModel);
		tranmodes.add(ceilingFmSearchEndModel);
		tranmodes.add(ceilingFmListModel);
				
		tranmodes.add(zigbeeModel);
		tranmodes.add(qplayModel);
		tranmodes.add(lightModel);
		
	}
	
	/**
	 * Status reply for one device: field 0 is its address, field 2 its zaddr and field 3 its
	 * status. Statuses 80, 81 and 82 are stored as 00, 01 and 02, others as received. The first
	 * matching entry in deviceInfos and in each group's child list is updated, then the device
	 * screen is told to refresh.
	 */
	BaseTranMode.NetworkNotify setDeviceStatusNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
				// An unknown uuid skips both the update and the broadcast.
				SearchHostInfo host = getHostWithUUID(uuid);
				if (host != null) {
					List<ExpansionField> fields = recvMessage.getFields();
					String deviceAddr = fields.get(0).getValue();
					String deviceZaddr = fields.get(2).getValue();
					String deviceSta = fields.get(3).getValue();
					
					// Example: address 03, zaddr 1a2b and status 81 set the matching device's
					// status to 01; status 05 would be stored as 05.
					if (host.deviceInfos.size() > 0) {
						for (int i = 0; i < host.deviceInfos.size(); i++) {
							DeviceInfo device = host.deviceInfos.get(i);
							if (device.getDeviceAddress().equalsIgnoreCase(deviceAddr) && device.getDeviceZaddr().equalsIgnoreCase(deviceZaddr)) {
								if (deviceSta.equalsIgnoreCase("80")) {
									device.setDeviceStatus("00");
								} else if (deviceSta.equalsIgnoreCase("81")) {
									device.setDeviceStatus("01");
								} else if (deviceSta.equalsIgnoreCase("82")) {
									device.setDeviceStatus("02");
								} else {
									device.setDeviceStatus(deviceSta);
								}
								
								break;
							}
						}
					}
					// Group child lists are searched separately so the change reaches a group list
					// even when it holds a different DeviceInfo object for the same address and
					// zaddr.
					for (GroupInfo groupInfo : host.groupInfos) {
						for (int i = 0; i < groupInfo.getChildList().size(); i++) {
							DeviceInfo info = groupInfo.getChildList().get(i);
							if (info.getDeviceAddress().equalsIgnoreCase(deviceAddr) && info.getDeviceZaddr().equalsIgnoreCase(deviceZaddr)) {
								if (deviceSta.equalsIgnoreCase("80")) {
									info.setDeviceStatus("00");
								} else if (deviceSta.equalsIgnoreCase("81")) {
									info.setDeviceStatus("01");
								} else if (deviceSta.equalsIgnoreCase("82")) {
									info.setDeviceStatus("02");
								} else {
									info.setDeviceStatus(deviceSta);
								}
								groupInfo.getChildList().set(i, info);
								break;
							}
						}
					}
					Intent mIntent = new Intent();
					mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
					application.sendBroadcast(mIntent);
				}
		}
	};	
	
	
	/**
	 * Channel-name reply. Packets shorter than 16 characters are ignored. host.channelInfos is
	 * rebuilt from every field except the last, each being a status byte, a name-length byte and
	 * the hex name; the first 4-character field is taken as the zaddr and ends parsing. Devices
	 * then take the name of the channel whose index equals their hex address.
	 */
	BaseTranMode.NetworkNotify setDeviceNameNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				String recv = recvMessage.getPackMessage();
				
				String zaddr = "";
				if (recv.length() >= 16) {
					List<ExpansionField> fields = recvMessage.getFields();
					// The list is cleared before parsing, so a packet that breaks early leaves
					// only the channels read so far.
					host.channelInfos.clear();
					for (int i = 0; i < fields.size() - 1; i++) {
						String channelInfoStr = fields.get(i).getValue();
						if (channelInfoStr.length() == 4) {
							zaddr = fields.get(i).getValue();
						}
						// A field of four characters or fewer holds no name; after a 4-character
						// field is recorded as zaddr, the loop stops.
						if (channelInfoStr.length() <= 4) {
							break;
						}
						ChannelInfo channelInfo = new ChannelInfo();
						// Example: field "0103414243" has status 01 and length 3; (3 + 2) * 2 = 10
						// fits the 10 characters, so the name comes from "414243". A length larger
						// than the field stops parsing.
						int name_len = Integer.valueOf(channelInfoStr.substring(2, 4), 16);
						if ((name_len + 2) * 2 > channelInfoStr.length()) {
							break;
						}
						channelInfo.setChannelStatus(channelInfoStr.substring(0, 2));
						channelInfo.setChannelNameLen(Integer.valueOf(channelInfoStr.substring(2, 4), 16));
						String name = StringUtils.toStringHex1(channelInfoStr.substring(4, (name_len + 2) * 2));
						channelInfo.setChannelName(name);
						host.channelInfos.add(channelInfo);
					}
					for (int i = 0; i < host.deviceInfos.size(); i++) {
						DeviceInfo info = host.deviceInfos.get(i);
						for (int j = 0; j < host.channelInfos.size(); j++) {
							ChannelInfo chInfo = host.channelInfos.get(j);
							// Integer.valueOf returns an Integer compared here with the int j,
							// which unboxes it. Address "02" matches the third channel, and only
							// devices with the zaddr found above qualify; with no zaddr field,
							// zaddr stays empty.
							if (Integer.valueOf(info.getDeviceAddress(), 16) == j && info.getDeviceZaddr().equalsIgnoreCase(zaddr)) {
								// The renamed device is written back into its own group's child
								// list, found by group id, and into deviceInfos.
								info.setDeviceName(chInfo.getChannelName());
								for (GroupInfo groupInfo : host.groupInfos) {
									if (groupInfo.getGroupId().equals(info.getGroupId())) {
										ArrayList<DeviceInfo> deviceList = groupInfo.getChildList();
										int index1 = FindDeviceIndexInGroup(deviceList, info);
										if (index1 != -1) {
											deviceList.set(index1, info);
										}
										groupInfo.setChildList(deviceList);
										break;
									}
								}
								host.deviceInfos.set(i, info);
								break;
							}
						}
						
					}
					// SetNameFinished marks this broadcast as the end of a rename; it is sent only
					// for packets that passed the length check.
					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("SetNameFinished", "1");
					mIntent.putExtras(bundle);
					mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
					application.sendBroadcast(mIntent);
				}
			}
		}
	};
	
	
	
	/**
	 * Only logs the raw packet; device lists are parsed in parseJson by parseDeviceListData or
	 * parseDeviceListData2.
	 */
	BaseTranMode.NetworkNotify getDeviceListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage.getPackMessage();
			Log.d(TAG, " 获取设备列表数据: " + recv);
		}
	};
	
	
	/**
	 * Scene-list reply. The host's scenes are replaced by the two fixed scenes from
	 * initCommonSceneInfos followed by one scene per field: 1-byte id, 1-byte state, 1-byte name
	 * length, then the hex name. Parsing stops at the first field that is shorter than 6
	 * characters or shorter than its length byte claims.
	 */
	BaseTranMode.NetworkNotify getSceneListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				host.sceneInfos.clear();
				initCommonSceneInfos();
				host.sceneInfos.add(commonSceneInfos.get(0));
				host.sceneInfos.add(commonSceneInfos.get(1));
				for (int i = 0; i < fields.size(); i++) {
					String deviceInfoStr = fields.get(i).getValue();
					if (deviceInfoStr.length() < 6) {
						break;
					}
					SceneInfo sceneInfo = new SceneInfo();
					// Example: "0500024142" gives id 05, state 00 and length 2; (2 + 3) * 2 = 10
					// equals the field length, so the name is decoded from "4142".
					int name_len = Integer.valueOf(deviceInfoStr.substring(4, 6), 16);
					if ((name_len + 3) * 2 > deviceInfoStr.length()) {
						break;
					}
					sceneInfo.setSceneId(deviceInfoStr.substring(0, 2));
					String status = deviceInfoStr.substring(2, 4);
					sceneInfo.setSceneState(status);
					String name = StringUtils.toStringHex1(deviceInfoStr.substring(6, (name_len + 3) * 2));
					sceneInfo.setSceneName(name);
					// Bind state restarts at 00 for every parsed scene; bindSceneNotify sets it
					// later.
					sceneInfo.setSceneBindState("00");
					
					host.sceneInfos.add(sceneInfo);
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	/**
	 * Holds the two fixed scenes; initCommonSceneInfos clears it and adds new objects each time,
	 * while host scene lists keep references to the objects present when they were filled.
	 */
	private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<SceneInfo>();
	
	/**
	 * Scene-detail reply, sent on without looking up a host. Field 0 is the scene id, field 3 a
	 * hex step count, and each following field of exactly 6 characters holds a 2-character state
	 * and a 4-character time. With count 02 and fields "011234" and "000010", states become 01, 00
	 * and times 1234, 0010.
	 */
	BaseTranMode.NetworkNotify getSceneInfoNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			ArrayList<String> states = new ArrayList<String>();
			ArrayList<String> times = new ArrayList<String>();
			String sceneId = fields.get(0).getValue();
			int num = Integer.parseInt(fields.get(3).getValue(), 16);
			// The loop is bounded both by the count and by the fields present, so a short packet
			// yields fewer steps; fields of another length are skipped but still use up the count.
			for (int i = 0; i < num && i + 4 < fields.size(); i++) {
				if (fields.get(i + 4).getValue().length() > 0
						&& fields.get(i + 4).getValue().length() == 6) {
					String deviceState = fields.get(i + 4).getValue();
					states.add(deviceState.substring(0, 2));
					times.add(deviceState.substring(2, 6));
				}
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("sceneId", sceneId);
			bundle.putStringArrayList("times", times);
			bundle.putStringArrayList("states", states);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneInfoReceiver");
			application.sendBroadcast(mIntent);
		}
		
	};
	
	/**
	 * Edit-scene reply, laid out like the scene-detail reply, but the number of steps read is
	 * bounded by the host's device count instead of a count field, and any field of 6 or more
	 * characters is accepted, using its first 6.
	 */
	BaseTranMode.NetworkNotify editSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				ArrayList<String> states = new ArrayList<String>();
				ArrayList<String> times = new ArrayList<String>();
				String sceneId = fields.get(0).getValue();
				for (int i = 0; i < host.deviceInfos.size() && i + 4 < fields.size(); i++) {
					if (!"".equals(fields.get(i + 4).getValue()) && fields.get(i + 4).getValue().length() >= 6) {
						String deviceState = fields.get(i + 4).getValue();
						states.add(deviceState.substring(0, 2));
						times.add(deviceState.substring(2, 6));
					}
				}
				
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sceneId", sceneId);
				bundle.putStringArrayList("times", times);
				bundle.putStringArrayList("states", states);
				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.EditSceneInfoReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	
	/**
	 * Registered so delete-scene replies find a model; the callback does nothing with them.
	 */
	BaseTranMode.NetworkNotify deleteSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};
	
	
	BaseTranMode.NetworkNotify deleteStepNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};
	
	
	/**
	 * Broadcasts only when field 1 is "80"; any other value is ignored.
	 */
	BaseTranMode.NetworkNotify ceilingFmSearchStartNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String data1 = fields.get(1).getValue();
			if ("80".equals(data1)) {
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchStartRecv", data1);
				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	/**
	 * Counterpart of the start handler: broadcasts only when field 1 is "00", under a different
	 * extra key on the same action.
	 */
	BaseTranMode.NetworkNotify ceilingFmSearchEndNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String data1 = fields.get(1).getValue();
			if ("00".equals(data1)) {
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ceilingfmSearchEndRecv", data1);
				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	/**
	 * The whole raw packet is broadcast and the list screen reads pages from it. The page bytes at
	 * characters 4–6 and 6–8 are still parsed here, so a packet shorter than 8 characters or with
	 * non-hex digits there throws out of the callback.
	 */
	BaseTranMode.NetworkNotify ceilingFmListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String message = recvMessage.getPackMessage();
			int AllPage = Integer.parseInt((message.substring(4, 6)), 16);
			int currentPage = Integer.parseInt((message.substring(6, 8)), 16);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ceilingFmInfo", message);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.CeilingFmListActivity.CeilingFmListReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Sends the raw Wi-Fi list packet with the host IP, uuid and a channel id taken from the
	 * address after its first character.
	 */
	BaseTranMode.NetworkNotify wifiApListNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage, BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage.getPackMessage();		//返回wifi列表数据
			String channelId = recvMessage.getAddress().substring(1);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wifiApList", recv);
			bundle.putString("Ip", hostIp);
			bundle.putString("ChannelId", channelId);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * The raw packet goes to the settings screen under "zigbee".
	 */
	BaseTranMode.NetworkNotify zigbeeNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage.getPackMessage();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("zigbee", recv);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * Field 1 is sent under "qPlay" on the Wi-Fi settings action.
	 */
	BaseTranMode.NetworkNotify qplayNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String qPlay = recvMessage.getFields().get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("qPlay", qPlay);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * Field 1 is sent under "status" on the settings action, the same action zigbeeNotify uses, so
	 * receivers tell them apart by extra key.
	 */
	BaseTranMode.NetworkNotify lightCtrlNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String status = recvMessage.getFields().get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status", status);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Add-group reply carrying the full group list: one field per group with 1-byte id, 1-byte
	 * name length and hex name. The host list is cleared and rebuilt with new GroupInfo objects,
	 * each inserted at index 0, so fields 01 then 02 end up as [02, 01].
	 */
	BaseTranMode.NetworkNotify addGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				host.groupInfos.clear();
				for (int i = 0; i < fields.size(); i++) {
					String groupInfoStr = fields.get(i).getValue();
					// Parsing stops at the first field shorter than 4 characters or shorter than
					// its length byte claims; groups read before that are kept.
					if (groupInfoStr.length() < 4) {
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					int name_len = Integer.valueOf(groupInfoStr.substring(2, 4), 16);
					if ((name_len + 2) * 2 > groupInfoStr.length()) {
						break;
					}
					groupInfo.setGroupId(groupInfoStr.substring(0, 2));
					String name = StringUtils.toStringHex1(groupInfoStr.substring(4, (name_len + 2) * 2));
					groupInfo.setGroupName(name);
					host.groupInfos.add(0, groupInfo);
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	/**
	 * Same parse as addGroupNotify, but groups are appended, so the list keeps the packet's field
	 * order.
	 */
	BaseTranMode.NetworkNotify deleteGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				host.groupInfos.clear();
				for (int i = 0; i < fields.size(); i++) {
					String groupInfoStr = fields.get(i).getValue();
					if (groupInfoStr.length() < 4) {
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					int name_len = Integer.valueOf(groupInfoStr.substring(2, 4), 16);
					if ((name_len + 2) * 2 > groupInfoStr.length()) {
						break;
					}
					groupInfo.setGroupId(groupInfoStr.substring(0, 2));
					String name = StringUtils.toStringHex1(groupInfoStr.substring(4, (name_len + 2) * 2));
					groupInfo.setGroupName(name);
					host.groupInfos.add(groupInfo);
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	/**
	 * Field 2 is the group id and field 4 the hex name; the first group with that id, compared
	 * ignoring case, is renamed. The refresh is broadcast even when no group matched.
	 */
	BaseTranMode.NetworkNotify setGroupNameNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				String groupId = fields.get(2).getValue();
				String name = StringUtils.toStringHex1(fields.get(4).getValue());
				for (int i = 0; i < host.groupInfos.size(); i++) {
					GroupInfo groupInfo = host.groupInfos.get(i);
					if (groupInfo.getGroupId().equalsIgnoreCase(groupId)) {
						groupInfo.setGroupName(name);
						host.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	/**
	 * Parsed exactly like setGroupNameNotify: only the name of the matching group changes, and
	 * group membership is not touched here.
	 */
	BaseTranMode.NetworkNotify editDeviceOfGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				String groupId = fields.get(2).getValue();
				String name = StringUtils.toStringHex1(fields.get(4).getValue());
				for (int i = 0; i < host.groupInfos.size(); i++) {
					GroupInfo groupInfo = host.groupInfos.get(i);
					if (groupInfo.getGroupId().equalsIgnoreCase(groupId)) {
						groupInfo.setGroupName(name);
						host.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	/**
	 * Group lists are parsed in parseJson by parseGroupListData or parseGroupListData2 instead.
	 */
	BaseTranMode.NetworkNotify getGroupListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};

	
	/**
	 * Field 3 is read as a decimal number, so "01" gives 1; a non-digit value throws out of the
	 * callback. The host is updated when known, but the lock state is broadcast either way.
	 */
	BaseTranMode.NetworkNotify lockHostNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			int lockState = Integer.parseInt(fields.get(3).getValue());
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				host.setLockState(lockState);
			}
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("lockState", lockState);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.HostLockStateReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Field 3 is the scene id and field 4 the new bind state, stored on the first matching scene
	 * before the scene screen refreshes.
	 */
	BaseTranMode.NetworkNotify bindSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				List<ExpansionField> fields = recvMessage.getFields();
				String sceneId = fields.get(3).getValue();
				for (int i = 0; i < host.sceneInfos.size(); i++) {
					SceneInfo info = host.sceneInfos.get(i);
					if (info.getSceneId().equalsIgnoreCase(sceneId)) {
						String bindState = fields.get(4).getValue();
						info.setSceneBindState(bindState);
						host.sceneInfos.set(i, info);
						break;
					}
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);
			}
		}
	};
	
	
	/**
	 * Field 3 is the collect flag. It is broadcast first, then the zone is found by uuid and a
	 * channel id taken from a 2-character address; with any other address length channelId stays
	 * null and no zone matches. The zone stores the flag as a decimal int.
	 */
	BaseTranMode.NetworkNotify favoriteSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String collectFlag = recvMessage.getFields().get(3).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("collectFlag", collectFlag);
			bundle.putString("Ip", hostIp);
			if (uuid != null) {
				bundle.putString("uuid", uuid);
			}
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver");
			application.sendBroadcast(mIntent);
			
			String address = null;
			if (recvMessage.getAddress().length() == 2) {
				address = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, address);
			if (info != null) {
				info.setIsMark(Integer.parseInt(collectFlag));
			}
		}
	};
	
	
	/**
	 * One favourite-list entry per packet: field 4 is hex JSON decoded by toStringHex2, and field
	 * 1 equal to decimal 3 marks the last entry. musicId (an int) and musicName are required and
	 * musicUrl is optional. If the JSON fails, the empty Music is still broadcast.
	 */
	BaseTranMode.NetworkNotify favoriteSongListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String jsonStr = fields.get(4).getValue();
			String musicId = null;
			String musicName = null;
			String musicUrl = null;
			jsonStr = StringUtils.toStringHex2(jsonStr);
			int isEnd = 0;
			if (Integer.parseInt(fields.get(1).getValue()) == 3) {
				isEnd = 1;
			}
			Music music = new Music();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// musicName is read before any setter runs, so a missing name leaves every Music
				// field unset.
				musicId = jsonObject.getInt("musicId") + "";
				if (jsonStr.contains("musicUrl")) {
					musicUrl = jsonObject.getString("musicUrl");
				}
				musicName = jsonObject.getString("musicName");
				music.setId(musicId);
				music.setPath(musicUrl);
				music.setUrl(musicUrl);
				music.setMusicName(musicName);
				music.setPic("");
			} catch (JSONException e) {
				Log.e(TAG, " err : " + e.toString());
				e.printStackTrace();
			}
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("musicObj", music);
			bundle.putInt("isEnd", isEnd);
			if (uuid != null) {
				bundle.putString("uuid", uuid);
			}
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	
	/**
	 * Reads the packet and the current source but changes nothing and sends nothing; exceptions
	 * from a short packet are swallowed.
	 */
	BaseTranMode.NetworkNotify soundSrc1Notify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {
			try {
				String recv = recvMessage.getPackMessage();
				
				recv.substring(0, 1);
				String src = application.src;
				String preSrc = recv.substring(4, 6);
				
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Field 1 is the power state, read as decimal. It is stored on the zone for this uuid and
	 * channel, and the zone object itself, possibly null, is broadcast to the all-control screen.
	 */
	BaseTranMode.NetworkNotify allOpenNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			// The first two characters of the packet are handed to IxredorTimeTask.recvMessage, as
			// in most handlers below.
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String channelZd = recvMessage.getAddress().substring(1);
			String isPowerOn = fields.get(1).getValue();
			String channelId = null;
			// Only a 2-character address yields a channel id; otherwise it stays null and no zone
			// matches.
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPowerOn));
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Same parse and broadcast as allOpenNotify on the same action; the receiver tells open from
	 * close by the zone's power state.
	 */
	BaseTranMode.NetworkNotify allCloseNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelZd = recvMessage.getAddress().substring(1);
			String isPowerOn = fields.get(1).getValue();
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPowerOn));
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	BaseTranMode.NetworkNotify preNextSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};
	
	
	/**
	 * Reports the sound effect, the first character of field 1, in a fresh MusicZoneInfo for the
	 * settings screen. setNo receives uuid from index 2, so "d.1234", the form searchHostNotify
	 * builds, gives "1234".
	 */
	BaseTranMode.NetworkNotify eqNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String eq = fields.get(1).getValue().substring(0, 1);
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setEq(eq);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setChannelId(channelId);
			
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(intent);
			
		}
	};
	
	
	/**
	 * Field 0 picks the setting: "00" is bass, anything else treble. Field 1 is the hex level;
	 * "0A" becomes "A" after the leading zero is dropped and parses to 10. The value goes to a
	 * fresh info for the broadcast, to the stored zone, and to the host.
	 */
	BaseTranMode.NetworkNotify highbassNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String highbass = fields.get(0).getValue();
			String highbassValue = fields.get(1).getValue();
			if("0".equals(highbassValue.substring(0, 1))){
				highbassValue = highbassValue.substring(1);
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(3);
			
			if ("00".equals(highbass)) {
				info.setBass(Integer.parseInt(highbassValue, 16));
			} else {
				info.setHighs(Integer.parseInt(highbassValue, 16));
			}
			MusicZoneInfo musicZone = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZone != null) {
				if ("00".equals(highbass)) {
					musicZone.setBass(Integer.parseInt(highbassValue, 16));
				} else {
					musicZone.setHighs(Integer.parseInt(highbassValue, 16));
				}
				
			}
			info.setChannelId(channelId);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.PlayerBassTrebleSetReceiver");
			application.sendBroadcast(mIntent);
			
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				if ("00".equals(highbass)) {
					searchHostInfo.setBass(Integer.parseInt(highbassValue, 16));
				} else {
					searchHostInfo.setHighs(Integer.parseInt(highbassValue, 16));
				}
			}
		}
	};
	
	
	/**
	 * Field 0 equal to "00" means not muted; any other value sets mute. from 2 and type 1 mark the
	 * info for the player screen.
	 */
	BaseTranMode.NetworkNotify mutedNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			Log.d(TAG, "静音  msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String muted = fields.get(0).getValue();
			String channelId = recvMessage.getAddress().substring(1);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setChannelId(channelId);
			if ("00".equals(muted)) {
				info.setIsMute(0);
			} else {
				info.setIsMute(1);
			}
			info.setType(1);
			info.setFrom(2);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * The two time fields are joined as received, with no base conversion: "07" and "30" give
	 * "07:30". The value is stored on a fresh info for the broadcast, on the zone and on the host.
	 */
	BaseTranMode.NetworkNotify timingBootNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			String hours = fields.get(0).getValue();
			String minute = fields.get(1).getValue();
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setPowerOnTime(hours + ":" + minute);
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setChannelId(channelId);
			if (uuid != null) {
				musicZoneInfo.setNo(uuid.substring(2));
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channelId);
			if (info != null) {
				info.setPowerOnTime(hours + ":" + minute);
			}
			
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				host.setPowerOnTime(hours + ":" + minute);
			}
			
			bundle.putParcelable("info", musicZoneInfo);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Like timingBootNotify for the power-off time, but the same bundle is sent twice, to the zone
	 * settings action and to the boot-time action, with the zone updated between the two and the
	 * host after.
	 */
	BaseTranMode.NetworkNotify timingPowerOffNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			Log.d(TAG, "定时关机  msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			String hours = fields.get(0).getValue();
			String minute = fields.get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setChannelId(channelId);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setPowerOffTime(hours + ":" + minute);
			
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(mIntent);
			
			MusicZoneInfo info1 = getMusicZoneInfoWithInfo(uuid, channelId);
			if (info1 != null) {
				info1.setPowerOffTime(hours + ":" + minute);
			}
			
			Intent intent2 = new Intent();
			bundle.putParcelable("info", info);
			intent2.putExtras(bundle);
			intent2.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.ChannelBootTimeReceiver");
			application.sendBroadcast(intent2);
			
			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				searchHostInfo.setPowerOffTime(hours + ":" + minute);
			}
		}
	};
	
	
	BaseTranMode.NetworkNotify selectedSongsNotify1 = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};
	
	/**
	 * Directory-name reply. The decoder depends on the host: new network hosts use toStringHex1;
	 * otherwise sources 5, f, d and 8 use toStringHex2 and others toStringHex1. isEnd is "1" only
	 * when the current source is "3" and the first binary digit of field 1 is 1.
	 */
	BaseTranMode.NetworkNotify selectedSongsNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String src = application.src;
			
			String hostType = application.hostType;
			String special = null;
			if (Utils.isNewNetHost(hostType)) {
				special = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src) || "8".equalsIgnoreCase(src)) {
					special = StringUtils.toStringHex2(fields.get(2).getValue());
				} else {
					special = StringUtils.toStringHex1(fields.get(2).getValue());
				}
			}
			// Both broadcasts, to the directory screen and to the second-level directory screen,
			// are sent only when decoding returned a non-null name.
			if (special != null) {
				String isEnd = StringUtils.hexString2binaryString(fields.get(1).getValue()).substring(0, 1);
				Log.d(TAG, "special: " + special);
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				SpecialInfo info = new SpecialInfo();
				info.setHostIp(hostIp);
				info.setSpecialName(special);
				bundle.putParcelable("info", info);
				if ("3".equals(src) && isEnd.equals("1")) {
					bundle.putString("isEnd", "1");
				} else {
					bundle.putString("isEnd", "0");
				}
				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.remotecontrol.SpecialActivity.SpecialReceiver");
				application.sendBroadcast(mIntent);
				
				Intent intent2 = new Intent();
				intent2.putExtras(bundle);
				intent2.setAction("cn.ixredor.remotecontrol.NetSecondsSpecialSongsActivity.NetSecondsSpecialDireReceiver");
				application.sendBroadcast(intent2);
			}
			
		}
	};
	
	
	
	/**
	 * Field 0 equal to "03" closes the directory screen; other values are ignored.
	 */
	BaseTranMode.NetworkNotify selectedSongsExitNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String hexName = fields.get(0).getValue();
			if ("03".equals(hexName)) {
				Intent intent = new Intent("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close");
				application.sendBroadcast(intent);
			}
			
		}
	};
	
	/**
	 * Reads the packet text directly. The byte at characters 4–6 minus one, times two, is where
	 * the name ends: length byte 0A gives 18, so the name is characters 8 to 18. An end below 8 or
	 * past the packet returns without a broadcast. The byte at 6–8 as binary gives isEnd in its
	 * first digit and the index in digits 4–8.
	 */
	BaseTranMode.NetworkNotify specialDirectoryNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			String msg = recvMessage.getPackMessage();
			int size = (Integer.parseInt(msg.substring(4, 6), 16) - 1) * 2;
			if (size < 8 || size > msg.length()) {
				return;
			}
			String special = msg.substring(8, size);
			
			String src = application.src;
			// Same source-based decoder choice as selectedSongsNotify, without the new-host check.
			if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src) || "8".equalsIgnoreCase(src)) {
				special = StringUtils.toStringHex2(special);
			} else {
				special = StringUtils.toStringHex1(special);
			}
			
			String isEnd = StringUtils.hexString2binaryString(msg.substring(6, 8));
			String index = isEnd.substring(4, 8);
			isEnd = isEnd.substring(0, 1);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			SpecialInfo info = new SpecialInfo();
			info.setSpecialId(index);
			info.setSpecialName(special);
			info.setHostIp(hostIp);
			bundle.putParcelable("info", info);
			if ("3".equals(src) && isEnd.equals("1")) {
				bundle.putString("isEnd", "1");
			} else {
				bundle.putString("isEnd", "0");
			}
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Field 2 is decoded with toStringHex, not the numbered variants, and broadcast without isEnd
	 * or an index.
	 */
	BaseTranMode.NetworkNotify goBackDirectoryNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			Log.d(TAG, "返回目录msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String special = StringUtils.toStringHex(fields.get(2).getValue());
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			SpecialInfo info = new SpecialInfo();
			info.setSpecialName(special);
			info.setHostIp(hostIp);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Field 1 "02" sets isPause 0 and any other value 1. The value also goes to isPauseFlag, which
	 * songPlayTimeNotify copies into its updates, and to the stored zone.
	 */
	BaseTranMode.NetworkNotify playOrPauseNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			Log.d(TAG, "暂停播放  msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String playStatus = fields.get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(3);
			if ("02".equals(playStatus)) {
				info.setIsPause(0);
				isPauseFlag = 0;
			} else {
				info.setIsPause(1);
				isPauseFlag = 1;
			}
			info.setType(1);
			info.setChannelId(channelId);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			MusicZoneInfo musicZone = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZone != null) {
				musicZone.setIsPause(info.getIsPause());
			}
			
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * Last pause state seen, set by playOrPauseNotify and getChannelStatusNotify; one value shared
	 * across all hosts and channels.
	 */
	private int isPauseFlag;
	
	/**
	 * Field 1 equal to "0E" in any case sets the source to "E"; otherwise the info leaves the
	 * source unset. from 12 marks the update.
	 */
	BaseTranMode.NetworkNotify bluetoothNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			Log.d(TAG, "蓝牙recv  msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String bluetoothFlag = fields.get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(12);
			if ("0E".equalsIgnoreCase(bluetoothFlag)) {
				info.setSoundSrc("E");
			}
			info.setType(1);
			info.setChannelId(channelId);
			
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * Field 1 "02" sets isPause 0 and anything else 1, broadcast with from 2 to the player screen.
	 */
	BaseTranMode.NetworkNotify soundsrcNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			Log.d(TAG, "音源设置  msg: " + recvMessage.getPackMessage());
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String playStatus = fields.get(1).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(2);
			
			info.setType(1);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			if ("02".equals(playStatus)) {
				info.setIsPause(0);
			} else {
				info.setIsPause(1);
			}
			
			info.setChannelId(channelId);
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * The source after the first character of field 1 decides single-play: "5" gives 1, "7" gives
	 * 0 and "e" gives 2; other sources leave it unset. The same bundle goes to the player screen
	 * and to the channel receiver.
	 */
	BaseTranMode.NetworkNotify singleSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String preSrc = fields.get(1).getValue().substring(1);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			if ("5".equals(preSrc)) {
				info.setIsSingle(1);
			} else if ("7".equals(preSrc)) {
				info.setIsSingle(0);
			} else {
				if ("e".equalsIgnoreCase(preSrc)) {
					info.setIsSingle(2);
				}
			}
			
			info.setType(1);
			info.setFrom(1);
			info.setChannelId(channelId);
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);
		}
	};
	
	
	BaseTranMode.NetworkNotify volumeNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String volume = fields.get(0).getValue();
			String eq = fields.get(1).getValue().substring(0, 1);
			String soundSrc = fields.get(1).getValue().substring(1);
			
			// After a leading "0" is dropped, the rest is read as hex: "0A" becomes 10. Field 1
			// char 0 is the eq and the rest is the sound source.
			if (volume.substring(0, 1).equals("0")) {
				volume = volume.substring(1);
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(6);
			
			info.setType(1);
			info.setVolume(Integer.valueOf(volume, 16));
			info.setEq(eq);
			info.setSoundSrc(soundSrc);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			info.setChannelId(channelId);
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
			
			// The same bundle is also sent to the zone settings screen so both screens get the new
			// volume.
			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(intent2);
			
		}
	};
	
	/**
	 * Field 0 is the hex volume; field 1's first character is the effect and the rest the host
	 * source type. For the host at application.hostIp the type is mapped to a local source code in
	 * application.src, and a changed src closes the directory screen. Three broadcasts then carry
	 * application.src with the previous src as lastSoundSrc, and the stored host and zone are
	 * updated.
	 */
	BaseTranMode.NetworkNotify allSoundSourceNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			
			String volume = fields.get(0).getValue();// 音量
			if (volume.substring(0, 1).equals("0")) {
				volume = volume.substring(1);
			}
			
			String cId = recvMessage.getAddress().substring(1);
			String soundEffectType = fields.get(1).getValue().substring(0, 1);// 音效
			String soundSrcType = fields.get(1).getValue().substring(1);// 音源
			
			Log.e(TAG, "2331 soundSrcType: " + soundSrcType);
			
			String preSrc = application.src;
			
			// Replies from other hosts skip the mapping, so their broadcasts carry whatever
			// application.src already holds.
			if (hostIp.equalsIgnoreCase(application.hostIp)) {
				// Any type other than "2" clears isLocalPlaying.
				if (!"2".equalsIgnoreCase(soundSrcType)) {
					application.isLocalPlaying = 0;
				}
				
				// 把主机音源类型转换为本地音源编号
				if ("5".equalsIgnoreCase(soundSrcType)) {
					// Example: type "3" sets src "2" and type "E" sets "4"; a type not listed is
					// stored as received.
					application.src = "1";
				} else if ("3".equalsIgnoreCase(soundSrcType)) {
					application.src = "2";
				} else if ("7".equalsIgnoreCase(soundSrcType)) {
					application.src = "3";
				} else if ("4".equalsIgnoreCase(soundSrcType)) {
					application.src = "5";
				} else if ("E".equalsIgnoreCase(soundSrcType)) {
					application.src = "4";
				} else if ("D".equalsIgnoreCase(soundSrcType)) {
					application.src = "d";
				} else if ("2".equalsIgnoreCase(soundSrcType)) {
					application.src = "7";
				} else if ("1".equalsIgnoreCase(soundSrcType)) {
					application.src = "6";
				} else if ("6".equalsIgnoreCase(soundSrcType)) {
					application.src = "0";
				} else if (soundSrcType.equalsIgnoreCase("0")) {
					// Type "0" returns before any broadcast or store, leaving src as it was.
					return;
				} else {
					application.src = soundSrcType;
				}
				
				if (!application.src.equalsIgnoreCase(preSrc)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("hostIp", hostIp);
					intent.putExtras(bundle);
					intent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close");
					application.sendBroadcast(intent);
				}
				
			}
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("soundSrcType", application.src);
			bundle.putString("soundEffectType", soundEffectType);
			bundle.putString("uuid", uuid);
			MusicZoneInfo info = new MusicZoneInfo();
			info.setFrom(5);
			info.setType(1);
			info.setEq(soundEffectType);
			info.setChannelId(cId);
			info.setSoundSrc(application.src);
			info.setVolume(Integer.parseInt(volume, 16));
			info.setHostIP(hostIp);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setHostPort(hostPort);
			info.setLastSoundSrc(preSrc);
			bundle.putParcelable("info", info);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(intent);
			
			Intent playIntent = new Intent();
			playIntent.putExtras(bundle);
			playIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(playIntent);

			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent2);

			SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
			if (searchHostInfo != null) {
				// Only the effect character is stored as the host's SourceEq here.
				searchHostInfo.setSourceEq(soundEffectType);
			}

			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid,channelId);
			if (musicZoneInfo != null) {
				// The zone keeps the raw host type, not the mapped code, and type "e" also
				// replaces its music name with a fixed label.
				if (soundSrcType != null && soundSrcType.equalsIgnoreCase("e")) {
					musicZoneInfo.setMusicName("蓝牙设备");
				}
				if (soundSrcType != null) {
					musicZoneInfo.setSoundSrc(soundSrcType);
				}
			}
		}
	};

	/**
	 * Field 1 "01" returns at once. Otherwise field 2, the hex host name, is broadcast undecoded,
	 * then stored decoded: toStringHex1 for types Utils.isNewNetHost2 accepts, toStringHex for
	 * others.
	 */
	BaseTranMode.NetworkNotify hostNameSetNotify = new BaseTranMode.NetworkNotify() {
	
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String flg = fields.get(1).getValue();
			if ("01".equals(flg)) {
				return;
			}
			String channelId = recvMessage.getAddress().substring(1);
			String hostName = fields.get(2).getValue();
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("hostName", hostName);
			bundle.putString("channelId", channelId);
			bundle.putString("hostIp", hostIp);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			// An Intent holds a single action, so this second setAction is the one the broadcast
			// uses.
			mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingHostNameReceiver");
			application.sendBroadcast(mIntent);
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				if (Utils.isNewNetHost2(host.getHostType())) {
					hostName = StringUtils.toStringHex1(hostName);
				} else {
					hostName = StringUtils.toStringHex(hostName);
				}
				host.setHostName(hostName);
			}
		}
	};
	/**
	 * Fields 0 and 1 are hour and minute, used as received. The host matched by both
	 * application.getNo() and IP gets "hh:mm", or "未设置" (not set) when either part is longer than
	 * 2 characters. The broadcasts send the joined text unchecked.
	 */
	BaseTranMode.NetworkNotify getHostTimeNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage.getPackMessage();
			Log.d(TAG, " 获取主机时间数据: " + recv);
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String hours = fields.get(0).getValue();
			String min = fields.get(1).getValue();
			// The no field is overwritten on every host-time reply.
			no = application.getNo();
			if (application.hostList != null && application.hostList.size() > 0) {
				for (int i = 0; i < application.hostList.size(); i++) {
					SearchHostInfo searchHostInfo = application.hostList.get(i);
					if (searchHostInfo.getNo().equals(no)
							&& searchHostInfo.getHostIp().equals(hostIp)) {
						if (hours != null && min != null) {
							if (hours.length() <= 2 && min.length() <= 2) {
								searchHostInfo.setHostTime(hours + ":" + min);
							} else {
								searchHostInfo.setHostTime("未设置");
							}
							
						}
					}
				}
			}
			
			// 页面赋值（初始化）
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("hostTime", hours + ":" + min);
			bundle.putString("channelId", channelId);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			application.sendBroadcast(mIntent);
			
			Intent intent2 = new Intent();
			intent2.putExtras(bundle);
			intent2.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.HostTimeSetReceiver");
			application.sendBroadcast(intent2);
		}
	};
	
	
	/**
	 * Network-test reply. The raw packet goes to NetTestTimeTask first. When field 0 is "01", the
	 * first host with this IP is dropped from hostList and zkHostList, the zone list is told to
	 * refresh, and a search is sent to that IP.
	 */
	BaseTranMode.NetworkNotify netTestNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage1, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage1.getPackMessage();
			NetTestTimeTask.recvMessage(recv,hostIp);
			Log.d(TAG, " 218 "+"网络测试返回消息: " + recv);
			List<ExpansionField> fields = recvMessage1.getFields();
			String data1 = fields.get(0).getValue();
			if ("01".equals(data1)) {
				for (int i = 0; i < application.hostList.size(); i++) {
					SearchHostInfo info = application.hostList.get(i);
					if (!info.getHostIp().equals(hostIp)) {
						continue;
					}
					// Removing and then breaking means only the first matching entry goes, and the
					// index shift after remove does not matter.
					application.hostList.remove(i);
					Intent intent1 = new Intent();
					intent1.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver");
					application.sendBroadcast(intent1);
					break;
				}
				
				for (int i = 0; i < application.zkHostList.size(); i++) {
					SearchHostInfo info = application.zkHostList.get(i);
					if (info.getHostIp().equals(hostIp)) {
						application.zkHostList.remove(i);
						break;
					}
				}
				
				searchHost(hostIp,hostPort);
			}
			
			// For the main host a NetFailed broadcast follows, and searchHost runs a second time.
			// Every other reply goes on to IxredorService with the raw text.
			if ("01".equals(data1) && hostIp.equals(application.mainHostIp) ) {
					searchHost(hostIp, hostPort);
					Intent intent = new Intent();
					intent.setAction("cn.ixredor.remotecontrol.network.NetFailedReceiver"); //网络请求失败的广播
					application.sendBroadcast(intent);
			
			} else {
				
				if ("01".equals(data1)) {
					// For a failing host other than the main one, when the central host's type is
					// "0E", one more hostList entry with this IP is removed, which catches a
					// second entry for the same IP.
					String hostType = application.zkHostInfo.getHostType();
					if (hostType.equals("0E")) {
						for (int i = 0; i < application.hostList.size(); i++) {
							SearchHostInfo info = application.hostList.get(i);
							if (!info.getHostIp().equals(hostIp)) {
								continue;
							}
							application.hostList.remove(i);
							Intent intent1 = new Intent();
							intent1.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver");
							application.sendBroadcast(intent1);
							break;
						}
					}
				}
				// Started for every reply except a failure from the main host, other failures
				// included.
				Intent service = new Intent(application, IxredorService.class);
				service.putExtra("recv", recv);
				service.putExtra("IP", hostIp);
				application.startService(service);
			}
		}
	};
	/**
	 * Search reply from one host. Field 1 is the type, 2 the model, 3 an id, 6 the hex name, 9 the
	 * no, and field 10 a hex instruction type whose value field 12 carries. The result becomes a
	 * SearchHostInfo with uuid "d." + no, broadcast to the music receiver, and the raw text is
	 * also sent to IxredorService.
	 */
	BaseTranMode.NetworkNotify searchHostNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage1, String hostIp, int hostPort,
				String uuid) {
			String recv = recvMessage1.getPackMessage();
			Log.d(TAG, " 搜索主机返回数据: " + recv);
			
			String usedNo = recv.substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage1.getFields();
			
			String type = fields.get(1).getValue();
			String name = fields.get(6).getValue();
			String no = fields.get(9).getValue();
			int collectFlag = 0;
			int lockFlag = 0;
			// Type 3 sets the collect flag and type 4 the lock flag from field 12 in hex; an empty
			// field 10 leaves both 0.
			if (fields.get(10).getValue().length() > 0) {// 获取指令收藏、锁
				int collectType = Integer.parseInt(fields.get(10).getValue(),
						16);
				if (collectType == 3) {// 收藏指令
					collectFlag = Integer.parseInt(
							fields.get(12).getValue(), 16);
				}
				if (collectType == 4) {// 有锁指令
					lockFlag = Integer.parseInt(
							fields.get(12).getValue(), 16);
				}
			}
			String model = fields.get(2).getValue();
			
			Log.e(TAG, "model : " + model);
			
			// "08" becomes "8". A model that is not hex keeps the default 16, and any value above
			// 16 is capped at 16.
			if(model != null && model.length() == 2 && "0".equals(model.substring(0, 1))){
				model = model.substring(1);
			}
			
			int channelNum = 16;
			try {
				channelNum = Integer.parseInt(model, 16);
			} catch (Exception e) {
			}
			if(channelNum > 16){
				channelNum = 16;
			}
			
			// Field 3 as hex; setAddress keeps its low 4 bits: "25" is 37, which gives address
			// "50".
			int iphoneId = Integer.valueOf(fields.get(3).getValue().substring(0), 16);
			String address = setAddress(iphoneId, 0);
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			SearchHostInfo searchHostInfo = new SearchHostInfo();
			searchHostInfo.setIsLan(1);
			
			if (name == null || name.length() == 0) {
				// Inside this branch the fixed name is set only when name is null and type is 0E;
				// an empty name leaves the host name unset.
				if (name == null && type.equalsIgnoreCase("0E")) {
					searchHostInfo.setHostName("中控");
				}
			} else {
				// Name decoding follows the host type: toStringHex1 for types Utils.isNewNetHost2
				// accepts, toStringHex otherwise, the same rule hostNameSetNotify uses.
				if (Utils.isNewNetHost2(type)) {
					searchHostInfo.setHostName(StringUtils.toStringHex1(name));
				} else {
					searchHostInfo.setHostName(StringUtils.toStringHex(name));
				}
				
			}
			
			searchHostInfo.setHostIp(hostIp);// 设置主机Ip
			searchHostInfo.setHostPort(hostPort);// 设置主机端口号
			searchHostInfo.setAddress(address);
			searchHostInfo.setIphoneId(iphoneId);
			searchHostInfo.setChannelNum(channelNum);
			searchHostInfo.setNo(no);// 设置host的no
			searchHostInfo.setUuid("d." + no);
			searchHostInfo.setHostType(type);
			searchHostInfo.setHasCollect(collectFlag);// 主机是否有收藏指令
			searchHostInfo.setLockState(lockFlag);// 主机是否有锁
			
			bundle.putParcelable("searchHostInfo", searchHostInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver");
			application.sendBroadcast(mIntent);
			
			Intent service = new Intent(application, IxredorService.class);
			service.putExtra("searchHostRecv", recv);
			application.startService(service);
		}
	};
	
	/**
	 * Full channel status. Nothing happens unless a zone matches uuid and channel. Field 1 holds
	 * status bits, 2 the hex volume, 3 treble and bass nibbles, 4–7 the power-on and power-off
	 * hours and minutes, 8–9 the host clock, and 10 the eq and source. Each parse sits in its own
	 * try, so a bad field leaves its default while the rest are applied.
	 */
	BaseTranMode.NetworkNotify getChannelStatusNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String address = null;
			if (recvMessage.getAddress().length() == 2) {
				address = recvMessage.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, address);
			
			if (info != null) {
				String status = fields.get(1).getValue();// 开关机、音乐状态
				// Only the last four binary digits are used below, so if field 1 gives a string
				// ending in 1011, single is 1, mute 0, pause 1 and power 1.
				status = StringUtils.hexString2binaryString(status);
				
				int voice = 0;
				try {
					voice = Integer.parseInt(fields.get(2).getValue(), 16);// 音量
					info.setVolume(voice);
				} catch (Exception e) {
				}
				int bassValue = 0;
				int trebleValue = 0;
				String treble_bass = null;
				String treble_bass1 = null;
				try {
					// Field 3 "5A" gives treble 5 from the first digit and bass 10 from the
					// second.
					bassValue = Integer.parseInt(fields.get(3).getValue().substring(1), 16);// 低音
					info.setBass(bassValue);
					trebleValue = Integer.parseInt(fields.get(3).getValue().substring(0, 1), 16);// 高音
					info.setHighs(trebleValue);
					
					// These binary strings are read back in base 2 for the host below, which gives
					// the same numbers as treble and bass.
					treble_bass = Integer.toBinaryString(Integer.parseInt(fields.get(3).getValue().substring(0, 1), 16));
					treble_bass1 = Integer.toBinaryString(Integer.parseInt(fields.get(3).getValue().substring(1), 16));
				} catch (Exception e) {
				}
				
				String eqValue;
				try {
					eqValue = fields.get(10).getValue().substring(0, 1);// 音效
					info.setEq(eqValue);
				} catch (Exception e) {
				}
				
				String power_on_timer_h = null;
				String power_on_timer_m = null;
				String power_off_timer_h = null;
				String power_off_timer_m = null;
				String isSingles = null;
				String isMute = null;
				String isPause = null;
				String isPowerOn = null;
				String usbStatus = null;
				String hours = null;
				String min = null;
				
				try {
					// Each timer byte is turned from hex to decimal and padded to two digits: "07"
					// and "1E" give "07:30".
					power_on_timer_h = String.valueOf(Integer.parseInt(fields.get(4).getValue(), 16));// 定时开机时
					if (power_on_timer_h.length() == 1) {
						power_on_timer_h = "0" + power_on_timer_h;
					}
					power_on_timer_m = String.valueOf(Integer.parseInt(fields.get(5).getValue(), 16));// 定时开机分
					if (power_on_timer_m.length() == 1) {
						power_on_timer_m = "0" + power_on_timer_m;
					}
					power_off_timer_h = String.valueOf(Integer.parseInt(fields.get(6).getValue(), 16));// 定时关机时
					if (power_off_timer_h.length() == 1) {
						power_off_timer_h = "0" + power_off_timer_h;
					}
					power_off_timer_m = String.valueOf(Integer.parseInt(fields.get(7).getValue(), 16));// 定时关机分
					if (power_off_timer_m.length() == 1) {
						power_off_timer_m = "0" + power_off_timer_m;
					}
				} catch (Exception e) {
				}
				try {
					hours = String.valueOf(Integer.parseInt(fields.get(8).getValue(), 16));// 主机时间时
					min = String.valueOf(Integer.parseInt(fields.get(9).getValue(), 16));// 主机时间分
					if (hours.length() == 1) {
						hours = "0" + hours;
					}
					if (min.length() == 1) {
						min = "0" + min;
					}
				} catch (Exception e) {
				}
				
				// Field 10 is read outside any try, so a packet without it throws out of the
				// callback before anything is broadcast.
				String source_eq = fields.get(10).getValue();// 音源音效
				
				try {
					isSingles = String.valueOf(status.charAt(status.length() - 4));// 是否单曲
					isMute = String.valueOf(status.charAt(status.length() - 3));// 是否静音
					isPause = String.valueOf(status.charAt(status.length() - 2));// 是否暂停
					isPowerOn = String.valueOf(status.charAt(status.length() - 1));// 是否开机
				} catch (Exception e) {
				}
				
				info.setVolume(voice);
				
				if (power_on_timer_h != null && power_on_timer_m != null) {
					info.setPowerOnTime(power_on_timer_h + ":" + power_on_timer_m);
				}
				
				if (power_off_timer_h != null && power_off_timer_m != null) {
					info.setPowerOffTime(power_off_timer_h + ":" + power_off_timer_m);
				}
				
				SearchHostInfo searchHostInfo = getHostWithUUID(uuid);
				if (searchHostInfo != null) {
					searchHostInfo.setAddress(address);
					// A volume of 0, which is also the value after a failed parse, leaves the
					// host's voice unchanged.
					if (voice != 0) {
						searchHostInfo.setVoice(voice);
					}
					
					if (hours != null && min != null) {
						if (hours.length() <= 2 && min.length() <= 2) {
							searchHostInfo.setHostTime(hours + ":" + min);
						} else {
							searchHostInfo.setHostTime("未设置");
						}
						
					}
					
					searchHostInfo.setSourceEq(source_eq);
					if (power_on_timer_h != null && power_on_timer_m != null) {
						searchHostInfo.setPowerOnTime(power_on_timer_h + ":" + power_on_timer_m);
					}
					if (power_off_timer_h != null && power_off_timer_m != null) {
						searchHostInfo.setPowerOffTime(power_off_timer_h + ":" + power_off_timer_m);
					}
					
					try {
						searchHostInfo.setBass(Integer.valueOf(treble_bass1, 2));
						searchHostInfo.setHighs(Integer.valueOf(treble_bass, 2));
					} catch (Exception e) {
					}
					
					info.setHost(searchHostInfo);
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				info.setChannelId(address);
				try {
					info.setIsPowerOn(Integer.valueOf(isPowerOn));
				} catch (Exception e) {
				}
				try {
					info.setIsMute(Integer.valueOf(isMute));
				} catch (Exception e) {
				}
				try {
					info.setIsPause(Integer.valueOf(isPause));
					// isPauseFlag follows this reply so later play-time updates carry the same
					// pause state.
					isPauseFlag =  Integer.valueOf(isPause);
				} catch (Exception e) {
				}
				try {
					info.setIsSingle(Integer.valueOf(isSingles));
				} catch (Exception e) {
				}
				try {
					
					// application.src takes the raw source after the eq character, without the
					// mapping allSoundSourceNotify applies.
					String soundSrc = source_eq.substring(1);
					info.setSoundSrc(soundSrc);
					application.src = soundSrc;
				} catch (Exception e) {
				}
				info.setHostIP(hostIp);
				info.setHostPort(hostPort);
				info.setUsb(usbStatus);
				
				if (uuid != null) {
					info.setNo(uuid.substring(2));
				}
				
				// from 13 marks this as a full status update; the info goes to the channel
				// receiver and the player screen.
				info.setFrom(13);
				bundle.putParcelable("info", info);
				bundle.putString("uuid", uuid);
				intent.putExtras(bundle);
				intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
				application.sendBroadcast(intent);
				
				Intent intent11 = new Intent();
				intent11.putExtras(bundle);
				intent11.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				application.sendBroadcast(intent11);
			}
			
		}
	};
	
	/**
	 * Field 0 after its first character is the power state: "01" gives 1. The broadcasts carry the
	 * stored zone, not the fresh info, so they carry null when no zone matches. State "0" also
	 * goes to the MusicPlayClosedReceiver action.
	 */
	BaseTranMode.NetworkNotify powerOnOffNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String usedNo = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(usedNo);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			String status = fields.get(0).getValue().substring(1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(channelId);
			info.setIsPowerOn(Integer.valueOf(status));
			info.setFrom(4);
			
			info.setType(1);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(info.getIsPowerOn());
				musicZoneInfo.setFrom(4);
			}
			
			bundle.putParcelable("info", musicZoneInfo);
			bundle.putString("uuid", uuid);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			if (status.equals("0")) {
				Intent intent21 = new Intent();
				intent21.putExtras(bundle);
				intent21.setAction("cn.ixredor.remotecontrol.MusicZoneActivity.MusicPlayClosedReceiver");
				application.sendBroadcast(intent21);
			}
			intent1.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(intent1);
			
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			
			application.sendBroadcast(intent);
			
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			// The player screen is told only when application.getActId() returns 1.
			if (application.getActId() == 1) {
				application.sendBroadcast(mIntent);
			}
			
		}
	};
	
	
	/**
	 * Field 1 is the USB state, stored on the application through setUsbValue and sent raw to the
	 * player screen and the channel receiver in two separate bundles.
	 */
	BaseTranMode.NetworkNotify usbNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String usbStatus = fields.get(1).getValue();
			
			application.setUsbValue(usbStatus);
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			
			Log.d(TAG, "usbStatus: " + usbStatus);
			MusicZoneInfo info = new MusicZoneInfo();
			info.setUsb(usbStatus);
			info.setChannelId(channelId);
			info.setType(1);
			info.setFrom(10);
			info.setHostIP(hostIp);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			info.setHostPort(hostPort);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
			
			Intent intent11 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putParcelable("info", info);
			bundle1.putString("uuid", uuid);
			intent11.putExtras(bundle1);
			intent11.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent11);
		}
	};
	
	
	
	/**
	 * FM frequency from two hex bytes. The + binds tighter than <<, so the 16-bit value is shifted
	 * as a whole: "2F" and "AF" give 12207, 12207 << 13 is 99,999,744, plus 225,000 and divided by
	 * 100,000 gives 1002, plus 1 gives 1003, shown as "FM100.3". Even 65535 << 13 fits an int.
	 */
	BaseTranMode.NetworkNotify fmNotify = new BaseTranMode.NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			List<ExpansionField> fields = recvMessage.getFields();
			int val1 = Integer.parseInt(fields.get(0).getValue(), 16);
			int val2 = Integer.parseInt(fields.get(1).getValue(), 16);
			int freq = ((val1 << 8) + val2 << 13) + 225000;
			freq = freq / 100000 + 1;
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setFm(freq);
			info.setMusicName("FM" + freq / 10 + "." + freq % 10);
			info.setChannelId(channelId);
			
			info.setType(1);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			
			info.setFrom(11);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
			
			Intent intent11 = new Intent();
			intent11.putExtras(bundle);
			intent11.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent11);
			
		}
	};

	/**
	 * Field 1 is the hex source: 0 uses toStringHex1 for the title, any other source toStringHex2.
	 * The title goes to the stored zone and to both receivers. Field 0 must also be valid hex or
	 * the callback throws.
	 */
	BaseTranMode.NetworkNotify songNameNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			
			int channelNum = Integer.parseInt(fields.get(0).getValue(), 16);
			int soundSrc = Integer.parseInt(fields.get(1).getValue(), 16);
			String songName;
			if (soundSrc == 0) {// 此处源是0
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
					channelId = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(channelId);
			info.setMusicName(songName);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setType(1);
			info.setFrom(8);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);
			
			Intent intent11 = new Intent();
			intent11.putExtras(bundle);
			intent11.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent11);
		}
	};
	
	
	
	/**
	 * Same parse and broadcasts as songNameNotify, for the model that reports network song titles.
	 */
	BaseTranMode.NetworkNotify searchNetSongsNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			int channelNum = Integer.parseInt(fields.get(0).getValue(), 16);
			int soundSrc = Integer.parseInt(fields.get(1).getValue(), 16);
			
			String songName;
			if (soundSrc == 0) {// 此处源是0
				songName = StringUtils.toStringHex1(fields.get(2).getValue());
			} else {
				songName = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			
			String channelId = null;
			if (recvMessage.getAddress().length() == 2) {
				channelId = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(channelId);
			info.setMusicName(songName);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setType(1);
			info.setFrom(8);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(uuid, channelId);
			if (musicZoneInfo != null) {
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);
			
			Intent intent11 = new Intent();
			intent11.putExtras(bundle);
			intent11.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent11);
		}
	};
	
	
	
	/**
	 * Fields 1 and 2 are hex hour and minute, padded to two digits: "0A" and "05" give "10" and
	 * "05". A minute above 60 returns without a broadcast. The pause state comes from isPauseFlag.
	 */
	BaseTranMode.NetworkNotify songPlayTimeNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String playTimeHours = fields.get(1).getValue();
			String playTimeMin = fields.get(2).getValue();
			
			String hours = String.valueOf(Integer.parseInt(playTimeHours, 16));
			if (hours.length() == 1) {
				hours = "0" + hours;

			}
			
			if (Integer.parseInt(playTimeMin, 16) > 60|| Integer.parseInt(playTimeMin, 16) < 0) {
				return;
			}
			
			String min = String.valueOf(Integer.parseInt(playTimeMin, 16));
			if (min.length() == 1) {
				min = "0" + min;
				
			}
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setPlayTimeHours(hours);
			info.setPlayTimeMin(min);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setChannelId(channelId);
			info.setType(1);
			info.setIsPause(isPauseFlag);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * Same conversion as songPlayTimeNotify, from fields 2 and 3 and without the minute range
	 * check, stored as the total time.
	 */
	BaseTranMode.NetworkNotify hotalPlayTimeNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String channelId = recvMessage.getAddress().substring(1);
			String hotalTimeHours = fields.get(2).getValue();
			String hotalTimeMin = fields.get(3).getValue();
			
			String hours = String.valueOf(Integer.parseInt(hotalTimeHours, 16));
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			
			String min = String.valueOf(Integer.parseInt(hotalTimeMin, 16));
			if (min.length() == 1) {
				min = "0" + min;
				
			}
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setHotalTimeHours(hours);
			info.setHotalTimeMin(min);
			info.setChannelId(channelId);
			if (uuid != null) {
				info.setNo(uuid.substring(2));
			}
			info.setType(1);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * Combines the low 4 bits of each argument as one hex digit each, id first: id 37 and 0 give
	 * "5" + "0" = "50". Higher bits are dropped, so the result has two characters.
	 */
	public String setAddress(int id, int iphoneId) {
		
		int i = id & 0x0F;
		String ids = Integer.toHexString(i);
		i = iphoneId & 0x0F;
		String iphoneIds = Integer.toHexString(i);
		String address = ids + iphoneIds; // 将ID合并成一个byte字节
		
		return address;
	}
	
	
	/**
	 * 选择匹配的指令
	 */
	private BaseTranMode selectorModel(String command, String id) {
		// A model with a null id matches any id for its command; otherwise ids must be equal
		// ignoring case, and a null id never matches a model that has one. Returns null when
		// nothing matches.
		if (tranmodes != null) {
			Iterator<BaseTranMode> mIterator = tranmodes.iterator();
			while (mIterator.hasNext()) {
				BaseTranMode tanMode = mIterator.next();
				if (command.equalsIgnoreCase(tanMode.getCommand())) {
					if (tanMode.getId() == null) {
						return tanMode;
					} else if (tanMode.getId().equalsIgnoreCase(id)) {
						return tanMode;
					}
					
				}
			}
		}
		return null;
	}
	
	private void searchHost(String hostIp, int hostPort) {
		// A new model is built for each search and sent through the shared IxredorSocket with a
		// null last argument; an IOException is printed and not passed on.
		this.searchhost = new SearchHostModel(ADDRESS);
		
		ysocket = IxredorSocket.getInstance();
		try {
			ysocket.sendMessage(searchhost, hostIp, hostPort, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first zone whose host uuid and channel id match ignoring case. A null uuid or
	 * channelId never matches, since equalsIgnoreCase(null) is false, so callers get null.
	 */
	private MusicZoneInfo getMusicZoneInfoWithInfo(String uuid, String channelId){
		if (application.musicZoneInfos.size() > 0) {
			Iterator<MusicZoneInfo> iterator = application.musicZoneInfos
					.iterator();
			while (iterator.hasNext()) {
				MusicZoneInfo info = iterator.next();
				if (info.getHost().getUuid().equalsIgnoreCase(uuid)
						&& info.getChannelId().equalsIgnoreCase(channelId)) {
					return info;
					
				}
			}
		}
		return null;
	}
	
	/**
	 * First host in application.hostList whose uuid equals the argument ignoring case; null when
	 * none, including for a null uuid.
	 */
	private SearchHostInfo getHostWithUUID(String uuid){
		if (application.hostList.size() > 0) {
			Iterator<SearchHostInfo> iterator = application.hostList.iterator();
			while (iterator.hasNext()) {
				SearchHostInfo info = iterator.next();
				if (info.getUuid().equalsIgnoreCase(uuid)) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * Drops the first 8 and last 2 characters, turns the rest from hex into UTF-8 text, and routes
	 * packets whose text contains "camera.ring" to parseRollStatusData. Others are broadcast raw
	 * with the channel id at character 3. Every exception is swallowed.
	 */
	private void parseWifiInfo(String msg, String hostIp, String uuid) {
		try {
			String wifiRecvData = msg.substring(8, msg.length() - 2)
					.toUpperCase();
			byte[] byteArrays = null;
			byteArrays = StringUtils.hexStringToByte(wifiRecvData);
			try {
				wifiRecvData = new String(byteArrays, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (wifiRecvData.contains("camera.ring")) {
				// The roll receiver gets the decoded text here, while parseJson's 9A branch passes
				// the raw hex, so the receiver sees both forms.
				parseRollStatusData(wifiRecvData, hostIp);
			} else {
			
			String channelId = msg.substring(3, 4);
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wifiApList", msg);
			bundle.putString("Ip", hostIp);
			bundle.putString("ChannelId", channelId);
			bundle.putString("uuid", uuid);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			application.sendBroadcast(mIntent);
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Broadcasts a message and host IP to the device screen's roll receiver.
	 */
	private void parseRollStatusData(String msg,String ip){
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putString("hostIp", ip);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		mIntent.setAction("cn.ixredor.remotecontrol.DeviceActivity.RollReceiver");
		application.sendBroadcast(mIntent);
	}
	
	/**
	 * 全局控制主机下所有通道设备状态
	 * @param msg
	 * @param uuid
	 */
	private void parseDevicesStatusData(String msg, String uuid) {//分组全部设备状态返回
		// Status of many devices: byte 6 (characters 12–14) is the count, and devices start at
		// byte 7, four bytes each: 2-byte zaddr, 1-byte address, 1-byte status. Count 2 reads
		// bytes 7–10 then 11–14. Statuses are stored as received, and exceptions are swallowed.
		try {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {				
				int num = Integer.parseInt(msg.substring(12, 14), 16);//设备个数
				int index = 7;//第一个设备的起始位置
				for (int i = 0; i < num; i++) {
					// A truncated packet stops at the last complete device.
					if ((index + 4) * 2 > msg.length()) {
						break;
					}
					String deviceZaddr = msg.substring(index * 2, (index + 2) *2);//zaddr
					String deviceAddr = msg.substring((index + 2) * 2, (index + 3) * 2);//address
					String deviceSta = msg.substring((index + 3) * 2, (index + 4) * 2);//status
					
					// The first matching device is updated and copied into its group's list by
					// address and zaddr; devices not already known are ignored.
					for (int k = 0; k < host.deviceInfos.size(); k++) {
						DeviceInfo deviceInfo = host.deviceInfos.get(k);
						if (deviceInfo.getDeviceAddress().equals(deviceAddr) && deviceInfo.getDeviceZaddr().equals(deviceZaddr)) {
							deviceInfo.setDeviceStatus(deviceSta);
							host.deviceInfos.set(k, deviceInfo);
							
							for (GroupInfo groupInfo : host.groupInfos) {
								if (groupInfo.getGroupId().equalsIgnoreCase(deviceInfo.getGroupId())) {
									ArrayList<DeviceInfo> deviceList = groupInfo.getChildList();
									int index1 = FindDeviceIndexInGroup(deviceList, deviceInfo);
									if (index1 != -1) {
										deviceList.set(index1, deviceInfo);
									}
									groupInfo.setChildList(deviceList);
									break;
								}
							}
							break;
						}
					}
										
					
					index = index + 4;//下一个设备起始指令地址
				}
				
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
				application.sendBroadcast(mIntent);
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * True when any device has the same address and zaddr ignoring case; false for an empty list.
	 */
	private Boolean CheckDeviceInLocalList(ArrayList<DeviceInfo> deviceInfos, DeviceInfo deviceInfo) {//判断设备是否加入本地设备列表
		int tmpFlag = 0;
		if (deviceInfos.size() > 0) {
			for (DeviceInfo info1 : deviceInfos) {
				if (info1.getDeviceAddress().equalsIgnoreCase(
						deviceInfo.getDeviceAddress()) && info1.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())) {
					tmpFlag = 1;
					break;
				}
			}
			return (tmpFlag == 1) ? true : false;
		} else {
			return false;
		}		
		
	}
	
	
	
	/**
	 * 新版解析设备列表
	 * @param msg
	 * @param uuid
	 */
	private void parseDeviceListData2(String msg, String uuid) {//收到多条 
		// Device list in several fragments. Characters 14–18 hold the total. Each fragment is kept
		// in deviceInfoList and every kept fragment is parsed again on each arrival;
		// CheckDeviceInLocalList keeps re-parsed devices from being added twice. Once devices
		// reach the total, the next fragment clears both lists and starts over.
		try {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				int maxSize = Integer.valueOf(msg.substring(10, 12), 16);
				int dataTotal = Integer.parseInt(msg.substring(14, 18),16);
				int position = Integer.parseInt(msg.substring(12, 14), 16);
				// Example: total 5 with 5 devices known means this fragment begins a new round.
				if (dataTotal <= host.deviceInfos.size()) {  //清空设备列表
					host.deviceInfos.clear();
					host.deviceInfoList.clear();
				}
				host.deviceInfoList.add(msg);
				for (int i = 0; i < host.deviceInfoList.size(); i++) {
					String deviceInfoStr = host.deviceInfoList.get(i);
					int num = Integer.parseInt(deviceInfoStr.substring(12, 14), 16);
					// Entries start at byte 9: type, address, status, a connect/group byte, name
					// length, the name, then a 2-byte zaddr, 7 + length bytes in all.
					int index = 9;
					if (deviceInfoStr.length() <= 0) {
						break;
					}
					for (int j = 0; j < num; j++) {
						if ((index + 7) * 2 <= deviceInfoStr.length()){
							DeviceInfo deviceInfo = new DeviceInfo();
							int name_len = Integer.valueOf(deviceInfoStr.substring((index + 4) * 2, (index + 4) * 2 + 2), 16);
							if ((index + name_len + 7) * 2 > deviceInfoStr.length()) {
								break;
							}
							deviceInfo.setDeviceType(deviceInfoStr.substring(index * 2, index * 2 + 2));
							deviceInfo.setDeviceAddress(deviceInfoStr.substring((index+1)*2, (index+1) * 2 + 2));
							deviceInfo.setDeviceStatus(deviceInfoStr.substring((index+2) * 2, (index + 2) * 2 + 2));
							// The first binary digit is the connect flag; the other seven, with a
							// leading 0, become the hex group id, so a byte whose binary is
							// 10000101 gives connect 1 and group 05.
							String isConnectStatus = StringUtils.hexString2binaryString(deviceInfoStr.substring((index + 3) * 2, (index+3) * 2 + 2));
							deviceInfo.setDeviceConnent(Integer.valueOf(isConnectStatus.substring(0, 1)));
							String groupIdByteStr = "0" + isConnectStatus.substring(1);
							groupIdByteStr = StringUtils.binaryString2hexString(groupIdByteStr);
							deviceInfo.setGroupId(groupIdByteStr);  //分组id
							String name = StringUtils.toStringHex1(deviceInfoStr.substring((index + 5) * 2, (index + 5 + name_len) * 2));
							deviceInfo.setDeviceName(name);
							// The zaddr is the four characters right after the name.
							deviceInfo.setDeviceZaddr(deviceInfoStr.substring((index + 5 + name_len) * 2, (index + 5 + name_len + 1) * 2 + 2)); 
							
							// When a device is already present the first copy is kept and this one
							// dropped.
							if (!CheckDeviceInLocalList(host.deviceInfos, deviceInfo)) {
								host.deviceInfos.add(deviceInfo);
							}
							index = index + name_len + 7;
						} 
						else {
							// Setting j to num ends the loop once fewer than 7 bytes remain.
							j = num;
						}
					}
				}
				// Group child lists are filled after all kept fragments are parsed, then the group
				// screen refreshes.
				addDeviceToGroup(host);				
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, "中控设备列表解析出错-----");
			e.printStackTrace();
		}				
	}
	
	/**
	 * True when a group with this id, compared ignoring case, exists.
	 */
	private Boolean checkGroupWithGroupId(SearchHostInfo host, String groupId) {
		for (GroupInfo groupInfo : host.groupInfos) {
			if (groupInfo.getGroupId().equalsIgnoreCase(groupId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * New-format group list: byte 6 is the count and groups start at byte 8 as id, name length and
	 * hex name. The list is cleared first, so a repeated id in one packet renames the first
	 * instead of adding. The "7f" group named "其他" (other) is appended when missing, then devices
	 * are placed by addDeviceToGroup.
	 */
	private void parseGroupListData2(String msg, String uuid) {
		try {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				int groupIndex = Integer.parseInt(msg.substring(12, 14), 16);
				host.groupInfos.clear();
				
				int index = 8;//第一个组地址
				for (int i = 0; i < groupIndex; i++) {
					// Parsing stops before a group whose header or name would run past the packet.
					if ((index + 2) * 2 > msg.length()
							|| (index + 2 + Integer.parseInt(msg.substring((index + 1) * 2, (index + 1) * 2 + 2), 16)) * 2 > msg.length()) {
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					String groupId = msg.substring(index * 2, index * 2 + 2);
					groupInfo.setGroupId(groupId);	
					int name_len = Integer.valueOf(msg.substring((index + 1) * 2, (index + 1) * 2 + 2), 16);			
					String name = StringUtils.toStringHex1(msg.substring((index + 2) * 2, (index + 2 + name_len) * 2));//组名
					groupInfo.setGroupName(name);
					ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
					groupInfo.setChildList(deviceList);
					
					if (!checkGroupWithGroupId(host, groupId)) {
						host.groupInfos.add(groupInfo);
					} else {
						updateGroupWithGroupId(host, groupId, name);
					}
					// Each group takes 2 + name length bytes, so the next id starts there.
					index = index + name_len + 2;//下一个组地址
				}
				
                
                //组id 7f 为“其他”分组
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId("7f");
                groupInfo.setGroupName("其他");
                ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
                groupInfo.setChildList(deviceList);
                if(!checkGroupWithGroupId(host,"7f")){
                	host.groupInfos.add(groupInfo);
                }
				
				addDeviceToGroup(host);	
				
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析分组列表异常----");
			
		}
		
	}
	
	/**
	 * Renames the first group with this id; nothing changes when none matches.
	 */
	private void updateGroupWithGroupId(SearchHostInfo host, String groupId, String groupName) {
		for (GroupInfo groupInfo : host.groupInfos) {
			if (groupInfo.getGroupId().equalsIgnoreCase(groupId)) {
				groupInfo.setGroupName(groupName);
				break;
			}
		}
	}
	
	
	private void parseSceneListData2(String msg, String uuid) {
		try {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				// Byte 6 is the count and byte 7 the total. The list is cleared once it already
				// holds at least the total beside the two fixed scenes. Scenes start at byte 8 as
				// id, state, name length and name, so each is length + 3 bytes long.
				int groupIndex = Integer.parseInt(msg.substring(12, 14), 16);
				int all = Integer.parseInt(msg.substring(14, 16), 16);
				// Example: with all 3 and five scenes stored, 5 − 2 ≥ 3, so the list is cleared
				// and this packet starts a new round; with fewer, the packet's scenes are
				// appended.
				if (host.sceneInfos.size() - 2 >= all) {
					host.sceneInfos.clear();
				}
				if (host.sceneInfos.isEmpty()) {
					initCommonSceneInfos();
					host.sceneInfos.add(commonSceneInfos.get(0));
					host.sceneInfos.add(commonSceneInfos.get(1));
				}
				int index = 8;
				// Each scene takes 3 + name length bytes; a scene that would run past the packet
				// ends parsing.
				for (int i = 0; i < groupIndex && msg.length() > 0; i++) {
					if ((index + 3) * 2 > msg.length()
							|| (index + 3 + Integer.parseInt(msg.substring((index + 2) * 2, (index + 2) * 2 + 2), 16)) * 2 > msg.length()) {
						break;
					}
					
					SceneInfo sceneInfo = new SceneInfo();
					int name_len = Integer.valueOf(msg.substring((index + 2)* 2, (index + 2) * 2 + 2), 16);
					sceneInfo.setSceneId(msg.substring(index * 2, index * 2 + 2));
					String status = msg.substring((index + 1) * 2, (index + 1) * 2 + 2);
					sceneInfo.setSceneState(status);
					String name = StringUtils.toStringHex1(msg.substring((index + 3) * 2 , (index + 3 + name_len)* 2));
					sceneInfo.setSceneName(name);
					sceneInfo.setSceneBindState("00");
					host.sceneInfos.add(sceneInfo);
					index = index + name_len + 3;
					
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);
				
			}
		} catch (Exception e) {
			Log.e(TAG, "解析场景列表异常----");
		}
		
	}
	
	/**
	 * Scene id is byte 4 and its new state byte 5; the first scene whose id equals it,
	 * case-sensitive, is updated. Exceptions are swallowed.
	 */
	private void parseSceneStatusData(String msg, String uuid) {
		try {
			SearchHostInfo host = getHostWithUUID(uuid);
			if (host != null) {
				String sceneId = msg.substring(8, 10);
				for (SceneInfo info : host.sceneInfos) {
					if (info.getSceneId().equals(sceneId)) {
						info.setSceneState(msg.substring(10, 12));
						break;
					}
				}
				Intent mIntent = new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);				
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Old-format group list: byte 5 is the count and groups start at byte 7. Unlike
	 * parseGroupListData2 it adds no "7f" group and only adds ids not already present. Exceptions
	 * are not caught in this method.
	 */
	private void parseGroupListData(String msg, String uuid) {
		SearchHostInfo host = getHostWithUUID(uuid);
		if (host != null) {
			host.groupInfos.clear();
			int num = Integer.parseInt(msg.substring(10, 12), 16);
			int index = 7;
			for (int i = 0; i < num; i++) {
				if ((index + 2) * 2 > msg.length()
						|| (index + 2 + Integer.parseInt(msg.substring((index + 1) * 2, (index + 1) * 2 + 2), 16)) * 2 > msg.length()) {
					break;
				}
				GroupInfo groupInfo = new GroupInfo();
				String groupId = msg.substring(index * 2, index * 2 + 2);
				groupInfo.setGroupId(groupId);	
				int name_len = Integer.valueOf(msg.substring((index + 1) * 2, (index + 1) * 2 + 2), 16);			
				String name = StringUtils.toStringHex1(msg.substring((index + 2) * 2, (index + 2 + name_len) * 2));
				
				groupInfo.setGroupName(name);
				ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
				groupInfo.setChildList(deviceList);
				if (!checkGroupWithGroupId(host, groupId)) {
					host.groupInfos.add(groupInfo);
				}
				index = index + name_len + 2;
			}
			addDeviceToGroup(host);
			Intent mIntent = new Intent();
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
			application.sendBroadcast(mIntent);
		}
	}
	
	/**
	 * Each device joins the first group whose id matches its group id ignoring case, unless its
	 * address and zaddr are already in that list; devices with no matching group are left out.
	 */
	private void addDeviceToGroup(SearchHostInfo host) {
		for (DeviceInfo deviceInfo : host.deviceInfos) {
			for (GroupInfo info : host.groupInfos) {
				if (info.getGroupId().equalsIgnoreCase(
						deviceInfo.getGroupId())) {
					ArrayList<DeviceInfo> deviceList = info.getChildList();
					if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
						deviceList.add(deviceInfo);
					}
					info.setChildList(deviceList);
					break;
				}
			}
		}
	}
	
	/**
	 * Old-format fragmented device list: count at byte 4, total at byte 5, entries from byte 6 in
	 * the same 7 + length layout as parseDeviceListData2. A known device is replaced in place.
	 * Group handling runs per device: added to its group, removed from every other group, and a
	 * new "其他" group with its id created when none matches.
	 */
	private void parseDeviceListData(String msg, String uuid) {
		SearchHostInfo host = getHostWithUUID(uuid);
		if (host != null) {
			int maxSize = Integer.valueOf(msg.substring(6, 8), 16);
			int dataTotal = Integer.parseInt(msg.substring(10, 12), 16);
			int position = Integer.parseInt(msg.substring(8, 10), 16);
			// Once the devices stored reach the total, this fragment starts a new round by
			// clearing both lists.
			if (host.deviceInfos.size() >= dataTotal) {  //清空设备列表
				host.deviceInfoList.clear();
				host.deviceInfos.clear();
			}
			host.deviceInfoList.add(msg);
			for (int i = 0; i < host.deviceInfoList.size(); i++) {
				String deviceInfoStr = host.deviceInfoList.get(i);
				int num = Integer.parseInt(deviceInfoStr.substring(8, 10), 16);
				int index = 6;
				if (deviceInfoStr.length() <= 0) {
					break;
				}
				for (int j = 0; j < num; j++) {
					// At least 5 bytes must remain to read the length byte.
					if ((index + 5) * 2 > deviceInfoStr.length()) {
						break;
					}
					DeviceInfo deviceInfo = new DeviceInfo();
					int name_len = Integer.valueOf(deviceInfoStr.substring((index + 4) * 2, (index + 4) * 2 + 2), 16);
					if ((index + name_len + 7) * 2 > deviceInfoStr.length()) {
						break;
					}
					deviceInfo.setDeviceType(deviceInfoStr.substring(index* 2, index * 2 + 2));
					deviceInfo.setDeviceAddress(deviceInfoStr.substring((index + 1)* 2, (index + 1) * 2 + 2));
					deviceInfo.setDeviceStatus(deviceInfoStr.substring((index + 2)* 2, (index + 2) * 2 + 2));
					String isConnectStatus = StringUtils.hexString2binaryString(deviceInfoStr.substring((index + 3) * 2, (index + 3) * 2 + 2));
					deviceInfo.setDeviceConnent(Integer.valueOf(isConnectStatus.substring(
							0, 1)));
					String groupIdByteStr = "0" + isConnectStatus.substring(1);
					groupIdByteStr = StringUtils.binaryString2hexString(groupIdByteStr);
					deviceInfo.setGroupId(groupIdByteStr);
					String name = StringUtils.toStringHex1(deviceInfoStr.substring((index + 5) * 2, (index + 5 + name_len) * 2));
					deviceInfo.setDeviceName(name);
					deviceInfo.setDeviceZaddr(deviceInfoStr.substring((index + 5 + name_len) * 2, (index + 5 + name_len + 1) * 2 + 2));
					boolean isExist = false;
					for (int k = 0; k < host.deviceInfos.size(); k++) {
						DeviceInfo deviceInfo1 = host.deviceInfos.get(k);
						if (deviceInfo1.getDeviceAddress().equalsIgnoreCase(
								deviceInfo.getDeviceAddress()) && deviceInfo1.getDeviceZaddr().equalsIgnoreCase(
										deviceInfo.getDeviceZaddr())) {
							isExist = true;
							host.deviceInfos.set(k, deviceInfo);
							break;
						}
					}
					if (!isExist) {
						host.deviceInfos.add(deviceInfo);
					}
					boolean flag = false;
					for (GroupInfo info : host.groupInfos) {
						if (info.getGroupId().equalsIgnoreCase(
								deviceInfo.getGroupId())) {
							flag = true;
							ArrayList<DeviceInfo> deviceList = info.getChildList();
							if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
								deviceList.add(deviceInfo);
							}
							info.setChildList(deviceList);
						} else {
							ArrayList<DeviceInfo> deviceList = info.getChildList();
							int index1 = FindDeviceIndexInGroup(deviceList, deviceInfo);
							if (index1 != -1) {
								deviceList.remove(index1);
							}
							info.setChildList(deviceList);
						}
					}					
					// Each such new group starts with just this device; later devices with the
					// same id find it through the loop above.
					if (!flag) {
						GroupInfo info = new GroupInfo();
						info.setGroupId(groupIdByteStr);
						info.setGroupName("其他");
						ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
						if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
							deviceList.add(deviceInfo);
						}
						info.setChildList(deviceList);
						host.groupInfos.add(info);
					}					
					index = index + name_len + 7;
				}
			}
			Intent mIntent = new Intent();
			
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
			application.sendBroadcast(mIntent);
		}		
	}
	
	/**
	 * True when any list entry has the same address and zaddr ignoring case.
	 */
	private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> deviceList, DeviceInfo deviceInfo) {
		int tmpFlag = 0;
		for (DeviceInfo info1 : deviceList) {
			if (info1.getDeviceAddress().equalsIgnoreCase(
					deviceInfo.getDeviceAddress()) && info1.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())) {
				tmpFlag = 1;
				break;
			}
		}
		return (tmpFlag == 1) ? true : false;

	}
	
	
	/**
	 * Index of the first entry with the same address and zaddr ignoring case, or -1.
	 */
	private int FindDeviceIndexInGroup(ArrayList<DeviceInfo> deviceList, DeviceInfo deviceInfo) {
		for (int i = 0; i < deviceList.size(); i++) {
			DeviceInfo info1 = deviceList.get(i);
			if (info1.getDeviceAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress()) && info1.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())) {
				return i;
			}
		}
		return -1;

	}
	
	/**
	 * Builds the fixed scenes "0c" and "0d" with names from the openall and closeall string
	 * resources and state and bind state 00; scene lists put these two first.
	 */
	private void initCommonSceneInfos() {
		if (commonSceneInfos.size() > 0) {
			commonSceneInfos.clear();
		}
		SceneInfo info1 = new SceneInfo();
		info1.setSceneId("0c");
		info1.setSceneName(IxredorApplication.getAppContext().getString(
				R.string.openall));
		info1.setSceneState("00");
		info1.setSceneBindState("00");
		commonSceneInfos.add(info1);
		
		SceneInfo info2 = new SceneInfo();
		info2.setSceneId("0d");
		info2.setSceneName(IxredorApplication.getAppContext().getString(
				R.string.closeall));
		info2.setSceneState("00");
		info2.setSceneBindState("00");
		commonSceneInfos.add(info2);
	}
	
	/**
	 * Routes one hex command. The command comes from BaseTranMode.getCommandFormMsg and, for some
	 * commands, an id from a fixed slice of the text; several commands are also parsed here by the
	 * helpers. Every command then still goes to selectorModel with its id, and the matched model
	 * receives a RecvInfo built from the server address and the command text.
	 */
	private void parseJson(String from,String hexString){
		Log.e(TAG, "TCP接收协议: "+ hexString );
		// The bytes are the characters of the hex text as given by getBytes, not decoded values,
		// and len counts characters.
		byte[] data = hexString.getBytes();
		int len = data.length;
		RecvInfo recvInfo = new RecvInfo(CommConst.serverIp, CommConst.serverPort, data, len, hexString,from);
		
		String command = BaseTranMode.getCommandFormMsg(hexString);
		String id = null;
		// For cd, 90, E5 and E9 the id is characters 4–6; A3 keeps a null id, so only models
		// without an id match it.
		if (command.equalsIgnoreCase("cd")) {
			id = hexString.substring(4, 6);
		} else if (command.equalsIgnoreCase("A3")) {
			
		} else if (command.equalsIgnoreCase("90")) {// 获取通道状态
			if (hexString != null) {
				id = hexString.substring(4, 6);
			}
		} else if (command.equalsIgnoreCase("E5")) {// 获取暂停状态返回值
			id = hexString.substring(4, 6);
		} else if (command.equalsIgnoreCase("E9")) {// 获取百秒播放总时间
			id = hexString.substring(4, 6);
		} else if (command.equalsIgnoreCase("06")) {
			if (hexString.length() > 8) {
				id = hexString.substring(6, 8);
			}
			// Sub-id 82 also updates scene state directly, and the packet still goes on to a model
			// with id 82.
			if ("82".equals(id)) {// 修改场景状态
				parseSceneStatusData(hexString, from);
			}
		} else if (command.equalsIgnoreCase("D6")) {
			Intent mIntent = new Intent();
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlaySDCardReceiver");
			application.sendBroadcast(mIntent);
		} else if (command.equalsIgnoreCase("05")) {// 老版本设备列表
			parseDeviceListData(hexString, from);
		} else if (command.equalsIgnoreCase("07")) {// 老版本分组列表
			if (hexString.length() > 8) {
				id = hexString.substring(6, 8);
				// Only sub-id 06 of command 07 is parsed as an old group list; a packet of 8
				// characters or fewer keeps a null id.
				if (id.equals("06")) {
					parseGroupListData(hexString, from);
				}
			}
			
		} else if (command.equalsIgnoreCase("0F")) {// WiFi设置
			parseWifiInfo(hexString, CommConst.serverIp, from);
		} else if (command.equalsIgnoreCase("08")) {// 新中控
			// The sub-id at characters 8–10 selects the parser: 0A device status, 0B device list,
			// 0C group list, 0D scene list; sub-id 07 skips them.
			id = hexString.substring(8, 10);
			if(!hexString.substring(8, 10).equals("07")){
				if (id.equalsIgnoreCase("0A")) {// 新版本全局设备返回值
					Log.d(TAG, "中控状态返回 command: " + hexString);
					parseDevicesStatusData(hexString, from);
				} else if (id.equalsIgnoreCase("0B")) {// 新版全局设备列表
					Log.d(TAG, "中控设备列表返回 command: " + hexString);
					parseDeviceListData2(hexString, from);
				} else if (id.equalsIgnoreCase("0C")) {// 新版全局分组列表
					Log.d(TAG, "中控分组列表返回 command: " + hexString);
					parseGroupListData2(hexString, from);
				} else if (id.equalsIgnoreCase("0D")) {// 新版全局场景列表
					parseSceneListData2(hexString, from);
				}
			}
			
		} else if(command.equalsIgnoreCase("FA")){
			id = hexString.substring(8, 10);
			// Sub-id 03 of FA is routed as 02, so one model handles both.
			if(id.equalsIgnoreCase("03")){
				id = "02";
			}
		}else if(command.equalsIgnoreCase("9A")){//门铃主动返回状态
			parseRollStatusData(hexString, recvInfo.getHostIP());
			
		}
		
		if(command.equalsIgnoreCase("08")){
			// For 08 the id is set again to the same slice, so the model is selected by sub-id, 07
			// included.
			id = hexString.substring(8, 10);
		}
		
		BaseTranMode mode = selectorModel(command, id);
		if (mode != null) {
			mode.recvMessage(recvInfo);
		} else {
			// Packets with no matching model are only logged.
			Log.d(TAG, "err pkg command: " + command);
		}
	}
	
	
}
