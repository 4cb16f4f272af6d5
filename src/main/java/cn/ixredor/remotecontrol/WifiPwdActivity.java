/*
 * Asks for the password of a chosen wifi network and hands it to CommandUtils.getWifiApListMsg.
 * The SSID, BSSID and encryption come from intent extras and are passed along with the password.
 * The screen closes right after sending and does not wait for a reply.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

/**
 * wifi密码设置
 */
@SuppressLint("ShowToast")
public class WifiPwdActivity extends BaseActivity2 implements View.OnClickListener {

	protected static final String TAG = "WifiPwdActivity";
	private static final int NET_ERROR = 100;
	private static final int WIFI_SET_ACK = 101;
	private int hostPort = CommConst.SERVER_PORT;
	private String hostIp = "";
	private String ssid = null;
	private String bssid = null;
	private String encryption = null;

	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private EditText pwdEdit;
	private SearchHostInfo curHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_pwd);
		initView();
		// initData must run after initView because it writes the SSID into titleTextView.
		initData();
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.selector_save);
	}

	private void initData() {
		hostIp = this.getIntent().getStringExtra("hostIp");
		curHost = (SearchHostInfo) getIntent().getParcelableExtra("host");
		// getStringExtra returns null for a missing extra, so ssid, bssid and encryption may be
		// null when passed on.
		ssid = this.getIntent().getStringExtra("ssid");
		bssid = this.getIntent().getStringExtra("bssid");
		encryption = this.getIntent().getStringExtra("encryption");
		titleTextView.setText(ssid);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// The transition must be set right after finish so the slide animation applies to this
		// exit.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event is handled and consumed; repeats and other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down the soft keyboard is hidden if active, and the event still reaches
		// the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m.isActive()) {
				m.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 2);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回
			goBack();
			break;
		case R.id.right_btn:
			String pwd = pwdEdit.getText().toString();
			// The password is sent as typed, with no empty or length check.
			CommandUtils.getWifiApListMsg(hostIp, hostPort, pwd, ssid, bssid, encryption, curHost);
			// The screen closes immediately after sending, without waiting for any reply.
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 将地址和值各取低4位，拼成十六进制字符串
	 */
	public String setAddress(int address, int value) {
		// Keeps only the low 4 bits of each argument, so setAddress(0x12, 0x3A) gives "2a".
		int tmp1 = address & 0x000f;
		String str = Integer.toHexString(tmp1);
		int tmp2 = value & 0x000f;
		return str + Integer.toHexString(tmp2);
	}

	/**
	 * 销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {// 本广播接收wifi设置返回结果
				String wifiApList = intent.getExtras().getString("wifiApList");
				Message msg = handler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {// 本广播接收网络失败状态
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				// 回到主页
				Intent intent2 = new Intent(WifiPwdActivity.this,
						HomeActivity.class);
				startActivity(intent2);
				goBack();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				Toast.makeText(WifiPwdActivity.this,
						"已与主机断开连接", 1)
						.show();
				break;
			}
		}
	};
}
