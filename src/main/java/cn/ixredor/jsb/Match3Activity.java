/*
 * Runs a one-key remote-matching screen for a chosen device type and brand. onCreate reads the
 * host and device from the intent extras and fetches the brand's full row list over HTTP into
 * dataList. The start button sends a learn command to the host, and the host's replies come back
 * as WIFI_SET_RECEIVER broadcasts, which the receiver forwards to mHandler. The handler decodes
 * each reply and branches on its text: a learn reply fills rowDataList with candidate rows and
 * opens the next-step dialog. In that dialog the user steps through candidates, sends test keys
 * (HTTP key lookup, then a set command to the host) and finally saves one row with addRemote.
 */
package cn.ixredor.jsb;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.RIDeviceBrand;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.json.ButtonLearnAck;
import cn.ixredor.jsb.json.ButtonSetAck;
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match3Activity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener
{
	
	private static final String TAG = Match3Activity.class.getSimpleName();
	private static final int NET_ERROR = 100;

	/**
	 * Message code the broadcast receiver uses to hand the host's raw reply string to mHandler for
	 * decoding.
	 */
	private static final int REMOTE_INFO_ACK = 101;
	
	private RIDevice deviceType;
	private RIDeviceBrand deviceBrand;
	private ImageView leftBtn, rightBtn;
	private TextView titleText;
	private EditText remoteNameEditText;
	private TextView brandText, textView2;
	private Button startBtn, closeBtn;

	private Button saveBtn, preGroupBtn, nextGroupBtn;
	private TextView countText;
	private AlertDialog saveRemoteDialog;

	private Handler mHandler;
	private Match3Receiver receiver;

	/**
	 * Defaults to the shared server port; onCreate overrides it only when the "hostPort" extra is
	 * greater than zero.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private String hostIp;
	private SearchHostInfo curHost;
	private String hostName;

	private int type;
	/**
	 * Candidate rows from the latest learn reply, held as strings; currentRow indexes into it and
	 * it is cleared on every learn reply.
	 */
	private ArrayList<String> rowDataList = new ArrayList<String>();
	/**
	 * Every row for this device type and brand, from the first HTTP request; the learn reply is
	 * matched against it.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * One-based position in rowDataList, so lookups use currentRow - 1; it is reset to 1 on each
	 * learn reply and kept in range by the group buttons.
	 */
	private int currentRow = 1;

	private AlertDialog nextStepDialog;
	private Button btn1,btn2;
	/**
	 * Key code and name of the last test key chosen; parseJsonData1 reads them back when it builds
	 * the set command after the HTTP reply arrives.
	 */
	private int keyId;
	private String keyName = "";

	/**
	 * Only used for device type 49152: the two test buttons move it by one within 16 to 30, and it
	 * is passed to setAirRemote.
	 */
	private int temperature = 25;
	private Timer timer;
	/**
	 * Set to 0 when a command is about to be sent and to 1 when any decoded host reply arrives;
	 * the timer task stops only while it is still 0.
	 */
	private int isTimerOut = 0;
	private TimerTask timerTask;
	/**
	 * Handler code that finishes the activity when the message carries a non-null string.
	 */
	private final int ACTION_HOST = 11;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Each extra is optional; fields whose keys are missing keep their defaults, but initView
		// and getDeviceCMPData read deviceBrand and deviceType, so both must be supplied.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("deviceType"))
			{
				deviceType = bundle.getParcelable("deviceType");
			}
			if (bundle.containsKey("deviceBrand"))
			{
				deviceBrand = bundle.getParcelable("deviceBrand");
			}
			if (bundle.containsKey("hostPort"))
			{
				if (bundle.getInt("hostPort") > 0)
				{
					hostPort = bundle.getInt("hostPort");
				}
			}
			if (bundle.containsKey("hostIp"))
			{
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("host"))
			{
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("hostName"))
			{
				hostName = bundle.getString("hostName");
			}
			if (bundle.containsKey("type"))
			{
				type = bundle.getInt("type");
			}
		}

		setContentView(R.layout.remote_match3);
		// The receiver is registered before any request is sent, so a host reply cannot arrive
		// unseen; mHandler already exists because the instance initializer runs at construction.
		registerReceiver();
		initView();
		// Starts the row-list request that fills dataList; a learn reply that arrives before it
		// finishes would be matched against an empty list.
		getDeviceCMPData();
		((IxredorApplication) getApplication()).activityList.add(this);
		setScrollBackListener(this);

	}

	private void initView()
	{

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.common_header_title);
		titleText.setText("一键匹配");
		
		brandText = (TextView) findViewById(R.id.textView1);
		brandText.setText(deviceBrand.name);
		
		textView2 = (TextView) findViewById(R.id.textView2);
		
		startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
	}

	/** 注册接收器 */
	private void registerReceiver()
	{
		// One receiver covers host replies, network failure and the close request; the null check
		// keeps a second call from registering it twice.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		if (receiver == null)
		{
			receiver = new Match3Receiver();
			registerReceiver(receiver, filter);
		}
	}

	class Match3Receiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action))
			{
				// The raw reply is passed on unchanged; decoding happens in the handler under
				// REMOTE_INFO_ACK.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_INFO_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);

			} else if (Constant.NET_FAILED_RECEIVER.equals(action))
			{
				// On network failure this screen opens HomeActivity and closes itself.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent intent1 = new Intent(Match3Activity.this, HomeActivity.class);
				startActivity(intent1);
				goBack();

			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action))
			{
				goBack();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver and dismisses any showing dialog so no dialog window outlives
		// the activity.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		if (null != nextStepDialog && nextStepDialog.isShowing())
		{
			nextStepDialog.dismiss();
		}
		if (null != saveRemoteDialog && saveRemoteDialog.isShowing())
		{
			saveRemoteDialog.dismiss();
		}
		super.onDestroy();
	}

	private AlertDialog.Builder dialogBuilder;
	private Button okBtn;
	private Button cancelBtn;

	/**
	 * The save_remote layout is installed on the dialog window after show(), so the buttons and
	 * edit text are looked up in that window and the lookups must come after setContentView.
	 */
	private void addRemoteDialog()
	{
		dialogBuilder = new AlertDialog.Builder(this);
		saveRemoteDialog = dialogBuilder.create();
		View view = View.inflate(this, R.layout.save_remote, null);
		saveRemoteDialog.setView(view);
		saveRemoteDialog.show();
		Window window = saveRemoteDialog.getWindow();
		window.setContentView(R.layout.save_remote);
		okBtn = (Button) window.findViewById(R.id.add_remote_name_enter);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) window.findViewById(R.id.add_remote_name_cancel);
		remoteNameEditText = (EditText) window.findViewById(R.id.remote_name_edit);
		// The name field starts with the brand name, so the empty-name check only fires if the
		// user clears it.
		remoteNameEditText.setText(deviceBrand.name);
		remoteNameEditText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Builds the candidate dialog the same way as addRemoteDialog; the two test buttons show the
	 * device type's second and third keys and carry their key codes as tags.
	 */
	private void nextStepDialog()
	{

		dialogBuilder = new AlertDialog.Builder(this);
		nextStepDialog = dialogBuilder.create();
		View view = View.inflate(this, R.layout.remote_match3_nextstep_view, null);
		nextStepDialog.setView(view);
		nextStepDialog.show();
		Window window = nextStepDialog.getWindow();
		window.setContentView(R.layout.remote_match3_nextstep_view);

		countText = (TextView) window.findViewById(R.id.countText3);
		// Shows position and total, e.g. "(1/3)" for the first of three candidate rows.
		countText.setText(String.format("(%d/%d)", currentRow, rowDataList.size()));

		btn1 = (Button) window.findViewById(R.id.button31);
		btn1.setOnClickListener(this);
		btn1.setText(IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).name);
		btn1.setTag(IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv);
		
		btn2 = (Button) window.findViewById(R.id.button32);
		btn2.setOnClickListener(this);
		btn2.setText(IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).name);
		btn2.setTag(IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv);

		saveBtn = (Button) window.findViewById(R.id.saveBtn3);
		saveBtn.setOnClickListener(this);

		preGroupBtn = (Button) window.findViewById(R.id.preGroupBtn3);
		closeBtn = (Button) window.findViewById(R.id.closeDialogBtn3);
		nextGroupBtn = (Button) window.findViewById(R.id.nextGroupBtn3);
		preGroupBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		nextGroupBtn.setOnClickListener(this);

	}


	/**
	 * Removing itself from the shared list first stops a later remote.add sweep from finishing it
	 * again; it then closes with a slide-out animation.
	 */
	private void goBack()
	{
		((IxredorApplication) getApplication()).activityList.remove(this);
		finish();
		 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}


	@Override
	protected void onResume()
	{
		// When the application status flag is set, the screen triggers a host search and closes
		// instead of resuming.
		if (IxredorApplication.status)
		{
			((IxredorApplication) getApplication()).getSearchHost();
			((IxredorApplication) getApplication()).activityList.remove(this);
			finish();
		}
		super.onResume();
	}


	/** 开启计时器 */
	private void startTimer()
	{
		// The task runs once after 12000 ms and stops the timer only if no host reply has arrived
		// since the last send.
		timerTask = new TimerTask()
		{

			@Override
			public void run()
			{
				if (isTimerOut == 0)
				{
					stopTimer();
				}
			}
		};
		timer.schedule(timerTask, 12000);
	}

	/** 关闭计时器 */
	private void stopTimer()
	{
		// A second cancel is tried when the first returns false; the Timer itself is cancelled
		// either way, so it cannot schedule again.
		if (!timerTask.cancel())
		{
			// If task couldn't be cancelled, try again
			timerTask.cancel();
		}
		timer.cancel();
	}

	/***************************** 获取定义按键按键值 *********************/
	private void getDeviceCMPData()
	{
		// Builds the row-list URL from the device type id and brand row; when it is null no
		// request is sent and dataList stays empty.
		String url = CommonParam.GET_DEVICE_COUNT(deviceType.Id, deviceBrand.row);

		if (url != null)
		{
			String tag = url.split("/")[2];

			ConnectionHelper conn = ConnectionHelper.obtainInstance();
			conn.httpGet(url, 0, deviceCountReceiver);
		}
	}

	/**
	 * Appends every entry of the reply's "root" array to dataList as a string; an empty reply adds
	 * nothing and a JSON error is only printed.
	 */
	private void parseJsonData(String jsonData)
	{
		JSONArray jsonArray;
		try
		{
			if (jsonData.length() >= 1)
			{
				JSONObject jsonObject = new JSONObject(jsonData);
				jsonArray = jsonObject.optJSONArray("root");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					dataList.add(jsonArray.getString(i));
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Picks the label of the key the user should press on the original remote for each known
	 * device type id; any other id gives null.
	 */
	private String getKeyNameInDeviceType()
	{
		return (Integer.parseInt(deviceType.Id) == 8192 ? "电源" : (Integer.parseInt(deviceType.Id) == 49152 ? "开机键" :
                (Integer.parseInt(deviceType.Id) == 16384 ? "待机键" : (Integer.parseInt(deviceType.Id) == 8448 ? "电源" :
                (Integer.parseInt(deviceType.Id) == 32768 ? "电源" :
                        ( Integer.parseInt(deviceType.Id) == 40960 ? "开机键" : (Integer.parseInt(deviceType.Id) == 24576 ? "静音" :(
                                (Integer.parseInt(deviceType.Id) == 10496 ? "电源" : null)))))))));

	}

	@Override
	public void onScrollBack()
	{
		((IxredorApplication)getApplication()).activityList.remove(this);
		finish();
	}


	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.startBtn:
			// The prompt and the start button both show the key label for this device type before
			// the learn command goes to the host.
			textView2.setText(String.format(
					"将手中原始遥控器对准设备后，按下遥控器上的《%s》按键，系统会自动找到最匹配的遥控器", getKeyNameInDeviceType()));
			startBtn.setText(getKeyNameInDeviceType());
			isTimerOut = 0;
			// Sends the learn command with empty key fields; the host answers with a button.learn
			// reply handled in mHandler.
			CommandUtils.learnRemote(hostIp, hostPort, "00", "", 0, "", 0,
					Integer.parseInt(deviceType.Id), deviceBrand.row, curHost);
			break;
		case R.id.left_btn:
			goBack();
			break;
		case R.id.add_remote_name_enter:
			// An empty name shows a toast and returns with the dialog still open.
			if(remoteNameEditText.getText().toString().length()<1)
			{
				Toast.makeText(this, "请给遥控器取个名字吧", Toast.LENGTH_SHORT).show();
				return;
			}
			if (null != saveRemoteDialog && saveRemoteDialog.isShowing())
			{
				saveRemoteDialog.dismiss();
			}
			// With no candidates the dialog closes and no add command is sent.
			if (rowDataList.isEmpty())
			{
				return;
			}

			// Saves the remote under the typed name using the row at the current position, e.g.
			// currentRow 2 sends rowDataList.get(1).
			CommandUtils.addRemote(hostIp,
					hostPort, "00", Integer.parseInt(deviceType.Id), deviceBrand.name,
					remoteNameEditText.getText().toString(), Integer.parseInt(rowDataList.get(currentRow - 1)), curHost);
			break;
		case R.id.add_remote_name_cancel:
			if (null != saveRemoteDialog && saveRemoteDialog.isShowing())
			{
				saveRemoteDialog.dismiss();
			}
			break;
		case R.id.saveBtn3:
			addRemoteDialog();
			break;
		case R.id.preGroupBtn3:
			// Stays at 1 at the first candidate, yet the count is refreshed and the power-key test
			// is sent again for the row now shown.
			if (currentRow > 1)
			{
				currentRow--;
			}
			countText.setText(String.format("(%d/%d)", currentRow, rowDataList.size()));
			getKeyValueWithKey();
			break;
		case R.id.nextGroupBtn3:
			// Stops at the last candidate; the test is still resent for the current row even when
			// the position did not move.
			if (currentRow < rowDataList.size())
			{
				currentRow++;
				countText.setText(String.format("(%d/%d)", currentRow, rowDataList.size()));

			}
			getKeyValueWithKey();
			break;
		case R.id.closeDialogBtn3:
			if (null != nextStepDialog && nextStepDialog.isShowing())
			{
				nextStepDialog.dismiss();
				// Clearing the field keeps the next learn reply from dismissing a dialog that is
				// already gone.
				nextStepDialog = null;
			}
			break;
		case R.id.button31:
			keyId = IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
			keyName = IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
			// For type 49152 this button also raises the temperature by one, capped at 30, before
			// fetching the key value.
			if (Integer.parseInt(deviceType.Id) == 49152)
			{
				if (temperature < 30)
				{
					temperature++;
				}
			}
			getRowData(keyId);
			break;
		case R.id.button32:
			keyId = IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
			keyName = IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
			// For type 49152 this button also lowers the temperature by one, floored at 16.
			if (Integer.parseInt(deviceType.Id) == 49152)
			{
				if (temperature > 16)
				{
					temperature--;
				}
			}
			getRowData(keyId);
			break;

		default:
			break;
		}
	}

	/** 获取键值 */
	private void getKeyValueWithKey()
	{
		isTimerOut = 0;
		keyId = IRKeyValue.getKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
		keyName = IRKeyValue.getKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
		getRowData(keyId);
	}


	/***************************** 获取键值 *********************/
	private void getRowData(int key)
	{

		// Nothing is fetched until a learn reply has filled the candidates.
		if (rowDataList.isEmpty())
		{
			return;
		}
		// Converts the one-based position to the row number, e.g. currentRow 1 with rowDataList
		// ["12","30"] gives row 12.
		int row = Integer.parseInt(rowDataList.get(currentRow - 1));
		String url = CommonParam.GET_KEY_VAL(deviceType.Id, row, key);

		if (url != null)
		{
			String tag = url.split("/")[2];

			ConnectionHelper conn = ConnectionHelper.obtainInstance();
			conn.httpGet(url, 0, keyValReceiver);
		}
	}

	/**
	 * Only result code 10200 with a non-empty body is parsed into dataList; any other code shows
	 * the network-error toast.
	 */
	private ConnectionHelper.RequestReceiver deviceCountReceiver = new ConnectionHelper.RequestReceiver()
	{

		@Override
		public void onResult(int resultCode, int requestId, String rawResponses)
		{
			if(resultCode == 10200)
			{
				if (rawResponses != null && (rawResponses.length() > 0))
				{
					parseJsonData(rawResponses);
				}
			}
			else
			{
				handleFailedRequest();
			}
		}
	};

	/**
	 * Turns the reply's "root" array into a lowercase hex string, two digits for values under 16,
	 * e.g. [1, 171] gives "01ab", and sends it with the stored key to the host.
	 */
	private void parseJsonData1(String jsonData)
	{
		JSONArray jsonArray;

		try
		{
			if (jsonData.length() >= 1)
			{
				JSONObject jsonObject = new JSONObject(jsonData);
				jsonArray = jsonObject.optJSONArray("root");

				String hexStr = "";
				for (int i = 0; i < jsonArray.length(); i++)
				{
					int rowValue = jsonArray.getInt(i);
					if (Integer.toHexString(rowValue).length() < 2)
					{
						hexStr += "0";
						hexStr += Integer.toHexString(rowValue);
					} else
					{
						hexStr += Integer.toHexString(rowValue);
					}
				}
				isTimerOut = 0;
				// Type 49152 uses setAirRemote, which also carries the current temperature and
				// fixed extra values; every other type uses setRemote.
				if (Integer.parseInt(deviceType.Id) == 49152)
				{
					CommandUtils.setAirRemote(hostIp, hostPort, "00", "", keyId,
							keyName, 1, hexStr, 1, temperature, 1, 2, 1, 5, 1, curHost);
				} else
				{

					CommandUtils.setRemote(hostIp, hostPort, "00", "", keyId,
							keyName, 1, hexStr, curHost);

				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Same result handling as deviceCountReceiver, but a success sends the key value to the host
	 * through parseJsonData1.
	 */
	private ConnectionHelper.RequestReceiver keyValReceiver = new ConnectionHelper.RequestReceiver()
	{

		@Override
		public void onResult(int resultCode, int requestId, String rawResponses)
		{
			if(resultCode == 10200)
			{
				if (rawResponses != null && (rawResponses.length() > 0))
				{
					parseJsonData1(rawResponses);
				}
			}
			else
			{
				handleFailedRequest();
			}
		}
	};

	private void handleFailedRequest()
	{
		Toast.makeText(Match3Activity.this, R.string.networkerror,
				Toast.LENGTH_SHORT).show();
	}


	/** UI线程 */

	{
		// Created in an instance initializer, so it exists before onCreate registers the receiver
		// and is tied to the looper of the thread that constructs the activity.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case ACTION_HOST:
					String finish = (String) msg.obj;
					if (finish != null)
					{
						Match3Activity.this.finish();
					}
					break;

				case REMOTE_INFO_ACK:
					String wifiRecvData = (String) msg.obj;
					// Drops the first 8 and last 2 characters of the reply, upper-cases the rest,
					// then decodes it as hex bytes into UTF-8 text.
					wifiRecvData = (wifiRecvData.substring(8, wifiRecvData.length() - 2)).toUpperCase();
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try
					{
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					Log.d(TAG, "handleMessage: " + wifiRecvData);

					Gson gson = new Gson();
					if (wifiRecvData != null)
					{
						// Any decoded reply counts as an answer for the timer check.
						isTimerOut = 1;
						// The reply type is chosen by substring search, so the branch order
						// decides which one wins if a reply contains more than one of these texts.
						if (wifiRecvData.contains("button.set"))
						{

							ButtonSetAck buttonSetAck = gson.fromJson(wifiRecvData, new TypeToken<ButtonSetAck>()
							{
							}.getType());
							if (buttonSetAck != null)
							{
								int state = buttonSetAck.arg.state;
								if (state == 1)
								{

									Toast.makeText(Match3Activity.this, "发送成功，请观察您操作的电器是否做出反应", Toast.LENGTH_SHORT).show();

								} else
								{
									Toast.makeText(Match3Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						} else if (wifiRecvData.contains("remote.add"))
						{

							// A successful add finishes every activity in the shared list, clears
							// the list and then finishes this screen.
							if (((IxredorApplication)getApplication()).activityList.size() > 0) {
								// finish掉多余的页面
								for (Activity activity : ((IxredorApplication)getApplication()).activityList) {
									activity.finish();
								}

								if (((IxredorApplication)getApplication()).activityList.size() > 0) {
									((IxredorApplication)getApplication()).activityList.clear();
								}
							}
							Match3Activity.this.finish();
						}
						else if(wifiRecvData.contains("button.learn"))
						{
							// Old candidates are cleared before the reply is checked, so a busy or
							// failed reply leaves the list empty and later test or save clicks do
							// nothing.
							rowDataList.clear();

							ButtonLearnAck buttonLearnAck = gson.fromJson(wifiRecvData, new TypeToken<ButtonLearnAck>()
							{
							}.getType());

							if (wifiRecvData.contains("busy"))
							{
								Toast.makeText(Match3Activity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
								return;
							}

							if (buttonLearnAck != null) {
								int state = buttonLearnAck.arg.state;
								if (state == 0) {
									Toast.makeText(Match3Activity.this, "匹配失败", Toast.LENGTH_SHORT).show();
								} else {
									try
									{
										JSONObject obj = new JSONObject(wifiRecvData);
										JSONObject arg = obj.getJSONObject("arg");
										JSONArray rowList = arg.getJSONArray("rowlist");

										// 如果是空调就做匹配,其余设备不进行匹配
										if (Integer.parseInt(deviceType.Id) == 49152)
										{
											// For type 49152 a row is kept when its number equals
											// a value in dataList, e.g. dataList ["5","9"] and
											// rowlist [9,7] give ["9"].
											for (int i = 0; i < rowList.length(); i++)
											{
												int flag = 0;
												for (int j = 0; j < dataList.size(); j++)
												{
													if (Integer.parseInt(dataList.get(j)) == rowList.getInt(i))
													{
														flag = 1;
													}
												}
												if (flag == 1)
												{
													rowDataList.add(rowList.getString(i));
												}
											}
										} else
										{
											// For other types each rowlist value is an index into
											// dataList, e.g. dataList ["5","9","12"] and rowlist
											// [2,4] give ["12"], because index 4 is out of range
											// and skipped.
											for (int i = 0; i < rowList.length(); i++)
											{
												if (dataList.size() > rowList.getInt(i))
												{
													rowDataList.add(dataList.get(Integer.parseInt(rowList.getString(i))));
												}
											}
										}
										currentRow = 1;
										if (null != nextStepDialog)
										{
											nextStepDialog.dismiss();
										}
										// Any earlier dialog is dismissed and a fresh one is
										// built, showing the new count and test keys.
										nextStepDialog();

										// The group buttons and count show only when the reply
										// listed more than one row; the count shown comes from
										// rowDataList after filtering, so the two sizes can
										// differ.
										if (rowList.length() > 1)
										{
											preGroupBtn.setVisibility(View.VISIBLE);
											nextGroupBtn.setVisibility(View.VISIBLE);
											countText.setVisibility(View.VISIBLE);
										} else
										{
											preGroupBtn.setVisibility(View.INVISIBLE);
											nextGroupBtn.setVisibility(View.INVISIBLE);
											countText.setVisibility(View.INVISIBLE);
										}
										countText.setText(String.format("(%d/%d)",
												currentRow, rowDataList.size()));

									} catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}
					break;
				}


			}
		};
	}

}
