/*
 * Shows the FM station list for one host zone, merging stations saved on the device through
 * FmUtils with stations fetched from the host page by page. In view mode (edit 0) tapping a row
 * tunes the host and closes the screen; in edit mode (edit 1) the header row adds a station,
 * tapping a row edits it and the delete control removes it. Network replies arrive as broadcasts
 * that FmListReceiver forwards to mHandler, which parses them on the main thread and updates
 * adapterList and remoteList. adapterList backs the adapter, remoteList tracks the host's subset
 * so it can be replaced, and isAdd tells the shared dialog's enter button whether to add or
 * update.
 */
package cn.ixredor.remotecontrol;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.FmListAdapter;
import cn.ixredor.remotecontrol.common.FmUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.mode.FreqModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.FmInfo;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmListActivity extends BaseActivity2 implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private IxredorTimeTask timeTask;
	private DatagramSocket socket;
	private FreqModel freqModel; // 频率实体

	private ListView listView;

	private TextView titleTextView;

	private ImageView leftBtn;
	private ImageView rightBtn;

	private RelativeLayout headView;

	/**
	 * 0 is view mode and 1 is edit mode; the right button toggles it, and initView starts in 1
	 * when no station is saved locally.
	 */
	private int edit = 0;

	private TextView addFMTextView;
	private EditText fmFreqEdit;
	private EditText fmNameEdit;
	private Button enterBtn;
	private Button cancelBtn;

	private Button delEnterBtn; // 确定
	private Button delCancelBtn; // 取消

	/**
	 * Backing list handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged; locally saved stations come first, host stations are appended after
	 * them.
	 */
	private ArrayList<FmInfo> adapterList;
	/**
	 * Host stations only, each also present in adapterList; its size is the offset of the next
	 * page to request, and on refresh these entries are removed from adapterList.
	 */
	private ArrayList<FmInfo> remoteList = new ArrayList<FmInfo>();
	private FmListAdapter adapter;

	private static final String TAG = "FmListActivity";

	private AlertDialog dialog;
	private FmListReceiver receiver;

	private String setAddress;
	private SearchHostInfo curHost;

	private int hostPort = CommConst.SERVER_PORT; // 主机端口
	private String hostIp; // 主机ip

	/**
	 * Set by the delete button or a long press just before the delete dialog opens, then read by
	 * delFm.
	 */
	private String fmName; // 频道名称

	private AlertDialog delDialog;

	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int ACTION_JSON_RECEIVE = 22;

	private int isAdd = 0; // 0为点击item播放,1为添加,2为点击items修改

	/** 当前点击items下标 */
	private int currentClickItem = 0;

	/**
	 * Created on the UI thread, so FmListReceiver's messages are handled on the main thread, where
	 * finishing the activity and touching the adapter can be done.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_JSON_RECEIVE:
				// The first eight and last two characters are dropped, and the rest is read as hex
				// bytes and decoded as UTF-8 JSON text.
				String wifiRecvData = (String) msg.obj;
				wifiRecvData = wifiRecvData.substring(8,
						wifiRecvData.length() - 2);
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i(TAG, "wifirecvdata: " + wifiRecvData);

				// The reply type is chosen by looking for the method name in the decoded text.
				if (wifiRecvData != null
						&& wifiRecvData.contains("list.dirNodeList")) {
					try {
						// Only non-Android hosts are parsed; for Android hosts the page is ignored
						// and nothing is added.
						if (!Utils.isAndroidHost(curHost.getHostType())) {
							JSONObject arg = new JSONObject(wifiRecvData)
									.optJSONObject("arg");
							JSONArray nodeList = arg.getJSONArray("nodeList");
							// A page whose source is anything but 1 is dropped whole, since return
							// leaves handleMessage without adding entries or requesting more.
							if (arg.has("source")) {
								int source = arg.getInt("source");
								if (source != 1)
									return;
							}
							int total = arg.getInt("total");

							for (int i = 0; i < nodeList.length(); i++) {
								JSONObject obj = nodeList.getJSONObject(i);
								String fmFreq = obj.getString("name");

								// Each node becomes a station named after its id plus one, so id 0
								// shows as "1", with the node's name used as the frequency text.
								FmInfo info = new FmInfo();
								info.setFmName(String.valueOf(obj
										.getInt("id") + 1));
								info.setFmValue(String.valueOf(fmFreq));
								adapterList.add(info);
								remoteList.add(info);
							}

							// Paging. While fewer remote entries are held than the reply's total,
							// the next page of 20 is asked for, starting at the remote entry count.
							// For example, a total of 45 gives requests at offsets 0, 20 and 40.
							if (remoteList.size() < total) {
                                CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
                                        0, null, 2, remoteList.size(), 20, 1, curHost);
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData != null
						&& (wifiRecvData.contains("radio.addFreq") || wifiRecvData
								.contains("radio.delFreq"))) {
                    // After the host confirms an add or delete, only the host entries are
                    // replaced: they are removed, the list is redrawn, and fetching restarts from
                    // offset 0, while locally saved stations stay.
                    adapterList.removeAll(remoteList);
                    remoteList.clear();
                    adapter.notifyDataSetChanged();
                    CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
                            0, null, 2, 0, 20, 1, curHost);
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_list);
		initReceive();
		initView();
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);

		// The null check keeps the receiver from being registered twice; onDestroy relies on this
		// single registration to unregister it.
		if (receiver == null) {
			receiver = new FmListReceiver();
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);

		titleTextView = (TextView) findViewById(R.id.common_header_title);
		titleTextView.setText(getString(R.string.fm_list));

		headView = (RelativeLayout) findViewById(R.id.fm_linearLayout);

		edit = 0;

		listView = (ListView) findViewById(R.id.fm_list);

		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		headView.setOnClickListener(this);

		// The launching intent must carry the address, hostIp, hostPort and host extras, because
		// every command sent from this screen uses them.
		Intent intent = getIntent();
		setAddress = intent.getExtras().getString("address");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = intent.getExtras().getParcelable("host");

		adapterList = new ArrayList<FmInfo>();
		remoteList.clear();

		// Each saved pair maps a station name to its frequency text, such as "101.5", and becomes
		// one row.
		Map<String, ?> fms = FmUtils.getAllName(this);

		for (Map.Entry<String, ?> entry : fms.entrySet()) {
			FmInfo info = new FmInfo();
			info.setFmName(entry.getKey());
			info.setFmValue((String) entry.getValue());
			adapterList.add(info);
		}

		adapter = new FmListAdapter(this, adapterList);
		// 监听删除按钮点击
		adapter.setFmItemButtonClicker(fmItemButtonClicker);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		// With nothing saved, the screen opens in edit mode with the add row visible so a station
		// can be added at once.
		if (adapterList.size() == 0) {
			rightBtn.setImageResource(R.drawable.selector_save);
			edit = 1;
			headView.setVisibility(View.VISIBLE);
		} else {
			headView.setVisibility(View.GONE);
		}
		// Host stations are only requested from M7 hosts or hosts that use the JSON protocol;
		// other hosts show the saved list alone.
		if (Utils.isM7Host(curHost.getHostType())
				|| MusicUtils.userJsonProtocol(curHost)) {
            CommandUtils.getDirNodeList(hostIp, hostPort, setAddress,
                    0, null, 2, 0, 20, 1, curHost);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down the soft keyboard is hidden, and the event still goes on to normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
		return super.dispatchTouchEvent(ev);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles between view and edit mode, showing the add row and the save icon in edit mode,
		// and tells the adapter so it can switch its per-row controls.
		case R.id.right_btn:
			if (edit == 0) {
				edit = 1;
				headView.setVisibility(View.VISIBLE);
				rightBtn.setImageResource(R.drawable.selector_save);
			} else if (edit == 1) {
				edit = 0;
				headView.setVisibility(View.GONE);
				rightBtn.setImageResource(R.drawable.fm_edit_selector);
			}
			adapter.changeImageVisable(edit);
			break;

		case R.id.left_btn:
			goBack();
			break;

		// The same dialog serves both add and edit; isAdd 1 adds, 2 updates the row in
		// currentClickItem, and 0 does nothing.
		case R.id.add_fm_enter:
			if (isAdd == 1) {
				addFm();
				break;
			} else if (isAdd == 2) {
				updateFm(currentClickItem);
				break;
			}
			break;
		case R.id.add_fm_cancel:
			dialog.dismiss();
			break;

		case R.id.del_fm_enter:
			delFm();
			break;
		case R.id.del_fm_cancel:
			delDialog.dismiss();
			break;
		// Tapping the add row opens an empty dialog in add mode.
		case R.id.fm_linearLayout:
			isAdd = 1;
			addFmDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Scans from the last character back and returns false at the first non-digit; for "98a" the
	 * scan stops at index 2, and an empty string returns true, which is why callers check for
	 * empty first.
	 */
	private boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (str.charAt(i) >= '0' && str.charAt(i) <= '9');
		return false;
	}

	private void addFm() {
		String fmName = fmNameEdit.getText().toString().trim();
		String fmFreq = fmFreqEdit.getText().toString().trim();
		Log.d(TAG, "fmFreq: " + isNumeric(fmFreq));
		// Checks run in order: empty name, empty frequency, non-digit frequency, then the range
		// check; any failure shows a toast and leaves the dialog open.
		if ("".equals(fmName)) {
			Toast.makeText(FmListActivity.this, "频道名称不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(fmFreq)) {
			ToastUtils.showToast("频率不可为空");
		} else if (!isNumeric(fmFreq)) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
		} else {
			// The frequency is typed in tenths of a megahertz, so 875 to 1080 means 87.5 to 108.0;
			// 1015 is stored as "101.5".
			int freq = Integer.valueOf(fmFreq);
			if (freq < 875 || freq > 1080) {
				Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
						Toast.LENGTH_SHORT).show();
			} else {
				float fmFreq1 = Float.valueOf(fmFreq) / 10;
				FmUtils.saveName(this, fmName, String.valueOf(fmFreq1));
				FmInfo info = new FmInfo();
				info.setFmName(fmName);
				info.setFmValue(String.valueOf(fmFreq1));
				adapterList.add(info);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		}
	}

	private void updateFm(int position) {
		String fmName = fmNameEdit.getText().toString().trim();
		String fmFreq = fmFreqEdit.getText().toString().trim();
		Log.d(TAG, "fmFreq: " + isNumeric(fmFreq));
		if ("".equals(fmName)) {
			Toast.makeText(FmListActivity.this, "频道名称不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(fmFreq)) {
			ToastUtils.showToast("频率不可为空");
		} else if (!isNumeric(fmFreq)) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
		} else {
			int freq = Integer.valueOf(fmFreq);
			if (freq < 875 || freq > 1080) {
				Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
						Toast.LENGTH_SHORT).show();
			} else {
				float fmFreq1 = Float.valueOf(fmFreq) / 10;
				// The old name is removed from storage first, because names are the storage keys
				// and a rename would otherwise leave the old entry saved.
				FmUtils.delName(this, adapterList.get(position).getFmName());
				FmUtils.saveName(this, fmName, String.valueOf(fmFreq1));
				FmInfo info = new FmInfo();
				info.setFmName(fmName);
				info.setFmValue(String.valueOf(fmFreq1));
				adapterList.set(position, info);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		}
	}

	private void delFm() {
		FmUtils.delName(this, fmName);
		Log.d(TAG, "fmName: " + fmName);
		// Only the first row whose name matches is removed.
		for (int i = 0; i < adapterList.size(); i++) {
			if (adapterList.get(i).getFmName() != null
					&& adapterList.get(i).getFmName().equals(fmName)) {
				adapterList.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		delDialog.dismiss();
	}

	private void goBack() {
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void addFmDialog() {
		// A new dialog is built on every call, and the field references are rebound to its views,
		// so addFm and updateFm always read the dialog on screen.
		dialog = new AlertDialog.Builder(FmListActivity.this).create();
		View view = View.inflate(FmListActivity.this, R.layout.add_fm, null);
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		// The window content is replaced after show(), so the views must be found through the
		// window rather than the inflated view.
		window.setContentView(R.layout.add_fm);

		addFMTextView = (TextView) window.findViewById(R.id.fm_add);

		enterBtn = (Button) window.findViewById(R.id.add_fm_enter);
		cancelBtn = (Button) window.findViewById(R.id.add_fm_cancel);
		fmNameEdit = (EditText) window.findViewById(R.id.fm_edit);
		fmFreqEdit = (EditText) window.findViewById(R.id.freq_edit);

		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void delFmDialog() {
		delDialog = new AlertDialog.Builder(FmListActivity.this).create();
		View view = View.inflate(FmListActivity.this, R.layout.del_fm, null);
		delDialog.setView(view);
		delDialog.show();
		Window window = delDialog.getWindow();
		window.setContentView(R.layout.del_fm);

		delEnterBtn = (Button) window.findViewById(R.id.del_fm_enter);
		delCancelBtn = (Button) window.findViewById(R.id.del_fm_cancel);

		delEnterBtn.setOnClickListener(this);
		delCancelBtn.setOnClickListener(this);

	}

	FmListAdapter.FmItemButtonClicker fmItemButtonClicker = new FmListAdapter.FmItemButtonClicker() {

		// The delete control only acts in edit mode.
		public void onClickDel(int position) {
			if (edit == 1) {
				fmName = adapterList.get(position).getFmName();
				delFmDialog();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In view mode a tap tunes the host to that station, asks the playback screen to come
		// forward, and closes this list.
		if (edit == 0) {
			isAdd = 0;
			// Only the first space-separated token is parsed, so a value such as "101.5 MHz" still
			// yields 101.5, which is sent as 1015.
			String[] strings = adapterList.get(position).getFmValue().split(" ");
			if (strings.length > 0) {
				try {
					float fm = Float.parseFloat(strings[0]);
					// JSON-protocol hosts get the tenths value as text; other hosts get the binary
					// frequency message built from the full value.
					if (MusicUtils.userJsonProtocol(curHost))
						CommandUtils
								.playFMMusicMsg(hostIp, hostPort, setAddress,
										(int) (fm * 10) + "", 1, curHost);
					else
						sendFreqMsg((int) (Float.valueOf(adapterList.get(
								position).getFmValue()) * 10));
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("出现异常");
				}
			}
			Intent intent = new Intent();
			intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
			sendBroadcast(intent);
			goBack();
		} else if (edit == 1) {

			// In edit mode a tap opens the dialog filled with the row's name and its frequency in
			// tenths, with isAdd set to 2 so enter updates that row.
			addFmDialog();
			addFMTextView.setText(R.string.edit_fm);
			currentClickItem = position;
			isAdd = 2;
			FmInfo info = adapterList.get(position);
			String[] strings = info.getFmValue().split(" ");
			if (strings.length > 0) {
				try {
					float fm = Float.parseFloat(strings[0]);
					fmNameEdit.setText(info.getFmName());
					fmFreqEdit.setText(String.valueOf((int) (fm * 10)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送频率信息,切换到广播模式
	 * 
	 * @param freq 频率(乘以10后的整数)
	 */
	private void sendFreqMsg(int freq) {
		// 套接字
		socket = IxredorSocket.getInstance().getSocket();
		// 信息model
		freqModel = new FreqModel(setAddress, freq);
		// 频率信息
		try {
			// socket连接
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			// 发送消息
			timeTask.sendMessage(freqModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			// Send failures are only logged; the tap still broadcasts and closes the screen.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press only opens the delete dialog in edit mode; returning false leaves the event
		// unconsumed.
		if (edit != 0) {
			fmName = adapterList.get(position).getFmName();
			delFmDialog();
		}
		return false;
	}

	private class FmListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String action = intent.getAction();
			// A network failure sets the engine's close flag and sends the user back to the home
			// screen.
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				Intent intent1 = new Intent(FmListActivity.this,
						HomeActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}
			// 处理正常关闭音乐播放广播信息
			else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {

				// Closes only when the closed zone matches the host IP and channel saved in the
				// application object.
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {

					MusicZoneInfo info = bundle.getParcelable("info");
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {

						Message msg = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {

				// A special close request finishes the screen through the handler.
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Payloads are accepted only when the broadcast's Ip equals this screen's host, so
				// replies meant for other hosts are ignored.
				if (bundle != null && bundle.containsKey("Ip")
						&& hostIp.equals(bundle.getString("Ip"))) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						String wifiRecvData = bundle.getString("wifiApList");
						Message msg = mHandler
								.obtainMessage(ACTION_JSON_RECEIVE);
						msg.obj = wifiRecvData;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}
}
