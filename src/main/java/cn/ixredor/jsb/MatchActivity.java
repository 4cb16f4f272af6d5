/*
 * Runs a screen that matches an infrared code library. It first fetches the candidate code rows
 * for the chosen device type and brand. Then, for the current row, it fetches a key's code bytes
 * over HTTP and passes them as a hex string to CommandUtils, which sends them through the host.
 * Replies arrive as WIFI_SET_RECEIVER broadcasts, which Match1Receiver forwards to mHandler. A
 * "button.set" reply updates the prompt and, in auto mode, steps through the rows, while a
 * "remote.add" reply finishes every tracked activity. currentNum, count, isAuto and isTimerOut are
 * shared by the click handlers, mHandler and two delayed runnables.
 */
package cn.ixredor.jsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.IRKey;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.RIDeviceBrand;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.json.ButtonSetAck;
import cn.ixredor.jsb.json.ButtonSetArgAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header, the power button and every button in the three
 * dialogs, and as the scroll-back listener.
 */
public class MatchActivity extends BaseActivity2 implements View.OnClickListener,
		OnSrcollBackListener {
	private TextView titleText;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ProgressDialog mDialog;
	private AlertDialog preStepDialog;
	private AlertDialog nextStepDialog;
	private AlertDialog saveRemoteDialog;
	private Button powerBtn;
	private Button muteBtn;
	private Button volumnBtn;
	private Button preStepBtn;
	private Button saveBtn;
	private Button preGroupBtn;
	private Button stopBtn;
	private Button nextGroupBtn;
	private Button nextStepBtn;
	private Button autoBtn;
	private TextView count2Text;
	private TextView alertText;
	private EditText remoteNameEditText;
	private Button okBtn;
	private Button cancelBtn;
	private TextView brandText;
	private TextView countText;
	private RIDevice deviceType;
	private RIDeviceBrand deviceBrand;
	private String hostIp = null;
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * Holds the 1-based position in dataList, since getRowData reads dataList.get(currentNum - 1);
	 * every forward step first checks currentNum < dataList.size().
	 */
	private int currentNum = 1;
	/**
	 * Is 1 while auto mode walks the rows and 0 otherwise; the stop, group and step buttons, the
	 * back button and scroll back all reset it to 0.
	 */
	private int isAuto = 0;
	/**
	 * Counts retries for the current row in auto mode, covering both failed replies and timeouts;
	 * it goes back to 0 whenever currentNum advances.
	 */
	private int count = 0;
	/**
	 * Is set to 0 before each send and to 1 when a "button.set" reply arrives, so mRunnable acts
	 * only if no reply came within 3 s.
	 */
	private int isTimerOut = 0;
	private Timer timeoutTimer;
	private Timer timer;
	/**
	 * Holds the row identifiers from the "root" array as strings; they are parsed with
	 * Integer.parseInt before use, so a non-numeric entry throws.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private String keyName = "";
	private String hostName;
	private SearchHostInfo curHost;
	/**
	 * Holds the key value of the last key sent, which parseJsonData1 reads when it builds the
	 * command.
	 */
	private int keyId;
	private int type;

	private static final int NET_ERROR = 100;
	private static final int REMOTE_INFO_ACK = 101;
	private Match1Receiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All extras are optional, but deviceType and deviceBrand must be present, because
		// initView and getDeviceCount dereference both.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("deviceType")) {
				deviceType = (RIDevice) bundle.getParcelable("deviceType");
			}
			if (bundle.containsKey("deviceBrand")) {
				deviceBrand = (RIDeviceBrand) bundle
						.getParcelable("deviceBrand");
			}
			// A missing or non-positive port keeps the CommConst.SERVER_PORT default.
			if (bundle.containsKey("hostPort")
					&& bundle.getInt("hostPort") > 0) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("hostIp")) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("hostName")) {
				hostName = bundle.getString("hostName");
			}
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
			}
		}
		// initView needs the layout set first, and dialogShow runs before getDeviceCount so the
		// progress dialog stays up until rr dismisses it.
		setContentView(R.layout.remote_match);
		registerReceiver();
		initView();
		dialogShow();
		getDeviceCount();
		((IxredorApplication) getApplication()).activityList.add(this);
		setScrollBackListener(this);

	}

	@Override
	protected void onResume() {
		// When the application's status flag is set, this calls getSearchHost and closes the
		// screen instead of resuming it.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			((IxredorApplication) getApplication()).activityList.remove(this);
			finish();
		}
		super.onResume();

	}

	private void initView() {
		brandText = (TextView) findViewById(R.id.march1BrandText);
		brandText.setText(deviceBrand.name);
		countText = (TextView) findViewById(R.id.march1CountText);
		powerBtn = (Button) findViewById(R.id.power_btn);
		powerBtn.setOnClickListener(this);
		// Parses deviceType.Id as an int, so a non-numeric Id throws NumberFormatException here;
		// the first key's kv is stored as the button's tag.
		IRKey deviceKey = IRKeyValue.getKeyInDeviceType(Integer
				.parseInt(deviceType.Id));
		powerBtn.setText(deviceKey.name);
		powerBtn.setTag(deviceKey.kv);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.common_header_title);
		titleText.setText("码库匹配");
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		// MUSIC_PLAY_CLOSED_RECEIVER is registered, but onReceive has no branch for it, so those
		// broadcasts do nothing.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		// The null check makes sure the receiver is registered only once; onDestroy unregisters
		// it.
		if (receiver == null) {
			receiver = new Match1Receiver();
			registerReceiver(receiver, filter);
		}
	}

	class Match1Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Passes the raw payload to mHandler as REMOTE_INFO_ACK, so decoding and every UI
			// change happen in handleMessage.
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String wifiRecvData = bundle.getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_INFO_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Network failure sets IxredorEngine.close, posts NET_ERROR, opens HomeActivity
				// and closes this screen; NET_ERROR has no case in the handler and falls to
				// default.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent i = new Intent(MatchActivity.this, HomeActivity.class);
				startActivity(i);
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Clearing the handler first stops mSendRunnable and mRunnable from firing after teardown
		// and touching dismissed dialog views.
		mHandler.removeCallbacksAndMessages(null);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (preStepDialog != null && preStepDialog.isShowing()) {
			preStepDialog.dismiss();
		}
		if (nextStepDialog != null && nextStepDialog.isShowing()) {
			nextStepDialog.dismiss();
		}
		if (saveRemoteDialog != null && saveRemoteDialog.isShowing()) {
			saveRemoteDialog.dismiss();
		}
		// 注销广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private final int ACTION_HOST = 11;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOTE_INFO_ACK:
				String wifiRecvData = (String) msg.obj;
				// Drops the first 8 and the last 2 characters, upper-cases the rest and
				// hex-decodes it as UTF-8. For a 14-character payload, characters 8 to 11 remain,
				// giving four hex digits and two bytes. A payload shorter than 10 characters
				// throws StringIndexOutOfBoundsException.
				wifiRecvData = wifiRecvData.substring(8,
						wifiRecvData.length() - 2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.d("RemoteListActivity", "wifiRecvData: " + wifiRecvData);
				Gson gson = new Gson();
				if (wifiRecvData != null) {
					// The decoded text picks the branch: "button.set" is checked before
					// "remote.add", and anything else is ignored.
					if (wifiRecvData.contains("button.set")) {
						ButtonSetAck buttonSetAck = gson.fromJson(
								wifiRecvData,
								new TypeToken<ButtonSetAck>() {
								}.getType());
						if (buttonSetAck != null) {
							ButtonSetArgAck buttonSetArgAck = buttonSetAck.arg;

							// Marks the reply as received, so the pending mRunnable finds
							// isTimerOut at 1 and does nothing.
							isTimerOut = 1;
							int state = buttonSetArgAck.state;
							// State 1 means the send succeeded; the second-step dialog gets a
							// message without the group number, and the first-step dialog gets one
							// with currentNum.
							if (state == 1) {
								if (nextStepDialog != null
										&& nextStepDialog.isShowing()) {
									alertText.setText("发送成功，请观察您操作的电器是否做出反应");
								} else {
									alertText.setText(String.format(
											"第%d组发送成功，请观察您操作的电器是否做出反应",
											currentNum));
								}
							}

							// In auto mode, state 0 counts as a failure and the same row is resent
							// until count passes 2. Trace: count goes 0→1→2→3, and on the third
							// failure the row advances and count resets. On the last row, count
							// keeps growing and sends repeat. Any other state advances at once,
							// and on the last row no further send is scheduled.
							if (isAuto == 1) {
								if (state == 0) {
									count++;
									if (count > 2) {
										if (currentNum < dataList.size()) {
											currentNum++;
											count = 0;
										}
									}
									initTimer();
								} else {
									if (currentNum < dataList.size()) {
										currentNum++;
										count = 0;
										initTimer();
									}
								}
								count2Text.setText(String.format("(%d/%d)",
										currentNum, dataList.size()));
							}

						}
					} else if (wifiRecvData.contains("remote.add")) {
						// The save is confirmed: auto mode is cleared, every tracked activity
						// including this one is finished, and the list is emptied.
						if (nextStepDialog != null && nextStepDialog.isShowing()) {
							nextStepDialog.dismiss();
						}
						if (isAuto == 1) {
							isAuto = 0;
						}
						if (((IxredorApplication) getApplication()).activityList
								.size() > 0) {
							// 遍历所有Activity并finish
							for (Activity activity : ((IxredorApplication) getApplication()).activityList) {
								activity.finish();
							}

							if (((IxredorApplication) getApplication()).activityList
									.size() > 0) {
								((IxredorApplication) getApplication()).activityList
										.clear();
							}
						}
						finish();
					}
				}
				break;
			case ACTION_HOST:
				String host = (String) msg.obj;
				if (host != null) {

					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	private void oneStepDialog() {
		// Builds a new dialog on each call. setContentView on the window replaces the inflated
		// view, which is why views are looked up through the window.
		preStepDialog = new AlertDialog.Builder(MatchActivity.this).create();
		View view = View.inflate(MatchActivity.this,
				R.layout.remote_match1_prestep_view, null);
		preStepDialog.setView(view);
		preStepDialog.show();
		Window window = preStepDialog.getWindow();
		window.setContentView(R.layout.remote_match1_prestep_view);
		count2Text = (TextView) window.findViewById(R.id.countText);
		count2Text.setText(String.format("(%d/%d)", currentNum,
				dataList.size()));
		alertText = (TextView) window.findViewById(R.id.alertText1);
		alertText.setText("");
		autoBtn = (Button) window.findViewById(R.id.autoBtn);
		preGroupBtn = (Button) window.findViewById(R.id.preGroupBtn);
		stopBtn = (Button) window.findViewById(R.id.stopAutoBtn);
		nextGroupBtn = (Button) window.findViewById(R.id.nextGroupBtn);
		nextStepBtn = (Button) window.findViewById(R.id.nextStepBtn);

		autoBtn.setOnClickListener(this);
		preGroupBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		nextGroupBtn.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
	}

	private void twoStepDialog() {
		// Labels the mute and volume buttons with the device type's second and third keys; like
		// initView, this parses deviceType.Id and throws if it is not numeric.
		nextStepDialog = new AlertDialog.Builder(MatchActivity.this).create();
		View view = View.inflate(MatchActivity.this,
				R.layout.remote_match1_nextstep_view, null);
		nextStepDialog.setView(view);
		nextStepDialog.show();
		Window window = nextStepDialog.getWindow();
		window.setContentView(R.layout.remote_match1_nextstep_view);
		muteBtn = (Button) window.findViewById(R.id.muteBtn);
		muteBtn.setText(IRKeyValue.getSecondKeyInDeviceType(
				Integer.parseInt(deviceType.Id)).name);
		muteBtn.setTag(IRKeyValue.getSecondKeyInDeviceType(
				Integer.parseInt(deviceType.Id)).kv);
		volumnBtn = (Button) window.findViewById(R.id.volumnBtn);
		volumnBtn.setText(IRKeyValue.getThirdKeyInDeviceType(
				Integer.parseInt(deviceType.Id)).name);
		volumnBtn.setTag(IRKeyValue.getThirdKeyInDeviceType(
				Integer.parseInt(deviceType.Id)).kv);
		preStepBtn = (Button) window.findViewById(R.id.preStepBtn);
		saveBtn = (Button) window.findViewById(R.id.saveBtn);
		muteBtn.setOnClickListener(this);
		volumnBtn.setOnClickListener(this);
		preStepBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	private void addRemoteDialog() {
		// Pre-fills the remote's name with the brand name; the OK handler rejects an empty name.
		saveRemoteDialog = new AlertDialog.Builder(MatchActivity.this).create();
		View view = View.inflate(MatchActivity.this, R.layout.save_remote,
				null);
		saveRemoteDialog.setView(view);
		saveRemoteDialog.show();
		Window window = saveRemoteDialog.getWindow();
		window.setContentView(R.layout.save_remote);
		okBtn = (Button) window.findViewById(R.id.add_remote_name_enter);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) window.findViewById(R.id.add_remote_name_cancel);
		remoteNameEditText = (EditText) window.findViewById(R.id.remote_name_edit);
		remoteNameEditText.setText(deviceBrand.name);
		remoteNameEditText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Runs 3 s after a send. In auto mode, the first two timeouts resend the same row and the
	 * third moves to the next row. For example, count 0 goes to 1 and retries, 1 goes to 2 and
	 * retries, and at 2 the row advances with count reset to 0. In manual mode it only shows a
	 * toast.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			if (isTimerOut == 0) {
				if (isAuto == 1) {
					if (count < 2) {
						count++;
						alertText.setText("超时,重新匹配");
						initTimer();
					} else {
						alertText.setText("这一组匹配超时3次，将进行下一组匹配");
						if (currentNum < dataList.size()) {
							currentNum++;
							count = 0;
							initTimer();
						}
					}
				} else {
					ToastUtils.showToast("匹配超时");
				}
			}
		}

	};

	/**
	 * Always sends the device type's first key, and resets isTimerOut so the next timeout check
	 * applies to this send.
	 */
	private void getKeyValueWithKey() {
		isTimerOut = 0;
		keyId = IRKeyValue.getKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
		keyName = IRKeyValue.getKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
		getRowData(keyId);
	}

	private void getRowData(int key) {
		// An empty dataList makes get(-1) throw, so this must run only after parseJsonData has
		// filled the list.
		int row = Integer.parseInt(dataList.get(currentNum - 1));
		String url = CommonParam.GET_KEY_VAL(deviceType.Id, row, key);
		// A null URL from CommonParam skips the request; otherwise the code bytes come back to
		// rr1.
		if (url != null) {
			String server = url.split("/")[2];
			ConnectionHelper conn = ConnectionHelper.obtainInstance();
			conn.httpGet(url, 0, rr1);
		}
	}

	private Runnable mSendRunnable = new Runnable() {
		@Override
		public void run() {
			getKeyValueWithKey();
		}
	};

	/**
	 * Removing the callback before posting keeps at most one mSendRunnable pending, which sends
	 * the current row again after 3000 ms.
	 */
	private void initTimer() {
		countText.setText(String.format("(%d/%d)", currentNum, dataList.size()));
		mHandler.removeCallbacks(mSendRunnable);
		mHandler.postDelayed(mSendRunnable, 3000);
	}

	private void initTimeOutTimer() {
		// Re-arms the 3 s reply timeout, replacing any earlier pending check.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 3000);
	}

	private void cancelTimeOutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	private void dialogShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(
				R.string.host_controler_loading));
		mDialog.show();
	}

	private void goBack() {
		((IxredorApplication) getApplication()).activityList.remove(this);
		finish();
		// The slide animation is applied right after finish so it plays for the closing
		// transition.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void showAlert() {
		if (isAuto == 1) {
			ToastUtils.showToast("自动模式开启");
		} else {
			ToastUtils.showToast("自动模式关闭");
		}

	}

	/**
	 * Goes up with the mute button (capped at 30) and down with the volume button (floored at 16),
	 * and is passed only to setAirRemote. For example, pressing mute at 30 leaves it at 30.
	 */
	private int temperature = 25;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_remote_name_cancel:
			if (saveRemoteDialog != null && saveRemoteDialog.isShowing()) {
				saveRemoteDialog.dismiss();
			}
			break;
		case R.id.add_remote_name_enter:
			// An empty name shows a toast and breaks out, leaving the save dialog open.
			if (remoteNameEditText.getText().toString().length() < 1) {
				ToastUtils.showToast("请给遥控器取个名字吧");
				break;
			}
			if (saveRemoteDialog != null && saveRemoteDialog.isShowing()) {
				saveRemoteDialog.dismiss();
			}
			// Saves the row of the current group; the host's confirmation comes back as a
			// "remote.add" broadcast.
			int row = Integer.parseInt(dataList.get(currentNum - 1));
			CommandUtils.addRemote(hostIp, hostPort, "00",
					Integer.parseInt(deviceType.Id),
					deviceBrand.name, remoteNameEditText.getText().toString(),
					row, curHost);
			break;
		case R.id.autoBtn:
			// Auto mode starts only when it is off and sends once right away; later sends are
			// scheduled by initTimer from the reply handler and mRunnable.
			if (isAuto == 0) {
				isAuto = 1;
				showAlert();
				getKeyValueWithKey();
			}
			break;
		case R.id.left_btn:
			if (isAuto == 1) {
				isAuto = 0;
			}
			goBack();
			break;
		case R.id.muteBtn:
			temperature++;
			if (temperature > 30) {
				temperature = 30;
			}
			keyId = IRKeyValue.getSecondKeyInDeviceType(
					Integer.parseInt(deviceType.Id)).kv;
			keyName = IRKeyValue.getSecondKeyInDeviceType(
					Integer.parseInt(deviceType.Id)).name;
			isTimerOut = 0;
			getRowData(keyId);
			break;
		case R.id.nextGroupBtn:
			// Leaving auto mode removes the pending send, so manual stepping is not followed by a
			// scheduled automatic send.
			if (isAuto == 1) {
				isAuto = 0;
				mHandler.removeCallbacks(mSendRunnable);
				showAlert();
			}
			// On the last row nothing advances and nothing is sent.
			if (currentNum < dataList.size()) {
				currentNum++;
				count2Text.setText(String.format("(%d/%d)", currentNum,
						dataList.size()));
				getKeyValueWithKey();
			}
			break;
		case R.id.nextStepBtn:
			if (preStepDialog != null && preStepDialog.isShowing()) {
				preStepDialog.dismiss();
			}
			// Opens the second-step dialog, where other keys are tested on the same row, and ends
			// auto mode.
			twoStepDialog();
			if (isAuto == 1) {
				isAuto = 0;
				mHandler.removeCallbacks(mSendRunnable);
				showAlert();
			}
			break;
		case R.id.power_btn:
			oneStepDialog();
			break;
		case R.id.preGroupBtn:
			if (isAuto == 1) {
				isAuto = 0;
				mHandler.removeCallbacks(mSendRunnable);
				showAlert();
			}
			// Unlike the next-group button, this resends even when it cannot move back from row 1.
			if (currentNum > 1) {
				currentNum--;
			}
			count2Text.setText(String.format("(%d/%d)", currentNum,
					dataList.size()));
			getKeyValueWithKey();
			break;
		case R.id.preStepBtn:
			if (nextStepDialog != null && nextStepDialog.isShowing()) {
				nextStepDialog.dismiss();
			}
			oneStepDialog();
			break;
		case R.id.saveBtn:
			addRemoteDialog();
			break;
		case R.id.stopAutoBtn:
			if (isAuto == 1) {
				isAuto = 0;
				mHandler.removeCallbacks(mSendRunnable);
				showAlert();
			}
			break;
		case R.id.volumnBtn:
			temperature--;
			if (temperature < 16) {
				temperature = 16;
			}
			keyId = IRKeyValue.getThirdKeyInDeviceType(
					Integer.parseInt(deviceType.Id)).kv;
			keyName = IRKeyValue.getThirdKeyInDeviceType(
					Integer.parseInt(deviceType.Id)).name;
			isTimerOut = 0;
			getRowData(keyId);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the candidate rows for this device type and brand row; the reply fills dataList
	 * through rr.
	 */
	private void getDeviceCount() {
		String url = CommonParam.GET_DEVICE_COUNT(deviceType.Id,
				deviceBrand.row);
		if (url != null) {
			String server = url.split("/")[2];
			ConnectionHelper conn = ConnectionHelper.obtainInstance();
			conn.httpGet(url, 0, rr);
		}
	}

	private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int iRtnCode, int iDataTag, String strDataResult) {
			// Only the return code 10200 counts as success; a successful but empty body leaves the
			// progress dialog showing.
			if (iRtnCode == 10200) {
				if (strDataResult != null && strDataResult.length() > 0) {
					parseJsonData(strDataResult);
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
				}
			} else {
				handleFailedRequest();
			}
		}
	};

	/**
	 * Appends each "root" element to dataList, so a second call adds duplicates. A missing "root"
	 * is caught and leaves the list unchanged.
	 */
	private void parseJsonData(String value) {
		try {
			if (value.length() < 1) {
				return;
			}
			JSONObject jsonObject = new JSONObject(value);
			JSONArray jsonArray = jsonObject.getJSONArray("root");
			for (int i = 0; i < jsonArray.length(); i++) {
				dataList.add(jsonArray.getString(i));
			}
			countText.setText(String.format("(%d/%d)", currentNum,
					dataList.size()));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

	private ConnectionHelper.RequestReceiver rr1 = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int iRtnCode, int iDataTag, String strDataResult) {
			if (iRtnCode == 10200) {
				if (strDataResult != null && strDataResult.length() > 0) {
					parseJsonData1(strDataResult);
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
				}
			} else {
				handleFailedRequest();
			}
		}
	};

	private void parseJsonData1(String value) {
		try {
			if (value.length() < 1) {
				return;
			}
			JSONObject jsonObject = new JSONObject(value);
			JSONArray jsonArray = jsonObject.getJSONArray("root");
			String data = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				// Turns each integer into at least two lower-case hex digits. For example, [10,
				// 255, 3] becomes "0a"+"ff"+"03", giving "0aff03". Values of 256 or more give
				// three or more digits, and negative values give eight.
				int temp = jsonArray.getInt(i);
				if (Integer.toHexString(temp).length() < 2) {
					data += "0";
					data += Integer.toHexString(temp);
				} else {
					data += Integer.toHexString(temp);
				}
			}
			// For device type 0xC000, setAirRemote also receives temperature and fixed extra
			// arguments; other types go through setRemote.
			if (Integer.parseInt(deviceType.Id) == 0xC000) {
				CommandUtils.setAirRemote(hostIp, hostPort, "00", "", keyId, keyName,
						1, data, 1, temperature, 1, 2, 1, 5, 1,
						curHost);
			} else {
				CommandUtils.setRemote(hostIp, hostPort, "00", "", keyId, keyName,
						1, data, curHost);
			}

			// Arms the reply timeout only after the command has been handed to CommandUtils; a
			// JSONException skips both the send and the timeout.
			initTimeOutTimer();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shared by both request receivers for any return code other than 10200.
	 */
	private void handleFailedRequest() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		ToastUtils.showToast(getResources()
				.getString(R.string.networkerror));
	}

	@Override
	public void onScrollBack() {
		if (isAuto == 1) {
			isAuto = 0;
		}
		((IxredorApplication) getApplication()).activityList.remove(this);
		finish();
	}

}
