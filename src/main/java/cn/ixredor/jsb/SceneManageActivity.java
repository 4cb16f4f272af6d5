/*
 * Scene editor for the controller host: it copies the host's devices into parallel lists, lets the
 * user set each device's target state and delay, adds up to six extra command steps (music zones,
 * infrared remotes, amplifiers, players, custom devices, other scenes) and sends everything on
 * save. optType "1" edits the scene given by sceneId and shows deviceInfos3; any other value
 * builds a new scene from deviceInfosFF2, whose rows start at "FF". Host replies arrive as
 * broadcasts in SceneManageReceiver, which hands them to mHandler. Dialog callbacks read shared
 * index fields such as currentDevicePosition and currentMusicZoneIndex, so the row or item must be
 * chosen before its dialog acts.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.AddButtonAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DeviceAdapter;
import cn.ixredor.jsb.common.DiyDeviceAdapter;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SegmentControl;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.json.RemoteInfoAck;
import cn.ixredor.jsb.json.RemoteInfoArgAck;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.DeleteStepModel;
import cn.ixredor.jsb.mode.EditSceneModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetSceneInfoModel;
import cn.ixredor.jsb.mode.NewEditSceneModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.CommonPopupWindow;
import cn.ixredor.jsb.weight.PopupAdapter;
import cn.ixredor.jsb.wheel.OnWheelChangedListener;
import cn.ixredor.jsb.wheel.OnWheelClickedListener;
import cn.ixredor.jsb.wheel.WheelView;
import cn.ixredor.jsb.wheel.adapter.ArrayWheelAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the View.OnClickListener for the main screen and for every dialog it builds, so all
 * button handling goes through one onClick switch on view id. As CommonPopupWindow.ViewInterface
 * it fills the item popup in getChildView.
 */
public class SceneManageActivity extends BaseActivity implements
		View.OnClickListener, CommonPopupWindow.ViewInterface {
	private IxredorApplication application;
	private Button doneBtn;
	private Button closeColorBtn;
	private Button openColorBtn;
	private Button doneBrightBtn;
	private Button closelight;
	private Button openlight;
	private MediaPlayer mediaPlayer;
	private EditText nameEditText;
	private EditText selectEditText;
	private EditText tempretureEditText;
	private EditText srcEditText;
	private MyGridView gridView;
	private Button okBtn;
	private ImageView addBtn;
	private TextView menuBtn;
	private Button cancelBtn;
	private Button closeConfigBtn;
	private Button closeSrcConfigBtn;
	/**
	 * Becomes true once an edit or info ack confirms the save. The six-second timer started by the
	 * save button reports failure only while this is still false.
	 */
	private Boolean hasSaved;
	/**
	 * Set when the save button sends the scene, and cleared again by the timeout task. While it is
	 * true, further save taps are ignored and an incoming scene ack closes the screen instead of
	 * just refreshing it.
	 */
	private Boolean isClickSaved;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private TextView musicNameTextView;
	private EditText musicNameEditText;
	private ImageView addRemoteBtn;

	private AlertDialog pickerColorDialog;
	private AlertDialog pickerBrightDialog;
	private AlertDialog addMusicDeviceDialog;
	private AlertDialog otherDialog;
	private AlertDialog airConfigDialog;
	private AlertDialog srcConfigDialog;

	private ImageView resultImageView;
	private TextView mTvPickerColorValue;
	private TextView brightValueText;
	private SeekBar brightSeekbar;
	private TextView powerTitleText;
	private TextView selectObjTitle;
	private TextView selectObjName;
	private TextView otherTitle;

	// 时间picker
	private TextView closePickerBtn;
	private TextView cancelPickerBtn;
	private WheelView hoursView;
	private PickerView secondsPv;
	/**
	 * Labels "0" to "300" from getSeconds, so an index equals its value in seconds. Shared by the
	 * picker list and the wheel adapter.
	 */
	private String[] seconds = null;
	private ProgressDialog mDialog;
	private ProgressDialog mLoadDialog;
	/**
	 * Scene id as a hex string from the intent. Both save paths parse it base 16 for
	 * CommandUtils.editStage, and a new scene overwrites it with "00" before sending.
	 */
	private String sceneId;
	/**
	 * Group field of NewEditSceneModel; fixed at "ff" and not changed anywhere in this class.
	 */
	private String groupId = "ff";
	/**
	 * iphoneId of the hostList entry whose number equals the controller's. It is used to build the
	 * channel command for the all-zones entry.
	 */
	private int iphoneId;
	/**
	 * Read from the application. sendDeleteStepMsg sends step, and saveCurrentStep only saves
	 * while it is below 8.
	 */
	private int step;
	private int totalStep;

	/**
	 * One copy per controller device except types 0x0A, 0x0B and 0x13, holding the current states.
	 * The same objects also go into deviceInfos3, so a status change through either list shows in
	 * both. Its size bounds both save loops.
	 */
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	/**
	 * Per-device entries with status "FF" and time "0000", skipping the same three types. It
	 * shares its objects with deviceInfosFF2 and is the list a new scene saves.
	 */
	private ArrayList<DeviceInfo> deviceInfosFF = new ArrayList<DeviceInfo>();
	/**
	 * Displayed list for a new scene. Rows can be removed from it while deviceInfosFF keeps every
	 * entry, so saving still walks the full device set.
	 */
	private ArrayList<DeviceInfo> deviceInfosFF2 = new ArrayList<DeviceInfo>();
	/**
	 * Separate copies holding the states the host reported, including types 0x0A, 0x0B and 0x13. A
	 * row toggled back from "FF" takes its status from here by address and zaddr. An "FF" reply
	 * never overwrites an entry, so the last real state is kept.
	 */
	private ArrayList<DeviceInfo> tempDeviceInfos = new ArrayList<DeviceInfo>();
	/**
	 * Extra command steps, either added from the add dialog or loaded from a "stage.info" reply.
	 * The add path caps it at MAX_MUSIC_COUNT, and both save paths pass it to
	 * CommandUtils.editStage after the scene message.
	 */
	private ArrayList<DeviceInfo> deviceInfos2 = new ArrayList<DeviceInfo>();
	/**
	 * Displayed list when editing. It holds the same objects as deviceInfos, but a row removed
	 * here stays in deviceInfos with status "FF".
	 */
	private ArrayList<DeviceInfo> deviceInfos3 = new ArrayList<DeviceInfo>();
	/**
	 * Zone choices for the music segment. Index 0 is a built-in "全部" entry with channel "FF" and
	 * the broadcast address, followed by the application's zones, so popup positions line up with
	 * this list.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * Hosts of type "75". initData asks each one for its remote list, and the replies fill
	 * infraredList.
	 */
	private ArrayList<SearchHostInfo> infraredHostList = new ArrayList<SearchHostInfo>();
	/**
	 * One DeviceInfo per remote from "remote.list" replies, each carrying its RemoteNode in obj
	 * and its host. Duplicates are skipped by equals.
	 */
	private ArrayList<DeviceInfo> infraredList = new ArrayList<DeviceInfo>();
	/**
	 * Devices of type 0x0C, 0x0D, 0x0E and 0x10 are sorted by initDeviceData into these four
	 * lists. They hold the application's own objects, not copies. The amplifier, player and
	 * custom-device dialogs index them with currentMusicZoneIndex.
	 */
	private ArrayList<DeviceInfo> ampDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> brayDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> pjtDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> diyDeviceList = new ArrayList<DeviceInfo>();
	/**
	 * Every scene of every host in application.zkHostList, in host order, for the scene segment of
	 * the add dialog.
	 */
	private ArrayList<SceneInfo> scenesList = new ArrayList<SceneInfo>();
	/**
	 * Source labels offered for the chosen music zone, rebuilt by initSrcData. currentSrcIndex
	 * indexes this list.
	 */
	private ArrayList<String> srcList = new ArrayList<String>();
	/**
	 * Per-device times from the last scene info ack, index-aligned with deviceInfos and with the
	 * states list sent alongside.
	 */
	private ArrayList<String> currentTimes = new ArrayList<String>();

	/**
	 * Row index in the displayed list that the time picker, colour dialog and brightness dialog
	 * act on.
	 */
	private int currentDevicePosition;
	/**
	 * Index of the chosen item within the list of the current segment: zones, remotes, amplifiers,
	 * players, custom devices or scenes.
	 */
	private int currentMusicZoneIndex;
	/**
	 * Index into srcList of the last source picked. done_button1 reads srcList at this index.
	 */
	private int currentSrcIndex;

	private int secondsIndex;
	// picker初始化
	LinkedList<String> secondsList = null;
	/**
	 * Screen mode from the intent: "1" edits an existing scene and other values create one. Most
	 * branches choose between the two list families by it.
	 */
	private String optType;
	/**
	 * Last label reported by the picker. It is applied only when the picker is closed with
	 * closePicker.
	 */
	private String selectedText;
	private int flag;

	private LinearLayout layout;
	/**
	 * True while the time picker layout is shown. A row tap then only hides the picker instead of
	 * toggling the device.
	 */
	private Boolean isShowWheelView;

	/**
	 * Cap on deviceInfos2. done_button1 refuses a seventh step with a toast.
	 */
	private int MAX_MUSIC_COUNT = 6;

	/**
	 * Buttons of the chosen learned remote from "remote.info" replies, limited to keyId 1 to 199.
	 * State 0 marks the tapped button and 1 marks the rest, for AddButtonAdapter.
	 */
	private ArrayList<RemoteInfoArgButtonListAck> moreButtonList = new ArrayList<RemoteInfoArgButtonListAck>();
	private AddButtonAdapter addButtonAdapter;
	/**
	 * Key of the button picked in the remote pad. It is reset to -1 when a type-0 remote is
	 * chosen, and done_button1 refuses that remote until a key sets it.
	 */
	private int clickKeyId;

	private int position;
	/**
	 * Packed command from the last amplifier pad key. done_button1 copies it into the new step
	 * only when it is set; blCmd plays the same role for the player pad.
	 */
	private String ampCmd = null;
	private String ampCmdTitle = null;
	private String blCmd = null;
	private String blCmdTitle = null;
	private String diyCmd = null;
	private String diyCmdTitle = null;
	/**
	 * Key list of the custom device from the last "diyDevice.info" reply, each map holding
	 * "keyCode" and "name". It is replaced on every reply.
	 */
	private ArrayList<Map<String, Object>> arrayList;
	private DiyDeviceAdapter diyAdapter;
	/**
	 * Position tapped in the custom-device grid. done_button1 reads the key code at this index of
	 * arrayList.
	 */
	private int diyDeviceButtonPosition = 0;
	/**
	 * Current item popup. showPopupWindow builds a new one only when none is showing.
	 */
	private CommonPopupWindow popupWindow = null;

	/**
	 * Routes host broadcasts by action. Scene info acks pass state lists to mHandler and may close
	 * the screen. Raw host payloads are wrapped as JSON for the REMOTE_LIST_ACK case.
	 */
	private class SceneManageReceiver extends BroadcastReceiver {
		private Context mContext;

		private SceneManageReceiver(Context context) {
			mContext = context;

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The UDP scene info ack carries parallel "states" and "times" lists. When editing,
			// they refresh the rows. If a save is pending, the ack counts as confirmation and the
			// screen closes; otherwise the loading dialog is dismissed as well.
			if (Constant.SCENE_GET_INFO_RECEIVER.equals(action)) {
				// 从ack返回数据并更新状态
				if (optType.equals("1")) {
					Bundle bundle = intent.getExtras();
					ArrayList<String> states = bundle
							.getStringArrayList("states");
					// Stored before the message is posted, because the handler reads currentTimes
					// by index when it applies the states.
					currentTimes = bundle.getStringArrayList("times");
					Message msg = mHandler.obtainMessage(ACTION_REFEASH_DEVICES_LIST);
					msg.obj = states;
					mHandler.sendMessage(msg);
					cancelDialog();
					if (isClickSaved) {
						hasSaved = true;
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} else {
						cancelLoadDialog();
					}

				} else {
					// Within this branch the action is SCENE_GET_INFO_RECEIVER, so optType "2" is
					// what marks the scene saved and closes the screen.
					if (Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER.equals(action)
							|| optType.equals("2")) {
						hasSaved = true;
						cancelDialog();
						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				}

			} else if (Constant.SCENE_EDIT_INFO_RECEIVER.equals(action)) {
				// Edit ack. When editing, the returned states refresh the rows and hasSaved stops
				// the timeout toast; the screen closes only if the save button started the save. A
				// new scene closes on any edit ack.
				if (optType.equals("1")) {
					ArrayList<String> states = intent.getExtras()
							.getStringArrayList("states");
					Message msg = mHandler.obtainMessage(ACTION_REFEASH_DEVICES_LIST);
					msg.obj = states;
					mHandler.sendMessage(msg);
					// 由ack的返回标识，判断是否保存成功;
					hasSaved = true;
					if (isClickSaved) {
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				} else {
					finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}

			} else if (Constant.SCENE_GET_INFO_RECEIVER_TCP.equals(action)) {
				// TCP form of the scene info ack. It carries full DeviceInfo records, which the
				// handler matches by address and zaddr instead of by index.
				if (optType.equals("1")) {
					ArrayList<DeviceInfo> deviceInfos = intent.getExtras()
							.getParcelableArrayList("deviceInfos");
					Message msg = mHandler.obtainMessage(ACTION_REFEASH_DEVICES_LIST_TCP);
					msg.obj = deviceInfos;
					mHandler.sendMessage(msg);
					cancelDialog();
					if (isClickSaved) {
						hasSaved = true;
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} else {
						cancelLoadDialog();
					}
				}
			} else if (Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER.equals(action)) {
				// The back button broadcasts this action, so leaving the screen goes through here.
				finish();
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// Raw host payload: the hex text and the sender IP are packed into a JSONObject,
				// so REMOTE_LIST_ACK can find the sending host and decode the body.
				Bundle bundle = intent.getExtras();
				String wifiRecvData = bundle.getString("wifiApList");
				String ip = bundle.getString("Ip");
				Message mag = mHandler
						.obtainMessage(REMOTE_LIST_ACK);
				JSONObject json = new JSONObject();
				try {
					json.put("wifiApList", wifiRecvData);
					json.put("Ip", ip);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mag.obj = json;
				mHandler.sendMessage(mag);
			}
		}
	}

	private SceneManageReceiver receiver;

	/**
	 * Registers one receiver for the five scene actions. The null check keeps a second call from
	 * registering twice.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER);
		filter.addAction(Constant.SCENE_GET_INFO_RECEIVER);
		filter.addAction(Constant.SCENE_GET_INFO_RECEIVER_TCP);
		filter.addAction(Constant.SCENE_EDIT_INFO_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		if (receiver == null) {
			receiver = new SceneManageReceiver(SceneManageActivity.this);
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Unregisters when a receiver was registered; called from onDestroy. The field stays set
	 * afterwards.
	 */
	private void removeReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_manager);
		application = (IxredorApplication) getApplication();
		optType = getIntent().getStringExtra("optType");
		hasSaved = false;
		isClickSaved = false;
		step = ((IxredorApplication) getApplication()).step;
		totalStep = ((IxredorApplication) getApplication()).totalStep;
		sceneId = getIntent().getStringExtra("sceneId");
		sceneNameStr = getIntent().getStringExtra("sceneName");
		flag = 0;
		isShowWheelView = false;
		// The receiver is registered before initData, which sends remote-list requests, so their
		// replies reach a listener.
		registReceiver();
		initData();
		// When there is no controller host, initData has already called finish(). Returning here
		// skips building views that need its device list.
		if (application.zkHostInfo == null) {
			return;
		}
		initDeviceData();
		initView();
		step = ((IxredorApplication) getApplication()).step;
		totalStep = ((IxredorApplication) getApplication()).totalStep;
		// Editing starts with a loading dialog and a scene info request. The ack fills in the
		// states and dismisses the dialog.
		if (optType.equals("1")) {
			showLoadDialog();
			sendGetSceneInfoMsg();
		}

	}

	/**
	 * Rebuilds all device lists from application.zkHostInfo.deviceInfos. The lists are cleared in
	 * place, not replaced, so the adapter built in initView keeps pointing at live data. For each
	 * host device it makes three separate objects: one with current states, one for
	 * tempDeviceInfos and one marked "FF" for a new scene.
	 */
	private void initDeviceData() {
		// Paired lists share element objects, so each pair is cleared together. The check looks at
		// the displayed member of each pair.
		if (deviceInfosFF2.size() > 0) {
			deviceInfosFF.clear();
			deviceInfosFF2.clear();
		}
		if (deviceInfos3.size() > 0) {
			deviceInfos.clear();
			deviceInfos3.clear();
		}
		if (tempDeviceInfos.size() > 0) {
			tempDeviceInfos.clear();
		}
		if (ampDeviceList.size() > 0) {
			ampDeviceList.clear();
		}
		if (brayDeviceList.size() > 0) {
			brayDeviceList.clear();
		}
		if (pjtDeviceList.size() > 0) {
			pjtDeviceList.clear();
		}
		if (diyDeviceList.size() > 0) {
			diyDeviceList.clear();
		}
		//先获取到设备信息的集合；
		if (application.zkHostInfo.deviceInfos.size() > 0) {
			// Device types are hex strings parsed base 16; for example, "0C" gives 0x0C and sorts
			// the device into ampDeviceList. Types outside the four listed go to no side list but
			// still get the copies below.
			for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
				//按设备类型分到功放、播放器、投影、自定义设备列表；
				if (Integer.parseInt(application.zkHostInfo.deviceInfos.get(i).getDeviceType(), 16) == 0x0C) {
					ampDeviceList.add(application.zkHostInfo.deviceInfos.get(i));
				} else if (Integer.parseInt(application.zkHostInfo.deviceInfos.get(i).getDeviceType(), 16) == 0x0D) {
					brayDeviceList.add(application.zkHostInfo.deviceInfos.get(i));
				} else if (Integer.parseInt(application.zkHostInfo.deviceInfos.get(i).getDeviceType(), 16) == 0x0E) {
					pjtDeviceList.add(application.zkHostInfo.deviceInfos.get(i));
				} else if (Integer.parseInt(application.zkHostInfo.deviceInfos.get(i).getDeviceType(), 16) == 0x10) {
					diyDeviceList.add(application.zkHostInfo.deviceInfos.get(i));
				}
				DeviceInfo info = new DeviceInfo();
				info.setDeviceAddress(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceAddress());
				info.setDeviceConnent(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceConnent());
				info.setDeviceName(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceName());
				info.setDeviceNameLen(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceNameLen());
				// A reported status of "02" is entered as "00". Other values are copied unchanged.
				if (application.zkHostInfo.deviceInfos.get(i).getDeviceStatus()
						.equals("02")) {
					info.setDeviceStatus("00");
				} else {
					info.setDeviceStatus(application.zkHostInfo.deviceInfos
							.get(i).getDeviceStatus());
				}
				info.setDeviceType(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceType());
				info.setDeviceZaddr(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceZaddr());
				//修改结束或开始时间为0000；
				if (application.zkHostInfo.deviceInfos.get(i).getDeviceTime() == null) {
					// A missing time becomes "0000", the same four-hex-digit zero the save
					// messages substitute for a null time.
					info.setDeviceTime("0000");
				} else {
					info.setDeviceTime(application.zkHostInfo.deviceInfos
							.get(i).getDeviceTime());
				}
				if (Integer.parseInt(info.getDeviceType(), 16) == 0x0B
						|| Integer.parseInt(info.getDeviceType(), 16) == 0x0A) {
					Log.d("自定义按键", "1个");
				}
				// Types 0x0A, 0x0B and 0x13 get no row and are not saved. All other types go into
				// both deviceInfos and deviceInfos3 as the same object.
				if (Integer.parseInt(info.getDeviceType(), 16) != 0x0B
						&& Integer.parseInt(info.getDeviceType(), 16) != 0x0A
						&& Integer.parseInt(info.getDeviceType(), 16) != 0x13) {
					deviceInfos.add(info);
					deviceInfos3.add(info);
				}
				// Second, independent copy for tempDeviceInfos. It is added for every type, so an
				// "FF" toggle can be undone.
				DeviceInfo info1 = new DeviceInfo();
				info1.setDeviceAddress(application.zkHostInfo.deviceInfos
						.get(i).getDeviceAddress());
				info1.setDeviceConnent(application.zkHostInfo.deviceInfos
						.get(i).getDeviceConnent());
				info1.setDeviceName(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceName());
				info1.setDeviceNameLen(application.zkHostInfo.deviceInfos
						.get(i).getDeviceNameLen());
				if (application.zkHostInfo.deviceInfos.get(i).getDeviceStatus()
						.equals("02")) {
					info1.setDeviceStatus("00");
				} else {
					info1.setDeviceStatus(application.zkHostInfo.deviceInfos
							.get(i).getDeviceStatus());
				}
				info1.setDeviceType(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceType());
				info1.setDeviceZaddr(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceZaddr());
				//修改结束或开始时间为0000；
				if (application.zkHostInfo.deviceInfos.get(i).getDeviceTime() == null) {
					info1.setDeviceTime("0000");
				} else {
					info1.setDeviceTime(application.zkHostInfo.deviceInfos
							.get(i).getDeviceTime());
				}
				tempDeviceInfos.add(info1);

				DeviceInfo info2 = new DeviceInfo();
				info2.setDeviceAddress(application.zkHostInfo.deviceInfos
						.get(i).getDeviceAddress());
				info2.setDeviceConnent(application.zkHostInfo.deviceInfos
						.get(i).getDeviceConnent());
				info2.setDeviceName(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceName());
				info2.setDeviceNameLen(application.zkHostInfo.deviceInfos
						.get(i).getDeviceNameLen());
				// Third copy, for a new scene: status "FF" and zero time, so every row of a new
				// scene starts unselected.
				info2.setDeviceStatus("FF");
				info2.setDeviceType(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceType());
				info2.setDeviceZaddr(application.zkHostInfo.deviceInfos.get(i)
						.getDeviceZaddr());
				info2.setDeviceTime("0000");
				if (Integer.parseInt(info2.getDeviceType(), 16) != 0x0B
						&& Integer.parseInt(info2.getDeviceType(), 16) != 0x0A
						&& Integer.parseInt(info2.getDeviceType(), 16) != 0x13) {
					deviceInfosFF2.add(info2);
					deviceInfosFF.add(info2);
				}
			}
		}
	}

	private SceneManageActivity.HoursArrayAdapter hoursAdapter;
	private TextView fasterBtn;
	private TextView slowerBtn;
	private TextView setingBtn;
	private TextView mainBtn;
	private TextView backBtn;
	private TextView tvDeviceName;

	/**
	 * Finds the views and sets the title from the scene name or a default. It prepares the delay
	 * picker and binds the device list to deviceInfos3 when editing, or to deviceInfosFF2
	 * otherwise. initDeviceData runs again at the end and refills the lists the adapter already
	 * holds.
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.save_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		addBtn = (ImageView) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
		headText = (TextView) findViewById(R.id.scene_header_title);
		if (optType.equals("1")) {
			headText.setText(sceneNameStr);
		} else {
			headText.setText(getResources()
					.getString(R.string.host_machine_add_scene));
		}

		closePickerBtn = (TextView) findViewById(R.id.closePicker);
		cancelPickerBtn = (TextView) findViewById(R.id.cancelPicker);
		closePickerBtn.setOnClickListener(this);
		cancelPickerBtn.setOnClickListener(this);
		secondsPv = (PickerView) findViewById(R.id.seconds_pv);
		seconds = getSeconds();
		List<String> nameList1 = Arrays.asList(seconds);// 变成了没有删除方法的集合
		secondsList = new LinkedList<String>(nameList1);// 变成了有删除方法的集合
		secondsPv.setData(secondsList);
		secondsPv.setSelected(0);
		secondsPv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectedText = text;
			}
		});
		layout = (LinearLayout) findViewById(R.id.boot_time_layout_bottom);
		// The wheel adapter reuses the same 0 to 300 labels, with item 0 as the highlighted value.
		hoursAdapter = new HoursArrayAdapter(this, seconds, 0);
		// The picker stays hidden until a row's time button opens it.
		layout.setVisibility(View.INVISIBLE);
		sceneName = (EditText) findViewById(R.id.scene_name_edittext);
		sceneName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter from a key event switches the name field to InputType.TYPE_NULL. Returning
				// false leaves the default editor action to run.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					sceneName.setInputType(InputType.TYPE_NULL);
				}
				return false;
			}
		});
		sceneName.setText(sceneNameStr);
		deviceListView = (ListView) findViewById(R.id.device_listview1);
		if (optType.equals("1")) {
			deviceAdapter = new DeviceAdapter(this, deviceInfos3, 1);
		} else {
			deviceAdapter = new DeviceAdapter(this, deviceInfosFF2, 1);
		}
		deviceAdapter.setOnItemButtonClick(itemBtnClicker);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap toggles the device between "FF" and a real state, but only when there
				// are devices and the time picker is closed. With the picker open, the tap just
				// hides it. The id indexes the displayed list.
				if (deviceInfos.size() > 0 && !isShowWheelView) {
					DeviceInfo info = null;
					if (optType.equals("1")) {
						info = deviceInfos3.get((int) id);
					} else {
						info = deviceInfosFF2.get((int) id);
					}
					// Rows at or beyond tempDeviceInfos' size are left as they are. Example: a row
					// at "01" becomes "FF", and a second tap finds the tempDeviceInfos entry with
					// the same address and zaddr and restores its state.
					if ((int) id < tempDeviceInfos.size()) {
						if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
							DeviceInfo tempInfo = findObjInTempStateListWith(info);
							if (tempInfo != null) {
								info.setDeviceStatus(tempInfo.getDeviceStatus());
							}
						} else {
							info.setDeviceStatus("FF");
						}
					}
					if (optType.equals("1")) {
						deviceInfos3.set((int) id, info);
					} else {
						deviceInfosFF2.set((int) id, info);
					}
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
		// Refills the lists after the adapter is attached. The adapter sees the new contents
		// because the list objects are the same.
		initDeviceData();
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row-button callbacks from DeviceAdapter, each receiving the displayed row position.
	 */
	private DeviceAdapter.DeviceItemButtonClicker itemBtnClicker = new DeviceAdapter.DeviceItemButtonClicker() {

		@Override
		public void openPositionDevice(int position) {
			deviceOnOrOff(position);
		}

		@Override
		public void closeCurtionPosition(int position) {
			// Curtain buttons set the row status to 0x00, 0x01 or 0x02 through
			// sendSetDeviceStatusMsg. That only stores "00", "01" or "02" until the scene is
			// saved.
			sendSetDeviceStatusMsg(position, 0x00);
		}

		@Override
		public void stopCurtionPosition(int position) {
			sendSetDeviceStatusMsg(position, 0x01);
		}

		@Override
		public void openCurtionPosition(int position) {
			sendSetDeviceStatusMsg(position, 0x02);
		}

		@Override
		public void openTimePiker(int position) {
			// Remembers the row before showing the picker, because saveSecondsText and the wheel
			// listener write the time into currentDevicePosition.
			currentDevicePosition = position;
			isShowWheelView = true;
			layout.setVisibility(View.VISIBLE);
		}

		// Removes the row and, if it was an added command, the same object from deviceInfos2.
		// remove(Object) matches by equals and does nothing when there is no match. The twin lists
		// deviceInfos and deviceInfosFF keep their entry, marked "FF" so saving leaves it out.
		@Override
		public void deleteDevicePosition(int position) {
			DeviceInfo info;
			if (optType.equals("1")) {
				info = deviceInfos3.get(position);
				deviceInfos3.remove(position);
			} else {
				info = deviceInfosFF2.get(position);
				deviceInfosFF2.remove(position);
			}
			deviceInfos2.remove(info);
			info.setDeviceStatus("FF");
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void settingDevicePosition(int position) {
			// Type 0x08 opens the colour dialog and 0x09 the brightness dialog; both read the
			// position set here. Other types do nothing, and any exception is only logged.
			try {
				currentDevicePosition = position;
				DeviceInfo info;
				if (optType.equals("1")) {
					info = deviceInfos3.get(position);
				} else {
					info = deviceInfosFF2.get(position);
				}
				if (Integer.parseInt(info.getDeviceType(), 16) == 0x08) {
					showPickerColorDialog();
				} else if (Integer.parseInt(info.getDeviceType(), 16) == 0x09) {
					showPickerBrightDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns the first tempDeviceInfos entry whose address and zaddr match the given device's,
	 * ignoring case, or null when none does.
	 */
	private DeviceInfo findObjInTempStateListWith(DeviceInfo info) {
		DeviceInfo info1;
		for (int i = 0; i < tempDeviceInfos.size(); i++) {
			info1 = tempDeviceInfos.get(i);
			if (info1.getDeviceAddress().equalsIgnoreCase(
					info.getDeviceAddress())
					&& info1.getDeviceZaddr().equalsIgnoreCase(
							info.getDeviceZaddr())) {
				return info1;
			}
		}
		return null;
	}

	/**
	 * Same lookup as findObjInTempStateListWith, over deviceInfosFF, the full list a new scene
	 * saves.
	 */
	private DeviceInfo findObjInInitDeviceListWith(DeviceInfo info) {
		DeviceInfo info1;
		for (int i = 0; i < deviceInfosFF.size(); i++) {
			info1 = deviceInfosFF.get(i);
			if (info1.getDeviceAddress().equalsIgnoreCase(
					info.getDeviceAddress())
					&& info1.getDeviceZaddr().equalsIgnoreCase(
							info.getDeviceZaddr())) {
				return info1;
			}
		}
		return null;
	}

	/**
	 * Same lookup over deviceInfos, the full list an edited scene saves.
	 */
	private DeviceInfo findObjInDeviceListWith(DeviceInfo info) {
		DeviceInfo info1;
		for (int i = 0; i < deviceInfos.size(); i++) {
			info1 = deviceInfos.get(i);
			if (info1.getDeviceAddress().equalsIgnoreCase(
					info.getDeviceAddress())
					&& info1.getDeviceZaddr().equalsIgnoreCase(
							info.getDeviceZaddr())) {
				return info1;
			}
		}
		return null;
	}

	/**
	 * Builds 301 labels, "0" to "300", so each index equals its seconds value. Index 0 is set
	 * before the loop, which starts at 1.
	 */
	private String[] getSeconds() {
		String[] secondsArray = new String[301];
		secondsArray[0] = "0";
		for (int i = 1; i <= secondsArray.length - 1; i++) {
			secondsArray[i] = String.valueOf(i);
		}
		return secondsArray;
	}

	/**
	 * Maps a remote's type id to the small code the rest of the class tests. For example, 0x2000
	 * gives 1 and 0xC000 gives 2, 0 stays 0, and any id not listed gives -1. The remote.list
	 * handler stores the result back into node.type.
	 */
	private int findTypeWithDeviceTypeID(int Id) {
		if (Id == 0x2000) {
			return 1;
		} else if (Id == 0XC000) {
			return 2;
		} else if (Id == 0X4000) {
			return 3;
		} else if (Id == 0X2100) {
			return 4;
		} else if (Id == 0X8000) {
			return 5;
		} else if (Id == 0XA000) {
			return 6;
		} else if (Id == 0X6000) {
			return 7;
		} else if (Id == 0X2900) {
			return 8;
		} else if (Id == 0) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the first application host whose uuid equals the given one, ignoring case, or null.
	 */
	private SearchHostInfo getHostWithUUid(String uuid) {
		for (SearchHostInfo info : application.hostList) {
			if (info.getUuid().equalsIgnoreCase(uuid)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns the first application host with the given IP, ignoring case, or null.
	 */
	private SearchHostInfo getHostWithIP(String ip) {
		for (SearchHostInfo info : application.hostList) {
			if (info.getHostIp().equalsIgnoreCase(ip)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Builds the add-step dialog. The segment control picks the step kind into isMusicOrInfrared,
	 * selectEditText opens the item popup, moreConfigBtn opens the kind-specific pad, and
	 * done_button1 creates the step. Each call builds a new dialog and rebinds the shared view
	 * fields.
	 */
	private void addMusicDialog() {
		addMusicDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.add_music_device_dialog, null);
		addMusicDeviceDialog.setView(view);
		addMusicDeviceDialog.show();
		Window window = addMusicDeviceDialog.getWindow();
		// The dialog is shown before its content view is set, and the views below are looked up in
		// the window, so they belong to the content actually on screen.
		window.setContentView(R.layout.add_music_device_dialog);
		powerTitleText = (TextView) window.findViewById(R.id.textView4);
		selectObjTitle = (TextView) window.findViewById(R.id.textView2);
		selectObjName = (TextView) window.findViewById(R.id.textView3);
		switchTextView = (TextView) window
				.findViewById(R.id.music_device_switch);
		switchTextView.setOnClickListener(this);
		mSegmentHorzontal = (SegmentControl) window
				.findViewById(R.id.segment_control);
		// A new dialog starts with the music kind selected in isMusicOrInfrared.
		isMusicOrInfrared = 0;
		mSegmentHorzontal
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						isMusicOrInfrared = index;
						// A pick indexes its own segment's list, so another segment starts
						// without one.
						selectEditText.setText("");
						if (index == 0) {
							moreConfigBtn.setVisibility(View.VISIBLE);
							powerTitleText.setVisibility(View.VISIBLE);
							switchTextView.setVisibility(View.VISIBLE);
						} else if (index == 1) {
							// With the field just emptied, the button starts hidden for remotes.
							// getChildView sets it by the remote's type once one is picked.
							if (selectEditText.getText().toString().length() != 0
									&& infraredList.size() > 0
									&& (((RemoteNode) infraredList.get(
											currentMusicZoneIndex).getObj()).type == 2
									|| ((RemoteNode) infraredList.get(
											currentMusicZoneIndex).getObj()).type == 0)) {
								moreConfigBtn.setVisibility(View.VISIBLE);
							} else {
								moreConfigBtn.setVisibility(View.GONE);
							}
							powerTitleText.setVisibility(View.VISIBLE);
							switchTextView.setVisibility(View.VISIBLE);
						} else if (index == 2) {
							moreConfigBtn.setVisibility(View.VISIBLE);
							powerTitleText.setVisibility(View.GONE);
							switchTextView.setVisibility(View.GONE);
						} else if (index == 3) {
							moreConfigBtn.setVisibility(View.VISIBLE);
							powerTitleText.setVisibility(View.GONE);
							switchTextView.setVisibility(View.GONE);
						} else if (index == 4) {
							moreConfigBtn.setVisibility(View.VISIBLE);
							powerTitleText.setVisibility(View.GONE);
							switchTextView.setVisibility(View.GONE);
						} else if (index == 5) {
							// Scene steps have no power switch or extra settings, so only the
							// labels change to scene wording.
							moreConfigBtn.setVisibility(View.GONE);
							powerTitleText.setVisibility(View.GONE);
							switchTextView.setVisibility(View.GONE);
							selectObjTitle.setText("选择场景");
							selectObjName.setText("名称");
						}
					}
				});
		selectEditText = (EditText) window.findViewById(R.id.selectEditText);
		nameEditText = (EditText) window.findViewById(R.id.nameEditText2);
		okBtn = (Button) window.findViewById(R.id.done_button1);
		cancelBtn = (Button) window.findViewById(R.id.cancel_button2);
		moreConfigBtn = (TextView) window.findViewById(R.id.moreConfigBtn);
		moreConfigBtn.setOnClickListener(this);
		selectEditText.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private TextView switchTextView;
	/**
	 * Power switch state in the add dialog, 0 for off and 1 for on. It is used by sendChannelMsg,
	 * SetKey and the key code for type-6 remotes.
	 */
	private int isOpen = 0;

	// more config
	private TextView moreConfigBtn;
	private SegmentControl mSegmentHorzontal;
	private SegmentControl segment1;
	private SegmentControl segment2;
	private SegmentControl segment3;
	/**
	 * Air settings picked in moreConfigDialog, each a segment index plus 1, so the first segment
	 * gives 1. They stay 0 if a segment is never tapped.
	 */
	private int windDirectionValue;
	private int windRateValue;
	private int modeValue;
	private int tempretureValue;

	/**
	 * Key pad for a learned remote (type 0): a grid over moreButtonList, which "remote.info"
	 * replies fill after the remote is chosen in getChildView. Tapping a button stores its key for
	 * done_button1 and extends the step name.
	 */
	private void showOtherDialog() {
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.other_remote_button_pad, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		window.setContentView(R.layout.other_remote_button_pad);
		addRemoteBtn = (ImageView) window.findViewById(R.id.add_btn);
		addRemoteBtn.setOnClickListener(this);
		// The pad reuses the add_btn id, which onClick treats as opening the add dialog. It is
		// hidden here.
		addRemoteBtn.setVisibility(View.INVISIBLE);
		otherTitle = (TextView) window.findViewById(R.id.other_title);
		otherTitle.setText("按键选择");
		gridView = (MyGridView) window.findViewById(R.id.other_button_gridview);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RemoteInfoArgButtonListAck button = moreButtonList
						.get((int) id);
				// Buttons with a negative keyId are ignored. A valid tap sets only this button to
				// state 0, so the grid shows a single choice.
				if (button != null && button.keyId > -1) {
					clickKeyId = button.keyId;
					for (int i = 0; i < moreButtonList.size(); i++) {
						moreButtonList.get(i).state = 1;
					}
					button.state = 0;
					if (nameEditText != null) {
						// The step name grows by "-" plus the button name on each tap. Example:
						// with remote "TV" and an empty name, tapping "Power" gives "TV-Power",
						// then "Vol+" gives "TV-Power-Vol+".
						if (nameEditText.getText().toString().length() == 0) {
							nameEditText.setText(selectEditText.getText()
									.toString()
									+ "-"
									+ button.name);
						} else {
							nameEditText.setText(nameEditText.getText()
									.toString()
									+ "-"
									+ button.name);
						}
					}
					if (addButtonAdapter != null) {
						addButtonAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		mPullRefreshScrollView = (PullToRefreshScrollView) window
				.findViewById(R.id.pull_refresh_scrollview2);
		// A pull in either direction ends the refresh at once; nothing is reloaded.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
		addButtonAdapter = new AddButtonAdapter(this, moreButtonList);
		gridView.setAdapter(addButtonAdapter);
	}

	private GridView diyGridView;
	private TextView diyTitleView;
	private ImageView diyLeftBtn;

	/**
	 * Key grid for the chosen custom device. The grid adapter is created before the key list is
	 * requested, so the "diyDevice.info" reply in mHandler has an adapter to fill through
	 * updateData.
	 */
	private void showDIYOtherDialog() {
		DeviceInfo device = diyDeviceList.get(currentMusicZoneIndex);

		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.activity_diy_device, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		diyGridView = (GridView) window.findViewById(R.id.grid_view);
		diyTitleView = (TextView) window.findViewById(R.id.top_title);
		diyTitleView.setText(diyDeviceList.get(currentMusicZoneIndex).getDeviceName()
				+ "按键选择");
		diyLeftBtn = (ImageView) window.findViewById(R.id.back_icon);
		diyLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
			}
		});

		diyAdapter = new DiyDeviceAdapter(SceneManageActivity.this);
		diyGridView.setAdapter(diyAdapter);

		CommandUtils.getDiyDeviceInfo("00", device, curHost);
		diyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setObj(diyDeviceList.get(currentMusicZoneIndex));
				deviceInfo.setDeviceStatus(diyDeviceList.get(
						currentMusicZoneIndex).getDeviceStatus());
				deviceInfo.setDeviceConnent(diyDeviceList.get(
						currentMusicZoneIndex).getDeviceConnent());
				deviceInfo.setDeviceAddress(diyDeviceList.get(
						currentMusicZoneIndex).getDeviceAddress());
				deviceInfo.setDeviceZaddr(diyDeviceList.get(
						currentMusicZoneIndex).getDeviceZaddr());
				deviceInfo
						.setIp(diyDeviceList.get(currentMusicZoneIndex).getIp());
				deviceInfo.setHost(diyDeviceList.get(currentMusicZoneIndex)
						.getHost());
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				// done_button1 later reads this position to take the key code from arrayList.
				diyDeviceButtonPosition = position;
				// The reply parser stored keyCode as an Integer, so the cast unboxes it. The
				// tapped name is echoed in the title and on the more-config button.
				int keyCode = (Integer) arrayList.get(position).get("keyCode");
				deviceInfo.setCmd(CommandUtils.generateSetDiyDeviceInfo("00",
						device, keyCode));
				diyAdapter.notifyDataSetChanged();
				diyTitleView.setText("您选择了:"
						+ arrayList.get(position).get("name"));
				if (moreConfigBtn != null) {
					moreConfigBtn.setText("更多配置>>已选:"
							+ arrayList.get(position).get("name"));
				}
			}
		});
	}

	private ImageView blRightBtn;
	private ImageView muteImg;
	private ImageView pageAddImg;
	private ImageView pageSubImg;
	private ImageView leftImg;
	private ImageView upImg;
	private ImageView rightImg;
	private ImageView downImg;
	private ImageView okImg;
	private ImageView blLeftBtn;
	private TextView blTitleView;
	private ImageView blPowerImg;
	private TextView switchBtn;
	private TextView playBtn;
	private TextView pauseBtn;
	private TextView stopBtn;
	private TextView preBtn;
	private TextView nextBtn;

	/**
	 * Player key pad for brayDeviceList at currentMusicZoneIndex. onClick parses each key's tag as
	 * an int and packs it as the status value of the command kept in blCmd.
	 */
	private void showBLOtherDialog() {
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.blplayer, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		volumeRelative = (RelativeLayout) window
				.findViewById(R.id.programme_seconds_layout);
		volumeRelative.setVisibility(View.GONE);

		blTitleView = (TextView) window.findViewById(R.id.common_header_title);
		blTitleView.setText(brayDeviceList.get(currentMusicZoneIndex).getDeviceName()
				+ "按键选择");
		blLeftBtn = (ImageView) window.findViewById(R.id.left_btn);
		blLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
			}
		});

		blRightBtn = (ImageView) window.findViewById(R.id.right_btn);
		blRightBtn.setVisibility(View.GONE);
		blPowerImg = (ImageView) window.findViewById(R.id.bl_power);
		blPowerImg.setOnClickListener(this);
		// The power key's tag starts as "0" when the device status is 0x00 and "1" otherwise.
		// onClick flips it after each tap, so taps alternate between power on and power off.
		if (Integer.parseInt(brayDeviceList.get(currentMusicZoneIndex).getDeviceStatus(), 16) == 0x00) {
			blPowerImg.setTag("0");
		} else {
			blPowerImg.setTag("1");
		}
		muteImg = (ImageView) window.findViewById(R.id.bl_mute);
		muteImg.setOnClickListener(this);
		pageAddImg = (ImageView) window.findViewById(R.id.bl_page_plus_img);
		pageAddImg.setOnClickListener(this);
		pageSubImg = (ImageView) window.findViewById(R.id.bl_page_minus_img);
		pageSubImg.setOnClickListener(this);
		leftImg = (ImageView) window.findViewById(R.id.bl_left);
		leftImg.setOnClickListener(this);
		upImg = (ImageView) window.findViewById(R.id.bl_up);
		upImg.setOnClickListener(this);
		rightImg = (ImageView) window.findViewById(R.id.bl_right);
		rightImg.setOnClickListener(this);
		downImg = (ImageView) window.findViewById(R.id.bl_down);
		downImg.setOnClickListener(this);
		okImg = (ImageView) window.findViewById(R.id.bl_ok);
		okImg.setOnClickListener(this);
		volumnAddImg = (ImageView) window
				.findViewById(R.id.bl_volume_plus_img);
		volumnAddImg.setOnClickListener(this);
		volumnSubImg = (ImageView) window
				.findViewById(R.id.bl_volume_minus_img);
		volumnSubImg.setOnClickListener(this);
		switchBtn = (TextView) window.findViewById(R.id.bl_switch);
		switchBtn.setOnClickListener(this);
		playBtn = (TextView) window.findViewById(R.id.bl_play);
		playBtn.setOnClickListener(this);
		pauseBtn = (TextView) window.findViewById(R.id.bl_pause);
		pauseBtn.setOnClickListener(this);
		stopBtn = (TextView) window.findViewById(R.id.bl_stop);
		stopBtn.setOnClickListener(this);
		preBtn = (TextView) window.findViewById(R.id.bl_pre_song);
		preBtn.setOnClickListener(this);
		nextBtn = (TextView) window.findViewById(R.id.bl_next_song);
		nextBtn.setOnClickListener(this);
		fasterBtn = (TextView) window.findViewById(R.id.bl_faster);
		fasterBtn.setOnClickListener(this);
		slowerBtn = (TextView) window.findViewById(R.id.bl_slower);
		slowerBtn.setOnClickListener(this);
		setingBtn = (TextView) window.findViewById(R.id.bl_setting);
		setingBtn.setOnClickListener(this);
		mainBtn = (TextView) window.findViewById(R.id.bl_main);
		mainBtn.setOnClickListener(this);
		backBtn = (TextView) window.findViewById(R.id.bl_back);
		backBtn.setOnClickListener(this);
		menuBtn = (TextView) window.findViewById(R.id.bl_menu);
		menuBtn.setOnClickListener(this);
	}

	private ImageView powerImg;
	private ImageView volumnAddImg;
	private ImageView volumnSubImg;
	private TextView cblBtn;
	private TextView bdBtn;
	private TextView tvBtn;
	private TextView netBtn;
	private TextView gameBtn;
	private TextView aux1Btn;
	private TextView aux2Btn;
	private TextView mplayBtn;
	private TextView cdBtn;
	private TextView tunBtn;
	private TextView usbBtn;
	private TextView surroundBtn;
	private RelativeLayout volumeRelative;
	private TextView ampTitleView;
	private ImageView ampLeftBtn;
	private ImageView ampRightBtn;
	private FrameLayout ampFrameLayout;

	/**
	 * Amplifier key pad built like the player pad, with commands kept in ampCmd. The power key's
	 * tag starts from the device's status.
	 */
	private void showAmpOtherDialog() {
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.amplifier, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		ampTitleView = (TextView) window.findViewById(R.id.common_header_title);
		ampTitleView.setText(ampDeviceList.get(currentMusicZoneIndex).getDeviceName()
				+ "按键选择");
		ampLeftBtn = (ImageView) window.findViewById(R.id.left_btn);
		ampLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
			}
		});

		ampRightBtn = (ImageView) window.findViewById(R.id.right_btn);
		ampRightBtn.setVisibility(View.GONE);
		powerImg = (ImageView) window.findViewById(R.id.am_power);
		powerImg.setOnClickListener(this);
		if (ampDeviceList.size() >= 1) {
			if (Integer.parseInt(ampDeviceList.get(currentMusicZoneIndex).getDeviceStatus(), 16) == 0x00) {
				powerImg.setTag("0");
			} else {
				powerImg.setTag("1");
			}
			ampFrameLayout = (FrameLayout) window
					.findViewById(R.id.volume_layout);
			// The volume area of this layout is hidden. The plus and minus keys below still only
			// store a command.
			ampFrameLayout.setVisibility(View.GONE);

			volumnAddImg = (ImageView) window.findViewById(R.id.am_plus_img);
			volumnAddImg.setOnClickListener(this);
			volumnSubImg = (ImageView) window.findViewById(R.id.am_sub_img);
			volumnSubImg.setOnClickListener(this);
			cblBtn = (TextView) window.findViewById(R.id.am_cbl);
			cblBtn.setOnClickListener(this);
			bdBtn = (TextView) window.findViewById(R.id.am_bd);
			bdBtn.setOnClickListener(this);
			tvBtn = (TextView) window.findViewById(R.id.am_tv);
			tvBtn.setOnClickListener(this);
			netBtn = (TextView) window.findViewById(R.id.am_net);
			netBtn.setOnClickListener(this);
			gameBtn = (TextView) window.findViewById(R.id.am_game);
			gameBtn.setOnClickListener(this);
			aux1Btn = (TextView) window.findViewById(R.id.am_aux1);
			aux1Btn.setOnClickListener(this);
			aux2Btn = (TextView) window.findViewById(R.id.am_aux2);
			aux2Btn.setOnClickListener(this);
			mplayBtn = (TextView) window.findViewById(R.id.am_mpplay);
			mplayBtn.setOnClickListener(this);
			cdBtn = (TextView) window.findViewById(R.id.am_cd);
			cdBtn.setOnClickListener(this);
			tunBtn = (TextView) window.findViewById(R.id.am_tun);
			tunBtn.setOnClickListener(this);
			usbBtn = (TextView) window.findViewById(R.id.am_usb);
			usbBtn.setOnClickListener(this);
			surroundBtn = (TextView) window.findViewById(R.id.am_surround);
			surroundBtn.setOnClickListener(this);
		}
	}

	private ImageView rightBtn;

	/**
	 * Air settings dialog for a type-2 remote. Segment taps store 1-based values, and SetKey reads
	 * the temperature field later. closeConfigBtn keeps the dialog open until the temperature is
	 * 16 to 30.
	 */
	private void moreConfigDialog() {
		airConfigDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.air_config_dialog, null);
		airConfigDialog.setView(view);
		airConfigDialog.show();
		Window window = airConfigDialog.getWindow();
		window.setContentView(R.layout.air_config_dialog);
		segment1 = (SegmentControl) window.findViewById(R.id.segment_control1);
		segment1
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						windDirectionValue = index + 1;
					}
				});
		segment2 = (SegmentControl) window.findViewById(R.id.segment_control2);
		segment2
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						windRateValue = index + 1;
					}
				});
		segment3 = (SegmentControl) window.findViewById(R.id.segment_control3);
		segment3
				.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

					@Override
					public void onSegmentControlClick(int index) {
						modeValue = index + 1;
					}
				});
		tempretureEditText = (EditText) window
				.findViewById(R.id.tempretureEditText);
		closeConfigBtn = (Button) window.findViewById(R.id.closeConfigBtn);
		closeConfigBtn.setOnClickListener(this);
	}

	/**
	 * Source dialog for the chosen music zone. The source field opens the list built by
	 * initSrcData. The track field, shown only for some hosts and sources, opens
	 * SceneMusicDirActivity instead of accepting typing.
	 */
	private void moreSrcConfigDialog() {
		srcConfigDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.src_config_dialog, null);
		srcConfigDialog.setView(view);
		srcConfigDialog.show();
		Window window = srcConfigDialog.getWindow();
		window.setContentView(R.layout.src_config_dialog);
		srcEditText = (EditText) window.findViewById(R.id.selectSrcEditText);
		srcEditText.setOnClickListener(this);
		musicNameTextView = (TextView) window.findViewById(R.id.textView2);
		musicNameEditText = (EditText) window
				.findViewById(R.id.musicNameEditText);
		musicNameEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((IxredorApplication) getApplication()).selectMusic = null;
					// Acts on the lift only, so one touch starts one browser screen. Clearing
					// selectMusic first means onResume copies a name only when the browser sets a
					// new pick.
					MusicZoneInfo curRoom = musicZoneInfos
							.get(currentMusicZoneIndex);

					int channelId = Integer.valueOf(curRoom.getChannelId());
					String setAddress = ProtocolUtils.setAddress(
							curRoom.getModel(), channelId);

					Intent intent2 = new Intent(SceneManageActivity.this,
							SceneMusicDirActivity.class);
					intent2.putExtra("address", setAddress);
					intent2.putExtra("hostIp", curRoom.getHostIP());
					intent2.putExtra("type", 2);
					intent2.putExtra("name", "专辑列表");
					intent2.putExtra("hostPort", curRoom.getHostPort());
					// Source code for the browser: 0 for the MP3 or SD label, 5 for the cloud
					// label, -1 for anything else.
					int source = -1;
					if (srcEditText.getText().toString().equalsIgnoreCase(MP3)
							|| srcEditText.getText().toString()
									.equalsIgnoreCase(SD)) {
						source = 0;
					} else if (srcEditText.getText().toString()
							.equalsIgnoreCase(Cloud)) {
						source = 5;
					}

					intent2.putExtra("source", source);
					intent2.putExtra("host", curRoom.getHost());
					intent2.putExtra("id", 0);
					startActivity(intent2);
					((IxredorApplication) getApplication()).selectMusicUrl = null;
					((IxredorApplication) getApplication()).selectMusic = null;
				}
				// Returning true consumes every touch, so the field is filled only from the picked
				// track.
				return true;
			}
		});
		closeSrcConfigBtn = (Button) window.findViewById(R.id.close_button2);
		closeSrcConfigBtn.setOnClickListener(this);
	}

	/**
	 * If IxredorApplication.status is set, the host search restarts and this screen closes.
	 * Otherwise a track picked in SceneMusicDirActivity is copied into the name field.
	 */
	protected void onResume() {
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			// finish() only schedules closing; the rest of this method, including
			// super.onResume(), still runs.
			finish();
		}
		if (((IxredorApplication) getApplication()).selectMusic != null
				&& musicNameEditText != null) {
			musicNameEditText
					.setText(((IxredorApplication) getApplication()).selectMusic.name);
		}
		super.onResume();
	}

	protected void onDestroy() {
		// The player is stopped and released only while it is playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Cancelling the timer drops any pending progress-dialog dismiss.
		if (timer != null) {
			timer.cancel();
		}
		removeReceiver();
		super.onDestroy();

	}

	/**
	 * Sets ip, no and curHost from the controller host, finds the matching iphoneId and builds the
	 * music zone list. It also requests remote lists from type-"75" hosts and collects every
	 * scene. Without a controller host it only calls finish(), and onCreate then returns.
	 */
	private void initData() {
		hostList = application.hostList;
		if (application.zkHostInfo == null) {
			finish();
		} else {
			ip = application.zkHostInfo.getHostIp();
			no = application.zkHostInfo.getNo();
			curHost = application.zkHostInfo;
			if (hostList != null && hostList.size() > 0) {
				// There is no break, so when several hosts share the number, the last one's
				// iphoneId is kept.
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo info = hostList.get(i);
					if (info.getNo().equalsIgnoreCase(no)) {
						iphoneId = info.getIphoneId();
					}
				}
			}
			// Cleared first so the all-zones entry is always at index 0 and appears first in the
			// popup.
			musicZoneInfos.clear();
			// 全部空间添加
			MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
			musicZoneinfo.setChannelId("FF");
			// The all-zones entry targets the network broadcast address from GetBroadAddress
			// rather than a single host.
			GetBroadAddress getBroadAddress = new GetBroadAddress();
			getBroadAddress.getIP(this);
			musicZoneinfo.setHostIP(getBroadAddress
					.getNetbroadcastaddr());
			musicZoneinfo.setHostPort(CommConst.SERVER_PORT);
			int imgId = 0;
			musicZoneinfo.setImgId(imgId);
			musicZoneinfo.setMusicZoneName("全部");
			musicZoneinfo.setIsPowerOn(1);
			musicZoneInfos.add(musicZoneinfo);
			for (int i = 0; i < application.musicZoneInfos.size(); i++) {
				musicZoneInfos.add(application.musicZoneInfos.get(i));
			}
			for (int i = 0; i < application.hostList.size(); i++) {
				SearchHostInfo info = application.hostList.get(i);
				if ("75".equalsIgnoreCase(info.getHostType())) {
					infraredHostList.add(info);
					// Asks each remote host for its remote list. Replies come back through
					// WIFI_SET_RECEIVER and fill infraredList in the "remote.list" case.
					CommandUtils.getRemoteList(20, 1, "00", info.getHostIp(),
							CommConst.SERVER_PORT, info);
				}
			}
			for (int i = 0; i < application.zkHostList.size(); i++) {
				SearchHostInfo host = application.zkHostList.get(i);

				for (int j = 0; j < host.sceneInfos.size(); j++) {
					scenesList.add(host.sceneInfos.get(j));
				}
			}
		}
	}

	private void sendGetDeviceListMsg() {
		// Shows the two-second progress dialog, then sends a GetDeviceListModel request to the
		// controller. An IOException is only logged.
		dialogShow();
		GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendGetSceneInfoMsg() {
		// Requests the scene's stored states. The ack returns as SCENE_GET_INFO_RECEIVER or its
		// TCP form, and send errors are only logged.
		GetSceneInfoModel model = new GetSceneInfoModel("00", sceneId);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void EditSceneInfoMsg() {
		// Chooses the message format by the controller: hosts with getSupportTcp() == 1 get one
		// record per device, others a packed state string.
		if (curHost.getSupportTcp() == 1) {
			newEditSceneInfoMsg();
		} else {
			oldEditSceneInfoMsg();
		}
	}

	private void oldEditSceneInfoMsg() {
		// Legacy save: one status-plus-time pair for every entry in deviceInfos, "FF" rows
		// included, followed by the extra steps through CommandUtils.editStage.
		int deviceNum = deviceInfos.size();
		String states = "";
		// initDeviceData builds both lists together, so deviceInfos' size is also a valid bound
		// for deviceInfosFF.
		for (int i = 0; i < deviceInfos.size(); i++) {
			DeviceInfo info;
			if (optType.equals("1")) {
				info = deviceInfos.get(i);
			} else {
				info = deviceInfosFF.get(i);
			}

			String tempStatus = info.getDeviceStatus();
			String tempTimes = info.getDeviceTime();
			if (info.getDeviceTime() == null) {
				tempTimes = "0000";
			}
			// Statuses "80" and "82" are sent as "00", and "81" as "01"; everything else passes
			// through. Example: status "81" with time "0032" adds "010032".
			if (tempStatus.equals("80")) {
				tempStatus = "00";
			} else if (tempStatus.equals("81")) {
				tempStatus = "01";
			} else if (tempStatus.equals("82")) {
				tempStatus = "00";
			}
			states = states + tempStatus + tempTimes;
		}
		String type = "";
		if (optType.equals("1")) {
			type = "06";
		} else {
			// Type "06" edits the scene. Type "00" creates one and forces sceneId to "00", which
			// is also the id given to editStage.
			type = "00";
			sceneId = "00";
		}
		EditSceneModel model = new EditSceneModel("00", type, sceneId, sceneName.getText().toString(), deviceNum, states);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		CommandUtils.editStage(ip, CommConst.SERVER_PORT, "00",
				Integer.parseInt(sceneId, 16), deviceInfos2, curHost);
	}

	private void newEditSceneInfoMsg() {
		((IxredorApplication) getApplication()).zkHostInfo.deviceInfos.size();
		// TCP-capable save: one record per device that is not "FF", made of zaddr, address, type,
		// time, status and "00". Example: zaddr "01", address "02", type "09", time "0000" and
		// status "32" give "01020900003200".
		String states = "";
		int dataSize = 0;
		int dataTotal = 0;
		for (int i = 0; i < deviceInfos.size(); i++) {
			DeviceInfo info;
			if (optType.equals("1")) {
				info = deviceInfos.get(i);
			} else {
				info = deviceInfosFF.get(i);
			}
			String tempStatus = info.getDeviceStatus();
			String tempTimes = info.getDeviceTime();
			String tempType = info.getDeviceType();
			String tempChannel = info.getDeviceAddress();
			String tempId = info.getDeviceZaddr();
			String tempElse = "00";
			if (info.getDeviceTime() == null) {
				tempTimes = "0000";
			}
			if (tempStatus.equals("80")) {
				tempStatus = "00";
			} else if (tempStatus.equals("81")) {
				tempStatus = "01";
			} else if (tempStatus.equals("82")) {
				tempStatus = "00";
			}
			if (!"FF".equalsIgnoreCase(tempStatus)) {
				states = states + tempId + tempChannel + tempType + tempTimes
						+ tempStatus + tempElse;
				dataSize++;
			}
		}
		// dataTotal is 1 when any record was built and 0 for an empty scene. dataSize is passed in
		// two argument positions.
		if (dataSize > 0) {
			dataTotal = 1;
		}
		String type = "";
		if (optType.equals("1")) {
			type = "06";
		} else {
			type = "00";
			sceneId = "00";
		}
		NewEditSceneModel model = new NewEditSceneModel("00", type, sceneId,
				groupId, sceneName.getText().toString(), dataTotal, dataSize,
				dataSize, states);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The extra steps are sent separately after the scene message, with the scene id parsed
		// base 16; for a new scene that id is "00".
		CommandUtils.editStage(ip, CommConst.SERVER_PORT, "00",
				Integer.parseInt(sceneId, 16), deviceInfos2, curHost);
	}

	private void sendDeleteStepMsg() {
		// Sends a DeleteStepModel for sceneId and the application's step; errors are only logged.
		DeleteStepModel model = new DeleteStepModel("00", sceneId, step);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showPickerColorDialog() {
		// Colour dialog for the row at currentDevicePosition. Touching the palette picks a pixel,
		// reduces it to 2 bits per channel and previews it. The buttons then store the colour as
		// the row's status.
		pickerColorDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.color_picker_dialog, null);
		pickerColorDialog.setView(view);
		pickerColorDialog.show();
		Window window = pickerColorDialog.getWindow();
		window.setContentView(R.layout.color_picker_dialog);
		mTvPickerColorValue = (TextView) window
				.findViewById(R.id.tv_pickerColorValue);
		sourceImageView = (ImageView) window
				.findViewById(R.id.pickerColorImage);
		// resultImageView is looked up further down, but this listener only runs on a touch, after
		// that assignment.
		sourceImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					// The bitmap comes from the palette's drawable. Touch coordinates are clamped
					// to 1..width-1 and 1..height-1 so getPixel stays in range; a touch at 0 moves
					// to 1.
					Bitmap bitmap = ((BitmapDrawable) sourceImageView
							.getDrawable()).getBitmap();

					// 防止越界
					if (x >= bitmap.getWidth()) {
						x = bitmap.getWidth() - 1;
					}
					if (x <= 0) {
						x = 1;
					}
					if (y >= bitmap.getHeight()) {
						y = bitmap.getHeight() - 1;
					}
					if (y <= 0) {
						y = 1;
					}

					int color = bitmap.getPixel(x, y);

					// 选取到的RGB颜色
					int r = Color.red(color);
					int g = Color.green(color);
					int b = Color.blue(color);

					// Status byte as the binary string "00rrggbb", built by colorToStr per
					// channel, then turned into hex for display. Example: r=200, g=100, b=30 give
					// "00"+"11"+"01"+"00".
					String statusStr = "00";
					statusStr = statusStr + colorToStr(r);
					statusStr = statusStr + colorToStr(g);
					statusStr = statusStr + colorToStr(b);
					statusStr = StringUtils.binaryString2hexString(statusStr);
					mTvPickerColorValue.setText(statusStr);
					resultImageView.setBackgroundColor(Color.rgb(r, g, b));
				}
				return true;
			}
		});
		resultImageView = (ImageView) window.findViewById(R.id.resultImage);
		DeviceInfo info;
		if (optType.equals("1")) {
			info = deviceInfos3.get(currentDevicePosition);
		} else {
			info = deviceInfosFF2.get(currentDevicePosition);
		}
		// Reverse of the encoding: bits 2-3, 4-5 and 6-7 of the status's binary form each give 0
		// to 3, times 85, so each channel is 0, 85, 170 or 255. Example: binary "00110100" gives
		// 255, 85 and 0.
		String status = StringUtils.hexString2binaryString(info
				.getDeviceStatus());
		int r = Integer.parseInt(status.substring(2, 4), 2) * 85;
		int g = Integer.parseInt(status.substring(4, 6), 2) * 85;
		int b = Integer.parseInt(status.substring(6, 8), 2) * 85;
		String statusStr = "00";
		statusStr = statusStr + colorToStr(r);
		statusStr = statusStr + colorToStr(g);
		statusStr = statusStr + colorToStr(b);
		statusStr = StringUtils.binaryString2hexString(statusStr);
		mTvPickerColorValue.setText(statusStr);
		resultImageView.setBackgroundColor(Color.argb(255, r, g, b));
		doneBtn = (Button) window.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
		openColorBtn = (Button) window.findViewById(R.id.openBtn);
		openColorBtn.setOnClickListener(this);
		closeColorBtn = (Button) window.findViewById(R.id.closeBtn);
		closeColorBtn.setOnClickListener(this);
	}

	private void showPickerBrightDialog() {
		// Brightness dialog for the row at currentDevicePosition. The seekbar shows twice the
		// status value, and openlight halves it back when storing.
		pickerBrightDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.bright_picker_dialog, null);
		pickerBrightDialog.setView(view);
		pickerBrightDialog.show();
		Window window = pickerBrightDialog.getWindow();
		window.setContentView(R.layout.bright_picker_dialog);
		brightValueText = (TextView) window.findViewById(R.id.brightValueText);
		brightSeekbar = (SeekBar) window.findViewById(R.id.brightSeekBar);
		DeviceInfo info;
		if (optType.equals("1")) {
			info = deviceInfos3.get(currentDevicePosition);
		} else {
			info = deviceInfosFF2.get(currentDevicePosition);
		}
		tvDeviceName = (TextView) window.findViewById(R.id.tv_device_name);
		tvDeviceName.setText(info.getDeviceName());
		// Example: status "32" is 50, so the bar and the label both read 100. An "FF" status
		// labels 0, while the bar is set from 510.
		brightSeekbar.setProgress(Integer.parseInt(info.getDeviceStatus(), 16) * 2);
		if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
			brightValueText.setText("0");
		} else {
			brightValueText.setText(String.valueOf(Integer.parseInt(
					info.getDeviceStatus(), 16) * 2));
		}
		// Both dragging and release copy the progress to the label. openlight reads the label, not
		// the bar.
		brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				brightValueText.setText(String.valueOf(seekBar.getProgress()));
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
		openlight = (Button) window.findViewById(R.id.openlight);
		closelight = (Button) window.findViewById(R.id.closelight);
		openlight.setOnClickListener(this);
		closelight.setOnClickListener(this);
	}

	private void deviceOnOrOff(int position) {
		// Power toggle for the row at position: a status of 0x01 becomes "00", and any other
		// value, "FF" included, becomes "01". The new status goes into the row of both displayed
		// lists. It is also written into the matching tempDeviceInfos entry and the full save-list
		// entry, found by address and zaddr.
		this.position = position;
		if (deviceInfos3 != null && deviceInfos3.size() > 0) {
			DeviceInfo deviceInfo = deviceInfos3.get(position);
			DeviceInfo deviceInfo2 = deviceInfosFF2.get(position);
			Message msg = mHandler.obtainMessage(UPDATE_DEVICES_STATUS);
			msg.obj = deviceInfo;
			mHandler.sendMessage(msg);
			if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 0x01) {
				deviceInfo.setDeviceStatus("00");
				deviceInfo2.setDeviceStatus("00");
			} else {
				deviceInfo.setDeviceStatus("01");
				deviceInfo2.setDeviceStatus("01");
			}
			if (optType.equals("1")) {
				deviceInfos3.set(position, deviceInfo);
				DeviceInfo deviceInfo1 = findObjInTempStateListWith(deviceInfo);
				deviceInfo1.setDeviceStatus(deviceInfo.getDeviceStatus());
				DeviceInfo device = findObjInDeviceListWith(deviceInfo);
				device.setDeviceStatus(deviceInfo.getDeviceStatus());
			} else {
				deviceInfosFF2.set(position, deviceInfo2);
				DeviceInfo deviceInfo1 = findObjInTempStateListWith(deviceInfo2);
				deviceInfo1.setDeviceStatus(deviceInfo2.getDeviceStatus());
				DeviceInfo device = findObjInInitDeviceListWith(deviceInfo2);
				device.setDeviceStatus(deviceInfo2.getDeviceStatus());
			}
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	private void cancelDialog() {
		// Dismisses and drops the save progress dialog if it is showing. It is called from the
		// Timer thread in dialogShow as well as from the receiver.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private Timer timer;

	private void dialogShow() {
		// Shows a progress dialog and schedules cancelDialog after 2000 ms on a shared Timer,
		// created on first use. The task runs on the Timer's thread.
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
			}
		};
		timer.schedule(task, 2000);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("");
		mDialog.show();
	}

	private void showLoadDialog() {
		// Separate loading dialog, shown while an edited scene's states are fetched and dismissed
		// by the info ack.
		mLoadDialog = new ProgressDialog(this);
		mLoadDialog.setMessage("");
		mLoadDialog.show();
	}

	private void cancelLoadDialog() {
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
			mLoadDialog = null;
		}
	}

	/**
	 * Message codes for mHandler, posted by the receiver and by deviceOnOrOff.
	 */
	private final static int ACTION_DEVICES_LIST = 1;
	private final static int ACTION_REFEASH_DEVICES_LIST = 2;
	private final static int UPDATE_DEVICES_STATUS = 3;
	private final static int REMOTE_LIST_ACK = 4;
	private final static int ACTION_REFEASH_DEVICES_LIST_TCP = 5;

	/**
	 * Handles receiver messages: decoded host JSON replies, an index-based state refresh from a
	 * UDP scene ack, and an address-matched refresh from a TCP ack.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOTE_LIST_ACK:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					String ip = null;
					// The receiver's JSON has only "wifiApList" and "Ip", so the sending host is
					// found by IP unless a "uuid" key is present.
					if (jsonObject.has("Ip")) {
						ip = jsonObject.getString("Ip");
					}
					SearchHostInfo tmpHost = null;
					if (jsonObject.has("uuid")) {
						String uuid = jsonObject.getString("uuid");
						tmpHost = getHostWithUUid(uuid);
					} else {
						tmpHost = getHostWithIP(ip);
					}
					String wifiRecvData = jsonObject
							.getString("wifiApList");
					// The hex payload loses its first 8 and last 2 characters and is upper-cased
					// for hexStringToByte. The bytes are then read as UTF-8 JSON text. The
					// branches below test that text for keywords in order, so the first keyword
					// found decides.
					wifiRecvData = wifiRecvData.substring(8,
							wifiRecvData.length() - 2);
					wifiRecvData = wifiRecvData.toUpperCase();
					byte[] byteArrays = StringUtils
							.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					if (wifiRecvData != null) {
						if (wifiRecvData.contains("stage.info")) {
							try {
								JSONObject jsonObj = new JSONObject(
										wifiRecvData);
								JSONObject argObj = jsonObj
										.getJSONObject("arg");
								JSONArray jsonArr = argObj
										.getJSONArray("cmdList");
								// An empty cmdList leaves deviceInfos2 as it was; otherwise it is
								// replaced by one step per entry.
								if (jsonArr.length() > 0) {
									deviceInfos2.clear();
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject obj = jsonArr
												.getJSONObject(i);
										DeviceInfo info = new DeviceInfo();
										info.setDeviceName(obj
												.getString("name"));
										if (obj.has("uuid")) {
											info.setUuid(obj
													.getString("uuid"));
										}
										if (obj.getString("ip").length() > 15) {
											String tempIp1 = obj
													.getString("ip");
											String tempIp2 = obj
													.getString("ip");
											String tempIp3 = obj
													.getString("ip");
											String[] parts = tempIp1
													.split("\\.");
											String one = parts[0];
											String two = parts[1];
											String three = parts[2];
											String four = parts[3];
											if (four.length() > 3) {
												String middle = four;
												four = four.substring(0, 3);
												tempIp1 = one + "." + two
														+ "." + three + "."
														+ four;
												four = middle
														.substring(0, 2);
												tempIp2 = one + "." + two
														+ "." + three + "."
														+ four;
												four = middle
														.substring(0, 1);
												tempIp3 = one + "." + two
														+ "." + three + "."
														+ four;
												// There is no break, so a later host matching any
												// candidate overwrites an earlier match. With no
												// match, the 3-character form is kept.
												boolean exits = false;
												for (int ii = 0; ii < application.hostList
														.size(); ii++) {
													if (tempIp1
															.equalsIgnoreCase(application.hostList
																	.get(ii)
																	.getHostIp())) {
														info.setIp(tempIp1);
														exits = true;
													} else if (tempIp2
															.equalsIgnoreCase(application.hostList
																	.get(ii)
																	.getHostIp())) {
														info.setIp(tempIp2);
														exits = true;
													} else if (tempIp3
															.equalsIgnoreCase(application.hostList
																	.get(ii)
																	.getHostIp())) {
														info.setIp(tempIp3);
														exits = true;
													}
												}
												if (exits == false) {
													info.setIp(tempIp1);
												}
											}
										} else {
											info.setIp(obj.getString("ip"));
										}
										info.setCmd(obj.getString("cmd"));
										info.setDelay(obj.getInt("delay"));
										// Loaded steps get status "01", connent 1 and type "-1",
										// the same values done_button1 gives new steps.
										info.setDeviceStatus("01");
										info.setDeviceConnent(1);
										info.setDeviceType(String.valueOf(-1));
										deviceInfos2.add(info);
									}
									deviceAdapter
											.updateAdapter(deviceInfos2);
									if (deviceAdapter != null) {
										deviceAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("stage.edit")) {
							Log.d("SceneManageActivity", "stage.edit");
						} else if (wifiRecvData.contains("remote.info")) {
							RemoteInfoAck remoteInfoAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<RemoteInfoAck>() {
									}.getType());
							if (remoteInfoAck != null) {
								RemoteInfoArgAck remoteInfoArgAck = remoteInfoAck.arg;
								if (remoteInfoArgAck.buttonList != null
										&& remoteInfoArgAck.buttonList
												.size() != 0) {
									for (int i = 0; i < remoteInfoArgAck.buttonList
											.size(); i++) {
										RemoteInfoArgButtonListAck button = remoteInfoArgAck.buttonList
												.get(i);
										if (button != null
												&& button.keyId > -1) {

											int keyId = Integer
													.valueOf(button.keyId);
											// Only key ids 1 to 199 (below 0xC8) are listed, each
											// starting unselected with state 1. contains uses
											// equals to skip buttons already listed.
											if (keyId < 0xC8 && keyId > 0) {
												button.state = 1;
												if (!moreButtonList
														.contains(button)) {
													moreButtonList
															.add(button);
												}

											}
										}

									}
								}
							}
						} else if (wifiRecvData.contains("remote.list")) {
							RemoteNodeAck remoteNodeAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<RemoteNodeAck>() {
									}.getType());
							if (remoteNodeAck != null) {
								RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
								List<RemoteNode> nodesList = remoteNodeArgAck.nodesList;
								if (nodesList != null) {
									for (RemoteNode node : nodesList) {
										// Each remote becomes a DeviceInfo whose address and zaddr
										// are both the host's uuid, with device type "64" (the hex
										// form of 100) and the RemoteNode in obj.
										DeviceInfo deviceInfo = new DeviceInfo();
										deviceInfo
												.setDeviceConnent(1);
										deviceInfo.setDeviceName(node.name);
										deviceInfo
												.setDeviceStatus("01");
										deviceInfo.setDeviceAddress(tmpHost.getUuid());
										deviceInfo.setDeviceZaddr(tmpHost.getUuid());
										deviceInfo.setIp(ip);
										// node.type is replaced by the short code from
										// findTypeWithDeviceTypeID, so later checks for 0 and 2
										// see codes, not raw ids.
										node.type = findTypeWithDeviceTypeID(node.type);
										deviceInfo.setDeviceType(Integer
												.toHexString(100).toUpperCase());
										deviceInfo.setObj(node);
										deviceInfo.setHost(tmpHost);
										if (!infraredList
												.contains(deviceInfo)) {
											infraredList.add(deviceInfo);
										}
									}
								}
							}
						} else if (wifiRecvData.contains("diyDevice.info")) {
							//diyDevice.info
							if(!wifiRecvData.contains("errMsg")){
								// Replies containing "errMsg" are ignored and the previous key
								// list stays. Otherwise arrayList is replaced and handed to
								// diyAdapter, which showDIYOtherDialog created before sending the
								// request.
								JSONObject jsObject = new JSONObject(wifiRecvData);
								JSONObject argObject = jsObject.getJSONObject("arg");
								JSONArray jsonArray = argObject.getJSONArray("keyList");
								arrayList = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < jsonArray.length(); i++) {
								    Map<String, Object> hashMap = new HashMap<String, Object>();
								    hashMap.put("keyCode", jsonArray.getJSONObject(i).optInt("keyCode"));
								    hashMap.put("name", jsonArray.getJSONObject(i).optString("name"));
								    arrayList.add(hashMap);
								}
								diyAdapter.updateData(arrayList);
							}
						}else if (wifiRecvData != null) {
							// A "media.info" reply stores the track URL in the application, where
							// done_button1 uses it to build a play-by-URL command.
							if (wifiRecvData.contains("media.info")) { 
								try {
									JSONObject jsonObject2 = new JSONObject(
											wifiRecvData);
									JSONObject argObj = jsonObject2
											.getJSONObject("arg");

									((IxredorApplication) getApplication()).selectMusicUrl = argObj
											.getString("url");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ACTION_REFEASH_DEVICES_LIST:
				// States from a UDP ack are paired by index with deviceInfos, tempDeviceInfos and
				// currentTimes. Example: ["01","FF","02"] sets row 0 to "01" in both lists, row 1
				// to "FF" in deviceInfos only, and row 2 to "00" in both.
				ArrayList<String> states = (ArrayList<String>) msg.obj;
				if (deviceInfos.size() > 0) {

					if (states.size() > 0) {
						for (int i = 0; i < deviceInfos.size(); i++) {
							// Stops at the shortest of states, deviceInfos and tempDeviceInfos.
							// The return below then also skips the adapter refresh.
							if (i < states.size() && i < deviceInfos.size()
									&& i < tempDeviceInfos.size()) {
								DeviceInfo info = deviceInfos.get(i);
								DeviceInfo info1 = tempDeviceInfos.get(i);
								if (!states.get(i).equalsIgnoreCase("FF")) {
									if (states.get(i).equals("02")) {
										info.setDeviceStatus("00");
										info1.setDeviceStatus("00");
									} else {
										info.setDeviceStatus(states.get(i));
										info1.setDeviceStatus(states.get(i));
									}
									tempDeviceInfos.set(i, info1);
								} else {
									info.setDeviceStatus(states.get(i));
								}
								info.setDeviceTime(currentTimes.get(i));
								deviceInfos.set(i, info);

								// The state is mirrored into the displayed list by address and
								// zaddr, first match only. When editing, deviceInfos3 shares
								// objects with deviceInfos, so this may find the same object.
								if (optType.equals("1")) {
									for (int j = 0; j < deviceInfos3.size(); j++) {
										DeviceInfo useDevice = deviceInfos3
												.get(j);
										if (useDevice.getDeviceAddress() != null
												&& useDevice.getDeviceZaddr() != null
												&& useDevice
														.getDeviceAddress()
														.equalsIgnoreCase(
																info.getDeviceAddress())
												&& useDevice
														.getDeviceZaddr()
														.equalsIgnoreCase(
																info.getDeviceZaddr())) {

											useDevice
													.setDeviceStatus(info
															.getDeviceStatus());
											break;
										}
									}
								} else {
									for (int j = 0; j < deviceInfosFF2.size(); j++) {
										DeviceInfo useDevice = deviceInfosFF2
												.get(j);
										if (useDevice.getDeviceAddress() != null
												&& useDevice.getDeviceZaddr() != null
												&& useDevice
														.getDeviceAddress()
														.equalsIgnoreCase(
																info.getDeviceAddress())
												&& useDevice
														.getDeviceZaddr()
														.equalsIgnoreCase(
																info.getDeviceZaddr())) {

											useDevice
													.setDeviceStatus(info
															.getDeviceStatus());
											break;
										}
									}
								}
							} else {
								return;
							}
						}
					}

					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
				break;
			case ACTION_REFEASH_DEVICES_LIST_TCP:
				// TCP ack records are matched by zaddr and address in the save list, the edit list
				// and the new-scene list. tempDeviceInfos takes the time but keeps its status when
				// the reply says "FF", so that row can still be restored.
				ArrayList<DeviceInfo> backDeviceInfos = (ArrayList<DeviceInfo>) msg.obj;
				for (DeviceInfo backDeviceInfo : backDeviceInfos) {
					replaceDeviceInfoStateAndTime(backDeviceInfo, deviceInfos);
					replaceDeviceInfoStateAndTime(backDeviceInfo, deviceInfos3);
					replaceDeviceInfoStateAndTime(backDeviceInfo, deviceInfosFF2);
					for (DeviceInfo deviceInfo : tempDeviceInfos) {
						if (backDeviceInfo.getDeviceZaddr().equalsIgnoreCase(
								deviceInfo.getDeviceZaddr())
								&& backDeviceInfo.getDeviceAddress()
										.equalsIgnoreCase(
												deviceInfo.getDeviceAddress())) {
							String state = backDeviceInfo.getDeviceStatus();
							String time = backDeviceInfo.getDeviceTime();
							deviceInfo.setDeviceTime(time);
							if (!state.equalsIgnoreCase("FF")) {
								if (state.equals("02")) {
									deviceInfo.setDeviceStatus("00");
								} else {
									deviceInfo.setDeviceStatus(state);
								}
							} else {
								continue;
							}
						}
					}
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	/**
	 * Source labels from string resources, filled by initSrcData. Until then they are null, and
	 * getSourceType returns -1 for every label.
	 */
	String MP3 = null;
	String FM = null;
	String CD = null;
	String aux = null;
	String BT = null;
	String Cloud = null;
	String SD = null;
	String wFM = null;

	private void initSrcData(MusicZoneInfo curRoom) {
		// Fills srcList with the source labels a zone's host type supports, in a fixed order per
		// type; the order matters because currentSrcIndex indexes this list. Example: host type
		// "0C" gives MP3, FM, BT, and an unlisted type gets MP3, FM, CD, aux, BT.
		srcList.clear();
		MP3 = getResources().getString(R.string.src_mp3);
		FM = getResources().getString(R.string.src_fm);
		CD = getResources().getString(R.string.src_cd);
		aux = getResources().getString(R.string.src_aux);
		BT = getResources().getString(R.string.src_bt);
		Cloud = getResources().getString(R.string.src_cloud);
		SD = getResources().getString(R.string.src_sd);
		wFM = getResources().getString(R.string.src_net_fm);
		if (curRoom.getHost().getHostType().equalsIgnoreCase("40")) {
			srcList.add(MP3);
			srcList.add(FM);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("0D")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(CD);
			srcList.add(BT);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("0C")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(BT);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("57")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(CD);
			srcList.add(aux);
			srcList.add(Cloud);
			srcList.add(SD);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("55")
				|| curRoom.getHost().getHostType().equalsIgnoreCase("56")
				|| curRoom.getHost().getHostType().equals("62")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(CD);
			srcList.add(aux);
			srcList.add(Cloud);
			srcList.add(SD);
			srcList.add(BT);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("59")
				|| curRoom.getHost().getHostType().equalsIgnoreCase("60")
				|| "63".equalsIgnoreCase(curRoom.getHost().getHostType()) 
				|| curRoom.getHost().getHostType().equalsIgnoreCase("61")
				|| "64".equalsIgnoreCase(curRoom.getHost().getHostType())) {
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(CD);
			srcList.add(Cloud);
			srcList.add(SD);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("58")) {
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(CD);
			srcList.add(Cloud);
			srcList.add(SD);
			srcList.add(BT);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("71")
				|| curRoom.getHost().getHostType().equalsIgnoreCase("7D")
				|| curRoom.getHost().getHostType().equalsIgnoreCase("0F")
				|| curRoom.getHost().getHostType().equalsIgnoreCase("73")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(aux);
			srcList.add(Cloud);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("7C")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(aux);
		} else if (Utils.isYHost(curRoom.getHost().getHostType())) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(aux);
			srcList.add(Cloud);
			srcList.add(CD);
		} else if (curRoom.getHost().getHostType().equalsIgnoreCase("81")) {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(aux);
			srcList.add(Cloud);
			srcList.add(CD);
		} else {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(CD);
			srcList.add(aux);
			srcList.add(BT);
		}
	}

	private int getSourceType(String srcStr) {
		// Maps a source label back to its code: MP3 0, FM 1, aux 2, net FM 3, CD 4, cloud 5, BT 8,
		// SD 9, and -1 otherwise. Used for Openchannel commands.
		if (srcStr.equalsIgnoreCase(MP3)) {
			return 0;
		} else if (srcStr.equalsIgnoreCase(FM)) {
			return 1;
		} else if (srcStr.equalsIgnoreCase(aux)) {
			return 2;
		} else if (srcStr.equalsIgnoreCase(wFM)) {
			return 3;
		} else if (srcStr.equalsIgnoreCase(CD)) {
			return 4;
		} else if (srcStr.equalsIgnoreCase(Cloud)) {
			return 5;
		} else if (srcStr.equalsIgnoreCase(BT)) {
			return 8;
		} else if (srcStr.equalsIgnoreCase(SD)) {
			return 9;
		}
		return -1;
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		Intent mIntent;
		switch (view.getId()) {
		case R.id.add_btn:
			addMusicDialog();
			break;
		case R.id.save_btn:
			// An empty name shows a toast (duration 0, which is Toast.LENGTH_SHORT) and sends
			// nothing.
			if (sceneName.getText().length() < 1) {
				Toast.makeText(this, R.string.pleaseinputscenename, 0).show();
			} else if (!isClickSaved) {
				// The save sends the scene, then a task runs after 6000 ms on the Timer thread and
				// checks hasSaved. Without an ack, it clears isClickSaved, which allows another
				// try, and shows a failure toast.
				dialogShow();
				isClickSaved = true;
				EditSceneInfoMsg();
				if (saveTimeoutTimer == null) {
					saveTimeoutTimer = new Timer();
				}
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						if (!hasSaved) {
							isClickSaved = false;
							saveFailed();
						}
					}
				};
				saveTimeoutTimer.schedule(task, 6000);
			}
			break;
		case R.id.left_btn:
			// Back does not finish directly: it broadcasts CLOSE_EDIT_SCENE_VIEW_RECEIVER, and
			// this screen's receiver finishes on that action.
			mIntent = new Intent();
			mIntent.setAction(Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER);
			((IxredorApplication) getApplication()).sendBroadcast(mIntent);
			break;
		case R.id.selectEditText:
			// Builds popup labels from the list of the current segment. Popup positions equal
			// indexes in that list, which getChildView relies on.
			if (isMusicOrInfrared == 0) {
				String[] items = new String[musicZoneInfos.size()];
				for (int i = 0; i < musicZoneInfos.size(); i++) {
					items[i] = musicZoneInfos.get(i).getMusicZoneName();
				}
				showPopupWindow(items);
			} else if (isMusicOrInfrared == 1) {
				String[] items = new String[infraredList.size()];
				for (int i = 0; i < infraredList.size(); i++) {
					items[i] = infraredList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			} else if (isMusicOrInfrared == 2) {// 功放
				String[] items = new String[ampDeviceList.size()];
				for (int i = 0; i < ampDeviceList.size(); i++) {
					items[i] = ampDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			} else if (isMusicOrInfrared == 3) {
				String[] items = new String[brayDeviceList.size()];
				for (int i = 0; i < brayDeviceList.size(); i++) {
					items[i] = brayDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			} else if (isMusicOrInfrared == 4) {
				String[] items = new String[diyDeviceList.size()];
				for (int i = 0; i < diyDeviceList.size(); i++) {
					items[i] = diyDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			} else if (isMusicOrInfrared == 5) {
				String[] items = new String[scenesList.size()];
				for (int i = 0; i < scenesList.size(); i++) {
					// Scene labels join the scene name and its host's name with "_".
					items[i] = scenesList.get(i).getSceneName()
							+ "_"
							+ scenesList.get(i).getHost()
									.getHostName();
				}
				showPopupWindow(items);
			}
			break;
		case R.id.music_device_switch:
			// Toggles isOpen between 0 and 1 and swaps the switch image to match.
			if (isOpen == 0) {
				switchTextView.setBackgroundResource(R.drawable.open);
				isOpen = 1;
			} else {
				switchTextView.setBackgroundResource(R.drawable.close);
				isOpen = 0;
			}
			break;
		case R.id.selectSrcEditText:
			// Only music zones have sources. The list is rebuilt for the chosen zone's host each
			// time, so the labels and currentSrcIndex refer to the same list.
			if (isMusicOrInfrared == 0) {
				final MusicZoneInfo info = musicZoneInfos
						.get(currentMusicZoneIndex);
				initSrcData(info);
				final String[] items = new String[srcList.size()];
				for (int i = 0; i < srcList.size(); i++) {
					items[i] = srcList.get(i);
				}
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.pleaseclickselect))
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								currentSrcIndex = which;
								srcEditText.setText(items[which]);
								if (items[which].equalsIgnoreCase(MP3)
										|| items[which].equalsIgnoreCase(SD)
										|| items[which].equalsIgnoreCase(Cloud)) {
									// The track field is shown only for MP3, SD or cloud sources
									// on hosts where Utils.isM7Host is true, on Android hosts with
									// JSON support, or on host types "61" and "64". Other choices
									// hide it.
									if (Utils.isM7Host(info.getHost().getHostType()) || (Utils.isAndroidHost(info
															.getHost().getHostType()) && info.getHost().getSupportJson()==1)
											|| "61".equalsIgnoreCase(info.getHost().getHostType())
											|| "64".equalsIgnoreCase(info.getHost().getHostType())) {
										musicNameTextView
												.setVisibility(View.VISIBLE);
										musicNameEditText
												.setVisibility(View.VISIBLE);
									} else {
										musicNameTextView
												.setVisibility(View.GONE);
										musicNameEditText
												.setVisibility(View.GONE);
									}
								} else {
									musicNameTextView.setVisibility(View.GONE);
									musicNameEditText.setVisibility(View.GONE);
								}
							}
						}).show();
			}
			break;
		case R.id.done_button1:
			// Requires an item from the current segment and a step name, with a toast naming what
			// is missing.
			if (selectEditText.getText().length() < 1) {
				if (isMusicOrInfrared == 0) {
					Toast.makeText(this, "请选择音乐区", Toast.LENGTH_SHORT).show();
				} else if (isMusicOrInfrared == 1) {
					Toast.makeText(this, "请选择遥控器", Toast.LENGTH_SHORT).show();
				} else if (isMusicOrInfrared == 2) {
					Toast.makeText(this, "请选择功放", Toast.LENGTH_SHORT).show();
				} else if (isMusicOrInfrared == 3) {
					Toast.makeText(this, "请选择播放器", Toast.LENGTH_SHORT).show();
				} else if (isMusicOrInfrared == 4) {
					Toast.makeText(this, "请选择自定义设备", Toast.LENGTH_SHORT).show();
				} else if (isMusicOrInfrared == 5) {
					Toast.makeText(this, "请选择场景", Toast.LENGTH_SHORT).show();
				}

			} else if (nameEditText.getText().length() < 1) {
				Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
			} else {
				DeviceInfo deviceInfo = new DeviceInfo();
				if (isMusicOrInfrared == 0) {
					MusicZoneInfo info = musicZoneInfos
							.get(currentMusicZoneIndex);
					String setAddress = null;
					// A real zone's address comes from ProtocolUtils.setAddress on its model and
					// channel number; the all-zones entry keeps "FF".
					if (!info.getChannelId().equalsIgnoreCase("FF")) {
						int channelId = Integer.valueOf(info.getChannelId());
						setAddress = ProtocolUtils.setAddress(info.getModel(),
								channelId);
					} else {
						setAddress = info.getChannelId();
					}
					deviceInfo.setDeviceName(nameEditText.getText().toString());
					deviceInfo.setIp(info.getHostIP());
					// The all-zones entry is built without a host, so it gets no uuid, address or
					// zaddr.
					if (info.getHost() != null) {
						deviceInfo.setUuid(info.getHost().getUuid());
						deviceInfo.setDeviceAddress(info.getHost().getUuid());
						deviceInfo.setDeviceZaddr(info.getHost().getUuid());
					}
					String cmd;
					if (srcEditText != null
							&& srcEditText.getText().toString().length() > 0) {
						// A URL or source command is used when a source is chosen and the zone has
						// a host that is M7 or JSON-capable Android, or has type "61"/"64", or the
						// controller supports TCP. For MP3, cloud or SD a picked track URL wins;
						// otherwise Openchannel opens the source's code with -1.
						if (info.getHost() != null
								&& ((Utils.isM7Host(info.getHost().getHostType())
										|| (Utils
												.isAndroidHost(info.getHost()
														.getHostType()) && info
												.getHost().getSupportJson() == 1))
								|| "61".equalsIgnoreCase(info.getHost().getHostType())
								|| "64".equalsIgnoreCase(info.getHost().getHostType())
								|| curHost.getSupportTcp() == 1)) {
							if (srcList.get(currentSrcIndex)
									.equalsIgnoreCase(MP3)
									|| srcList.get(currentSrcIndex)
											.equalsIgnoreCase(Cloud)
									|| srcList.get(currentSrcIndex)
											.equalsIgnoreCase(SD)) {
								if (application.selectMusicUrl != null) {
									cmd = CommandUtils.playMusicWithUrlMsg(
											setAddress,
											application.selectMusicUrl);
								} else {
									int sourceType = getSourceType(srcList
											.get(currentSrcIndex));
									cmd = CommandUtils
											.Openchannel(setAddress,
													sourceType, -1);
								}
							} else {
								int sourceType = getSourceType(srcEditText
										.getText().toString());
								cmd = CommandUtils.Openchannel(setAddress,
										sourceType, -1);
							}
						} else {
							// Without that, the step is a power command from sendChannelMsg, on or
							// off by isOpen. The all-zones entry uses this screen's iphoneId and
							// address "FF".
							if (info.getChannelId().equalsIgnoreCase("FF")) {
								cmd = sendChannelMsg(iphoneId, -1, isOpen);
							} else {
								int iphoneId = info.getHost().getIphoneId();
								cmd = sendChannelMsg(iphoneId,
										Integer.parseInt(info.getChannelId()),
										isOpen);
							}
						}
					} else {
						if (info.getChannelId().equalsIgnoreCase("FF")) {
							cmd = sendChannelMsg(iphoneId, -1, isOpen);
						} else {
							int iphoneId = info.getHost().getIphoneId();
							cmd = sendChannelMsg(iphoneId,
									Integer.parseInt(info.getChannelId()),
									isOpen);
						}
					}

					deviceInfo.setCmd(cmd);
					deviceInfo.setDeviceConnent(1);
					deviceInfo.setDeviceType(String.valueOf(-1));
					deviceInfo.setDeviceStatus("01");
					deviceInfo.setDelay(0);
				} else if (isMusicOrInfrared == 1) {
					// Remote step: copies the remote's node, state and host, with the host's uuid
					// as both address and zaddr, like the entries built from "remote.list".
					deviceInfo.setObj(infraredList.get(currentMusicZoneIndex)
							.getObj());
					deviceInfo
							.setDeviceStatus(infraredList
									.get(currentMusicZoneIndex)
									.getDeviceStatus());
					deviceInfo.setDeviceConnent(infraredList
							.get(currentMusicZoneIndex).getDeviceConnent());
					deviceInfo
							.setIp(infraredList.get(currentMusicZoneIndex).getIp());
					deviceInfo.setUuid(infraredList
							.get(currentMusicZoneIndex).getHost().getUuid());
					deviceInfo.setHost(infraredList
							.get(currentMusicZoneIndex).getHost());
					deviceInfo.setDeviceAddress(infraredList.get(currentMusicZoneIndex).getHost().getUuid());
					deviceInfo.setDeviceZaddr(infraredList.get(currentMusicZoneIndex).getHost().getUuid());
					// A type-0 remote needs a key chosen in the pad. Without one, the dialog stays
					// open and no step is added.
					if (((RemoteNode) deviceInfo.getObj()).type == 0
							&& clickKeyId == -1) {
						Toast.makeText(this, "请为这个遥控器选择一个按键",
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						deviceInfo.setDeviceName(nameEditText.getText().toString());
						deviceInfo.setCmd(sendRemotePowerCMD((RemoteNode) deviceInfo.getObj()));
						deviceInfo.setDeviceType(String.valueOf(-1));
					}
				} else if (isMusicOrInfrared == 2) {
					deviceInfo.setObj(ampDeviceList.get(currentMusicZoneIndex));
					deviceInfo.setDeviceStatus(ampDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
					deviceInfo.setDeviceConnent(ampDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
					deviceInfo.setIp(ampDeviceList.get(currentMusicZoneIndex).getIp());
					deviceInfo.setUuid(ampDeviceList.get(currentMusicZoneIndex).getHost().getUuid());
					deviceInfo.setDeviceAddress(ampDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
					deviceInfo.setDeviceZaddr(ampDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
					deviceInfo.setHost(ampDeviceList.get(currentMusicZoneIndex).getHost());
					deviceInfo.setDeviceName(nameEditText.getText().toString());
					// Without a pad tap ampCmd is null, and the step gets no command.
					if(ampCmd!=null){
						deviceInfo.setCmd(ampCmd);
					}
					deviceInfo.setDeviceType(String.valueOf(-1));
				} else if (isMusicOrInfrared == 3) {
					deviceInfo.setObj(brayDeviceList.get(currentMusicZoneIndex));
					deviceInfo.setDeviceStatus(brayDeviceList.get(
							currentMusicZoneIndex).getDeviceStatus());
					deviceInfo.setDeviceConnent(brayDeviceList.get(
							currentMusicZoneIndex).getDeviceConnent());
					deviceInfo
							.setIp(brayDeviceList.get(currentMusicZoneIndex).getIp());
					deviceInfo.setUuid(brayDeviceList.get(
							currentMusicZoneIndex).getHost().getUuid());
					deviceInfo.setDeviceAddress(brayDeviceList.get(
							currentMusicZoneIndex).getDeviceAddress());
					deviceInfo.setDeviceZaddr(brayDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
					deviceInfo.setHost(brayDeviceList.get(currentMusicZoneIndex).getHost());
					deviceInfo.setDeviceName(nameEditText.getText().toString());
					if(blCmd!=null){
						deviceInfo.setCmd(blCmd);
					}
					deviceInfo.setDeviceType(String.valueOf(-1));
				} else if (isMusicOrInfrared == 4) {
					deviceInfo.setObj(diyDeviceList.get(currentMusicZoneIndex));
					deviceInfo.setDeviceStatus(diyDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
					deviceInfo.setDeviceConnent(diyDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
					deviceInfo
							.setIp(diyDeviceList.get(currentMusicZoneIndex).getIp());
					deviceInfo.setUuid(diyDeviceList
							.get(currentMusicZoneIndex).getHost().getUuid());
					deviceInfo.setHost(diyDeviceList.get(currentMusicZoneIndex).getHost());
					deviceInfo.setDeviceAddress(diyDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
					deviceInfo.setDeviceZaddr(diyDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
					deviceInfo.setDeviceName(nameEditText.getText().toString());
					// With no key list yet, keyCode 0 is used; otherwise it is the key at the last
					// tapped grid position.
					int keyCode = 0;
					if(arrayList != null){
						keyCode = (Integer) arrayList.get(diyDeviceButtonPosition).get("keyCode");
					}
					DeviceInfo device = diyDeviceList.get(currentMusicZoneIndex);
					deviceInfo.setCmd(CommandUtils.generateSetDiyDeviceInfo("00", device, keyCode));
					deviceInfo.setDeviceType(String.valueOf(-1));
				} else if (isMusicOrInfrared == 5) {
					SceneInfo scene = scenesList.get(currentMusicZoneIndex);
					deviceInfo.setObj(scenesList.get(currentMusicZoneIndex));
					deviceInfo.setDeviceConnent(1);
					deviceInfo.setIp(scenesList.get(currentMusicZoneIndex).getHost()
							.getHostIp());
					deviceInfo.setUuid(scenesList.get(currentMusicZoneIndex).getHost()
							.getUuid());
					deviceInfo.setHost(scenesList.get(currentMusicZoneIndex).getHost());
					deviceInfo.setDeviceName(nameEditText.getText().toString());
					String cmdStr = OpenSceneMsg(scene);
					// OpenSceneMsg returns null for hosts it does not handle, and the step then
					// has no command.
					if(cmdStr != null){
					deviceInfo.setCmd(cmdStr);
					}
					deviceInfo.setDeviceType(String.valueOf(-1));
				}
				// New steps go into deviceInfos2 for saving and into the adapter for display. At
				// the cap of 6, a toast is shown and the dialog stays open.
				if (deviceInfos2.size() < MAX_MUSIC_COUNT) {
					deviceInfos2.add(deviceInfo);
					deviceAdapter.addDevice(deviceInfo);
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
					if (addMusicDeviceDialog != null
							&& addMusicDeviceDialog.isShowing()) {
						addMusicDeviceDialog.dismiss();
					}
				} else {
					Toast.makeText(this, "您最多能添加6个设备", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		case R.id.cancel_button2:
			if (addMusicDeviceDialog != null
					&& addMusicDeviceDialog.isShowing()) {
				addMusicDeviceDialog.dismiss();
			}
			break;
		case R.id.am_power:
			// Tag "0" means the next tap turns the device on: the command uses status 1 and the
			// tag becomes "1". Tag "1" uses status 0 and resets the tag. Only the command string
			// is kept.
			if (Integer.parseInt(view.getTag().toString()) == 0) {
				ampTitleView.setText("您选择了开机");
				ampCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 1,ampDeviceList);
				if (moreConfigBtn != null) {
					moreConfigBtn.setText("更多配置>>已选:开机");
				}
				view.setTag("1");
				Toast.makeText(SceneManageActivity.this, "开机了",
						Toast.LENGTH_SHORT).show();

			} else if (Integer.parseInt(view.getTag().toString()) == 1) {
				ampTitleView.setText("您选择了关机");
				ampCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 0,ampDeviceList);
				if (moreConfigBtn != null) {
					moreConfigBtn.setText("更多配置>>已选:关机");
				}
				view.setTag("0");
				Toast.makeText(SceneManageActivity.this, "关机了",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.am_plus_img:
		case R.id.am_sub_img:
		case R.id.am_cbl:
		case R.id.am_bd:
		case R.id.am_tv:
		case R.id.am_net:
		case R.id.am_game:
		case R.id.am_aux1:
		case R.id.am_aux2:
		case R.id.am_mpplay:
		case R.id.am_cd:
		case R.id.am_tun:
		case R.id.am_usb:
		case R.id.am_surround:
			ampTitleView.setText("您选择了" + ((TextView) view).getText());
			// Each amplifier key's tag, parsed as an int, is the status value packed into ampCmd
			// for the device at currentMusicZoneIndex.
			ampCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex,
					Integer.parseInt(view.getTag().toString()),ampDeviceList);
			if (moreConfigBtn != null) {
				moreConfigBtn.setText("更多配置>>已选:"
						+ ((TextView) view).getText().toString());
			}
			break;
		case R.id.bl_power:
			if (Integer.parseInt(view.getTag().toString()) == 0) {
				blTitleView.setText("您选择了开机");
				blCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 1,brayDeviceList);
				if (moreConfigBtn != null) {
					moreConfigBtn.setText("更多配置>>已选:开机");
				}
				view.setTag("1");
				Toast.makeText(SceneManageActivity.this, "开机了",
						Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(view.getTag().toString()) == 1) {
				blTitleView.setText("您选择了关机");
				blCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 0,brayDeviceList);
				if (moreConfigBtn != null) {
					moreConfigBtn.setText("更多配置>>已选:关机");
				}
				view.setTag("0");
				Toast.makeText(SceneManageActivity.this, "关机了",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bl_switch:
		case R.id.bl_play:
		case R.id.bl_pause:
		case R.id.bl_stop:
		case R.id.bl_next_song:
		case R.id.bl_pre_song:
		case R.id.bl_faster:
		case R.id.bl_slower:
		case R.id.bl_setting:
		case R.id.bl_main:
		case R.id.bl_back:
		case R.id.bl_menu:
		case R.id.bl_up:
		case R.id.bl_down:
		case R.id.bl_left:
		case R.id.bl_right:
		case R.id.bl_ok:
		case R.id.bl_mute:
		case R.id.bl_volume_plus_img:
		case R.id.bl_volume_minus_img:
		case R.id.bl_page_plus_img:
		case R.id.bl_page_minus_img:
			// Some player keys are image views without text, so the label for the chosen key is
			// empty for them.
			blTitleView.setText("您选择了" + (view instanceof TextView ? ((TextView) view).getText() : ""));
			blCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex,
					Integer.parseInt(view.getTag().toString()),brayDeviceList);
			if (moreConfigBtn != null) {
				moreConfigBtn.setText("更多配置>>已选:"
						+ (view instanceof TextView ? ((TextView) view).getText() : ""));
			}
			break;
		case R.id.close_button2:
			if (srcConfigDialog != null && srcConfigDialog.isShowing()) {
				srcConfigDialog.dismiss();
			}
			break;
		case R.id.closeBtn: // color close
			// Closing stores status 0 and shows black; nothing is sent.
			resultImageView.setBackgroundColor(Color.BLACK);
			sendSetDeviceStatusMsg(currentDevicePosition, 0x00);
			break;
		case R.id.openBtn: // color open
			// Open stores the previewed colour as the row's status byte: each channel is reduced
			// to 2 bits, and "00rrggbb" is turned into hex and read back base 16. Example: a
			// preview of rgb(255, 85, 0) gives "00110100".
			int color = ((ColorDrawable) resultImageView.getBackground()).getColor();
			// 选取到的RGB颜色
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			String statusStr = "00";
			statusStr = statusStr + colorToStr(r);
			statusStr = statusStr + colorToStr(g);
			statusStr = statusStr + colorToStr(b);
			statusStr = StringUtils.binaryString2hexString(statusStr);
			sendSetDeviceStatusMsg(currentDevicePosition, Integer.parseInt(statusStr,16));
			break;
		case R.id.doneBtn:
			// Same encoding as openBtn, after which the dialog closes.
			int color2 = ((ColorDrawable) resultImageView.getBackground()).getColor();
			String statusStr2 = "00";
			// 选取到的RGB颜色
			int r2 = Color.red(color2);
			statusStr2 = statusStr2 + colorToStr(r2);
			int g2 = Color.green(color2);
			statusStr2 = statusStr2 + colorToStr(g2);
			int b2 = Color.blue(color2);
			statusStr2 = statusStr2 + colorToStr(b2);
			statusStr2 = StringUtils.binaryString2hexString(statusStr2);
			sendSetDeviceStatusMsg(currentDevicePosition, Integer.parseInt(statusStr2, 16));
			if (pickerColorDialog != null
					&& pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
		case R.id.closeConfigBtn:
			// Accepts only 16 to 30 degrees. An empty or out-of-range value shows a toast and
			// keeps the dialog open.
			if (TextUtils.isEmpty(tempretureEditText.getText().toString())
					|| Integer.parseInt(tempretureEditText.getText()
							.toString()) >= 31
					|| Integer.parseInt(tempretureEditText.getText()
							.toString()) <= 15) {
				Toast.makeText(this, "温度值不正确", Toast.LENGTH_SHORT).show();
			} else if (airConfigDialog != null && airConfigDialog.isShowing()) {
				airConfigDialog.dismiss();
			}
			break;
		case R.id.brightDoneBtn:
			if (pickerBrightDialog != null
					&& pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.openlight:
			// Halves the doubled label back to a status value, rounding up: 100 gives 50, 99 gives
			// 50 and 1 gives 1.
			sendSetDeviceStatusMsg(currentDevicePosition,
					(Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
			if (pickerBrightDialog != null
					&& pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.closelight:
			sendSetDeviceStatusMsg(currentDevicePosition, 0x00);
			if (pickerBrightDialog != null
					&& pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.cancelPicker:
			layout.setVisibility(View.GONE);
			break;
		case R.id.closePicker:
			layout.setVisibility(View.GONE);
			// Only a picker selection made since launch is applied; with none, the row's time is
			// unchanged. The picker is hidden either way.
			if (!TextUtils.isEmpty(selectedText)) {
				saveSecondsText(selectedText);
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.moreConfigBtn:
			// More settings need a chosen item first. The scene segment has no settings, and
			// remotes of types other than 0 and 2 open nothing.
			if (selectEditText.getText().length() < 1) {
				Toast.makeText(this, getResources().getString(R.string.pleaseclickselect), Toast.LENGTH_SHORT).show();
				break;
			}
			if (isMusicOrInfrared == 0) {
				moreSrcConfigDialog();
			} else if (isMusicOrInfrared == 1) {
				if (((RemoteNode) infraredList.get(currentMusicZoneIndex)
						.getObj()).type == 2) {
					moreConfigDialog();
				} else if (((RemoteNode) infraredList.get(
						currentMusicZoneIndex).getObj()).type == 0) {
					showOtherDialog();
				}
			} else if (isMusicOrInfrared == 2) {
				showAmpOtherDialog();
			} else if (isMusicOrInfrared == 3) {
				showBLOtherDialog();
			} else if (isMusicOrInfrared == 4) {
				showDIYOtherDialog();
			}
			break;
		}
	}

	private void saveFailed() {
		// Called from the Timer thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SceneManageActivity.this, "保存失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private String OpenSceneMsg(SceneInfo selectScene) {
		// Builds a packed command for the chosen scene only for host types "10" and "0E": a
		// DeleteSceneModel with the scene id and "02", upper-cased. Other hosts get null.
		if (("10".equalsIgnoreCase(selectScene.getHost().getHostType()) || selectScene.getHost().getHostType().equalsIgnoreCase("0E"))) {
			DeleteSceneModel model = new DeleteSceneModel("00", selectScene.getSceneId(), "02");
			return model.getTranMessage().getPackMessage().toUpperCase();
		}
		return null;
	}
	
	private String sendSetDeviceStatusMsg(int position, int status, ArrayList<DeviceInfo> deviceListData) {
		// Builds, without sending, the packed set-status message for the device at position in the
		// given list. The amplifier and player pads use it to make step commands.
		DeviceInfo info;
		info = deviceListData.get(position);
		SetDeviceStatusModel model = new SetDeviceStatusModel(
				info.getDeviceAddress(), info.getDeviceZaddr(), status);
		return model.getTranMessage().getPackMessage();
	}

	private String colorToStr(int colorValue) {
		// Reduces an 8-bit channel to 2 bits by quarter: 0x00-0x3F gives "00", 0x40-0x7F "01",
		// 0x80-0xBF "10" and 0xC0-0xFF "11". Values outside 0..255 give "00". Example: 200 gives
		// "11".
		String statusStr = "00";
		if (colorValue >= 0x00 && colorValue <= 0x3F) {
			statusStr = "00";
		} else if (colorValue >= 0x40 && colorValue <= 0x7F) {
			statusStr = "01";
		} else if (colorValue >= 0x80 && colorValue <= 0xBF) {
			statusStr = "10";
		} else if (colorValue >= 0xC0 && colorValue <= 0xFF) {
			statusStr = "11";
		}
		return statusStr;
	}

	private void sendSetDeviceStatusMsg(int position, int status) {
		// Stores status as the row's lower-case hex status, padded to two digits, and redraws; it
		// sends nothing. Example: 5 becomes "05" and 0x34 becomes "34". Values from 0x100 up give
		// three or more digits.
		DeviceInfo info;
		if (optType.equals("1")) {
			info = deviceInfos3.get(position);
		} else {
			info = deviceInfosFF2.get(position);
		}
		if (Integer.parseInt(info.getDeviceType(), 16) == 0x08
				|| Integer.parseInt(info.getDeviceType(), 16) == 0x09) {
			if (Integer.toHexString(status).length() == 1) {
				info.setDeviceStatus("0" + Integer.toHexString(status));
			} else {
				info.setDeviceStatus(Integer.toHexString(status));
			}
		} else {
			if (Integer.toHexString(status).length() == 1) {
				info.setDeviceStatus("0" + Integer.toHexString(status));
			} else {
				info.setDeviceStatus(Integer.toHexString(status));
			}
		}
		if (optType.equals("1")) {
			deviceInfos3.set(position, info);
		} else {
			deviceInfosFF2.set(position, info);
		}
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	public String setAddress(int address, int value) {
		// Joins the low hex digit of each argument and drops the higher bits: (3, 12) gives "3c",
		// and (0x13, 2) gives "32".
		int iphone = 0x0F & address;
		String iphoneId = Integer.toHexString(iphone);
		int type2 = 0x0F & value;
		String channelId = Integer.toHexString(type2);
		return iphoneId + channelId;
	}

	private String sendChannelMsg(int iphoneId, int channelNum, int id) {
		// Builds the packed power command for a music channel. Word1 is "07" when id is 1 and "03"
		// otherwise, and Word2 is "00". channelNum -1 addresses "FF"; other channels use
		// setAddress(iphoneId, channelNum).
		List<ExpansionField> controlChannelFields = new ArrayList<ExpansionField>();
		if (id == 1) {
			controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
		} else {
			controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
		}
		controlChannelFields.add(new ExpansionField("Word2", 2, "00"));

		String setAdress;
		if (channelNum == -1) {
			setAdress = "FF";
		} else {
			setAdress = setAddress(iphoneId, channelNum);
		}
		PowerOnModel powerOnModel = new PowerOnModel(setAdress,
				controlChannelFields);
		return powerOnModel.getTranMessage().getPackMessage();
	}

	private void saveCurrentStep() {
		// Saves again only when editing and the application step is below 8.
		if (optType.equals("1") && step < 8) {
			EditSceneInfoMsg();
		}
	}

	private void showPopupWindow(String[] items) {
		// Builds a popup 150 dp tall under selectEditText with the given labels, passing this
		// activity as its view listener; getChildView fills the list. A tap while one is showing
		// does nothing.
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new CommonPopupWindow.Builder(this)
					.setView(R.layout.popup_down)
					.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT,
							Utils.dip2px(this, 150))
					.setAnimationStyle(R.style.AnimDown).setItems(items)
					.setViewOnclickListener(this).setOutsideTouchable(true)
					.create();

			popupWindow.showAsDropDown(selectEditText);
		}
	}

	@Override
	public void getChildView(View view, int layoutResId, final String[] items) {
		// Fills the popup's RecyclerView with the labels. A tap stores the position as
		// currentMusicZoneIndex, copies the label into selectEditText, sets the more-config button
		// for that kind of item and closes the popup.
		RecyclerView recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);

		recycle_view.setLayoutManager(new LinearLayoutManager(this));

		PopupAdapter mAdapter = new PopupAdapter(this, items);

		recycle_view.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new PopupAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (isMusicOrInfrared == 0) {//音乐
					currentMusicZoneIndex = position;
					selectEditText.setText(items[position]);
					// The all-zones entry has no settings, so its more-config button is hidden.
					if (selectEditText.getText().toString()
							.equalsIgnoreCase("全部")) {
						moreConfigBtn.setVisibility(View.GONE);
					} else {
						moreConfigBtn.setVisibility(View.VISIBLE);
					}
				} else if (isMusicOrInfrared == 1) {
					currentMusicZoneIndex = position;
					DeviceInfo device = infraredList.get(currentMusicZoneIndex);
					// Choosing a learned remote (type 0) clears the previous key and asks the host
					// for its buttons; the reply fills moreButtonList for the key pad. Type-2
					// remotes keep the power switch and settings, while other types keep only the
					// power switch.
					if (((RemoteNode) device.getObj()).type == 0) {
						clickKeyId = -1;
						CommandUtils.getRemoteInfo(
								100, 1,
								device.getHost().getHostIp(),
								device.getHost().getHostPort(), "00",
								((RemoteNode) device.getObj()).remoteId,
								device.getHost());
						moreConfigBtn.setVisibility(View.VISIBLE);
						powerTitleText.setVisibility(View.INVISIBLE);
						switchTextView.setVisibility(View.INVISIBLE);
					} else if (((RemoteNode) device.getObj()).type == 2) {
						moreConfigBtn.setVisibility(View.VISIBLE);
						powerTitleText.setVisibility(View.VISIBLE);
						switchTextView.setVisibility(View.VISIBLE);
					} else {
						moreConfigBtn.setVisibility(View.GONE);
						powerTitleText.setVisibility(View.VISIBLE);
						switchTextView.setVisibility(View.VISIBLE);
					}
					selectEditText.setText(items[position]);
				} else if (isMusicOrInfrared == 2) {//功放
					currentMusicZoneIndex = position;
					DeviceInfo info = ampDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				} else if (isMusicOrInfrared == 3) {
					currentMusicZoneIndex = position;
					DeviceInfo info = brayDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				} else if (isMusicOrInfrared == 4) {
					currentMusicZoneIndex = position;
					DeviceInfo info = diyDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				} else if (isMusicOrInfrared == 5) {
					currentMusicZoneIndex = position;
					moreConfigBtn.setVisibility(View.GONE);
					selectEditText.setText(items[position]);
				}

				popupWindow.dismiss();
			}
		});

	}

	private void replaceDeviceInfoStateAndTime(DeviceInfo backDeviceInfo,
			ArrayList<DeviceInfo> deviceInfos) {
		// Copies time and status from a reply record into every entry of the list with the same
		// zaddr and address. "02" is stored as "00"; "FF" and all other values are stored as sent.
		for (DeviceInfo deviceInfo : deviceInfos) {
			if (backDeviceInfo.getDeviceZaddr().equalsIgnoreCase(
					deviceInfo.getDeviceZaddr())
					&& backDeviceInfo.getDeviceAddress().equalsIgnoreCase(
							deviceInfo.getDeviceAddress())) {
				String state = backDeviceInfo.getDeviceStatus();
				String time = backDeviceInfo.getDeviceTime();
				deviceInfo.setDeviceTime(time);
				if (!state.equalsIgnoreCase("FF")) {
					if (state.equals("02")) {
						deviceInfo.setDeviceStatus("00");
					} else {
						deviceInfo.setDeviceStatus(state);
					}
				} else {
					deviceInfo.setDeviceStatus(state);
				}
			}
		}
	}

	private EditText sceneName;
	private String sceneNameStr;
	private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
	private ListView deviceListView;
	private DeviceAdapter deviceAdapter;
	private String no;
	private String ip;
	private SearchHostInfo curHost;
	private TextView headText;
	private ImageView leftBtn;
	private int channelNum = 0;

	/**
	 * Air command fields with defaults. SetKey overwrites all of them except mTemperature, which
	 * keeps its last valid value.
	 */
	private int mPower = 0x00;// 开关 0关 1开
	private int mTemperature = 25;
	private int mWindRate = 1;
	private int mWindDirection = 2;
	private int mAutomaticWindDirection = 1;
	private int mMode = 2;
	private int mKey = 1;

	/**
	 * Fills the air command fields from the dialog. In mode 1, or when the temperature is empty or
	 * outside 16 to 30, the previous temperature is kept; otherwise the field must hold digits.
	 * mAutomaticWindDirection always ends as 0.
	 */
	private void SetKey() {
		mKey = 1;
		mPower = isOpen;

		mMode = modeValue;
		if (mMode != 1 && tempretureEditText != null
				&& !TextUtils.isEmpty(tempretureEditText.getText().toString())) {
			if (!(Integer.parseInt(tempretureEditText.getText().toString()) >= 31)
					&& !(Integer.parseInt(tempretureEditText.getText()
							.toString()) <= 15)) {
				mTemperature = Integer.parseInt(tempretureEditText.getText()
						.toString());
			}
		}
		mAutomaticWindDirection = 1;
		mWindRate = windRateValue;
		mWindDirection = windDirectionValue;
		mAutomaticWindDirection = 0;
	}

	private String sendRemotePowerCMD(RemoteNode node) {
		// Command for a remote step. Type-2 remotes get an air command built from SetKey's fields
		// with the fixed key 49153. Other types get a plain key command with the code from
		// getRemoteButtonKeyId.
		String cmd;
		if (node.type == 2) {
			SetKey();
			cmd = CommandUtils.getAirRemoteCmd("00", node.remoteId,
					49153, "", 1,
					mPower, mTemperature, mWindRate, mWindDirection,
					mAutomaticWindDirection, mMode, mKey, curHost);
		} else {
			int code = getRemoteButtonKeyId(node);
			cmd = CommandUtils.getRemoteCmd("00", node.remoteId, code, "", 1);
		}
		return cmd;
	}

	private int getRemoteButtonKeyId(RemoteNode node) {
		// Fixed key code per remote type code. Type 6 depends on the power switch (40963 when off,
		// 40961 when on), type 0 uses the key picked in the pad, and unknown types give -1.
		return node.type == 1 ? 8203
				: node.type == 3 ? 16385
						: node.type == 4 ? 8449
								: node.type == 5 ? 32769
										: node.type == 6 ? isOpen == 0 ? 40963
												: 40961
												: node.type == 8 ? 10507
														: node.type == 7 ? 24587
																: node.type == 0 ? clickKeyId
																		: -1;
	}

	/**
	 * Wheel adapter for the seconds labels with text size 18 and a sans-serif face. The item at
	 * currentValue is drawn green, and getItem records the index before delegating so
	 * configureTextView can compare it.
	 */
	public class HoursArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public HoursArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF00ff00);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * A wheel tap closes the time picker if it is open and redraws the rows.
	 */
	OnWheelClickedListener listener1 = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			if (isShowWheelView) {
				layout.setVisibility(View.INVISIBLE);
				isShowWheelView = false;
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * A wheel change writes the delay, in tenths of a second as four hex digits, into the row at
	 * currentDevicePosition. Example: "12" seconds gives 120, which is hex "78" and is stored as
	 * "0078".
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			secondsIndex = hoursView.getCurrentItem();
			int tempSecondValue = (int) (Float
					.parseFloat(seconds[secondsIndex]) * 10);
			String secondValueHexStr = Integer.toHexString(tempSecondValue)
					.toUpperCase();
			hoursView.setCurrentItem(secondsIndex);
			// Pads to four digits. The largest label, 300, gives 3000 tenths, which is "BB8" and
			// is stored as "0BB8".
			if (secondValueHexStr.length() == 1) {
				secondValueHexStr = "000" + secondValueHexStr;
			} else if (secondValueHexStr.length() == 2) {
				secondValueHexStr = "00" + secondValueHexStr;
			} else if (secondValueHexStr.length() == 3) {
				secondValueHexStr = "0" + secondValueHexStr;
			}
			if (optType.equals("1")) {
				DeviceInfo info = deviceInfos3.get(currentDevicePosition);
				info.setDeviceTime(secondValueHexStr);
				deviceInfos3.set(currentDevicePosition, info);
			} else {
				DeviceInfo info = deviceInfosFF2.get(currentDevicePosition);
				info.setDeviceTime(secondValueHexStr);
				deviceInfosFF2.set(currentDevicePosition, info);
			}
		}
	};
	private Timer saveTimeoutTimer;

	// 获取picker秒数值
	private void saveSecondsText(String text) {
		// Finds the picked label's index; with no match, secondsIndex keeps its previous value.
		// Example: "30" gives 300 tenths, which is hex "12C" and is stored as "012C".
		for (int i = 0; i < secondsList.size(); i++) {
			if (secondsList.get(i).equals(text)) {
				secondsIndex = i;
				break;
			}
		}
		int tempSecondValue = (int) (Float
				.parseFloat(secondsList.get(secondsIndex)) * 10);
		String secondValueHexStr = Integer.toHexString(tempSecondValue)
				.toUpperCase();
		if (secondValueHexStr.length() == 1) {
			secondValueHexStr = "000" + secondValueHexStr;
		} else if (secondValueHexStr.length() == 2) {
			secondValueHexStr = "00" + secondValueHexStr;
		} else if (secondValueHexStr.length() == 3) {
			secondValueHexStr = "0" + secondValueHexStr;
		}
		if (optType.equals("1")) {
			DeviceInfo info = deviceInfos3.get(currentDevicePosition);
			info.setDeviceTime(secondValueHexStr);
			// Only entries with an IP also get the numeric delay in tenths.
			if(info.getIp() != null){
				info.setDelay(tempSecondValue);
			}
			deviceInfos3.set(currentDevicePosition, info);
			int count = deviceInfos3.size();
			if(currentDevicePosition >= count){
				DeviceInfo newInfo = deviceInfos2.get(currentDevicePosition - count);
				if(newInfo.getIp() != null){
					newInfo.setDelay(tempSecondValue);
				}
				deviceAdapter.updateAdapter(deviceInfos2);
			}
		} else {
			DeviceInfo info = deviceInfosFF2.get(currentDevicePosition);
			info.setDeviceTime(secondValueHexStr);
			if(info.getIp() != null){
				info.setDelay(tempSecondValue);
			}
			deviceInfosFF2.set(currentDevicePosition, info);
			int count = deviceInfosFF2.size();
			if(currentDevicePosition >= count){
				DeviceInfo newInfo = deviceInfos2.get(currentMusicZoneIndex - count);
				if(newInfo.getIp() != null){
					newInfo.setDelay(tempSecondValue);
				}
					deviceAdapter.updateAdapter(deviceInfos2);
			}
		}
	}

	/**
	 * Palette image of the colour dialog; its bitmap is sampled on touch.
	 */
	private ImageView sourceImageView;

	private RelativeLayout relativelayout;
	/**
	 * Kind chosen in the add dialog's segment control: 0 music zone, 1 infrared remote, 2
	 * amplifier, 3 player, 4 custom device, 5 scene.
	 */
	private int isMusicOrInfrared;

}
