/*
 * Shows the infrared device types the current host supports and opens the next screen for the type
 * the user taps. onCreate copies the host details from the launching intent and requests the type
 * list over HTTP. The reply is parsed into deviceList, which the grid adapter shares, and a custom
 * entry is added at the end. Broadcasts reach AddInfraredReceiver, which either posts a message to
 * mHandler or closes the screen. The activity adds itself to the application's activityList on
 * creation, and every exit path in this class removes it again.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.DeviceTypeAdapter;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteTypeActivity extends BaseActivity2 implements View.OnClickListener,  OnSrcollBackListener {

	private static final String TAG = "RemoteTypeActivity";

	private static final int ACTION_CLOSE_MUSICZONE = 21;

	private static final int NET_ERROR = 100;

	private static final int REMOTE_LIST_ACK = 101;

	private MusicEntryReceiver musicEntryReceiver;

	private AddInfraredReceiver receiver;

	private DeviceTypeAdapter adapter;

	private GridView deviceTypeGrid;

	private ArrayList<RIDevice> deviceList = new ArrayList<RIDevice>();

	private EditText deviceTypeEditText;

	private EditText remoteNameEditText;

	private int type;

	private String diyName;

	private AlertDialog addDialog;

	private Button enterBtn;

	private Button cancelBtn;

	private String hostName;

	private String hostIp;
	private int hostPort;
	private SearchHostInfo curHost;

	private ImageView leftBtn;

	private ImageView rightBtn;

	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_remote);
		// The launching intent must carry extras, or getExtras() returns null and these calls
		// throw. A missing key leaves its field at the default, null or 0.
		if (getIntent().getExtras().getString("hostIp") != null) {
			hostIp = getIntent().getExtras().getString("hostIp");
		}
		if (getIntent().getExtras().containsKey("hostPort")) {
			hostPort = getIntent().getExtras().getInt("hostPort");
		}
		if (getIntent().getExtras().getString("hostName") != null) {
			hostName = getIntent().getExtras().getString("hostName");
		}
		if (getIntent().getExtras().getParcelable("host") != null) {
			curHost = (SearchHostInfo)(getIntent().getExtras().getParcelable("host"));
		}
		// 获取所有的红外设备列表
		getDeviceTypeData();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// The null check stops this receiver from being registered twice for the same instance.
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(
					RemoteTypeActivity.this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
		registerReceiver();
		IxredorApplication app = (IxredorApplication) getApplication();
		// goBack, onResume, onScrollBack and the handler's close cases remove this entry again.
		app.activityList.add(this);

		this.setScrollBackListener(this);

	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		if (receiver == null) {
			receiver = new AddInfraredReceiver();
			registerReceiver(receiver, filter);
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		titleTextView.setText(getString(R.string.infrared_add));
		adapter = new DeviceTypeAdapter(RemoteTypeActivity.this, deviceList);
		adapter.setOnClickListenerBtn(itemButtonClicker);
		deviceTypeGrid = (GridView) findViewById(R.id.deviceTypeGridView);
		deviceTypeGrid.setAdapter(adapter);
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);

	}

	/**
	 * Id "0" is the custom entry that parseJsonData appends. It opens AddRemoteDiyActivity. Any
	 * other entry opens AddRemoteOptionActivity, which also gets the chosen RIDevice as
	 * "deviceType". Both screens receive the same host extras that this activity was given.
	 */
	DeviceTypeAdapter.DeviceTypeClickListenerBtn itemButtonClicker = new DeviceTypeAdapter.DeviceTypeClickListenerBtn() {
		@Override
		public void onClick(int position) {

			RIDevice device = deviceList.get(position);
			if(device.Id.equals("0")){
				Intent intent = new Intent(RemoteTypeActivity.this,
						AddRemoteDiyActivity.class);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", hostPort);
				intent.putExtra("hostName", hostName);
				intent.putExtra("host", curHost);
				startActivity(intent);
			}else{
				Intent intent = new Intent(RemoteTypeActivity.this,
						AddRemoteOptionActivity.class);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", hostPort);
				intent.putExtra("hostName", hostName);
				intent.putExtra("deviceType", device);
				intent.putExtra("host", curHost);
				startActivity(intent);
				
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.infrared_remote_cancel:
			addDialog.dismiss();
			break;
		case R.id.infrared_remote_enter:
			// The device type is read from the hint, because addRemoteDialog places the type name
			// there and disables the field.
			String deviceType = deviceTypeEditText.getHint().toString();
			String remoteName = remoteNameEditText.getText().toString();
			// An empty name shows a toast and leaves the dialog open. Otherwise the remote is
			// added using the type last stored in the field type.
			if (remoteName == null || "".equals(remoteName)) {
				Toast.makeText(RemoteTypeActivity.this,
						getString(R.string.remote_name_no), Toast.LENGTH_SHORT)
						.show();
			} else {
				CommandUtils.addRemote(hostIp, hostPort, "00", type,
						deviceType, remoteName, -1,curHost);
			}
			break;
		default:
			break;
		}

	}

	private void goBack() {
		IxredorApplication app = (IxredorApplication) this.getApplication();
		app.activityList.remove(this);
		this.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of a held back key is handled and consumed. Auto-repeat events and
		// all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			goBack();
			return true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		// When IxredorApplication.status is set, the activity asks the application to search for
		// hosts and finishes itself. super.onResume is still called, as Android requires.
		if (IxredorApplication.status) {
			IxredorApplication app = (IxredorApplication) this.getApplication();
			app.getSearchHost();
			app.activityList.remove(this);
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are unregistered here. The null checks cover a
		// receiver that was never created.
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 获取红外设备类型列表
	 */
	private void getDeviceTypeData() {
		
		// When the URL is null no request is sent, and the grid stays empty.
		String url = CommonParam.GET_ELE_TYPE();
		
		if(url!=null){
			String ip = url.split("/")[2];
			ConnectionHelper conn=ConnectionHelper.obtainInstance();			
			Log.i(TAG, "urL: " + url);
			// Request id 0 is passed in, and the reply is delivered to rr.
			conn.httpGet(url,0,rr);
		}

	}
	
	private ConnectionHelper.RequestReceiver rr=new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int status, int requestIdid, String jsonData) {
			// Only status 10200 counts as success. A successful reply with an empty body shows the
			// no-data toast, and any other status shows the network-error toast.
			if (status == 10200) {// 请求成功
				if (jsonData != null && jsonData.length() > 0) {
					Log.d(TAG, "jsondata: " + jsonData);
					parseJsonData(jsonData);
				} else {
					noBackData();
				}
			} else {// 请求出错了
				handleFailedRequest();
			}
		}
			
	};

	/**
	 * 无数据的情况
	 */
	private void noBackData() {
		Toast.makeText(RemoteTypeActivity.this, R.string.no_src,
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 请求出错
	 */
	private void handleFailedRequest(){
		Toast.makeText(RemoteTypeActivity.this, R.string.networkerror,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 解析数据
	 */
	private void parseJsonData(String jsondata) {
		try {
			// Both lists are cleared before parsing. If a JSONException is thrown, they stay empty
			// or partly filled, the adapter is notified and the no-data message is shown.
			deviceList.clear();
			((IxredorApplication)this.getApplication()).deviceTypeList.clear();

			JSONObject jsonObject = new JSONObject(jsondata);
			// The reply must be an object with a "root" array. Each element needs string fields
			// id, ks, en and name.
			JSONArray devices = jsonObject.getJSONArray("root");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject subJsonObj = devices.getJSONObject(i);
				RIDevice deviceType = new RIDevice();
				deviceType.Id = subJsonObj.getString("id");
				deviceType.ks = subJsonObj.getString("ks");
				deviceType.en = subJsonObj.getString("en");
				deviceType.name = subJsonObj.getString("name");
				// The id is parsed with Integer.parseInt, so a non-numeric id throws
				// NumberFormatException. The JSONException handler below does not catch it.
				deviceType.type = findTypeWithDeviceTypeID(Integer.parseInt(deviceType.Id));
				// Entries whose id findTypeWithDeviceTypeID does not recognise are dropped. For
				// example, "16384" maps to 3 and is kept, while "12345" maps to -1 and is skipped.
				if (deviceType.type != -1) {
					deviceList.add(deviceType);
					((IxredorApplication)this.getApplication()).deviceTypeList.add(deviceType);
				}

			}
			// The custom entry is always last and gets type 0. It goes into deviceList only, not
			// the application's deviceTypeList.
			RIDevice deviceType = new RIDevice();
			 deviceType.Id = "0";
			 deviceType.ks = "0";
			 deviceType.en = "diy";
			 deviceType.name = "自定义";
			 deviceType.type = findTypeWithDeviceTypeID(Integer.parseInt(deviceType.Id));
			 deviceList.add(deviceType);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			noBackData();
		}

	}

	/**
	 * Each listed id maps to a fixed type from 1 to 8, and id 0 maps to 0. Every other id returns
	 * -1, which parseJsonData treats as unsupported. For example, 40960 gives 6.
	 */
	private int findTypeWithDeviceTypeID(int Id) {
		return (Id == 8192 ? 1
				: (Id == 49152 ? 2 : (Id == 16384 ? 3
						: (Id == 8448 ? 4
								: (Id == 32768 ? 5
										: (Id == 40960 ? 6
												: (Id == 24576 ? 7
														: (Id == 10496 ? 8
																: (Id == 0 ? 0
																: -1)))))))));
	}

	@SuppressLint("NewApi")
	private void addRemoteDialog(String typeName) {
		// The dialog is shown before its window content is replaced. Calling setContentView
		// afterwards overrides the layout AlertDialog installs when it first shows, so the views
		// are looked up through the window.
		addDialog = new AlertDialog.Builder(this).create();
		addDialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.dialog_add_infrared, null);
		addDialog.setView(view);
		addDialog.show();
		Window window = addDialog.getWindow();
		window.setContentView(R.layout.dialog_add_infrared);
		enterBtn = (Button) window.findViewById(R.id.infrared_remote_enter);
		cancelBtn = (Button) window.findViewById(R.id.infrared_remote_cancel);
		deviceTypeEditText = (EditText) window
				.findViewById(R.id.device_type_edit);
		remoteNameEditText = (EditText) window
				.findViewById(R.id.infrared_remote_edit);
		Log.i("HomeActivity", "typeName: " + typeName);
		deviceTypeEditText.setHint(typeName);
		// The type field is disabled and cannot be selected, so it serves as a read-only label.
		// onClick reads its hint back.
		deviceTypeEditText.setEnabled(false);
		deviceTypeEditText.setLongClickable(false);
		deviceTypeEditText.setTextIsSelectable(false);
		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * The message finishes the activity only when msg.obj is a non-null String.
	 */
	private final int ACTION_HOST = 11;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// REMOTE_LIST_ACK is sent by the receiver for WIFI_SET_RECEIVER. It drops
			// the first 8 and last 2 characters. A 20-character string keeps characters 8 to 17,
			// which is 10 hex digits, or 5 bytes. Input shorter than 10 characters makes substring
			// throw.
			case REMOTE_LIST_ACK:
				String wifiRecvData = (String) msg.obj;
				wifiRecvData = wifiRecvData
						.substring(8, wifiRecvData.length() - 2).toUpperCase();
				// The hex text is converted to bytes and decoded as UTF-8. If decoding throws,
				// result keeps the hex text.
				byte[] data = StringUtils.hexStringToByte(wifiRecvData);
				String result = wifiRecvData;
				try {
					result = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				if (result != null) {
					if (result.contains("remote.add")) {
					
					}
				}
				break;
			// The receiver posts this message when a closed music zone matches the current host
			// and channel. It finishes the screen with a left-to-right animation.
			case ACTION_CLOSE_MUSICZONE:
				((IxredorApplication) getApplication()).activityList.remove(RemoteTypeActivity.this);
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_HOST:
				String finish = (String) msg.obj;
				if (finish != null) {
					((IxredorApplication) getApplication()).activityList.remove(RemoteTypeActivity.this);
					finish();
				}
				break;
			}
		}

	};

	/**
	 * Turns the four registered broadcast actions into handler messages or direct exits. Handler
	 * messages are processed on the main thread.
	 */
	class AddInfraredReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle;
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// The "wifiApList" extra is passed on unchanged. The handler expects at least 10
				// characters.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Besides setting the engine's close flag, a network failure opens HomeActivity
				// and then closes this screen through goBack.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent intent1 = new Intent(RemoteTypeActivity.this,
						HomeActivity.class);
				startActivity(intent1);
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				bundle = intent.getExtras();
				IxredorApplication app = IxredorApplication.getInstance();
				int address = app.address;
				if (bundle != null) {
					// A broadcast without extras, or without an "info" parcel, is ignored.
					if (!bundle.containsKey("info")) {
						return;
					}
				} else {
					return;
				}
				MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
				// The zone must match the application's hostIp, and its channel id must equal
				// address as a decimal string. For example, address 3 matches channel "3".
				if (info.getHostIP().equals(app.hostIp)
						&& info.getChannelId().equals(
								String.valueOf(address))) {
					Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onScrollBack() {
		IxredorApplication app = (IxredorApplication) this.getApplication();
		app.activityList.remove(this);
		this.finish();
	}

}
