/*
 * Android screen for choosing how long the current host waits before it shuts down: 1, 5, 30 or 60
 * minutes, or never. It also shows which delay the host reports. onCreate builds the views, picks
 * the current host out of the application's host list and registers two broadcast receivers. Each
 * onResume sends a host-time request and a timer-info query. Replies arrive as broadcasts in
 * SettingReceiver, which passes them as Messages to mHandler; there a hex-encoded "timer.info"
 * reply selects one of five check images. Tapping a row ticks its image at once and sends the
 * delay in seconds through CommandUtils.addTimer.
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
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.json.TimerAddAck;
import cn.ixredor.jsb.json.TimerAddArgAck;
import cn.ixredor.jsb.mode.GetHostTimeModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;

/**延时关机设置界面
 * 
 * */
public class DelayCloseHostActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Host number taken from the application; initData matches it against each
	 * SearchHostInfo.getNo() to pick curHost.
	 */
	private String no;
	private int channelNum = 0;
	private String type;

	private ImageView rightBtn;
	private RelativeLayout delayOnelayout, delayFivelayout,
			delayThirtylayout, delaySixtylayout, delayNeverlayout;
	private TextView titleTextView;
	private ImageView leftBtn;
	private int iphoneId;
	/**
	 * Read from the "address" intent extra and passed with every command sent to the host.
	 */
	private String address;
	/**
	 * Stays null when no host in hostList matches no, and the commands are then sent with a null
	 * IP.
	 */
	private String hostIp;
	/**
	 * Never reassigned, so every command goes to CommConst.SERVER_PORT.
	 */
	private int hostPort = CommConst.SERVER_PORT;

	private static final String TAG = "DelayCloseHostActivity";
	private ArrayList<SearchHostInfo> hostList;
	private DatagramSocket socket;
	/**
	 * Check marks for the five rows; onClick and the setTime4 helpers keep exactly one of them
	 * visible.
	 */
	private ImageView delayOneImg, delayFiveImg, delayThirtyImg,
			delaySixtyImg,delayNeverImg;

	/**
	 * Host matched in initData and passed with every command; it is null when nothing matched.
	 */
	private SearchHostInfo curHost;
	private SettingReceiver receiver;
	/**
	 * Registered for Constant.FINISH_ACTIVITY_RECEIVER and given mHandler, so it can post messages
	 * to this screen.
	 */
	private MusicEntryReceiver musicEntryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_info);
		// Views must exist before the receivers are registered, because their messages end up
		// changing the check images.
		initView();
		initData();
		registReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// The null guard keeps the receiver from being registered twice with the same filter.
		if(musicEntryReceiver==null){
			musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered here to match the registrations in onCreate; leaving
		// them registered would leak this activity.
		if(receiver!=null)
			unregisterReceiver(receiver);
		if(musicEntryReceiver!=null)
		unregisterReceiver(musicEntryReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		// Runs on every resume, so the check mark is refreshed from the host's "timer.info" reply
		// whenever the screen returns to the front.
		getHostTime();
		CommandUtils.getTimerInfo(hostIp, hostPort, address, curHost);
		super.onResume();
	}

	private void goBack() {
		finish();
		// Called after finish so the closing screen slides out from left to right.
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event is handled; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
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
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		delayOnelayout = (RelativeLayout) findViewById(R.id.delay_set_close_one_layout);
		delayFivelayout = (RelativeLayout) findViewById(R.id.delay_set_close_five_layout);
		delayThirtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_thirty_layout);
		delaySixtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_sixty_layout);
		delayNeverlayout = (RelativeLayout) findViewById(R.id.delay_set_close_layout);
		
		titleTextView.setText(getString(R.string.delay_set));
		// The right header button is not used here; hiding it leaves the back arrow and the five
		// rows as the only click targets, all sent to onClick.
		rightBtn.setVisibility(View.INVISIBLE);
		delayOnelayout.setOnClickListener(this);
		delayFivelayout.setOnClickListener(this);
		delayThirtylayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		delaySixtylayout.setOnClickListener(this);
		delayNeverlayout.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		address = bundle.getString("address");
		Log.i(TAG, "143 address: " + address);
		IxredorApplication application = (IxredorApplication) this.getApplication();
		hostList = application.hostList;
		no = application.getNo();
		if (hostList != null && hostList.size() > 0) {
			// The loop has no break, so if several hosts share the same number, the last one in
			// the list wins.
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo host = hostList.get(i);
				if (host.getNo().equals(no)) {
					channelNum = host.getChannelNum();
					iphoneId = host.getIphoneId();
					hostIp = host.getHostIp();
					type = host.getHostType();
					curHost = host;

				}

			}

		}
	}
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		// One receiver covers both actions; onReceive tells them apart by the action string.
		filter.addAction(Constant.SETTING_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);	
		
		if (receiver == null) {
			receiver = new SettingReceiver(this);
			registerReceiver(receiver, filter);
		}
	}
	/**
	 * Builds two lowercase hex digits from the low 4 bits of each argument, e.g. h=0x1A, l=3 gives
	 * "a" + "3" = "a3".
	 */
	public String setAddress(int h, int l) {
		String retAddress = Integer.toHexString(h & 0xf)
				+ Integer.toHexString(l & 0xf);
		return retAddress;
	}

	private void getHostTime() {
		Bundle bundle = getIntent().getExtras();
		// Re-reads address from the intent extras before building the time request.
		address = bundle.getString("address");
		GetHostTimeModel mode = new GetHostTimeModel(address);
		IxredorSocket ixredorSocket = IxredorSocket.getInstance();
		try {
			// An IOException is only printed; no retry is made and the user sees nothing.
			ixredorSocket.sendMessage(mode, hostIp, CommConst.SERVER_PORT,curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each row ticks its own image before any reply comes back and sends the delay in seconds:
		// 60, 300, 1800, 3600, or 0 for "never".
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.delay_set_close_one_layout:
			delayOneImg.setVisibility(View.VISIBLE);
			delayFiveImg.setVisibility(View.INVISIBLE);
			delayThirtyImg.setVisibility(View.INVISIBLE);
			delaySixtyImg.setVisibility(View.INVISIBLE);
			delayNeverImg.setVisibility(View.INVISIBLE);
			CommandUtils.addTimer(hostIp, hostPort, 60, address,curHost);
			break;
		case R.id.delay_set_close_five_layout:
			delayOneImg.setVisibility(View.INVISIBLE);
			delayFiveImg.setVisibility(View.VISIBLE);
			delayThirtyImg.setVisibility(View.INVISIBLE);
			delaySixtyImg.setVisibility(View.INVISIBLE);
			delayNeverImg.setVisibility(View.INVISIBLE);
			CommandUtils.addTimer(hostIp, hostPort, 300, address,curHost);
			break;
		case R.id.delay_set_close_thirty_layout:
			delayOneImg.setVisibility(View.INVISIBLE);
			delayFiveImg.setVisibility(View.INVISIBLE);
			delayThirtyImg.setVisibility(View.VISIBLE);
			delaySixtyImg.setVisibility(View.INVISIBLE);
			delayNeverImg.setVisibility(View.INVISIBLE);
			CommandUtils.addTimer(hostIp, hostPort, 1800, address,curHost);
			break;
		case R.id.delay_set_close_sixty_layout:
			delayOneImg.setVisibility(View.INVISIBLE);
			delayFiveImg.setVisibility(View.INVISIBLE);
			delayThirtyImg.setVisibility(View.INVISIBLE);
			delaySixtyImg.setVisibility(View.VISIBLE);
			delayNeverImg.setVisibility(View.INVISIBLE);
			CommandUtils.addTimer(hostIp, hostPort, 3600, address,curHost);
			break;
		case R.id.delay_set_close_layout:
			delayOneImg.setVisibility(View.INVISIBLE);
			delayFiveImg.setVisibility(View.INVISIBLE);
			delayThirtyImg.setVisibility(View.INVISIBLE);
			delaySixtyImg.setVisibility(View.INVISIBLE);
			delayNeverImg.setVisibility(View.VISIBLE);
			CommandUtils.addTimer(hostIp, hostPort, 0, address,curHost);
			break;

		default:
			break;
		}
	}
	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that builds the
	 * activity and may touch views. Its switch handles only ACTION_HOST and WIFI_SET_ACK.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
			
				String hostName = (String) msg.obj;
				// A non-null host name closes this screen.
				if(hostName!=null)
					finish();
				break;
			case WIFI_SET_ACK:
				String wifiRecvData = (String) msg.obj;
				// Drops the first 8 and last 2 characters and keeps the hex body. For a
				// 30-character reply, characters 8 to 27 remain: 20 hex digits, which decode to 10
				// bytes.
				String jsonStr = wifiRecvData.substring(8, wifiRecvData.length() - 2);
				jsonStr = jsonStr.toUpperCase();
				byte[] bytes = StringUtils.hexStringToByte(jsonStr);
				try {
					// If UTF-8 decoding fails, jsonStr still holds the uppercased hex text, so the
					// keyword checks below run on that.
					jsonStr = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Checked in order FACTORY, REBOOT, "timer.add", "timer.info"; the first match
				// wins, so a reply containing both FACTORY and "timer.info" only shows the toast.
				if (jsonStr!=null&&jsonStr.contains("FACTORY")) {
					Toast.makeText(DelayCloseHostActivity.this, getString(R.string.host_factoring), Toast.LENGTH_LONG).show();
				}else if(jsonStr!=null&&jsonStr.contains("REBOOT")){
					Toast.makeText(DelayCloseHostActivity.this, getString(R.string.host_rebooting), Toast.LENGTH_LONG).show();

				}else if(jsonStr!=null&&jsonStr.contains("timer.add")){
					// 设置成功的回应，不做处理
				}else if(jsonStr!=null&&jsonStr.contains("timer.info")){
					Gson gson = new Gson();	
				
					// The "timer.info" reply is parsed with the same TimerAddAck shape as the add
					// reply; the delay is read from its arg.
					TimerAddAck timerAddAck = gson.fromJson(jsonStr, new TypeToken<TimerAddAck>() {
					}.getType());
					if(timerAddAck!=null){
						TimerAddArgAck arg = timerAddAck.arg;
						if(arg!=null){
							int delayTime = arg.delayTime;
							// delayTime is in seconds, matching the values onClick sends. Both -1
							// and 0 select "never"; any other value leaves the images as they are.
							switch (delayTime) {
							case -1:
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
							default:
								break;
							}
								
						}else{
							// A reply without arg is taken to mean no delay has been set yet.
							ToastUtils.showToast("您还没有设置延时关机时间");
						}
						
					}
					
					
				}
				
				break;

			}
		}

	};
	/**
	 * These five helpers repeat the image changes from onClick without sending a command, so a
	 * host reply can show the delay without sending it back.
	 */
	private void setTime4OneMin() {
		delayOneImg.setVisibility(View.VISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		
	}
	private void setTime4FiveMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.VISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		
	}
	private void setTime4ThirtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.VISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		
	}
	private void setTime4SixtyMin() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.VISIBLE);
		delayNeverImg.setVisibility(View.INVISIBLE);
		
	}
	private void setTime4Close() {
		delayOneImg.setVisibility(View.INVISIBLE);
		delayFiveImg.setVisibility(View.INVISIBLE);
		delayThirtyImg.setVisibility(View.INVISIBLE);
		delaySixtyImg.setVisibility(View.INVISIBLE);
		delayNeverImg.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Turns broadcasts into Messages for mHandler. SETTING_RECEIVER extras go by key: "hostName"
	 * becomes ACTION_HOST_NAME, "panelSet" becomes ACTION_PANEL_SET, and any other bundle becomes
	 * ACTION_HOST_TIME.
	 */
	private class SettingReceiver extends BroadcastReceiver {
		private Context mContext;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (Constant.SETTING_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("hostName")) {
					String hostName = bundle.getString("hostName");
					Message msg1 = mHandler.obtainMessage(ACTION_HOST_NAME);
					msg1.obj = hostName;
					mHandler.sendMessage(msg1);
				} else if (bundle != null && bundle.containsKey("panelSet")) {
					String panelSet = bundle.getString("panelSet");
					Message msg1 = mHandler.obtainMessage(ACTION_PANEL_SET);
					msg1.obj = panelSet;
					mHandler.sendMessage(msg1);

				} else if (bundle != null) {
					// 机器时间
					String hostTime = bundle.getString("hostTime");
					Message msg1 = mHandler.obtainMessage(ACTION_HOST_TIME);
					msg1.obj = hostTime;
					mHandler.sendMessage(msg1);
				}
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// The "wifiApList" extra carries the hex-framed reply that mHandler decodes under
				// WIFI_SET_ACK.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg1 = mHandler.obtainMessage(WIFI_SET_ACK);
				msg1.obj = wifiRecvData;
				mHandler.sendMessage(msg1);
			
			}
		}

		private SettingReceiver(Context context) {
			this.mContext = context;
		}

	}
	/**
	 * Message codes shared by SettingReceiver and mHandler; WIFI_SET_ACK is also the path for
	 * timer replies.
	 */
	private static final int WIFI_SET_ACK = 101;
	private final int ACTION_HOST = 11;
	private final int ACTION_HOST_NAME = 1;
	private final int ACTION_HOST_TIME = 2;
	private final int ACTION_PANEL_SET = 3;

}
