/*
 * Shows the LED delay setting of the currently selected host and lets the user change it, keeping
 * one checkmark image visible among six options. initData picks the host whose number matches the
 * application's current number. onResume asks that host for its config through CommandUtils.
 * SettingReceiver passes the broadcast reply to mHandler, which decodes the hex payload as JSON
 * and marks the matching option. Tapping an option marks it at once and sends its value (60, 300,
 * 1800, 3600, 0 or -1) with setLedDelay, while Back and the left button return to SettingActivity
 * with the address.
 */
package cn.ixredor.remotecontrol;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.json.ConfigInfoAck;
import cn.ixredor.remotecontrol.json.ConfigInfoArgAck;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LedDelayActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "LedDelayActivity";
	private RelativeLayout delayOnelayout;
	private RelativeLayout delayFivelayout;
	private RelativeLayout delayThirtylayout;
	private RelativeLayout delaySixtylayout;
	private RelativeLayout delayNeverlayout;
	private RelativeLayout delayOpenLayout;
	private ImageView delayOneImg;
	private ImageView delayFiveImg;
	private ImageView delayThirtyImg;
	private ImageView delaySixtyImg;
	private ImageView delayNeverImg;
	private ImageView delayOpenImg;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	/**
	 * Registered once in registReceiver and unregistered in onDestroy.
	 */
	private SettingReceiver receiver;
	/**
	 * Message code that SettingReceiver uses to hand a host reply to mHandler.
	 */
	private static final int WIFI_SET_ACK = 101;
	/**
	 * Taken from the launching intent's "address" extra, sent with every command and handed back
	 * to SettingActivity.
	 */
	private String address;
	/**
	 * Filled together with curHost in initData; both stay null when no host in the list matches.
	 */
	private String hostIp;
	/**
	 * Never reassigned here, so every command uses the default server port.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private ArrayList<SearchHostInfo> hostList;
	private SearchHostInfo curHost;
	private MusicEntryReceiver musicEntryReceiver;
	/**
	 * Messages with this code finish the activity when their payload is non-null.
	 */
	private final int ACTION_HOST = 11;



	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may update the checkmark views.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WIFI_SET_ACK:// 解析主机回传的十六进制配置数据

            	String wifiRecvData = (String) msg.obj;
				// Drops the first eight and last two characters before hex decoding; for example,
				// a 30-character reply keeps the 20 characters at indexes 8 to 27.
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
					wifiRecvData = wifiRecvData.toUpperCase();
 // Each branch can leave this labeled block early with break white, and control then reaches the
 // case's own break.
 white:
					   {
						byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						// UTF-8 is always available in Java; if the catch ever ran, wifiRecvData
						// would still hold the upper-cased hex text.
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					Log.d("LedDelayActivity", "414 wifiRecvData: " + wifiRecvData);

					// Only replies containing "config.info" are parsed; replies containing
					// "config.set" and all others change nothing on screen.
					if (wifiRecvData != null && wifiRecvData.contains("config.info")) {
						ConfigInfoAck configInfoAck = gson.fromJson(wifiRecvData, new TypeToken<ConfigInfoAck>() {
						}.getType());
						if (configInfoAck != null) {
							ConfigInfoArgAck configInfoArgAck = configInfoAck.arg;
							int ledDelayTime = configInfoArgAck.ledDelayTime;

							// The accepted values are the same ones onClick sends, and any other
							// value leaves the current checkmark unchanged.
							switch (ledDelayTime) {
								case 0:
									setTime4Close();
									break;
								case 60:
									setTime4OneMin();
									break;
								case 300:
									setTime4FiveMin();
									break;
								case 1800:
									setTime4ThirtyMin();
									break;
								case 3600:
									setTime4SixtyMin();
									break;
								case -1:
									setTime4Open();
									break;
								default:
									break;

							}
						}

						break white;
					}

					if (wifiRecvData != null && wifiRecvData.contains("config.set")) {
						break white;
						}
				}
                	break;
					
                case ACTION_HOST:
						String packetInfo = (String) msg.obj;
						if (packetInfo != null) {
								// Any non-null payload finishes the activity; its content is not
								// inspected.
								finish();
					}
				break;
			}
		}
	};

	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_timer_info);
		initView();
		initData();
		registReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

			// The null check keeps the receiver registered only once, matching the single
			// unregister in onDestroy.
			if (musicEntryReceiver == null) {
					musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
				this.registerReceiver(musicEntryReceiver, intentFilter);
			}
		}

		@Override
		protected void onDestroy() {
			// Both receivers are unregistered here so that neither outlives the activity.
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (musicEntryReceiver != null) {
				this.unregisterReceiver(musicEntryReceiver);
			}
			super.onDestroy();
		}

		@Override
		protected void onResume() {
			// When the application flag is set, host search restarts and the activity finishes,
			// but finish does not return, so the config request below is still sent.
			if (IxredorApplication.status) {
				((IxredorApplication) getApplication()).getSearchHost();//onResume中跟着finish
				finish();
			}
			// The reply arrives later as a WIFI_SET_RECEIVER broadcast and reaches mHandler as
			// WIFI_SET_ACK, where it sets the checkmark.
			CommandUtils.getConfigInfo(hostIp, hostPort,address,curHost);
			super.onResume();
		}

	/**
	 * go back
	 */
	private void goBack() {
		LedDelayActivity.this.finish();
		// Runs after finish so the exit uses the left-to-right animations.
		this.overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero makes a held Back key act only once; the key reopens
		// SettingActivity with the same address before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(LedDelayActivity.this, SettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address",address);
			intent.putExtras(bundle);
			startActivity(intent);
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		delayOneImg = (ImageView) findViewById(R.id.delay_set_close_one_img);
		delayFiveImg = (ImageView) findViewById(R.id.delay_set_close_five_img);
		delayThirtyImg = (ImageView) findViewById(R.id.delay_set_close_thirty_img);
		delaySixtyImg = (ImageView) findViewById(R.id.delay_set_close_sixty_img);
		delayNeverImg = (ImageView) findViewById(R.id.delay_set_close_img);
		delayOpenImg = (ImageView) findViewById(R.id.delay_set_open_img);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		delayOnelayout = (RelativeLayout) findViewById(R.id.delay_set_close_one_layout);
		delayFivelayout = (RelativeLayout) findViewById(R.id.delay_set_close_five_layout);
		delayThirtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_thirty_layout);
		delaySixtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_sixty_layout);
		delayNeverlayout = (RelativeLayout) findViewById(R.id.delay_set_close_layout);
		delayOpenLayout = (RelativeLayout) findViewById(R.id.delay_set_open_layout);
		titleTextView.setText(getString(R.string.led_delay_set));
		rightBtn.setVisibility(View.INVISIBLE);

		// All six option rows and the left button share onClick, which dispatches on the view id.
		delayOnelayout.setOnClickListener(this);
		delayFivelayout.setOnClickListener(this);
		delayThirtylayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		delaySixtylayout.setOnClickListener(this);
		delayNeverlayout.setOnClickListener(this);
		delayOpenLayout.setOnClickListener(this);
	}

	private void initData() {
		// The "address" extra is read straight from getExtras, so the launching intent must supply
		// extras.
		address = this.getIntent().getExtras().getString("address");
		hostList = ((IxredorApplication)getApplication()).hostList;
		String no =((IxredorApplication)getApplication()).getNo();
		if (hostList != null && hostList.size()>0) {
			// The whole list is scanned, so when several hosts share the number the last match
			// wins.
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo searchHostInfo = hostList.get(i);
				if (searchHostInfo.getNo().equals(no)) {
					hostIp = searchHostInfo.getHostIp();
					curHost = searchHostInfo;
				}
			}
		}
	}

		private void registReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constant.WIFI_SET_RECEIVER);
			if (receiver == null) {
				receiver = new SettingReceiver(this);
				registerReceiver(receiver, filter);
			}
		}

    /**
     * Keeps only the low four bits of each argument and joins their lowercase hex digits, so the
     * result is always two characters; for example, areaAddr 0x1A and addrSum 0x23 give "a" + "3"
     * = "a3".
     */
    public String setAddress(int areaAddr, int addrSum) {
        int x = areaAddr & 0x0F;
        String areaHex =  Integer.toHexString((x));
        int y = addrSum & 0x0F;
        String addrHex = Integer.toHexString((y));

        return areaHex+addrHex;
    }

	/**
	 * Moves the broadcast's "wifiApList" extra into a WIFI_SET_ACK message, so parsing and view
	 * updates happen in mHandler.
	 */
	private class SettingReceiver extends BroadcastReceiver {
		private Context mContext;

		private SettingReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("wifiApList");
				// obtainMessage reuses a pooled Message and sets mHandler as its target.
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each option marks itself before sending, so the screen shows the choice without waiting;
		// it is re-synced from the host only when a config.info reply comes in.
		switch (v.getId()) {
		case R.id.left_btn:
			// Does the same as the Back key in onKeyDown, written inline.
			Intent intent = new Intent(LedDelayActivity.this,SettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("address",address);
			intent.putExtras(bundle);
			startActivity(intent);
			LedDelayActivity.this.finish();
			this.overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			break;
		case R.id.delay_set_close_one_layout:
			setTime4OneMin();
			CommandUtils.setLedDelay(hostIp,hostPort,60, address,curHost);//1min设置
			break;
		case R.id.delay_set_close_five_layout:
			setTime4FiveMin();
			CommandUtils.setLedDelay(hostIp,hostPort,300, address,curHost);//5min设置
			break;
		case R.id.delay_set_close_thirty_layout:
			setTime4ThirtyMin();
			CommandUtils.setLedDelay(hostIp,hostPort,1800, address,curHost);//30min设置
			break;
		case R.id.delay_set_close_sixty_layout:
			setTime4SixtyMin();
			CommandUtils.setLedDelay(hostIp,hostPort,3600, address,curHost);//60min设置
			break;
		case R.id.delay_set_close_layout:
			setTime4Close();
			// Zero is the value for the option shown by delayNeverImg, which the handler also maps
			// back from 0.
			CommandUtils.setLedDelay(hostIp,hostPort,0, address,curHost);//never设置
			break;
		case R.id.delay_set_open_layout:
			setTime4Open();
			// Minus one is the value for the option shown by delayOpenImg.
			CommandUtils.setLedDelay(hostIp,hostPort,-1, address,curHost);//open设置
			break;
		default:
			break;
		}
	}

	/**
	 * Each setTime4 helper shows one checkmark and hides the other five, so exactly one option
	 * looks selected after any call.
	 */
	private void setTime4OneMin() {
		delayOneImg.setVisibility(View.VISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	private void setTime4FiveMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.VISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	private void setTime4ThirtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.VISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	private void setTime4SixtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.VISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks the option sent as 0.
	 */
	private void setTime4Close() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.VISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks the option sent as -1.
	 */
	private void setTime4Open() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.VISIBLE);
	}
}
