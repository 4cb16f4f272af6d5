/*
 * Collects a new access-point password, wraps it in a "wifi.set" JSON call, frames it with a hex
 * header and checksum, and sends it to the host passed in the intent. Replies come back as
 * broadcasts. A receiver registered in onCreate and unregistered in onDestroy forwards them to a
 * main-thread handler. The handler decodes the reply, shows a success or failure toast and returns
 * to the home screen. A network-failure broadcast sets the engine's close flag, shows an offline
 * toast and also returns home.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.json.WifiApListAck;
import cn.ixredor.remotecontrol.json.WifiApListArgAck;
import cn.ixredor.remotecontrol.json.WifiSetArg;
import cn.ixredor.remotecontrol.json.WifiSetAuth;
import cn.ixredor.remotecontrol.json.WifiSetCall;
import cn.ixredor.remotecontrol.json.WifiSetLan;
import cn.ixredor.remotecontrol.json.WifiSetWan;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 输入密码
 */
@SuppressLint("ShowToast")
public class WifiApPwdActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "WifiPwdActivity";
	/**
	 * Message codes the receiver posts to the handler so that toasts and navigation run on the
	 * main thread.
	 */
	private static final int NET_ERROR = 100;
	private static final int WIFI_SET_ACK = 101;
	private int hostPort = CommConst.SERVER_PORT;
	private String hostIp = "";

	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private EditText pwdEdit;
	private WifiSetReceiver receiver;
	private SearchHostInfo curHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_pwd);
		initReceiver();
		initView();
		initData();
	}

	/**
	 * Registers only when no receiver exists yet, so a second call never registers twice;
	 * onDestroy unregisters the same instance.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		if (receiver == null) {
			receiver = new WifiSetReceiver();
			registerReceiver(receiver, filter);
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		titleTextView.setText(this.getString(R.string.ap_pwd_set));
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	private void initData() {
		// The frame is sent to curHost; hostIp is only logged by getWifiApListMsg.
		hostIp = this.getIntent().getStringExtra("hostIp");
		curHost = (SearchHostInfo) getIntent().getParcelableExtra("host");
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
		// Only the first back-key event (repeat count 0) is handled, and returning true consumes
		// it so the default back handling does not also run; other keys go to the superclass.
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Only lan.key is filled; the wan and auth parts are sent as empty objects.
	 */
	private void getWifiApListMsg(String hostIp, int hostPort, String pwd) {
		Log.i(TAG, "hostIp: " + hostIp);
		WifiSetLan wifiSetLan = new WifiSetLan();
		wifiSetLan.key = pwd;
		WifiSetWan wifiSetWan = new WifiSetWan();
		WifiSetAuth wifiSetAuth = new WifiSetAuth();
		WifiSetArg wifiSetArg = new WifiSetArg();
		wifiSetArg.wan = wifiSetWan;
		wifiSetArg.lan = wifiSetLan;
		wifiSetArg.auth = wifiSetAuth;
		WifiSetCall wifiSet = new WifiSetCall();
		wifiSet.call = "wifi.set";
		wifiSet.arg = wifiSetArg;

		Gson gson = new Gson();
		String jsonWifiSetCall = gson.toJson(wifiSet);
		// 报文含有密码，只记录长度
		Log.i(TAG, "jsonWifiSetCall length: " + jsonWifiSetCall.length());
		// Frame length is the JSON length plus 5, so a 100-byte body gives 105 = 0x69. It counts
		// the UTF-8 bytes that are sent.
		int len = jsonWifiSetCall.getBytes(Charset.forName("UTF-8")).length + 5;
		String lenHexStr = Integer.toHexString(len);
		// Left-pads the hex length to four digits, so 105 gives "69" and then "0069"; lengths of
		// four or more hex digits are left unchanged.
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2) {
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3) {
			lenHexStr = "0" + lenHexStr;
		}
		Log.i(TAG, "lenHexStr: " + lenHexStr);

		String cmd = "0F";
		String address = "00";
		// With the example length the header string is "0F000069", which hexStringToByte turns
		// into four bytes.
		String wifiSetCallStr = cmd + address + lenHexStr.toUpperCase();
		try {
			byte[] wifiSetCallStrByte = StringUtils
					.hexStringToByte(wifiSetCallStr);
			byte[] wifiSetCallJsonByte = jsonWifiSetCall.getBytes("UTF-8");
			// The checksum is computed over the header bytes and the JSON bytes, and the frame is
			// header, JSON and checksum joined in that order.
			byte[] checkSumByte = StringUtils.checkSumByte(wifiSetCallStrByte,
					wifiSetCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiSetCallStrByte,
					wifiSetCallJsonByte, checkSumByte);
			CommandUtils.sendMsg(sendMsgBuff, curHost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down the soft keyboard is hidden if an input method is active, and the
		// event is still passed on so views receive it.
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
			// An empty password only shows a toast. A non-empty one must be at least 8 characters
			// to be sent, so "abc" is rejected and "abcdefgh" is sent.
			if (pwd == null || "".equals(pwd)) {
				Toast.makeText(this, this.getString(R.string.pwd_no), 1).show();
			} else {
				if (pwd == null || pwd.length() >= 8) {
					getWifiApListMsg(hostIp, hostPort, pwd);
				} else {
					Toast.makeText(this, this.getString(R.string.pwd_noenough),
							1).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 将地址和值各取低4位，拼成十六进制字符串
	 */
	public String setAddress(int address, int value) {
		// Keeps only the low 4 bits of each argument and joins the lowercase hex digits, so
		// setAddress(0x12, 0x3A) gives "2a".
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
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {// 本广播接收wifi设置返回结果
				// The reply string is passed unchanged; the handler does the decoding.
				String wifiApList = intent.getExtras().getString("wifiApList");
				Message msg = handler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {// 本广播接收网络失败状态
				// The engine's shared close flag is set before the toast is queued, and the screen
				// then opens HomeActivity and finishes itself.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				// 回到主页
				Intent intent2 = new Intent(WifiApPwdActivity.this,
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
			case WIFI_SET_ACK:
				String wifiApList = (String) msg.obj;
				// Drops the first 8 and last 2 characters of the hex reply before decoding the
				// rest to bytes.
				wifiApList = wifiApList.substring(8, wifiApList.length() - 2);
				byte[] byteArrays = StringUtils.hexStringToByte(wifiApList);
				try {
					// If decoding throws, wifiApList keeps the hex substring, which then normally
					// fails the "wifi.set" check below.
					wifiApList = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Replies that do not mention "wifi.set" are ignored and the screen stays open.
				if (wifiApList != null && wifiApList.contains("wifi.set")) {
					Gson gson = new Gson();
					WifiApListAck wifiApListAck = gson.fromJson(wifiApList,
							new TypeToken<WifiApListAck>() {
							}.getType());
					if (wifiApListAck != null) {
						WifiApListArgAck arg = wifiApListAck.arg;
						// A non-null errMsg means failure. A missing arg counts as success. In
						// either case the screen goes home.
						if (arg != null && arg.errMsg != null) {
							Toast.makeText(WifiApPwdActivity.this, WifiApPwdActivity.this.getString(R.string.set_pwd_failure),
									1).show();
						} else {
							Toast.makeText(WifiApPwdActivity.this, WifiApPwdActivity.this.getString(R.string.set_pwd_success),
									1).show();
						}
						// 回到主页
						Intent intent2 = new Intent(WifiApPwdActivity.this,
								HomeActivity.class);
						startActivity(intent2);
						goBack();
					}
				}
				break;
			case NET_ERROR:
				Toast.makeText(WifiApPwdActivity.this, WifiApPwdActivity.this.getString(R.string.host_off_line), 1)
						.show();
				break;
			}
		}
	};
}
