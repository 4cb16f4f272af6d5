/*
 * Shows the album and directory list of one music zone on a networked host, and opens the next
 * browsing screen for the entry the user taps. onCreate reads the host and zone from the launching
 * intent. It then requests the list through CommandUtils.getDirNodeList when
 * MusicUtils.userJsonProtocol(curHost) holds, and otherwise by sending a SelectedSongsModel
 * message on a shared UDP socket. Replies arrive as broadcasts: SpecialReceiver posts them to the
 * handler field, which fills musicZoneInfos and refreshes the adapter, while close,
 * network-failure and zone-closed broadcasts end the screen. goBack decides whether leaving
 * reopens the top-level directory or just finishes.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MyDialog;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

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

public class NetSpecialDirectoryActivity extends BaseActivity2 implements
		View.OnClickListener, OnSrcollBackListener {
	/**
	 * What codes for the handler field: UPDATE_SPECIAL_DIR (1) adds one broadcast entry,
	 * CLEAR_LIST (2) empties the list, and ACTION_WIFI_APLIST (3) parses a hex-encoded JSON reply.
	 */
	private static final int CLEAR_LIST = 2;
	private static final int ACTION_WIFI_APLIST = 3;
	protected static final String TAG = "DirectoryActivity";

	/**
	 * Set in initData and cleared in onDestroy, so it points at the most recently created screen
	 * while that screen lives.
	 */
	public static NetSpecialDirectoryActivity instance = null;

	private DatagramSocket socket;
	private ImageView leftBtn;
	private PullToRefreshListView specialListView;
	private ImageView rightBtn;
	private SpecialAdapter specialAdapter;
	/**
	 * Backing list shared by the adapter, by the item click (indexed by row id) and by load-more,
	 * which uses its size as the next begin offset.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();

	private IxredorTimeTask timeTask;
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private String setAddress;
	private IxredorApplication application;

	private BaseTranMode selectedSongsModel;

	/**
	 * Request selector given to SelectedSongsModel: 0 for the first load, 1 previous, 2 next (also
	 * set by load-more), 3 set just before leaving.
	 */
	private int id = 0;
	private ArrayList<SearchHostInfo> hostList;
	private SearchHostInfo curHost;
	private String no;
	private int ablumId = 0; // 专辑ID，默认为0
	private String path = "";// 专辑路径
	/**
	 * type, begin and size are the getDirNodeList paging arguments; the first request asks for 10
	 * entries from 0, and later pages pass musicZoneInfos.size() as begin, so with 10 rows loaded
	 * the next page starts at 10.
	 */
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	private MusicEntryReceiver musicEntryReceiver;
	private String titleName = "专辑列表";
	private SpecialReceiver receiver;
	private MusicZoneInfo musicZoneInfo;

	/**
	 * Codes for mHandler, which is separate from the handler field; MusicEntryReceiver posts to it
	 * and SpecialReceiver posts ACTION_CLOSE_MUSICZONE to it.
	 */
	private final int ACTION_HOST = 11;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ACTION_HOST:
				// Only a non-null payload leads back; a null one is ignored.
				String data = (String) msg.obj;
				if (data != null) {
					goBack();
				}
				break;

			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			default:
				break;
			}
		};
	};
	private static final int ACTION_CLOSE_MUSICZONE = 21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_special);
		initData();
		initView();
		// The dialog is dismissed by the timer after 1000 ms whether or not a reply has arrived;
		// onDestroy cancels the timer.
		dialogShow(getResources().getString(R.string.updateing));
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
			}
		}, 1000);
		// Registered before the request is sent so that broadcast replies are not missed.
		registerReceiver();
		// At the root (ablumId 0) the type field (1) is sent; inside an album, type 0 is sent
		// together with the album id.
		if (MusicUtils.userJsonProtocol(curHost)) {
			if (ablumId == 0) {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
						ablumId, path, type, begin, size, 0, curHost);
			} else {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
						ablumId, path, 0, begin, size, 0, curHost);
			}
		} else {
			// Replies to this request come back as SPECIAL_RECEIVER broadcasts, one entry each.
			getSpecialList();
		}
		/**
		 * 滑动返回的监听
		 */
		setScrollBackListener(this);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// onCreate (before the first request) and onResume both call this, so the receiver is
		// created and registered only once. onDestroy unregisters it and nulls the field.
		if (receiver == null) {
			receiver = new SpecialReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = true;
		// Back on key-down goes through goBack and returns true to consume the key; every other
		// key goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}

	/**
	 * getExtras is used without a null check, so the launching intent must carry extras; ablumId
	 * and specialName are optional and keep their defaults, while musicZoneInfo is read
	 * unconditionally and later dereferenced for its sound source.
	 */
	private void initData() {
		instance = this;
		application = (IxredorApplication) getApplication();
		// 获取上一个页面传递的数据
		Intent intent = getIntent();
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

		// A second receiver, for FINISH_ACTIVITY_RECEIVER, posts to mHandler; it is registered
		// once here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}

		// The hostIp from the intent is replaced by that of the known host whose number equals the
		// application's current one; if several match, the last one wins, and hasCollect is taken
		// from the same host.
		hostList = application.hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo searchHostInfo = hostList.get(i);
				if (searchHostInfo.getNo().equals(no)) {
					hostIp = searchHostInfo.getHostIp();
					hasCollect = searchHostInfo.getHasCollect();
				}
			}
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		TextView special_header_title = (TextView) findViewById(R.id.special_header_title);
		special_header_title.setText(titleName);
		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		// musicZoneInfos is created at its declaration, so this block always runs and the adapter
		// always wraps the shared list.
		if (musicZoneInfos != null) {
			specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
			specialListView.getRefreshableView().setAdapter(specialAdapter);
			specialListView
					.getRefreshableView()
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The row id selects the entry and, through getValue, also yields the
							// two-character "value" extra.
							SpecialInfo info = musicZoneInfos.get(((int) id));
							Intent nextIntent = null;
							// Sound sources "2" and "f" pick the next screen by the entry's
							// display name. "搜索" opens search with the zone and returns early,
							// without the other shared extras or finish().
							if ("2".equals(musicZoneInfo.getSoundSrc())
									|| "f".equalsIgnoreCase(musicZoneInfo
											.getSoundSrc())) {
								if (info.getSpecialName().equals("搜索")) {
									Intent intentSearch = new Intent(
											NetSpecialDirectoryActivity.this,
											NetSpecialSongsActivity.class);
									intentSearch.putExtra("fromDir", 4);
									intentSearch.putExtra("musicZoneInfo", musicZoneInfo);
									intentSearch.putExtra("currentSpecialName",
											"搜索");
									intentSearch.putExtra("cloudAlbumType",
											"搜索");
									intentSearch.putExtra("setAddress",
											setAddress);
									intentSearch.putExtra("hostIp", hostIp);
									intentSearch.putExtra("hostPort", hostPort);
									intentSearch.putExtra("value", "06");
									intentSearch.putExtra("host", curHost);
									startActivity(intentSearch);
									return;
								} else if (info.getSpecialName().equals("悠达时尚推荐")
										|| info.getSpecialName().equals("随意听听")
										|| info.getSpecialName().equals("新歌速递")
										|| info.getSpecialName().equals("网络电台")
										|| info.getSpecialName().equals("收藏")) {
									nextIntent = new Intent(
											NetSpecialDirectoryActivity.this,
											NetSpecialSongsActivity.class);
									nextIntent.putExtra("fromDir", 1);
									nextIntent.putExtra("cloudAlbumType",
											info.getSpecialName());
									nextIntent.putExtra("host", curHost);
									nextIntent
											.putExtra("currentSpecialName",
													info.getSpecialName());
								} else {

									nextIntent = new Intent(
											NetSpecialDirectoryActivity.this,
											NetSecondsSpecialSongsActivity.class);
									nextIntent.putExtra("cloudAlbumType",
											info.getSpecialName());
								}
							} else if (info.getSpecialId() != null
									&& Integer.parseInt(info.getSpecialId()) == 100001) {
								// 如果为专辑
								nextIntent = new Intent(
										NetSpecialDirectoryActivity.this,
										NetSpecialDirectoryActivity.class);
								nextIntent.putExtra("address", setAddress);
							} else {
								nextIntent = new Intent(
										NetSpecialDirectoryActivity.this,
										NetSpecialSongsActivity.class);
								nextIntent.putExtra("fromDir", 1);
								nextIntent.putExtra("currentSpecialName",
										info.getSpecialName());
								nextIntent.putExtra("lastAblumId", ablumId);
								nextIntent.putExtra("lastTitleName", titleName);
							}
							// Special ids are parsed as decimal integers, so a non-numeric id
							// makes parseInt throw NumberFormatException.
							if (info.getSpecialId() != null) {
								nextIntent.putExtra("ablumId",
										Integer.parseInt(info.getSpecialId()));
							}
							// Extras shared by every branch except search, which has already
							// returned.
							nextIntent.putExtra("setAddress", setAddress);
							nextIntent.putExtra("hostIp", hostIp);
							nextIntent.putExtra("hostPort", hostPort);
							nextIntent.putExtra("isDir", false);
							nextIntent.putExtra("host", curHost);
							nextIntent.putExtra("specialName",
									info.getSpecialName());
							nextIntent.putExtra("value", getValue((int) id));
							if (musicZoneInfo != null) {
								nextIntent.putExtra("musicZoneInfo",
										musicZoneInfo);
							}
							startActivity(nextIntent);
							// This screen finishes after opening the next one; goBack later
							// rebuilds the root directory screen instead of returning to a stacked
							// copy.
							finish();
						}
					});
			// 音源为d时，底部listview开启加载功能
			if ("d".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
				specialListView
						.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

							@Override
							public void onLoadMore() {
								// The legacy path reads id 2 as "next page", while the JSON path
								// uses the current list size as the begin offset.
								id = 2;

								if (MusicUtils.userJsonProtocol(curHost)) {
									if (ablumId == 0) {
										CommandUtils.getDirNodeList(hostIp,
												hostPort, setAddress, ablumId,
												path, type,
												musicZoneInfos.size(), size, 0,
												curHost);
									} else {
										CommandUtils.getDirNodeList(hostIp,
												hostPort, setAddress, ablumId,
												path, 0, musicZoneInfos.size(),
												size, 0, curHost);
									}

								} else {
									getSpecialList();
								}
								// Called right after the request is sent, without waiting for the
								// reply.
								specialListView.onRefreshComplete();// 刷新后固定存在的操作
							}
						});
			}
		}
	}

	/**
	 * 将条目位置转为两位十六进制标识
	 * 
	 **/
	private String getValue(int id) {
		// Lowercase hex of the position, padded to two characters: 5 gives "05" and 26 gives "1a",
		// while 300 gives "12c", which keeps all three characters.
		String value = Integer.toHexString(id);
		if (value.length() == 1) {
			value = "0" + value;
		}
		return value;
	}

	/**
	 * Reset by each legacy request; the first UPDATE_SPECIAL_DIR after it clears the old rows
	 * (except for sound source "d"), so a new page replaces the previous one.
	 */
	private boolean isRev;

	private void getSpecialList() {
		isRev = false;
		// Uses the shared singleton socket; the time task sends the message and reports a missing
		// reply through lisener, and IO errors are only printed.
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
	 * On timeout the dialog is only dismissed; no request is resent.
	 */
	private IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			cancelDialog();

		}
	};
	private int hasCollect = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// pre_btn and next_btn set the page selector and send a legacy request; left_btn leaves
		// the same way as the back key.
		case R.id.pre_btn:
			id = 1;
			getSpecialList();
			break;
		case R.id.next_btn:
			id = 2;
			getSpecialList();
			break;
		case R.id.left_btn:
			id = 3;
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 接收类
	 * 
	 * 
	 */
	private class SpecialReceiver extends BroadcastReceiver {

		private Context mContext;

		private SpecialReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are distinct, so at most one branch acts: the first three return at once,
			// and the zone-closed branch falls through harmlessly to the wifi check.
			String action = intent.getAction();
			if (Constant.SPECIAL_RECEIVER.equals(action)) {

				// Passed to the handler rather than added here, so list changes happen in the
				// handler's handleMessage.
				SpecialInfo info = intent.getExtras().getParcelable("info");
				Message msg = handler.obtainMessage(UPDATE_SPECIAL_DIR);
				msg.obj = info;
				handler.sendMessage(msg);
				return;
			}
			if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				return;
			}
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Flags the engine as closed, returns to HomeActivity and finishes this screen.
				IxredorEngine.close = true;
				Intent intent0 = new Intent(NetSpecialDirectoryActivity.this,
						HomeActivity.class);
				startActivity(intent0);
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				return;
			}
			if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				// The screen closes only when the closed zone has the application's current host
				// IP and its channel id equals the application's address as a decimal string.
				int address = application.address;

				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = (MusicZoneInfo) bundle
							.getParcelable("info");
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}

				}
			}
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Both an "Ip" and a "wifiApList" extra are needed before anything is posted.
				if (bundle != null && bundle.containsKey("Ip")
						&& bundle != null && bundle.containsKey("wifiApList")) {
					String wifiRecvData = bundle.getString("wifiApList");
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("msg", wifiRecvData);
						if (bundle.containsKey("Ip")) {
							jsonObject.put("Ip", bundle.getString("Ip"));
						}

						// A ChannelId containing f or F drops the whole broadcast; any other
						// ChannelId is stored as an int, so "3" becomes 3.
						if (bundle.getString("ChannelId") != null
								&& (bundle.getString("ChannelId").contains("f")
								|| bundle.getString("ChannelId").contains("F"))) {
							return;
						}
						if (bundle.containsKey("ChannelId")
								&& !bundle.getString("ChannelId").contains("f")
								&& !bundle.getString("ChannelId").contains("F")) {
							jsonObject.put("ChannelId",
									Integer.parseInt(bundle
											.getString("ChannelId")));
						}
						if (bundle.containsKey("uuid")) {
							jsonObject.put("uuid", bundle.getString("uuid"));
						}
						// The payload is wrapped as JSON with keys msg, Ip, ChannelId and uuid,
						// and sent on as a string.
						wifiRecvData = jsonObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage(ACTION_WIFI_APLIST);
					msg.obj = wifiRecvData;
					handler.sendMessage(msg);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes what initData and registerReceiver set up, clears the static instance and stops
		// the dialog timer.
		if (musicEntryReceiver != null)
			unregisterReceiver(musicEntryReceiver);
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		instance = null;
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// When IxredorApplication.status is set, a host search starts and the screen leaves
		// through goBack; the receiver is then registered only if it is missing.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			goBack();
		}
		registerReceiver();
		super.onResume();
	}

	private static final int UPDATE_SPECIAL_DIR = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPECIAL_DIR:
				SpecialInfo info = (SpecialInfo) msg.obj;
				// For every source but "d" the first entry after a request clears the list; for
				// "d", load-more pages append to the rows already shown.
				if (!isRev) {
					isRev = true;
					if (!musicZoneInfo.getSoundSrc().equalsIgnoreCase("d")
							&& musicZoneInfos != null)
						musicZoneInfos.clear();
					if (specialAdapter != null)
						specialAdapter.notifyDataSetChanged();
				}
				// Entries with an empty name are skipped, and an entry whose name is already
				// listed returns at once, so repeated broadcasts add no duplicate rows.
				if (!"".equals(info.getSpecialName())
						&& info.getSpecialName() != null
						&& musicZoneInfos != null) {
					if (musicZoneInfos.size() > 0) {
						for (int i = 0; i < musicZoneInfos.size(); i++) {
							if (musicZoneInfos.get(i).getSpecialName()
									.equals(info.getSpecialName())) {
								return;
							}
						}
					}
					musicZoneInfos.add(info);
					if (specialAdapter != null)
						specialAdapter.notifyDataSetChanged();
				}
				break;

			case CLEAR_LIST:
				if (musicZoneInfos != null)
					musicZoneInfos.clear();
				if (specialAdapter != null)
					specialAdapter.notifyDataSetChanged();
				break;

			case ACTION_WIFI_APLIST:
				// The JSON wrapper's msg field is cut to drop its first 8 and last 2 characters,
				// then the rest is upper-cased and decoded from hex as UTF-8 text.
				application = (IxredorApplication) getApplication();
				String wifiRecvData = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(wifiRecvData);
					if (null != wifiRecvData && wifiRecvData.contains("Ip")) {
						json.getString("Ip");
					}
					if (null != wifiRecvData && wifiRecvData.contains("ChannelId")) {
						json.getInt("ChannelId");
					}
					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.getString("msg");
						// For a msg of length 40, characters 8 through 37 are kept.
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "handleMessage: 450" + wifiRecvData);
				// Only replies containing "list.dirNodeList" change the list.
				if (null != wifiRecvData
						&& wifiRecvData.contains("list.dirNodeList")) {
					try {
						JSONObject dataJson = new JSONObject(wifiRecvData);
						JSONObject arg = dataJson.optJSONObject("arg");
						if (arg != null) {
							int begin = arg.optInt("begin",0);
							// A begin of 0 marks a fresh listing that replaces the rows; any other
							// begin appends a further page.
							if (begin == 0 && null != musicZoneInfos) {
								musicZoneInfos.clear();
							}
							JSONArray nodeList = dataJson.optJSONObject("arg")
									.optJSONArray("nodeList");
							if (nodeList != null) {
								if (nodeList.length() > 0) {
									for (int i = 0; i < nodeList.length(); i++) {
										SpecialInfo specialInfo = new SpecialInfo();
										// The id is kept as a string so that the item click can
										// parse it back into the ablumId extra.
										specialInfo.setSpecialId(""
												+ nodeList.getJSONObject(i)
														.getInt("id"));
										specialInfo.setSpecialName(""
												+ nodeList.getJSONObject(i)
														.getString("name"));
										musicZoneInfos.add(specialInfo);
									}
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
		}

	};
	private Timer timer;
	Window window;
	MyDialog dialog;

	/**
	 * Inside an album (ablumId not 0) a new instance without ablumId is started, so it loads the
	 * root list; at the root the screen just finishes with a slide animation.
	 */
	private void goBack() {
		if (ablumId != 0) {
			Intent dirIntent = new Intent(NetSpecialDirectoryActivity.this,
					NetSpecialDirectoryActivity.class);
			dirIntent.putExtra("address", setAddress);
			dirIntent.putExtra("hostIp", hostIp);
			dirIntent.putExtra("hostPort", hostPort);
			dirIntent.putExtra("host", curHost);
			dirIntent.putExtra("musicZoneInfo", musicZoneInfo);
			startActivity(dirIntent);
			finish();
		} else {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onScrollBack() {
		// A swipe back leaves the same way as the left button.
		id = 3;
		goBack();
	}
}
