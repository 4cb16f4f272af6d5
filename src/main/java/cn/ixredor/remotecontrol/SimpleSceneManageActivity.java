/*
 * Edits a scene for the host held in the application object. It shows the host's devices in a
 * list, and each row can be toggled between a status and "FF", given a delay from a 0.0–60.0
 * picker, or set to a colour or brightness code; the save button then sends the list through
 * CommandUtils.saveSceneInfo. onCreate registers SceneManageReceiver, loads host data, builds the
 * views and asks the host for the scene with CommandUtils.getSceneInfo. Broadcasts reaching the
 * receiver are repacked as JSON and posted to mHandler, so list changes and the doorbell response
 * run on the main thread. deviceInfos is the one list shared by the adapter, the dialogs and the
 * handler, and its positions also index tempDeviceInfos.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.IxredorApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DeviceAdapter;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.wheel.OnWheelChangedListener;
import cn.ixredor.jsb.wheel.OnWheelClickedListener;
import cn.ixredor.jsb.wheel.WheelView;
import cn.ixredor.jsb.wheel.adapter.ArrayWheelAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the header, picker and dialog buttons all route through onClick,
 * which switches on the view id.
 */
public class SimpleSceneManageActivity extends Activity implements View.OnClickListener {
	
	private Button leftBtn;
	
	private Button rightBtn;
	
	private TextView headText;
	
	private WheelView hoursView;
	
	private PickerView secondsPv;
	
	private TextView closePickerBtn;
	
	private Button doneBtn;
	
	private ImageView sourceImageView;
	
	private ImageView resultImageView;
	
	private Button openColorBtn;
	
	private Button closeColorBtn;
	
	private TextView brightValueText;
	
	private SeekBar brightSeekbar;
	
	/**
	 * Bottom panel holding the delay picker; shown by openTimePiker and hidden by a row click,
	 * listener1 or the close button.
	 */
	private LinearLayout layout;
	
	private HoursArrayAdapter hoursAdapter;
	
	private ListView deviceListView;
	
	private DeviceAdapter deviceAdapter;
	
	private DeviceInfo curDevice;
	
	private SearchHostInfo curHost;
	
	private AlertDialog pickerColorDialog;
	
	private AlertDialog pickerBrightDialog;
	
	/**
	 * Row index that the picker, colour dialog and brightness dialog write to; set by the row
	 * button callbacks before each one opens.
	 */
	private int currentDevicePosition;
	
	/**
	 * Scene id from the last scene.save reply; stays 0 until one arrives, and is sent back by the
	 * save button.
	 */
	private int sceneId;
	
	/**
	 * The 601 delay labels from getSeconds, filled in initView; the wheel listener reads them by
	 * index.
	 */
	private String[] seconds = null;
	
	/**
	 * Rows shown by deviceAdapter and passed to saveSceneInfo; every editor in the activity
	 * changes them in place.
	 */
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	
	/**
	 * Copy of the host's devices with every status set to "FF" and time "0000", filled only by
	 * initDeviceData.
	 */
	private ArrayList<DeviceInfo> deviceInfosFF = new ArrayList<DeviceInfo>();
	
	/**
	 * Status each row returns to when a click takes it out of "FF"; kept at the same index as
	 * deviceInfos.
	 */
	private ArrayList<DeviceInfo> tempDeviceInfos = new ArrayList<DeviceInfo>();
	
	/**
	 * Times copied into rows by row index in the ACTION_REFEASH_DEVICES_LIST case.
	 */
	private ArrayList<String> currentTimes = new ArrayList<String>();
	
	private SceneManageReceiver receiver;
	
	LinkedList<String> secondsList = null;
	
	private Button doneBrightBtn;
	
	/**
	 * True while the delay picker panel is visible, and row clicks then only close it. Set to
	 * false in onCreate before any view can call back, because unboxing a null Boolean would
	 * throw.
	 */
	private Boolean isShowWheelView;
	
	private IxredorApplication application;
	
	/**
	 * Closes the picker panel when a wheel item is clicked while it is open, then redraws the
	 * list.
	 */
	OnWheelClickedListener listener1 = new OnWheelClickedListener() {
        public void onItemClicked(WheelView wheel, int itemIndex) {
			if (isShowWheelView) {
				layout.setVisibility(View.INVISIBLE);
				isShowWheelView = false;
				if(deviceAdapter != null){
					deviceAdapter.notifyDataSetChanged();
				}
			}
        }
    };
    
    /**
     * Index of the delay label last chosen; shared by the wheel listener and the picker's select
     * handler.
     */
    private int secondsIndex;
    
    /**
     * Stores the selected delay in the current row as four hex digits of tenths of a second. For
     * example "1.5" gives 15, then "F", then "000F", and "60.0" gives 600, then "258", then
     * "0258".
     */
    OnWheelChangedListener listener = new OnWheelChangedListener() {
    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
    		secondsIndex = hoursView.getCurrentItem();
    		int tempSecondValue = (int) (Float.parseFloat(seconds[secondsIndex]) * 10);
        	String secondValueHexStr = Integer.toHexString(tempSecondValue).toUpperCase();
        	hoursView.setCurrentItem(secondsIndex);
        	// Pads to four digits; the largest value, 600, needs only three hex digits, so there
        	// is no case for a longer string.
        	if (secondValueHexStr.length() == 1) {
        		secondValueHexStr = "000" + secondValueHexStr;
        	} else if (secondValueHexStr.length() == 2) {
    			secondValueHexStr = "00" + secondValueHexStr;
    		} else if (secondValueHexStr.length() == 3) {
    			secondValueHexStr = "0" + secondValueHexStr;
    		}
        	DeviceInfo info = deviceInfos.get(currentDevicePosition);
			info.setDeviceTime(secondValueHexStr);
			deviceInfos.set(currentDevicePosition, info);
    	}
    };
    
    /**
     * Replaced in initData by the application's host list and searched there for iphoneId.
     */
    private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
    
    private int channelNum = 0;
	
	private String ip;
	
	private String no;
	
	private int iphoneId;
    
	/**
	 * Row button callbacks from DeviceAdapter; each one records or acts on the row position it is
	 * given.
	 */
	private DeviceAdapter.DeviceItemButtonClicker itemBtnClicker = new DeviceAdapter.DeviceItemButtonClicker() {
		
		@Override
		public void settingDevicePosition(int position) {
			currentDevicePosition = position;
			DeviceInfo info = deviceInfos.get(position);
			// Device type is parsed as hex: type 8 opens the colour dialog and type 9 the
			// brightness dialog, and other types do nothing here.
			if (Integer.parseInt(info.getDeviceType(), 16) == 8) {
				showPickerColorDialog();
			} else if (Integer.parseInt(info.getDeviceType(), 16) == 9) {
				showPickerBrightDialog();
			}
		}
		
		@Override
		public void openTimePiker(int position) {
			// Sets the target row before the panel appears, so picker changes land on this row.
			currentDevicePosition = position;
			isShowWheelView = true;
			layout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void openPositionDevice(int position) {
			deviceOnOrOff(position);
		}
		
		@Override
		public void deleteDevicePosition(int position) {
		}
		
		@Override
		public void closeCurtionPosition(int position) {
			// Curtain commands are stored as row statuses: close is 0, stop is 1 and open is 2,
			// written as "00", "01" and "02".
			sendSetDeviceStatusMsg(position, 0);
		}
		
		@Override
		public void openCurtionPosition(int position) {
			sendSetDeviceStatusMsg(position, 2);
		}
		
		@Override
		public void stopCurtionPosition(int position) {
			sendSetDeviceStatusMsg(position, 1);
		}
	};
	
	private int isOpen = 0;
    
    /**
     * Message codes for mHandler. ROLL_ACK comes from the doorbell broadcast and REMOTE_LIST_ACK
     * from the host-reply broadcast.
     */
    private final int ACTION_DEVICES_LIST = 0x01;
	private final int ACTION_REFEASH_DEVICES_LIST = 0x02;
	private final int UPDATE_DEVICES_STATUS = 0x03;
	private final int REMOTE_LIST_ACK = 0x04;
	private final static int ROLL_ACK = 0x68;
	
	/**
	 * Last row toggled by deviceOnOrOff.
	 */
	private int position;
	
	private Timer timer;
	
	/**
	 * Progress dialog shown while a save is in flight; cancelDialog clears it.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Doorbell player, created on the first ring and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			messageSwitch:
			switch (msg.what) {
			// Applies a list of two-digit status strings, one per row in order. "02" becomes "00",
			// while "FF" and all other values are kept as they are.
			case ACTION_REFEASH_DEVICES_LIST:
				
				ArrayList<String> states = (ArrayList<String>)msg.obj;
				
				if (deviceInfos.size() > 0) {
					
					if (states.size() > 0) {
						
						for (int i = 0; i < deviceInfos.size(); i++) {
							if (i >= states.size()) {
								// fewer states than devices: leave without refreshing the list
								break messageSwitch;
							}
							DeviceInfo info = deviceInfos.get(i);
							
							if (!states.get(i).equalsIgnoreCase("FF")) {
								if (states.get(i).equals("02")) {
									info.setDeviceStatus("00");
								} else {
									info.setDeviceStatus(states.get(i));	
								}
							} else {
								info.setDeviceStatus(states.get(i));
							}
							// Each row also takes the time at the same index from currentTimes, so
							// that list must be at least as long as the states used.
							info.setDeviceTime(currentTimes.get(i));
							deviceInfos.set(i, info);
							// Copies the status to the first row with the same address pair. That
							// row is an earlier duplicate if one exists, and otherwise the row
							// itself.
							for (int j = 0; j < deviceInfos.size(); j++) {
								DeviceInfo useDevice = deviceInfos.get(j);
								if (useDevice.getDeviceAddress() != null && useDevice.getDeviceZaddr() != null) {
									if (useDevice.getDeviceAddress().equalsIgnoreCase(info.getDeviceAddress())
											&& useDevice.getDeviceZaddr().equalsIgnoreCase(info.getDeviceZaddr())) {
										useDevice.setDeviceStatus(info.getDeviceStatus());
										break;
									}
								}
							}
						}
					}
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
				break;

			// Host reply forwarded by the WifiSetReceiver broadcast, with the payload as a hex
			// string under "wifiApList".
			case REMOTE_LIST_ACK:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					jsonObject.getString("Ip");
					String wifiRecvData = jsonObject.getString("wifiApList");
					// Drops the first eight and last two characters, hex-decodes the rest and
					// reads the bytes as UTF-8 JSON. Payloads need at least ten characters for the
					// substring to succeed.
					String tempstr = wifiRecvData.substring(8,
							wifiRecvData.length() - 2);
					tempstr = tempstr.toUpperCase();
					byte[] byteArrays = StringUtils.hexStringToByte(tempstr);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if (wifiRecvData != null) {
						// A scene.save reply rebuilds the row lists; a scene.edit reply with no
						// errMsg closes the screen.
						if (wifiRecvData.contains("scene.save")) {
							try {
								JSONObject jsonObj = new JSONObject(wifiRecvData);
								// 结果信息
								JSONObject argObj = jsonObj.getJSONObject("arg");
								JSONArray jsonArr = argObj.getJSONArray("deviceList");
								// The scene id is kept even when the device list is empty; the
								// rows are replaced only when the list has entries.
								sceneId = argObj.getInt("id");
								if (jsonArr.length() > 0) {
									deviceInfos.clear();
									tempDeviceInfos.clear();
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr.getJSONObject(i);
										DeviceInfo info = new DeviceInfo();
										// Ids arrive as numbers and are turned into upper-case hex
										// to match the host's stored strings. For example adr 5
										// becomes "05" and adr 26 becomes "1A"; zigbeeId is not
										// padded.
										info.setDeviceZaddr(Integer.toHexString(obj.getInt("zigbeeId")).toUpperCase());
										String addr = Integer.toHexString(obj.getInt("adr")).toUpperCase();
										if (addr.length() == 1) {
											addr = "0" + addr;
										}
										info.setDeviceAddress(addr);
										info.setDelay(obj.getInt("delay"));
										info.setDeviceStatus(Integer.toHexString(obj.getInt("sta")).toUpperCase());
										// Name, link data and type come from the host device with
										// the same address pair. findDeviceTypeWithDevice returns
										// null when there is none, so each entry needs a match in
										// curHost.deviceInfos.
										info.setDeviceName(findDeviceTypeWithDevice(info).getDeviceName());
										info.setDeviceConnent(findDeviceTypeWithDevice(info).getDeviceConnent());
										info.setDeviceType(findDeviceTypeWithDevice(info).getDeviceType());
										// The row keeps the scene's sta value, while its restore
										// status is the host's current status, with "02" stored as
										// "00".
										DeviceInfo tempInfo = new DeviceInfo();
										String hostStatus = findDeviceTypeWithDevice(info).getDeviceStatus();
										tempInfo.setDeviceStatus("02".equals(hostStatus) ? "00" : hostStatus);
										tempDeviceInfos.add(tempInfo);
										deviceInfos.add(info);
									}
									if (deviceAdapter != null) {
										deviceAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("scene.edit") && !wifiRecvData.contains("errMsg")) {
							SimpleSceneManageActivity.this.finish();
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			// Doorbell ring: plays a sound and, when the ringing IP matches a host in
			// application.hostList, opens CameraActivity3 for that host.
			case ROLL_ACK:
				String jsonStr = (String) msg.obj;
				JSONObject obj = null;
				SearchHostInfo tempHost = null;
				// A JSON failure leaves tempHost null, so the sound still plays but no camera
				// screen opens.
				try {
					obj = new JSONObject(jsonStr);
					String tempIp = obj.getString("ip");
					obj.getString("msg");

					if (application.hostList.size() > 0) {
						for (SearchHostInfo host : application.hostList) {
							if (host.getHostIp().equalsIgnoreCase(tempIp)) {
								tempHost = host;
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The first roll creates the player. Later rolls replay it from the start unless
				// it is still playing.
				if (mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(SimpleSceneManageActivity.this, R.raw.doorbell);
					mediaPlayer.start();
					mediaPlayer.setVolume(1.0f, 1.0f);
				} else if (!mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				}
				if (tempHost != null) {
					
					ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// Only the top task is checked, so the camera screen is not opened again while
					// it is already in front.
					List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
					boolean contains = runningTasks.get(0).topActivity.getClassName().contains("CameraActivity3");
					if (!contains) {
						Intent intent2 = new Intent(SimpleSceneManageActivity.this, CameraActivity3.class);
						intent2.putExtra("host", tempHost);
						startActivity(intent2);
					}
				}
				break;
			}
		}
	};


	/**
	 * Reads the "device" and "host" extras. Without a host the activity finishes before
	 * registering anything, which is why removeReceiver checks for null. Order matters: initData
	 * replaces curHost with the application's host, initView needs curDevice for the title, and
	 * the scene request goes out only after the list and adapter exist, so the reply has rows to
	 * fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_scene_manager);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("device")) {
				curDevice = bundle.getParcelable("device");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
		}
		if (curHost == null) finish();
		else {
			isShowWheelView = false;
			registReceiver();
			initData();
			initView();
			CommandUtils.getSceneInfo("00", curDevice, curHost);
		}
	}
	
	/**
	 * Registers the three actions once; the null check stops a second call from registering again.
	 * From API 33 the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts from this app, such
	 * as the close broadcast sent from onClick.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		// 场景返回关闭广播
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.CloseSceneViewReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
		if (receiver == null) {
			receiver = new SceneManageReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}
	
	/**
	 * Unregisters only when registerReceiver was reached; the field stays set afterwards.
	 */
	private void removeReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Rebuilds three lists with one entry per host device, all at the same index. deviceInfos and
	 * tempDeviceInfos hold the host's values, with "02" as "00" and a missing time as "0000";
	 * deviceInfosFF holds "FF" with time "0000". Each list gets its own DeviceInfo objects, so
	 * editing a row leaves its restore value unchanged.
	 */
	private void initDeviceData() {
		
		deviceInfosFF.clear();
		deviceInfos.clear();
		
		if (tempDeviceInfos.size() > 0) {
			tempDeviceInfos.clear();
		}
		
		if (((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.size() > 0) {
			
			for (int i = 0; i < ((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.size(); i++) {
				DeviceInfo info = new DeviceInfo();
				info.setDeviceAddress(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceAddress());
				info.setDeviceConnent(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceConnent());
				info.setDeviceName(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceName());
				info.setDeviceNameLen(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceNameLen());
				if (((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceStatus().equals("02")) {
					info.setDeviceStatus("00");
				} else {
					info.setDeviceStatus(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceStatus());	
				}
				
				info.setDeviceType(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceType());
				info.setDeviceZaddr(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceZaddr());
				
				if (((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceTime() == null) {
					info.setDeviceTime("0000");
				} else {
					info.setDeviceTime(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceTime());
				}
				
				deviceInfos.add(info);
				
				// Types 0x0A and 0x0B are only logged.
				if (Integer.parseInt(info.getDeviceType(), 16) == 0x0B
						|| Integer.parseInt(info.getDeviceType(), 16) == 0x0A) {
					Log.d("自定义按键", "1个");
				}
				
				DeviceInfo tempDevice = new DeviceInfo();
				tempDevice.setDeviceAddress(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceAddress());
				tempDevice.setDeviceConnent(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceConnent());
				tempDevice.setDeviceName(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceName());
				tempDevice.setDeviceNameLen(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceNameLen());
				if (((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceStatus().equals("02")) {
					tempDevice.setDeviceStatus("00");
				} else {
					tempDevice.setDeviceStatus(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceStatus());
				}
				tempDevice.setDeviceType(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceType());
				tempDevice.setDeviceZaddr(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceZaddr());
				if (((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceTime() == null) {
					tempDevice.setDeviceTime("0000");
				} else {
					tempDevice.setDeviceTime(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceTime());
				}
				tempDeviceInfos.add(tempDevice);
				
				DeviceInfo ffDevice = new DeviceInfo();
				ffDevice.setDeviceAddress(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceAddress());
				ffDevice.setDeviceConnent(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceConnent());
				ffDevice.setDeviceName(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceName());
				ffDevice.setDeviceNameLen(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceNameLen());
				ffDevice.setDeviceStatus("FF");
				ffDevice.setDeviceType(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceType());
				ffDevice.setDeviceZaddr(((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.get(i).getDeviceZaddr());
				ffDevice.setDeviceTime("0000");
				deviceInfosFF.add(ffDevice);
				
			}
		}
	}
	
	/**
	 * Wires the views to the lists, so initData must have run and curDevice must have come from
	 * the extras.
	 */
	private void initView() {
		
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.save_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		headText = (TextView) findViewById(R.id.scene_header_title);
		headText.setText(curDevice.getDeviceName());
		
		closePickerBtn = (TextView)findViewById(R.id.closePicker);
		closePickerBtn.setOnClickListener(this);
		
		// The picker shows the same 601 labels, and index 0 is selected first.
		secondsPv = (PickerView) findViewById(R.id.seconds_pv);
		seconds = getSeconds();
		List<String> nameList1 = Arrays.asList(seconds);
		secondsList = new LinkedList<String>(nameList1);
		secondsPv.setData(secondsList);
		secondsPv.setSelected(0);
		
		secondsPv.setOnSelectListener(new PickerView.onSelectListener() {
			
			// Finds the label's index by its text, then stores the delay in the current row twice:
			// as four hex digits in the time and as a count of tenths in delay. For example "2.5"
			// gives 25, then "19", then "0019", with delay 25.
			@Override
			public void onSelect(String text) {
				for (int i = 0; i < secondsList.size(); i++) {
					if (secondsList.get(i).equals(text)) {
						secondsIndex = i;
						break;
					}
				}
				
				int tempSecondValue = (int) (Float.parseFloat(secondsList.get(secondsIndex)) * 10);
		    	String secondValueHexStr = Integer.toHexString(tempSecondValue).toUpperCase();
		    	
		    	if (secondValueHexStr.length() == 1) {
		    		secondValueHexStr = "000" + secondValueHexStr;
		    	} else if (secondValueHexStr.length() == 2) {
		    		secondValueHexStr = "00" + secondValueHexStr;
		    	} else if (secondValueHexStr.length() == 3) {
		    		secondValueHexStr = "0" + secondValueHexStr;
		    	}
		    	
		    	DeviceInfo info = deviceInfos.get(currentDevicePosition);
		    	info.setDeviceTime(secondValueHexStr);
		    	info.setDelay(tempSecondValue);
		    	deviceInfos.set(currentDevicePosition, info);
			}
		});
		
		layout = (LinearLayout) findViewById(R.id.boot_time_layout_bottom);
		// Adapter built over the same labels, with index 0 highlighted.
		hoursAdapter = new HoursArrayAdapter(SimpleSceneManageActivity.this, seconds, 0);
		
		layout.setVisibility(View.INVISIBLE);
		
		deviceListView = (ListView) findViewById(R.id.device_listview1);
		deviceAdapter = new DeviceAdapter(SimpleSceneManageActivity.this, deviceInfos, 1);
		deviceAdapter.setOnItemButtonClick(itemBtnClicker);
		deviceListView.setAdapter(deviceAdapter);
		// With the picker hidden, a click toggles a row between "FF" and the status saved at the
		// same index in tempDeviceInfos; with it shown, a click only hides it. The row id is used
		// as the index into both lists, so the adapter's ids must equal row positions.
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (deviceInfos.size() > 0 && !isShowWheelView) {
					
					DeviceInfo info = deviceInfos.get((int) id);
					
					if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
						DeviceInfo tempInfo = tempDeviceInfos.get((int) id);
						info.setDeviceStatus(tempInfo.getDeviceStatus());
					} else {
						info.setDeviceStatus("FF");
					}
					deviceInfos.set((int) id, info);
					
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				} else if (isShowWheelView) {
					
					layout.setVisibility(View.INVISIBLE);
					isShowWheelView = false;
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * When IxredorApplication.status is set, the host search is started again and this screen
	 * closes.
	 */
	@Override
	protected void onResume() {
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			this.finish();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The player is stopped while it is still playing, and always released.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){ 
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		removeReceiver();
		super.onDestroy();
	}
	

	/**
	 * Caches the application, takes its host list and replaces curHost with zkHostInfo; the
	 * activity finishes when there is no zkHostInfo. iphoneId comes from the last host whose
	 * number matches, because the loop does not stop at the first match.
	 */
	private void initData() {
		
		application = (IxredorApplication)getApplication();
		hostList = ((IxredorApplication) getApplication()).hostList;
		
		if (application.zkHostInfo == null) {
			finish();
		} else {
			ip = ((IxredorApplication) getApplication()).zkHostInfo.getHostIp();
			no = ((IxredorApplication) getApplication()).zkHostInfo.getNo();
			curHost = ((IxredorApplication) getApplication()).zkHostInfo;
			
			if (hostList != null && hostList.size() > 0) {
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo info = hostList.get(i);
					if (info.getNo().equalsIgnoreCase(no)) {
						iphoneId = info.getIphoneId();
					}
				}
			}
			
		}
	}
	
	/**
	 * Builds a new dialog each time it opens. The content view is set after show(), once the
	 * window exists, and the controls are looked up in that window.
	 */
	private void showPickerColorDialog() {
		pickerColorDialog = new AlertDialog.Builder(SimpleSceneManageActivity.this).create();
		View view = View.inflate(SimpleSceneManageActivity.this, R.layout.color_picker_dialog, null);
 	   	pickerColorDialog.setView(view);
 	   	pickerColorDialog.show();
 	   Window window = pickerColorDialog.getWindow();
 	   window.setContentView(R.layout.color_picker_dialog);
 	   
 	   sourceImageView = (ImageView)window.findViewById(R.id.pickerColorImage);
 	   sourceImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Scales the touch from view to bitmap coordinates and clamps it to the bitmap.
				// For example x = 150 on a 300-pixel-wide view over a 600-pixel bitmap reads
				// column 300, and a drag left of the view reads column 0.
				int x = (int) event.getX();  
                int y = (int) event.getY();  
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {  
	                Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();    
	                int color = bitmap.getPixel(Math.min(Math.max(x * bitmap.getWidth() / view.getWidth(), 0), bitmap.getWidth() - 1),
	                		Math.min(Math.max(y * bitmap.getHeight() / view.getHeight(), 0), bitmap.getHeight() - 1));
	                int r = Color.red(color);  
	                int g = Color.green(color);  
	                int b = Color.blue(color);  
	                // Dragging changes only the preview; the row is updated by the open or done
	                // button.
	                resultImageView.setBackgroundColor(Color.rgb(r, g, b));  
                }
				return true;
			}
		});
 	   
 	    resultImageView = (ImageView)window.findViewById(R.id.resultImage);
 	    DeviceInfo info = deviceInfos.get(currentDevicePosition);
 	    // Seeds the preview from the row's status, read as an eight-character binary string. Bits
 	    // 2–3, 4–5 and 6–7 give red, green and blue levels 0–3, scaled by 85 to 0, 85, 170 or 255.
 	    // For example "2D" is 00101101, which gives 170, 255 and 85.
 	    String status = StringUtils.hexString2binaryString(info.getDeviceStatus());
 	    int r = Integer.parseInt(status.substring(2, 4), 2) * 85;
 	    int g = Integer.parseInt(status.substring(4, 6), 2) * 85;
 	    int b = Integer.parseInt(status.substring(6, 8), 2) * 85;
 	    resultImageView.setBackgroundColor(Color.argb(255, r, g, b));
 	    
 	   doneBtn = (Button)window.findViewById(R.id.doneBtn);
 	   doneBtn.setOnClickListener(this);
	   
 	   openColorBtn = (Button)window.findViewById(R.id.openBtn);
 	   openColorBtn.setOnClickListener(this);
 	   
 	   closeColorBtn = (Button)window.findViewById(R.id.closeBtn);
 	   closeColorBtn.setOnClickListener(this);
	}
	
	/**
	 * Builds the brightness dialog, sets its content after show(), and seeds the bar with the
	 * row's status times two, so "1A" (26) gives 52. A status of "FF" shows 0 in the label.
	 */
	private void showPickerBrightDialog() {
		pickerBrightDialog = new AlertDialog.Builder(SimpleSceneManageActivity.this).create();
		View view = View.inflate(SimpleSceneManageActivity.this, R.layout.bright_picker_dialog, null);
 	   	pickerBrightDialog.setView(view);
 	   	pickerBrightDialog.show();
 	   	
 	   Window window = pickerBrightDialog.getWindow();
 	   window.setContentView(R.layout.bright_picker_dialog);
 	   
 	   brightValueText = (TextView)window.findViewById(R.id.brightValueText);
 	   brightSeekbar = (SeekBar)window.findViewById(R.id.brightSeekBar);
 	   DeviceInfo info = deviceInfos.get(currentDevicePosition);
 	   brightSeekbar.setProgress(Integer.parseInt(info.getDeviceStatus(),16) * 2);
 	   if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
 		   brightValueText.setText("0");  
 	   } else {
 		   brightValueText.setText(String.valueOf(Integer.parseInt(info.getDeviceStatus(),16) * 2));  
 	   }
 	   
 	   // The listener is attached after the first setProgress, which is why the label's starting
 	   // text is set separately above.
 	   brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
            @Override  
            public void onStopTrackingTouch(SeekBar seekBar) {  
                brightValueText.setText(String.valueOf(seekBar.getProgress()));  
                // (progress + 1) / 2 undoes the doubling and rounds up, so 51 gives 26 and 52 also
                // gives 26.
                sendSetDeviceStatusMsg(currentDevicePosition, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
            }  
            @Override  
            public void onStartTrackingTouch(SeekBar seekBar) {  
            }
            @Override  
            public void onProgressChanged(SeekBar seekBar, int progress,  
                    boolean fromUser) {  
                brightValueText.setText(String.valueOf(seekBar.getProgress()));  
            }  
        });
 	   
 	   doneBrightBtn = (Button) window.findViewById(R.id.brightDoneBtn);
 	   doneBrightBtn.setOnClickListener(this);
 	   
 	  Button cancel = (Button)window.findViewById(R.id.cancel);
 	  cancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pickerBrightDialog.dismiss();
		}
	});
	}
	
	private void deviceOnOrOff(int position) {
    	this.position = position;
    	// Nothing changes when the list is empty.
    	if (deviceInfos != null && deviceInfos.size() > 0) {
    		DeviceInfo deviceInfo = deviceInfos.get(position);
    		Message msg = mHandler.obtainMessage();
    		msg.what = UPDATE_DEVICES_STATUS;
    		msg.obj = deviceInfo;
    		mHandler.sendMessage(msg);
    		// A status of 1 becomes "00". Anything else, including "FF", becomes "01". The UPDATE_DEVICES_STATUS
    		// message is posted before the toggle and carries the same DeviceInfo object.
    		if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 1) {
    			// 说明是开打
    			deviceInfo.setDeviceStatus("00");
    		} else {
    			// 否则关
    			deviceInfo.setDeviceStatus("01");
    		}
    		deviceInfos.set(position, deviceInfo);
    		if (deviceAdapter != null) {
        		deviceAdapter.notifyDataSetChanged();
        	}
    	}
    }
	
	/**
	 * Writes the status as lower-case hex padded to two digits, so 2 gives "02" and 52 gives "34";
	 * values of 256 or more keep three or more digits. Types 8 and 9 are formatted the same way as
	 * all other types. Only the row and the view change here; the value reaches the host when the
	 * save button passes deviceInfos to saveSceneInfo.
	 */
	private void sendSetDeviceStatusMsg(int position, int status) {
    	DeviceInfo info = deviceInfos.get(position);
    	if (Integer.parseInt(info.getDeviceType(), 16) != 8
    			&& Integer.parseInt(info.getDeviceType(), 16) != 9) {
    		if (Integer.toHexString(status).length() == 1) {
        		info.setDeviceStatus("0" + Integer.toHexString(status));
        	} else {
        		info.setDeviceStatus(Integer.toHexString(status));
        	}
    	} else if (Integer.parseInt(info.getDeviceType(), 16) == 8
    			|| Integer.parseInt(info.getDeviceType(), 16) == 9){
    		if (Integer.toHexString(status).length() == 1) {
        		info.setDeviceStatus("0" + Integer.toHexString(status));
        	} else {
        		info.setDeviceStatus(Integer.toHexString(status));
        	}
    	}
		
		deviceInfos.set(position, info);
		
		if (deviceAdapter != null) {
    		deviceAdapter.notifyDataSetChanged();
    	}
    }
	
	/**
	 * Dismisses and forgets the progress dialog if it is still showing; a second call does
	 * nothing.
	 */
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
        }
	}

	/**
	 * Shows a progress dialog with no text and schedules cancelDialog for 2000 ms later on a Timer
	 * thread; each call starts a new Timer.
	 */
	private void dialogShow() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
			}
		}, 2000);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("");
		mDialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			// This activity's own receiver also listens for the close action, so the broadcast
			// closes this screen as well.
			Intent mIntent = new Intent();   
			mIntent.setAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.CloseSceneViewReceiver");
			
			((IxredorApplication) getApplication()).sendBroadcast(mIntent);
			break;
		case R.id.save_btn:
			// Saves under the fixed code "00", using sceneId from the last scene.save reply (0 if
			// none arrived) and the current rows.
			dialogShow();
			CommandUtils.saveSceneInfo(curHost.getHostIp(), curHost.getHostPort(), "00", sceneId,deviceInfos,curHost);
			break;
		case R.id.closePicker:
			layout.setVisibility(View.GONE);
			isShowWheelView = false;
			if(deviceAdapter != null){
				deviceAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.doneBtn:
			// Packs the preview colour into one byte: "00" followed by two bits each for red,
			// green and blue from colorToStr. For example 200, 100 and 10 give 00110100, which is
			// 0x34 and is stored as "34".
			String statusStr = "00";
			int color = ((ColorDrawable)resultImageView.getBackground()).getColor();
			int r = Color.red(color);
			statusStr = statusStr + colorToStr(r);
			int g = Color.green(color);
			statusStr = statusStr + colorToStr(g);
			int b = Color.blue(color);
			statusStr = statusStr + colorToStr(b);
			String hexStr = StringUtils.binaryString2hexString(statusStr);
			sendSetDeviceStatusMsg(currentDevicePosition, Integer.parseInt(hexStr, 16));
			if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
		// Same packing as the done button, but the dialog stays open.
		case R.id.openBtn:
			String statusStr2 = "00";
			int color2 = ((ColorDrawable)resultImageView.getBackground()).getColor();
			int r2 = Color.red(color2);
			statusStr2 = statusStr2 + colorToStr(r2);
			int g2 = Color.green(color2);
			statusStr2 = statusStr2 + colorToStr(g2);
			int b2 = Color.blue(color2);
			statusStr2 = statusStr2 + colorToStr(b2);
			String hexStr2 = StringUtils.binaryString2hexString(statusStr2);
			sendSetDeviceStatusMsg(currentDevicePosition, Integer.parseInt(hexStr2, 16));
			break;
		case R.id.closeBtn:
			// Shows black in the preview and stores status 0.
			resultImageView.setBackgroundColor(Color.BLACK);
			sendSetDeviceStatusMsg(currentDevicePosition, 0);
			break;
		case R.id.brightDoneBtn:
			// (value + 1) / 2 halves the label value, rounding up, to get the stored status.
			sendSetDeviceStatusMsg(currentDevicePosition, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
			if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		}
	}
	
	/**
	 * Maps a 0–255 channel to two bits in bands of 64, so 100 gives "01"; values outside 0–255
	 * give "00".
	 */
	private String colorToStr(int colorValue) {
		String colorStr = "00";
		if (colorValue >= 0 && colorValue <= 63) {
			colorStr = "00";
		} else if (colorValue >= 64 && colorValue <= 127) {
			colorStr = "01";
		} else if (colorValue >= 128 && colorValue <= 191) {
			colorStr = "10";
		} else if (colorValue >= 192 && colorValue <= 255) {
			colorStr = "11";
		}
		return colorStr;
	}
	
	/**
	 * Joins the low four bits of address and of value as two lower-case hex digits, so 0x1A and
	 * 0x23 give "a3".
	 */
	public String setAddress(int address, int value){
		StringBuffer buffer = new StringBuffer();
		int hex[] = new int[2];
		int tempAddress = address & 0x0F; // 获取地址位
		String tempStr = Integer.toHexString(tempAddress);
		hex[0] = value & 0x0F;
		String valueStr = Integer.toHexString(hex[0]);
		buffer.append(tempStr);
		buffer.append(valueStr);
		return buffer.toString();
	}
	
	/**
	 * Returns the first host device with the same Zigbee address and address, compared ignoring
	 * case, or null when none matches.
	 */
	private DeviceInfo findDeviceTypeWithDevice(DeviceInfo device) {
		DeviceInfo temp = null;
		for (int i = 0; i < curHost.deviceInfos.size(); i++) {
			DeviceInfo info = curHost.deviceInfos.get(i);
			if (info.getDeviceZaddr().equalsIgnoreCase(device.getDeviceZaddr())
					&& info.getDeviceAddress().equalsIgnoreCase(device.getDeviceAddress())) {
				temp = info;
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Turns the three broadcasts into work for the activity. A close finishes it, while the
	 * doorbell and host-reply extras are repacked as JSON and posted to mHandler.
	 */
	private class SceneManageReceiver extends BroadcastReceiver{
		
		private Context mContext;
		

		@SuppressWarnings("unused")
		private SceneManageReceiver(Context context) {
			mContext = context;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ((Constant.PACKAGENAME + ".HostMachineControlerActivity.CloseSceneViewReceiver").equals(action)) {
				// 关闭此时场景界面
				SimpleSceneManageActivity.this.finish();
			} else if ((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver").equals(action)) {
				// doorbell接口
				Bundle bundle = intent.getExtras();
				String hostIp = bundle.getString("hostIp");
				String msgStr = bundle.getString("msg");

				// JSONObject.put with a null value leaves the key out, so a missing extra shows up
				// later as a JSONException in the handler's catch.
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String jsonStr = jsonObj.toString();
				Message msg = mHandler.obtainMessage(ROLL_ACK);
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				String wifiRecvData = bundle.getString("wifiApList");
				String ip = bundle.getString("Ip");
				Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("wifiApList", wifiRecvData);
					jsonObject.put("Ip", ip);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = jsonObject;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Builds 601 labels from "0.0" to "60.0" in steps of 0.1, so index 15 is "1.5"; the delay
	 * handlers multiply by 10 to turn a label back into a count of tenths.
	 */
	private String[] getSeconds() {
		String[] seconds = new String[601];
		seconds[0] = "0.0";
		for (int i = 1; i <= seconds.length - 1; i++) {
			
			float value = (float) i / 10;
			seconds[i] = String.valueOf(value);
		}
		return seconds;
	}
	
	
	/**
	 * Wheel adapter that draws text at size 18 in sans-serif and colours the item at currentValue
	 * green.
	 */
	public  class HoursArrayAdapter extends ArrayWheelAdapter<String> {

		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;
		
        public HoursArrayAdapter (Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF00FF00);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        
        /**
         * Records the index before delegating, so configureTextView can compare it with
         * currentValue while that item's view is built.
         */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
