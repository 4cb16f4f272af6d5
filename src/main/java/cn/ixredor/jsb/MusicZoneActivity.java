/*
 * Shows the list of sound zones, one row per channel of each known host, and keeps it in step with
 * host replies, cloud account data and user taps. A search sends a UDP discovery packet; each host
 * reply comes back as a broadcast that MusicZoneReceiver turns into a handler message, and
 * ACTION_HOST_ADD merges the host into the app-wide host list and adapterList, creates its zone
 * rows and asks it for system info, channel states and names. Later status broadcasts and JSON
 * replies are matched to rows by channel id plus host IP or device number, and they update power,
 * source and track text before the adapter redraws. Row buttons toggle channel power or open
 * playback, rename, settings, control or binding screens, using fields that powerOnOrOff fills
 * before sendChannelMsg and the timeout listener read them. musicZoneInfos is copied into the
 * application's list after structural changes, so the next getChannelOfHost can restore earlier
 * power and track state.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicZoneAdapter;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音区页面  主界面
 *
 */
@SuppressLint("ShowToast")
public class MusicZoneActivity extends AbsActivity implements View.OnClickListener {
	
    /**
     * Handler message codes. The handler switches on msg.what alone, so every code declared here
     * and below must differ from the others: 0, 1, 2, 3, 4, 5, 10, 11, 100, 101, 102, 103, 105 and
     * 106.
     */
    private final int ACTION_HOST_ADD = 4;
    private final int ACTION_HOST = 11;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private PullToRefreshListView musicZoneListView;
    private TextView titleTextView;
    private MusicZoneAdapter musicZoneAdapter;
	/**
	 * True from searchHost until a REPORT message arrives. While it is true, each host reply
	 * triggers a full set of info queries even when zones for that host already exist.
	 */
	private boolean isSearch;
	/**
	 * Rows shown by the adapter, one per host channel. Handlers find rows by channel id together
	 * with host IP or device number, and getChannelOfHost appends rows for channels it has not
	 * seen before.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * Scratch list that refreshMusicZoneList fills and then drains. Rows are collected here first
	 * so musicZoneInfos is not changed while it is being scanned.
	 */
	private ArrayList<MusicZoneInfo> removeMusicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * Hosts known to this screen, used to look up a row's host by device number. It is kept apart
	 * from application.hostList, and ACTION_HOST_ADD updates both lists.
	 */
	private ArrayList<SearchHostInfo> adapterList = new ArrayList<SearchHostInfo>();
	private static final int NET_ERROR = 100;
	protected static final String TAG = "MusicZoneActivity";
	private final int REPORT = 5;
    private static final int UPDATE_MUSIC_NAME = 1;
	private static final int UPDATE_POWER_STATUS = 2;
	private static final int UPDATE_MUSIC_UI_CANCEL_DIALOG = 3;
	private static final int UPDATE_MUSIC_UI = 0;
    private MusicZoneReceiver receiver;
    private final String ICON = "icon";
    private final String NAME = "name";
	/**
	 * Port used by sendChannelMsg, powerOnOrOff and getChannelStatus, whatever port the host
	 * itself reported.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private BaseTranMode getChannelStatusMode;
    private Timer timer;
	private DatagramSocket socket ;
	/**
	 * List index of the row last toggled by powerOnOrOff. The timeout listener reports it as a
	 * channel id, so UPDATE_MUSIC_UI indexes musicZoneInfos with it.
	 */
	private int position;
	private int channelNum = 0;
	private IxredorTimeTask timeTask;
	private BaseTranMode powerOnModel;
	/**
	 * IP of the row's host in adapterList, set by powerOnOrOff and stored as mainHostIp before
	 * playback opens.
	 */
	private String hostIp = "";
	/**
	 * IP stored on the zone row itself. sendChannelMsg uses it in place of hostIp for host types
	 * 0E and 10.
	 */
	private String newHostIp   = "";
	private int iphoneId;
	private MediaPlayer mediaPlayer;
	/**
	 * The WiFi query in ACTION_HOST_ADD and the setup dialog in WIFI_INFO_ACK need the phone IP,
	 * or the reply's Ip field, to contain this prefix.
	 */
	private String IP_PREFIXES = "192.168.186";
	/**
	 * Host and IP of the last host asked for WiFi info. change2WifiSetActivity passes them to the
	 * WiFi setup screen.
	 */
	private SearchHostInfo wifiHost;
	private String ipT3;
	private AlertDialog wifiSetDialog;
	private Button wifiSetEnterBtn,wifiSetCancelBtn;
	private String hostType;
	private String no;
	private List<ExpansionField> fields;
	private List<ExpansionField> controlChannelFields;
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private String hostMachineIP;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * The one progress dialog tracked by the screen. Each dialogShow variant replaces it, and
	 * cancelDialog dismisses whatever it holds at that moment.
	 */
	private ProgressDialog mDialog;
	private String phoneIp;

	// 关闭进度对话框
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Sent through the handler rather than dismissing directly, so the dismissal runs in
			// handleMessage along with the other UI updates.
			Message msg = handler.obtainMessage();
			msg.what = UPDATE_MUSIC_UI_CANCEL_DIALOG;
			handler.sendMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before the first SEARCH_HOST is queued, so host replies are
		// not missed. The queued searches run only after onCreate returns, which means initView
		// and initData have already built the list and adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_zone);
        initReceiver();
		application = (IxredorApplication) getApplication();
		// Searches twice, at once and again after 2 s, to raise the chance that every host on the
		// network replies.
		handler.sendEmptyMessage(SEARCH_HOST);
		handler.sendEmptyMessageDelayed(SEARCH_HOST,2000);
		initView();
		initData();
	}

	/**
	 * Collects every action that MusicZoneReceiver handles. The null check keeps a second call
	 * from registering a second receiver.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SEARCH_HOST_RECEIVER);	
        filter.addAction(Constant.CHANNEL_RECEIVER);	
		filter.addAction(Constant.ALL_CONTRL_RECEIVER);
		filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_BIND_RECEIVER);
		filter.addAction(Constant.TCP_USER_LOGIN_RECEIVER);
		filter.addAction(Constant.SETTING_HOSTNAME_RECEIVER);
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		if (receiver == null) {
			receiver = new MusicZoneReceiver();
			registerAppReceiver(receiver, filter);
		}
	}

	private void registerAppReceiver(BroadcastReceiver appReceiver, IntentFilter filter) {
		// On API 33 and later, a runtime receiver must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, and older versions use the plain
		// overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(appReceiver, filter);
		}
	}

	private void searchHost() {
        // Opens a new search window. Dropping any pending REPORT keeps an older timer from ending
        // this window early.
        isSearch = true;
        handler.removeMessages(REPORT);
		if(application.mediaPlayer != null){
			application.mediaPlayer.stop();
		}
		//获取主机IP
        hostMachineIP = Utils.searchHostMachineIP(this);
		// phoneIp stays at its previous value, possibly null, when WiFi is off. In that case the
		// WiFi-info query in ACTION_HOST_ADD is skipped.
		if (Utils.isWifiEnabled(this)) {
			phoneIp = Utils.getLocalIpAddress(this);
		}
        //获取socket对象
        try {
			// Uses the shared socket from IxredorSocket. Hosts reply as SEARCH_HOST_RECEIVER
			// broadcasts, which reach ACTION_HOST_ADD.
			socket = IxredorSocket.getInstance().getSocket();
			//创建 TimeTask 对象，发送消息到主机
			timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
			SearchHostModel searchhost = new SearchHostModel("00");
			SearchHostInfo host = new SearchHostInfo();
			host.setHostIp(hostMachineIP);
			host.setHostPort(CommConst.SERVER_PORT);
			Log.d(TAG, "searchHost: " + searchhost.getTranMessage().getPackMessage().toUpperCase());
			Log.d(TAG, "searchHost: " + hostMachineIP);
			Log.d(TAG, "searchHost: " + CommConst.SERVER_PORT);
			Log.d(TAG, "searchHost: " + host.getIsLan());
			Log.d(TAG, "searchHost: " + host.getHostIp());
			// Sends the discovery packet to hostMachineIP on the server port. Any failure is only
			// logged, so a search can end with no replies at all.
			timeTask.sendMessage(searchhost.getTranMessage(), host);
		} catch (Exception e) {
			Log.e(TAG, "searchHost Exception  msg: " + e.toString());
		}
		//获取用户信息
		if (application.hasLogined) {
			// Asks for the logged-in user's bound devices. The reply comes back as
			// TCP_USER_INFO_RECEIVER and is handled by ACTION_REFRESH and addMusicZone.
			CommandUtils.getUserInfo();
		}
	}

	/**
	 * Registers the second receiver, which is given this handler, and wires the list to
	 * musicZoneInfos. The adapter holds that same list instance, so later changes only need
	 * notifyDataSetChanged.
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		filter.addAction(Constant.TOAST_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this,handler);
			registerAppReceiver(musicEntryReceiver, filter);
		}
		if (musicZoneInfos != null) {
			musicZoneAdapter = new MusicZoneAdapter(this,musicZoneInfos,0);
			musicZoneAdapter.setOnItemButtonClick(itemBtnClicker);
			musicZoneListView.getRefreshableView().setAdapter(musicZoneAdapter);
			musicZoneListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any exception while opening a row, for example a row with no host attached,
					// is printed and the tap does nothing.
					try {
						ArrayList<SearchHostInfo> hostList = application.hostList;
						MusicZoneInfo musicZoneInfo = musicZoneInfos.get((int) id);
						// A powered-off row first asks the user to open the channel through
						// dialog. A powered-on row goes straight to playback.
						if (musicZoneInfos.get((int) id).getIsPowerOn() == 0) {
							application.no = musicZoneInfo.getNo();
							dialog((int) id);
						} else {
							// The playback screen reads the selection from both the application
							// fields and the parcelled extras, so both are set before it starts.
							Intent intent = new Intent(MusicZoneActivity.this, PlayMusicActivity2.class);
							Bundle bundle = new Bundle();
							application.no = musicZoneInfo.getNo();
							application.mainHostIp = hostIp;
							application.hostIp = musicZoneInfo.getHostIP();
							application.src = musicZoneInfo.getSoundSrc();
							application.address = Integer.valueOf(musicZoneInfo.getChannelId());
							application.hostType = musicZoneInfo.getHost().getHostType();
							bundle.putParcelable("musicZoneInfo", musicZoneInfo);
							bundle.putParcelable("host", musicZoneInfo.getHost());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Callbacks for the buttons inside each row. Each one receives the row's index in
	 * musicZoneInfos.
	 */
	private MusicZoneAdapter.MusicZoneItemButtonClicker itemBtnClicker = new MusicZoneAdapter.MusicZoneItemButtonClicker() {

		@Override
		public void openPositionMusicZone(int position) {
			// Toggles the channel directly, with no confirmation dialog.
			powerOnOrOff(position);
		}

		// Finds the row's host in adapterList by device number. A single-channel host renames the
		// host, and other hosts open the zone editor with the channel and host details.
		@Override
		public void onClickUpdateName(int position) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (int i = 0; i < adapterList.size(); i++) {
				SearchHostInfo mSearchHostInfo = adapterList.get(i);
				if (mSearchHostInfo.getNo().equals(musicZoneInfo.getNo())) {
					int channelNum = mSearchHostInfo.getChannelNum();
					int iphoneId = mSearchHostInfo.getIphoneId();
					application.setNo(mSearchHostInfo.getNo());
					if (channelNum == 1) {
						// 单通道主机修改主机名称
						Bundle bundle = new Bundle();
						bundle.putString("hostName", mSearchHostInfo.getHostName());
						Intent intent = new Intent(MusicZoneActivity.this, UpdateHostNameActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MusicZoneActivity.this, UpdateMusicZoneInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", position);
						bundle.putInt("iphoneId", iphoneId);
						bundle.putInt("musicZoneId", musicZoneInfo.getImgId());
						bundle.putString("musicZoneName", musicZoneInfo.getUpdateMusicZoneName());
						bundle.putString("title", musicZoneInfo.getMusicZoneName());
						bundle.putString("hostIp", musicZoneInfo.getHostIP());
						bundle.putString("hostType", mSearchHostInfo.getHostType());
						bundle.putInt("channelId", Integer.valueOf(musicZoneInfo.getChannelId()));
						bundle.putParcelable("host", mSearchHostInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onClickOtherSet(int position) {
			// Fills iphoneId from the matching host first, because setAddress uses it. When no
			// host matches, the value left by an earlier action is used.
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (SearchHostInfo searchHostInfo : adapterList) {
				if (searchHostInfo.getNo().equals(musicZoneInfo.getNo())) {
					application.setNo(searchHostInfo.getNo());
					iphoneId = searchHostInfo.getIphoneId();
				}
			}
			Intent intent = new Intent(MusicZoneActivity.this, SettingActivity.class);
			Bundle bundle = new Bundle();
			// The address is built by setAddress as two hex digits: iphoneId 1 with channel "3"
			// gives "13", and with channel "10" gives "1a".
			bundle.putString("address", setAddress(iphoneId, Integer.parseInt(musicZoneInfo.getChannelId())));
			if (musicZoneInfo.getHost() != null) {
				bundle.putString("hostType", musicZoneInfo.getHost().getHostType());
			}
			bundle.putParcelable("musicZoneInfo", musicZoneInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@SuppressLint("NewApi")
		@Override
		public void changeImageVisable(int position) {
			// 再次点击同一项则收起
			if (position != musicZoneAdapter.mLastPosition) {
				musicZoneAdapter.mLastPosition = position;
			} else {
				musicZoneAdapter.mLastPosition = -1;
			}
			musicZoneAdapter.notifyDataSetChanged();
			// Only when expanding a row at index 5 or later does the list scroll by one item, so
			// the expanded part comes into view.
			if (position >= 5 && position < musicZoneInfos.size() && musicZoneAdapter.mLastPosition != -1) {
				musicZoneListView.getRefreshableView().smoothScrollByOffset(1);
			}
		}

		@Override
		public void onClickAllControl(int position) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (int i = 0; i < adapterList.size(); i++) {
				SearchHostInfo mSearchHostInfo = adapterList.get(i);
				if (mSearchHostInfo.getNo().equals(musicZoneInfo.getNo())) {
					application.setNo(mSearchHostInfo.getNo());
					iphoneId = mSearchHostInfo.getIphoneId();
				}
			}
			Intent intent2 = new Intent(MusicZoneActivity.this, HostMachineControlerActivity.class);
			Bundle bundle2 = new Bundle();
			if (musicZoneInfo.getChannelId() != null) {
				// The address is sent only when the channel id is a single hex digit, which means
				// 0 to 15. For example, channel 12 with iphoneId 1 gives "1c", while channel 16
				// gives "10" and sends no address.
				String address = Integer.toHexString(Integer.parseInt(musicZoneInfo.getChannelId()));
				if (address != null && address.length() == 1) {
					address = iphoneId + address;
					bundle2.putString("address", address);
				}
			}
			bundle2.putParcelable("host", musicZoneInfo.getHost());
			bundle2.putInt("isPowerOn", musicZoneInfo.getIsPowerOn());
			intent2.putExtras(bundle2);
			startActivity(intent2);
		}

		@Override
		public void onClickBindDevice(int position) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			SearchHostInfo host = musicZoneInfo.getHost();
			if (host != null) {
				String uid = host.getUuid();
				// A UUID that already starts with "d." in any case is used as is; otherwise the
				// prefix is added. A null UUID shows an invalid-ID toast.
				if (uid != null) {
					// 设备UUID需要带 "d." 前缀
					if (uid.substring(0, 2).equalsIgnoreCase("d.")) {
						bindDevice(host, uid);
					} else {
						bindDevice(host, "d." + uid);
					}
				} else {
					Toast.makeText(MusicZoneActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private static final int ACTION_REFRESH = 102;
	private static final int SYSTEM_ERROR = 103;
	private static final int WIFI_INFO_ACK = 101;
	private static final int BIND_DEVICE = 106;
	private static final int SEARCH_HOST = 105;
	private static final int UPDATE_HOSTNAME_STATUS = 10;
	/**
	 * Runs on the main looper, so every change to musicZoneInfos, adapterList and
	 * application.hostList made here happens on one thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_UI:
				// The channel id is used as a list index. This matches the timeout listener, which
				// puts the toggled row's position in that field.
				MusicZoneInfo musicZoneInfo = (MusicZoneInfo) msg.obj;
				if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
					musicZoneInfos.get(Integer.valueOf(musicZoneInfo.getChannelId())).setIsPowerOn(musicZoneInfo.getIsPowerOn());
				}
				//更新主机状态
				if (musicZoneAdapter != null) {
					musicZoneAdapter.notifyDataSetChanged();
				}
				break;

			case UPDATE_MUSIC_NAME:
	             MusicZoneInfo info = (MusicZoneInfo) msg.obj;
	             // Kept in a field so the USB and TF branches below can check the host type.
	             hostList = application.hostList;
					if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
						for (int i = 0; i < musicZoneInfos.size(); i++) {
							// A row matches on channel id together with the host IP, when the
							// update carries no device number, or together with the device number
							// when it does.
							MusicZoneInfo currentMusicZoneInfo = musicZoneInfos.get(i);
							//判断回来的广播是哪个通道，哪个分区，哪个主机
							if (currentMusicZoneInfo.getChannelId().equalsIgnoreCase(info.getChannelId())
									&& ((info.getNo() == null && currentMusicZoneInfo.getHostIP().equalsIgnoreCase(info.getHostIP()))
											|| ((info.getNo()) != null && currentMusicZoneInfo.getNo().equalsIgnoreCase(info.getNo())))) {
								// The from code chooses which field the update changes; codes not
								// listed here change nothing but the optional name and icon update
								// below.
								switch (info.getFrom()) {
								case 1:
									// Code 1 changes the row only when isSingle is 2, and then it
									// shows the Bluetooth text.
									if (info.getIsSingle() == 2) {
										currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
									}
									break;
								case 5:
									// Code 5 stores the sound source, then sets the text. Source
									// "2" with no USB or "00" shows no TF card for the listed host
									// types and no USB for the others.
									if (info.getSoundSrc() != null) {
										currentMusicZoneInfo.setSoundSrc(info.getSoundSrc());
									}
									if ("2".equals(info.getSoundSrc())) {
										if (currentMusicZoneInfo.getUsb() == null || currentMusicZoneInfo.getUsb().equals("00")) {
											if (hostList != null && hostList.size() > 0) {
												for (int j = 0; j < hostList.size(); j++) {
													SearchHostInfo hostInfo = hostList.get(j);
													if (hostInfo.getNo().equalsIgnoreCase(currentMusicZoneInfo.getNo())) {
														if (hostInfo.getHostType().equalsIgnoreCase("71") 
															|| hostInfo.getHostType().equalsIgnoreCase("7C")
															|| hostInfo.getHostType().equalsIgnoreCase("7D")
															|| hostInfo.getHostType().equalsIgnoreCase("0F")
														    || hostInfo.getHostType().equalsIgnoreCase("73")) {
															musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_tf));
														} else {
															musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_usb));
														}
														break;
													}
												}
											}
										}
									} else if ("0".equals(info.getSoundSrc())) {
										currentMusicZoneInfo.setMusicName(getString(R.string.play_music_CD_play));
									} else if ("3".equals(info.getSoundSrc())) {
										currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Aux_Play));
									} else if ("e".equalsIgnoreCase(info.getSoundSrc())) {
										currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
									}
									break;
								case 8:
									currentMusicZoneInfo.setMusicName(info.getMusicName());
									break;
								case 4:
									// Code 4 sets the power state, and turning off clears the
									// track text.
									currentMusicZoneInfo.setIsPowerOn(info.getIsPowerOn());
									switch (info.getIsPowerOn()) {
									case 0:
										musicZoneInfos.get(i).setMusicName("");
										break;

									case 1:
										if (!"00".equals(currentMusicZoneInfo.getUsb()) && currentMusicZoneInfo.getUsb() == null) {

										}
										break;
									}
									break;
								case 11:
									// FM is stored in tenths. For example, 1015 shows as
									// "FM:101.5". A value of 0 leaves the row unchanged.
									if (info.getFm() != 0) {
										currentMusicZoneInfo.setFm(info.getFm());
										currentMusicZoneInfo.setMusicName("FM:" + info.getFm() / 10 + "." + info.getFm() % 10);
									}
									break;
								case 10:
									currentMusicZoneInfo.setUsb(info.getUsb());
									// Code 10 stores the USB state. A powered-on row on source "2"
									// whose USB becomes "00" gets the same no-TF or no-USB text as
									// code 5.
									if (currentMusicZoneInfo.getIsPowerOn() == 1 && 
											"00".equals(info.getUsb()) 
											&& "2".equalsIgnoreCase(currentMusicZoneInfo.getSoundSrc())) {
										if (hostList != null && hostList.size() > 0) {
											for (int j = 0; j < hostList.size(); j++) {
												SearchHostInfo hostInfo = hostList.get(j);
												if (hostInfo.getNo().equals(currentMusicZoneInfo.getNo())) {
													if (hostInfo.getHostType().equals("71") 
														|| hostInfo.getHostType().equals("7C")
														|| hostInfo.getHostType().equals("7D")
														|| hostInfo.getHostType().equals("0F")
														|| hostInfo.getHostType().equals("73")) {
														musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_tf));
													} else {
														musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_usb));
													}
													break;
												}
											}
										}
									}
									break;
								case 7:
									currentMusicZoneInfo.setMusicName("");
									break;
								case 12:
									if ("E".equalsIgnoreCase(info.getSoundSrc())) {
										currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
									}
									break;
								// Code 13 sets power only and leaves the track text as it is.
								case 13:
								    musicZoneInfos.get(i).setIsPowerOn(info.getIsPowerOn());
                                    break;
								}
								// When the update flag is 1, the row's icon and name are replaced
								// whatever the from code.
								if (info.getUpdate() == 1) {
									currentMusicZoneInfo.setImgId(info.getImgId());
									currentMusicZoneInfo.setMusicZoneName(info.getMusicZoneName());
								}
							}
						}
						// 更新音区名称
						if (musicZoneAdapter != null) {
							musicZoneAdapter.notifyDataSetChanged();
						}
					}
				break;
				case UPDATE_POWER_STATUS:
					MusicZoneInfo info2 = (MusicZoneInfo) msg.obj;
					// When a device number is given, every row of that host is changed whatever
					// its channel. Without one, the channel and host IP must both match.
					for (int i = 0; i < musicZoneInfos.size(); i++) {
	                    MusicZoneInfo currentMusicZoneInfo = musicZoneInfos.get(i);
						if ((currentMusicZoneInfo.getChannelId().equalsIgnoreCase(info2.getChannelId()) 
								&& currentMusicZoneInfo.getHostIP().equalsIgnoreCase(info2.getHostIP()) && info2.getNo() == null) 
								|| (info2.getNo() != null && currentMusicZoneInfo.getNo().equalsIgnoreCase(info2.getNo()))) {
							currentMusicZoneInfo.setIsPowerOn(info2.getIsPowerOn());
						}
					}
					if (musicZoneAdapter != null) {
						musicZoneAdapter.notifyDataSetChanged();
					}
					break;

			case UPDATE_MUSIC_UI_CANCEL_DIALOG:
				cancelDialog();
				break;
				
			case ACTION_HOST:
				String activityName = (String) msg.obj;
				// A non-null activity name is enough to close this screen.
				if (activityName != null) {
					goBack();
				}
				break;
			case UPDATE_HOSTNAME_STATUS:
				if (musicZoneAdapter != null) {
					musicZoneAdapter.notifyDataSetChanged();
				}
				break;
			case ACTION_HOST_ADD:
				SearchHostInfo mSearchHostInfo = (SearchHostInfo) msg.obj;
				// Merges the replying host into application.hostList by device number, then into
				// adapterList. mSearchHostInfo is repointed to the stored object, so the later
				// steps work on the shared instance.
				boolean isUpdate = false;

				//当前主机的编号是否和保存的主机相同，如果相同则更新，反之则保存
				for (int i = 0; i < application.hostList.size(); i++) {
					if (mSearchHostInfo != null
							&& mSearchHostInfo.getNo()
									.equalsIgnoreCase(
											application.hostList.get(i)
													.getNo())) {//找到含有mSearchHostInfo主机
						SearchHostInfo updateHost = application.hostList.get(i);//取出mSearchHostInfo主机
						updateHost.setUuid("d." + mSearchHostInfo.getNo());
						updateHost.setHostName(mSearchHostInfo.getHostName());

						// IP and port are copied only for hosts already marked as LAN. Cloud
						// entries keep the server address set by addMusicZone.
						if (updateHost.getIsLan() == 1) {
							updateHost.setIsLan(1);
							updateHost.setHostIp(mSearchHostInfo.getHostIp());
							updateHost.setHostPort(mSearchHostInfo.getHostPort());
						}

						updateHost.setHostType(mSearchHostInfo.getHostType());
						updateHost.setNo(mSearchHostInfo.getNo());
						updateHost.setSourceEq(mSearchHostInfo.getSourceEq());
						updateHost.setAddress(mSearchHostInfo.getAddress());
						mSearchHostInfo = updateHost;//更新SearchHostInfo信息
						isUpdate = true;
						// 更新遥控器绑定信息
						updateBindRemote(updateHost);
						break;
					}
				}

				if (!isUpdate) {
					mSearchHostInfo.setUuid("d." + mSearchHostInfo.getNo());
					// When no device number matches, a UUID match is tried next. A host not found
					// either way is added as a LAN host, and one found by UUID has its fields
					// refreshed.
					int position = findHost(mSearchHostInfo.getUuid());//判断本地是否已经添加的该UUID的主机
					if (position == -1) {//没有
						mSearchHostInfo.setIsLan(1);
						// 保存主机信息
						application.hostList.add(mSearchHostInfo);//保存
					} else {//已有
						SearchHostInfo updateInfo = application.hostList.get(position);
						if (updateInfo.getIsLan() == 1) {
							updateInfo.setHostIp(mSearchHostInfo.getHostIp());
							updateInfo.setHostPort(mSearchHostInfo.getHostPort());
						}
						updateInfo.setChannelNum(mSearchHostInfo.getChannelNum());
						updateInfo.setHostName(mSearchHostInfo.getHostName());
						updateInfo.setHostType(mSearchHostInfo.getHostType());
						updateInfo.setIphoneId(mSearchHostInfo.getIphoneId());
						updateInfo.setUuid(mSearchHostInfo.getUuid());
						updateInfo.setNo(mSearchHostInfo.getNo());
						updateInfo.setIsBindRemote(mSearchHostInfo.getIsBindRemote());

						updateInfo.setHasCollect(mSearchHostInfo.getHasCollect());
						updateInfo.setAddress(mSearchHostInfo.getAddress());
						mSearchHostInfo = updateInfo;
					}

					// 更新遥控器绑定信息
					updateBindRemote(mSearchHostInfo);
				}
				// Reset so the adapterList pass below records its own result.
				isUpdate = false;

				// adapterList gets the same merge, but only the fields shown here are copied onto
				// an existing entry.
				for (int i = 0; i < adapterList.size(); i++) {
					if (mSearchHostInfo != null
							&& mSearchHostInfo.getNo().equalsIgnoreCase(adapterList.get(i).getNo())) {
						SearchHostInfo updateHost = adapterList.get(i);

						updateHost.setUuid("d." + mSearchHostInfo.getNo());
						if (updateHost.getIsLan() == 1) {
							updateHost.setIsLan(1);
							updateHost.setHostIp(mSearchHostInfo.getHostIp());
							updateHost.setHostPort(mSearchHostInfo.getHostPort());
						}
						updateHost.setHostType(mSearchHostInfo.getHostType());
						updateHost.setNo(mSearchHostInfo.getNo());
						updateHost.setSourceEq(mSearchHostInfo.getSourceEq());

						isUpdate = true;
						// 更新遥控器绑定信息
						updateBindRemote(updateHost);
						break;
					}
				}

				// A host missing from adapterList is added as a LAN host, with its UUID built as
				// "d." plus its number.
				if (!isUpdate) {// 不在列表中则添加到AdapterList
					mSearchHostInfo.setUuid("d." + mSearchHostInfo.getNo());
					mSearchHostInfo.setIsLan(1);
					adapterList.add(mSearchHostInfo);
					updateBindRemote(mSearchHostInfo);
				}

				if ("0E".equalsIgnoreCase(mSearchHostInfo.getHostType()) || "10".equalsIgnoreCase(mSearchHostInfo.getHostType())
						|| "0F".equalsIgnoreCase(mSearchHostInfo.getHostType())) {
					synchronizeZKHost(mSearchHostInfo);
				}

				// 判断是否已经获取过该主机下各个通道的状态，防止重复发送命令
				if (!isSearch) {
					// Outside a search window, a host is queried only if no row points at it yet.
					// This stops repeated replies from sending the same info requests again.
					if (!isGetChannelInfo(mSearchHostInfo)) {
						// 首先发包过去 获取主机信息
						getSystemInfo(mSearchHostInfo);
						getChannelOfHost(mSearchHostInfo);
						// 获取主机下所有开关状态
						getAllChannelStatusOfAllHost(mSearchHostInfo);
						if (Utils.isYHost(mSearchHostInfo.getHostType())) {
							// 获取主机所有通道的名称
							getAllChannelName(mSearchHostInfo);
						}
					}
				} else {
					// 首先发包过去 获取主机信息
					getSystemInfo(mSearchHostInfo);
					// getChannelOfHost adds the rows before the status requests go out, so the
					// replies find rows to update.
					getChannelOfHost(mSearchHostInfo);
					// 获取主机下所有开关状态
					getAllChannelStatusOfAllHost(mSearchHostInfo);
					if (Utils.isYHost(mSearchHostInfo.getHostType())) {
						// 获取主机所有通道的名称
						getAllChannelName(mSearchHostInfo);
					}
				}

				// The handler already runs on the UI thread, so this refresh just runs now.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (musicZoneAdapter != null) {
							musicZoneAdapter.notifyDataSetChanged();
						}
					}
				});

				// 启动Service
				Intent service = new Intent(MusicZoneActivity.this, IxredorService.class);
				service.putExtra("info", mSearchHostInfo);
				// From API 26, a service started from an app must be started in the foreground.
				// The host is passed as the "info" extra.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(service);
				} else {
					startService(service);
				}
				// 如果wifiSetDialog没有被显示，则主动查询该主机WIFI信息
				if (("71".equalsIgnoreCase(mSearchHostInfo.getHostType())
						|| "7C".equalsIgnoreCase(mSearchHostInfo.getHostType())
						|| "7D".equalsIgnoreCase(mSearchHostInfo.getHostType())
						|| "0F".equalsIgnoreCase(mSearchHostInfo.getHostType())
						|| "73".equalsIgnoreCase(mSearchHostInfo.getHostType()))
						&& !application.wifiSetShowed && phoneIp != null && phoneIp.contains(IP_PREFIXES)) {
					// 发包获取该WIFI信息
					ipT3 = mSearchHostInfo.getHostIp();
					// Asks only once per app run, guarded by application.wifiSetShowed, for the
					// listed host types on a matching phone network. The reply reaches
					// WIFI_INFO_ACK, which may show the WiFi setup dialog.
					wifiHost = mSearchHostInfo;
					CommandUtils.getWifiInfo(ipT3, mSearchHostInfo.getHostPort(), mSearchHostInfo);
					application.wifiSetShowed = true;
				}
				break;
			case REPORT:
				// Ends the search window, so later host replies go through the isGetChannelInfo
				// check.
				isSearch = false;
				break;
				
			case NET_ERROR:
				// The toast is shown here because MusicZoneReceiver finishes the activity right
				// after queuing this message.
				Toast.makeText(MusicZoneActivity.this, "已与主机断开连接", 1).show();
				break;
				
			// searchHost runs from the handler, so the searches at once and after a delay, from
			// onCreate and the refresh button, use the same path.
			case SEARCH_HOST:
				searchHost();//搜索
				break;
				
			case WIFI_INFO_ACK:
				// The payload is the JSON built by the WIFI_SET_RECEIVER branch. Its msg field
				// holds a hex frame, and Ip, ChannelId and uuid are set only when the broadcast
				// supplied them.
				String wifiRecvData = (String) msg.obj;
				int uuidETChannelId = -1;
				String uuidET = null;
				String uuidAuth = null;
				try {
					// Defaults are -1 for the channel and null for the IP and UUID. A null
					// uuidAuth makes the branches below match rows by host IP rather than device
					// number.
					JSONObject json = new JSONObject(wifiRecvData);
					if(wifiRecvData != null && wifiRecvData.contains("Ip")){
						uuidET = json.optString("Ip");
					}
					if(wifiRecvData != null && wifiRecvData.contains("ChannelId")){
						uuidETChannelId = json.optInt("ChannelId");
					}
					if(wifiRecvData != null && wifiRecvData.contains("uuid")){
						uuidAuth = json.optString("uuid");
					}
                   // Keeps the hex from character 8 up to two characters before the end, in upper
                   // case. For a 40-character frame, that is characters 8 to 37.
                   if(wifiRecvData.contains("msg")){
                	   wifiRecvData = json.optString("msg");
                	   wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2)
                			   .toUpperCase();						   
                   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The hex is turned into bytes and read as UTF-8 JSON. The branches below test the
				// text for each message name, and the first one that matches handles it.
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(wifiRecvData!=null&&wifiRecvData.contains("wifi.info")){
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						// The dialog only comes for notify or ack messages that mention wan.
						if((wifiRecvData.contains("notify")||wifiRecvData.contains("ack"))&&wifiRecvData.contains("wan")){
						    JSONObject argObject = jsonObject.optJSONObject("arg");
							JSONObject wanObject = argObject.optJSONObject("wan");
							if(wanObject.has("ssid")){
							    String ssid = jsonObject.optJSONObject("arg").optJSONObject("wan").optString("ssid");
							    // A wan object with no ssid key always opens the setup dialog. An
							    // empty ssid opens it only when the reply's IP contains
							    // IP_PREFIXES.
							    if((ssid == null || "".equals(ssid))&& uuidET != null && uuidET.contains(IP_PREFIXES)){
							    	wifiSetDialog();
							    }
							}else{
								wifiSetDialog();
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(wifiRecvData!=null&&wifiRecvData.contains("system.info")){
					try {
						// Matches a stored host by UUID when one was sent, otherwise by IP. It
						// then copies the reported cloudType onto every row of that host.
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						if(wifiRecvData.contains("ip")){
							JSONObject argObject = jsonObject.optJSONObject("arg");
							String ip = argObject.optString("ip");
							if(application.hostList.size() > 0){
								for(int i = 0; i< application.hostList.size(); ++i){
									SearchHostInfo host = application.hostList.get(i);
									if((uuidAuth!=null&&host.getUuid().equalsIgnoreCase(uuidAuth))||(uuidAuth==null&&host.getHostIp().equals(ip))){
										application.hostList.set(i, host);
										//刷新云端绑定设备
										int cloudType = argObject.optInt("cloudType");
										for (int j = 0; j < musicZoneInfos.size(); j++) {
											MusicZoneInfo zoneInfo =	musicZoneInfos.get(j);
											if (zoneInfo.getNo().equalsIgnoreCase(host.getNo())) {
												zoneInfo.setCloudType(cloudType);
											}
										}
										break;
									}
								}
								// After the host lookup, the bound-device flags are re-applied to
								// the host list from the current account device list.
								if(application.bindDeviceList.size() > 0){
									for(int j = 0; j< application.bindDeviceList.size(); ++j){
										BindDevice device = application.bindDeviceList.get(j);
										updateBindRemote(device);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(wifiRecvData!=null&&wifiRecvData.contains("channel.info")){
					try {
						// Channel replies carry power state, USB, source and, when on, player info
						// with track name, bass and treble. Values that are not given keep their
						// defaults: -1 for source, bass and treble, and null for the name.
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						if((wifiRecvData.contains("notify")||wifiRecvData.contains("ack"))&&wifiRecvData.contains("name")){
                            JSONObject argObject = jsonObject.optJSONObject("arg");
							String musicName = null;
							int powerOn = argObject.optInt("state");
							int usb = argObject.optInt("usb");
							// Source -1 means the reply had no source, and the row keeps its
							// current one.
							int source = argObject.optInt("source", -1);
							int bass = -1;
							int highs = -1;
							if (powerOn == 1) {
								if (wifiRecvData.contains("playerInfo")) {
									JSONObject playerInfoObject = argObject.optJSONObject("playerInfo");
							    if(playerInfoObject.toString().contains("name")){
							    	musicName = playerInfoObject.optString("name");
							    	bass = playerInfoObject.optInt("bass");
									highs = playerInfoObject.optInt("treb");
							    } 
								}
							}
							String zoneName = argObject.optString("name");
							String from = jsonObject.optString("from");
							// A numeric from field gives the channel. Otherwise its last character
							// is read as a digit, so "ch3" gives channel 3.
							if(!TextUtils.isEmpty(from)){
							     try{
							    	 uuidETChannelId = Integer.parseInt(from);
							     }catch(NumberFormatException e1){//非数字
							    	 uuidETChannelId = Integer.parseInt(from.substring(from.length()-1)); 
							     }			
							}
							for (int i = 0; i < musicZoneInfos.size(); i++) {
								MusicZoneInfo tmpMusicZone = musicZoneInfos.get(i);
								int channelId = Integer.parseInt(tmpMusicZone.getChannelId());
								// A reply with a UUID matches by device number, with the "d."
								// prefix removed, and one without matches by host IP. Either way
								// only the first matching row is changed.
								if (channelId == uuidETChannelId && ((uuidAuth == null && tmpMusicZone.getHostIP().equalsIgnoreCase(uuidET))
										 ||(uuidAuth!= null && tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2))))) {
									tmpMusicZone.setIsPowerOn(powerOn);
									// Source codes map to row sources: 0 to "d", 1 to "1", 4 to
									// "3" and 5 to "F". Any other code stores an empty source.
									if (source != -1) {
										String soundSrc = "";
										if (source == 0) {
											soundSrc = "d";
										} else if (source == 1) {
											soundSrc = "1";
										} else if (source == 4) {
											soundSrc = "3";
										} else if (source == 5) {
											soundSrc = "F";
										}
										tmpMusicZone.setSoundSrc(soundSrc);
									}
                                    // USB codes other than 0 and 1 leave the stored USB state as
                                    // it is.
                                    if (usb == 0) {
										tmpMusicZone.setUsb("00");
									} else if (usb == 1){
										tmpMusicZone.setUsb("01");
									}
									// Also overwrites the track name with null when the channel is
									// off or sent no player info.
									tmpMusicZone.setMusicName(musicName);
									tmpMusicZone.setBass(bass);
									tmpMusicZone.setHighs(highs);
									tmpMusicZone.setIsPowerOn(powerOn);
                                    tmpMusicZone.setCloudType(argObject.optInt("cloudType", 1));
									if (!TextUtils.isEmpty(zoneName)) {
										tmpMusicZone.setMusicZoneName(zoneName);
									}
									if ((uuidAuth!=null&&tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2)))||(uuidAuth==null)) {
										musicZoneInfos.set(i, tmpMusicZone);
									}
									break;
								}
							}
							// The application copy is rebuilt after each change, so other screens
							// and findMusicZoneWithInfo see the current rows.
							application.musicZoneInfos.clear();
							application.musicZoneInfos.addAll(musicZoneInfos);
							if (musicZoneAdapter != null) {
								musicZoneAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(wifiRecvData!=null&&wifiRecvData.contains("channel.name")){
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						if((wifiRecvData.contains("notify")||wifiRecvData.contains("ack"))&&wifiRecvData.contains("name")){
                            JSONObject argObject = jsonObject.optJSONObject("arg");
							String zoneName = argObject.optString("name");
							// Only renames the row, using the channel id taken from the
							// broadcast's ChannelId extra.
							for (int i = 0; i < musicZoneInfos.size(); i++) {
								MusicZoneInfo tmpMusicZone = musicZoneInfos.get(i);
								int channelId = Integer.parseInt(tmpMusicZone.getChannelId());
								if (channelId == uuidETChannelId && ((uuidAuth == null && tmpMusicZone.getHostIP().equalsIgnoreCase(uuidET))
									 ||(uuidAuth!= null && tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2))))) {
									tmpMusicZone.setMusicZoneName(zoneName);
									if ((uuidAuth!=null&&tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2)))||(uuidAuth==null)) {
										musicZoneInfos.set(i, tmpMusicZone);
									}
									break;
								}
							}
							application.musicZoneInfos.clear();
							application.musicZoneInfos.addAll(musicZoneInfos);
							if (musicZoneAdapter != null) {
								musicZoneAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(wifiRecvData!=null&&wifiRecvData.contains("channel.close")){
					if(wifiRecvData.contains("notify")||wifiRecvData.contains("ack")){
						// Close and open messages only set the power flag of the matching row.
						// They are acted on only when the text contains notify or ack.
						for(int i = 0;i<musicZoneInfos.size();i++){
                            MusicZoneInfo tmpMusicZone = musicZoneInfos.get(i);
                            int channelId = Integer.parseInt(tmpMusicZone.getChannelId());
                            if (channelId == uuidETChannelId && ((uuidAuth == null && tmpMusicZone.getHostIP().equalsIgnoreCase(uuidET))
									 ||(uuidAuth!= null && tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2))))) {

                                tmpMusicZone.setIsPowerOn(0);
								if ((uuidAuth!=null&&tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2)))||(uuidAuth==null)) {
									musicZoneInfos.set(i, tmpMusicZone);
								}
								break;
							}
						}
						application.musicZoneInfos.clear();
						application.musicZoneInfos.addAll(musicZoneInfos);
						if (musicZoneAdapter != null) {
							musicZoneAdapter.notifyDataSetChanged();
						}
					}
				}else if(wifiRecvData!=null&&wifiRecvData.contains("channel.open")){
					if(wifiRecvData.contains("notify")||wifiRecvData.contains("ack")){
						for(int i = 0;i<musicZoneInfos.size();i++){
							MusicZoneInfo tmpMusicZone = musicZoneInfos.get(i);
							int channelId = Integer.parseInt(tmpMusicZone.getChannelId());
                            if (channelId == uuidETChannelId && ((uuidAuth == null && tmpMusicZone.getHostIP().equalsIgnoreCase(uuidET))
									 ||(uuidAuth!= null && tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2))))) {
								tmpMusicZone.setIsPowerOn(1);
								if ((uuidAuth!=null&&tmpMusicZone.getNo().equalsIgnoreCase(uuidAuth.substring(2)))||(uuidAuth==null)) {
									musicZoneInfos.set(i, tmpMusicZone);
								}
								break;
							}
						}
						application.musicZoneInfos.clear();
						application.musicZoneInfos.addAll(musicZoneInfos);
						if (musicZoneAdapter != null) {
							musicZoneAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
				case SYSTEM_ERROR:
					// Parses the error payload only. Nothing on screen changes for this message.
					String data = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(data);
						JSONObject argObject = jsonObject.optJSONObject("arg");
						String code = Integer.toHexString(argObject.optInt("code"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
					
				case ACTION_REFRESH:
					data = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(data);
						JSONObject argObject = jsonObject.optJSONObject("arg");
                        // A payload with a code field, or a user who is not logged in, is ignored.
                        // A missing bindDeviceList throws, so the share list is then skipped too.
                        if (!jsonObject.has("code") && application.hasLogined) {
                        	Log.d(TAG, "bindDeviceList: " + data);
                        	// Own devices are added first, then shared ones marked with isShare
                        	// true.
                        	JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");//我绑定的设备
                        	addMusicZone(jsonArray, false);
                        	JSONArray shareArray = argObject.optJSONArray("shareDeviceList");
                        	if (shareArray != null) {
								addMusicZone(shareArray, true);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (musicZoneAdapter != null) {
										musicZoneAdapter.notifyDataSetChanged();
									}
								}
							});
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case BIND_DEVICE:
			        // A code field means the bind failed. Code 168 also marks the host as bound by
			        // another account, and code 167 asks the user to turn on remote control.
			        data = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(data);
						JSONObject argObject = jsonObject.optJSONObject("arg");
						String uuid = null;
						String codeMsg = null;
						String deviceName = null;
						String id = null;
						if (jsonObject.has("code")) {
							// 绑定失败
							int errorCode = jsonObject.optInt("code");
							if (errorCode == 168) {
								// 设备已绑定
								uuid = argObject.getString("deviceUuid");
								deviceName = findDeviceWithUuid(uuid);
								ToastUtils.showToast(deviceName + "已被其他账号绑定");
								updateBindStateWithUUid(argObject.getString("deviceUuid"));
							} else if (errorCode == 167) {// 开启远程控制
								uuid = argObject.getString("deviceUuid");
								deviceName = findDeviceWithUuid(uuid);
								ToastUtils.showToast(deviceName + "请到设置中开启远程控制");
							} else {// 其他绑定失败操作
								uuid = argObject.getString("deviceUuid");
								deviceName = findDeviceWithUuid(uuid);
								codeMsg = argObject.getString("msg");
								ToastUtils.showToast(deviceName + "绑定失败" + codeMsg);

							}
						} else {

							// 绑定设备记录
							uuid = argObject.getString("uuid");
							// On success, the bound device list is fetched again, so
							// ACTION_REFRESH marks the new device as bound.
							id = argObject.getString("name");
							ToastUtils.showToast(id + "绑定成功");

							// 获取绑定设备列表
							if (application.hasLogined) {
								CommandUtils.getUserInfo();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen and finishes this one with the slide animation. Returning
		// true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Used by every exit path of this screen, so they all share the same transition.
	 */
	private void goBack() {
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * The header buttons call this class's onClick, where the left one leaves and the right one
	 * searches again.
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) findViewById(R.id.music_zone_list);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		titleTextView.setText(getString(R.string.music_zone));
	}

	private void getAllChannelName(final SearchHostInfo mSearchHostInfo) {
		// Waits 50 ms, then points CommandUtils at the shared socket with address "00" and asks
		// the host for channel names starting at channel 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String address = "00";
				CommandUtils.setSocketInfo(socket, application, address, mSearchHostInfo
						.getHostIp(), mSearchHostInfo.getHostPort());
				CommandUtils.getChannelName(0, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
			}
		}, 50);
	}
	
	//获取主机的通道
	private void getAllChannelStatusOfAllHost(final SearchHostInfo mSearchHostInfo) {
		// JSON-protocol hosts get one channel-info request per channel. All of them are posted
		// with the same 50 ms delay, so they go out together.
		if (MusicUtils.userJsonProtocol(mSearchHostInfo)) {
			int channelNum = mSearchHostInfo.getChannelNum();
			for (int i = 0; i < channelNum; i++) {
				final int finalI = i;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (MusicUtils.userJsonProtocol(mSearchHostInfo)) {// 是否使用json协议
							int iphoneId = mSearchHostInfo.getIphoneId();
							// The address joins the masked phone id and the channel index. For
							// example, iphoneId 1 and channel 2 give "12".
							String address = setAddress(iphoneId, finalI);
							CommandUtils.getChannelInfo(address, mSearchHostInfo.getHostIp(),
									mSearchHostInfo.getHostPort(), mSearchHostInfo);
						} else {
							fields = new ArrayList<ExpansionField>();
							fields.add(new ExpansionField("Word1", 2, "00"));
							fields.add(new ExpansionField("Word2", 2, "00"));
							int iphoneId = mSearchHostInfo.getIphoneId();
							String address = setAddress(iphoneId, finalI);
							getChannelStatusMode = new GetChannelStatusModel(address,
									fields);
							socket = IxredorSocket.getInstance().getSocket();
							try {
								timeTask = new IxredorTimeTask(socket, mSearchHostInfo
										.getHostIp(), mSearchHostInfo.getHostPort(), null);
								timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
							} catch (Exception e) {
								Log.d(TAG, "e: " + e.toString());
							}
						}

					}
				}, 50);
			}
		} else {
			// 网络主机单独处理
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Host type "55" and the net hosts of type 2 get one status request at the
					// host's own stored address. Other hosts go to getChannelStatus.
					if ("55".equals(mSearchHostInfo.getHostType())||Utils.isNetHost2(mSearchHostInfo.getHostType())) {
						fields = new ArrayList<ExpansionField>();
						fields.add(new ExpansionField("Word1", 2, "00"));
						fields.add(new ExpansionField("Word2", 2, "00"));
						String address = mSearchHostInfo.getAddress();
						getChannelStatusMode = new GetChannelStatusModel(address, fields);
						socket = IxredorSocket.getInstance().getSocket();
						try {
							timeTask = new IxredorTimeTask(socket, mSearchHostInfo
									.getHostIp(), mSearchHostInfo.getHostPort(), null);
							timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
						} catch (Exception e) {
							Log.d(TAG, "e: " + e.toString());
						}
					} else {
						getChannelStatus(mSearchHostInfo);
					}
				}
			}, 50);
		}
	}

	private void getChannelStatus(final SearchHostInfo mSearchHostInfo) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ArrayList<ExpansionField> fields = new ArrayList<>();
				fields.add(new ExpansionField("Word1", 2, "00"));
				fields.add(new ExpansionField("Word2", 2, "00"));
				// Other hosts get one status request per channel. Y hosts get a single request at
				// address "FF". Both use hostPort, not the port the host reported.
				if (!Utils.isYHost(mSearchHostInfo.getHostType())) {
					int channelNum = mSearchHostInfo.getChannelNum();
					int iphoneId = mSearchHostInfo.getIphoneId();
					for (int i = 0; i < channelNum; i++) {
						String address = setAddress(iphoneId, i);
						getChannelStatusMode = new GetChannelStatusModel(address,
								fields);
						socket = IxredorSocket.getInstance().getSocket();
						try {
							timeTask = new IxredorTimeTask(socket, mSearchHostInfo
									.getHostIp(), hostPort, null);
							timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
						} catch (Exception e) {
							Log.d(TAG, "e: " + e.toString());
						}
					}
				} else {
					getChannelStatusMode = new GetChannelStatusModel("FF", fields);
					socket = IxredorSocket.getInstance().getSocket();
					try {
						timeTask = new IxredorTimeTask(socket, mSearchHostInfo
								.getHostIp(), hostPort, null);
						timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
					} catch (Exception e) {
						Log.d(TAG, "e: " + e.toString());
					}
				}
			}
		}, 50);
	}

	private void sendChannelMsg(String hostIp, int iphoneId, int channelNum, int id, SearchHostInfo host) {
		// id 1 means open and sends Word1 "07"; any other id sends "03". The address comes from
		// setAddress with the same phone id and channel as any JSON command sent just before.
		socket = IxredorSocket.getInstance().getSocket();
		controlChannelFields = new ArrayList<ExpansionField>();
		if (id == 1) {
			controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
		} else {
			controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
		}
		controlChannelFields.add(new ExpansionField("Word2", 2, "00"));
		String address = setAddress(iphoneId, channelNum);
		try {

			// hostType is the field set by powerOnOrOff, so this has to run after that lookup.
			if ("0E".equals(hostType) || "10".equalsIgnoreCase(hostType)) {
				timeTask = new IxredorTimeTask(socket, newHostIp, hostPort, null);
			} else {
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			}

			// A timeout on this packet goes to the listener below, which refreshes the row and
			// tells playback to close.
			timeTask.setListener(lisener);
			powerOnModel = new PowerOnModel(address, controlChannelFields);
			timeTask.sendMessage(powerOnModel.getTranMessage(), host);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a timeout on the power packet. It redraws the toggled row through UPDATE_MUSIC_UI,
	 * then broadcasts MUSIC_PLAY_FINISH_RECEIVER with finish set to 1 after 3 s.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String toIP, DatagramPacket sendpackage,
				String msg) {
			
			Message message = handler.obtainMessage(UPDATE_MUSIC_UI);
			MusicZoneInfo info = new MusicZoneInfo();
			// The info carries only the row index as its channel id. Its power state is whatever a
			// new MusicZoneInfo holds.
			info.setChannelId(position + "");
			message.obj = info;
			handler.sendMessage(message);
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("finish", 1);
			intent1.putExtras(bundle1);
			intent1.setAction(Constant.MUSIC_PLAY_FINISH_RECEIVER);
			timer = new Timer();
			// The timer field is replaced each time, so onDestroy cancels only the most recent
			// one.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					sendBroadcast(intent1);
				}
			}, 3000);
		}
	};

	/**
	 * Asks before opening a powered-off channel. Confirming toggles it and, 2 s later, opens
	 * playback if the row now reads powered on, or shows a failure toast.
	 */
	public void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.is_open_channel));

		builder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						powerOnOrOff(position);
						timer = new Timer();
						// The 2 s wait gives status replies time to update the row before its
						// power flag is read.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								// Toast.makeText throws on a thread without a Looper, so the
								// check runs on the UI thread.
								runOnUiThread(new Runnable() {
								@Override
								public void run() {
								// The application fields are set before the power check, so they
								// point at this row even when opening fails.
								if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
									MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
									application.no = musicZoneInfo.getNo();
									application.hostIp = musicZoneInfo.getHostIP();
									application.hostType = musicZoneInfo.getHost().getHostType();
									application.mainHostIp = hostIp;
									application.src = musicZoneInfo.getSoundSrc();
									application.address = Integer.valueOf(musicZoneInfo.getChannelId());
									if (musicZoneInfo.getChannelId() != null) {
										if (musicZoneInfo.getIsPowerOn() == 1) {
											Intent intent = new Intent(MusicZoneActivity.this,
													PlayMusicActivity2.class);
											Bundle bundle = new Bundle();
											bundle.putParcelable("musicZoneInfo", musicZoneInfo);
											bundle.putParcelable("host", musicZoneInfo.getHost());
											intent.putExtras(bundle);
											startActivity(intent);
										} else {
											Toast.makeText(MusicZoneActivity.this, "打开通道失败", 1).show();
										}
									}
								}

								}
								});
							}
						}, 2000);

					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	private void powerOnOrOff(final int position) {
        // The toggled row's index and host details are kept in fields, because sendChannelMsg and
        // the timeout listener read them later.
        this.position = position;
		if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			if (musicZoneInfo.getChannelId() != null) {
				newHostIp = musicZoneInfo.getHostIP();
				channelNum = Integer.valueOf(musicZoneInfo.getChannelId());
				// Copies the host from adapterList onto the row and sets hostType, iphoneId and
				// hostIp. When no host matches, the values from the previous toggle stay.
				if (application.hostList != null && adapterList.size() > 0) {
					try {
						for (int i = 0; i < adapterList.size(); i++) {
							SearchHostInfo info = adapterList.get(i);
							if (info.getNo().equals(musicZoneInfo.getNo())) {
								musicZoneInfo.setHost(info);
								hostType = info.getHostType();
								iphoneId = info.getIphoneId();
								hostIp = info.getHostIp();
								application.hostIp = hostIp;
							}
						}
					} catch (Exception e) {
						if (musicZoneAdapter != null) {
						musicZoneAdapter.notifyDataSetChanged();
						}
					}
				}
				// The row is changed before any reply arrives: the flag flips and the track text
				// shows the source label, for example CD for "0" and AUX for "3".
				musicZoneInfo.setMusicName("");
				if (musicZoneInfo.getIsPowerOn() == 1) {
					musicZoneInfo.setIsPowerOn(0);
				} else {
					musicZoneInfo.setIsPowerOn(1);
					if ("0".equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_CD_play));
					} else if ("3".equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_Aux_Play));
					} else if ("4".equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
					} else if ("1".equals(musicZoneInfo.getSoundSrc())) {
						if (musicZoneInfo.getFm() == 0) {
							musicZoneInfo.setMusicName(getString(R.string.play_music_FM_Play));
						}
					} else if ("2".equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_mp3_Play));
					}
				}
				if (musicZoneAdapter != null) {
					musicZoneAdapter.notifyDataSetChanged();
				}
				// The flag has already been flipped, so 0 here means the user is turning the
				// channel off.
				if (musicZoneInfo.getIsPowerOn() == 0) {
					dialogShow1();
					String address = setAddress(iphoneId, channelNum);
					// JSON-protocol hosts also get the JSON command. The binary PowerOnModel
					// packet from sendChannelMsg goes out in both cases.
					if (MusicUtils.userJsonProtocol(musicZoneInfo.getHost())) {
						CommandUtils.closeChannel(hostIp, hostPort, address, musicZoneInfo.getHost());
					}
					sendChannelMsg(hostIp, iphoneId, channelNum, 0, musicZoneInfo.getHost());
				} else {
					dialogShow();
					String address = setAddress(iphoneId, channelNum);
					if (MusicUtils.userJsonProtocol(musicZoneInfo.getHost())) {
						CommandUtils.openChannel(hostIp, hostPort, address, musicZoneInfo.getHost());
					}
					sendChannelMsg(hostIp, iphoneId,
							channelNum, 1, musicZoneInfo.getHost());
				}
			}
		}
	}

	/**
	 * Turns on remote control on the host first, then binds the UUID 200 ms later. The reply comes
	 * back as TCP_USER_BIND_RECEIVER and is handled by BIND_DEVICE.
	 */
	private void bindDevice(SearchHostInfo info, final String uuid) {
		// 先开启远程控制，再绑定设备
		CommandUtils.setRemoteControl(info.getHostIp(), info.getHostPort(), 0, true, info.getAddress(), info);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				CommandUtils.bindWithDeviceUuid(uuid);
			}
		}, 200);
	}

	/**
	 * The three dialogShow variants differ only in text. Each one is dismissed 2 s later through
	 * the shared runnable.
	 */
	public void dialogShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.get_power_on));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
	}

	public void dialogSearchHostShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.search_host_searching));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
		
	}

	public void dialogShow1() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.get_power_off));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
	}

	private void cancelDialog() {
		// Skipped while the activity is finishing, and mDialog is cleared so a second call does
		// nothing.
		if(mDialog != null && !isFinishing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Also handles the WiFi setup dialog buttons, because wifiSetDialog sets this as their
		// listener.
		switch (v.getId()) {
		case R.id.wifi_set_enter:
			wifiSetDialog.dismiss();
			change2WifiSetActivity();
			break;
			
		case R.id.wifi_set_cancel:
			wifiSetDialog.dismiss();
			break;
			
		case R.id.left_btn:
			// Sets the engine's close flag before going to the home screen.
			IxredorEngine.close = true;
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			 goBack();
			 
			break;
		case R.id.right_btn:
			// Shows the searching dialog and searches three times, at once, after 2 s and after 3
			// s.
			hostMachineIP = Utils.searchHostMachineIP(this);
			dialogSearchHostShow();
			handler.sendEmptyMessage(SEARCH_HOST);
			handler.sendEmptyMessageDelayed(SEARCH_HOST, 2000);
			handler.sendEmptyMessageDelayed(SEARCH_HOST, 3000);
			break;

		}

	}
	
	/**
	 * The layout is set again on the window after show, and the buttons are found in the window,
	 * not in the inflated view.
	 */
	private void wifiSetDialog() {
		wifiSetDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.wifi_set_music_zone, null);
		wifiSetDialog.setView(view);
		wifiSetDialog.show();
		Window window = wifiSetDialog.getWindow();
		window.setContentView(R.layout.wifi_set_music_zone);
		wifiSetEnterBtn = (Button) window.findViewById(R.id.wifi_set_enter);
		wifiSetCancelBtn = (Button) window.findViewById(R.id.wifi_set_cancel);
		wifiSetEnterBtn.setOnClickListener(this);
		wifiSetCancelBtn.setOnClickListener(this);
	}

	/**
	 * Opens WiFi setup for the host saved by ACTION_HOST_ADD, with from set to 1, and closes this
	 * screen.
	 */
	private void change2WifiSetActivity() {
		Intent intent = new Intent(this,WifiSetActivity.class);
		intent.putExtra("hostIp", ipT3);
		intent.putExtra("host", wifiHost);
		intent.putExtra("from", 1);
		startActivity(intent);
		goBack();
	}

	/**
	 * Keeps the low four bits of each number and writes each as one hex digit. For example, id 17
	 * and channel 18 give "12".
	 */
	@Override
	public String setAddress(int id, int nums) {
		int i = id & 0x0F;
		int j = nums & 0x0F;
		String s1 = Integer.toHexString(i);
		String s2 = Integer.toHexString(j);
		return s1 + s2;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed only when the activity is not finishing.
		if(mDialog != null && !isFinishing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Both receivers registered in onCreate are removed here, and any scheduled timer is
		// cancelled.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Exact, case-sensitive UUID match in application.hostList. It returns null when there is no
	 * match or when uidEdge is null.
	 */
	private SearchHostInfo findHostWithUid(String uidEdge) {
		SearchHostInfo host = null;
		for (int i = 0; i < application.hostList.size(); i++) {
			String uid = application.hostList.get(i).getUuid();
			if (uidEdge != null && uidEdge.equals(uid)) {
				host = application.hostList.get(i);
				break;
			}
		}
		return host;
	}

	// 获取该主机下的所有通道
	private void getChannelOfHost(SearchHostInfo mSearchHostInfo) {
		// Adds a row for each channel index 0 to channelNum - 1 that has no row yet for this
		// device number. The stored name and icon are read under the keys number + index + "name"
		// and number + index + "icon".
		int channelNum = mSearchHostInfo.getChannelNum();
		for (int i = 0; i < channelNum; i++) {
			boolean isExist = false;
			for (int j = 0; j < musicZoneInfos.size(); j++) {
				// A channel counts as present when the device number matches, ignoring case, and
				// the channel id parses to the same index.
				if (mSearchHostInfo.getNo().equalsIgnoreCase(musicZoneInfos.get(j).getNo()) && i == Integer.parseInt(musicZoneInfos.get(j).getChannelId())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				MusicZoneInfo info = new MusicZoneInfo();
				info.setChannelId(String.valueOf(i));
				info.setNo(mSearchHostInfo.getNo());
				info.setHostIP(mSearchHostInfo.getHostIp());
				info.setCloudType(1);
				info.setModel(mSearchHostInfo.getIphoneId());
				info.setHost(mSearchHostInfo);
				int imgId = 0;
				no = mSearchHostInfo.getNo();
				// For example, device number "ABC" and channel 2 read "ABC2name" and "ABC2icon". A
				// missing icon gives image 0, and a missing name gives the default label with
				// index + 1.
				String musicZoneName = MusicZoneUtils.getName(this, (no + i) + NAME);
				String musicZoneId = MusicZoneUtils.getName(this, (no + i) + ICON);
				if (musicZoneId != null) {
					imgId = Integer.valueOf(musicZoneId);
				}
				info.setUpdateMusicZoneName(
						getString(R.string.music_zone_one) + (i + 1));
				info.setImgId(imgId);
				if (musicZoneName != null) {
					info.setMusicZoneName(musicZoneName);
				} else {
					info.setMusicZoneName(
							getString(R.string.music_zone_one) + (i + 1));
				}
				// Single-channel hosts are named after the host when it has a name.
				if (channelNum == 1) {
					String hostName = mSearchHostInfo.getHostName();
					if (hostName != null) {
						info.setMusicZoneName(hostName);
					}
				}
				// 获取本地保存通道信息
				MusicZoneInfo existMusicZone = findMusicZoneWithInfo(info);
				// Earlier state is read from application.musicZoneInfos, which still holds the
				// previous list at this point, so a re-listed zone keeps its power state and track
				// text.
				if (existMusicZone != null) {
					info.setIsPowerOn(existMusicZone.getIsPowerOn());
					if (!TextUtils.isEmpty(existMusicZone.getMusicName())) {
						info.setMusicName(existMusicZone.getMusicName());
					}
				} else {
					info.setIsPowerOn(info.getIsPowerOn());
				}
				musicZoneInfos.add(info);
			}
		}
		// The application copy is replaced only after the loop, because findMusicZoneWithInfo
		// reads the old copy inside it.
		application.musicZoneInfos.clear();
		application.musicZoneInfos.addAll(musicZoneInfos);
		if (musicZoneAdapter != null) {
			musicZoneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the first saved row with the same device number, ignoring case, and the same numeric
	 * channel id, or null.
	 */
	private MusicZoneInfo findMusicZoneWithInfo(MusicZoneInfo info) {
		MusicZoneInfo zoneInfo = null;
		for (int j = 0; j < application.musicZoneInfos.size(); j++) {
			if ((info.getNo().equalsIgnoreCase(application.musicZoneInfos.get(j).getNo()))
					&& (Integer.parseInt(info.getChannelId()) == Integer
							.parseInt(application.musicZoneInfos.get(j)
									.getChannelId()))) {
				zoneInfo = application.musicZoneInfos.get(j);
				break;
			}
		}
		return zoneInfo;
	}

	private void refreshMusicZoneList() {
		if (removeMusicZoneInfos.size() > 0) {
			removeMusicZoneInfos.clear();
		}
		// A row whose device number is not in application.hostList is collected for removal.
		for (int i = 0; i < musicZoneInfos.size(); i++) {
			MusicZoneInfo info1 = musicZoneInfos.get(i);
			boolean isShow = false;
			boolean isShow1 = false;
			if (application.hostList != null) {
				for (int j = 0; j < application.hostList.size(); j++) {
					SearchHostInfo info = application.hostList.get(j);
					if (info1.getNo().equalsIgnoreCase(info.getNo())) {
						isShow = true;
						break;
					}
				}
				if (!isShow) {
					removeMusicZoneInfos.add(info1);
				}
			}
			if (adapterList != null) {
				for (int j = 0; j < adapterList.size(); j++) {
					SearchHostInfo info = adapterList.get(j);
					if (info1.getNo().equalsIgnoreCase(info.getNo())) {
						isShow1 = true;
						break;
					}
				}
				if (!isShow1) {
					adapterList.remove(info1);
				}
			}
		}
		// Removal happens after the scan, so the loop above does not see the list shrink.
		if (removeMusicZoneInfos.size() > 0) {
			for (MusicZoneInfo musicZone : removeMusicZoneInfos) {
				if (musicZoneInfos.contains(musicZone)) {
					musicZoneInfos.remove(musicZone);
				}
			}
		}
		Log.d(TAG, "musicZoneInfos: " + musicZoneInfos.size());
		Log.d(TAG, "removeMusicZoneInfos: " + removeMusicZoneInfos.size());
		if (musicZoneAdapter != null) {
			musicZoneAdapter.notifyDataSetChanged();
		}
	}

	private void synchronizeZKHost(final SearchHostInfo info) {
	}

	/**
	 * Marks the host as bound and copies the online flag from the first account device with the
	 * same UUID, ignoring case. With no match, the host is unchanged.
	 */
	private void updateBindRemote(SearchHostInfo host) {
		for (int j = 0; j < application.bindDeviceList.size(); j++) {
			BindDevice device = application.bindDeviceList.get(j);
			if (host.getUuid() != null && host.getUuid().equalsIgnoreCase(device.getUuid())) {
				host.setIsBindRemote(1);
				host.setIsOnline(device.getOnline());
				break;
			}
		}
	}

	/**
	 * The reverse lookup: it marks the first host in application.hostList that matches the device.
	 * It returns 1 when a host was updated and 0 otherwise.
	 */
	private int updateBindRemote(BindDevice device) {
		int isUpdate = 0;
		for (int j = 0; j < application.hostList.size(); j++) {
			SearchHostInfo host = application.hostList.get(j);
			if (host.getUuid() != null && host.getUuid().equalsIgnoreCase(device.getUuid())) {
				host.setIsBindRemote(1);
				host.setIsOnline(device.getOnline());
				isUpdate = 1;
				break;
			}
		}
		return isUpdate;
	}
	

	private void getSystemInfo(final SearchHostInfo mSearchHostInfo) {
		// Points CommandUtils at the current shared socket before sending. The reply arrives as
		// WIFI_SET_RECEIVER and is handled by the system.info branch.
		CommandUtils.setSocketInfo(socket);
		CommandUtils.getSystemInfo(mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
	}
	
	/**
	 * Returns the index of the first host whose UUID matches, ignoring case, or -1. A null uid
	 * always gives -1.
	 */
	private int findHost(String uid) {
		int i = -1;
		for (i = 0; i < application.hostList.size(); i++) {
			if (uid != null && uid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Turns each broadcast into a handler message carrying the payload, or acts on it directly for
	 * network failure, refresh, host rename and connectivity change.
	 */
	private class MusicZoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

if (Constant.CHANNEL_RECEIVER.equals(action)) {                                //通道信息
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
				// A non-empty uuid extra replaces the device number with the UUID minus its first
				// two characters, the "d." prefix, so matching goes by device number.
				if (bundle.containsKey("uuid") && bundle.getString("uuid").length() > 0) {

					if (info != null) {
						String uuid = bundle.getString("uuid");
						if (uuid != null) {
							info.setNo(uuid.substring(2));
						}
					}
				}
				if (info != null) {

					Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
					msg.obj = info;
					handler.sendMessage(msg);
				}
			} else if (Constant.SEARCH_HOST_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				SearchHostInfo info = (SearchHostInfo) bundle.getParcelable("searchHostInfo");
				Message msg = handler.obtainMessage(ACTION_HOST_ADD);
				msg.obj = info;
				handler.sendMessage(msg);
				// While searching, each reply schedules a REPORT 10 s later.
				if (isSearch) {
					// Earlier pending REPORTs are not removed here, so the
					// search window ends 10 s after the first host reply.
					handler.sendEmptyMessageDelayed(REPORT, 10000);
				}
			} else if (Constant.ALL_CONTRL_RECEIVER.equals(action)) {
				// The power update is queued only when the extras contain an info object. A uuid
				// extra sets its device number, just as for channel updates.
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
					if (bundle.containsKey("uuid")) {
						String uuid = bundle.getString("uuid");
						info.setNo(uuid.substring(2));
					}
					Message msg = handler.obtainMessage(UPDATE_POWER_STATUS);
					msg.obj = info;
					handler.sendMessage(msg);
				}
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Marks the engine closed, queues the disconnect toast and returns to the home
				// screen.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent1 = new Intent(MusicZoneActivity.this, HomeActivity.class);
				startActivity(intent1);
				goBack();
			} else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
				refreshMusicZoneList();
			} else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String data = bundle.getString("data");
				Message msg = handler.obtainMessage(SYSTEM_ERROR);
				msg.obj = data;
				handler.sendMessage(msg);
			} else if (Constant.TCP_USER_INFO_RECEIVER.equals(action) || Constant.TCP_USER_LOGIN_RECEIVER.equalsIgnoreCase(action)) {
				// Login and user-info replies share one path, because both carry the device lists
				// read by ACTION_REFRESH.
				Bundle bundle = intent.getExtras();
				String data = bundle.getString("data");
				Message msg = handler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				handler.sendMessage(msg);
			} else if (Constant.SETTING_HOSTNAME_RECEIVER.equalsIgnoreCase(action)) {
				  Bundle bundle = intent.getExtras();
				  String tempHostName = bundle.getString("hostName");
				  String tempChannelID = bundle.getString("channelId");//通道ID
				  // Renames the first row whose host UUID and channel id match. The host name
				  // changes too only when the host reports 0 channels, and the matching
				  // adapterList host is renamed as well.
				  if (bundle.containsKey("uuid")) {
					   String tempUUID = bundle.getString("uuid");
					   if (musicZoneInfos.size() > 0) {
						    for (int i = 0; i < musicZoneInfos.size(); i++) {
								MusicZoneInfo tempInfo = musicZoneInfos.get(i);
								if (tempInfo.getHost().getUuid().equalsIgnoreCase(tempUUID) 
										&& tempInfo.getChannelId().equalsIgnoreCase(tempChannelID)) { 
									 if (tempInfo.getHost().getChannelNum() == 0) {
										 tempInfo.getHost().setHostName(tempHostName);
									 }

								     tempInfo.setMusicZoneName(tempHostName);
									 break;
								}
							}
					   }

					   for (int i = 0; i < adapterList.size(); i++) {//更改主机名称
							SearchHostInfo mSearchHostInfo = adapterList.get(i);
							if (mSearchHostInfo.getUuid().equalsIgnoreCase(tempUUID)) {
							       mSearchHostInfo.setHostName(tempHostName);
							       break;
							}
					   }
				  }
				  Message msg = handler.obtainMessage(UPDATE_HOSTNAME_STATUS);
				  handler.sendMessage(msg);

			} else if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(action)) {
				  Bundle bundle = intent.getExtras();
				  String wifiRecvData = bundle.getString("wifiApList");
				  Message msg = handler.obtainMessage(WIFI_INFO_ACK);
				  try {
					// Wraps the hex frame and its routing extras into one JSON string for
					// WIFI_INFO_ACK. If building it fails, the raw frame is sent instead.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("msg",wifiRecvData);
					if(bundle.getString("Ip")!=null){
					    jsonObject.put("Ip", bundle.getString("Ip"));
					}
					try{
						// ChannelId is parsed as hex, so "0A" gives 10. Values containing "F" are
						// left out, and the handler then keeps channel -1, which matches no row.
						if (bundle.getString("ChannelId") != null && !bundle.getString("ChannelId").contains("F")) {
							jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId"), 16));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				
					if(bundle.containsKey("uuid")){
						jsonObject.put("uuid", bundle.getString("uuid"));
					}
					wifiRecvData = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				  msg.obj = wifiRecvData;
				  handler.sendMessage(msg);
			} else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
				 Log.d(TAG, "网络连接状态改变: " + action);

				// Redraws the list and searches again at once.
				if (musicZoneAdapter != null) {
					musicZoneAdapter.notifyDataSetChanged();
				}

				searchHost();//搜索
		    } else if(Constant.TCP_USER_BIND_RECEIVER.equals(action)) {
				  Bundle bundle = intent.getExtras();
				  String data = bundle.getString("data");
				  Message msg = handler.obtainMessage(BIND_DEVICE);
				  msg.obj = data;
				  handler.sendMessage(msg);
		   }
		   
		}
	}

	private void addMusicZone(JSONArray jsonArray, boolean isShare) throws JSONException {
		// For each account device, normalises the UUID, builds a BindDevice, and marks the
		// matching host as bound. Online devices also get zone rows reached through the cloud
		// server.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				BindDevice device = new BindDevice();
				String uuid = jsonArray.getJSONObject(i).getString("uuid");

				try {
					String no = uuid.substring(2);
					int noLength = no.length();
					// Device numbers of 13 to 15 characters are padded with leading zeros to 16.
					// For example, "d." plus 13 digits becomes "d.000" plus those digits.
					if (noLength < 16 && noLength > 12) {
						for (int i1 = 0; i1 < (16 - noLength); i1++) {
							no = "0" + no;
						}
						uuid = "d." + no;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				device.setUuid(uuid);
				device.setType(jsonArray.optJSONObject(i).optInt("type"));
				device.setName(jsonArray.optJSONObject(i).optString("name"));
				device.setAppVersion(jsonArray.optJSONObject(i).optString("appVersion"));
				device.setInfo(jsonArray.optJSONObject(i).optString("info"));

				if (jsonArray.optJSONObject(i).getBoolean("online")) {
					device.setOnline(1);
				} else {
					device.setOnline(0);
				}
				// Every device, online or not, updates the bound flag of its host. Only online
				// ones get rows below.
				updateBindRemote(device);

				// 在线主机搜索
				if (device.getOnline() == 1) {
					SearchHostInfo hostInfo = new SearchHostInfo();
					// Cloud hosts use the server address and port, address "10", phone id 1 and
					// isLan 0. isGetChannelInfo therefore matches them by UUID, not IP.
					hostInfo.setHostIp(CommConst.serverIp);
					hostInfo.setHostPort(CommConst.serverPort);
					hostInfo.setAddress("10");
					// The type is two hex digits. Types 61 and 64 get two channels, and the rest
					// get the count CommConst gives for the type.
					String type = Integer.toHexString(device.getType()).toUpperCase();
					if(type.length() == 1) {
						type = "0" + type;
					}
					if("61".equalsIgnoreCase(type)|| "64".equalsIgnoreCase(type)) {
						hostInfo.setChannelNum(2);
					}else {
						hostInfo.setChannelNum(CommConst.getChannelNumWithType(type));
					}
					// Only a one-digit type is padded and upper-cased. For example, 10 gives "0A",
					// while 124 stays "7c".
					String tmpTypeStr = Integer.toHexString(device.getType());
					if (tmpTypeStr.length() < 2) {
						tmpTypeStr = "0" + tmpTypeStr.toUpperCase();
					}
					hostInfo.setHostType(tmpTypeStr);
					hostInfo.setHostName(device.getName());
					hostInfo.setIphoneId(1);
					hostInfo.setIsLan(0);
					hostInfo.setUuid(device.getUuid());
					hostInfo.setNo(device.getUuid().substring(2, device.getUuid().length()));
					hostInfo.setIsBindRemote(1);
					hostInfo.setIsOnline(1);
					hostInfo.setShare(isShare);
					// Android and M7 hosts are marked as having favourites.
					if (Utils.isAndroidHost(hostInfo.getHostType()) || Utils.isM7Host(hostInfo.getHostType())) {
						hostInfo.setHasCollect(1);
					}

					findHost(device.getUuid());
					// 首先发包过去 获取主机信息
					getSystemInfo(hostInfo);
					// Builds rows and sends the same status and name queries used for LAN hosts,
					// but without the isSearch or isGetChannelInfo checks.
					getChannelOfHost(hostInfo);
					// 获取所有开关状态
					getAllChannelStatusOfAllHost(hostInfo);
					if (Utils.isYHost(hostInfo.getHostType())) {
						getAllChannelName(hostInfo);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (musicZoneAdapter != null) {
								musicZoneAdapter.notifyDataSetChanged();
							}
						}
					});
					// 更新在搜索页面该主机相关信息
					boolean isUpdate = false;

					// An existing adapterList entry with the same device number is switched to the
					// cloud route, with isLan 0 and the server IP and port.
					for (int i1 = 0; i1 < adapterList.size(); i1++) {
						if (hostInfo != null && hostInfo.getNo().equalsIgnoreCase(adapterList.get(i1).getNo())) {
							SearchHostInfo updateHost = adapterList.get(i1);
							updateHost.setUuid("d." + hostInfo.getNo());
							updateHost.setHostType(hostInfo.getHostType());
							updateHost.setIsLan(0);
							updateHost.setHostIp(hostInfo.getHostIp());
							updateHost.setHostPort(hostInfo.getHostPort());
							isUpdate = true;
							break;
						}
					}
					if (!isUpdate) {
						hostInfo.setUuid("d." + hostInfo.getNo());
						hostInfo.setIsLan(0);
						adapterList.add(hostInfo);
					}
				}
			}
		}
	}

	/**
	 * Reports whether any row already belongs to this host. LAN hosts match on host IP and cloud
	 * hosts on UUID, and any other isLan value gives false.
	 */
	private synchronized boolean isGetChannelInfo(SearchHostInfo info) {
		boolean isGetChannelInfo = false;
		if (info != null) {
			for (MusicZoneInfo musicZoneInfo : musicZoneInfos) {
				if (musicZoneInfo != null) {
					if (info.getIsLan() == 1) {
						if (info.getHostIp().equalsIgnoreCase(musicZoneInfo.getHost().getHostIp())) {
							isGetChannelInfo = true;
							break;
						}
					} else if (info.getIsLan() == 0) {
						if (info.getUuid().equalsIgnoreCase(musicZoneInfo.getHost().getUuid())) {
							isGetChannelInfo = true;
							break;
						}
					}
				}
			}
		}
		return isGetChannelInfo;
	}



	/**
	 * Returns the name of the first host whose UUID matches, ignoring case. With no match it
	 * returns an empty string, so the bind toast shows only its message.
	 */
	private String findDeviceWithUuid(String uuid) {
		for (int i = 0; i < application.hostList.size(); i++) {
			if (uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
				return application.hostList.get(i).getHostName();
			}
		}
		return "";
	}

	/**
	 * Marks the first host with this UUID as bound by another account. The BIND_DEVICE handler
	 * calls it for error 168.
	 */
	private void updateBindStateWithUUid(String uuid) {
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo tempHost = application.hostList.get(i);
			if (tempHost.getUuid().equalsIgnoreCase(uuid)) {
                tempHost.setIsBindRemoteByOther(1);
                break;
			}
		}
	}
}
