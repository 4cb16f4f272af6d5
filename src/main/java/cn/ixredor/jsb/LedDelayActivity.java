/*
 * Lets the user pick how long the LED stays on before it turns off, sends that choice to the
 * current host, and shows a tick beside the selected option. onCreate builds the views, resolves
 * the host from the application's host list, and registers two broadcast receivers. onResume asks
 * the host for its configuration using the hostIp, address and curHost found in initData.
 * SettingReceiver passes each reply to mHandler as WIFI_SET_ACK. The handler decodes the reply and
 * moves the tick to the delay the device reports, so the screen follows the device's state as well
 * as local clicks.
 */
package cn.ixredor.jsb;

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

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.ConfigInfoAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Led灯关闭延时
 */
public class LedDelayActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LedDelayActivity.class.getSimpleName();

	private TextView			titleTextView;
	private RelativeLayout delayOnelayout, delayNeverlayout, delayFivelayout,
            delayThirtylayout, delaySixtylayout, delayOpenLayout;
	private ImageView leftBtn, rightBtn;

	private ImageView delayOneImg, delayFiveImg, delayThirtyImg, delaySixtyImg,
            delayNeverImg,delayOpenImg;
	private String hostIp;
	/**
	 * Used with hostIp for every config request and LED delay command sent from this screen.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private String address;
	private ArrayList<SearchHostInfo> hostList;
	private final int ACTION_HOST = 11;

	private SearchHostInfo curHost;

	private SettingReceiver receiver;
	/**
	 * Message code for replies that SettingReceiver forwards to mHandler.
	 */
	private static final int WIFI_SET_ACK = 101;
	private MusicEntryReceiver musicEntryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_timer_info);
		initView();
		initData();
		registReceiver();
		// This second filter feeds MusicEntryReceiver, which is built with mHandler.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}

	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered once in onCreate behind null checks, so each is
		// unregistered at most once here.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver!=null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	@Override
    protected void onResume() {

		if(IxredorApplication.status){
			IxredorApplication app = (IxredorApplication)getApplication();
			app.getSearchHost();
			finish();
		}
		// Requests the current configuration; the reply reaches mHandler through SettingReceiver
		// and sets the initial tick.
		CommandUtils.getConfigInfo(hostIp, hostPort, address, curHost);
		super.onResume();
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checking the repeat count makes a held back key run goBack once, not once per
		// auto-repeat event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
		delayOpenImg =  (ImageView) findViewById(R.id.delay_set_open_img);
		titleTextView = (TextView)findViewById(R.id.common_header_title);
		delayOnelayout = (RelativeLayout) findViewById(R.id.delay_set_close_one_layout);
		delayFivelayout = (RelativeLayout) findViewById(R.id.delay_set_close_five_layout);
		delayThirtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_thirty_layout);
		delaySixtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_sixty_layout);
		delayNeverlayout = (RelativeLayout) findViewById(R.id.delay_set_close_layout);
		delayOpenLayout =  (RelativeLayout) findViewById(R.id.delay_set_open_layout);
		titleTextView.setText(getString(R.string.led_delay_set));
		rightBtn.setVisibility(View.INVISIBLE);
		delayOnelayout.setOnClickListener(this);
		delayFivelayout.setOnClickListener(this);
		delayThirtylayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		delaySixtylayout.setOnClickListener(this);
		delayNeverlayout.setOnClickListener(this);
		delayOpenLayout.setOnClickListener(this);
	}

	private void initData() {
		// The launching intent must carry extras; if it has none, getExtras returns null and this
		// line throws.
		address = getIntent().getExtras().getString("address");
		hostList = ((IxredorApplication)getApplication()).hostList;
		String curNo = ((IxredorApplication)getApplication()).getNo();
		// The loop does not stop at the first match, so if several hosts share curNo the last one
		// wins. If none match, hostIp and curHost stay null and are passed to CommandUtils as they
		// are.
		if (hostList != null && hostList.size() > 0) {
			int size = hostList.size();
			for (int i = 0; i < size; i++) {
				SearchHostInfo h =hostList.get(i);
				String no = h.getNo();
				if(no.equals(curNo)){
					hostIp = h.getHostIp();
					curHost = h;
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

	public String setAddress(int a, int b) {
		int a1 = a & 0xf;
		int b1 = b & 0xf;

		return Integer.toHexString(a1) + Integer.toHexString(b1);
	}

	/**
	 * Each option first moves the tick locally, then sends its delay in seconds, so the tick
	 * changes before any reply arrives. The values 0, 60, 300, 1800, 3600 and -1 match the cases
	 * in mHandler, so a value the device reports back ticks the same row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delay_set_close_layout:
			setTime4Close();
			CommandUtils
					.setLedDelay(hostIp, hostPort, 0, address, curHost);
			break;
		case R.id.delay_set_close_one_layout:
			setTime4OneMin();
			CommandUtils.setLedDelay(hostIp, hostPort, 60, address, curHost);
			break;
		case R.id.delay_set_close_five_layout:
			setTime4FiveMin();
			CommandUtils.setLedDelay(hostIp, hostPort, 300, address, curHost);
			break;
		case R.id.delay_set_close_thirty_layout:
			setTime4ThirtyMin();
			CommandUtils.setLedDelay(hostIp, hostPort, 1800, address, curHost);
			break;
		case R.id.delay_set_close_sixty_layout:
			setTime4SixtyMin();
			CommandUtils.setLedDelay(hostIp, hostPort, 3600, address, curHost);
			break;
		case R.id.delay_set_open_layout:
			setTime4Open();
			CommandUtils.setLedDelay(hostIp, hostPort, -1, address, curHost);
			break;
		case R.id.left_btn:
			goBack();
			break;

		}
	}

	/**
	 * 设置为1分钟后模式
	 */
	private void setTime4OneMin() {
		// Each setTime4 method shows one tick image and hides the other five, so exactly one
		// option looks selected.
		delayOneImg.setVisibility(View.VISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置为5分钟后模式
	 */
	private void setTime4FiveMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.VISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置为30分钟后模式
	 */
	private void setTime4ThirtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.VISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置为60分钟后模式
	 */
	private void setTime4SixtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.VISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置为关闭模式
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
	 * 设置为一直开启模式
	 */
	private void setTime4Open() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		delayOpenImg.setVisibility(View.VISIBLE);
	}

	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the screen only when the message carries a non-null string.
			case ACTION_HOST:
				String name = (String) msg.obj;
				if(name!=null){
					finish();
				}
				break;
			case WIFI_SET_ACK:

				String bytelist = (String) msg.obj;
				// Drops the first 8 and last 2 hex characters of the reply and keeps the middle as
				// the payload. For example, a 20-character reply keeps characters 8 to 17, which
				// is 10 hex digits, or 5 bytes once converted.
				String newbyte = bytelist.substring(8, bytelist.length() - 2)
						.toUpperCase();

				byte[] b = StringUtils.hexStringToByte(newbyte);

				// If UTF-8 decoding throws, content keeps the uppercase hex text, which will not
				// contain the JSON keys checked below.
				String content = newbyte;
				try {
					content = new String(b, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ConfigInfoAck info;
				Gson gson = new Gson();
				Log.d(TAG, "414 wifiRecvData: " + content);
				// Only replies containing "config.info" are parsed as ConfigInfoAck. The tick is
				// then chosen from arg.ledDelayTime.
				if (content != null && content.contains("config.info")) {
					info = gson.fromJson(content,
							new TypeToken<ConfigInfoAck>() {
							}.getType());
					if (info != null) {
						// A delay value outside the six listed cases matches nothing, so the tick
						// stays where it was.
						switch (info.arg.ledDelayTime) {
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
						}
					}

				} else if (content != null && content.contains("config.set")) {
				}
				break;
			}
		}
	};

	/**
	 * 接收设置应答的广播
	 */
	private class SettingReceiver extends BroadcastReceiver {

		private Context mContext;

		private SettingReceiver(Context context) {
			this.mContext = context;
		}

		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b;
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				b = intent.getExtras();
				String recvData = b.getString("wifiApList");
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = recvData;
				mHandler.sendMessage(msg);

			}
		}

	}
}
