/*
 * Shows and edits advanced settings for one host and its music-zone channel. On start it registers
 * a receiver, binds the views and sends config and channel-config queries through CommandUtils.
 * Each reply arrives as a broadcast whose hex text the receiver passes to mHandler. mHandler
 * decodes that text to JSON and sets the flag fields and open/close backgrounds according to which
 * reply name the text contains. Switch taps only flip those local flags; the apply buttons send
 * the current flags and password, and the unique-id button sends two numbers joined by an
 * underscore.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flags and target fields below are shared by the reply handler, the click handler and every
 * CommandUtils call.
 */
public class AdvancedSetActivity extends BaseActivity2 implements View.OnClickListener {

	private ImageView leftBtn, rightBtn;
	private TextView titleTextView;
	/**
	 * initData replaces this list with the application's hostList, so the empty list only lasts
	 * until then.
	 */
	private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();

	private TextView systemAirplaySwitch, systemCasecadeSwitch, systemDlanSwitch, isMasterTextView, channelAirplaySwitch, channelDlanSwitch, channelConfigTextView;
	private EditText systemAirplayPw, channelAirplayPw, mEtTrdUniqueId,mEtTrdUniqueId2;
	private Button systemApplyBtn, channelApplyBtn,mBtnTrdUniqueId;
	/**
	 * curHost and hostIp come from the Intent extras, setAddress from the "address" extra, and
	 * channelId from the matching music zone; they stay null or 0 when those are absent.
	 */
	private SearchHostInfo curHost = null;
	private String hostIp;
	private String no;
	private int channelId;
	private String setAddress;

	private AdvancedSetReceiver receiver;
	private static final int WIFI_SET_ACK = 101;

	/**
	 * These flags mirror what the switches show. systemCasecadeOpen holds the raw onlyLocalHost
	 * value, so true is drawn as close and false as open.
	 */
	private Boolean systemAirplayOpen = false, systemDlanOpen = false, systemCasecadeOpen = false, channelAirplayOpen = false, channelDlanOpen = false, master = false;
	private IxredorApplication application;
	private String mUniqueId;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WIFI_SET_ACK:

				String wifiRecvData = (String) msg.obj;

				// Text shorter than 10 characters is not decoded but still goes through the checks
				// below. Otherwise 8 leading and 2 trailing characters are cut: a 14-character
				// text keeps indices 8 to 11, four hex digits, which become 2 bytes.
				if (wifiRecvData != null && wifiRecvData.length() >= 10) {
					wifiRecvData = wifiRecvData.substring(8,
							wifiRecvData.length() - 2);

					// 拿到16进制字符串
					wifiRecvData = wifiRecvData.toUpperCase();
					// 转化为字节数组
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					// If decoding fails, wifiRecvData keeps the upper-cased hex string and the
					// checks below test that instead.
					try {
						// 转化为字符串
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// config.info
				if (wifiRecvData != null && wifiRecvData.contains("config.info")) {

					// contains is case-sensitive, so replies named channelConfig.info or
					// channelConfig.set, with a capital C, never enter the config.info or
					// config.set branches.
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						// Key presence is tested against the whole text. The value is read as a
						// boolean first and, if that throws, as an integer where only 1 counts as
						// true.
						if (wifiRecvData.contains("airplayParty")) {

							try{
								systemAirplayOpen = jsonObject.optJSONObject("arg").getBoolean(
										"airplayParty");
							}catch(Exception e){
								systemAirplayOpen = jsonObject.optJSONObject("arg").getInt(
										"airplayParty") == 1;
							}
							if (systemAirplayOpen) {

								systemAirplaySwitch
										.setBackgroundResource(R.drawable.open);

							} else {
								systemAirplaySwitch
										.setBackgroundResource(R.drawable.close);

							}
						} else {
							systemAirplaySwitch
									.setBackgroundResource(R.drawable.close);
							systemAirplaySwitch.setEnabled(false);
							systemAirplayPw.setEnabled(false);
						}

						// Unlike the other keys, master is read as an integer first, and a boolean
						// fallback is mapped to 1 or 0.
						if (wifiRecvData.contains("master")) {
							
							int isMaster;
							try{
								isMaster = jsonObject.optJSONObject("arg").getInt(
										"master");
							}catch(Exception e){
								isMaster = jsonObject.optJSONObject("arg").getBoolean(
										"master")?1:0;
							}
							master = isMaster == 1;

							if (isMaster == 1) {

								isMasterTextView
										.setBackgroundResource(R.drawable.open);

							} else {
								isMasterTextView
										.setBackgroundResource(R.drawable.close);

							}
						}


						if (wifiRecvData.contains("onlyLocalHost")) {

							try{
								systemCasecadeOpen = jsonObject.getJSONObject("arg")
										.getBoolean("onlyLocalHost");
							}catch(Exception e){
								systemCasecadeOpen = jsonObject.getJSONObject("arg")
										.getInt("onlyLocalHost") == 1;
							}
							// The display is inverted: onlyLocalHost false shows open, and true
							// shows close.
							if (!systemCasecadeOpen) {

								systemCasecadeSwitch
										.setBackgroundResource(R.drawable.open);

							} else {
								systemCasecadeSwitch
										.setBackgroundResource(R.drawable.close);

							}
						}

						if (wifiRecvData.contains("dlnaParty")) {
							try{
								systemDlanOpen = jsonObject.optJSONObject("arg")
										.getBoolean("dlnaParty");
							}catch(Exception e){
								systemDlanOpen = jsonObject.optJSONObject("arg")
										.getInt("dlnaParty") == 1;
							}
							if (systemDlanOpen) {

								systemDlanSwitch
										.setBackgroundResource(R.drawable.open);

							} else {
								systemDlanSwitch
										.setBackgroundResource(R.drawable.close);

							}
						} else {
							systemDlanSwitch
									.setBackgroundResource(R.drawable.close);
							systemDlanSwitch.setEnabled(false);
						}
						// This call runs last, so the enabled state it gives the airplay switch,
						// dlna switch and airplay password replaces any setEnabled(false) applied
						// above when a key was absent.
						checkMasterOrCasecade();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// The literal 0 is Toast.LENGTH_SHORT.
				if (wifiRecvData != null && wifiRecvData.contains("config.set")) {
					Toast.makeText(AdvancedSetActivity.this, "保存成功", 0).show();

				}

				if (wifiRecvData != null
						&& wifiRecvData.contains("channelConfig.set")) {
					Toast.makeText(AdvancedSetActivity.this, "保存成功", 0).show();

				}

				if (wifiRecvData != null
						&& wifiRecvData.contains("channelConfig.info")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(wifiRecvData);

						// The substring test is on the raw text, so any occurrence of "airplay",
						// including inside a longer key, sends it into the read; a missing arg
						// object then throws a JSONException and skips the rest.
						if (wifiRecvData.contains("airplay")) {

							try{
								channelAirplayOpen = jsonObject.getJSONObject("arg")
										.getBoolean("airplay");
							}catch(Exception e){
								channelAirplayOpen = jsonObject.getJSONObject("arg")
										.getInt("airplay") == 1;
							}
							if (channelAirplayOpen) {

								channelAirplaySwitch
										.setBackgroundResource(R.drawable.open);

							} else {
								channelAirplaySwitch
										.setBackgroundResource(R.drawable.close);

							}
						}
						if (wifiRecvData.contains("dlna")) {

							try{
								channelDlanOpen = jsonObject.getJSONObject("arg")
										.getBoolean("dlna");
							}catch(Exception e){
								channelDlanOpen = jsonObject.getJSONObject("arg")
										.getInt("dlna") == 1;
							}
							if (channelDlanOpen) {

								channelDlanSwitch
										.setBackgroundResource(R.drawable.open);
							} else {
								channelDlanSwitch
										.setBackgroundResource(R.drawable.close);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This break leaves the switch, so the channel.configInfo and
					// channel.setConfig checks are skipped for this text.
					break;
					}

				// This branch reads values with opt methods, so a missing arg or key yields a
				// default instead of an exception, and any exception is swallowed without a
				// message.
				if (wifiRecvData != null && wifiRecvData.contains("channel.configInfo")){
					try {
						JSONObject object = new JSONObject(wifiRecvData);
						JSONObject arg = object.optJSONObject("arg");
						if(arg!=null){
							// optString gives an empty string when 3rdUniqueId is absent, so the
							// airplay and dlna updates in this reply still run. The two
							// fields are filled only when the id splits into exactly two parts.
							String uniqueId = arg.optString("3rdUniqueId");
							if(uniqueId.contains("_")){
								String[] strings = uniqueId.split("_");
								if(strings.length==2){
									mEtTrdUniqueId.setText(strings[0]);
									mEtTrdUniqueId2.setText(strings[1]);
								}
							}
							if (wifiRecvData.contains("airplay")) {
								// As in the channelConfig.info branch, this reply is read as a
								// boolean or as the integer 1/0.
								channelAirplayOpen = arg.optBoolean("airplay") || arg.optInt("airplay") == 1;
								if (channelAirplayOpen) {

									channelAirplaySwitch
											.setBackgroundResource(R.drawable.open);

								} else {
									channelAirplaySwitch
											.setBackgroundResource(R.drawable.close);

								}
							}
							if (wifiRecvData.contains("dlna")) {
								channelDlanOpen = arg.optBoolean("dlna") || arg.optInt("dlna") == 1;
								if (channelDlanOpen) {
									channelDlanSwitch
											.setBackgroundResource(R.drawable.open);
								} else {
									channelDlanSwitch
											.setBackgroundResource(R.drawable.close);
								}
							}
						}
						
					} catch (Exception e) {
					}
					break;
				}

				if (wifiRecvData != null && wifiRecvData.contains("channel.setConfig")){
					try {
						ToastUtils.showToast("保存成功！");
					} catch (Exception e) {
					}
				}

				break;

			}

		};
	};

	/**
	 * The receiver is registered before initData sends its queries, so replies that arrive
	 * afterwards reach mHandler; initView runs first because the handler writes to those views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_set);

		registReceiver();// 注册广播，接受服务返回结果
		initView();
		initData();
	}

	private void initView() {

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);

		titleTextView = (TextView) findViewById(R.id.common_header_title);
		titleTextView.setText("高级设置");

		systemAirplaySwitch = (TextView) findViewById(R.id.systemairplay_switch);
		systemAirplaySwitch.setOnClickListener(this);

		systemCasecadeSwitch = (TextView) findViewById(R.id.systemcasecade_switch);
		systemCasecadeSwitch.setOnClickListener(this);

		systemDlanSwitch = (TextView) findViewById(R.id.systemdlan_switch);
		systemDlanSwitch.setOnClickListener(this);

		isMasterTextView = (TextView) findViewById(R.id.isMaster_textView);
		isMasterTextView.setOnClickListener(this);

		channelAirplaySwitch = (TextView) findViewById(R.id.channelairplay_switch);
		channelAirplaySwitch.setOnClickListener(this);

		channelDlanSwitch = (TextView) findViewById(R.id.channeldlan_switch);
		channelDlanSwitch.setOnClickListener(this);

		systemAirplayPw = (EditText) findViewById(R.id.system_pw_edit);
		channelAirplayPw = (EditText) findViewById(R.id.channel_pw_edit);

		systemApplyBtn = (Button) findViewById(R.id.systemApplyBtn);
		systemApplyBtn.setOnClickListener(this);

		channelApplyBtn = (Button) findViewById(R.id.channelApplyBtn);
		channelApplyBtn.setOnClickListener(this);

		channelConfigTextView = (TextView) findViewById(R.id.channelConfigTxt);

		mEtTrdUniqueId = (EditText) findViewById(R.id.et_trdUniqueId);
		mEtTrdUniqueId2 = (EditText) findViewById(R.id.et_trdUniqueId2);
		mBtnTrdUniqueId = (Button) findViewById(R.id.btn_trdUniqueId);
		mBtnTrdUniqueId.setOnClickListener(this);
	}
	private void initData() {
		application = (IxredorApplication) getApplication();
		hostList = application.hostList;
		no = application.getNo();
		List<MusicZoneInfo> musicZoneInfos = application.musicZoneInfos;
		// If more than one zone has the same number, the last one in the list sets channelId.
		// Integer.valueOf throws if the channel id is not numeric.
		if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
			for (int i = 0; i < musicZoneInfos.size(); i++) {
				MusicZoneInfo musicZoneInfo = musicZoneInfos.get(i);
				if (no != null && no.equals(musicZoneInfo.getNo())) {
					channelId = Integer.valueOf(musicZoneInfo.getChannelId());
				}
			}
		}
		// 从Intent中取出数据
		Bundle bundle = getIntent().getExtras();
		// Without extras, curHost, hostIp and setAddress stay null and the later calls get those
		// nulls.
		if (bundle != null) {
			// 主机
			if (curHost == null) {
				curHost = (SearchHostInfo) bundle.getParcelable("host");
			}
			// 主机ip
			if (hostIp == null) {
				hostIp = bundle.getString("hostIp");
			}
			// 地址
			if (bundle.containsKey("address")) {
				setAddress = bundle.getString("address");
				// The config query goes out immediately, and the channel-config query is posted
				// 100 ms later on a new Handler, so the two requests are sent in that order.
				CommandUtils.getConfigInfo(hostIp, CommConst.SERVER_PORT,
						setAddress, curHost);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CommandUtils.getChannelConfigInfo(channelId, hostIp,
								CommConst.SERVER_PORT, setAddress,
								curHost);
					}
				},100);
			}
		}
		// The label shows channelId plus one, so channel 0 reads "通道配置:1", and 0 is also shown
		// when no zone matched.
		channelConfigTextView.setText("通道配置:" + String.valueOf(channelId + 1));
		// This second channel query takes only the address and host. It runs whether or not an
		// address extra was present.
		if (curHost != null){
			CommandUtils.getChannelConfigInfo(setAddress, curHost);
		}
	}


	/**
	 * Both actions are registered, but onReceive handles only WIFI_SET_RECEIVER, so
	 * SETTING_RECEIVER broadcasts are ignored.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction(Constant.SETTING_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);

		// The null check prevents a second registration. On API 33 and above the receiver is
		// registered as not exported, which Android requires a flag for on those versions.
		if (receiver == null) {
			receiver = new AdvancedSetReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}

	}

	private class AdvancedSetReceiver extends BroadcastReceiver {
		private static final String TAG = "SettingReceiver";
		private Context mContext;

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constant.WIFI_SET_RECEIVER.equals(action)) {

				String wifiApList = intent.getExtras().getString("wifiApList");

				// The text is forwarded as a WIFI_SET_ACK message and all parsing happens in
				// mHandler. A null extra becomes a null obj, which the handler's checks skip.
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				mHandler.sendMessage(msg);

			}

		}

		private AdvancedSetReceiver(Context context) {
			this.mContext = context;
		}

	}

	

	private void goBack() {
		
		finish();
		// The animation override is called right after finish so that the left-to-right slide
		// replaces the default exit transition.
		overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.left_btn:
			goBack();
			break;
		case R.id.btn_trdUniqueId:
			// Empty fields become "0", which then fails the 1 to 12 range check and shows the
			// range toast. Non-numeric text throws NumberFormatException and shows the generic
			// error toast.
			String strId1 = mEtTrdUniqueId.getText().toString();
			if (TextUtils.isEmpty(strId1)) {
				strId1 = "0";
			}
			String strId2 = mEtTrdUniqueId2.getText().toString();
			if (TextUtils.isEmpty(strId2)) {
				strId2 = "0";
			}

			try {
				int id1 = Integer.parseInt(strId1);
				int id2 = Integer.parseInt(strId2);

				if (id1 > 12 || id1 < 1) {
					ToastUtils.showToast("请输入1~12(包含1~12)的整数");
					return;
				}

				if (id2 > 12 || id2 < 1) {
					ToastUtils.showToast("请输入1~12(包含1~12)的整数");
					return;
				}

				// For example, 3 and 11 give "3_11", the same two-part form that the
				// channel.configInfo reply is split back into.
				mUniqueId = id1 + "_" + id2;

				// curHost comes only from the Intent extras, so when it is null the id is not sent
				// and the user is asked to search again.
				if (curHost != null) {
					CommandUtils.set3rdUniqueId(mUniqueId, setAddress,
							curHost);
				} else {
					ToastUtils.showToast("当前主机丢失了，请重新搜索主机");
				}
			} catch (Exception e) {
				ToastUtils.showToast("请输入正确的值");
			}
			break;

		// channelairplay开关
		case R.id.channelairplay_switch:
			// The toggles change only the local flag and its drawable; nothing is sent until the
			// matching apply button is pressed.
			if (channelAirplayOpen) {
				channelAirplayOpen = false;
				channelAirplaySwitch.setBackgroundResource(R.drawable.close);
			} else {
				channelAirplayOpen = true;
				channelAirplaySwitch.setBackgroundResource(R.drawable.open);
			}
			break;

		// channeldlan开关
		case R.id.channeldlan_switch:
			if (channelDlanOpen) {
				channelDlanOpen = false;
				channelDlanSwitch.setBackgroundResource(R.drawable.close);
			} else {
				channelDlanOpen = true;
				channelDlanSwitch.setBackgroundResource(R.drawable.open);
			}
			break;
		// channel配置应用
		case R.id.channelApplyBtn:
			String channelPw;
			// An empty password is sent as "", and anything longer than 4 characters, such as
			// "12345", shows a toast and leaves without sending.
			if (channelAirplayPw.getText().toString().length() < 1) {
				channelPw = "";
			} else if (channelAirplayPw.getText().toString().length() > 4) {
				Toast.makeText(this, "密码已超出4位", 0).show();
				break;
			} else {
				channelPw = channelAirplayPw.getText().toString();
			}
			// The current channel airplay and dlna flags are sent as they stand, and the reply is
			// confirmed later through the channelConfig.set toast.
			CommandUtils.channelConfigSet(hostIp, CommConst.SERVER_PORT,
					channelAirplayOpen, channelPw, channelDlanOpen, setAddress,
					curHost);
			break;

		// systemMaster开关
		case R.id.isMaster_textView:
			if (master) {
				master = false;
				isMasterTextView.setBackgroundResource(R.drawable.close);
			} else {
				master = true;
				isMasterTextView.setBackgroundResource(R.drawable.open);
			}
			// Turning master off while cascade is also off disables the system airplay and dlna
			// controls immediately.
			checkMasterOrCasecade();
			break;
		// systemairplay开关
		case R.id.systemairplay_switch:
			if (systemAirplayOpen) {
				systemAirplayOpen = false;
				systemAirplaySwitch.setBackgroundResource(R.drawable.close);

			} else {
				systemAirplayOpen = true;
				systemAirplaySwitch.setBackgroundResource(R.drawable.open);

			}
			break;
		// systemcasecade开关
		case R.id.systemcasecade_switch:
			// This keeps the same inversion as the reply handler: setting the flag true draws
			// close.
			if (!systemCasecadeOpen) {
				systemCasecadeOpen = true;
				systemCasecadeSwitch.setBackgroundResource(R.drawable.close);

			} else {
				systemCasecadeOpen = false;
				systemCasecadeSwitch.setBackgroundResource(R.drawable.open);

			}
			// Like master, this toggle updates the enabled state of the dependent system controls
			// right away.
			checkMasterOrCasecade();
			break;
		// systemdlan开关
		case R.id.systemdlan_switch:
			if (systemDlanOpen) {
				systemDlanOpen = false;
				systemDlanSwitch.setBackgroundResource(R.drawable.close);

			} else {
				systemDlanOpen = true;
				systemDlanSwitch.setBackgroundResource(R.drawable.open);

			}
			break;

		// system配置应用
		case R.id.systemApplyBtn:
			String systemPw;
			// This uses the same password rule as the channel apply.
			if (systemAirplayPw.getText().toString().length() < 1) {
				systemPw = "";
			} else if (systemAirplayPw.getText().toString().length() > 4) {
				Toast.makeText(this, "密码已超出4位", 0).show();
				break;
			} else {
				systemPw = systemAirplayPw.getText().toString();
			}
			// systemCasecadeOpen is sent as it is stored, that is, as the onlyLocalHost value.
			CommandUtils.systemConfigSet(hostIp, CommConst.SERVER_PORT,
					systemAirplayOpen, systemPw, systemCasecadeOpen,
					systemDlanOpen, master, setAddress, curHost);

			break;
		}
	}

	/**
	 * The three controls are enabled when either master or the onlyLocalHost-backed flag is true.
	 * For example, master false and flag false disable them, while master true enables them
	 * whatever the other flag holds.
	 */
	private void checkMasterOrCasecade() {
		if(!master && !systemCasecadeOpen){
			systemAirplaySwitch.setEnabled(false);
			systemDlanSwitch.setEnabled(false);
			systemAirplayPw.setEnabled(false);
		}else{
			systemAirplaySwitch.setEnabled(true);
			systemDlanSwitch.setEnabled(true);
			systemAirplayPw.setEnabled(true);
		}
	}

	protected void onDestroy() {
		// The receiver is unregistered only if registReceiver created it, before super.onDestroy
		// tears the activity down.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
