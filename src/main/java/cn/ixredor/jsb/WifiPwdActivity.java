/*
 * Collects a password for one Wi-Fi network picked in WifiSetActivity and sends it to the host
 * device. onCreate builds the view and then reads ssid, bssid, encryption, hostIp and the host
 * parcel from the launching intent, showing the ssid as the title. The right header button passes
 * the typed text and those extras to CommandUtils.getWifiApListMsg and then closes the screen. The
 * back key and the left button close it with a slide animation, and the handler turns NET_ERROR
 * messages from the inner receiver into a disconnect toast.
 */
package cn.ixredor.jsb;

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

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;

public class WifiPwdActivity extends BaseActivity2 implements View.OnClickListener {
	protected static final String TAG = "WifiPwdActivity";
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private EditText pwdEdit;

	/**
	 * Starts at CommConst.SERVER_PORT and is never read from the intent, so every send uses that
	 * port.
	 */
	private int hostPort = CommConst.SERVER_PORT; //设备端口
	private String hostIp = "";
	private String ssid = null;
	private String bssid = null;
	private String encryption = null;
	
	/**
	 * Filled from the "host" parcel extra and passed unchanged with the command; null if the extra
	 * is absent.
	 */
	private SearchHostInfo curHost; // 要操作的主机
	
	private static final int NET_ERROR = 100;
	private static final int WIFI_SET_ACK = 101;
	
	/**
	 * Messages from the receiver are handled here, so the toast is shown on the main thread; any
	 * other code, WIFI_SET_ACK included, falls to the base Handler, whose handleMessage is empty.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case NET_ERROR: //提示断网
				Toast.makeText(WifiPwdActivity.this, "已与主机断开连接", Toast.LENGTH_LONG).show();
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_pwd);
		initView();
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
		Intent intent = getIntent();
		this.hostIp = getIntent().getStringExtra("hostIp");
		this.curHost = getIntent().getParcelableExtra("host");
		this.ssid = intent.getStringExtra("ssid");
		this.bssid = intent.getStringExtra("bssid");
		this.encryption = intent.getStringExtra("encryption");
		
		titleTextView.setText(ssid);
	}
	
	private void goBack(){
		finish();
		// Called right after finish so the exit uses these animations: the previous screen slides
		// in from the left while this one slides out to the right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key closes the screen; repeats from holding the
		// key go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			goBack();
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down anywhere in the window the soft keyboard is hidden, and the event is
		// still passed on so views receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: // 返回
			goBack();
			break;
		case R.id.right_btn:
			//发消息到设备
			String pwd = pwdEdit.getText().toString();
			CommandUtils.getWifiApListMsg(hostIp, hostPort, pwd, ssid, bssid, encryption, curHost);
			// The screen closes at once after sending, without waiting for the device's reply.
			goBack();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Keeps the low four bits of each argument as one lowercase hex digit each, so the result is
	 * always two characters; aDevices 0x1A and aSubnet 3 give "a3".
	 */
	public String setAddress(int aDevices, int aSubnet) {
		String hexAddress;
		String hexDevices = Integer.toHexString(aDevices & 0x0f);
		String hexSubnet = Integer.toHexString(aSubnet & 0x0f);
		hexAddress = hexDevices + hexSubnet;
		return hexAddress;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * 接收Host的广播；
	 */
	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A WIFI_SET_RECEIVER broadcast forwards its "wifiApList" extra to the handler as
			// WIFI_SET_ACK. NET_FAILED_RECEIVER sets the engine's close flag, queues the
			// disconnect toast and returns to HomeActivity.
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle extras = intent.getExtras();
				String wifiApList = extras.getString("wifiApList");
				//发送消息到handler。
				Message msg = handler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				// 发送消息到handler。
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				
				// HomeActivity is started before this screen finishes, so it is what shows once
				// the exit animation ends.
				Intent mIntent = new Intent(WifiPwdActivity.this, HomeActivity.class);
				startActivity(mIntent);
				goBack();
			}
		}
	}
	
}
