/*
 * Shows and controls one air-conditioning unit. onCreate reads the host and device from the intent
 * extras, registers a broadcast receiver, builds the controls and asks CommandUtils for the unit's
 * current state. Replies arrive as WIFI_SET_RECEIVER broadcasts, which the receiver forwards to
 * mHandler. The handler strips and hex-decodes the payload, parses the JSON into the m* fields and
 * calls isAirAction to redraw. Each control in onClick edits those same fields and sends the whole
 * parameter set back through CommandUtils.setAircondition, so commands carry whatever state was
 * last reported or edited. When the device type is 0x14 (isZH), wind rate cycles 1 to 3, mode 1 is
 * skipped and the brand/count button is hidden.
 */
package cn.ixredor.jsb.AiModel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every control, including the buttons and fields of the
 * brand/count dialog, so onClick dispatches on view id alone.
 */
public class AirConditionActivity extends BaseActivity2 implements View.OnClickListener {

	// activity控件
	private TextView titleTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;// 右边按钮
	private TextView airGetTempreture; // 获取温度
	private TextView airSetTempreture; // 设置温度
	private TextView airSpeedText;// 风速
	private TextView airSpeedImg;// 更改风速
	private ImageView airPlusImg;// 增加温度
	private ImageView airMinusImg;// 减少温度
	private TextView airModeImg;// 更改模式
	private TextView airControlImg;// 主从控制图片
	private ImageView airModeImage;// 模式图片
	private ImageView airPowerImg;// 电源图片
	
	// 其他
	private SearchHostInfo curHost;
	private DeviceInfo deviceInfo;
	/**
	 * Last state reported by the unit or edited locally. Power 0 or 1 is treated as off and 2 as
	 * on. All of these are sent back with every command.
	 */
	private int mPower = 0, mTemperature = 0, mRoomTemperature = 0, // 空调参数
				mWindRate = 0, mMode = 0, mCount = 0, mBrand = 0;
	/**
	 * Changed only by the master/slave button and sent with each later command; info replies never
	 * set it.
	 */
	private int mMasterCtrl = 0; // 定义是否开启空调的主从控制

	/**
	 * Device address used in every request; it stays "00" when no device was passed in the extras.
	 */
	private String address = "00";

	private IxredorTimeTask timeTask;
	private DatagramSocket socket;
	/**
	 * Copied from each info reply and passed unchanged to every setAircondition call.
	 */
	private int mZigbeeId,mAdr;
	
	// 设置品牌数量面板相关控件
	private AlertDialog setBrandAndCountDialog;
	private EditText brandEditText;
	private EditText countEditText;
	private Button saveBtn;
	private Button cancelBtn;
	
	/**
	 * Dialog choices, -1 until picked. currentCount changes only when a count is picked from the
	 * list, while currentBrandId is also overwritten with mBrand by each info reply.
	 */
	private int currentCount  = -1;// 数量
	private int currentBrandId  = -1;
	/**
	 * currentMaxCount sizes the count list. It is set when the dialog opens and finds the reported
	 * brand, or when a brand is picked; while it is zero the list is empty.
	 */
	private int currentBrandIndex, currentMaxCount;// 索引,最大数量
	private IxredorApplication application;
	private AirConditionReceiver receiver; // 空调广播接收者
	private boolean isZH = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.zk_aircondition);

		application = (IxredorApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("host"))
				curHost = bundle.getParcelable("host");
			if (bundle.containsKey("device"))
				deviceInfo = bundle.getParcelable("device");
		}
		if (deviceInfo != null) {
			// The device type is a hex string, so "14" parses to 0x14 and marks the variant. A
			// non-hex string throws NumberFormatException here.
			if (Integer.parseInt(deviceInfo.getDeviceType(),16) == 0x14) {
				isZH = true;
			}
		}

		// 注册广播接收者
		registerReceiver();

		// 初始化控件
		initView();

		// 获取空调信息
		if (deviceInfo != null) {
			address = deviceInfo.getDeviceAddress();
		}
		// The reply comes back asynchronously through AirConditionReceiver and mHandler.
		// deviceInfo and curHost may still be null at this point.
		CommandUtils.getAirconditionInfo(address, deviceInfo,curHost);

	}// END onCreate

	// 初始化控件
	private void initView() {

		titleTextView = (TextView) findViewById(R.id.common_header_title);
		if (deviceInfo != null)
			titleTextView.setText(deviceInfo.getDeviceName());
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.infrared_more_selector);
		// 电源控制
		airPowerImg = (ImageView) findViewById(R.id.air_power);
		airPowerImg.setOnClickListener(this);
		// The status string is parsed as hex: status 0 tags the view "2", and any other status, or
		// no device, tags it "1".
		if (deviceInfo != null && (Integer.parseInt(deviceInfo.getDeviceStatus(),16)) == 0) {
			airPowerImg.setTag("2");
		} else {
			airPowerImg.setTag("1");
		}

		//增加温度
		airPlusImg = (ImageView) findViewById(R.id.air_plus_img);
		airPlusImg.setOnClickListener(this);

		//减少温度
		airMinusImg = (ImageView) findViewById(R.id.air_minus_img);
		airMinusImg.setOnClickListener(this);

		//更改风速
		airSpeedImg = (TextView) findViewById(R.id.air_speed);
		airSpeedImg.setOnClickListener(this);
		airSpeedText = (TextView) findViewById(R.id.speed_text);

		//模式图片
		airModeImage = (ImageView) findViewById(R.id.air_modeImg);
		
		//更改模式
		airModeImg = (TextView) findViewById(R.id.air_model_text);
		airModeImg.setOnClickListener(this);

		//空调的主从控制
		airControlImg = (TextView) findViewById(R.id.air_control);
		airControlImg.setOnClickListener(this);

		// 设置温度textView
		airSetTempreture = (TextView) findViewById(R.id.air_set_dushu);
		airSetTempreture.setOnClickListener(this);

		// 获取温度textView
		airGetTempreture = (TextView) findViewById(R.id.air_dushu);
		airGetTempreture.setOnClickListener(this);
		
		// For 0x14 devices the button that opens the brand/count dialog is hidden.
		if (isZH) {
			rightBtn.setVisibility(View.GONE);
		}

	}

	// 注册广播
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		// The null check stops a second registration, and onDestroy unregisters this same
		// instance.
		if (receiver == null) {
			receiver = new AirConditionReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// 显示是否设置空调品牌和数量面板
	private void showSetBrandCountDialog() { // 设置
		// The dialog is shown first, then its window content is replaced with the layout, so the
		// field and button lookups below must come after show().
		setBrandAndCountDialog = new AlertDialog.Builder(this).create();
		View v = View.inflate(this,
				R.layout.aircondition_brand_count_dialog, null);
		setBrandAndCountDialog.setView(v);
		setBrandAndCountDialog.show();

		Window window = setBrandAndCountDialog.getWindow();
		window.setContentView(R.layout.aircondition_brand_count_dialog);
		brandEditText = (EditText) window.findViewById(R.id.brandEditText);
		countEditText = (EditText) window.findViewById(R.id.countEditText);
		saveBtn = (Button) window.findViewById(R.id.done_button1);
		cancelBtn = (Button) window.findViewById(R.id.cancel_button1);
		brandEditText.setOnClickListener(this);
		countEditText.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// Prefilled with the last reported count; currentCount stays unchanged until a count is
		// picked from the list.
		countEditText.setText(String.valueOf(mCount));

		if (application.airconditionBrandList.length() > 0) {

			// Linear scan for the entry whose id equals mBrand. A match fills the brand name and
			// currentMaxCount and stops; no match leaves both as they were. An entry missing a key
			// is logged and skipped.
			for (int i = 0; i < application.airconditionBrandList.length(); i++) {
				int id;
				try {
					id = ((JSONObject) application.airconditionBrandList.get(i))
							.getInt("id");
					String name = ((JSONObject) application.airconditionBrandList
							.get(i)).getString("name");
					int maxCount = ((JSONObject) application.airconditionBrandList.get(i))
							.getInt("maxCount");
					if (id == mBrand) {
						brandEditText.setText(name);
						currentMaxCount = maxCount;
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}// END if
	}// 设置空调品牌数量方法结束

	// 返回
	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}

	class AirConditionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On network failure the home screen is opened before this one closes.
			if(Constant.NET_FAILED_RECEIVER.equals(action)){
				Intent intent1 = new Intent(AirConditionActivity.this,HomeActivity.class);
				startActivity(intent1);
				goBack();
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				goBack();
			}else if(Constant.WIFI_SET_RECEIVER.equals(action)){
				// The payload goes through mHandler, so parsing and view updates happen on the
				// handler's thread rather than inside onReceive.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = AirConditionActivity.this.mHandler.obtainMessage(REMOTE_INFO_ACK);
				msg.obj = wifiRecvData;
				AirConditionActivity.this.mHandler.sendMessage(msg);
			}
		}

	}

	// 获取、设置空调状态回调接口
	// 是否设置空调成功,获取空调参数并改变界面控件显示内容
	// Handler用于更改UI
	private static final int REMOTE_INFO_ACK = 0X65;
	private Handler mHandler = new Handler() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REMOTE_INFO_ACK: // 远端信息反馈

				String wifiRecvData = (String) msg.obj;
				// Drops the first 8 and last 2 characters and uppercases the rest as hex. For
				// example, a 14-character payload keeps characters 8 to 11, four hex digits that
				// become 2 bytes. A payload shorter than 10 characters throws here.
				wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length() - 2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					// If decoding fails, wifiRecvData keeps the hex string, which will not match
					// either reply type.
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				if (wifiRecvData != null) {

					// The reply type is found by substring search. Info replies reload every
					// field, set replies only redraw from the current fields, and any reply
					// containing errMsg changes nothing.
					if (wifiRecvData.contains("aircondition.info")) {

						try {
							if (!wifiRecvData.contains("errMsg")) {
								JSONObject root = new JSONObject(wifiRecvData);
								JSONObject argObject = root.getJSONObject("arg");
								mPower = argObject.getInt("power");
								mTemperature = argObject.getInt("setTemp");
								// A reported setTemp below 16 is raised to 16, so 0 becomes 16;
								// there is no upper limit here.
								if (mTemperature < 16)
									mTemperature = 16;// 设置温度值的限制
								mRoomTemperature = argObject.getInt("roomTemp");
								mWindRate = argObject.getInt("windRate");
					
								mCount = argObject.getInt("count");
								mMode = argObject.getInt("mode");
								mZigbeeId = argObject.getInt("zigbeeId");
								mAdr = argObject.getInt("adr");
								mBrand = argObject.getInt("brand");
								// The reported brand replaces any brand picked earlier in the
								// dialog.
								currentBrandId = mBrand;
								// 根据数据改变图片显示
								isAirAction();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (wifiRecvData.contains("aircondition.set")) {

						if (!wifiRecvData.contains("errMsg")) {
							
							// 根据数据改变图片显示
							isAirAction();
						
						}

					}
				}// END if
				break;

			}
		}
	};

	//根据空调传回来的状态,选择图片显示的状态.
	private void isAirAction() {

		// When called from mHandler on the main thread, this runs immediately.
		runOnUiThread(new Runnable() {
			public void run() {
				airSetTempreture.setText(String.valueOf(mTemperature));
				airGetTempreture.setText(String.valueOf(mRoomTemperature));
				// Power 0 or 1 hides the speed text and mode image and disables speed, mode, plus
				// and minus. Any other value shows and enables them; the power button itself stays
				// enabled.
				if (mPower == 1 || mPower == 0) {// 电源处于关闭状态
					airSpeedText.setVisibility(View.INVISIBLE);
					airModeImage.setVisibility(View.INVISIBLE);
					
					airSpeedImg.setEnabled(false);
					airModeImg.setEnabled(false);
					airPlusImg.setEnabled(false);
					airMinusImg.setEnabled(false);
				} else {
					airSpeedText.setVisibility(View.VISIBLE);
					airModeImage.setVisibility(View.VISIBLE);
					
					airSpeedImg.setEnabled(true);
					airModeImg.setEnabled(true);
					airPlusImg.setEnabled(true);
					airMinusImg.setEnabled(true);
					if (isZH) {
						// Values not listed leave the previous text or image in place. For 0x14
						// devices mode 1 has no image.
						switch (mWindRate) {
						case 1:
							airSpeedText.setText("低速");
							break;
						case 2:
							airSpeedText.setText("中速");
							break;
						case 3:
							airSpeedText.setText("高速");
							break;
						default:
							break;
						}

						switch (mMode) {
						case 2:
							airModeImage.setImageResource(R.drawable.img_zhileng);
							break;
						case 3:
							airModeImage.setImageResource(R.drawable.img_choushi);
							break;
						case 4:
							airModeImage.setImageResource(R.drawable.img_zhire);
							break;
						case 5:
							airModeImage.setImageResource(R.drawable.img_songfeng);
							break;
						}
						
					} else {
						switch (mWindRate) {
						case 1:
							airSpeedText.setText("Auto");
							break;
						case 2:
							airSpeedText.setText("Quiet");
							break;
						case 3:
							airSpeedText.setText("Low");
							break;
						case 4:
							airSpeedText.setText("Mid");
							break;
						case 5:
							airSpeedText.setText("High");
							break;
						case 6:
							airSpeedText.setText("Med-Low");
							break;
						case 7:
							airSpeedText.setText("Med-High");
							break;
						default:
							break;
						}

						switch (mMode) {
						case 1:
							airModeImage.setImageResource(R.drawable.img_zidong);
							break;
						case 2:
							airModeImage.setImageResource(R.drawable.img_zhileng);
							break;
						case 3:
							airModeImage.setImageResource(R.drawable.img_choushi);
							break;
						case 4:
							airModeImage.setImageResource(R.drawable.img_zhire);
							break;
						case 5:
							airModeImage.setImageResource(R.drawable.img_songfeng);
							break;
						}
						
					}
					
				}// END if
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_btn: {
			goBack();
		}
			break;
		case R.id.right_btn: {
			showSetBrandCountDialog();
		}// END case
			break;

		// Lowers the temperature by 1 with a floor of 16: 17 becomes 16, and 16 stays 16. Zero
		// wind rate or mode is raised to 1, and for 0x14 devices mode 1 becomes 2, so the command
		// never carries a zero.
		case R.id.air_minus_img: { // 降低温度
			if (mTemperature > 16)
				mTemperature--;
			else
				mTemperature = 16;
			if(mWindRate == 0)
				mWindRate = 1;
			if (mMode == 0) {
				mMode = 1;
			}
			if (mMode == 1 && isZH) {
				mMode = 2;
			}
			// Sends the current brand with count -1 and final flag 0. Only the dialog's save
			// button passes a picked count and flag 1.
			CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
		}
			break;
		case R.id.air_model_text: { // 转换风模式
			// Mode cycles 1 to 5, so 5 becomes 1 and 0 becomes 1. For 0x14 devices 1 is bumped to
			// 2, making the cycle 2 to 5. Wind rate is sent as is, even if zero.
			if (mMode < 5)
				mMode++;
			else
				mMode = 1;
			if (mMode == 1 && isZH) {
				mMode = 2;
			}
			CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
		}
			break;
		case R.id.air_plus_img: { // 增加温度
			// Raises the temperature by 1 with a ceiling of 30: 29 becomes 30, and 30 stays 30.
			if (mTemperature < 30)
				mTemperature++;
			else
				mTemperature = 30;
			if(mWindRate == 0)
				mWindRate = 1;
			if (mMode == 0) {
				mMode = 1;
			}
			if (mMode == 1 && isZH) {
				mMode = 2;
			}
			CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
		}
			break;
		case R.id.air_power:
			// Power 0 or 1 is switched to 2, and 2 is switched to 1; any other value sends
			// nothing. The local field and toast change before any reply, and the controls are
			// redrawn only when a set reply without errMsg arrives.
			if (mPower == 1 || mPower == 0) { // 开机
				mPower = 2;
				if(mWindRate == 0)
					mWindRate = 1;
				if (mMode == 0) {
					mMode = 1;
				}
				if (mMode == 1 && isZH) {
					mMode = 2;
				}
				CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
				v.setTag("2");
				Toast.makeText(this, "开机了", Toast.LENGTH_SHORT).show();
			} else if (mPower == 2) { // 已经开机,关机
				mPower = 1;
				if(mWindRate == 0)
					mWindRate = 1;
				if (mMode == 0) {
					mMode = 1;
				}
				if (mMode == 1 && isZH) {
					mMode = 2;
				}
				CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
				v.setTag("1");
				Toast.makeText(this, "关机了", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.air_control:// 主从换机
			// Only the local flag and the button background change here; no command is sent, so
			// the new value goes out with the next command.
			if (mMasterCtrl == 0) {
				mMasterCtrl = 1;// 设置主机
				airControlImg.setBackgroundResource(R.drawable.infrared_btn_selected);// 设置是否显示空调主从换机图片
			} else {
				mMasterCtrl = 0;// 设置为从机
				airControlImg.setBackgroundResource(R.drawable.infrared_btn_selector2);// 设置是否显示空调主从换机图片
			}
			break;

		case R.id.air_speed: { // 风速
			// Wind rate cycles 1 to 3 for 0x14 devices and 1 to 7 otherwise. A zero becomes 1; for
			// example, 3 becomes 1 on a 0x14 device.
			if (isZH) {
				if (mWindRate < 3) {
					mWindRate++;
				} else {
					mWindRate = 1;
				}
			} else {
				if (mWindRate < 7) {
					mWindRate++;
				} else {
					mWindRate = 1;
				}
			}
			
			CommandUtils.setAircondition(address,mZigbeeId,mAdr,mBrand,-1,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,0,curHost); //进行控制(发送指令)
		}
			break;

		case R.id.brandEditText: {

			// One item per brand entry. An entry whose name fails to parse leaves a null item in
			// the list.
			final String[] items = new String[application.airconditionBrandList.length()];
			for (int i = 0; i < application.airconditionBrandList.length(); i++) {
				JSONObject jsonObject;
				try {
					jsonObject = (JSONObject) application.airconditionBrandList.get(i);
					items[i] = jsonObject.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}// END for

			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.pleaseclickselect))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which indexes both items and the brand list, so the two must keep
							// the same order while the list is open.
							currentBrandIndex = which;
							try {
								currentMaxCount = ((JSONObject) application.airconditionBrandList.get(currentBrandIndex)).getInt("maxCount");
								currentBrandId = ((JSONObject) application.airconditionBrandList.get(currentBrandIndex)).getInt("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							brandEditText.setText(items[which]);
						}
					}).show();

		}// END case
			break;
		case R.id.countEditText: {

			// Offers "1" up to currentMaxCount, and the picked position plus 1 becomes
			// currentCount. With currentMaxCount 0 the list is empty.
			final String[] items = new String[currentMaxCount];
			for (int i = 0; i < currentMaxCount; i++) {
				items[i] = String.valueOf(i + 1);
			}// END for
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.pleaseclickselect))
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							currentCount = which+1;

							countEditText.setText(items[which]);

						}
					}).show();

		}// END case
			break;
		case R.id.done_button1: {

			// Only checks that the texts are non-empty. Both may already be filled from the
			// reported brand and count, with no pick made in the dialog.
			if (brandEditText.getText().length() < 1) {
				Toast.makeText(this, "请选择品牌", Toast.LENGTH_SHORT).show();
				break;
			}
			if (countEditText.getText().length() < 1) {
				Toast.makeText(this, "请选择空调数量", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Sends the dialog's brand id and count with final flag 1; all other parameters are
			// the current state.
			CommandUtils.setAircondition(address,mZigbeeId,mAdr,currentBrandId,currentCount,mPower,mTemperature,mRoomTemperature,mWindRate,mMode,mMasterCtrl,1,curHost); //进行控制(发送指令)
			
			Toast.makeText(this, "正在保存", Toast.LENGTH_SHORT).show();
			// Dismissed only while showing, so a repeated save or cancel does nothing more.
			if (setBrandAndCountDialog != null && setBrandAndCountDialog.isShowing()) {
				setBrandAndCountDialog.dismiss();
			}

		}
			break;

		case R.id.cancel_button1: {
			if (setBrandAndCountDialog != null && setBrandAndCountDialog.isShowing()) {
				setBrandAndCountDialog.dismiss();
			}
		}
			break;

		}// END switch

	}// END onClick

}// END class
