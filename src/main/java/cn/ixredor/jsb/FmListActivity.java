/*
 * Shows an editable list of FM radio channels for one host channel and sends play, add, update and
 * delete commands to the host. initView reads the channel address, host IP, port and host info
 * from the launching intent and seeds the list from locally saved name/frequency pairs. For M7 or
 * JSON-protocol hosts it also asks the host for the list in pages of 20. Host replies arrive as
 * WIFI_SET_RECEIVER broadcasts, which FmListReceiver filters by host IP and passes to mHandler;
 * the handler decodes them, rebuilds the list, and refetches after add, delete or auto-scan
 * events. The edit flag decides whether an item click plays a channel or opens the edit dialog,
 * and isAdd tells the shared confirm button whether to add or update.
 */
package cn.ixredor.jsb;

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

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.FmListAdapter;
import cn.ixredor.jsb.common.FmUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.FreqModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.FmInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmListActivity extends BaseActivity2 implements View.OnClickListener,
		AdapterView.OnItemLongClickListener ,AdapterView.OnItemClickListener {
	private static final String TAG = "FmListActivity";

	/**
	 * Message codes handled by mHandler; the two close codes lead to the same finish-and-animate
	 * path.
	 */
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int ACTION_JSON_RECEIVE = 22;
	private ImageView leftBtn, rightBtn;
	private RelativeLayout headView;
	private TextView titleTextView, addFMTextView;
	private Button enterBtn, cancelBtn;
	// 删除通道
	private Button delEnterBtn, delCancelBtn;
	private AlertDialog delDialog;
	private FmListAdapter adapter;
	private ArrayList<FmInfo> adapterList;
	private AlertDialog dialog;
	private EditText fmNameEdit, fmFreqEdit;
	private ListView listView;
	/**
	 * edit is 0 in normal mode and 1 in edit mode; isAdd is 1 for adding and 2 for updating the
	 * item at currentClickItem; isAdd is reset to 0 on a normal-mode click.
	 */
	private int edit = 0, isAdd = 0, currentClickItem = 0;
	private String fmName;
	/**
	 * Channel address taken from the intent's "address" extra and passed with every host command.
	 */
	private String setAddress;// 通道值
	/**
	 * Makes an empty host list trigger an auto-scan at most once for each activity instance.
	 */
	private boolean first = true;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_JSON_RECEIVE:
				String wifiRecvData = (String) msg.obj;
				// Drops the first 8 and last 2 characters of the hex reply and uppercases the rest
				// before hex-to-byte decoding; e.g. a 30-character reply keeps characters 8 to 27,
				// 20 hex digits or 10 bytes.
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2)
						.toUpperCase();
				byte[] bs = StringUtils.hexStringToByte(wifiRecvData);
				try {
					// If UTF-8 decoding throws, wifiRecvData still holds the hex text, which will
					// not match any of the command names below.
					wifiRecvData = new String(bs, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "wifirecvdata: " + wifiRecvData);
				if (wifiRecvData != null
						&& wifiRecvData.contains("list.dirNodeList")) {
					try {
						JSONObject jsonObj = new JSONObject(wifiRecvData);
						JSONObject arg_obj = jsonObj.optJSONObject("arg");

						JSONArray list = arg_obj.getJSONArray("nodeList");
						// Replies that carry a source other than 1 are ignored; a reply without a
						// source field is accepted.
						if (arg_obj.has("source")
								&& arg_obj.getInt("source") != 1) {
							return;
						}
						int total = arg_obj.getInt("total");
						int begin_obj = jsonObj.optJSONObject("arg").getInt(
								"begin");
						// A page starting at 0 is the first page, so it replaces the whole list,
						// including the locally seeded entries; later pages append.
						if (begin_obj == 0) {
							adapterList.clear();
						}
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							String fmname = obj.getString("name");
							String freq = obj.getString("url");
							int id_id = obj.getInt("id");
							FmInfo fmInfo = new FmInfo();
							fmInfo.setId(id_id);
							fmInfo.setFmName(fmname);
							fmInfo.setFmValue(String.valueOf(freq));
							adapterList.add(fmInfo);
						}

						// Each page reply requests the next one until the list holds total
						// entries; e.g. with total 45, replies at sizes 20 and 40 request begin 20
						// and begin 40, and the reply at size 45 stops.
						if (adapterList.size() < total) {
							int count1 = 20;
							CommandUtils.getDirNodeList2(
									FmListActivity.this.hostIp,
									FmListActivity.this.hostPort, setAddress,
									0, null, 2, adapterList.size(), count1, 1,
									FmListActivity.this.curHost);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// An empty host list starts one auto-scan and shows a progress dialog,
						// which the radio.autoScan branch closes.
						if (total == 0) {// 列表为空
							if (first) {
								first = false;
								CommandUtils.radioAutoScan(
										FmListActivity.this.hostIp,
										FmListActivity.this.hostPort,
										setAddress, FmListActivity.this.curHost);
								dialogShow("搜索中....");
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData != null
						&& (wifiRecvData.contains("radio.addFreq") || wifiRecvData
								.contains("radio.delFreq"))) {// 接受实时信息
					// 添加后更新列表
					int count1 = 20;
					// After a channel is added or deleted on the host, the list is refetched from
					// begin 0, which clears it when the reply arrives.
					CommandUtils.getDirNodeList2(
							FmListActivity.this.hostIp,
							FmListActivity.this.hostPort, setAddress, 0, null,
							2, 0,
							count1, 1, FmListActivity.this.curHost);
				} else if (wifiRecvData != null
						&& wifiRecvData.contains("radio.autoScan")) {

					// Waits 3000 ms after the auto-scan notice before closing the progress dialog
					// and reloading the first page.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							cancelDialog();
							CommandUtils.getDirNodeList2(
									FmListActivity.this.hostIp,
									FmListActivity.this.hostPort, setAddress,
									0, null, 2,
									0,
									20, 1, FmListActivity.this.curHost);
						}
					}, 3000);

				}
				break;
			case ACTION_CLOSE_MUSICZONE:// 音乐区播放关闭
				// Closes the list with a left-to-right animation when the matching music zone
				// stops.
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_CHANGE_SRC:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			}
		}
	};

	/**
	 * Turns broadcasts into mHandler messages or navigation; it is registered in initReceive and
	 * unregistered in onDestroy.
	 */
	private class FmListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's close flag and opens HomeActivity; this activity is not
				// finished here.
				IxredorEngine.close = true;
				Intent homeIntent = new Intent(
						FmListActivity.this,
						HomeActivity.class);
				startActivity(homeIntent);
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}
			else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {// 音乐区播放暂停
				Bundle bundle = intent.getExtras();
				IxredorApplication ma = IxredorApplication.getInstance();
				int address = ma.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Only a close for the app's current host IP and address closes this list;
					// other zones are ignored.
					if (info.getHostIP().equals(ma.hostIp)
							&& info.getChannelId().equals(String.valueOf(address))) {
						Message message = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(message);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {// 退回主菜单
				Message message = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(message);
			}
			// wifi模式信息
			else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Drops WIFI_SET broadcasts that carry no "Ip" or come from another host; hostIp
				// must already be set by initView.
				if (bundle != null && bundle.containsKey("Ip")
						&& hostIp.equals(bundle.getString("Ip"))) {
				} else {
					return;
				}
				if (bundle != null && bundle.containsKey("wifiApList")) {
					String wifiRecvData = bundle.getString("wifiApList");
					Message message = mHandler.obtainMessage(ACTION_JSON_RECEIVE);
					message.obj = wifiRecvData;
					mHandler.sendMessage(message);
				}
			}
		}

	}

	private FmListReceiver receiver;

	/**
	 * Registers the receiver before initView, so replies to the first list request can be
	 * received.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_list);
		initReceive();
		initView();
	}

	private void initReceive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.NET_FAILED_RECEIVER);
		intentFilter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		intentFilter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
		// The null check keeps the receiver registered at most once.
		if (receiver == null) {
			receiver = new FmListReceiver();
			registerReceiver(receiver, intentFilter);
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
			unregisterReceiver(receiver);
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
		headView.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The launching intent must carry the address, hostIp, hostPort and host extras; curHost
		// is read later by every command path.
		setAddress = intent.getExtras().getString("address");

		// 获取收音机ip
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = (SearchHostInfo)intent.getExtras().getParcelable("host");
		adapterList = new ArrayList<FmInfo>();
		// Each saved entry maps a channel name to its frequency string; these entries have no host
		// id, and their order follows the map's iteration.
		Map<String, String> map = FmUtils.getAllName(this);
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			FmInfo info = new FmInfo();
			info.setFmName(entry.getKey());
			info.setFmValue(entry.getValue());
			adapterList.add(info);
		}
		adapter = new FmListAdapter(this, adapterList);

		adapter.setFmItemButtonClicker(fmItemButtonClicker);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);


		// Only M7 and JSON-protocol hosts are asked for their list; other hosts use only the
		// locally saved entries.
		if (Utils.isM7Host(curHost.getHostType())
				|| MusicUtils.userJsonProtocol(curHost)) {
			int begin = 0;
			int count = 20;
			CommandUtils.getDirNodeList2(hostIp, hostPort, setAddress, 0,
					null, 2, begin, count, 1, curHost);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard on every touch-down anywhere in the window, then dispatches the
		// event as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得InputMethodManager对象
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			// Toggles edit mode, which shows the add-channel header and switches the right icon;
			// the adapter gets the new mode.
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
		case R.id.fm_linearLayout:
			isAdd = 1;
			addFmDialog();
			break;
		case R.id.add_fm_cancel:
			dialog.dismiss();
			break;
		case R.id.add_fm_enter:
			// The confirm button is shared, so isAdd, set by the header click or an edit-mode item
			// click, chooses add or update.
			if (isAdd == 1) {
				addFm();
			} else if (isAdd == 2) {
				updateFm(currentClickItem);
			}
			break;
		// 删除通道
		case R.id.del_fm_cancel:
			delDialog.dismiss();
			break;
		case R.id.del_fm_enter:
			delFm();
			break;
		}
	}
	/**
	 * Returns true only if every character is an ASCII digit, scanning from the end; an empty
	 * string returns true, which is why callers check for empty first.
	 */
	private boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	private void addFm() {
		String name = fmNameEdit.getText().toString().trim();
		String freq = fmFreqEdit.getText().toString().trim();
		Log.d(TAG, "fmFreq: " + isNumeric(freq));
		if ("".equals(name)) {
			Toast.makeText(FmListActivity.this, "频道名称不能为空！", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (TextUtils.isEmpty(freq)) {
			ToastUtils.showToast("频率不可为空");
			return;
		} else if (!isNumeric(freq)) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (freq.length() > 9 || Integer.valueOf(freq) < 875
				|| Integer.valueOf(freq) > 1080) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The frequency is entered in tenths of a MHz, so 1015 becomes 101.5 for local storage.
		float f = Float.valueOf(freq);
		f = f / 10;
		// Id -1 asks an M7 host to create a channel, which is sent the raw tenths value; the list
		// then refreshes when the radio.addFreq event arrives.
		int id = -1;// 默认新的通道
		if (Utils.isM7Host(curHost.getHostType())
				) {
			CommandUtils.addFMMsg(hostIp, hostPort,
					setAddress, id, name, Integer.valueOf(freq), this.curHost);
		} else {
			// Other hosts keep the channel only locally, saved under its name and appended to the
			// list at once.
			FmUtils.saveName(this, name, String.valueOf(f));
			FmInfo fmInfo = new FmInfo();
			fmInfo.setFmName(name);
			fmInfo.setFmValue(String.valueOf(f));
			adapterList.add(fmInfo);
			adapter.notifyDataSetChanged();
		}
		dialog.dismiss();

	}

	/**
	 * Uses the same checks as addFm; position comes from currentClickItem, set when the edit
	 * dialog was opened.
	 */
	private void updateFm(int position) {
		String name = fmNameEdit.getText().toString().trim();
		String freq = fmFreqEdit.getText().toString().trim();
		Log.d(TAG, "fmFreq: " + isNumeric(freq));
		if ("".equals(name)) {
			Toast.makeText(FmListActivity.this, "频道名称不能为空！", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (TextUtils.isEmpty(freq)) {
			ToastUtils.showToast("频率不可为空");
			return;
		} else if (!isNumeric(freq)) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (freq.length() > 9 || Integer.valueOf(freq) < 875
				|| Integer.valueOf(freq) > 1080) {
			Toast.makeText(FmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (Utils.isM7Host(curHost.getHostType())
				) {
			FmInfo fmInfo = adapterList.get(position);
			// For M7 hosts an update reuses the add command with the channel's existing id instead
			// of -1.
			int id = fmInfo.getId();
			CommandUtils.addFMMsg(hostIp, hostPort,
					setAddress, id, name, Integer.valueOf(freq), this.curHost);
		} else {
			float f = Float.valueOf(freq);
			f = f / 10;
			FmUtils.delName(this, adapterList.get(position).getFmName());
			FmUtils.saveName(this, name, String.valueOf(f));
			FmInfo fmInfo = new FmInfo();
			fmInfo.setFmName(name);
			fmInfo.setFmValue(String.valueOf(f));
			// Replaces the entry at the same position. The stored entry under the previous name is
			// removed first.
			adapterList.set(position, fmInfo);
			adapter.notifyDataSetChanged();
		}
		dialog.dismiss();

	}

	/**
	 * Removes only the first entry whose name equals fmName; the list updates before the host or
	 * local store is changed.
	 */
	private void delFm() {
		Log.d(TAG, "fmName: " + fmName);
		FmInfo fmInfo = null;
		for (int i = 0; i < adapterList.size(); i++) {
			if (adapterList.get(i).getFmName() != null
					&& adapterList.get(i).getFmName().equals(fmName)) {
				fmInfo = adapterList.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		// JSON hosts are sent a delete by id, and only when a matching entry was found; other
		// hosts drop the locally saved name.
		if (Utils.userJsonProtocol(curHost)) {
			if (fmInfo != null) {
				CommandUtils.delFMMsg(hostIp, hostPort,
						setAddress, fmInfo.getId(), this.curHost);
			}
		} else {
			FmUtils.delName(this, fmName);
		}
		delDialog.dismiss();
	}

	/**
	 * 返回上一级
	 */
	private void goBack() {
		FmListActivity.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Builds a new dialog on every call and replaces the window content after show(), so the
	 * button and edit fields point at the latest dialog.
	 */
	private void addFmDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.add_fm, null);
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.add_fm);
		addFMTextView = (TextView) window.findViewById(R.id.fm_add);
		enterBtn = (Button) window.findViewById(R.id.add_fm_enter);
		cancelBtn = (Button) window.findViewById(R.id.add_fm_cancel);
		fmNameEdit = (EditText) window.findViewById(R.id.fm_edit);
		fmFreqEdit = (EditText) window.findViewById(R.id.freq_edit);
		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	// 删除通道确认框
	private void delFmDialog() {
		delDialog = new AlertDialog.Builder(this).create();
		View delView = View.inflate(this, R.layout.del_fm, null);
		delDialog.setView(delView);
		delDialog.show();
		Window dWindow = delDialog.getWindow();
		dWindow.setContentView(R.layout.del_fm);
		delEnterBtn = (Button) dWindow.findViewById(R.id.del_fm_enter);
		delCancelBtn = (Button) dWindow.findViewById(R.id.del_fm_cancel);
		delEnterBtn.setOnClickListener(this);
		delCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In normal mode a click plays the channel, broadcasts MOVETO_PLAYMUSICACTIVITY_RECEIVER
		// and closes the list, even if parsing the frequency failed.
		if (edit == 0) {
			isAdd = 0;
			// 点击播放指定频率的电台
			String value = adapterList.get(position).getFmValue();
			// 字符串中有空格的话，取#.#
			int channelId = adapterList.get(position).getId();
			// Only the first space-separated token is read as the frequency. It is sent in tenths,
			// so 101.5 becomes 1015 ("1015" for JSON hosts).
			String[] strs = value.split(" ");
			if (strs.length > 0) {
				try {

					float result = Float.parseFloat(strs[0]);
					// M7 hosts play by channel id, JSON hosts get the frequency in tenths as text,
					// and other hosts get it over UDP through sendFreqMsg.
					if(Utils.isM7Host(curHost.getHostType())){
						CommandUtils.playFMMusicMsg2(hostIp, hostPort,
								setAddress, channelId, curHost);
					}else if(MusicUtils.userJsonProtocol(curHost)){
						CommandUtils.playFMMusicMsg(hostIp, hostPort,
								setAddress, ((int)(result*10))+"", curHost);
					}else{
						sendFreqMsg((int) (result * 10));
					}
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
			addFmDialog();
			addFMTextView.setText(R.string.edit_fm);

			currentClickItem = position;
			isAdd = 2;// 修改
			FmInfo fmInfo = adapterList.get(position);
			String value = fmInfo.getFmValue();
			String[] strs = value.split(" ");
			if (strs.length > 0) {

				try {
					float result = Float.parseFloat(strs[0]);

					fmNameEdit.setText(fmInfo.getFmName());
					// M7 values are already in tenths and are truncated to an int; local values
					// are in MHz and are scaled, e.g. 101.5 becomes 1015.
					fmFreqEdit.setText(String.valueOf(Utils.isM7Host(curHost.getHostType())
							? (int) result : Math.round(result * 10)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 频道编辑模式下的删除按钮
	FmListAdapter.FmItemButtonClicker fmItemButtonClicker = new FmListAdapter.FmItemButtonClicker() {
		@Override
		public void onClickDel(int i) {

			// Delete works only in edit mode; fmName is saved so delFm can find the entry after
			// confirmation.
			if (edit == 1) {
				fmName = adapterList.get(i).getFmName();
				// 跳出频道删除确认框
				delFmDialog();
			}
		}
	};

	private void sendFreqMsg(int freq) {
		// Uses the shared socket from IxredorSocket. A new IxredorTimeTask is built for each send.
		socket = IxredorSocket.getInstance().getSocket();
		// FreqModel pairs the channel address with the frequency in tenths; its getTranMessage
		// output is what gets sent.
		freqModel = new FreqModel(setAddress, freq);

		try {
			timeTask = new IxredorTimeTask(socket, this.hostIp, this.hostPort,
					null);

			timeTask.sendMessage(freqModel.getTranMessage(), this.curHost);

		} catch (UnknownHostException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	private DatagramSocket socket;
	private FreqModel freqModel;
	private IxredorTimeTask timeTask;
	private String hostIp;
	/**
	 * Defaults to CommConst.SERVER_PORT until initView overwrites it with the intent's hostPort.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private SearchHostInfo curHost;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Outside edit mode a long click does nothing; false is returned in both cases, so the
		// event is not consumed.
		if (edit == 0) {
			return false;
		}
		fmName = adapterList.get(position).getFmName();
		// 跳出频道删除确认框
		delFmDialog();
		return false;
	}

}
