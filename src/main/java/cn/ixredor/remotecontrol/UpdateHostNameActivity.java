/*
 * Lets the user rename the host whose getNo() matches the application's current number, using a
 * name of at most 20 characters typed into one edit field. initData() copies that host's IP, id,
 * type and object from the application's host list, and initView() fills the field with the
 * "hostName" extra. Saving runs updateHostName(), which sends the name on one of two protocol
 * paths, and then onClick() closes the screen unless the socket send threw. A MusicEntryReceiver
 * registered in onCreate() and removed in onDestroy() can also close the screen through mHandler.
 */
package cn.ixredor.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.HostNameSetModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Renames the host whose getNo() matches the application's current number. The name goes out
 * either through CommandUtils.setSystemName or as a HostNameSetModel sent over IxredorSocket.
 */
public class UpdateHostNameActivity extends BaseActivity2 implements
		android.view.View.OnClickListener {
	/**
	 * The LengthFilter in initView() applies this cap, so typing stops at 20 characters.
	 */
	private static final int LIMIT_MAX_COUNT = 20;
	private static final String TAG = "UpdateHostNameActivity";

	private ImageView leftBtn, rightBtn;
	private TextView titleTextView;
	private EditText updateHostNameView;
	/**
	 * The name received in the "hostName" extra, shown as the initial text of the edit field.
	 */
	private String hostName = "";
	private ArrayList<SearchHostInfo> hostList;
	private String hostIP;
	private int iphoneId;
	private String hostType;
	private SearchHostInfo curHost;
	// protocol
	private BaseTranMode setHostName;
	/**
	 * Only ever 0 in this class, so the channel digit that setAddress() builds is always "0".
	 */
	private int channelNum = 0;
	private String no;
	/**
	 * Set by updateHostName() and read by onClick() right after it, to decide whether the screen
	 * stays open.
	 */
	private boolean sendFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_host_name);
		initData();
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// When the application status flag is set, the host search is started again and this
		// screen is finished.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		super.onResume();
	}

	/**
	 * The loop does not break, so if several hosts share the number the last one wins; if none
	 * does, hostIP, hostType and curHost stay null.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		hostName = bundle.getString("hostName");
		hostList = ((IxredorApplication) getApplication()).hostList;

		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo hosts = hostList.get(i);
				if (hosts.getNo().equals(no)) {
					hostIP = hosts.getHostIp();
					iphoneId = hosts.getIphoneId();
					hostType = hosts.getHostType();
					curHost = hosts;
				}
			}
		}
	}

	/**
	 * @Description:设置host地址
	 * @param hostIphoneID
	 * @param channelID
	 */
	public String setAddress(int hostIphoneID, int channelID) {
		// Each value keeps its low 4 bits and becomes one hex digit, e.g. id 0x1A and channel 3
		// give "a" + "3" = "a3".
		int a = hostIphoneID & 0xF;
		int b = channelID & 0xF;
		String aa = Integer.toHexString(a);
		String bb = Integer.toHexString(b);
		return aa + bb;
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);

		updateHostNameView = (EditText) findViewById(R.id.update_host_name_edit);
		updateHostNameView.setText(hostName);
		titleTextView.setText(getString(R.string.update_host_name));
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.selector_save);
		updateHostNameView
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						LIMIT_MAX_COUNT) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			// The screen closes unless sending fails, including when the name is
			// empty.
			updateHostName();
			if (!sendFailed) {
				goBack();
			}
			break;
		default:
			break;
		}
	}

	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Back on key-down leaves with the same slide animation as the left button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private MusicEntryReceiver musicEntryReceiver;
	private final int ACTION_HOST = 11;
	/**
	 * Finishes the screen when it gets message 11 with a non-null obj; MusicEntryReceiver is built
	 * with this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String finish = (String) msg.obj;
				if (finish != null) {
					UpdateHostNameActivity.this.finish();
				}
				break;
			}
		};
	};

	// 与服务器连接并修改房间名
	private void updateHostName() {
		// Reset first so a failure from an earlier save does not keep the screen open.
		sendFailed = false;
		String hostName = updateHostNameView.getText().toString().trim();
		if (hostName == null || "".equals(hostName)) {
			// Duration 1 equals Toast.LENGTH_LONG.
			Toast.makeText(this, getString(R.string.host_name_null), 1).show();
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(updateHostNameView.getWindowToken(), 0);
		// Type "76" hosts and hosts that MusicUtils says use the JSON protocol get the plain
		// trimmed name with address "00"; this path never sets sendFailed.
		if (hostType != null
				&& (hostType.equalsIgnoreCase("76") || MusicUtils
						.userJsonProtocol(curHost))) {
			CommandUtils.setSystemName(hostIP, "00", hostName, curHost);
		} else {
			// Any other host gets a one-byte address and a hex-encoded name, str2HexStr1 for
			// new-network types and str2HexStr2 otherwise, wrapped in HostNameSetModel.
			String address = setAddress(iphoneId, channelNum);
			if (Utils.isNewNetHost(hostType)) {
				hostName = StringUtils.str2HexStr1(hostName);
			} else {
				hostName = StringUtils.str2HexStr2(hostName);
			}
			setHostName = new HostNameSetModel(address, hostName);
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(setHostName, hostIP, CommConst.SERVER_PORT, curHost);
			} catch (IOException e) {
				e.printStackTrace();
				sendFailed = true;
				Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
