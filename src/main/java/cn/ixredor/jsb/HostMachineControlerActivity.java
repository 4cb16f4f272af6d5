/*
 * Runs a screen that sends whole-host commands to a host machine through IxredorSocket and
 * CommandUtils: all channels open or closed, party mode and per-device switching. It also updates
 * its party controls from broadcast replies. onCreate registers two receivers, builds the views,
 * and then initData resolves the target host, its IP and hostType from the launching Intent or
 * from the application's host list. AllCtrlReceiver turns incoming broadcasts into mHandler
 * messages, and the handler rewrites deviceInfos, groupInfos, partyState and the visibility of the
 * party rows. Two Timers run alongside: one dismisses the progress dialog, the other re-queries
 * party info on M7 hosts; onDestroy cancels both and unregisters the receivers.
 */
package cn.ixredor.jsb;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllControlSwitch;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetLockHostStateModel;
import cn.ixredor.jsb.mode.LockHostModel;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HostMachineControlerActivity extends BaseActivity2 implements View.OnClickListener {
	private static final long serialVersionUID = 4039224652688714895L;

	/**
	 * Handler code for a message whose non-null String payload closes the screen.
	 */
	private final int ACTION_HOST = 11;

	private static final String TAG = HostMachineControlerActivity.class.getSimpleName();
	/**
	 * Channel count of the resolved host, copied in initData; stays 0 if no host is resolved.
	 */
	private int channelNum = 0;
	/** 源类型的请求码 */
	private final int ACTION_SOUNDSRC_TYPE = 1;
	/** 设备列表的请求码 */
	private final int ACTION_DEVICES_LIST = 2;
	/** 修改设备状态的请求码 */
	private final int UPDATE_DEVICES_STATUS = 3;
	/** 组列表的请求码 */
	private final int ACTION_GROUPS_LIST = 4;
	/**
	 * Handler code for a WIFI_SET_RECEIVER payload from the current host, which the handler parses
	 * for party state.
	 */
	private final static int ACTION_WIFI_APLIST = 5;

	private AllCtrlReceiver receiver;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * Target of most commands: initData first sets it to the subnet broadcast address, then
	 * replaces it with the host's own IP when a host is resolved. WIFI_SET broadcasts are acted on
	 * only when their "Ip" extra equals it.
	 */
	private String ip;
	/**
	 * Only the low 4 bits of this value reach the wire, as the first hex digit built by
	 * setAddress.
	 */
	private int iphoneId;
	/** 当前机身编号 */
	private String no;
	/**
	 * Host from the Intent or the matching list entry; passed as routing info to every socket send
	 * that uses ip, and null if neither source supplies one.
	 */
	private SearchHostInfo curHost;
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	/**
	 * IPs collected by getZKMusicZone; a party click on a ZK host sends one party message to each
	 * of them.
	 */
	private ArrayList<String> zkIPInfos = new ArrayList<String>();

	private ProgressDialog mDialog;
	/**
	 * Dismissal timer for the progress dialog; dialogShow replaces it on each call.
	 */
	private Timer timer;

	/**
	 * Delayed party-info query timer; refreshPartyState replaces it on each call.
	 */
	private Timer timer1;

	private final int NET_ERROR = 100;

	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;

	private TextView soundSrc;
	/**
	 * Intent extra "address". Party calls parse everything after its first character as a decimal
	 * int, so "05" gives 5; it must have at least one character followed by digits.
	 */
	private String address;

	/**
	 * Last party state reported by the host: -1 until the first report, then arg.state from the
	 * reply. It selects which party rows show and what the exit row sends.
	 */
	private int partyState = -1;
	private String hostType;

	private RelativeLayout openAllChannelLayout;
	private RelativeLayout closeAllChannelLayout;
	private RelativeLayout partyLayout;

	private RelativeLayout exitChannelLayout;
	private RelativeLayout closeChannelLayout;
	private RelativeLayout zkAllOpen;
	private RelativeLayout zkAllClose;

	private TextView exitChannelTitle;
	private TextView closeChannelTitle;
	private TextView openAllTitle;

	private ImageView partyLineImg;
	private ImageView exitLineImg;
	private ImageView closeLineImg;

	private ImageView sceneImg;
	private ImageView deviceImg;
	private TextView hostLockSwitch;
	private RelativeLayout hostLockLayout;
	private TextView allControl;

	private TextView hostLockTitle;

	private int lockState;

	private MusicEntryReceiver musicEntryReceiver;

	/**
	 * Music zones whose host has isLan 0; filled in initData and handed to ProtocolUtils alongside
	 * the LAN broadcast.
	 */
	private ArrayList<MusicZoneInfo> mRooms = new ArrayList<MusicZoneInfo>();

	/**
	 * Intent extra; 0 hides all party rows in initData.
	 */
	private int isPowerOn;

	/**
	 * Port for the setParty calls, set in onCreate to CommConst.SERVER_PORT.
	 */
	private int hostPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_machine_control);
		application = (IxredorApplication) getApplication();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

		// The null check keeps the receiver to one registration per instance, matching the single
		// unregister in onDestroy.
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, intentFilter);
		}
		hostPort = CommConst.SERVER_PORT;
		// Views are looked up in initView before initData runs, because initData hides party views
		// when isPowerOn is 0.
		registReceiver();
		initView();
		initData();

	}

	/**
	 * Builds a two-character lowercase hex address from the low nibble of each argument. For
	 * example, iphoneId 0x1C and clientId 0 give "c" + "0" = "c0"; every caller here passes
	 * clientId 0.
	 */
	public String setAddress(int iphoneId, int clientId) {
		String middle = Integer.toHexString((iphoneId & 0xf));
		String mediaLast = Integer.toHexString((clientId & 0xf));
		return middle + mediaLast;

	}

	@Override
	protected void onResume() {
		// When the application status flag is set, this refreshes the host search and finishes,
		// yet the checks below and super.onResume still run.
		if (IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		// For ZK hosts of type "0E" or "10", this rebuilds zkIPInfos on each resume so party
		// clicks use the current host list.
		if (null != application.zkHostInfo && ("0E".equals(application.zkHostInfo.getHostType()) || "10".equalsIgnoreCase(application.zkHostInfo
				.getHostType()))) {
			getZKMusicZone();
		}
		// M7 hosts are asked for party info on each resume so the party rows can be brought up to
		// date.
		if (Utils.isM7Host(hostType)) {
			CommandUtils.setSocketInfo(application, address, ip, CommConst.SERVER_PORT);
			CommandUtils.getPartyInfo(Integer.parseInt(address.substring(1)), ip, CommConst.SERVER_PORT, address, curHost);
		}
		super.onResume();
	}

	private void initView() {
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		titleTextView = (TextView) this.findViewById(R.id.common_header_title);
		leftBtn.setOnClickListener(this);

		openAllTitle = (TextView) this.findViewById(R.id.host_all_channel_ctrl);
		openAllChannelLayout = (RelativeLayout) this.findViewById(R.id.host_all_channel_ctrl_open);
		closeAllChannelLayout = (RelativeLayout) this.findViewById(R.id.host_all_channel_ctrl_close);
		partyLayout = (RelativeLayout) this.findViewById(R.id.host_all_channel_ctrl_party);
		openAllChannelLayout.setOnClickListener(this);
		closeAllChannelLayout.setOnClickListener(this);
		partyLayout.setOnClickListener(this);

		partyLineImg = (ImageView) this.findViewById(R.id.host_all_channel_ctrl_party_line);
		exitChannelTitle = (TextView) this.findViewById(R.id.host_all_channel_ctrl_exit_party_txt);
		exitChannelLayout = (RelativeLayout) this.findViewById(R.id.host_all_channel_ctrl_exit_party);
		exitChannelLayout.setOnClickListener(this);

		exitLineImg = (ImageView) this.findViewById(R.id.host_all_channel_ctrl_exit_party_line);

		closeChannelTitle = (TextView) this.findViewById(R.id.host_all_channel_ctrl_close_party_txt);
		closeChannelLayout = (RelativeLayout) this.findViewById(R.id.host_all_channel_ctrl_close_party);
		closeChannelLayout.setOnClickListener(this);
		closeLineImg = (ImageView) this.findViewById(R.id.host_all_channel_ctrl_close_party_line);

		// hostType is not assigned until initData, which onCreate calls after this method.
		if (!Utils.isM7Host(hostType)) {
			exitChannelTitle.setVisibility(View.GONE);
			exitChannelLayout.setVisibility(View.GONE);
			exitLineImg.setVisibility(View.GONE);

			closeChannelTitle.setVisibility(View.GONE);
			closeChannelLayout.setVisibility(View.GONE);
			closeLineImg.setVisibility(View.GONE);
		}
		openAllTitle.setVisibility(View.GONE);
		titleTextView.setText(getString(R.string.machine_all_channel_control));
		rightBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.host_all_channel_ctrl_open:
			dialogShow();
			// LAN hosts get the all-open message by broadcast, and the non-LAN rooms in mRooms get
			// the channel message through ProtocolUtils with 1; the close case below passes 0.
			sendAllOpenMsg(Utils.searchHostMachineIP(this));
			ProtocolUtils.sendAllChannelMsg(1, mRooms);

			// On M7 hosts this schedules a party-info query 4 seconds later, so the party rows
			// reflect the change.
			refreshPartyState();
			break;
		case R.id.host_all_channel_ctrl_close:
			dialogShow();
			sendAllCloseMsg(Utils.searchHostMachineIP(this));
			ProtocolUtils.sendAllChannelMsg(0, mRooms);

			refreshPartyState();
			break;
		case R.id.host_all_channel_ctrl_party:
			if (Utils.isM7Host(hostType)) {
				// State 0 hides the exit and close rows and sends setParty with 3. State 1 swaps
				// the party row for the rows labelled Join_party. Any other state, including -1
				// before any report, shows them labelled Exit_party without sending anything.
				if (partyState == 0) {
					exitChannelLayout.setVisibility(View.GONE);
					exitChannelTitle.setVisibility(View.GONE);
					exitLineImg.setVisibility(View.GONE);

					closeChannelLayout.setVisibility(View.GONE);
					closeChannelTitle.setVisibility(View.GONE);
					closeLineImg.setVisibility(View.GONE);

					CommandUtils.setSocketInfo(address, ip, CommConst.SERVER_PORT);
					CommandUtils.setParty(Integer.parseInt(address.substring(1)), 3, ip, hostPort, address, curHost);

				} else if (partyState == 1) {
					partyLayout.setVisibility(View.GONE);

					exitChannelLayout.setVisibility(View.VISIBLE);
					exitChannelTitle.setText(R.string.Join_party);
					exitChannelTitle.setVisibility(View.VISIBLE);
					exitLineImg.setVisibility(View.VISIBLE);
					closeChannelLayout.setVisibility(View.VISIBLE);
					closeChannelTitle.setVisibility(View.VISIBLE);
					closeLineImg.setVisibility(View.VISIBLE);
				} else {
					partyLayout.setVisibility(View.GONE);

					exitChannelLayout.setVisibility(View.VISIBLE);

					exitChannelTitle.setVisibility(View.VISIBLE);
					exitChannelTitle.setText(R.string.Exit_party);
					exitLineImg.setVisibility(View.VISIBLE);
					closeChannelLayout.setVisibility(View.VISIBLE);
					closeChannelTitle.setVisibility(View.VISIBLE);
					closeLineImg.setVisibility(View.VISIBLE);
				}
			} else {
				// ZK hosts of type "10" or "0E" get one party message per IP in zkIPInfos, and
				// none if that list is empty; other hosts get one message at the host-machine IP
				// from Utils.
				if (null != application.zkHostInfo
						&& ("10".equalsIgnoreCase(application.zkHostInfo.getHostType()) || "0E".equals(application.zkHostInfo
								.getHostType()))) {
					dialogShow();
					for (String ipValue : zkIPInfos) {
						sendPartyMsg(ipValue);
					}
				} else {
					dialogShow();
					sendPartyMsg(Utils.searchHostMachineIP(this));
				}
			}
			break;
		case R.id.host_all_channel_ctrl_exit_party:
			// The exit row sends setParty 3 in state 1 and 0 in state 2; in any other state it
			// sends nothing.
			if (partyState == 1) {
				CommandUtils.setSocketInfo(address, ip, CommConst.SERVER_PORT);
				CommandUtils.setParty(Integer.parseInt(address.substring(1)), 3, ip, hostPort, address, curHost);
			} else if (partyState == 2) {
				CommandUtils.setSocketInfo(address, ip, CommConst.SERVER_PORT);
				CommandUtils.setParty(Integer.parseInt(address.substring(1)), 0, ip, hostPort, address, curHost);
			}
			break;
		case R.id.host_all_channel_ctrl_close_party:
			// The close row sends setParty 2 whatever partyState is.
			CommandUtils.setSocketInfo(address, ip, CommConst.SERVER_PORT);
			CommandUtils.setParty(Integer.parseInt(address.substring(1)), 2, ip, hostPort, address, curHost);
			break;
		}

	}

	/**
	 * Rebuilds zkIPInfos from hostList, clearing it first so repeated resumes don't add
	 * duplicates.
	 */
	private void getZKMusicZone() {
		if (zkIPInfos.size() > 0) {
			zkIPInfos.clear();
		}
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo host = hostList.get(i);
				// As the parentheses group, a host qualifies either when it has channels and its
				// type is "10", "0E", "55", "56" or "57", or when its type is "62" whatever its
				// channel count.
				if (host.getChannelNum() > 0
						&& ("10".equalsIgnoreCase(host.getHostType()) || host.getHostType().equals("0E")
								|| host.getHostType().equals("55") || host.getHostType().equals("56")
								|| host.getHostType().equals("57")) || host.getHostType().equals("62")) {
					zkIPInfos.add(host.getHostIp());
				}
			}
		}
	}

	/**
	 * Called both from the timer thread and from onDestroy; nulling mDialog makes a second call do
	 * nothing.
	 */
	private void cancelDialog1() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Cancelling the old timer first means only the newest 2-second deadline dismisses the dialog.
	 */
	private void dialogShow() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog1();
			}
		}, 2000);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.host_controler_loading));
		mDialog.show();
	}

	/**
	 * Only M7 hosts get the delayed query; a new call cancels the pending one, so rapid clicks
	 * yield a single query 4 seconds after the last.
	 */
	private void refreshPartyState() {
		if (Utils.isM7Host(hostType)) {
			if (timer1 != null) {
				timer1.cancel();
			}
			timer1 = new Timer();
			timer1.schedule(new TimerTask() {
				@Override
				public void run() {
					CommandUtils.setSocketInfo(application, address, ip, CommConst.SERVER_PORT);
					CommandUtils.getPartyInfo(Integer.parseInt(address.substring(1)), ip, CommConst.SERVER_PORT, address, curHost);
				}
			}, 4000);
		}
	}

	/**
	 * Sends an AllControlSwitch carrying the given state string to ip, addressed as
	 * setAddress(iphoneId, 0), behind the loading dialog.
	 */
	private void sendZKAllOpenOrCloseMsg(String state) {
		dialogShow();
		String addr = setAddress(iphoneId, 0);
		AllControlSwitch model = new AllControlSwitch(addr, state);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过广播地址发送局域网上所有打开
	 */
	private void sendAllOpenMsg(String ipString) {
		// Sends to the subnet broadcast address rather than to ip, so every host on the LAN
		// receives it. hostInfo carries that address and the server port, and is a LAN
		// address (sendMsg sends what is not on the LAN through the cloud relay).
		String addr = setAddress(iphoneId, 0);
		AllOpenModel model = new AllOpenModel(addr, 0);
		GetBroadAddress address = new GetBroadAddress();
		address.getIP(HostMachineControlerActivity.this);
		String ipAddress = address.getNetbroadcastaddr();
		SearchHostInfo hostInfo = new SearchHostInfo();
		hostInfo.setHostIp(ipAddress);
		hostInfo.setHostPort(CommConst.SERVER_PORT);
		hostInfo.setIsLan(1);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ipAddress, CommConst.SERVER_PORT, hostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After the all-open model, channels "00" and "01" are opened at the same broadcast
		// target.
		CommandUtils.openChannel(ipAddress, CommConst.SERVER_PORT, "00", hostInfo);
		CommandUtils.openChannel(ipAddress, CommConst.SERVER_PORT, "01", hostInfo);
	}

	/**
	 * 通过广播地址发送局域网上所有关闭
	 */
	private void sendAllCloseMsg(String ipString) {
		String addr = setAddress(iphoneId, 0);
		AllCloseModel model = new AllCloseModel(addr);
		GetBroadAddress address = new GetBroadAddress();
		address.getIP(HostMachineControlerActivity.this);
		String ipAddress = address.getNetbroadcastaddr();
		SearchHostInfo hostInfo = new SearchHostInfo();
		hostInfo.setHostIp(ipAddress);
		hostInfo.setHostPort(CommConst.SERVER_PORT);
		hostInfo.setIsLan(1);

		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ipAddress, CommConst.SERVER_PORT, hostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Channels "00" and "01" are closed at the broadcast target after the all-close model.
		CommandUtils.closeChannel(ipAddress, CommConst.SERVER_PORT, "00", hostInfo);
		CommandUtils.closeChannel(ipAddress, CommConst.SERVER_PORT, "01", hostInfo);
	}

	/**
	 * Uses AllOpenModel with 1 where sendAllOpenMsg passes 0, and sends to the given IP with
	 * curHost as routing info.
	 */
	private void sendPartyMsg(String ipString) {
		String addr = setAddress(iphoneId, 0);
		AllOpenModel model = new AllOpenModel(addr, 1);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ipString, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a LockHostModel for address "00" with the given status to ip.
	 */
	private void hostOnOrOff(int status) {
		LockHostModel lockHostModel = new LockHostModel("00", status);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(lockHostModel, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a lock-state query for address "00" to ip.
	 */
	private void GetHostLockState() {
		GetLockHostStateModel lockHostStateModel = new GetLockHostStateModel("00");
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(lockHostStateModel, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送获取设备列表命令
	 */
	private void sendGetDeviceListMsg() {
		// The handler's ACTION_DEVICES_LIST case does not read a reply to this call; it copies the
		// list from application.zkHostInfo when ALL_CONTRL_DEVICE_RECEIVER fires.
		dialogShow();
		// 获取设备列表
		GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改设备名称
	 */
	private void sendSetDeviceNameMsg(int position, String newName) {
		// position must be a valid index into deviceInfos, or get throws
		// IndexOutOfBoundsException.
		DeviceInfo device = deviceInfos.get(position);
		SetDeviceNameModel model = new SetDeviceNameModel(device, device.getDeviceAddress(), device.getDeviceZaddr(), newName);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备的打开和关闭
	 * 
	 * @param position
	 * @param status
	 */
	private void sendSetDeviceStatusMsg(int position, int status) {
		// position must index deviceInfos; status is sent as given, and deviceOnOrOff passes 0 or
		// 1.
		DeviceInfo device = deviceInfos.get(position);
		SetDeviceStatusModel model = new SetDeviceStatusModel(device.getDeviceAddress(), device.getDeviceZaddr(), status);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		hostList = application.hostList;
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(HostMachineControlerActivity.this);
		// The broadcast address is the fallback target when no specific host IP is found below.
		ip = getBroadAddress.getNetbroadcastaddr();

		no = application.getNo();
		Intent intent = getIntent();
		// getExtras must be non-null; a missing isPowerOn reads as 0, which hides the party rows.
		address = intent.getExtras().getString("address");
		isPowerOn = intent.getExtras().getInt("isPowerOn");
		
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
		// A host passed in the Intent wins. Otherwise the first hostList entry whose number equals
		// application.getNo() supplies the channels, id and type. Only an M7 match also replaces
		// ip and curHost, so other hosts keep the broadcast ip and a null curHost.
		if (curHost !=  null) {
			channelNum = curHost.getChannelNum();
			iphoneId = curHost.getIphoneId();
			hostType = curHost.getHostType();
			ip = curHost.getHostIp();
		} else if (hostList != null && hostList.size() > 0){
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo hosti = hostList.get(i);
				if (hosti.getNo().equals(no)) {
					channelNum = hosti.getChannelNum();
					iphoneId = hosti.getIphoneId();
					hostType = hosti.getHostType();
					if (Utils.isM7Host(hostType)) {
						ip = hosti.getHostIp();
						curHost = hosti;
					}
					if (hosti.getSourceEq() != null) {
						if (hosti.getSourceEq().length() >= 2) {

						}
					}
					break;
				}
			}
		}
	//非在线状态下，不显示
		if (isPowerOn == 0) {
			partyLayout.setVisibility(View.GONE);
			partyLineImg.setVisibility(View.GONE);

			exitChannelLayout.setVisibility(View.GONE);
			closeLineImg.setVisibility(View.GONE);
			exitLineImg.setVisibility(View.GONE);

			closeChannelLayout.setVisibility(View.GONE);
		}
		
		// Clearing first keeps mRooms free of duplicates if this runs again.
		mRooms.clear();
		for (MusicZoneInfo room : application.musicZoneInfos) {
			if (room.getHost().getIsLan() == 0) {
				mRooms.add(room);
			}
		}
	}

	/**
	 * Maps 0 to CD, 1 to FM, 2 to MP3 and 3 to AUX; any other value gives an empty string.
	 */
	private String getSrcType(int type) {
		String srcType = "";
		switch (type) {
		case 0:
			srcType = getString(R.string.sound_src_cd);
			break;
		case 1:
			srcType = getString(R.string.sound_src_fm);
			break;
		case 2:
			srcType = getString(R.string.sound_src_mp3);
			break;
		case 3:
			srcType = getString(R.string.sound_src_aux);
			break;
		default:
			break;
		}
		return srcType;
	}

	/**
	 * Case-insensitive match: "3" and "e" give MP3, "5" FM, "6" CD and "7" AUX. Anything else,
	 * null included, falls back to MP3.
	 */
	private String getRecvSrcType(String type) {
		String srcType = getString(R.string.sound_src_mp3);
		if ("3".equalsIgnoreCase(type)) {
			srcType = getString(R.string.sound_src_mp3);
		} else if ("5".equalsIgnoreCase(type)) {
			srcType = getString(R.string.sound_src_fm);
		} else if ("6".equalsIgnoreCase(type)) {
			srcType = getString(R.string.sound_src_cd);
		} else if ("7".equalsIgnoreCase(type)) {
			srcType = getString(R.string.sound_src_aux);
		} else if ("e".equalsIgnoreCase(type)) {
			srcType = getString(R.string.sound_src_mp3);
		}
		return srcType;
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ALL_CONTRL_RECEIVER);
		filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
		filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
		filter.addAction(Constant.HOST_LOCKSTATE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		// Registration happens once per instance; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new AllCtrlReceiver(this);
			registerReceiver(receiver, filter);
		}

	}

	/**
	 * Turns broadcasts into mHandler messages so view changes run on the handler's thread, not
	 * inside onReceive.
	 */
	private class AllCtrlReceiver extends BroadcastReceiver {
		private Context mContext;

		private AllCtrlReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.ALL_CONTRL_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Assumes the ALL_CONTRL broadcast carries extras; a null bundle would throw here.
				if (bundle.containsKey("soundSrcType")) {
					String srcType = bundle.getString("soundSrcType");
					Message msg = mHandler.obtainMessage(ACTION_SOUNDSRC_TYPE);
					msg.obj = srcType;
					mHandler.sendMessage(msg);
				}
			} else if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if (Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_GROUPS_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// On network failure this sets the engine's close flag, queues the disconnect
				// toast, and returns to HomeActivity with the left-to-right animation.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent intent1 = new Intent(HostMachineControlerActivity.this, HomeActivity.class);
				startActivity(intent1);
				finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("Ip")) {
					String hostIP = bundle.getString("Ip");
					// Replies whose "Ip" differs from this screen's target are dropped, so other
					// hosts can't change its party rows.
					if ((ip.equals(hostIP)) && bundle != null && bundle.containsKey("wifiApList")) {
						String wifiInfoStr = bundle.getString("wifiApList");
						Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = wifiInfoStr;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Created when the activity is constructed, so messages run on the main looper, where view
	 * changes are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ACTION_HOST:
				String message = (String) msg.obj;
				if (message != null) {
					finish();
				}
				break;
			case ACTION_SOUNDSRC_TYPE:
				String tStr = (String) msg.obj;
				break;
			case ACTION_DEVICES_LIST:
				if (deviceInfos.size() > 0) {
					deviceInfos.clear();
				}
				// Copies entries one by one from application.zkHostInfo; this assumes zkHostInfo
				// is non-null when the broadcast arrives.
				if (application.zkHostInfo.deviceInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
						deviceInfos.add(application.zkHostInfo.deviceInfos.get(i));
					}
				}
				break;
			case ACTION_GROUPS_LIST:
				if (groupInfos.size() > 0) {
					groupInfos.clear();
				}
				if (application.zkHostInfo.groupInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
						groupInfos.add(application.zkHostInfo.groupInfos.get(i));
					}
				}
				break;
			case NET_ERROR:
				Toast.makeText(HostMachineControlerActivity.this, "已与主机断开连接", Toast.LENGTH_LONG).show();
				break;
			case ACTION_WIFI_APLIST:
				String wifiRecvData = (String) msg.obj;
				// Drops the first 8 and last 2 characters before hex-decoding, so the payload must
				// be at least 10 characters long or substring throws.
				wifiRecvData = wifiRecvData.substring(8, (wifiRecvData.length() - 2));
				byte[] wifiInfoByteArr = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(wifiInfoByteArr, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				// Only decoded text containing "party.info" is parsed as JSON; other text is
				// ignored.
				if (wifiRecvData != null && wifiRecvData.contains("party.info")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(wifiRecvData);
						// Notify or ack messages that carry a state update partyState from
						// arg.state. A state outside 0, 1 and 2 is stored without changing any
						// row.
						if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack"))
								&& wifiRecvData.contains("state")) {
							int state = jsonObject.optJSONObject("arg").optInt("state");

							partyState = state;
							// For example, state 2 hides the party row and shows the exit and
							// close rows, with the exit label set to Exit_party.
							if (partyState == 1) {
								partyLayout.setVisibility(View.GONE);
								partyLineImg.setVisibility(View.GONE);

								exitChannelLayout.setVisibility(View.VISIBLE);
								exitChannelTitle.setText(R.string.Join_party);
								exitChannelTitle.setVisibility(View.VISIBLE);
								exitLineImg.setVisibility(View.VISIBLE);
								closeChannelLayout.setVisibility(View.VISIBLE);
								closeChannelTitle.setVisibility(View.VISIBLE);
								closeLineImg.setVisibility(View.VISIBLE);
							} else if (partyState == 2) {
								partyLayout.setVisibility(View.GONE);
								partyLineImg.setVisibility(View.GONE);

								exitChannelLayout.setVisibility(View.VISIBLE);
								exitChannelTitle.setVisibility(View.VISIBLE);
								exitLineImg.setVisibility(View.VISIBLE);
								closeChannelLayout.setVisibility(View.VISIBLE);
								closeChannelTitle.setVisibility(View.VISIBLE);
								closeLineImg.setVisibility(View.VISIBLE);

								exitChannelTitle.setText(R.string.Exit_party);
							} else if (partyState == 0) {
								partyLayout.setVisibility(View.VISIBLE);
								partyLineImg.setVisibility(View.VISIBLE);

								exitChannelLayout.setVisibility(View.GONE);
								exitChannelTitle.setVisibility(View.GONE);
								exitLineImg.setVisibility(View.GONE);

								closeChannelLayout.setVisibility(View.GONE);
								closeChannelTitle.setVisibility(View.GONE);
								closeLineImg.setVisibility(View.GONE);
							}
						} else {
							// A party.info message with no notify/ack state hides all party rows,
							// as when isPowerOn is 0.
							partyLayout.setVisibility(View.GONE);
							partyLineImg.setVisibility(View.GONE);

							exitChannelLayout.setVisibility(View.GONE);
							exitChannelTitle.setVisibility(View.GONE);
							exitLineImg.setVisibility(View.GONE);

							closeChannelLayout.setVisibility(View.GONE);
							closeChannelTitle.setVisibility(View.GONE);
							closeLineImg.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only an event whose action value equals 4 triggers this. It finishes the screen, opens
		// HomeActivity, and still passes the event to the superclass.
		if (event.getAction() == 4) {
			goBack();
			Intent intent = new Intent();
			intent.setClass(HostMachineControlerActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		return super.dispatchKeyEvent(event);
	}

	private void goBack() {
		finish();

		// 实现控件的这两个方法前提是必须在startActivity或finish方法后面调用
		overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only goBack's finish and animation run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Both receivers and both timers are released here, so no pending dismissal or party query
		// runs after destroy.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		cancelDialog1();
		super.onDestroy();
	}

	private int position;

	/**
	 * Flips the selected device locally before sending. Its hex status "01" parses to 1 and
	 * becomes "00", which sends 0; any other value, such as "00", becomes "01" and sends 1.
	 * Nothing happens when deviceInfos is empty.
	 */
	private void deviceOnOrOff(int position) {
		this.position = position;
		if (deviceInfos != null && deviceInfos.size() > 0) {
			DeviceInfo device = deviceInfos.get(position);

			Message msg = mHandler.obtainMessage(UPDATE_DEVICES_STATUS);
			msg.obj = device;
			mHandler.sendMessage(msg);

			// getDeviceStatus must be valid hex, or Integer.valueOf throws NumberFormatException.
			int tag = Integer.valueOf(device.getDeviceStatus(), 16);
			if (tag == 1) {
				device.setDeviceStatus("00");
				sendSetDeviceStatusMsg(position, 0);
			} else {
				device.setDeviceStatus("01");
				sendSetDeviceStatusMsg(position, 1);
			}
		}
	}
}
