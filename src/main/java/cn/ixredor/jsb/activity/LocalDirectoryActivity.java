/*
 * Shows a pull-to-refresh list of album or directory entries for one host and channel, and opens a
 * tapped entry as either another LocalDirectoryActivity or a LocalSongsActivity. onCreate reads
 * the intent extras, registers the broadcast receivers, binds musicZoneInfos to the adapter and
 * sends the first page request, picking getDirNodeList or the SelectedSongsModel datagram by the
 * host's protocol. SpecialReceiver passes incoming entries and payloads to `handler`, which
 * changes musicZoneInfos and refreshes the adapter. mHandler, Back, the left button and
 * scroll-back all close the screen.
 */
package cn.ixredor.jsb.activity;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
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

public class LocalDirectoryActivity extends BaseActivity2 implements
		OnSrcollBackListener, View.OnClickListener {
	
	private ImageView leftBtn;
	private ImageView rightBtn;

	/**
	 * Message codes: UPDATE_SPECIAL_DIR and CLEAR_LIST go to `handler` (UPDATE_SPECIAL_DIR is also
	 * given to SpecialAdapter), and ACTION_CLOSE_MUSICZONE goes to mHandler.
	 */
	private static final int UPDATE_SPECIAL_DIR = 1;
	private static final int CLEAR_LIST = 2;
	private static final int ACTION_CLOSE_MUSICZONE = 21;


	/**
	 * The adapter is built on this same list, so each add or clear must be followed by
	 * notifyDataSetChanged for the rows to change.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	
	private PullToRefreshListView specialListView;
	private SpecialAdapter specialAdapter;
	private SpecialReceiver receiver;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> hostList;
	private MusicEntryReceiver musicEntryReceiver;
	/**
	 * Value from the application's getNo; initData uses it to choose which entry of hostList
	 * supplies hostIp.
	 */
	private String no;
	private DatagramSocket socket;
	private Timer timer;
	private IxredorTimeTask timeTask;
	private String setAddress, hostIp;
	private SearchHostInfo curHost;
	private BaseTranMode selectedSongsModel;

	/**
	 * Replaced in initData by the "hostPort" extra, which Bundle.getInt reads as 0 when the key is
	 * absent.
	 */
	private int hostPort = CommConst.SERVER_PORT; // default port
	/**
	 * Passed into SelectedSongsModel; it is set to 2 before a load-more request and to 3 when the
	 * screen is left.
	 */
	private int id = 0;
	private String path = "";
	/**
	 * Request parameters: type goes out only when ablumId is 0, begin only for the first request,
	 * and size is the page length of 10.
	 */
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	/**
	 * 0 selects the top-level request with `type`; any other album id is requested with type 0.
	 */
	private int ablumId =0;

	/**
	 * Header title, replaced by the "specialName" extra when present.
	 */
	private String titleName= "专辑列表";
	private final int ACTION_HOST = 11;
	private static final int ACTION_WIFI_APLIST = 3;


	
	/**
	 * Bound to the main thread. MusicEntryReceiver is also given this handler, and ACTION_HOST
	 * closes the screen only when its obj string is non-null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == ACTION_CLOSE_MUSICZONE) {
				goBack();
				return;
			}
			if (msg.what == ACTION_HOST) {
				String values = (String) msg.obj;
				if (values != null) {
					goBack();
				}
			}				
		}		
	};
	/**
	 * Reset to false by getSpecialList; the first UPDATE_SPECIAL_DIR after that sets it and may
	 * clear the old entries.
	 */
	private boolean isRev;
	private MusicZoneInfo musicZoneInfo;

	/**
	 * On a send timeout the progress dialog is dismissed; the request is not sent again.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String attributeValue, DatagramPacket packet,
				String message) {
			cancelDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_directory);
		initData();
		initView();
		// The dialog is dismissed after 1000 ms by the Timer whatever the reply, and onDestroy
		// cancels the timer in case the screen closes first.
		dialogShow(getResources().getString(R.string.updateing));
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelDialog();
			}
		}, 1000);
		// Example: at the top level (ablumId 0) the request carries type 1, begin 0 and size 10.
		// An album id such as 7 carries type 0 instead.
		if (MusicUtils.userJsonProtocol(curHost)) {
			if(ablumId == 0 ) {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
						ablumId, path, type, begin, size, 0, curHost);
			}else {
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
						ablumId, path, 0, begin, size, 0, curHost);
			}
		} else {
			getSpecialList();
		}
		// Lets onScrollBack close this screen.
		setScrollBackListener(this);
	}

	/**
	 * The null check keeps one registration per instance; onDestroy unregisters it and clears the
	 * field.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		if (receiver == null) {
			receiver = new SpecialReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

	private class SpecialReceiver extends BroadcastReceiver {
		private Context mContext;

		private SpecialReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.SPECIAL_RECEIVER.equals(action)) {
				// The entry is handed to `handler` so that the list is changed only in
				// UPDATE_SPECIAL_DIR.
				SpecialInfo info = intent.getExtras().getParcelable("info");
				Message message = handler.obtainMessage(UPDATE_SPECIAL_DIR);
				message.obj = info;
				handler.sendMessage(message);
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// After a network failure, sets IxredorEngine.close, opens HomeActivity and
				// finishes this screen.
				IxredorEngine.close = true;
				Intent subIntent = new Intent(LocalDirectoryActivity.this,HomeActivity.class); 
				startActivity(subIntent);
				LocalDirectoryActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Closes only when both the host IP and the channel match the application's
					// current ones. Example: application.address 5 matches only a channel id of
					// "5".
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {
						Message menuMsg = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);						
						mHandler.sendMessage(menuMsg);			
					}
				}

			}else if(Constant.WIFI_SET_RECEIVER.equals(action)) {
				// Runs only when the extras hold both "Ip" and "wifiApList". The list is wrapped
				// in JSON as "msg", with "Ip", "ChannelId" and "uuid" added when present.
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("Ip")) {
					if(bundle != null&&bundle.containsKey("wifiApList")) {				
						String wifiRecvData = bundle.getString("wifiApList");
						try {

							JSONObject wifijo = new JSONObject();
							wifijo.put("msg", wifiRecvData);
							if (bundle.containsKey("Ip")) {
								wifijo.put("Ip", bundle.getString("Ip"));
							}
							// A ChannelId containing 'f' or 'F' drops the broadcast, and nothing
							// is posted.
							if(bundle.getString("ChannelId") != null && (bundle.getString("ChannelId").contains("f") || bundle.getString("ChannelId").contains("F"))) {
								return;
							}
							if (bundle.containsKey("ChannelId") && !bundle.getString("ChannelId").contains("f") && !bundle.getString("ChannelId").contains("F")) {
								// ChannelId is read as hexadecimal, so "1a" is stored as 26.
								wifijo.put("ChannelId",
										Integer.parseInt(bundle.getString("ChannelId"), 16));
							}									
								
							if (bundle.containsKey("uuid")) {
								wifijo.put("uuid", bundle.getString("uuid"));
							}
						
							wifiRecvData = wifijo.toString();
							
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// If building the JSON wrapper failed, the raw wifiRecvData string is posted
						// as it is.
						Message message = handler.obtainMessage(ACTION_WIFI_APLIST);
						message.obj = wifiRecvData;
						handler.sendMessage(message);

					}
				}
			}
		}

	}

	/**
	 * Back is handled on key-down through goBack, and the event is consumed so the base class does
	 * not handle it as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expects the intent to carry extras, because every getExtras() result is used without a null
	 * check.
	 */
	private void initData() {
		// 一些参数的初始化
		application = (IxredorApplication) getApplication();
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
		// May be null if the extra is missing; UPDATE_SPECIAL_DIR calls getSoundSrc on it.
		musicZoneInfo = intent.getExtras().getParcelable("musicZoneInfo");
		// FinishActivityReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver =  new MusicEntryReceiver(this,mHandler);
			registerReceiver(musicEntryReceiver,filter);
		}
		// specialReceiver
		registerReceiver();
		hostList = application.hostList;		
		no = ((IxredorApplication) getApplication()).getNo();

		// When several hosts share the same number, the last one in the list sets hostIp.
		if (hostList != null && hostList.size() > 0)
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				if (info.getNo().equals(no)) {
					hostIp = info.getHostIp();
				}
			}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		TextView titleText = (TextView) findViewById(R.id.common_header_title);
		titleText.setText(titleName);

		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);

		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		if (musicZoneInfos != null) {
			specialAdapter = new SpecialAdapter(this, musicZoneInfos,UPDATE_SPECIAL_DIR);
			specialListView.getRefreshableView().setAdapter(specialAdapter);
			specialListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View arg1, int position, long id) {
							// The row id is used as the index into musicZoneInfos and, through
							// getValue, as the "value" extra.
							SpecialInfo specialInfo = musicZoneInfos.get((int) id);
							Intent intent = null;
							// Special id 100001 opens another directory screen. Any other id opens
							// LocalSongsActivity with this screen's album id and title as
							// lastAblumId and lastTitleName.
							if( specialInfo.getSpecialId() != null &&(Integer.parseInt(specialInfo.getSpecialId()) == 100001 ) ) {
								intent = new Intent(LocalDirectoryActivity.this,
										LocalDirectoryActivity.class);
								intent.putExtra("address", setAddress);
							}else {
								intent = new Intent(LocalDirectoryActivity.this,
										LocalSongsActivity.class);
								intent.putExtra("fromDir", 1);	
								intent.putExtra("currentSpecialName",specialInfo.getSpecialName());
								intent.putExtra("lastAblumId",ablumId);
								intent.putExtra("lastTitleName",titleName);
							}
							if (specialInfo.getSpecialId() != null) {
								intent.putExtra("ablumId",Integer.parseInt(specialInfo.getSpecialId()));
							}
							intent.putExtra("setAddress", setAddress);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("isDir",false);
							intent.putExtra("host", curHost);
							String specialName = specialInfo.getSpecialName();
							intent.putExtra("specialName", specialName);

							String value = getValue((int) id);
							intent.putExtra("value", value);

							if(musicZoneInfo != null) {
								intent.putExtra("musicZoneInfo", musicZoneInfo);
							}
							// This screen finishes after starting the next one, so it is not left
							// on the back stack.
							startActivity(intent);
							LocalDirectoryActivity.this.finish();							
						}
					});
			specialListView
					.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							// The next page starts at the current list size. Example: with 10
							// entries loaded, the request asks for begin 10 and size 10. The older
							// protocol resends the SelectedSongsModel request with id 2.
							id = 2;
							if (MusicUtils.userJsonProtocol(curHost)) {
								if(ablumId == 0 ) {
									CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
											ablumId, path, type, musicZoneInfos.size(), size, 0, curHost);	
								}else {
									CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
											ablumId, path, 0, musicZoneInfos.size(), size, 0, curHost);	
								}
							} else {
								getSpecialList();
							}
							// The pull-to-refresh indicator is reset as soon as the request is
							// sent, before any reply arrives.
							specialListView.onRefreshComplete();
							
						}
					});
		}		
	}
	
	/**
	 * Returns the index in lowercase hex, padded to at least two digits: 5 becomes "05", 26
	 * becomes "1a" and 300 becomes "12c".
	 */
	private String getValue(int index) {
		String value = Integer.toHexString(index);
		if (value.length() == 1) {
			value = "0" + value;
		}
		return value;
	}

	/**
	 * Builds a SelectedSongsModel from setAddress and id and sends it through IxredorTimeTask on
	 * the shared IxredorSocket. Send errors are only printed, and the dialog then waits for the
	 * one-second timer.
	 */
	private void getSpecialList() {
		isRev = false;
		socket = IxredorSocket.getInstance().getSocket();
		selectedSongsModel = new SelectedSongsModel(setAddress, id);

		// send data
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(selectedSongsModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected static final String TAG = "DirectoryActivity";
	/**
	 * Changes musicZoneInfos from broadcast data and refreshes the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String sourceStr = null;
			JSONObject jsb;

			switch (msg.what) {								
			case UPDATE_SPECIAL_DIR:
				SpecialInfo specialInfo = (SpecialInfo) msg.obj;
				// The first entry after a request clears the list, unless the zone's sound source
				// is "d" in any case, so a fresh request replaces older rows.
				if (!isRev) {
					isRev = true;
					if(!musicZoneInfo.getSoundSrc().equalsIgnoreCase("d")) {
						if (musicZoneInfos != null) {
							musicZoneInfos.clear();
						}
					}

					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
				}
				// An entry with an empty or null name is ignored, and an entry whose name is
				// already listed is dropped by returning early.
				if (!"".equals(specialInfo.getSpecialName())
						&& specialInfo.getSpecialName() != null) {
					if (musicZoneInfos != null) {
						if(musicZoneInfos.size() > 0 ) {
							for (int i = 0; i < musicZoneInfos.size(); i++) {
								if (musicZoneInfos.get(i).getSpecialName()
										.equals(specialInfo.getSpecialName())) {
									return;
								}
							}
						}						
						musicZoneInfos.add(specialInfo);
						if (specialAdapter != null) {
							specialAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Empties the list and refreshes the adapter.
			case CLEAR_LIST:		
					if(musicZoneInfos != null) {
						musicZoneInfos.clear();
					}
					if(specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
				break;
			case ACTION_WIFI_APLIST:
				application = (IxredorApplication) getApplication();
				sourceStr = (String) msg.obj;

				try {
					jsb = new JSONObject(sourceStr);
					// Payloads wrapped by SpecialReceiver lose their first 8 and last 2
					// characters. Example: a 30-character msg keeps characters 8 to 27, which is
					// 20 hex digits. The text is then upper-cased, turned into bytes and decoded
					// as UTF-8.
					if (sourceStr.contains("msg")) {
						// strip the wrapper around the hex payload
						sourceStr = jsb.getString("msg");
						sourceStr = sourceStr.substring(8,
								sourceStr.length() - 2);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				sourceStr = sourceStr.toUpperCase();

				byte[] bb = StringUtils.hexStringToByte(sourceStr);
				try {
					sourceStr = new String(bb, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
		
				Log.d(TAG, "handleMessage: 450" + sourceStr);
				// Only payloads containing "list.dirNodeList" are used. Begin 0 replaces the list,
				// and any other begin, such as 10, appends. Unlike UPDATE_SPECIAL_DIR, this path
				// does not skip repeated names.
				if (sourceStr != null && sourceStr.contains("list.dirNodeList")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(sourceStr);
			
						JSONObject args = jsonObject.optJSONObject("arg");
						if (args != null) {	
							int beginIndex = args.optInt("begin",0);
							if(beginIndex == 0) {
								if(musicZoneInfos != null) {
									musicZoneInfos.clear();
								}						
							}
							JSONArray jsr = jsonObject.optJSONObject("arg")
									.optJSONArray("nodeList");
							
							if(jsr != null) {
								if(jsr.length() > 0) {
									for (int i = 0; i < jsr.length(); i++) {
										
										SpecialInfo info = new SpecialInfo();
										// Each node's integer id is stored as a decimal string,
										// which onItemClick later parses back with
										// Integer.parseInt.
										info.setSpecialId(""+jsr.getJSONObject(i).getInt("id"));
										info.setSpecialName(""+jsr.getJSONObject(i).getString("name"));
										musicZoneInfos.add(info);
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

	/**
	 * Cancels the pending dialog timer and unregisters both receivers before the activity is torn
	 * down.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if(musicEntryReceiver != null) {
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
		super.onResume();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left_btn:
			// Sets id to 3 before leaving, as onScrollBack does.
			id = 3;
			goBack();
			break;
		}

	}
	/**
	 * Finishes with the platform slide-in-left and slide-out-right transition.
	 */
	private void goBack() {		
		LocalDirectoryActivity.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);		
	}


	/**
	 * Finishes without the slide transition that goBack applies.
	 */
	@Override
	public void onScrollBack() {
		id = 3;
		 finish();
	}
}
