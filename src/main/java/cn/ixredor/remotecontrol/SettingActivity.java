/*
 * Shows and edits the settings of one host found on the local network. initData picks the host
 * that matches the application's current number, labels it by its type code, and shows or hides
 * each settings row for that type. It also sends the first requests. Replies come back as
 * broadcasts to SettingReceiver, which hands them to mHandler on the main thread, and mHandler
 * updates the views and the shared fields state, status, romVersion and delayTime. Clicks on rows
 * either open another activity or send a framed JSON command through CommandUtils. A
 * java.util.Timer counts down the delayed-shutdown time once a timer.info reply gives it.
 */
package cn.ixredor.remotecontrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.json.ConfigInfoAck;
import cn.ixredor.remotecontrol.json.ConfigInfoArgAck;
import cn.ixredor.remotecontrol.json.SystemSetArgCall;
import cn.ixredor.remotecontrol.json.SystemSetCall;
import cn.ixredor.remotecontrol.json.TimerAddAck;
import cn.ixredor.remotecontrol.json.TimerAddArgAck;
import cn.ixredor.remotecontrol.mode.GetHostTimeModel;
import cn.ixredor.remotecontrol.mode.LightModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SettingActivity";
	/**
	 * Message code for every framed JSON reply delivered by the WIFI_SET_RECEIVER broadcast. The
	 * handler separates timer, system, log, update, date-time and config replies by looking for
	 * substrings in the decoded text.
	 */
	private static final int WIFI_SET_ACK = 0x65;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * hostIp comes from the matched host. no is the application's key used to pick that host.
	 * address is recomputed by setAddress(iphoneId, channelId) in getHostTime and setLightCtrl,
	 * and later commands reuse the latest value.
	 */
	private String hostIp, no ,address;
	private IxredorApplication application;
	private SettingReceiver hostNameReceiver;
	private String type;
	private ImageView leftBtn, rightBtn, wifiSetLineImg, hostTimeLingImg, rebootLineImg, apPwdSetLineImg, factoryLineImg,
			delayLineImg,lightCtrlLingImg,ledDelayLineImg,advancedLearningImg;
	private TextView titleTextView, lightSwitchView, delayTextView, ledDelayView,remotecontrolSwitchView;
	private TextView hostNameView, hostTypeView, hostIpView, hostTimeView, zigbeeTextView,advancedLearningSwithView,registerView;
	private MarqueeText hostVersionView;
	private TextView hostChannelNumView,hostUUIDView,hostTimeTextView;
	private RelativeLayout setHostNameLayout, getHostTimeLayout, wifiLayout, apPwdSetLayout, factoryLayout,
			zigbeeLayout, rebootLayout,delayLayout,lightCtrlLayout,ledDelayLayout,nameUpdateLayout,advancedLearningLayout;
	private RelativeLayout registerLayout,uuidLayout,pushLayout;
	private ImageView zigbeeLineImg,uuidLineImg,registLineImg,pushImg;

	private ImageView remoteControlLineImg;
	private RelativeLayout remotecontrolLayout;

	private ImageView updateLineImg,channelsLineImg;
	private ImageView updateRedPointImg;
	private RelativeLayout updateLayout,channelsLayout;

	private RelativeLayout uploadLogLayout;
	private ImageView uploadLogLineImg;

	private RelativeLayout mRlChannelName;
	private TextView mTvChannelName;

	private AlertDialog cancelLearnDialog;
	private TextView cancelTextView;
	private MediaPlayer mediaPlayer;
	/**
	 * Set from the musicZoneInfo extra and left at 0 when that extra is absent. At 0 the zone-name
	 * row refuses to open, and the low digit of every computed address is 0.
	 */
	private int channelId = 0;
	/**
	 * Never reassigned in this class, so every JSON request carries CommConst.SERVER_PORT.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private int iphoneId;
	private final int ACTION_HOST = 0x0b;
	private SearchHostInfo curHost;
	/**
	 * Read from the intent in onCreate before initView, because initView uses it to decide whether
	 * the change-password row is shown.
	 */
	private String mHostType;

	private ProgressDialog mDialog;
	private int delayTime;
	/**
	 * Formats the countdown: the timer tasks shift each millisecond value by the zone offset so
	 * that this local-time pattern prints the remaining duration.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Creates a new dialog on every call. checkDialog shows it while an UPDATE request is pending,
	 * and the update.set acknowledgement in mHandler dismisses it through cancelDialog.
	 */
	private void dialogShow(){
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("");
		mDialog.show();
	}
	
	/**
	 * Clears the reference after dismissing, so a second acknowledgement, or one that arrives with
	 * no dialog shown, does nothing.
	 */
	private void cancelDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The receiver is registered before initData runs, because initData already sends requests
		// whose replies arrive only as broadcasts.
		registReceiver();
		mHostType = this.getIntent().getStringExtra("hostType");
		initView();
		initData();
	
		// This second receiver listens for FINISH_ACTIVITY_RECEIVER and posts to the same
		// mHandler. The null check keeps it from being registered twice on this instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// The receivers are unregistered here so that no broadcast reaches mHandler after the
		// views are gone.
		if(mediaPlayer !=null && mediaPlayer .isPlaying()){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if(hostNameReceiver != null){
			unregisterReceiver(hostNameReceiver);
		}

		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}

		// Cancelling the timer stops the background thread that posts message 1001 once a second.
		// Setting it to null lets a later check skip it.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		 // When the application-wide status flag is set, a new host search starts and the screen
		 // finishes. finish() does not stop this method, so the requests below are still sent.
		 if (IxredorApplication.status) {
			 //查找主机
			IxredorApplication musicApp = (IxredorApplication) getApplication();
			musicApp.getSearchHost();
			finish();
		}
		// getHostTime runs first because it fills the address field, and getSystemDateTime reads
		// that field. Each resume re-sends all four queries, so values changed in child screens
		// are refreshed when the user returns.
		getHostTime();
		CommandUtils.getSystemDateTime(hostIp,address,curHost);
		//获取升级信息
		getUpdateInfo(hostIp, hostPort);
		//获取配置信息
		CommandUtils.getConfigInfo(hostIp,hostPort,address,curHost);
		super.onResume();
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// The slide-out animation is applied right after finish so the exit looks like a move back
		// to the previous screen.
		finish();
		overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 ignores auto-repeat from a held key. Both branches end in goBack, because
		// change2MusicEntryUi only calls goBack. Returning true keeps the default back handling
		// from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(fromRemote == 0){
				change2MusicEntryUi();
			}else{
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		mRlChannelName = (RelativeLayout)findViewById(R.id.channel_name_layout);
		mTvChannelName = (TextView)findViewById(R.id.channel_name_textview);
		wifiSetLineImg = (ImageView) findViewById(R.id.wifi_set_line);
		hostTimeLingImg = (ImageView) findViewById(R.id.host_time_line);
		rebootLineImg = (ImageView) findViewById(R.id.reboot_line);
		apPwdSetLineImg = (ImageView) findViewById(R.id.ap_pwd_set_line);
		factoryLineImg = (ImageView) findViewById(R.id.factory_line);
		delayLineImg = (ImageView)findViewById(R.id.delay_set_line);
		lightCtrlLingImg = (ImageView)findViewById(R.id.light_ctrl_line);
		ledDelayLineImg = (ImageView)findViewById(R.id.led_delay_set_line);
		advancedLearningImg = (ImageView)findViewById(R.id.advanced_learning_line);
		channelsLineImg = (ImageView)findViewById(R.id.channels_line);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		delayTextView = (TextView) findViewById(R.id.dalay_info);
		ledDelayView = (TextView) findViewById(R.id.led_dalay_info);
		zigbeeTextView = (TextView) findViewById(R.id.zigbee_text);
		zigbeeLineImg = (ImageView) findViewById(R.id.zigbee_line);

		uploadLogLineImg = (ImageView)findViewById(R.id.upload_log_line);

		hostIpView = (TextView) findViewById(R.id.host_ip_textview);
		hostNameView = (TextView) findViewById(R.id.host_name_textview);
		hostTypeView = (TextView) findViewById(R.id.host_type_textview);
		hostChannelNumView = (TextView)findViewById(R.id.host_channel_num_view);
		hostVersionView = (MarqueeText)findViewById(R.id.ceiling_host_version_view);
		hostTimeTextView = (TextView) findViewById(R.id.host_time_text);
		advancedLearningSwithView = (TextView)findViewById(R.id.advanced_learning_switch);
		channelsLayout = (RelativeLayout)findViewById(R.id.channels_layout);

		uuidLayout = (RelativeLayout)findViewById(R.id.uuid_layout); //uuid布局
		// The UUID row itself stays visible, but its value and divider stay hidden until initData
		// decides, for the host type, whether to show them.
		uuidLayout.setVisibility(View.VISIBLE);
		hostUUIDView = (TextView)findViewById(R.id.ceiling_host_uuid_view); //uuid
		hostUUIDView.setVisibility(View.GONE);

		uuidLineImg = (ImageView)findViewById(R.id.host_uuid_line);
		uuidLineImg.setVisibility(View.GONE);

		registerView = (TextView)findViewById(R.id.register_info);
		registLineImg = (ImageView)findViewById(R.id.host_register_line);

		setHostNameLayout = (RelativeLayout) findViewById(R.id.host_name_layout);
		getHostTimeLayout = (RelativeLayout) findViewById(R.id.host_get_time);
		registerLayout = (RelativeLayout) findViewById(R.id.host_register_layout);
		nameUpdateLayout = (RelativeLayout)findViewById(R.id.host_musiczone_nameupdate);
		wifiLayout = (RelativeLayout) findViewById(R.id.wifi_set_layout);
		apPwdSetLayout = (RelativeLayout) findViewById(R.id.ap_pwd_set);
		factoryLayout = (RelativeLayout) findViewById(R.id.factory_layout);
		zigbeeLayout = (RelativeLayout) findViewById(R.id.zigbee_layout);
		rebootLayout = (RelativeLayout) findViewById(R.id.reboot_layout);
		uploadLogLayout = (RelativeLayout)findViewById(R.id.upload_log_layout);
		delayLayout = (RelativeLayout)findViewById(R.id.delay_set_layout);
		lightCtrlLayout = (RelativeLayout)findViewById(R.id.light_ctrl_layout);


		remotecontrolLayout = (RelativeLayout)findViewById(R.id.host_remotecontrol_layout);

		remoteControlLineImg = (ImageView)findViewById(R.id.host_remotecontrol_line);

		pushLayout = (RelativeLayout)findViewById(R.id.host_push_layout);
		pushImg = (ImageView)findViewById(R.id.host_push_line);

		
		ledDelayLayout = (RelativeLayout)findViewById(R.id.led_delay_set_layout);

		updateLayout = (RelativeLayout)findViewById(R.id.update_layout);

		advancedLearningLayout = (RelativeLayout)findViewById(R.id.advanced_learning_layout);

		updateRedPointImg = (ImageView)findViewById(R.id.updateRedPoint);
		// The red dot stays hidden until an update.info reply reports state 1 or 3.
		updateRedPointImg.setVisibility(View.GONE);
		updateLineImg = (ImageView)findViewById(R.id.update_line);

		hostTimeView = (TextView) findViewById(R.id.host_time_set);
		lightSwitchView = (TextView) findViewById(R.id.light_switch);


		remotecontrolSwitchView = (TextView)findViewById(R.id.remote_switch);

		 titleTextView.setText(getString(R.string.setting)); 
		 // The right header button is INVISIBLE rather than GONE, so it still takes up space and
		 // the title stays centred.
		 rightBtn.setVisibility(View.INVISIBLE);
		setHostNameLayout.setOnClickListener(this);
		getHostTimeLayout.setOnClickListener(this);
		nameUpdateLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		uuidLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		factoryLayout.setOnClickListener(this);
		zigbeeLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		apPwdSetLayout.setOnClickListener(this);
		hostTimeView.setOnClickListener(this);
		rebootLayout.setOnClickListener(this);
		ledDelayLayout.setOnClickListener(this);
		delayLayout.setOnClickListener(this);
		lightSwitchView.setOnClickListener(this);
		remotecontrolSwitchView.setOnClickListener(this);
		uploadLogLayout.setOnClickListener(this);
		advancedLearningSwithView.setOnClickListener(this);
		mRlChannelName.setOnClickListener(this);

		// 修改密码
		if (Utils.isM7Host(mHostType) || Utils.isAndroidHost(mHostType)) {
			findViewById(R.id.update_psw_line).setVisibility(View.VISIBLE);
			findViewById(R.id.change_psw).setVisibility(View.VISIBLE);
			findViewById(R.id.change_psw).setOnClickListener(this);
		}
	}

	private void initData() {

		Bundle hostBundle = getIntent().getExtras();
		// Optional extras. fromRemote chooses the back path, and musicZoneInfo gives curRoom and
		// channelId. Integer.valueOf throws on a channel id that is not numeric, which would stop
		// onCreate.
		if (hostBundle != null) {
			if (hostBundle.containsKey("fromRemote")) {
				fromRemote = hostBundle.getInt("fromRemote");
			}
			if (hostBundle.containsKey("musicZoneInfo")) {
				curRoom = hostBundle.getParcelable("musicZoneInfo");
				channelId = Integer.valueOf(curRoom.getChannelId());
			}
		}
		application = (IxredorApplication) getApplication();
		hostList = application.hostList;
		no = application.getNo();
		// The loop does not break, so if several hosts share the same number, the last one sets
		// iphoneId, hostIp, curHost and the labels. With an empty or null list, nothing here is
		// set and type stays null.
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo host = hostList.get(i);
				if (host.getNo().equals(no)) {
					iphoneId = host.getIphoneId();
					hostIp = host.getHostIp();
					hostIpView.setText(hostIp);
					curHost = host;
					if(host.getHostName()!=null){
						hostNameView.setText(host.getHostName());
					}else{
						hostNameView.setText("");
					}
					if (curRoom != null && !TextUtils.isEmpty(curRoom.getMusicZoneName())) {
						mTvChannelName.setText(curRoom.getMusicZoneName());
					}
                    // A host with one channel has no zone to rename, so the channel-name row is
                    // hidden. For example, getChannelNum() == 4 shows "4" followed by the
                    // setting_road text.
                    if(curHost != null && curHost.getChannelNum() == 1){
                        mRlChannelName.setVisibility(View.GONE);
                    }
					hostChannelNumView.setText(host.getChannelNum()+getString(R.string.setting_road));
					if(host.getHostTime()!=null){
						hostTimeView.setText(host.getHostTime());
					}
					// Maps the host type code to a label. Most comparisons ignore case, so "7c"
					// matches "7C". Code "66" is turned into an empty string: no branch matches
					// it, hostTypeView keeps its layout text, and type is no longer null, so the
					// intent fallback below is skipped.
					type = host.getHostType();
					if ("66".equals(type)) {
						type = "";
					}
					else if("55".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android));
					}
					else if("62".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android1_p));
					}
					else if("56".equalsIgnoreCase(type) || "57".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android1));
					}
					else if("58".equalsIgnoreCase(type) || "59".equalsIgnoreCase(type)){
						// For codes 58/59, 64, 72, 79 and 7A, getCustomMade() chooses between two
						// label sets for the same code.
						if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {					
							hostTypeView.setText(getString(R.string.search_host_s810));
						} else {
							hostTypeView.setText(getString(R.string.search_host_ixredor_type_android3));
						}
					}
					else if("60".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i7));
					}
					else if("63".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i10));
					}
					else if("61".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i72));
					}
					else if("64".equalsIgnoreCase(type)){
						if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {					
							hostTypeView.setText(getString(R.string.search_host_s820));
						} else {
							hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i12));
						}
					}
					else if("71".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android2));
					}
					else if("7C".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_androidI31));
					}
					else if("7D".equalsIgnoreCase(type) || "0F".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_androidI32));
					}
					else if("72".equals(type)){
						if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {					
							hostTypeView.setText(getString(R.string.search_host_s840));
						} else {
							hostTypeView.setText(getString(R.string.search_host_ixredor_type_android4));
						}
					}
					else if("79".equals(type)){
						if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {					
							hostTypeView.setText(getString(R.string.search_host_s860));
						} else {
							hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y6));
						}						
					}
					else if("7A".equals(type)){
						if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {					
							hostTypeView.setText(getString(R.string.search_host_s880));
						} else {
							hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y8));
						}						
					}
					else if("74".equals(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android6));
					}

					else if("77".equals(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y1));
					}
					else if("73".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_android5));
					}
					else if("40".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_bt));
					}
					else if("0C".equalsIgnoreCase(type) || "0D".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type1));
					}
					else if("0E".equalsIgnoreCase(type) || "10".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_zk));
					}
					else if("75".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_infrared));
					}
					else if("76".equalsIgnoreCase(type)){
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_camera));
					}
                    else if("7E".equalsIgnoreCase(type)){					
						hostTypeView.setText(getString(R.string.search_host_ixredor_type_ai));
				    }
					else{
						// Any code not listed above, including null, gets the generic type label.
						hostTypeView.setText(getString(R.string.search_host_ixredor_type));
					}
					
				}
			}
		}
		// Reached only when no host in the list matched. curHost then comes from the "host" extra.
		// hostIp, iphoneId and the labels above stay unset in that case.
		if(type ==null){
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				if(bundle.containsKey("host")){
					curHost = bundle.getParcelable("host");
				}
			}

			if(curHost!=null) {
				type = curHost.getHostType();
			}
		}

		// The visibility blocks run in order, and later blocks overwrite earlier ones. For
		// example, type "76" is first given the push row by the isM7Host block, if Utils classes
		// it as M7, and then loses it in the last block. Keep this order when adding a type.
		if(type!=null && curHost!=null){
			if(Utils.isYHost(type)){
				registerLayout.setVisibility(View.VISIBLE);
				registerView.setVisibility(View.VISIBLE);
				registLineImg.setVisibility(View.VISIBLE);
				wifiLayout.setVisibility(View.GONE);
				wifiSetLineImg.setVisibility(View.GONE);
				apPwdSetLayout.setVisibility(View.GONE);
				apPwdSetLineImg.setVisibility(View.GONE);
				zigbeeLayout.setVisibility(View.GONE);
				zigbeeLineImg.setVisibility(View.GONE);
			}

			// Hosts that are not new-net lose the network, factory, reboot, delay and LED rows but
			// show the UUID. The "75" and "76" blocks below can show some of these rows again.
			if (!Utils.isNewNetHost(type)) {
				registerLayout.setVisibility(View.GONE);
				registerView.setVisibility(View.GONE);
				registLineImg.setVisibility(View.GONE);
				wifiLayout.setVisibility(View.GONE);
				wifiSetLineImg.setVisibility(View.GONE);
				apPwdSetLineImg.setVisibility(View.GONE);
				apPwdSetLayout.setVisibility(View.GONE);
				factoryLayout.setVisibility(View.GONE);
				factoryLineImg.setVisibility(View.GONE);
				zigbeeLayout.setVisibility(View.GONE);
				zigbeeLineImg.setVisibility(View.GONE);
				rebootLayout.setVisibility(View.GONE);
				rebootLineImg.setVisibility(View.GONE);
				delayTextView.setVisibility(View.GONE);
				ledDelayView.setVisibility(View.GONE);
				ledDelayLineImg.setVisibility(View.GONE);
				// 显示uuid (非新网关)
				uuidLayout.setVisibility(View.VISIBLE);
				uuidLineImg.setVisibility(View.VISIBLE);
				hostUUIDView.setVisibility(View.VISIBLE);
				delayLineImg.setVisibility(View.GONE);
				delayLayout.setVisibility(View.GONE);
			}else{
				uuidLayout.setVisibility(View.VISIBLE);
				uuidLineImg.setVisibility(View.VISIBLE);
				hostUUIDView.setVisibility(View.VISIBLE);
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// Only when an address extra is present: setAddress is stored for the delay,
					// LED and push screens, the socket is set up, and timer info and system info
					// are requested. The Zigbee query is posted 200 ms after the other requests
					// have been sent.
					if (bundle.containsKey("address")) {
						setAddress = bundle.getString("address");
						CommandUtils.setSocketInfo(setAddress, hostIp, hostPort);
						CommandUtils.getTimerInfo(hostIp,hostPort,setAddress,curHost);
						getSystemInfo(hostIp, hostPort);
						android.os.Handler zigBeeHandler = new android.os.Handler();
						zigBeeHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ProtocolUtils.getZigbee(hostIp, hostPort,setAddress,curHost);	
							}
						}, 200);						
					}
				}				
			}
			// Android hosts always show the register row. With an address extra they send the same
			// timer and system-info requests, without the Zigbee query.
			if(Utils.isAndroidHost(type)){
				registerLayout.setVisibility(View.VISIBLE);
				registerView.setVisibility(View.VISIBLE);
				registLineImg.setVisibility(View.VISIBLE);		

				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					if (bundle.containsKey("address")) {
						setAddress = bundle.getString("address");
						CommandUtils.setSocketInfo(setAddress, hostIp, hostPort);
						CommandUtils.getTimerInfo(hostIp,hostPort,setAddress,curHost);
						getSystemInfo(hostIp, hostPort);

					}
				}
			}

			if (Utils.isM7Host(type) && !type.equalsIgnoreCase("75") && !type.equalsIgnoreCase("76")) {
				uploadLogLayout.setVisibility(View.VISIBLE);
				uploadLogLineImg.setVisibility(View.VISIBLE);
			}else{
				uploadLogLayout.setVisibility(View.GONE);
				uploadLogLineImg.setVisibility(View.GONE);
			}

			if ("75".equals(type)){
				channelsLayout.setVisibility(View.GONE);
				lightCtrlLingImg.setVisibility(View.GONE);

				registerLayout.setVisibility(View.VISIBLE);
				registerView.setVisibility(View.VISIBLE);
				registLineImg.setVisibility(View.VISIBLE);

				uuidLayout.setVisibility(View.VISIBLE);
				uuidLineImg.setVisibility(View.VISIBLE);
				hostUUIDView.setVisibility(View.VISIBLE);

				getHostTimeLayout.setVisibility(View.GONE);
				hostTimeLingImg.setVisibility(View.GONE);
				channelsLineImg.setVisibility(View.GONE);

				//是否打开红外高级自学习
				if(application.isAdvancedLearning == 1) {
					advancedLearningSwithView.setBackgroundResource(R.drawable.open);
				}else{
					advancedLearningSwithView.setBackgroundResource(R.drawable.close);
				}
				// Type "75" sends system.info with socket address "00", whether or not an address
				// extra was given.
				CommandUtils.setSocketInfo("00",hostIp,hostPort);
				getSystemInfo(hostIp, hostPort);


				rebootLayout.setVisibility(View.VISIBLE);
				rebootLineImg.setVisibility(View.VISIBLE);

				uploadLogLayout.setVisibility(View.VISIBLE);
				uploadLogLineImg.setVisibility(View.VISIBLE);
			}else{
				advancedLearningImg.setVisibility(View.GONE);
				advancedLearningLayout.setVisibility(View.GONE);
			}
			if(!Utils.isM7Host(type)){
				updateLayout.setVisibility(View.GONE);
				updateLineImg.setVisibility(View.GONE);
			}

			// The remote-control switch starts closed and changes only when a system.info reply
			// carries remoteControl. When getIsLan() == 0 the view is disabled, so clicks on it do
			// not reach onClick.
			remotecontrolSwitchView.setBackgroundResource(R.drawable.close);
			if(curHost !=null && curHost.getIsLan() == 0) {
				remotecontrolSwitchView.setEnabled(false);
			}
			if("616".equalsIgnoreCase(type)){
				remotecontrolLayout.setVisibility(View.GONE);
				remoteControlLineImg.setVisibility(View.GONE);
				remotecontrolSwitchView.setVisibility(View.GONE);
			}
			//高级设置
			if(Utils.isM7Host(type)) {
				if (!"76".equalsIgnoreCase(type) && !"75".equalsIgnoreCase(type)) {
					pushLayout.setVisibility(View.VISIBLE);
					pushImg.setVisibility(View.VISIBLE);
				}else{
					pushLayout.setVisibility(View.GONE);
					pushImg.setVisibility(View.GONE);
				}
			}else{
				pushLayout.setVisibility(View.GONE);
				pushImg.setVisibility(View.GONE);
			}

			// The empty branch is intentional. Only types 71, 7C, 7D, 0F and 73 keep the LED-delay
			// row; every other type hides it.
			if("71".equalsIgnoreCase(type) || "7C".equalsIgnoreCase(type) || "7D".equalsIgnoreCase(type)|| "0F".equalsIgnoreCase(type)|| "73".equalsIgnoreCase(type)){

			}else{
				ledDelayLayout.setVisibility(View.GONE);
				ledDelayLineImg.setVisibility(View.GONE);
			}

			if("73".equalsIgnoreCase(type)){
				//佩佩灯
				 setLightCtrl("00","00");
			}else{
				lightCtrlLingImg.setVisibility(View.GONE);
				lightCtrlLayout.setVisibility(View.GONE);
			}

			// Type "76" overrides the earlier blocks: it keeps factory reset, reboot and UUID, and
			// hides the network, delay, time, push, log and channel rows.
			if("76".equalsIgnoreCase(type)) {
				wifiLayout.setVisibility(View.GONE);
				wifiSetLineImg.setVisibility(View.GONE);
				apPwdSetLineImg.setVisibility(View.GONE);
				apPwdSetLayout.setVisibility(View.GONE);
				factoryLayout.setVisibility(View.VISIBLE);
				factoryLineImg.setVisibility(View.VISIBLE);
				zigbeeLayout.setVisibility(View.GONE);
				zigbeeLineImg.setVisibility(View.GONE);
				rebootLayout.setVisibility(View.VISIBLE);
				rebootLineImg.setVisibility(View.VISIBLE);
				delayTextView.setVisibility(View.GONE);
				ledDelayView.setVisibility(View.GONE);
				 
				// 显示uuid
				uuidLayout.setVisibility(View.VISIBLE);
				uuidLineImg.setVisibility(View.VISIBLE);
				hostUUIDView.setVisibility(View.VISIBLE);
				delayLineImg.setVisibility(View.GONE);
				delayLayout.setVisibility(View.GONE);
				getHostTimeLayout.setVisibility(View.GONE);
				hostTimeLingImg.setVisibility(View.GONE);


				pushLayout.setVisibility(View.GONE);
				pushImg.setVisibility(View.GONE);

				uploadLogLayout.setVisibility(View.GONE);
				uploadLogLineImg.setVisibility(View.GONE);

				channelsLayout.setVisibility(View.GONE);
				channelsLineImg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Both actions go to one SettingReceiver. The null check keeps a second call from registering
	 * it twice.
	 */
	private void registReceiver() {
		IntentFilter	intent = new IntentFilter();
		intent.addAction(Constant.SETTING_RECEIVER);															
		intent.addAction(Constant.WIFI_SET_RECEIVER);
		if (hostNameReceiver == null) {
			hostNameReceiver = new SettingReceiver(this);
			registerReceiver(hostNameReceiver, intent);
		} 
	}

	/**
	 * Runs on the main thread, but only forwards each extra as a Message, so all view updates
	 * happen in one place, mHandler. mContext is stored but never read here.
	 */
	private class SettingReceiver extends BroadcastReceiver{

		private static final String TAG = "SettingReceiver";

		private Context mContext;

		private SettingReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle;
			String action = intent.getAction();

			// The keys are checked in a fixed order (hostName, zigbee, status), so a bundle with
			// more than one of them produces only the first message. Any other SETTING_RECEIVER
			// bundle is treated as a host-time update.
			if(Constant.SETTING_RECEIVER.equals(action)){
				bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("hostName")) {
					String hostName = bundle.getString("hostName");
					Message msg = mHandler.obtainMessage(0x01);
					msg.obj = hostName;
					mHandler.sendMessage(msg);
				}else if(bundle != null && bundle.containsKey("zigbee")){
					String zigbee = bundle.getString("zigbee");
					Message msg = mHandler.obtainMessage(0x03);
					msg.obj = zigbee;
					mHandler.sendMessage(msg);
				}else if(bundle != null && bundle.containsKey("status")){
					String status = bundle.getString("status");
					Message msg = mHandler.obtainMessage(0x04);
					msg.obj = status;
					mHandler.sendMessage(msg);
				} else{
					String hostTime = bundle.getString("hostTime");
					Message msg = mHandler.obtainMessage(0x02);
					msg.obj = hostTime;
					mHandler.sendMessage(msg);
				}
			} else if(Constant.WIFI_SET_RECEIVER.equals(action)){
				String wifiApList = intent.getExtras().getString("wifiApList");	
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 由手机id和分区id的低4位拼出地址
	 */
	public String setAddress(int id, int channelId) {        
		int temp1 = id & 0x0000000f;
		String AddrFroIphonId = Integer.toHexString(temp1);
		int temp2 = channelId & 0x0000000f;
		String AddrFroMusicZondID = Integer.toHexString(temp2);
		return AddrFroIphonId + AddrFroMusicZondID;
	}

	/**
	 * Recomputes the shared address field before building the model, so later commands that read
	 * address also use this value. An IOException from the socket is only printed; the switch
	 * image changes only when a status reply arrives.
	 */
	private void setLightCtrl(String status,String delay) {
		//获取地址
		address = setAddress(iphoneId, channelId);
		Log.i("SettingActivity","address: " + address + " ip: " + hostIp);
		LightModel lightModel = new LightModel(address, status,delay);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(lightModel, hostIp,CommConst.SERVER_PORT,curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 获取主机时间 */
	private void getHostTime() {
		address = setAddress(iphoneId, channelId);
		GetHostTimeModel getHostTime = new GetHostTimeModel(address);
		
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(getHostTime, hostIp,CommConst.SERVER_PORT,curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Builds a system.set call whose action and tag are both the given word, as used by "FACTORY"
	 * and "REBOOT". The hostIp and hostPort arguments are not used in the frame;
	 * CommandUtils.sendMsg sends to curHost.
	 */
	private void setSystem(String hostIp,int hostPort,String tag){
		SystemSetArgCall argCall = new SystemSetArgCall();
		argCall.setAction(tag);
		
		SystemSetCall systemSetCall = new SystemSetCall();
		systemSetCall.setCall("system.set");
		systemSetCall.setTag(tag);
		systemSetCall.setArg(argCall);
	
		Gson gson = new Gson();		
		String jsonSystemSetCall = gson.toJson(systemSetCall);
		
		// The length field is the JSON character count plus 5, as four hex digits. For example, 40
		// characters give 45 = 0x2d, padded to "002D". Values that already have four hex digits
		// are left as they are.
		int len = jsonSystemSetCall.length() + 5;
		String lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2){
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3){
			lenHexStr = "0" + lenHexStr;
		}
		
		String cmd = "0F";
		String address = "00";
		// Header hex is command "0F", address "00", then the length, giving "0F00002D" for the
		// example above. The header is converted to bytes before the checksum is made.
		String systemSetCallStr = cmd + address + lenHexStr.toUpperCase();
		
		try {
			byte[] wifiApListCallByte = StringUtils.hexStringToByte(systemSetCallStr);
			byte[] wifiApListCallJsonByte = jsonSystemSetCall.getBytes("UTF-8");
			// The checksum is computed over the header and body bytes together, and the frame sent
			// is header, then body, then checksum. The other JSON senders below build their frames
			// the same way.
			byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);	
			sendMsg(sendMsgBuff);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}		

	}
	
	/**
	 * Sends upload.log with a fixed tag. The reply is shown as a toast in the upload.log branch of
	 * mHandler. A JSONException leaves the body empty, so only a header with length 5 is sent.
	 */
	private void uploadLog(String hostIp,int hostPort){
		JSONObject object;
		String jsonResult = "";
		try {
			object = new JSONObject();
			object.put("call", "upload.log");
			object.put("tag", "123456");
			
			jsonResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int len = jsonResult.length() + 5;
		String lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2){
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3){
			lenHexStr = "0" + lenHexStr;
		}
		
		String cmd = "0F";
		String address = "00";
		String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
		
		try {
			byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
			byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
			byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);	
			sendMsg(sendMsgBuff);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sends system.info with tag "016". The reply fills in the UUID, version, remote-control
	 * state, type label and registration state, but only if its UUID matches curHost.
	 */
	private void getSystemInfo(String hostIp,int hostPort){
		JSONObject object;
		String jsonResult = "";
		try {
			object = new JSONObject();
			object.put("call", "system.info");
			object.put("tag", "016");
			
			jsonResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int len = jsonResult.length() + 5;
		String lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2){
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3){
			lenHexStr = "0" + lenHexStr;
		}
		
		String cmd = "0F";
		String address = "00";
		String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
		
		try {
			byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
			byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
			byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);	
			sendMsg(sendMsgBuff);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sends update.info with tag "017". Its reply sets state, which decides what the update row
	 * does when clicked.
	 */
	private void getUpdateInfo(String hostIp,int hostPort){
		JSONObject object;
		String jsonResult = "";
		try {
			object = new JSONObject();
			object.put("call", "update.info");
			object.put("tag", "017");
			
			jsonResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int len = jsonResult.length() + 5;
		String lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2){
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3){
			lenHexStr = "0" + lenHexStr;
		}
		
		String cmd = "0F";
		String address = "00";
		String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
		
		try {
			byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
			byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
			byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);	
			sendMsg(sendMsgBuff);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Wraps the action inside "arg". checkDialog sends "UPDATE" and updateDialog sends "RUN". An
	 * update.set acknowledgement sends update.info again and closes the progress dialog.
	 */
	private void setUpdateInfo(String hostIp,int hostPort,String info){
		JSONObject object;
		JSONObject jsonObject;
		String jsonResult = "";
		try {
			jsonObject = new JSONObject();
			jsonObject.put("action", info);
			object = new JSONObject();
			object.put("call", "update.set");
			object.put("tag", "017");
			object.put("arg", jsonObject);
			
			jsonResult = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int len = jsonResult.length() + 5;
		String lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2){
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3){
			lenHexStr = "0" + lenHexStr;
		}
		
		String cmd = "0F";
		String address = "00";
		String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
		
		try {
			byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
			byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
			byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);	
			sendMsg(sendMsgBuff);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * All JSON frames go through this method, so they are sent to curHost; a null curHost is
	 * passed on to CommandUtils as it is.
	 */
	private void sendMsg(byte[] sendMsgBuff){
		CommandUtils.sendMsg(sendMsgBuff,curHost);

	}
	
	/**
	 * state is -1 until an update.info reply arrives, and a click on the update row does nothing
	 * while it is -1. status holds the last light status; only "80" and "81" make a light click
	 * send anything.
	 */
	private int state = -1;
	private String status = "80";
	/**
	 * The setAddress field comes from the intent extra and is separate from the setAddress method
	 * of the same name. romVersion stays set between replies, so update.info can show the value
	 * taken from the last system.info reply.
	 */
	private String setAddress,romVersion;
	/**
	 * Created on the main thread, so every view update from broadcasts and from the timer thread
	 * happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String hostName = null;
		
			switch (msg.what) {
			case 0x01:
				hostName = (String)msg.obj;
				// The host name arrives encoded, and Utils.isNewNetHost2(type) chooses which
				// StringUtils decoder turns it back into text.
				if(Utils.isNewNetHost2(type)){
					hostName = StringUtils.toStringHex1(hostName);
				}else{
					hostName = StringUtils.toStringHex(hostName);
				}
				hostNameView.setText(hostName);
				break;
			case 0x02:
				String hostTime = (String)msg.obj;
				hostTimeView.setText(hostTime);
				break;
			case 0x03:
				String zigbee = (String)msg.obj;
				Log.d(TAG,"zigbee: " + zigbee);
				// Characters 4 to 7 are read as a hex number and shown in decimal. For example,
				// "0000000B00" gives "000B", which is 11. A payload of 8 characters or fewer is
				// ignored.
				if (zigbee != null && zigbee.length() > 8) {
					try {
						zigbeeTextView.setText(Integer.valueOf(zigbee.substring(4, 8), 16) + "");
					} catch (Exception e) {
						Log.e(TAG, "err : " + e.toString());
					}				

				}
				break;
			case 0x04:
				status = (String)msg.obj;
				if ("80".equals(status)) {
					lightSwitchView.setBackgroundResource(R.drawable.close);
				} else if ("81".equals(status)) {
					lightSwitchView.setBackgroundResource(R.drawable.open);
				}
				break;
			// A non-null string in message 11 closes the screen.
			case 11:
				String hostUuid = (String)msg.obj;
				if(hostUuid!=null){
					finish();
				}
				break;
			case WIFI_SET_ACK: {
				String wifiRecvData = (String)msg.obj;
				if (wifiRecvData == null || wifiRecvData.length() < 8) {
					break;
				}
				// Drops the first 8 hex characters and the last 2, then decodes what is left from
				// hex to UTF-8 text. If decoding throws, the hex text itself is searched for
				// keywords. Each if-block below is independent, so one reply may update several
				// rows.
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				
				String removeBytes = wifiRecvData;
				try {
					removeBytes = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
				
				Log.d(TAG,"1345 wifiRecvData: " + removeBytes);
				Gson gson = new Gson();
				if (removeBytes != null && removeBytes.contains("timer.info")) {
					TimerAddAck timerAddAck = gson.fromJson(removeBytes, new TypeToken<TimerAddAck>() {
					}.getType());

					if (timerAddAck != null) {
						TimerAddArgAck timerAddArgAck = timerAddAck.arg;
						if (timerAddArgAck == null) {
							break;
						}
						delayTime = timerAddArgAck.delayTime;
						// Values of 0 or -1 mean there is no active delay and show the closed
						// text. Any other value restarts the countdown from delayTime seconds.
						if( delayTime!=0 && delayTime!=-1 ) {
							if (timer != null) {
								timer.cancel();
							}
							if (task != null) {
								task.cancel();
							}
							// A new TimerTask and Timer are created each time, because a TimerTask
							// can be scheduled only once and a cancelled Timer accepts no new
							// tasks.
							task = new TimerTask() {
								@Override
								public void run() {
									if (delayTime > 0) {
										delayTime--;

										// Subtracting the raw zone offset cancels the shift that
										// sdf applies. For example, 3661 seconds gives 3,661,000
										// ms, which prints "01:01:01" in any zone. Daylight-saving
										// shifts are not in getRawOffset.
										long mTime = delayTime * 1000 - TimeZone.getDefault().getRawOffset();
										String str = sdf.format(mTime);
										Message msg = new Message();
										msg.obj = str;
										msg.what = 1001;
										mHandler.sendMessage(msg);
									}
								}
							};
							timer = new Timer();
							// The first tick comes one second after scheduling and then one every
							// second. Each tick subtracts 1 and posts message 1001 until it
							// reaches 0.
							timer.schedule(task,1000,1000);
						}else{
							delayTextView.setText(getString(R.string.delay_set_close));
						}
					}
				}

				if (removeBytes != null && removeBytes.contains("system.info")) {
					try {
						JSONObject object = new JSONObject(removeBytes);
						JSONObject object1 = object.optJSONObject("arg");
						String uuid = object.getJSONObject("arg").optString("uuid");
						if(uuid !=null) {
							// Normalises the reply's uuid to the form kept in curHost. A "ixredor"
							// prefix becomes "d." with "00000" appended, e.g. "ixredorAB12" gives
							// "d.AB1200000". Anything else without "d." gets that prefix. Values
							// of 2 chars or fewer are left alone.
							if (uuid.length() > 5 && uuid.substring(0, 5).equalsIgnoreCase("ixredor")) {
								uuid = "d." + uuid.substring(5) + "00000";
							}
							if (uuid.length() > 2 && !uuid.substring(0, 2).equalsIgnoreCase("d.")) {
								uuid = "d." + uuid;
							}
						}
						// The reply is applied only when its UUID, after normalising, matches
						// curHost's UUID (case ignored), so system.info replies from other hosts
						// change nothing. The view shows the UUID as received, without the
						// normalising.
						if(uuid!=null
								&& curHost!=null&& uuid.equalsIgnoreCase(curHost.getUuid())){
							hostUUIDView.setText(object.getJSONObject("arg").optString("uuid"));
							String version = object.getJSONObject("arg").optString("version");
							if(version!=null && version.length()>0)
							{
								// Keeps only the text before the first dot. For example, "3.2.1"
								// becomes "3". romVersion is cut the same way, and together they
								// show "3(5)".
								String[] ver = version.split("\\.");
								if(ver.length>0)
								{
									version = ver[0];
								}
							}
							if (removeBytes.contains("romVersion")) {
								romVersion = object.getJSONObject("arg").optString("romVersion");
							}
							if (romVersion != null && romVersion.length() > 0) {
								String[] ver = romVersion.split("\\.");
								if (ver.length > 0) {
									romVersion = ver[0];
								}
								hostVersionView.setText(version + "(" + romVersion + ")");
							} else {
								hostVersionView.setText(version);
							}

							// The remote-control switch changes only when the key appears in the
							// reply text. A missing key leaves isRemoteOpen and the switch as they
							// were.
							if (removeBytes.contains("remoteControl")) {
								boolean remoteControlFlag = object.getJSONObject("arg").optBoolean("remoteControl");
								if (remoteControlFlag) {
									isRemoteOpen = 1;
								} else {
									isRemoteOpen = 0;
								}
								if(isRemoteOpen == 1){
									remotecontrolSwitchView.setBackgroundResource(R.drawable.open);
								}else{
									remotecontrolSwitchView.setBackgroundResource(R.drawable.close);
								}
							}
							try {
								// customMade swaps one brand label for the other in the current
								// type text, in both the Chinese and the Latin forms. A non-empty
								// deviceTypeName below then replaces the whole label, so it takes
								// precedence.
								if (object1 != null && object1.has("customMade")) {
									String customMade = object1.getString("customMade");
									String deviceType = hostTypeView.getText().toString();
									if ("Ixredor".equalsIgnoreCase(customMade)) {
										if (deviceType.contains("圣巴赫")) {
											deviceType = deviceType.replace("圣巴赫", "悠达");
										} else if (deviceType.contains("J.S.Bach")) {
											deviceType = deviceType.replace("J.S.Bach", "Ixredor");
										}
									} else if ("J.S.Bach".equalsIgnoreCase(customMade)) {
										if (deviceType.contains("悠达")) {
											deviceType = deviceType.replace("悠达", "圣巴赫");
										} else if (deviceType.contains("Ixredor")) {
											deviceType = deviceType.replace("Ixredor", "J.S.Bach");
										}
									}
									hostTypeView.setText(deviceType);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(!TextUtils.isEmpty(object.getJSONObject("arg").optString("deviceTypeName"))){
								String deviceTypeName = object.getJSONObject("arg").optString("deviceTypeName");
								hostTypeView.setText(deviceTypeName);
							}
							if(object.getJSONObject("arg").optString("isRegister")!=null){
								// optInt gives 0 when isRegister is absent, which shows
								// register_0. Values other than -1, 0 and 1 leave the text
								// unchanged.
								int register = object.getJSONObject("arg").optInt("isRegister");
								if(register == 0){
									registerView.setText(R.string.register_0);
								}else if(register == 1){
									registerView.setText(R.string.register_1);
								}else if(register == -1){
									registerView.setText(R.string.register_null);
								}

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
			     
				}
				
				if (removeBytes != null && removeBytes.contains("upload.log")) {
					try {
						JSONObject object = new JSONObject(removeBytes);
						// The log upload counts as a success when there is no errMsg or it is
						// empty; any other errMsg text counts as a failure.
						if(removeBytes.contains("errMsg")){
							String errMsg = object.getJSONObject("arg").optString("errMsg");
							if("".equals(errMsg)){
								Toast.makeText(SettingActivity.this, getString(R.string.upload_log_success), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(SettingActivity.this, getString(R.string.upload_log_failure), Toast.LENGTH_LONG).show();
							}		
						}else{
							Toast.makeText(SettingActivity.this, getString(R.string.upload_log_success), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (removeBytes != null && removeBytes.contains("update.set") && removeBytes.contains("ack")) {
					
					// update.info is sent again so that the version, state and red dot reflect the
					// host after the update request.
					getUpdateInfo(hostIp, hostPort);
					cancelDialog();
				}
				
				if (removeBytes != null && removeBytes.contains("system.dateTime")) {
					try {
						JSONObject object = new JSONObject(removeBytes);
						// The host time is shown only when it is not empty. A reply without "arg"
						// throws, and the catch leaves the old time shown.
						String time = object.getJSONObject("arg").optString("time");
						if(!TextUtils.isEmpty(time)) {
							hostTimeView.setText(time);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
				
				if (removeBytes != null && removeBytes.contains("update.info")) {
					try {
						JSONObject object = new JSONObject(removeBytes);
						String version = object.getJSONObject("arg").optString("version");

						if (version != null && version.length() > 0) {
							String[] ver = version.split("\\.");
							if (ver.length > 0) {
								version = ver[0];
							}
						}
						// romVersion comes from the latest system.info reply. If none has arrived
						// yet, only the major version is shown.
						if (romVersion != null && romVersion.length() > 0) {
							String[] ver = romVersion.split("\\.");
							if (ver.length > 0) {
								romVersion = ver[0];
							}
							hostVersionView.setText(version + "(" + romVersion + ")");
						} else {
							hostVersionView.setText(version);
						}
						// A missing state gives -1, which the row click ignores. 0 and 2 hide the
						// dot, 1 and 3 show it, and 0, 2 and 3 also show a toast.
						state = object.getJSONObject("arg").optInt("state", -1);
						if(state == 0){
							ToastUtils.showToast(getString(R.string.newestversion));
							updateRedPointImg.setVisibility(View.GONE);
						}
						else if(state == 1){
							updateRedPointImg.setVisibility(View.VISIBLE);
						}
						else if(state == 2){
							ToastUtils.showToast(getString(R.string.checkandupdate));
							updateRedPointImg.setVisibility(View.GONE);
						}
						else if(state == 3){
							ToastUtils.showToast(getString(R.string.CheckANewVersionAndNoUpdated));
							updateRedPointImg.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (removeBytes != null && removeBytes.contains("config.info")) {
					ConfigInfoAck configInfoArg = gson.fromJson(removeBytes, new TypeToken<ConfigInfoAck>() {
					}.getType());

					if (configInfoArg != null) {
						ConfigInfoArgAck configInfoArgAck = configInfoArg.arg;
						if (configInfoArgAck != null) {
							// The delay is in seconds: 60, 300, 1800 and 3600 map to the 1, 5, 30
							// and 60 labels, 0 to off, and -1 to always on. Any other value leaves
							// the text unchanged.
							switch (configInfoArgAck.ledDelayTime) {
								case 0:
									ledDelayView.setText(getString(R.string.led_delay_set_close));
									break;
								case 60:
									ledDelayView.setText(getString(R.string.delay_set_close_one));
									break;
								case 300:
									ledDelayView.setText(getString(R.string.delay_set_close_five));
									break;
								case 1800:
									ledDelayView.setText(getString(R.string.delay_set_close_thirty));
									break;
								case 3600:
									ledDelayView.setText(getString(R.string.delay_set_close_sixty));
									break;
								case -1:
									ledDelayView.setText(getString(R.string.led_delay_set_always));
									break;
							}
						}
					}
				}

			}
				break;
			case 1001:
				// The formatted countdown from the timer thread is shown here.
				delayTextView.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private void uploadLogDialog(){
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setMessage("您确定要上传日志?");
		normalDialog.setPositiveButton(getString(R.string.confirm),
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// The request is sent only after the user confirms. Cancelling sends
		            	// nothing.
		            	uploadLog(hostIp,hostPort);
		            }
		        });
		normalDialog.setNegativeButton(getString(R.string.cancel),
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		normalDialog.create().show();
	}
	
	private void factoryDialog(){
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setMessage("您确定要恢复出厂设置?");
		normalDialog.setPositiveButton(getString(R.string.confirm),
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// The command is sent and the screen is left at once; no reply is waited
		            	// for.
		            	setSystem(hostIp,hostPort,"FACTORY");
		            	Toast.makeText(SettingActivity.this,getString(R.string.host_factoring), Toast.LENGTH_LONG).show(); 
		            	change2MusicEntryUi();
		            }
		        });
		normalDialog.setNegativeButton(getString(R.string.cancel),
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		normalDialog.create().show();
	}
	
	private void rebootDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setMessage("您确定要重新启动主机?");
		normalDialog.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Like the factory reset, the reboot command is sent and the screen closes
						// without waiting for the host to answer.
						setSystem(hostIp,hostPort,"REBOOT");
						Toast.makeText(SettingActivity.this,getString(R.string.host_rebooting), Toast.LENGTH_LONG).show();
						change2MusicEntryUi();
					}
				});
		normalDialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.create().show();
	}

	private void checkDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle(getResources().getString(R.string.Areyousuretoupdatetonew));
		normalDialog.setPositiveButton(getResources().getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The progress dialog is shown before "UPDATE" is sent, so the update.set
						// acknowledgement can close it.
						dialogShow();
						setUpdateInfo(hostIp,hostPort, "UPDATE");
					}
				});
		normalDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.show();
	}

	private void updateDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle(getResources().getString(R.string.Areyousuretorestarttoupdate));
		normalDialog.setPositiveButton(getResources().getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// "RUN" is sent with no progress dialog; its acknowledgement still
						// re-queries update.info.
						setUpdateInfo(hostIp,hostPort, "RUN");
					}
				});
		normalDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		normalDialog.show();
	}
	private void change2MusicEntryUi() {
		// Only calls goBack, so the fromRemote branches in onKeyDown and onClick behave the same.
		goBack();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.left_btn:
			if(fromRemote == 0){
				change2MusicEntryUi();
			}else{
				goBack();
			}
			break;
			//佩佩灯开关
		case R.id.light_switch:
			// Status "80" sends ("01","01") and "81" sends ("01","00"). The image changes only
			// when the status reply arrives through message 0x04.
			if ("80".equals(status)) {
				setLightCtrl("01","01");
			} else if ("81".equals(status)) {
				setLightCtrl("01","00");
			}
			break;
		case R.id.remote_switch:
			// Flips the local flag and the image at once, then sends the new state. The address
			// field is the one last computed by getHostTime or setLightCtrl.
			if(isRemoteOpen == 1){
				isRemoteOpen = 0;
				remotecontrolSwitchView.setBackgroundResource(R.drawable.close);
				CommandUtils.setRemoteControl(hostIp,hostPort,0,false,address,curHost);
			}else{
				isRemoteOpen = 1;
				remotecontrolSwitchView.setBackgroundResource(R.drawable.open);
				CommandUtils.setRemoteControl(hostIp,hostPort,0,true,address,curHost);
			}
			break;
		case R.id.advanced_learning_switch:
			// Only the application-wide flag changes; nothing is sent to the host. Turning it on
			// also opens the cancel-learning dialog.
			if(application.isAdvancedLearning == 0){
				//开启红外高级自学习
				application.isAdvancedLearning = 1;
				advancedLearningSwithView.setBackgroundResource(R.drawable.open);
				cancelLearnRemoteDialog();
			}else{
				//关闭红外高级自学习
				application.isAdvancedLearning = 0;
				advancedLearningSwithView.setBackgroundResource(R.drawable.close);
			}
			break;
		case R.id.cancel_learn_text:
			// The dismiss target is cancelLearnDialog, which cancelLearnRemoteDialog creates
			// before this text view can be clicked.
			cancelLearnDialog.dismiss();
			break;
		case R.id.update_layout:
		    // State 1 offers "RUN" through updateDialog. States 0, 2 and 3 offer "UPDATE" through
		    // checkDialog. State -1 does nothing.
		    if(state == 0){
		    	updateRedPointImg.setVisibility(View.GONE);
		    	checkDialog();
		    }else if(state == 1){
		    	updateRedPointImg.setVisibility(View.VISIBLE);
		    	updateDialog();
		    }else if(state == 2){
		    	updateRedPointImg.setVisibility(View.GONE);
		    	checkDialog();
		    }else if(state == 3){
		    	updateRedPointImg.setVisibility(View.VISIBLE);
		    	checkDialog();
		    }
		 	break;
		// 重启主机
		case R.id.reboot_layout:
			rebootDialog();
			break;
		// 修改密码
		case R.id.change_psw:
			// Only the displayed host name is passed on; this screen stays open underneath.
			Intent i = new Intent(SettingActivity.this, ChangePswActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("hostName", hostNameView.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
			break;
		// 主机名称修改跳转到UpdateHostNameActivity
		case R.id.host_name_layout:
			// This screen finishes after starting the rename screen, so onResume here does not run
			// again on the way back.
			bundle = new Bundle();
			bundle.putString("hostName", hostNameView.getText().toString());
			i = new Intent(this, UpdateHostNameActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			finish();
			break;
		// 分区名称修改跳转到UpdateMusicZoneActivity
		case R.id.host_musiczone_nameupdate:
			// channelId below 1 means no zone was passed, so a toast is shown instead. Otherwise
			// the time, address and IP are passed on and this screen slides out.
			if(channelId < 1){
				Toast.makeText(this, getString(R.string.host_no_zone), Toast.LENGTH_LONG).show();
				break;
			}
			bundle = new Bundle();
			bundle.putString("hostTime", hostTimeView.getText().toString());
			bundle.putString("address", address);
			bundle.putString("hostIp", hostIp);
			i = new Intent(this, UpdateMusicZoneActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			goBack();
			break;
		// 主机Wifi设置
		case R.id.wifi_set_layout:
			Log.d(TAG,"type: " + type);
			// The Wi-Fi screen opens only for new-net hosts; for other types the click is logged
			// and ignored.
			if (Utils.isNewNetHost(type)) {
				i = new Intent(this, WifiSetActivity.class);
				i.putExtra("hostIp", hostIp);
				i.putExtra("host",curHost);
				startActivity(i);
			}
			break;
		// 修改wifi热点密码
		case R.id.ap_pwd_set:
			Intent intentPwdSet = new Intent(this, WifiApPwdActivity.class);
			intentPwdSet.putExtra("hostIp",hostIp);
			intentPwdSet.putExtra("host",curHost);
			startActivity(intentPwdSet);
			break;
		// 主机Zigbee信道
		case R.id.zigbee_layout:
			// The address is computed here from iphoneId and channelId, not taken from the
			// setAddress extra used in initData. The channel number is shown when the zigbee
			// broadcast reaches message 0x03.
			ProtocolUtils.getZigbee(hostIp, hostPort,setAddress(iphoneId, channelId),curHost);
			break;
		// 恢复出厂设置
		case R.id.factory_layout:
			factoryDialog();
			break;
		case R.id.channel_name_layout:
			// Needs curRoom from the intent. The channel id, image id, names, IP and curHost are
			// passed on, and this screen finishes.
			if (curRoom == null) {
				break;
			}
			Intent intent = new Intent(this,UpdateMusicZoneInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("id",Integer.valueOf(curRoom.getChannelId()));
			mBundle.putInt("iphoneId",iphoneId);
			mBundle.putInt("musicZoneId",curRoom.getImgId());
			mBundle.putString("musicZoneName",curRoom.getUpdateMusicZoneName());
			mBundle.putString("title",curRoom.getMusicZoneName());
			mBundle.putString("hostIp",curRoom.getHostIP());
			mBundle.putString("hostType",curHost.getHostType());
			mBundle.putInt("channelId",Integer.valueOf(curRoom.getChannelId()));
			mBundle.putParcelable("host",curHost);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
			break;
		//定时关闭主机
		case R.id.delay_set_layout:
			// The setAddress field is null unless initData found an address extra, so the delay
			// screen gets whatever was stored.
			Intent intentDelay = new Intent(SettingActivity.this,DelayCloseHostActivity.class);
			Bundle bundleDelay = new Bundle();
			bundleDelay.putString("address", setAddress);
			intentDelay.putExtras(bundleDelay);
			startActivity(intentDelay);
			break;
		//led延时设置
		case R.id.led_delay_set_layout:
			showLedDelayActivity();
			break;
		case R.id.upload_log_layout:
			uploadLogDialog();
			break;
		case R.id.host_push_layout:
			// Passes the same host, address extra and channel that the delay and LED screens use.
			Intent intentAd = new Intent(SettingActivity.this,AdvancedSetActivity.class);
			intentAd.putExtra("hostIp",hostIp);
			intentAd.putExtra("host",curHost);
			intentAd.putExtra("address",setAddress);
			intentAd.putExtra("channelId",channelId);
			startActivity(intentAd);
			break;
		default:
			break;
		}
	}

	/**
	 * 取消学习红外
	 */
	private void cancelLearnRemoteDialog(){
		// After show, window.setContentView replaces the dialog content with the layout, and the
		// cancel text is looked up in that window. Its click goes to onClick through the
		// cancel_learn_text case.
		cancelLearnDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.advanced_learn_remote_dialog, null);
		cancelLearnDialog.setView(view);
		cancelLearnDialog.show();
		Window window = cancelLearnDialog.getWindow();
		window.setContentView(R.layout.advanced_learn_remote_dialog);
		cancelTextView = (TextView)window.findViewById(R.id.cancel_learn_text);
		cancelTextView.setOnClickListener(this);
	}

	/**
	 * Created only in the timer.info branch and cancelled in onDestroy; it stays null until a
	 * non-zero delay arrives.
	 */
	private Timer timer;
	/**
	 * This first task is not scheduled in this class. The timer.info branch cancels it and
	 * replaces it before any Timer runs.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (delayTime > 0) {
				delayTime--;
				long mTime = delayTime * 1000 - TimeZone.getDefault().getRawOffset();
				String str = sdf.format(mTime);
				Log.d(TAG, "(delayTime: " + delayTime + " str: " + str);
				Message msg = new Message();
				msg.obj = str;
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}
		}
	};

	private MusicZoneInfo curRoom;
	/**
	 * Set from the fromRemote extra; 0 and non-0 pick the two back paths, which end the same way.
	 */
	private int fromRemote = 0;
	private MusicEntryReceiver musicEntryReceiver;

	/**
	 * 1 means on and 0 off. It is set by clicks and by system.info replies that carry
	 * remoteControl.
	 */
	private int isRemoteOpen = 0;

	/**
	 * Passes the setAddress field to the LED delay screen and then closes this one with the back
	 * animation. The new LED value is read again by the config.info query when this screen is
	 * opened again.
	 */
	private void showLedDelayActivity() {
		Intent intentDelay = new Intent(SettingActivity.this,LedDelayActivity.class);
		Bundle bundleDelay = new Bundle();
		bundleDelay.putString("address", setAddress);
		intentDelay.putExtras(bundleDelay);
		startActivity(intentDelay);
		goBack();
	}

}
