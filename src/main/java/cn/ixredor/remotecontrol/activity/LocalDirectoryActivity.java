/*
 * Shows a pull-to-refresh list of directories or albums that a remote music host reports, and
 * opens either a deeper directory screen or a song list when a row is tapped. onCreate reads the
 * host and zone from the launching intent and registers the broadcast receivers. It then sends one
 * request: CommandUtils.getDirNodeList for hosts that use the JSON protocol, or a
 * SelectedSongsModel datagram through IxredorTimeTask for the others. Replies come back as
 * broadcasts. SpecialReceiver passes them to `handler`, which fills musicZoneInfos, the list shown
 * by specialAdapter. goBack and the close broadcasts decide which screen comes next.
 */
package cn.ixredor.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.SpecialAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.SelectedSongsModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.OnSrcollBackListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDirectoryActivity extends BaseActivity2 implements OnSrcollBackListener, View.OnClickListener {

	private ImageView leftBtn, rightBtn;

	private PullToRefreshListView specialListView;
	private SpecialAdapter specialAdapter;

	private ArrayList<SearchHostInfo> hostList;

	private MusicZoneInfo musicZoneInfo;
	/**
	 * Backing list of specialAdapter; every handler case changes it in place and then notifies the
	 * adapter, so the list object itself must not be replaced.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();

	private String hostIp;
	private String no;
	private int hostPort = CommConst.SERVER_PORT;
	private String setAddress;
	/**
	 * Sent inside SelectedSongsModel by getSpecialList; set to 2 by load-more and to 3 by the back
	 * button and scroll-back.
	 */
	private int id = 0;
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	private BaseTranMode selectedSongsModel;

	private SearchHostInfo curHost;

	/** 目录列表请求参数 */
	private String path = "";
	private int type = 1;
	/**
	 * Paging window: the first request starts at offset 0 with 10 entries, and load-more passes
	 * the current row count as the offset, so after 10 rows the next request begins at 10.
	 */
	private int begin = 0;
	private int size = 10;

	/**
	 * 0 means the top-level listing; a non-zero album id lists a sub-directory, and requests for
	 * it send type 0 instead of `type`.
	 */
	private int ablumId = 0;

	private String titleName = "专辑列表";

	private static final int UPDATE_SPECIAL_DIR = 1;

	private static final int CLEAR_LIST = 2;
	private SpecialReceiver receiver;
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private static final int ACTION_WIFI_APLIST = 3;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	protected static final String TAG = "DirectoryActivity";

	private final int ACTION_HOST = 11;
	private Timer timer;

	/**
	 * Main-thread handler for MusicEntryReceiver and the music-closed broadcast; ACTION_HOST goes
	 * back only when the message carries a non-null string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CLOSE_MUSICZONE:
				finish();
				break;
			case ACTION_HOST:
				String finish = (String) msg.obj;
				if (finish != null) {
					goBack();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * False until the first UPDATE_SPECIAL_DIR reply after a datagram request; getSpecialList
	 * resets it so the next batch replaces the old rows.
	 */
	private boolean isRev = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_directory);

		initData();
		initView();
		// The loading dialog is dismissed by a timer after 1000 ms, whether or not a reply has
		// arrived.
		dialogShow(getResources().getString(R.string.updateing));
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
			}
		}, 1000);
		// Only one of the two request paths runs, chosen by the host's protocol.
		if (MusicUtils.userJsonProtocol(curHost)) {
			if (ablumId == 0) {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, path, type, begin, size, 0, curHost);
			} else {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, path, 0, begin, size, 0, curHost);
			}
		} else {
			getSpecialList();
		}

		setScrollBackListener(this);
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);

		// The null check keeps a repeated call from registering the same receiver twice.
		if (receiver == null) {
			receiver = new SpecialReceiver(this);
			registerAppReceiver(receiver, filter);
		}
	}

	private void registerAppReceiver(BroadcastReceiver appReceiver, IntentFilter filter) {
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(appReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(appReceiver, filter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyBack = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				isKeyBack = true;
				break;
			default:
				break;
			}
		}
		// Consuming BACK stops the default finish, so goBack alone decides whether to reopen the
		// top-level listing.
		return isKeyBack ? true : super.onKeyDown(keyCode, event);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		application = (IxredorApplication) getApplication();
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras is dereferenced without a check.
		setAddress = intent.getExtras().getString("address");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = intent.getExtras().getParcelable("host");
		if (intent.getExtras().containsKey("ablumId")) {
			ablumId = intent.getExtras().getInt("ablumId");
		}
		if (intent.getExtras().containsKey("specialName")) {
			titleName = intent.getExtras().getString("specialName");
		}
		musicZoneInfo = intent.getExtras().getParcelable("musicZoneInfo");

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerAppReceiver(musicEntryReceiver, filter);
		}

		registerReceiver();

		// If a known host has the application's current number, its IP replaces the hostIp extra;
		// with several matches the last one wins, and with none the extra's value stays.
		hostList = application.hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				if (info.getNo().equals(no)) {
					hostIp = info.getHostIp();
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		TextView special_header_title = (TextView) findViewById(R.id.common_header_title);
		special_header_title.setText(titleName);

		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);

		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		if (musicZoneInfos != null) {
			specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
			specialListView.getRefreshableView().setAdapter(specialAdapter);
			specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row id, cast to int, is used as the index into musicZoneInfos.
					SpecialInfo info = musicZoneInfos.get((int) id);
					Intent intent;
					// A node with id 100001 opens another directory screen; any other node opens
					// LocalSongsActivity with the current album and title so that screen can
					// return here. A non-null specialId must be numeric because parseInt is
					// applied to it.
					if (info.getSpecialId() != null && Integer.parseInt(info.getSpecialId()) == 100001) {
						intent = new Intent(LocalDirectoryActivity.this, LocalDirectoryActivity.class);
						intent.putExtra("address", setAddress);
					} else {
						intent = new Intent(LocalDirectoryActivity.this, LocalSongsActivity.class);
						intent.putExtra("fromDir", 1);
						intent.putExtra("currentSpecialName", info.getSpecialName());
						intent.putExtra("lastAblumId", ablumId);
						intent.putExtra("lastTitleName", titleName);
					}
					if (info.getSpecialId() != null) {
						intent.putExtra("ablumId", Integer.parseInt(info.getSpecialId()));
					}
					intent.putExtra("setAddress", setAddress);
					intent.putExtra("hostIp", hostIp);
					intent.putExtra("hostPort", hostPort);
					intent.putExtra("isDir", false);
					intent.putExtra("host", curHost);
					intent.putExtra("specialName", info.getSpecialName());
					// The row position as two-digit hex, from getValue.
					intent.putExtra("value", getValue((int) id));

					if (musicZoneInfo != null) {
						intent.putExtra("musicZoneInfo", musicZoneInfo);
					}
					startActivity(intent);
					// This screen closes, so only the newly started screen remains for this
					// listing.
					finish();
				}
			});
			specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					id = 2;
					if (MusicUtils.userJsonProtocol(curHost)) {
						if (ablumId == 0) {
							// The current row count is used as the offset, so new nodes are
							// appended after the rows already shown.
							CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, path, type,
									musicZoneInfos.size(), size, 0, curHost);
						} else {
							CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, path, 0,
									musicZoneInfos.size(), size, 0, curHost);
						}
					} else {
						getSpecialList();
					}
					// The refresh indicator stops right away, not when the reply arrives.
					specialListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Formats a position as lowercase hex, padded to at least two characters: 10 gives "0a", 255
	 * gives "ff", 300 gives "12c".
	 */
	private String getValue(int position) {
		String value = Integer.toHexString(position);
		if (value.length() == 1) {
			value = "0".concat(value);
		}
		return value;
	}

	/**
	 * Sends the datagram request on the shared socket; the reply comes back through
	 * SpecialReceiver, and a timeout only reaches the listener below. Send errors are printed, and
	 * the dialog then closes on its timer.
	 */
	private void getSpecialList() {
		isRev = false;
		socket = IxredorSocket.getInstance().getSocket();
		selectedSongsModel = new SelectedSongsModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(selectedSongsModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On timeout only the dialog is dismissed; the rows already shown are kept.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
			cancelDialog();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_SPECIAL_DIR:
				SpecialInfo info = (SpecialInfo) msg.obj;
				// 首次收到数据时先清空旧列表
				if (!isRev) {
					isRev = true;
					// When the zone's sound source is "d", old rows are kept and new ones are
					// added after them.
					if (!musicZoneInfo.getSoundSrc().equalsIgnoreCase("d") && musicZoneInfos != null) {
						musicZoneInfos.clear();
					}
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
				}
				// Entries with an empty or null name are ignored. A name already in the list
				// returns from handleMessage early, so no duplicate row is added and the adapter
				// is not notified.
				if (!"".equals(info.getSpecialName()) && info.getSpecialName() != null && musicZoneInfos != null) {
					if (musicZoneInfos.size() > 0) {
						for (int i = 0; i < musicZoneInfos.size(); i++) {
							if (musicZoneInfos.get(i).getSpecialName().equals(info.getSpecialName())) {
								return;
							}
						}
					}
					musicZoneInfos.add(info);
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
				}
				break;
			case CLEAR_LIST:
				if (musicZoneInfos != null) {
					musicZoneInfos.clear();
				}
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				break;
			// The payload is the JSON that SpecialReceiver built around a hex string. The handler
			// unwraps it, decodes the hex as UTF-8 and treats the result as a directory node reply
			// only if it contains "list.dirNodeList".
			case ACTION_WIFI_APLIST:
				application = (IxredorApplication) getApplication();
				String wifiRecvData = (String) msg.obj;

				try {
					JSONObject json = new JSONObject(wifiRecvData);
					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.getString("msg");
						// Drops the first 8 and the last 2 characters of msg before hex decoding.
						wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Upper-casing comes before hex decoding, so lowercase hex input still converts.
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.d(TAG, "handleMessage: 450" + wifiRecvData);
				if (wifiRecvData != null && wifiRecvData.contains("list.dirNodeList")) {
					try {
						JSONObject dataJson = new JSONObject(wifiRecvData);
						JSONObject arg = dataJson.optJSONObject("arg");
						if (null != arg) {
							int begin = arg.optInt("begin", 0);
							// A reply with begin 0 is a first page and replaces the list; any
							// other offset appends to it.
							if (0 == begin) {
								if (null != musicZoneInfos) {
									musicZoneInfos.clear();
								}
							}
							JSONArray nodeList = dataJson.optJSONObject("arg").optJSONArray("nodeList");
							if (nodeList != null && nodeList.length() > 0) {
								for (int i = 0; i < nodeList.length(); i++) {
									SpecialInfo specialInfo = new SpecialInfo();
									// The id is stored as a string; the item click handler parses
									// it back with parseInt.
									specialInfo.setSpecialId("" + nodeList.getJSONObject(i).getInt("id"));
									specialInfo.setSpecialName("" + nodeList.getJSONObject(i).getString("name"));
									musicZoneInfos.add(specialInfo);
								}
							}
							specialAdapter.notifyDataSetChanged();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// id is set before leaving; goBack then either reopens the top-level listing or
			// finishes.
			id = 3;
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before super.onDestroy so no broadcast reaches a
		// destroyed activity.
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 需要时重新搜索主机并返回
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			goBack();
		}
		super.onResume();
	}

	private void goBack() {
		// From a sub-directory, the top-level listing for the same host and zone is reopened; no
		// ablumId extra is put, so the new screen starts at 0. At the top level the screen just
		// finishes with a slide-out animation.
		if (ablumId != 0) {
			Intent intent2 = new Intent(LocalDirectoryActivity.this, LocalDirectoryActivity.class);
			intent2.putExtra("address", setAddress);
			intent2.putExtra("hostIp", hostIp);
			intent2.putExtra("hostPort", hostPort);
			intent2.putExtra("host", curHost);
			intent2.putExtra("musicZoneInfo", musicZoneInfo);
			startActivity(intent2);
			finish();
		} else {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onScrollBack() {
		// Finishes directly without going through goBack, so scrolling back from a sub-directory
		// does not reopen the top-level listing.
		id = 3;
		finish();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	// 广播接收器
	private class SpecialReceiver extends BroadcastReceiver {

		private Context mContext;

		private SpecialReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each broadcast carries one SpecialInfo, which the handler adds as one row.
			if (Constant.SPECIAL_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				SpecialInfo info = bundle.getParcelable("info");
				Message mes = handler.obtainMessage(UPDATE_SPECIAL_DIR);
				mes.obj = info;
				handler.sendMessage(mes);
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// On network failure the engine is flagged closed and the app returns to
				// HomeActivity.
				IxredorEngine.close = true;
				Intent intent2 = new Intent(LocalDirectoryActivity.this, HomeActivity.class);
				LocalDirectoryActivity.this.startActivity(intent2);
				LocalDirectoryActivity.this.finish();
				LocalDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				@SuppressWarnings("static-access")
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Closes only when the stopped zone matches both the application's current
					// host IP and its channel address.
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}

				}
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// The reply is forwarded only when both Ip and wifiApList are present. It is
				// wrapped as {"msg": ...} along with Ip, ChannelId and uuid, and the handler
				// unwraps it again.
				if (bundle != null && bundle.containsKey("Ip")) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						String wifiApList = bundle.getString("wifiApList");
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("msg", wifiApList);
							if (bundle.containsKey("Ip")) {
								jsonObject.put("Ip", bundle.getString("Ip"));
							}
							String channelId = bundle.getString("ChannelId");
							// A ChannelId containing "f" or "F" drops the broadcast; any other
							// ChannelId is stored as a decimal int, and a non-numeric value causes
							// parseInt to throw.
							if (channelId != null && (channelId.contains("f") || channelId.contains("F"))) {
								return;
							}
							if (bundle.containsKey("ChannelId") && !bundle.getString("ChannelId").contains("f")
									&& !bundle.getString("ChannelId").contains("F")) {
								jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
							}
							if (bundle.containsKey("uuid")) {
								jsonObject.put("uuid", bundle.getString("uuid"));
							}
							wifiApList = jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If building the JSON fails, the unwrapped wifiApList string is still
						// forwarded to the handler.
						Message msg = handler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = wifiApList;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
