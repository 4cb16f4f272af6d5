/*
 * Builds or edits one scene for the current host. The scene is a list of that host's devices, each
 * with a status and a four-hex-digit delay, plus extra command entries for music zones, infrared
 * remotes, devices whose hex type parses to 12, 13 or 16, and other scenes. onCreate reads
 * optType, sceneId, sceneName and groupId; initData gathers hosts, zones and scenes;
 * initDeviceData copies the group's devices into deviceInfos with status "FF", which saving skips.
 * When optType is "1" the stored scene is requested, and the reply reaches mHandler through
 * SceneManageReceiver and is merged into the list. Extra entries built in the add dialog go into
 * deviceInfos2, and saving sends NewEditSceneModel for device states and CommandUtils.editStage
 * for deviceInfos2.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.ixredor.jsb.adapter.SceneAddDeviceAdapter;
import cn.ixredor.jsb.common.AddButtonAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DeviceAdapter;
import cn.ixredor.jsb.common.DeviceAdapter.DeviceItemButtonClicker;
import cn.ixredor.jsb.common.DiyDeviceAdapter;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SegmentControl;
import cn.ixredor.jsb.common.SegmentControl.OnSegmentControlClickListener;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.json.RemoteInfoAck;
import cn.ixredor.jsb.json.RemoteInfoArgAck;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.GetSceneInfoModel;
import cn.ixredor.jsb.mode.NewEditSceneModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * Acts as the click listener for its own layout and for every dialog it inflates, and dispatches
 * in onClick by view id. It also implements CommonPopupWindow.ViewInterface, so the pick popup
 * opened by showPopupWindow is filled in getChildView. Most dialog views are fields that are
 * reassigned each time their dialog opens, so a handler always works on the dialog opened last.
 */
public class NewSceneManageActivity extends BaseActivity implements OnClickListener,CommonPopupWindow.ViewInterface {
	/**
	 * Views of the key dialogs of showBLOtherDialog and showAmpOtherDialog and of the colour
	 * dialog. volumnAddImg and volumnSubImg are filled by whichever of the two key dialogs ran
	 * last. onClick tells the keys apart by view id, not by these fields, so the reuse does not
	 * mix them up.
	 */
	private ImageView leftBtn, rightBtn, diyRightBtn,diyLeftBtn,addBtn, okImg, upImg, downImg, leftImg, rightImg,
	powerImg, muteImg, volumnAddImg, volumnSubImg, pageAddImg,pageSubImg,blLeftBtn,blRightBtn,blPowerImg,ampLeftBtn,ampRightBtn,
	resultImageView,sourceImageView;
	private FrameLayout ampFrameLayout;
	private TextView switchBtn,playBtn,pauseBtn,stopBtn,preBtn,nextBtn,fasterBtn,slowerBtn,setingBtn,mainBtn,backBtn,menuBtn,
	tvBtn,netBtn,gameBtn,aux1Btn,aux2Btn,mplayBtn,tunBtn,usbBtn,surroundBtn,addDevice,cblBtn,bdBtn,cdBtn,powerTitleText,diyTitleView,
	musicNameTextView,blTitleView,ampTitleView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private SegmentControl mSegmentHorzontal,segment1,segment2,segment3;
	private Button okBtn,cancelBtn,closeColorBtn,openlight,closelight,closeConfigBtn,closeSrcConfigBtn,brightDoneBtn,doneBtn,openColorBtn; 
	private EditText selectEditText,nameEditText,sceneName,tempretureEditText,srcEditText,musicNameEditText;
	private TextView headText,closePickerBtn,cancelPickerBtn;
	private WheelView hoursView;
	private HoursArrayAdapter hoursAdapter;
	private PickerView secondsPv;
	private String selectedText;
	private ListView deviceListView;
	private GridView gridView, diyGridView;
	private RelativeLayout relativelayout,volumeRelative;
	private EditText secondTime;
	private LinearLayout layout;
	/**
	 * Group whose devices start the list. The default "ff", an empty value or any case of "FF"
	 * makes initDeviceData take every device of the host instead of one group's children. The same
	 * value is sent inside the save message.
	 */
	private String groupId = "ff";
	
	private AlertDialog addMusicDeviceDialog,pickerColorDialog,pickerBrightDialog,otherDialog,airConfigDialog,srcConfigDialog;
	/**
	 * Set by initData from the last hostList entry whose number equals the current host's. It is
	 * passed to sendChannelMsg and openChannelString for the 全部 zone, where a channel of -1 makes
	 * them address "FF" and ignore it.
	 */
	private int iphoneId;
	private IxredorApplication application;
	private TextView selectObjTitle,selectObjName;
	private ImageView addRemoteBtn;
	private TextView otherTitle,moreConfigBtn;
	/**
	 * isClickSaved is set when save is pressed and blocks a second save until the six-second
	 * timeout clears it. hasSaved is set by SceneManageReceiver when a scene-info broadcast
	 * arrives after a save, and it stops the timeout task from reporting a failure.
	 */
	private Boolean hasSaved;
	private Timer saveTimeoutTimer;
	private Boolean isClickSaved;
	
	private String[] seconds = null;
	/**
	 * Rows shown by deviceAdapter. They are copies of the group's devices made by initDeviceData,
	 * where status "FF" means the device is left out of the scene, plus copies with isAdded 1
	 * inserted by mHandler and showAddDeviceDialog. Only rows that are not "FF" and are not stage
	 * entries go into the save message.
	 */
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	/**
	 * Stage entries, each a name, ip, uuid, delay and packed command. The list is filled from a
	 * stage.info reply or by done_button1, trimmed by deleteDevicePosition, measured by
	 * checkCommandLength and sent by CommandUtils.editStage on save.
	 */
	private ArrayList<DeviceInfo> deviceInfos2 = new ArrayList<DeviceInfo>();
	/**
	 * Copies of host devices that are not in the selected group. The second pass of mHandler adds
	 * a row for a stored scene device only when it matches one of these entries.
	 */
	private ArrayList<DeviceInfo> otherDeviceInfos = new ArrayList<DeviceInfo>();
	/**
	 * Pick list of the music tab. Index 0 is a 全部 entry with channel "FF" and the network
	 * broadcast address, followed by the application's zones, so a popup position is directly an
	 * index here.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * infraredHostList holds the hosts of type "75". infraredList holds one row per remote from
	 * their remote.list replies, with the RemoteNode in obj and its type already remapped by
	 * findTypeWithDeviceTypeID.
	 */
	private ArrayList<SearchHostInfo> infraredHostList = new ArrayList<SearchHostInfo>();
	private ArrayList<DeviceInfo> infraredList = new ArrayList<DeviceInfo>();
	/**
	 * Devices split by parsed hex type in initDeviceData: 12 goes to ampDeviceList, 13 to
	 * brayDeviceList, 14 to pjtDeviceList and 16 to diyDeviceList. Tabs 2, 3 and 4 of the add
	 * dialog index ampDeviceList, brayDeviceList and diyDeviceList with currentMusicZoneIndex.
	 */
	private ArrayList<DeviceInfo> ampDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> brayDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> pjtDeviceList = new ArrayList<DeviceInfo>();
	private ArrayList<DeviceInfo> diyDeviceList = new ArrayList<DeviceInfo>();
	/**
	 * Every scene of every host in application.zkHostList, in host order. The scene tab labels
	 * them as name, underscore and host name.
	 */
	private ArrayList<SceneInfo> scenesList = new ArrayList<SceneInfo>();
	private ArrayList<String> srcList = new ArrayList<String>();
	private ArrayList<String> currentTimes = new ArrayList<String>();
	private SceneManageReceiver receiver;
	private String sceneId,sceneNameStr;
	/**
	 * currentDevicePosition is the deviceInfos row that the delay, colour and brightness dialogs
	 * change. currentMusicZoneIndex is the position picked in the popup and indexes whichever list
	 * the current tab uses, so after a tab change it only points into the new list once a new pick
	 * is made.
	 */
	private int currentDevicePosition,currentMusicZoneIndex;
	private int currentSrcIndex;
	/**
	 * optType "1" edits the scene sceneId. Any other value creates a scene, and the save message
	 * then uses type "00" and sceneId "00". ip, no and curHost describe the host the scene lives
	 * on.
	 */
	private String optType,ip,no;
	private int secondsIndex,flag;
	/**
	 * keyId of the button picked in showOtherDialog. getChildView sets it to -1 when a type 0
	 * remote is picked, and done_button1 refuses such a remote while it is still -1.
	 */
	private int clickKeyId;
	/**
	 * True while the delay picker is visible. A list row click then only hides the picker instead
	 * of toggling the row's status.
	 */
	private Boolean isShowWheelView;
	private SearchHostInfo curHost;
	private DeviceAdapter deviceAdapter;
	private AddButtonAdapter addButtonAdapter;
	private DiyDeviceAdapter diyAdapter;
	
	/**
	 * mDialog covers a save and is closed after 2000 ms or by the reply, whichever comes first.
	 * mLoadDialog covers loading a stored scene and is closed by the scene-info reply when no save
	 * is pending.
	 */
	private ProgressDialog mDialog; // 等待提示
	private ProgressDialog mLoadDialog; // 等待提示
	private Timer timer;
	LinkedList<String> secondsList = null;
	private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
	private int channelNum = 0;
	private MediaPlayer mediaPlayer;
	private int MAX_MUSIC_COUNT=6;
	/**
	 * Buttons gathered from remote.info replies, keeping only keyIds 1 to 199. State 1 marks a
	 * button that is not picked, and 0 marks the one picked in showOtherDialog.
	 */
	private ArrayList<RemoteInfoArgButtonListAck> moreButtonList = new ArrayList<RemoteInfoArgButtonListAck>();

	/**
	 * Packed commands last chosen in showAmpOtherDialog and showBLOtherDialog. done_button1 sets
	 * them on the new entry only when they are non-null.
	 */
	private String ampCmd=null,ampCmdTitle=null,blCmd=null,blCmdTitle=null,diyCmd=null,diyCmdTitle=null;
	private CommonPopupWindow popupWindow = null;
	/**
	 * diyDeviceButtonPosition is the grid position picked in showDIYOtherDialog. arrayList holds
	 * one keyCode and name map per key from the diyDevice.info reply, and done_button1 reads the
	 * keyCode at that position.
	 */
	private int diyDeviceButtonPosition = 0;
	private ArrayList<Map<String ,Object>> arrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_manager);

		application = (IxredorApplication) getApplication();

		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			optType = bundle.getString("optType", "2");
			sceneId = bundle.getString("sceneId", "");
			sceneNameStr = bundle.getString("sceneName");
			groupId = bundle.getString("groupId", "ff");
		}
		// The boxed flags are set here, before any click or broadcast unboxes them.
		hasSaved = false;
		isClickSaved = false;
		flag = 0;
		isShowWheelView = false;
		
		// Registered before the host check, so the receiver is live even when onCreate returns
		// early. onDestroy unregisters it.
		registReceiver();
		initData();
		// Without a current host, initData has already called finish(), so the device lists and
		// views are never set up.
		if (application.zkHostInfo == null) {
			return;
		}
		initDeviceData();
		initView();

		// Editing: the load dialog stays up until SceneManageReceiver gets the scene-info
		// broadcast, which merges the stored states into the list.
		if (optType.equals("1")) {
			showLoadDialog();
			sendGetSceneInfoMsg();
		}

	}

	/**
	 * Listens for the close request, the scene-info reply and the raw host replies sent as
	 * WIFI_SET_RECEIVER. The null check keeps a second call from registering a second receiver.
	 */
	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER);
		intentFilter.addAction(Constant.SCENE_GET_INFO_RECEIVER_TCP);
		intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
		if (receiver == null) {
			receiver = new SceneManageReceiver(this);
			registerReceiver(receiver, intentFilter);
		}
	}

	private void removeReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Rebuilds deviceInfos and the typed lists from the current host. The source is the children
	 * of the group whose id matches groupId, taking the last match if several match. Every host
	 * device is used instead when groupId is empty, "FF" or not found. When a group is used, host
	 * devices outside it are copied into otherDeviceInfos. Clearing first lets initView call this
	 * again without duplicating deviceInfos or the typed lists.
	 */
	private void initDeviceData() {
		if (deviceInfos.size() > 0) {
			deviceInfos.clear();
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
		// This local shadows the field of the same name, so rows are written through
		// this.deviceInfos further down.
		ArrayList<DeviceInfo> deviceInfos = null;
		if (!TextUtils.isEmpty(groupId)&&!groupId.equalsIgnoreCase("FF")) {
			for (GroupInfo groupInfo : application.zkHostInfo.groupInfos) {
				if (groupId.equalsIgnoreCase(groupInfo.getGroupId())) {
					deviceInfos = groupInfo.getChildList();
				}
			}
		} else {
			deviceInfos = application.zkHostInfo.deviceInfos;
		}

		// No matching group: the method falls back to all host devices, so no device lies outside
		// the list.
		if (deviceInfos==null) {
			deviceInfos = application.zkHostInfo.deviceInfos;
			otherDeviceInfos.clear();
		}else {
			for(DeviceInfo deviceInfo1 : application.zkHostInfo.deviceInfos){
				int flag = 0;
				for (DeviceInfo deviceInfo2 : deviceInfos) {
					if (checkTheSameDevice(deviceInfo1, deviceInfo2)) {
						flag = 1;
					}
				}
				if (flag == 0) {
					DeviceInfo info = new DeviceInfo();
					info.setDeviceAddress(deviceInfo1.getDeviceAddress());
					info.setDeviceConnent(deviceInfo1.getDeviceConnent());
					info.setDeviceName(deviceInfo1.getDeviceName());
					info.setDeviceNameLen(deviceInfo1.getDeviceNameLen());
					info.setDeviceType(deviceInfo1.getDeviceType());
					info.setDeviceZaddr(deviceInfo1.getDeviceZaddr());
					otherDeviceInfos.add(info);
				}
			}
		}
		
		// Device types are hex strings. For example "0C" parses to 12 and goes to ampDeviceList,
		// and "10" parses to 16 and goes to diyDeviceList. The typed lists keep the host's own
		// objects, while each row below is a new copy.
		if(deviceInfos.size() > 0) {
			for(int i=0; i<deviceInfos.size(); i++) {
				if(deviceInfos.size() > 0) {
					if(Integer.parseInt(deviceInfos.get(i).getDeviceType(), 16) == 12) {
						ampDeviceList.add(deviceInfos.get(i));
					}else if (Integer.parseInt(deviceInfos.get(i).getDeviceType(), 16) == 13) {
						brayDeviceList.add(deviceInfos.get(i));
					}else if (Integer.parseInt(deviceInfos.get(i).getDeviceType(), 16) == 14) {
						pjtDeviceList.add(deviceInfos.get(i));
					}else if (Integer.parseInt(deviceInfos.get(i).getDeviceType(), 16) == 16) {
						diyDeviceList.add(deviceInfos.get(i));
					}
					
				}
				DeviceInfo info = new DeviceInfo();
				info.setDeviceAddress(deviceInfos.get(i).getDeviceAddress());
				info.setDeviceConnent(deviceInfos.get(i).getDeviceConnent());
				info.setDeviceName(deviceInfos.get(i).getDeviceName());
				info.setDeviceNameLen(deviceInfos.get(i).getDeviceNameLen());
				info.setDeviceType(deviceInfos.get(i).getDeviceType());
				info.setDeviceZaddr(deviceInfos.get(i).getDeviceZaddr());
				// Every row starts as "FF", left out of the scene. A stored state arrives later
				// through mHandler, or a row click sets one. The delay keeps the host's stored
				// value only when editing; otherwise it is "0000".
				info.setDeviceStatus("FF");
				
				if ("1".equalsIgnoreCase(optType)) {
					if (deviceInfos.get(i).getDeviceTime()==null) {
						info.setDeviceTime("0000");
					}else {
						info.setDeviceTime(deviceInfos.get(i).getDeviceTime());
					}
				}else {
					info.setDeviceTime("0000");
				}
				// Types parsing to 0x0A, 0x0B and 0x13 get no row. showAddDeviceDialog skips the
				// same three types.
				if (Integer.parseInt(info.getDeviceType(),16)==0x0b||Integer.parseInt(info.getDeviceType(),16)==0x0a||Integer.parseInt(info.getDeviceType(),16)==0x13) {
				}else {
					this.deviceInfos.add(info);
				}
			}
		}

	}

	/**
	 * Wires the header, the save, add and add-device buttons, the delay picker and the device
	 * list. It then fills deviceInfos a second time with initDeviceData; that refills the same
	 * list object the adapter was built on, so notifyDataSetChanged shows it.
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.save_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		addBtn = (ImageView) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
		
		
		headText = (TextView) findViewById(R.id.scene_header_title);
		addDevice = (TextView)findViewById(R.id.add_device);
		addDevice.setVisibility(View.VISIBLE);
		addDevice.setOnClickListener(this);
		
		if (optType.equals("1")) {
			headText.setText(sceneNameStr);
		} else {
			headText.setText(getResources().getString(
					R.string.host_machine_add_scene));
		}
		
		closePickerBtn = (TextView) findViewById(R.id.closePicker);
		cancelPickerBtn = (TextView) findViewById(R.id.cancelPicker);

		closePickerBtn.setOnClickListener(this);
		cancelPickerBtn.setOnClickListener(this);

		
			// The picker offers the strings "0" to "300". A pick is only remembered in
			// selectedText and reaches a row when closePicker is clicked.
			secondsPv = (PickerView) findViewById(R.id.seconds_pv);
			
			//新建集合为识别器设置数据
			seconds=getSeconds();
			
			List<String> nameList = Arrays.asList(seconds);
			secondsList = new LinkedList<String>(nameList);

			secondsPv.setData(secondsList);
			secondsPv.setSelected(0);

			//设置时间滚轮，实现滑动改变
			secondsPv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					selectedText = text;
				}
			});
		layout = (LinearLayout) findViewById(R.id.boot_time_layout_bottom);
		hoursAdapter = new HoursArrayAdapter(this, seconds, 0);
		
			

		// Hidden until a row's time button calls openTimePiker.
		layout.setVisibility(View.INVISIBLE);

		sceneName = (EditText) findViewById(R.id.scene_name_edittext);
		sceneName.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 软键盘动作可能没有KeyEvent
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Enter switches the field to TYPE_NULL, so the soft keyboard stops editing
					// it. Returning false leaves the default editor action to run.
					sceneName.setInputType(InputType.TYPE_NULL);
				}
				return false;
			}
		});
		sceneName.setText(sceneNameStr);
		deviceListView = (ListView) findViewById(R.id.device_listview1);
		deviceAdapter = new DeviceAdapter(NewSceneManageActivity.this,
				deviceInfos,1);
		deviceAdapter.setOnItemButtonClick(itemBtnClicker);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles a row between "FF", not in the scene, and "00", using the item id as the
				// index into deviceInfos. While the picker is open, the click only closes it and
				// leaves the row unchanged.
				if (deviceInfos.size() > 0 && !isShowWheelView) {
					DeviceInfo info = deviceInfos.get((int) id);
					if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
						info.setDeviceStatus("00");
					} else {
						info.setDeviceStatus("FF");
					}
					deviceInfos.set((int) id, info);
					if (deviceAdapter != null)
						deviceAdapter.notifyDataSetChanged();
				}else if (isShowWheelView) {
					layout.setVisibility(View.INVISIBLE);
					isShowWheelView = false;
					if (deviceAdapter != null)
						deviceAdapter.notifyDataSetChanged();
				}
			}
		});
		initDeviceData();
		if (deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();

	}

	/**
	 * Turns a picked picker string into the row's delay: the value is multiplied by 10, written in
	 * upper-case hex and left-padded to four digits. Example: "25" gives 250, then "FA", then
	 * "00FA"; "300" gives 3000 and "0BB8". If the text is not found, the previous secondsIndex is
	 * used. Stage entries, which have an ip, also get the scaled number itself as their delay.
	 */
	private void saveSecondsText(String text) {
		for (int i = 0; i < secondsList.size(); i++) {
			if (secondsList.get(i).equals(text)) {
				secondsIndex = i;
				break;
			}
		}
		
		int tempSecondValue = (int) (Float.parseFloat(secondsList.get(secondsIndex))*10);
		String secondValueHexStr = Integer.toHexString(tempSecondValue)
				.toUpperCase();

		if (secondValueHexStr.length() == 1) {
			secondValueHexStr = "000" + secondValueHexStr;
		} else if (secondValueHexStr.length() == 2) {
			secondValueHexStr = "00" + secondValueHexStr;
		} else if (secondValueHexStr.length() == 3) {
			secondValueHexStr = "0" + secondValueHexStr;
		}
		DeviceInfo info = deviceInfos.get(currentDevicePosition);
		info.setDeviceTime(secondValueHexStr);
		if (info.getIp()!=null) {
			info.setDelay(tempSecondValue);
		}
		deviceInfos.set(currentDevicePosition, info);
		deviceAdapter.notifyDataSetChanged();
	}

	

	

	/**
	 * 添加设备
	 */
	private void addMusicDialog() {
		// Builds the dialog for adding an extra entry. setContentView runs after show(), and every
		// view is then looked up on the window, so the lookups see the replaced content.
		addMusicDeviceDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.add_music_device_dialog, null);
		addMusicDeviceDialog.setView(view);
		addMusicDeviceDialog.show();
		Window window = addMusicDeviceDialog.getWindow();
		window.setContentView(R.layout.add_music_device_dialog);

		powerTitleText = (TextView) window.findViewById(R.id.textView4);
		selectObjTitle = (TextView) window.findViewById(R.id.textView2);
		selectObjName = (TextView) window.findViewById(R.id.textView3);

		switchTextView = (TextView) window.findViewById(R.id.music_device_switch);
		switchTextView.setOnClickListener(this);

		mSegmentHorzontal = (SegmentControl) window.findViewById(R.id.segment_control);
		// Each opening resets the tab index to 0, the music tab.
		isMusicOrInfrared = 0;
		mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// Tab indexes 0 to 5 are music, infrared, hex type 12 devices, hex type 13
				// devices, hex type 16 devices and scenes. Each tab shows or hides moreConfigBtn
				// and the power switch, and relabels the pick fields.
				isMusicOrInfrared = index;
				// A pick indexes its own tab's list, so another tab starts without one.
				selectEditText.setText("");
				if (index==0) {
					moreConfigBtn.setVisibility(View.VISIBLE);
					powerTitleText.setVisibility(View.VISIBLE);
					switchTextView.setVisibility(View.VISIBLE);
					selectObjTitle.setText("选择音乐");
					selectObjName.setText("机器名称");
				}else if (index==1) {
					// The pick was cleared just above, so this test finds empty text and hides the
					// button. getChildView shows it again when a type 0 or type 2 remote is
					// picked.
					if (selectEditText.getText().toString().length()!=0&&infraredList.size()>0&&(((RemoteNode)infraredList.get(currentMusicZoneIndex).getObj()).type == 2||((RemoteNode)infraredList.get(currentMusicZoneIndex).getObj()).type == 0)) {
						moreConfigBtn.setVisibility(View.VISIBLE);
					}else {
						moreConfigBtn.setVisibility(View.GONE);
					}
					powerTitleText.setVisibility(View.VISIBLE);
					switchTextView.setVisibility(View.VISIBLE);
					selectObjTitle.setText("选择红外");
					selectObjName.setText("红外名称");
				}else if (index==2) {
					moreConfigBtn.setVisibility(View.VISIBLE);
					powerTitleText.setVisibility(View.GONE);
					switchTextView.setVisibility(View.GONE);
					selectObjTitle.setText("选择功放");
					selectObjName.setText("功放名称");
				}else if (index==3) {
					moreConfigBtn.setVisibility(View.VISIBLE);
					powerTitleText.setVisibility(View.GONE);
					switchTextView.setVisibility(View.GONE);
					selectObjTitle.setText("选择播放器");
					selectObjName.setText("播放器名称");
				}else if (index==4) {
					moreConfigBtn.setVisibility(View.VISIBLE);
					powerTitleText.setVisibility(View.GONE);
					switchTextView.setVisibility(View.GONE);
					selectObjTitle.setText("选择自定义");
					selectObjName.setText("名称");
				}else if (index==5) {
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
		// Tapping the pick field opens the popup of the current tab's names through onClick's
		// selectEditText case.
		selectEditText.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * 红外其他控制
	 */
	private void showOtherDialog() {
		// Shows moreButtonList as a grid for a type 0 remote. The list is filled by remote.info
		// replies requested in getChildView, so it may still be empty or still growing when the
		// dialog opens.
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.other_remote_button_pad, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		window.setContentView(R.layout.other_remote_button_pad);
		addRemoteBtn =(ImageView)window.findViewById(R.id.add_btn);
		addRemoteBtn.setOnClickListener(this);
		addRemoteBtn.setVisibility(View.INVISIBLE);
		otherTitle =(TextView)window.findViewById(R.id.other_title);
		otherTitle.setText("按键选择");
		gridView = (MyGridView) window.findViewById(R.id.other_button_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click picks one key: every button goes back to state 1, the chosen one gets 0,
				// clickKeyId takes its keyId, and the button name is appended to the entry name.
				// Example: remote "TV" and then button "Power" gives "TV-Power"; a second button
				// "Mute" gives "TV-Power-Mute".
				final RemoteInfoArgButtonListAck button = moreButtonList.get((int)id);
				if (button != null && button.keyId > -1) {
					clickKeyId = button.keyId;

					for (int i = 0; i < moreButtonList.size(); i++) {
						moreButtonList.get(i).state = 1;
					}
					button.state = 0;
					if (nameEditText!=null) {
						if (nameEditText.getText().toString().length()==0) {
							nameEditText.setText(selectEditText.getText().toString()+"-"+button.name);
						}else {
							nameEditText.setText(nameEditText.getText().toString()+"-"+button.name);
						}
					}
					
					if (addButtonAdapter != null)
						addButtonAdapter.notifyDataSetChanged();
				}
			}
		});

		mPullRefreshScrollView = (PullToRefreshScrollView) window.findViewById(R.id.pull_refresh_scrollview2);
		// Both pull directions end the refresh at once, and nothing is reloaded.
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						mPullRefreshScrollView.onRefreshComplete();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						mPullRefreshScrollView.onRefreshComplete();
					}
				});

		addButtonAdapter = new AddButtonAdapter(this, moreButtonList);
		gridView.setAdapter(addButtonAdapter);

	}
	
	/**
	 * diy其他控制
	 */
	private void showDIYOtherDialog() {
		// Asks the host for the key list of the picked device; the diyDevice.info reply fills
		// arrayList and diyAdapter. A grid click stores the position for done_button1 and shows
		// the key name in the title and on moreConfigBtn.
		final DeviceInfo device = diyDeviceList.get(currentMusicZoneIndex);

		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this,
				R.layout.activity_diy_device, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		diyGridView = (GridView)window.findViewById(R.id.grid_view);
		diyTitleView = (TextView)window.findViewById(R.id.top_title);
		diyTitleView.setText(diyDeviceList.get(currentMusicZoneIndex).getDeviceName()+"按键选择");
		diyLeftBtn=(ImageView)window.findViewById(R.id.back_icon);
		diyLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				otherDialog.dismiss();
			}
		});
		
		diyAdapter = new DiyDeviceAdapter(this);
		diyGridView.setAdapter(diyAdapter);
		CommandUtils.getDiyDeviceInfo("00", device, curHost);
		
		diyGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeviceInfo deviceInfo2 = new DeviceInfo();
				deviceInfo2.setObj(diyDeviceList.get(currentMusicZoneIndex));
				deviceInfo2.setDeviceStatus(diyDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
				deviceInfo2.setDeviceConnent(diyDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
				deviceInfo2.setDeviceAddress(diyDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
				deviceInfo2.setDeviceZaddr(diyDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
				deviceInfo2.setIp(diyDeviceList.get(currentMusicZoneIndex).getIp());
				deviceInfo2.setHost(diyDeviceList.get(currentMusicZoneIndex).getHost());
				deviceInfo2.setDeviceName(nameEditText.getText().toString());
				
				diyDeviceButtonPosition = position;
				// arrayList is null until the diyDevice.info reply arrives, and the position must
				// index that reply's key list.
				int keyCode = (Integer)arrayList.get(position).get("keyCode");
				deviceInfo2.setCmd(CommandUtils.generateSetDiyDeviceInfo("00", device, keyCode));
				
				diyAdapter.notifyDataSetChanged();
				diyTitleView.setText("您选择了:"+arrayList.get(position).get("name"));
				if (moreConfigBtn!=null) {
					moreConfigBtn.setText("更多配置>>已选:"+arrayList.get(position).get("name"));
				}
			}
		});
	}
	
	/**
	 * 播放器其他控制
	 */
	private void showBLOtherDialog() {
		// Opens the key pad for the picked brayDeviceList device. onClick turns each key's integer
		// view tag into a packed command stored in blCmd, and the title shows the choice.
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.blplayer, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		
		volumeRelative=(RelativeLayout)window.findViewById(R.id.programme_seconds_layout);
		volumeRelative.setVisibility(View.GONE);
		
		blTitleView = (TextView)window.findViewById(R.id.common_header_title);
		blTitleView.setText(brayDeviceList.get(currentMusicZoneIndex).getDeviceName()+"按键选择");
		blLeftBtn=(ImageView)window.findViewById(R.id.left_btn);
		blLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
			}
		});
		blRightBtn=(ImageView)window.findViewById(R.id.right_btn);
		blRightBtn.setVisibility(View.GONE);
		blPowerImg=(ImageView)window.findViewById(R.id.bl_power);
		blPowerImg.setOnClickListener(this);
		// The power key's tag starts from the device status: "00" gives "0", so the next click
		// chooses power on; any other status gives "1".
		if (Integer.parseInt(brayDeviceList.get(currentMusicZoneIndex).getDeviceStatus(), 16) == 0) {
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
		volumnAddImg = (ImageView) window.findViewById(R.id.bl_volume_plus_img);
		volumnAddImg.setOnClickListener(this);
		volumnSubImg = (ImageView) window.findViewById(R.id.bl_volume_minus_img);
		volumnSubImg.setOnClickListener(this);
		switchBtn =(TextView)window.findViewById(R.id.bl_switch);
		switchBtn.setOnClickListener(this);
		playBtn =(TextView)window.findViewById(R.id.bl_play);
		playBtn.setOnClickListener(this);
		pauseBtn =(TextView)window.findViewById(R.id.bl_pause);
		pauseBtn.setOnClickListener(this);
		stopBtn =(TextView)window.findViewById(R.id.bl_stop);
		stopBtn.setOnClickListener(this);
		preBtn =(TextView)window.findViewById(R.id.bl_pre_song);
		preBtn.setOnClickListener(this);
		nextBtn =(TextView)window.findViewById(R.id.bl_next_song);
		nextBtn.setOnClickListener(this);
		fasterBtn =(TextView)window.findViewById(R.id.bl_faster);
		fasterBtn.setOnClickListener(this);
		slowerBtn =(TextView)window.findViewById(R.id.bl_slower);
		slowerBtn.setOnClickListener(this);
		setingBtn =(TextView)window.findViewById(R.id.bl_setting);
		setingBtn.setOnClickListener(this);
		mainBtn=(TextView)window.findViewById(R.id.bl_main);
		mainBtn.setOnClickListener(this);
		backBtn =(TextView)window.findViewById(R.id.bl_back);
		backBtn.setOnClickListener(this);
		menuBtn =(TextView)window.findViewById(R.id.bl_menu);
		menuBtn.setOnClickListener(this);
	}
	
	/**
	 * 功放其他控制
	 */
	private void showAmpOtherDialog () {
		// Opens the key pad for the picked ampDeviceList device. onClick turns each key's integer
		// tag into a packed command stored in ampCmd.
		otherDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.amplifier, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		ampTitleView=(TextView)window.findViewById(R.id.common_header_title);
		ampTitleView.setText(ampDeviceList.get(currentMusicZoneIndex).getDeviceName()+"按键选择");
		ampLeftBtn=(ImageView)window.findViewById(R.id.left_btn);
		ampLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				otherDialog.dismiss();
			}
		});
		ampRightBtn=(ImageView)window.findViewById(R.id.right_btn);
		ampRightBtn.setVisibility(View.GONE);
		powerImg = (ImageView) window.findViewById(R.id.am_power);
		powerImg.setOnClickListener(this);
		// The keys are wired only when the list has at least one device; the title lookup above
		// already indexes this list.
		if (ampDeviceList.size() >= 1) {
			if(Integer.parseInt(ampDeviceList.get(currentMusicZoneIndex).getDeviceStatus(), 16) == 0){
				powerImg.setTag("0");
			} else {
				powerImg.setTag("1");
			}

			ampFrameLayout=(FrameLayout)window.findViewById(R.id.volume_layout);
			ampFrameLayout.setVisibility(View.GONE);
			volumnAddImg = (ImageView) window.findViewById(R.id.am_plus_img);
			volumnAddImg.setOnClickListener(this);
			volumnSubImg = (ImageView) window.findViewById(R.id.am_sub_img);
			volumnSubImg.setOnClickListener(this);
			cblBtn = (TextView)window.findViewById(R.id.am_cbl);
			cblBtn.setOnClickListener(this);
			bdBtn = (TextView)window.findViewById(R.id.am_bd);
			bdBtn.setOnClickListener(this);
			tvBtn = (TextView)window.findViewById(R.id.am_tv);
			tvBtn.setOnClickListener(this);
			netBtn = (TextView)window.findViewById(R.id.am_net);
			netBtn.setOnClickListener(this);
			gameBtn = (TextView)window.findViewById(R.id.am_game);
			gameBtn.setOnClickListener(this);
			aux1Btn = (TextView)window.findViewById(R.id.am_aux1);
			aux1Btn.setOnClickListener(this);
			aux2Btn = (TextView)window.findViewById(R.id.am_aux2);
			aux2Btn.setOnClickListener(this);
			mplayBtn = (TextView)window.findViewById(R.id.am_mpplay);
			mplayBtn.setOnClickListener(this);
			cdBtn = (TextView)window.findViewById(R.id.am_cd);
			cdBtn.setOnClickListener(this);
			tunBtn = (TextView)window.findViewById(R.id.am_tun);
			tunBtn.setOnClickListener(this);
			usbBtn = (TextView)window.findViewById(R.id.am_usb);
			usbBtn.setOnClickListener(this);
			surroundBtn = (TextView)window.findViewById(R.id.am_surround);
			surroundBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * more>
	 */
	private void moreConfigDialog() {
		// Collects the settings for a type 2 remote. Each segment stores its index plus 1, so the
		// first segment gives 1. SetKey reads these values and the temperature field when the
		// entry is added.
		airConfigDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.air_config_dialog, null);
		airConfigDialog.setView(view);
		airConfigDialog.show();

		Window window = airConfigDialog.getWindow();
		window.setContentView(R.layout.air_config_dialog);

		segment1 =(SegmentControl)window.findViewById(R.id.segment_control1);
		segment1.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {	
			@Override
			public void onSegmentControlClick(int index) {
				windDirectionValue=index+1;
			}
		});

		segment2 =(SegmentControl)window.findViewById(R.id.segment_control2);
		segment2.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {	
			@Override
			public void onSegmentControlClick(int index) {
				windRateValue=index+1;
			}
		});

		segment3 =(SegmentControl)window.findViewById(R.id.segment_control3);
		segment3.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {	
			@Override
			public void onSegmentControlClick(int index) {
				modeValue=index+1;
			}
		});

		tempretureEditText = (EditText) window.findViewById(R.id.tempretureEditText);
		closeConfigBtn = (Button) window.findViewById(R.id.closeConfigBtn);

		closeConfigBtn.setOnClickListener(this);
	}
	
	/**
	 * 音源more
	 */
	private void moreSrcConfigDialog() {
		// Lets a music entry carry a source and, for some hosts, a track. srcEditText opens the
		// source chooser in onClick. musicNameEditText opens SceneMusicDirActivity, whose pick
		// comes back through application.selectMusic in onResume; selectMusicUrl is filled by a
		// media.info reply.
		srcConfigDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.src_config_dialog, null);
		srcConfigDialog.setView(view);
		srcConfigDialog.show();

		Window window = srcConfigDialog.getWindow();
		window.setContentView(R.layout.src_config_dialog);

		srcEditText = (EditText) window.findViewById(R.id.selectSrcEditText);
		srcEditText.setOnClickListener(this);
		
		musicNameTextView = (TextView)window.findViewById(R.id.textView2);
		musicNameEditText = (EditText) window.findViewById(R.id.musicNameEditText);
		musicNameEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release the source code is 0 for the MP3 or SD label, 5 for Cloud and -1
				// otherwise. The zone's channel id must parse as a decimal number; getChildView
				// hides moreConfigBtn when 全部, whose channel is "FF", is picked. Returning true
				// consumes every touch, so the field never takes focus or the keyboard.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((IxredorApplication) getApplication()).selectMusic = null;
					MusicZoneInfo curRoom = musicZoneInfos.get(currentMusicZoneIndex);
					int channelId = Integer.valueOf(curRoom.getChannelId());
					String setAddress = ProtocolUtils.setAddress(
							curRoom.getModel(), channelId);
					Intent intent2 = new Intent(NewSceneManageActivity.this,
							SceneMusicDirActivity.class);
					intent2.putExtra("address", setAddress);
					intent2.putExtra("hostIp", curRoom.getHostIP());
					intent2.putExtra("type", 2);
					intent2.putExtra("name", "专辑列表");
					intent2.putExtra("hostPort", curRoom.getHostPort());
					int source = -1;
					if (srcEditText.getText().toString()
							.equalsIgnoreCase(MP3)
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

					// Both selections are cleared after the browser starts, so only a pick made
					// there reaches onResume and done_button1.
					application.selectMusicUrl = null;
					application.selectMusic = null;

				}
				return true;
			}
		});
		
		closeSrcConfigBtn =(Button)window.findViewById(R.id.close_button2);
		closeSrcConfigBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// When the application's status flag is set, a host search starts and this screen closes.
		// Otherwise a track picked in SceneMusicDirActivity is copied into the music name field,
		// if that dialog was opened.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		if (((IxredorApplication) getApplication()).selectMusic != null&&musicNameEditText!=null) {
			musicNameEditText.setText(((IxredorApplication) getApplication()).selectMusic.name);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The player is stopped and released only while it is playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		removeReceiver();
		super.onDestroy();
	}

	/**
	 * Gathers what the add dialog picks from: the current host's ip, number and info, iphoneId,
	 * the music zones behind a 全部 entry, the infrared hosts of type "75", and all scenes of
	 * application.zkHostList. The remote lists requested here come back as WIFI_SET_RECEIVER
	 * broadcasts and are handled as remote.list replies.
	 */
	private void initData() {
		hostList = ((IxredorApplication) this.getApplication()).hostList;

		if (application.zkHostInfo == null) {
			finish();
		} else {
			ip = application.zkHostInfo.getHostIp();
			no = application.zkHostInfo.getNo();
			curHost = application.zkHostInfo;

			if (hostList != null && hostList.size() > 0) {
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo info = hostList.get(i);
					if (info.getNo().equalsIgnoreCase(no)) {
						iphoneId = info.getIphoneId();
					}
				}
			}

			musicZoneInfos.clear();
			MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
			musicZoneinfo.setChannelId("FF");
			GetBroadAddress getBroadAddress = new GetBroadAddress();
			getBroadAddress.getIP(this);
			// The 全部 entry uses the network broadcast address as its host IP.
			musicZoneinfo.setHostIP(getBroadAddress.getNetbroadcastaddr());
			musicZoneinfo.setHostPort(CommConst.SERVER_PORT);
			musicZoneinfo.setImgId(0);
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
					CommandUtils.getRemoteList(20, 1, "00",
							info.getHostIp(), CommConst.SERVER_PORT,
							info);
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

	/**
	 * The reply is a SCENE_GET_INFO_RECEIVER_TCP broadcast handled by SceneManageReceiver. A send
	 * failure is only printed, so the load dialog stays up.
	 */
	private void sendGetSceneInfoMsg() {
		GetSceneInfoModel model = new GetSceneInfoModel("00", sceneId);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void EditSceneInfoMsg() {
		newEditSceneInfoMsg();
	}
	
	/*
	 * 
	 * 编辑场景信息
	 */
	private void newEditSceneInfoMsg() {
		// Packs every listed device whose status is not "FF" and that is not a stage entry as
		// zaddr + address + type + time + status + "00". It counts them in num2 and sets num1 to 1
		// when any exist. It then sends NewEditSceneModel, with type "06" to edit sceneId or with
		// "00" and sceneId "00" to create, and sends deviceInfos2 through CommandUtils.editStage
		// for the same scene id parsed as hex.
		String states = "";
		int num2 = 0;
		int num1 = 0;

		for (int i = 0; i < deviceInfos.size(); i++) {
			DeviceInfo info = deviceInfos.get(i);
			String tempStatus = info.getDeviceStatus();
			String tempTimes = info.getDeviceTime();
			String tempType = info.getDeviceType();
			String tempChannel = info.getDeviceAddress();
			String tempId = info.getDeviceZaddr();
			String tempElse = "00";

			if (info.getDeviceTime() == null) {
				tempTimes = "0000";
			}
			// Statuses "80" and "82" are saved as "00", and "81" as "01". Example: a row with
			// zaddr "1A2B", address "01", type "04", time "00FA" and status "81" adds
			// "1A2B010400FA0100".
			if (tempStatus.equals("80")) {
				tempStatus="00";
			}else if (tempStatus.equals("81")) {
				tempStatus="01";
			}else if (tempStatus.equals("82")) {
				tempStatus="00";
			}

			if (!"FF".equalsIgnoreCase(tempStatus)&&info.getIsStageInfo()!=1) {
				states += tempId + tempChannel + tempType + tempTimes + tempStatus
						+ tempElse;
				num2++;
			}
		}

		if (num2 > 0) {
			num1 = 1;
		}
		String type = "";
		if (optType.equals("1")) {
			type = "06";
		} else {
			type = "00";
			// New scenes go out with id "00", which editStage below receives parsed as 0.
			sceneId = "00";
		}
		NewEditSceneModel model = new NewEditSceneModel("00", type,
				sceneId, groupId, sceneName.getText().toString(),
				num1, num2, num2, states);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT,
					curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		CommandUtils.editStage(ip, CommConst.SERVER_PORT, "00", Integer.parseInt(sceneId, 16), deviceInfos2, curHost);
	}

	/**
	 * 选择颜色
	 */
	private void showPickerColorDialog() {
		// Lets the user pick a colour for a type 8 device. Each channel is cut to two bits by
		// colorToStr, and "00" followed by the red, green and blue bits makes one byte written in
		// hex. Example: pixel (200, 100, 30) gives "11", "01" and "00", so "00110100", which is
		// "34".
		pickerColorDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.color_picker_dialog, null);
		pickerColorDialog.setView(view);
		pickerColorDialog.show();
		Window window = pickerColorDialog.getWindow();
		window.setContentView(R.layout.color_picker_dialog);
		sourceImageView = (ImageView) window.findViewById(R.id.pickerColorImage);
		mTvPickerColorValue=(TextView) window.findViewById(R.id.tv_pickerColorValue);

		sourceImageView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						int color;

						// Only move and release events pick a colour; a press alone changes
						// nothing.
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
							Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
							// Touch points are clamped into the bitmap: to 1 at the low edge and
							// to width or height minus 1 at the high edge. This keeps getPixel
							// inside the bitmap.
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
							color = bitmap.getPixel(x, y);

							int r = Color.red(color);
							int g = Color.green(color);
							int b = Color.blue(color);
							String result = "00";
							result += colorToStr(r);
							result += colorToStr(g);
							String result2 = StringUtils
									.binaryString2hexString(result
											+ colorToStr(b));
							mTvPickerColorValue.setText(result2);
							// doneBtn and openBtn read this preview background back as a
							// ColorDrawable.
							resultImageView.setBackgroundColor(Color.rgb(r, g, b));
						}
						return true;
					}
				});

		resultImageView = (ImageView) window.findViewById(R.id.resultImage);
		// The current status is read back as eight binary digits: digits 2-3 are red, 4-5 green
		// and 6-7 blue, each scaled by 85 to 0, 85, 170 or 255. Example: "34" gives "00110100", so
		// red 255, green 85 and blue 0, which colorToStr turns back into "34".
		DeviceInfo info = deviceInfos.get(currentDevicePosition);
		String status = StringUtils.hexString2binaryString(info
				.getDeviceStatus());
		int r = Integer.parseInt(status.substring(Integer.parseInt("2"),
				Integer.parseInt("4")), 2) * 85;
		int g = Integer.parseInt(status.substring(Integer.parseInt("4"),
				Integer.parseInt("6")), 2) * 85;
		int b = Integer.parseInt(status.substring(Integer.parseInt("6"),
				Integer.parseInt("8")), 2) * 85;

		resultImageView.setBackgroundColor(Color.argb(255, r, g, b));

		String result = "00";
		result += colorToStr(r);
		result += colorToStr(g);
		String result2 = StringUtils.binaryString2hexString(result
				+ colorToStr(b));
		mTvPickerColorValue.setText(result2);
		
		doneBtn = (Button)window.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
		openColorBtn = (Button)window.findViewById(R.id.openBtn);
		openColorBtn.setOnClickListener(this);
		closeColorBtn = (Button)window.findViewById(R.id.closeBtn);
		closeColorBtn.setOnClickListener(this);
	}

	/**
	 * 选择亮度
	 */
	private void showPickerBrightDialog(){
		// Brightness for a type 9 device. The slider shows twice the hex status, and openlight
		// sends back (value + 1) / 2. Example: status "32" is 50, so the slider shows 100; 100
		// sends 50 again, and 99 also sends 50. A status of "FF" shows 0 in the text.
		pickerBrightDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(NewSceneManageActivity.this, R.layout.bright_picker_dialog, null);
		pickerBrightDialog.setView(view);
		pickerBrightDialog.show();
		Window window = pickerBrightDialog.getWindow();
		window.setContentView(R.layout.bright_picker_dialog);
		brightValueText=(TextView)window.findViewById(R.id.brightValueText);
		brightSeekbar=(SeekBar)window.findViewById(R.id.brightSeekBar);
		DeviceInfo info = deviceInfos.get(currentDevicePosition);
		tvDeviceName=(TextView)window.findViewById(R.id.tv_device_name);
		tvDeviceName.setText(info.getDeviceName());
		brightSeekbar.setProgress(Integer.parseInt(info.getDeviceStatus(),16)*2);
		if (info.getDeviceStatus().equalsIgnoreCase("FF")) {
			brightValueText.setText("0");
		} else {
			brightValueText.setText(String.valueOf(Integer.parseInt(info.getDeviceStatus(),16)*2));
		}
		brightSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				brightValueText.setText(String.valueOf(seekBar.getProgress()));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				brightValueText.setText(String.valueOf(seekBar.getProgress()));
			}
		});
		
		brightDoneBtn=(Button)window.findViewById(R.id.brightDoneBtn);
		brightDoneBtn.setOnClickListener(this);
		openlight=(Button)window.findViewById(R.id.openlight);
		closelight=(Button)window.findViewById(R.id.closelight);
		openlight.setOnClickListener(this);
		closelight.setOnClickListener(this);
		
	}
	
	/**
	 * Handles the three broadcasts registered in registReceiver. A scene-info broadcast means the
	 * host answered a get or an edit: when editing, its device list goes to mHandler, and if save
	 * was pressed the save is marked done and the screen closes. A WIFI_SET_RECEIVER broadcast
	 * carries a raw host reply, which is wrapped with its ip into a JSONObject for mHandler.
	 */
	private class SceneManageReceiver extends BroadcastReceiver {

		private Context mContext;

		private SceneManageReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.SCENE_GET_INFO_RECEIVER_TCP.equals(action)) {
				if (optType.equals("1")) {
					Bundle bundle = intent.getExtras();
					ArrayList<DeviceInfo> deviceInfos = bundle.getParcelableArrayList("deviceInfos");
					Message msg = mHandler.obtainMessage(ACTION_REFEASH_DEVICES_LIST_TCP);
					msg.obj = deviceInfos;
					mHandler.sendMessage(msg);
					cancelDialog();
					// Any scene-info broadcast after save was pressed counts as the
					// acknowledgement, and hasSaved then stops the timeout toast.
					if (isClickSaved) {
						hasSaved = true;
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}else {
						cancelLoadDialog();
					}
				}else {
					cancelDialog();
					if (isClickSaved) {
						hasSaved = true;
						finish();
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				}
			} else if (Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER.equals(action)) {
				finish();
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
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
	 * ACTION_DEVICES_LIST and UPDATE_DEVICES_STATUS reach empty cases in mHandler; only codes 2
	 * and 4 do work.
	 */
	private final int ACTION_DEVICES_LIST = 1;
	private final int ACTION_REFEASH_DEVICES_LIST_TCP = 2;
	private final int UPDATE_DEVICES_STATUS = 3;
	private final int REMOTE_LIST_ACK = 4;
	/**
	 * Applies replies on the main thread. Code 2 merges a stored scene into deviceInfos, and code
	 * 4 decodes a raw host reply and routes it by the call name it contains.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_DEVICES_LIST:

				break;

			case ACTION_REFEASH_DEVICES_LIST_TCP:

				// First pass: each stored device looks for the first matching row. If that row is
				// still "FF", it is filled in place with isAdded 0; otherwise a copy with isAdded
				// 1 goes right after it, so a device may appear more than once. A stored status
				// "02" becomes "00".
				ArrayList<DeviceInfo> backDeviceInfos = (ArrayList<DeviceInfo>) msg.obj;
				for (DeviceInfo backDeviceInfo : backDeviceInfos) {
					String state = backDeviceInfo.getDeviceStatus();
					String time = backDeviceInfo.getDeviceTime();
					for (int i = 0; i < deviceInfos.size(); i++) {
						DeviceInfo deviceInfo=deviceInfos.get(i);
						if (checkTheSameDevice(deviceInfo, backDeviceInfo)) {
							if ("FF".equalsIgnoreCase(deviceInfo.getDeviceStatus())) {
								deviceInfo.setIsAdded(0);
								deviceInfo.setDeviceTime(time);
								if (state.equals("02")) {
									deviceInfo.setDeviceStatus("00");
								}else {
									deviceInfo.setDeviceStatus(state);
								}
								break;
							} else {
								DeviceInfo info = new DeviceInfo();
								info.setDeviceAddress(deviceInfo.getDeviceAddress());
								info.setDeviceConnent(deviceInfo.getDeviceConnent());
								info.setDeviceName(deviceInfo.getDeviceName());
								info.setDeviceNameLen(deviceInfo.getDeviceNameLen());
								info.setDeviceType(deviceInfo.getDeviceType());
								info.setDeviceZaddr(deviceInfo.getDeviceZaddr());
								info.setIsAdded(1);
								info.setDeviceTime(time);
								if (state.equals("02")) {
									info.setDeviceStatus("00");
								}else {
									info.setDeviceStatus(state);
								}
								deviceInfos.add(i + 1, info);
								break;
							}
						}
					}
				}

				// Second pass: stored devices found in otherDeviceInfos, outside the group, get a
				// row copied from that entry. The row is placed after the first row it matches, or
				// at the end. Only the first matching outside entry is used.
				for (DeviceInfo backDeviceInfo : backDeviceInfos) {
					String state = backDeviceInfo.getDeviceStatus();
					String time = backDeviceInfo.getDeviceTime();
					Boolean isExit =false;
					for (DeviceInfo otherDeviceInfo : otherDeviceInfos) {
						if (checkTheSameDevice(backDeviceInfo, otherDeviceInfo)) {
							int flag = 0;
							DeviceInfo info;
							for (int i2 = 0; i2 < deviceInfos.size(); i2++) {
								if (checkTheSameDevice(backDeviceInfo, deviceInfos.get(i2))) {
									info = new DeviceInfo();
									info.setDeviceAddress(otherDeviceInfo.getDeviceAddress());
									info.setDeviceConnent(otherDeviceInfo.getDeviceConnent());
									info.setDeviceName(otherDeviceInfo.getDeviceName());
									info.setDeviceNameLen(otherDeviceInfo.getDeviceNameLen());
									info.setDeviceType(otherDeviceInfo.getDeviceType());
									info.setDeviceZaddr(otherDeviceInfo.getDeviceZaddr());
									info.setIsAdded(1);
									info.setDeviceTime(time);
									if (state.equals("02")) {
										info.setDeviceStatus("00");
									}else {
										info.setDeviceStatus(state);
									}
									deviceInfos.add(i2 + 1, info);
									flag = 1;
									break;
								}
							}
							if (flag==0) {
								info = new DeviceInfo();
								info.setDeviceAddress(otherDeviceInfo
										.getDeviceAddress());
								info.setDeviceConnent(otherDeviceInfo
										.getDeviceConnent());
								info.setDeviceName(otherDeviceInfo.getDeviceName());
								info.setDeviceNameLen(otherDeviceInfo.getDeviceNameLen());
								info.setDeviceType(otherDeviceInfo.getDeviceType());
								info.setDeviceZaddr(otherDeviceInfo.getDeviceZaddr());
								info.setIsAdded(1);
								info.setDeviceTime(time);
								if (state.equals("02")) {
									info.setDeviceStatus("00");
								}else {
									info.setDeviceStatus(state);
								}
								deviceInfos.add(info);
							}

							isExit = true;
						}
						if (isExit) {
							break;
						}
					}
				}

				if (deviceAdapter != null)
					deviceAdapter.notifyDataSetChanged();

				break;

			case UPDATE_DEVICES_STATUS:
				break;
				
			case REMOTE_LIST_ACK:
				// A reply is matched to its host by uuid when present, else by ip; the receiver
				// puts only Ip and wifiApList into the object, so the ip lookup applies. The
				// payload is cut: the first 8 and the last 2 characters are dropped, and the rest
				// is hex-decoded and read as UTF-8 JSON.
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					String ip = null;
					if (jsonObject.has("Ip")) {
						ip = jsonObject.getString("Ip");
					}
					
					SearchHostInfo tmpHost = null;
					if (jsonObject.has("uuid")) {
						String uuid = jsonObject.getString("uuid");
						tmpHost = getHostWithUUid(uuid);
					}else {
						tmpHost = getHostWithIP(ip);
					}
					String wifiRecvData = jsonObject.getString("wifiApList");
					wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Gson gson = new Gson();

					// Replies are routed by substring tests in this order, so a reply naming
					// several calls goes to the first branch it matches.
					if (wifiRecvData != null) {
						// stage.info: rebuilds deviceInfos2 from cmdList, only when the list is
						// non-empty. Each entry is also added to the adapter as a stage row with
						// status "01", type "-1" and isAdded 1, which checkTheSameDevice never
						// matches.
						if (wifiRecvData.contains("stage.info")) {
							try {
								JSONObject jsonObj=new JSONObject(wifiRecvData);
								JSONObject obj2=jsonObj.getJSONObject("arg");
								JSONArray jsonArr=obj2.getJSONArray("cmdList");
								if (jsonArr.length()>0) {
									deviceInfos2.clear();
							        for(int i=0;i<jsonArr.length();i++){
							            JSONObject obj = jsonArr.getJSONObject(i);
							            DeviceInfo info = new DeviceInfo();

							            info.setDeviceName(obj.getString("name"));
										if (obj.has("uuid")) {
											info.setUuid(obj.getString("uuid"));
										}
										
										
										if(obj.getString("ip").length()>15) {
											String tempIp1 = obj.getString("ip");
											String tempIp2 = obj.getString("ip");
											String tempIp3 = obj.getString("ip");
											String[] ipSplit = tempIp1.split("\\.");
											String ipSpilt1 = ipSplit[0];
											String ipSpilt2 = ipSplit[1];
											String ipSpilt3 = ipSplit[2];
											String ipSpilt4 = ipSplit[3];
											if(ipSpilt4.length()>3) {
												ipSpilt4 = ipSpilt4.substring(0, 3);
												tempIp1 = ipSpilt1+"."+ipSpilt2+"."+ipSpilt3+"."+ipSpilt4;
												ipSpilt4 = ipSpilt4.substring(0, 2);
												tempIp2 = ipSpilt1+"."+ipSpilt2+"."+ipSpilt3+"."+ipSpilt4;
												ipSpilt4 = ipSpilt4.substring(0, 1);
												tempIp3 = ipSpilt1+"."+ipSpilt2+"."+ipSpilt3+"."+ipSpilt4;
												boolean exits=false;
												for(int ii=0;ii<application.hostList.size();ii++) {
													if (tempIp1.equalsIgnoreCase(application.hostList.get(ii).getHostIp())) {
														exits=true;
														info.setIp(tempIp1);
													}else if (tempIp2.equalsIgnoreCase(application.hostList.get(ii).getHostIp())) {
														exits=true;
														info.setIp(tempIp2);
													}else if (tempIp3.equalsIgnoreCase(application.hostList.get(ii).getHostIp())) {
														exits=true;
														info.setIp(tempIp3);
													} 
												}
												if(!exits) {
													info.setIp(tempIp1);
												}
											}
										}else {
											info.setIp(obj.getString("ip"));
										}
							            info.setCmd(obj.getString("cmd"));
							            info.setDelay(obj.getInt("delay"));
							            info.setDeviceStatus("01");
							            info.setDeviceConnent(1);
							            info.setDeviceType(String.valueOf(-1));
							            info.setIsAdded(1);
							            info.setIsStageInfo(1);
										deviceInfos2.add(info);
										if (deviceAdapter != null){
											deviceAdapter.addDevice(info);
										}
										
							        }
							        if (deviceAdapter != null)
							        	deviceAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("stage.edit")) {
							Log.d("NewSceneManageActivity", "stage.edit");
						}else if (wifiRecvData.contains("remote.info")) {
							// remote.info: keys with ids 1 to 199 are added once each to
							// moreButtonList, as judged by contains, with state 1 so that none
							// starts picked.
							RemoteInfoAck remoteInfoAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<RemoteInfoAck>() {
									}.getType());
							if (remoteInfoAck != null) {
								RemoteInfoArgAck remoteInfoArgAck = remoteInfoAck.arg;
								if (remoteInfoArgAck.buttonList != null && remoteInfoArgAck.buttonList.size() != 0) {
									for (int i = 0; i < remoteInfoArgAck.buttonList.size(); i++) {
										RemoteInfoArgButtonListAck button = remoteInfoArgAck.buttonList.get(i);
										if (button != null && button.keyId > -1) {
											int keyId = Integer.valueOf(button.keyId);
											if (keyId < 200 && keyId > 0) {
												button.state = 1;
												if (moreButtonList.contains(button)) {
												} else {
													moreButtonList.add(button);
												}
											}
										}
									}
								}
							}
						}else if (wifiRecvData.contains("remote.list")) {
							// remote.list: each node becomes an infrared row whose address and
							// zaddr are the host uuid, whose type is "64" (0x64 in upper-case hex)
							// and whose obj is the node. node.type is replaced by
							// findTypeWithDeviceTypeID's result, so later tests of type 0 and 2
							// use the mapped value. Rows already in infraredList, as judged by
							// contains, are skipped.
							RemoteNodeAck remoteNodeAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<RemoteNodeAck>() {
									}.getType());
							if (remoteNodeAck != null) {
								RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
								List<RemoteNode> nodesList = remoteNodeArgAck.nodesList;
								if (nodesList != null) {
									for (RemoteNode node : nodesList) {
										DeviceInfo deviceInfo = new DeviceInfo();
										deviceInfo.setDeviceConnent(1);
										deviceInfo.setDeviceName(node.name);
										deviceInfo.setDeviceStatus("01");
										deviceInfo.setDeviceAddress(tmpHost.getUuid());
										deviceInfo.setDeviceZaddr(tmpHost.getUuid());
										deviceInfo.setIp(ip);
										node.type = findTypeWithDeviceTypeID(node.type);
										deviceInfo.setDeviceType(Integer.toHexString(0x64).toUpperCase());
										
										deviceInfo.setObj(node);

										deviceInfo.setHost(tmpHost);
										if (!infraredList.contains(deviceInfo)) {
											infraredList.add(deviceInfo);
										}
									}
								}
							}
						}else if (wifiRecvData.contains("diyDevice.info")) {
							// diyDevice.info: a reply without errMsg replaces arrayList with one
							// keyCode and name map per key and hands it to diyAdapter, which
							// showDIYOtherDialog created.
							if (!wifiRecvData.contains("errMsg")) {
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
						}else if (wifiRecvData != null && wifiRecvData.contains("media.info")) {
							// media.info: the url is kept in the application. done_button1 then
							// builds a play-by-url command for MP3, Cloud and SD sources.
							try {
								JSONObject jsonObject2 = new JSONObject(wifiRecvData);
								JSONObject obj2 = jsonObject2.getJSONObject("arg");
								((IxredorApplication) getApplication()).selectMusicUrl=obj2.getString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * isMusicOrInfrared is the add dialog's tab index, 0 to 5. isOpen is the dialog's power
	 * switch, 0 or 1, read by the channel commands, by SetKey as power, and by
	 * getRemoteButtonKeyId for type 6 remotes. mTemperature starts at 25.
	 */
	private int isMusicOrInfrared,isOpen=0,mPower=0,mTemperature=25,mWindRate=1;
	private SeekBar brightSeekbar;
	private TextView brightValueText,tvDeviceName,switchTextView,mTvPickerColorValue;
	/**
	 * windDirectionValue, windRateValue and modeValue are segment indexes plus 1, and they stay 0
	 * until a segment is tapped. SetKey copies them into mWindDirection, mWindRate and mMode.
	 */
	private int position,windDirectionValue,windRateValue,mWindDirection=2,modeValue,tempretureValue,mAutomaticWindDirection=1,mMode=2,mKey=1;
	/**
	 * Row button callbacks from DeviceAdapter. Each one changes a row of deviceInfos or opens a
	 * dialog for it, then refreshes the list; nothing is sent to a device until save.
	 */
	private DeviceItemButtonClicker itemBtnClicker = new DeviceItemButtonClicker() {
		// 开/关
		@Override
		public void openPositionDevice(int position) {
			deviceOnOrOff(position);
		}

		// 关

		@Override
		public void closeCurtionPosition(int position) {

			// closeCurtionPosition, stopCurtionPosition and openCurtionPosition store status "00",
			// "01" and "02" through the two-argument sendSetDeviceStatusMsg.
			sendSetDeviceStatusMsg(position, 0);
		}

		// 暂停

		@Override
		public void stopCurtionPosition(int position) {

			sendSetDeviceStatusMsg(position, 1);
		}

		// 开

		@Override
		public void openCurtionPosition(int position) {

			sendSetDeviceStatusMsg(position, 2);
		}

		@Override
		public void openTimePiker(int position) {
			// Remembers the row for saveSecondsText and shows the picker; isShowWheelView makes
			// the next row click close it.
			currentDevicePosition = position;
			isShowWheelView = true;
			layout.setVisibility(View.VISIBLE);
		}

		@Override
		public void deleteDevicePosition(int position) {
			DeviceInfo deviceInfo = deviceInfos.get(position);
			// Only rows with isAdded 1 can be removed; the group's own rows stay and are left out
			// of the scene by setting them to "FF". The same entry is removed from deviceInfos2 by
			// equals.
			if (deviceInfo.getIsAdded() ==1) {
				deviceInfos.remove(deviceInfo);
				deviceInfos2.remove(deviceInfo); //关联同步
			}

			if (deviceAdapter != null)
				deviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void settingDevicePosition(int position) {
			try {
				currentDevicePosition = position;
				DeviceInfo info = deviceInfos.get(position);
				// Type "08" opens the colour dialog and "09" the brightness dialog. Stage rows
				// have type "-1", which parses to -1 and opens neither. Parse errors are only
				// printed.
				if (Integer.parseInt(info.getDeviceType(), 16) == 8) {
					showPickerColorDialog();
				} else if (Integer.parseInt(info.getDeviceType(), 16) == 9) {
					showPickerBrightDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Toggles a row: a status parsing to 1 becomes "00", and any other status, including "FF",
	 * becomes "01".
	 */
	private void deviceOnOrOff(int position) {
		DeviceInfo deviceInfo;
		this.position = position;
		if (deviceInfos != null && deviceInfos.size() > 0) {
			deviceInfo = deviceInfos.get(position);
			Message msg = mHandler.obtainMessage(UPDATE_DEVICES_STATUS);
			msg.obj = deviceInfo;
			mHandler.sendMessage(msg);
			if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16)==1) {
				deviceInfo.setDeviceStatus("00");
			}else {
				deviceInfo.setDeviceStatus("01");
			}
			deviceInfos.set(position, deviceInfo);
		if (deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Writes status in hex, left-padded to two digits. Example: 2 gives "02", 50 gives "32", and
	 * 171 gives "ab" in lower case, because Integer.toHexString yields lower-case digits.
	 */
	private void sendSetDeviceStatusMsg(final int position, final int status) {
		DeviceInfo info = deviceInfos.get(position);
		if (Integer.parseInt(info.getDeviceType(), 16) == 8|| Integer.parseInt(info.getDeviceType(), 16) == 9) {
			if (Integer.toHexString(status).length()==1) {
				info.setDeviceStatus("0"+Integer.toHexString(status));
			}else {
				info.setDeviceStatus(Integer.toHexString(status));
			}
		}else {
			if (Integer.toHexString(status).length()==1) {
				info.setDeviceStatus("0" + Integer.toHexString(status));
			}else {
				info.setDeviceStatus(Integer.toHexString(status));
			}
		}
		deviceInfos.set(position, info);
		if (deviceAdapter != null)
			deviceAdapter.notifyDataSetChanged();
	}

	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Shows the save progress dialog and schedules its dismissal after 2000 ms. A scene-info reply
	 * may dismiss it sooner through cancelDialog, and the timer's later call then finds mDialog
	 * null or hidden.
	 */
	private void dialogShow() {
		final Timer dismissTimer = new Timer();
		timer=dismissTimer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelDialog();
				dismissTimer.cancel();
			}
		}, 2000);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("");
		mDialog.show();
	}
	
	private void showLoadDialog(){
		mLoadDialog = new ProgressDialog(this);
		mLoadDialog.setMessage("");
		mLoadDialog.show();
	}
	
	private void cancelLoadDialog(){
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
			mLoadDialog = null;
		}
	}
	
	private String MP3=null,FM=null,CD=null,aux=null,BT=null,Cloud=null,SD=null,wFM=null;
	/**
	 * Fills srcList with the source labels the zone's host type supports, in display order;
	 * currentSrcIndex indexes this list as built when the chooser last opened. Host types "55",
	 * "56" and "62" reach the final branch with all eight labels, and types not listed get MP3,
	 * FM, CD, aux and BT.
	 */
	private void initSrcData(MusicZoneInfo curRoom) {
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
		}else if (curRoom.getHost().getHostType().equalsIgnoreCase("0C")) {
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
 		} else if (!curRoom.getHost().getHostType()
				.equalsIgnoreCase("55")
				&& !curRoom.getHost().getHostType()
						.equalsIgnoreCase("56")
				&& !curRoom.getHost().getHostType()
						.equals("62")) {
			if (curRoom.getHost().getHostType().equalsIgnoreCase("59")
					|| curRoom.getHost().getHostType()
							.equalsIgnoreCase("60")
					|| "63".equalsIgnoreCase(curRoom.getHost().getHostType())
					|| curRoom.getHost().getHostType().equalsIgnoreCase("61")
					|| "64".equalsIgnoreCase(curRoom.getHost().getHostType())) {
				srcList.add(FM);
				srcList.add(wFM);
				srcList.add(CD);
				srcList.add(Cloud);
				srcList.add(SD);
			} else if (curRoom.getHost().getHostType()
					.equalsIgnoreCase("58")) {
				srcList.add(FM);
				srcList.add(wFM);
				srcList.add(CD);
				srcList.add(Cloud);
				srcList.add(SD);
				srcList.add(BT);
			} else if (curRoom.getHost().getHostType()
					.equalsIgnoreCase("71")
					|| curRoom
							.getHost()
							.getHostType()
							.equalsIgnoreCase("7D")
					|| curRoom
							.getHost()
							.getHostType()
							.equalsIgnoreCase("0F")
					|| curRoom
							.getHost()
							.getHostType()
							.equalsIgnoreCase("73")) {
				srcList.add(MP3);
				srcList.add(FM);
				srcList.add(wFM);
				srcList.add(aux);
				srcList.add(Cloud);
			} else if (curRoom
					.getHost()
					.getHostType()
					.equalsIgnoreCase("7C")) {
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
			} else if (curRoom
					.getHost()
					.getHostType()
					.equalsIgnoreCase("81")) {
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
		} else {
			srcList.add(MP3);
			srcList.add(FM);
			srcList.add(wFM);
			srcList.add(CD);
			srcList.add(aux);
			srcList.add(Cloud);
			srcList.add(SD);
			srcList.add(BT);
		}
	}

	/**
	 * Maps a source label to its code: MP3 0, FM 1, aux 2, wFM 3, CD 4, Cloud 5, BT 8, SD 9, and
	 * anything else -1. The labels are loaded by initSrcData; before it runs they are null, every
	 * test fails and the result is -1.
	 */
	private int getSourceType(String srcStr) {
		if (srcStr.equalsIgnoreCase(MP3)) {
			return 0;
		} else if (srcStr.equalsIgnoreCase(FM)) {
			return 1;
		}else if (srcStr.equalsIgnoreCase(aux)) {
			return 2;
		}else if (srcStr.equalsIgnoreCase(wFM)) {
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

	private void saveFailed() {
		// Called from the save timeout's Timer thread, so the toast is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NewSceneManageActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Dispatches every click of the screen and its dialogs by view id. Dialog views are fields
	 * from the dialog opened last, and key views carry their command value as an integer tag.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Closing goes through the CLOSE_EDIT_SCENE_VIEW_RECEIVER broadcast, which this
			// screen's own receiver answers with finish().
			Intent mIntent = new Intent();
			mIntent.setAction(Constant.CLOSE_EDIT_SCENE_VIEW_RECEIVER);
			IxredorApplication application = (IxredorApplication) getApplication();
			application.sendBroadcast(mIntent);
			break;

		case R.id.add_btn:
			addMusicDialog();
			break;

		// Opens the extra settings of the entry picked on the current tab. Infrared remotes of
		// mapped types other than 2 and 0 have none.
		case R.id.moreConfigBtn:
			if (selectEditText.getText().length() < 1) {
				Toast.makeText(this, getResources().getString(R.string.pleaseclickselect), Toast.LENGTH_SHORT).show();
				break;
			}
			if (isMusicOrInfrared==0) {
				moreSrcConfigDialog();
			}else if (isMusicOrInfrared==1) {
				if (((RemoteNode)infraredList.get(currentMusicZoneIndex).getObj()).type == 2) {
					moreConfigDialog();
				}else if (((RemoteNode)infraredList.get(currentMusicZoneIndex).getObj()).type == 0) {
					showOtherDialog();
				}
			}else if (isMusicOrInfrared==2) {
				showAmpOtherDialog();
			}else if (isMusicOrInfrared==3) {
				showBLOtherDialog();
			}else if (isMusicOrInfrared==4) {
				showDIYOtherDialog();
			}
			break;
			
		// Reads the preview colour, quantizes it as in showPickerColorDialog, stores it as the
		// row's status and closes the dialog. Example: preview (255, 85, 0) gives "00110100", hex
		// "34", which is stored as status "34".
		case R.id.doneBtn:
			String result = "00";
			int color = ((ColorDrawable) resultImageView.getBackground()).getColor();

			int r = Color.red(color);
			result += colorToStr(r);
			int g = Color.green(color);
			result += colorToStr(g);
			int b = Color.blue(color);
			String result2 = StringUtils.binaryString2hexString(result + colorToStr(b));
			sendSetDeviceStatusMsg(currentDevicePosition,
					Integer.parseInt(result2, 16));
			if (pickerColorDialog!=null&&pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
			
		// Only closes the dialog; the slider value reaches the row through openlight.
		case R.id.brightDoneBtn:
			if (pickerBrightDialog!=null&&pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
			
		case R.id.cancel_button2:
			if (addMusicDeviceDialog!=null&&addMusicDeviceDialog.isShowing()) {
				addMusicDeviceDialog.dismiss();
			}
			break;
			
		// Black quantizes to "00000000", so the row status becomes "00"; the dialog stays open.
		case R.id.closeBtn:
			resultImageView.setBackgroundColor(Color.BLACK);
			sendSetDeviceStatusMsg(currentDevicePosition, 0);
			break;
			
		case R.id.closelight:
			sendSetDeviceStatusMsg(currentDevicePosition, 0);
			if (pickerBrightDialog!=null&&pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
			
		// Works like doneBtn, but the dialog stays open.
		case R.id.openBtn:
			String result1 = "00";
			int color1 = ((ColorDrawable) resultImageView.getBackground()).getColor();

			int r1 = Color.red(color1);
			result1 += colorToStr(r1);
			int g1 = Color.green(color1);
			result1 += colorToStr(g1);
			int b1 = Color.blue(color1);
			String result3 = StringUtils.binaryString2hexString(result1 + colorToStr(b1));
			sendSetDeviceStatusMsg(currentDevicePosition,
					Integer.parseInt(result3, 16));
			break;
			
		case R.id.openlight:
			// A slider value v becomes status (v + 1) / 2, reversing the doubling shown in
			// showPickerBrightDialog.
			sendSetDeviceStatusMsg(currentDevicePosition,(Integer.parseInt(brightValueText.getText().toString())+1)/2);
			if (pickerBrightDialog!=null&&pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;

		case R.id.save_btn:
			// Needs a scene name. A press sends the save and starts a 6000 ms check: if no
			// scene-info reply has set hasSaved by then, isClickSaved is cleared so that save can
			// be pressed again, and a failure toast shows. The single Timer is kept and reused for
			// later presses.
			if (sceneName.getText().length() < 1) {
				Toast.makeText(this, R.string.pleaseinputscenename, Toast.LENGTH_SHORT).show();
			} else {
				if (isClickSaved==false) {
					dialogShow();
					isClickSaved=true;
					EditSceneInfoMsg();
					if (saveTimeoutTimer == null) {
						saveTimeoutTimer = new Timer();
					}
					saveTimeoutTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (!hasSaved) {
								isClickSaved=false;
								saveFailed();
							}
						}
					}, 6000);
				}
			}
			break;

		case R.id.add_device:
			showAddDeviceDialog();
			break;

		case R.id.done_button1:
			// Checks that the current tab has a pick and a name, then builds one stage entry with
			// isAdded 1, isStageInfo 1 and type "-1" from the picked item. The entry is added only
			// while checkCommandLength finds deviceInfos2 at 4000 UTF-8 bytes or less; that size
			// is taken before the new entry joins the list.
			if (selectEditText.getText().length() < 1) {
				if (isMusicOrInfrared==0) {
					Toast.makeText(this, "请选择音乐区", Toast.LENGTH_SHORT).show();
				}else if (isMusicOrInfrared==1) {
					Toast.makeText(this, "请选择遥控器", Toast.LENGTH_SHORT).show();
				}else if (isMusicOrInfrared==2) {
					Toast.makeText(this, "请选择功放", Toast.LENGTH_SHORT).show();
				}else if (isMusicOrInfrared==3) {
					Toast.makeText(this, "请选择播放器", Toast.LENGTH_SHORT).show();
				}else if (isMusicOrInfrared==4) {
					Toast.makeText(this, "请选择自定义设备", Toast.LENGTH_SHORT).show();
				}else if (isMusicOrInfrared==5) {
					Toast.makeText(this, "请选择场景", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (nameEditText.getText().length() < 1) {
				Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
				return;
			}
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setIsAdded(1);
			deviceInfo.setIsStageInfo(1);
			if (isMusicOrInfrared==0) {
				MusicZoneInfo info = musicZoneInfos.get(currentMusicZoneIndex);
				String address = null;
				// The 全部 zone keeps "FF" as its address. A real zone's decimal channel id goes
				// through ProtocolUtils.setAddress together with the zone model.
				if (!info.getChannelId().equalsIgnoreCase("FF")) {
					int channelId = Integer.valueOf(info.getChannelId());
					address = ProtocolUtils.setAddress(info.getModel(), channelId);
				} else {
					address = info.getChannelId();
				}
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				deviceInfo.setIp(info.getHostIP());
				if (info.getHost() != null) {
					deviceInfo.setUuid(info.getHost().getUuid());
					deviceInfo.setDeviceAddress(info.getHost().getUuid());
					deviceInfo.setDeviceZaddr(info.getHost().getUuid());
				}
				String cmd;
				// With a source chosen, hosts that take JSON (Utils.isM7Host, Android with
				// supportJson 1, or MusicUtils.userJsonProtocol) get a play-by-url command when a
				// url was picked for MP3, Cloud or SD. Otherwise they get an open-channel command
				// with the source code. All other hosts get sendChannelMsg's packed message.
				if (srcEditText != null&&srcEditText.getText().toString().length()>0) {// 单设备，网络云控
					if (info.getHost() != null
							&& (Utils.isM7Host(info.getHost().getHostType())
							|| (Utils.isAndroidHost(info.getHost().getHostType()) && info
									.getHost().getSupportJson() == 1)
							|| MusicUtils.userJsonProtocol(info.getHost()))) {
						if (srcList.get(currentSrcIndex).equalsIgnoreCase(MP3)
								|| srcList.get(currentSrcIndex).equalsIgnoreCase(
										Cloud)
								|| srcList.get(currentSrcIndex).equalsIgnoreCase(
										SD)) {
							if (((IxredorApplication) getApplication()).selectMusicUrl != null) { // 点播音乐的url不为空
								cmd = CommandUtils.playMusicWithUrlMsg(address,
										((IxredorApplication) getApplication()).selectMusicUrl);
							} else {
								cmd = CommandUtils.Openchannel(address,
										getSourceType(srcList.get(currentSrcIndex)),
										-1);
							}
						} else {
							cmd = CommandUtils.Openchannel(address,
									getSourceType(srcEditText.getText().toString()),
									-1);
						}
					} else {
						if (info.getChannelId().equalsIgnoreCase("FF")) {
							cmd=sendChannelMsg(iphoneId, -1, isOpen);
						} else {
							int iphoneId = info.getHost().getIphoneId();
							cmd=sendChannelMsg(iphoneId,Integer.parseInt(info.getChannelId()),isOpen);
						}
					}
				} else {// 选择开关云控
					// Without a source, the switch state isOpen chooses open or close. The 全部 zone
					// uses the host-level iphoneId and channel -1, and a real zone uses its own
					// host's iphoneId and channel.
					if (info.getChannelId().equalsIgnoreCase("FF")) {
						if (info.getHost() != null && MusicUtils.userJsonProtocol(info.getHost())) {
							cmd = openChannelString(iphoneId, -1, isOpen);
						} else
							cmd = sendChannelMsg(iphoneId, -1, isOpen);
					} else {
						int iphoneId = info.getHost().getIphoneId();
						if (MusicUtils.userJsonProtocol(info.getHost())) {
							cmd = openChannelString(iphoneId, Integer.parseInt(info.getChannelId()), isOpen);
						} else
							cmd = sendChannelMsg(iphoneId,
									Integer.parseInt(info.getChannelId()), isOpen);
					}
				}
				deviceInfo.setCmd(cmd);
				deviceInfo.setDeviceConnent(1);
				deviceInfo.setDeviceType(String.valueOf(-1));
				deviceInfo.setDeviceStatus("01");
				deviceInfo.setDelay(0);

			}else if (isMusicOrInfrared==1) {
				// The entry copies the picked remote's node, host, ip and uuid; the host uuid also
				// serves as address and zaddr.
				deviceInfo.setObj(infraredList.get(currentMusicZoneIndex).getObj());
				deviceInfo.setDeviceStatus(infraredList.get(currentMusicZoneIndex).getDeviceStatus());
				deviceInfo.setDeviceConnent(infraredList.get(currentMusicZoneIndex).getDeviceConnent());
				deviceInfo.setIp(infraredList.get(currentMusicZoneIndex).getIp());
				deviceInfo.setUuid(infraredList.get(currentMusicZoneIndex).getHost().getUuid());
				deviceInfo.setHost(infraredList.get(currentMusicZoneIndex).getHost());
				deviceInfo.setDeviceAddress(infraredList.get(currentMusicZoneIndex).getHost().getUuid());
				deviceInfo.setDeviceZaddr(infraredList.get(currentMusicZoneIndex).getHost().getUuid());
				
				// A type 0 remote needs a key chosen in showOtherDialog.
				if(((RemoteNode)deviceInfo.getObj()).type == 0 && clickKeyId == -1){
					Toast.makeText(this, "请为这个遥控器选择一个按键", Toast.LENGTH_SHORT).show();
					return;
				}
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				deviceInfo.setCmd(sendRemotePowerCMD((RemoteNode)deviceInfo.getObj()));
				deviceInfo.setDeviceType(String.valueOf(-1));
				
			}else if (isMusicOrInfrared==2) {
				deviceInfo.setObj(ampDeviceList.get(currentMusicZoneIndex));
				deviceInfo.setDeviceStatus(ampDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
				deviceInfo.setDeviceConnent(ampDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
				deviceInfo.setIp(ampDeviceList.get(currentMusicZoneIndex).getIp());
				deviceInfo.setUuid(ampDeviceList.get(currentMusicZoneIndex).getHost().getUuid());

				deviceInfo.setDeviceAddress(ampDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
				deviceInfo.setDeviceZaddr(ampDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
				deviceInfo.setHost(ampDeviceList.get(currentMusicZoneIndex).getHost());
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				// Without a key chosen in the dialog, the entry gets no command.
				if(ampCmd!=null) {
					deviceInfo.setCmd(ampCmd);
				}
				deviceInfo.setDeviceType(String.valueOf(-1));
				
			}else if (isMusicOrInfrared==3) {
				deviceInfo.setObj(brayDeviceList.get(currentMusicZoneIndex));
				deviceInfo.setDeviceStatus(brayDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
				deviceInfo.setDeviceConnent(brayDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
				deviceInfo.setIp(brayDeviceList.get(currentMusicZoneIndex).getIp());
				deviceInfo.setUuid(brayDeviceList.get(currentMusicZoneIndex).getHost().getUuid());
				deviceInfo.setDeviceAddress(brayDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
				deviceInfo.setDeviceZaddr(brayDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
				deviceInfo.setHost(brayDeviceList.get(currentMusicZoneIndex).getHost());
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				if(blCmd!=null) {
					deviceInfo.setCmd(blCmd);
				}
				deviceInfo.setDeviceType(String.valueOf(-1));
			} else if (isMusicOrInfrared==4) {
				int keyCode = 0;
				deviceInfo.setObj(diyDeviceList.get(currentMusicZoneIndex));
				deviceInfo.setDeviceStatus(diyDeviceList.get(currentMusicZoneIndex).getDeviceStatus());
				deviceInfo.setDeviceConnent(diyDeviceList.get(currentMusicZoneIndex).getDeviceConnent());
				deviceInfo.setIp(diyDeviceList.get(currentMusicZoneIndex).getIp());
				deviceInfo.setUuid(diyDeviceList.get(currentMusicZoneIndex).getHost().getUuid());
				deviceInfo.setHost(diyDeviceList.get(currentMusicZoneIndex).getHost());
				deviceInfo.setDeviceAddress(diyDeviceList.get(currentMusicZoneIndex).getDeviceAddress());
				deviceInfo.setDeviceZaddr(diyDeviceList.get(currentMusicZoneIndex).getDeviceZaddr());
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				// With no diyDevice.info reply yet, keyCode stays 0.
				if(arrayList!=null){
					keyCode = (Integer)arrayList.get(diyDeviceButtonPosition).get("keyCode");
				}
				DeviceInfo device = diyDeviceList.get(currentMusicZoneIndex);
				deviceInfo.setCmd(CommandUtils.generateSetDiyDeviceInfo("00", device, keyCode));
				deviceInfo.setDeviceType(String.valueOf(-1));
			} else if (isMusicOrInfrared==5) {
				SceneInfo scene = scenesList.get(currentMusicZoneIndex);
				deviceInfo.setObj(scenesList.get(currentMusicZoneIndex));
				deviceInfo.setDeviceConnent(1);
				deviceInfo.setIp(scenesList.get(currentMusicZoneIndex).getHost().getHostIp());
				deviceInfo.setUuid(scenesList.get(currentMusicZoneIndex).getHost().getUuid());
				deviceInfo.setHost(scenesList.get(currentMusicZoneIndex).getHost());
				deviceInfo.setDeviceName(nameEditText.getText().toString());
				// OpenSceneMsg returns null for host types other than "10" and "0E", and the entry
				// then has no command.
				String cmd = OpenSceneMsg(scene);
				if(cmd!=null) {
					deviceInfo.setCmd(cmd);
				}
				deviceInfo.setDeviceType(String.valueOf(-1));
			}
			if(checkCommandLength()) {
				deviceInfos2.add(deviceInfo);  //关联同步
				deviceAdapter.addDevice(deviceInfo);
				if (deviceAdapter != null)
					deviceAdapter.notifyDataSetChanged();
				if (addMusicDeviceDialog!=null&&addMusicDeviceDialog.isShowing()) {
					addMusicDeviceDialog.dismiss();
				}
				
			}else {
				ToastUtils.showToast("无法添加更多设备");
			}
			
			
			break;
			
		case R.id.bl_main:
		case R.id.bl_back:
		case R.id.bl_menu:
		case R.id.bl_stop:
		case R.id.bl_pause:
			// Keys of showBLOtherDialog: the view's integer tag becomes the status in the packed
			// command stored in blCmd. The title and moreConfigBtn show the key's text.
			blTitleView.setText("您选择了"+((TextView) v).getText());
			blCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),brayDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+((TextView) v).getText().toString());
			}
			break;
			
		case R.id.bl_faster:
		case R.id.bl_slower:
		case R.id.bl_setting:
		case R.id.bl_switch:
			blTitleView.setText("您选择了"+((TextView) v).getText());
			blCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),brayDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+((TextView) v).getText().toString());
			}
			break;
			
		case R.id.bl_play:
		case R.id.bl_next_song:
		case R.id.bl_pre_song:
		case R.id.bl_left:
		case R.id.bl_right:
			// These ids may be image keys, so text is taken only from a TextView and is empty
			// otherwise.
			blTitleView.setText("您选择了"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			blCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),brayDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			}
			break;
			
		case R.id.bl_up:
		case R.id.bl_down:
		case R.id.bl_mute:
		case R.id.bl_ok:
		case R.id.bl_volume_plus_img:
		case R.id.bl_volume_minus_img:
			blTitleView.setText("您选择了"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			blCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),brayDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			}
			break;
			
		case R.id.bl_page_plus_img:
		case R.id.bl_page_minus_img:
			blTitleView.setText("您选择了"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			blCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),brayDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			}
			break;
			
		case R.id.bl_power:
			// Power alternates through the tag. Tag "0" chooses power on (status 1) and sets the
			// tag to "1"; tag "1" chooses power off (status 0) and sets "0". Only the command is
			// stored; nothing is sent.
			if(Integer.parseInt(v.getTag().toString())==0){
				blTitleView.setText("您选择了开机");
				blCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 1, brayDeviceList);
				if (moreConfigBtn!=null) {
					moreConfigBtn.setText("更多配置>>已选:开机");
				}
				v.setTag("1");
				Toast.makeText(this, "开机了", Toast.LENGTH_SHORT).show();
			}else if(Integer.parseInt(v.getTag().toString())==1) {
				blTitleView.setText("您选择了关机");
				blCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 0, brayDeviceList);
				if (moreConfigBtn!=null) {
					moreConfigBtn.setText("更多配置>>已选:关机");
				}
				v.setTag("0");
				Toast.makeText(this, "关机了", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.am_aux1:
		case R.id.am_aux2:
		case R.id.am_cbl:
		case R.id.am_bd:
		case R.id.am_tv:
		case R.id.am_net:
		case R.id.am_game:
		case R.id.am_mpplay:
		case R.id.am_cd:
		case R.id.am_tun:
		case R.id.am_usb:
		case R.id.am_surround:
		case R.id.am_plus_img:
		case R.id.am_sub_img:
			// Keys of showAmpOtherDialog work like those of showBLOtherDialog, but they store
			// ampCmd built from ampDeviceList.
			ampTitleView.setText("您选择了"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			ampCmd=sendSetDeviceStatusMsg(currentMusicZoneIndex, Integer.parseInt(v.getTag().toString()),ampDeviceList);
			if (moreConfigBtn!=null) {
				moreConfigBtn.setText("更多配置>>已选:"+(v instanceof TextView ? ((TextView) v).getText() : ""));
			}
			break;

		case R.id.am_power:
			// Same alternation as bl_power, storing ampCmd.
			if(Integer.parseInt(v.getTag().toString())==0){
				ampTitleView.setText("您选择了开机");
				ampCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 1, ampDeviceList);
				if (moreConfigBtn!=null) {
					moreConfigBtn.setText("更多配置>>已选:开机");
				}
				v.setTag("1");
				Toast.makeText(this, "开机了", Toast.LENGTH_SHORT).show();
			}else if(Integer.parseInt(v.getTag().toString())==1) {
				ampTitleView.setText("您选择了关机");
				ampCmd = sendSetDeviceStatusMsg(currentMusicZoneIndex, 0, ampDeviceList);
				if (moreConfigBtn!=null) {
					moreConfigBtn.setText("更多配置>>已选:关机");
				}
				v.setTag("0");
				Toast.makeText(this, "关机了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.closePicker:
			// Applies the picked delay to currentDevicePosition only when something was picked.
			// isShowWheelView stays set, so the next row click only clears it.
			layout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(selectedText)) {
				saveSecondsText(selectedText);
				if (deviceAdapter != null)
					deviceAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.cancelPicker:
			layout.setVisibility(View.GONE);
			break;
			
		case R.id.closeConfigBtn:
			// An empty field or a temperature outside 16 to 30 keeps the dialog open and shows a
			// toast.
			if (TextUtils.isEmpty(tempretureEditText.getText().toString())||Integer.parseInt(tempretureEditText.getText().toString())>30||Integer.parseInt(tempretureEditText.getText().toString())<16) {
				Toast.makeText(this, "温度值不正确", Toast.LENGTH_SHORT).show();
			}else {
				if (airConfigDialog!=null&&airConfigDialog.isShowing()) {
					airConfigDialog.dismiss();
				}
			}
			break;
		case R.id.music_device_switch:
			// Toggles isOpen, which the music commands, SetKey and type 6 remotes read later, and
			// swaps the background image.
			if (isOpen==0) {
				switchTextView.setBackgroundResource(R.drawable.open);
				isOpen=1;
			}else {
				switchTextView.setBackgroundResource(R.drawable.close);
				isOpen=0;
			}
			break;
		case R.id.selectEditText:
			// Shows the current tab's names in the popup. Popup positions match list indexes, and
			// getChildView stores them in currentMusicZoneIndex.
			if (isMusicOrInfrared==0) {
				String[] items = new String[musicZoneInfos.size()];
				for (int i = 0; i < musicZoneInfos.size(); i++) {
					items[i] = musicZoneInfos.get(i).getMusicZoneName();
				}
				showPopupWindow(items);
			}else if (isMusicOrInfrared==1) {
				String[] items = new String[infraredList.size()];
				for (int i = 0; i < infraredList.size(); i++) {
					items[i] = infraredList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			}else if (isMusicOrInfrared==2) {
				String[] items = new String[ampDeviceList.size()];
				for (int i = 0; i < ampDeviceList.size(); i++) {
					items[i] = ampDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			}else if (isMusicOrInfrared==3) {
				String[] items = new String[brayDeviceList.size()];
				for (int i = 0; i < brayDeviceList.size(); i++) {
					items[i] = brayDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			}else if (isMusicOrInfrared==4) {
				String[] items = new String[diyDeviceList.size()];
				for (int i = 0; i < diyDeviceList.size(); i++) {
					items[i] = diyDeviceList.get(i).getDeviceName();
				}
				showPopupWindow(items);
			}else if (isMusicOrInfrared==5) {
				String[] items = new String[scenesList.size()];
				for (int i = 0; i < scenesList.size(); i++) {
					items[i] = scenesList.get(i).getSceneName() +"_"+ scenesList.get(i).getHost().getHostName();
				}
				showPopupWindow(items);
			}
			
			break;

		case R.id.selectSrcEditText:
			// Source chooser for the picked zone: initSrcData rebuilds srcList, and a pick sets
			// currentSrcIndex and the field. The music name row is shown only for MP3, SD or Cloud
			// on Utils.isM7Host hosts, Android hosts with supportJson 1, or host types "61" and
			// "64".
			if (isMusicOrInfrared==0) {
				final MusicZoneInfo info = musicZoneInfos.get(currentMusicZoneIndex);
				initSrcData(info);
				final String[] items = new String[srcList.size()];
				for (int i = 0; i < srcList.size(); i++) {
					items[i] = srcList.get(i);
				}
				new AlertDialog.Builder(NewSceneManageActivity.this).setTitle(getResources().getString(R.string.pleaseclickselect))
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								currentSrcIndex = which;
								srcEditText.setText(items[which]);
								if (items[which].equalsIgnoreCase(MP3)
										|| items[which].equalsIgnoreCase(SD)
										|| items[which].equalsIgnoreCase(Cloud)) {
									if (Utils.isM7Host(info.getHost().getHostType())
											|| (Utils.isAndroidHost(info.getHost().getHostType()) && info
													.getHost().getSupportJson() == 1)
											|| "61"
													.equalsIgnoreCase(info.getHost()
															.getHostType())
											|| "64"
													.equalsIgnoreCase(info.getHost()
															.getHostType())) {
										musicNameTextView.setVisibility(View.VISIBLE);
										musicNameEditText.setVisibility(View.VISIBLE);
									} else {
										musicNameTextView.setVisibility(View.GONE);
										musicNameEditText.setVisibility(View.GONE);
									}
								} else {
									musicNameTextView.setVisibility(View.GONE);
									musicNameEditText.setVisibility(View.GONE);
								}

							}
						}).show();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 添加设备Fragment
	 */
	private void showAddDeviceDialog() {
		// Bottom sheet listing the host's groups. A child tap toasts the device name and adds a
		// copy with status "FF", delay "0000" and isAdded 1, skipping types 0x0A, 0x0B and 0x13.
		BottomUpFragment addDeviceFragment = new BottomUpFragment();
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_add_device, null);
		addDeviceFragment.setContentView(view);
		addDeviceFragment.setHeightWrapContent(false);
		ExpandableListView deviceList = (ExpandableListView) view.findViewById(R.id.device_list);

		final SceneAddDeviceAdapter sceneAddDeviceAdapter = new SceneAddDeviceAdapter(this, application.zkHostInfo.groupInfos);
		deviceList.setAdapter(sceneAddDeviceAdapter);
		deviceList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ToastUtils.showToast(sceneAddDeviceAdapter.getChild(groupPosition, childPosition).getDeviceName());

				DeviceInfo child = sceneAddDeviceAdapter.getChild(groupPosition, childPosition);
				DeviceInfo info = new DeviceInfo();
				info.setDeviceAddress(child.getDeviceAddress());
				info.setDeviceConnent(child.getDeviceConnent());
				info.setDeviceName(child.getDeviceName());
				info.setDeviceNameLen(child.getDeviceNameLen());
				info.setDeviceType(child.getDeviceType());
				info.setDeviceZaddr(child.getDeviceZaddr());
				info.setIsAdded(1);
				info.setDeviceStatus("FF");
				info.setDeviceTime("0000");
				if (Integer.parseInt(info.getDeviceType(), 16) == 0x0b || Integer.parseInt(info.getDeviceType(), 16) == 0x0a
						|| Integer.parseInt(info.getDeviceType(), 16) == 0x13) {
				} else {
					// Places the copy after the first row it matches, else before the first stage
					// row, else at the end, so stage rows stay last. Example: with stage row S,
					// [A, B, S] gives [A, A', B, S] for another A and [A, B, C, S] for a new C.
					int flag = 0;
					for (int i = 0; i < deviceInfos.size(); i++) {
						if (checkTheSameDevice(deviceInfos.get(i), info)) {
							deviceInfos.add(i + 1, info);
							flag = 1;
							break;
						} else {
							if (deviceInfos.get(i).getIsStageInfo() == 1) {
								deviceInfos.add(i, info);
								flag = 1;
								break;
							}
						}
					}
					if (flag == 0) deviceInfos.add(info);// 关联同步
				}

				if (deviceAdapter != null) deviceAdapter.notifyDataSetChanged();

				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});

		addDeviceFragment.show(getSupportFragmentManager(), "addDeviceFragment");
	}

	/**
	 * 检查设备是否相同
	 */
	private boolean checkTheSameDevice(DeviceInfo deviceInfo1, DeviceInfo deviceInfo2) {
		// Matches rows by zaddr, address and type, ignoring case. Only the first argument's stage
		// flag is checked, so a stage row passed first never matches.
		if (deviceInfo1 == null || deviceInfo2 == null) return false;
		if (deviceInfo1.getIsStageInfo() == 1) {
			return false;
		}
		if ((deviceInfo1.getDeviceZaddr().equalsIgnoreCase(deviceInfo2.getDeviceZaddr()) && deviceInfo1.getDeviceAddress().equalsIgnoreCase(deviceInfo2
				.getDeviceAddress()) && deviceInfo1.getDeviceType().equalsIgnoreCase(deviceInfo2.getDeviceType()))) {
			return true;
		}
		return false;
	}
	
	private boolean checkCommandLength() {
		try {
			JSONArray jsonArray = new JSONArray();
			for(int i=0;i<deviceInfos2.size();i++){
				DeviceInfo deviceInfo = deviceInfos2.get(i);
				JSONObject subObj = new JSONObject();
				subObj.put("name", deviceInfo.getDeviceName());
				subObj.put("delay", deviceInfo.getDelay());
				if (deviceInfo.getIp()!=null&&!deviceInfo.getIp().equalsIgnoreCase("0.0.0.0")) {
					subObj.put("ip", deviceInfo.getIp());
				}else {
					subObj.put("ip", ip);
				}
				if (deviceInfo.getUuid()!=null) {
					subObj.put("uuid", deviceInfo.getUuid());
				}
				subObj.put("cmd", deviceInfo.getCmd()); 
				
				jsonArray.put(i, subObj);
			}
			byte[] bytes = jsonArray.toString().getBytes("UTF-8");
			Log.d("NewSceneManageActivity", "checkCommandLength: "+bytes.length);
			
			if (bytes.length>4000) {
				return false;
			}else {
				return true;
			}
			
		} catch (Exception e) {
			return false;
		}
	
	}
	
	/**
	 * Only host types "10" and "0E" give a command: a DeleteSceneModel for the scene with argument
	 * "02", packed and upper-cased. Other hosts give null.
	 */
	private String OpenSceneMsg(SceneInfo selectScene) {
		String retStr = null;
		if ("10".equalsIgnoreCase(selectScene.getHost().getHostType())
				|| selectScene.getHost().getHostType()
						.equalsIgnoreCase("0E")) {
			DeleteSceneModel model = new DeleteSceneModel("00",
					selectScene.getSceneId(), "02");
			retStr = model.getTranMessage().getPackMessage().toUpperCase();
		}
		
		return retStr;
	}
	
	/**
	 * Builds and returns the packed SetDeviceStatusModel message for the device at position in the
	 * given list, without sending it. Callers keep the result as an entry's command.
	 */
	private String sendSetDeviceStatusMsg(final int position, final int status, ArrayList<DeviceInfo> deviceListData) {
		DeviceInfo info = deviceListData.get(position);
		SetDeviceStatusModel model = new SetDeviceStatusModel(
				info.getDeviceAddress(), info.getDeviceZaddr(), status);
		return model.getTranMessage().getPackMessage();
	}
	
	/**
	 * Cuts a 0-255 channel into four bands of 64 and returns a two-bit code: 0-63 gives "00",
	 * 64-127 "01", 128-191 "10" and 192-255 "11". Values outside the range give "00". Example: 170
	 * gives "10".
	 */
	private String colorToStr(int colorValue) {
		if (colorValue >= 0 && colorValue <= 63) {
			return "00";
		} else if (colorValue >= 64 && colorValue <= 127) {
			return "01";
		} else if (colorValue >= 128 && colorValue <= 191) {
			return "10";
		} else if (colorValue >= 192 && colorValue <= 255) {
			return "11";
		}
		return "00";
	}
	
	/**
	 * Makes two hex digits, in lower case, from the low four bits of each argument. Example: (3,
	 * 12) gives "3c", and (0x13, 5) gives "35" because only the low bits count.
	 */
	public String setAddress(int address, int value) {
		int tmp1,tmp2;
		String str="";
		tmp1 = address & 0x0F;
		str = Integer.toHexString(tmp1);
		tmp2 = value & 0x0F;
		str = str + Integer.toHexString(tmp2);
		return str;
	}

	/**
	 * 构造PowerOn消息
	 */
	private String sendChannelMsg(int iphoneId, int channelNum,int id) {
		// Packs a channel command with Word1 "07" when id is 1 and "03" otherwise, and Word2 "00".
		// Channel -1 addresses "FF"; any other channel uses setAddress(iphoneId, channelNum).
		List<ExpansionField> controlChannelFields = new ArrayList<ExpansionField>();
		if(id==1){
			controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
		}else {
			controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
		}
		controlChannelFields.add(new ExpansionField("Word2", 2, "00"));

		String setAddress;
		if (channelNum==-1) {
			setAddress = "FF";
		}else {
			setAddress = setAddress(iphoneId, channelNum);
		}

		PowerOnModel powerOnModel = new PowerOnModel(setAddress,controlChannelFields);
		return powerOnModel.getTranMessage().getPackMessage();
	}
	
	/**
	 * Returns the hex of the whole frame: "0F" + address + a four-digit length, the JSON call and
	 * the checksum byte. The length is Utils.length of the JSON call plus 5. Example: if
	 * Utils.length gives 24, the length is 29 → "001D".
	 */
	private String openChannelString(int iphoneId,int channelNum,int id){
		int len;
		String header, cmd, lenHexStr,setAddress;
		if (channelNum==-1) {
			setAddress = "FF";
		}else {
			setAddress = setAddress(iphoneId, channelNum);
		}
		JSONObject jsonObj = null;
		String jsonResult = "";
		try {
			jsonObj = new JSONObject();
			if(id==1){
				jsonObj.put("call", "channel.open");
			}else {
				jsonObj.put("call", "channel.close");
			}
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The length is padded to four hex digits here and upper-cased together with the header
		// below.
		len = Utils.length(jsonResult);
		len += 5;

		lenHexStr = Integer.toHexString(len);
		if (lenHexStr.length() == 1) {
			lenHexStr = "000" + lenHexStr;
		} else if (lenHexStr.length() == 2) {
			lenHexStr = "00" + lenHexStr;
		} else if (lenHexStr.length() == 3) {
			lenHexStr = "0" + lenHexStr;
		}

		cmd = "0F";
		header = cmd + setAddress + lenHexStr.toUpperCase();

		// The checksum byte is computed over the header and JSON bytes together and appended after
		// them. jsonResult.getBytes() uses the platform default charset.
		byte[] byteHead = StringUtils.hexStringToByte(header);
		byte[] byteBegin = jsonResult.getBytes();
		return StringUtils.toHexString1(StringUtils.byteMerger(byteHead, byteBegin,
				StringUtils.checkSumByte(byteHead, byteBegin)));
	}
	
	/**
	 * Opens at most one popup at a time: while one is showing, a further tap does nothing. The
	 * popup is 150 dp high and drops below selectEditText, and the list inside it is filled in
	 * getChildView.
	 */
	private void showPopupWindow(final String[] items) {
		if (popupWindow == null || !popupWindow.isShowing()) {
		       popupWindow = new CommonPopupWindow.Builder(this)
		               .setView(R.layout.popup_down)
		               .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(this, 150.0f))
		               .setAnimationStyle(R.style.AnimDown)
						.setItems(items)
						.setViewOnclickListener(this)
		               .setOutsideTouchable(true)
		               .create();
		       popupWindow.showAsDropDown(selectEditText);

		}
	}
	@Override
	public void getChildView(View view, int layoutResId, final String[] items) {
		// Fills the popup list and handles a pick for the current tab: the position becomes
		// currentMusicZoneIndex, and the name goes into selectEditText.
		RecyclerView recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);
		recycle_view.setLayoutManager(new LinearLayoutManager(this));
		PopupAdapter mAdapter=new PopupAdapter(NewSceneManageActivity.this,items);
		recycle_view.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new PopupAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (isMusicOrInfrared==0) {
					currentMusicZoneIndex = position;
					selectEditText.setText(items[position]);
					// Picking 全部 hides moreConfigBtn, so the source dialog never opens for a zone
					// whose channel is not a decimal number.
					if (selectEditText.getText().toString().equalsIgnoreCase("全部")) {
						moreConfigBtn.setVisibility(View.GONE);
					}else {
						moreConfigBtn.setVisibility(View.VISIBLE);
					}
				}else if (isMusicOrInfrared==1) {
					currentMusicZoneIndex = position;
					DeviceInfo device =infraredList.get(currentMusicZoneIndex);
					// A type 0 remote has no fixed key. clickKeyId goes to -1 until a key is
					// picked, the key list is requested so that the remote.info reply fills
					// moreButtonList, and the power switch is hidden. Type 2 keeps the switch and
					// moreConfigBtn; other types keep only the switch.
					if(((RemoteNode)device.getObj()).type == 0){
						clickKeyId = -1;
						CommandUtils.getRemoteInfo(100, 1, device.getHost().getHostIp(), device.getHost().getHostPort(), "00", ((RemoteNode)device.getObj()).remoteId, device.getHost());
						moreConfigBtn.setVisibility(View.VISIBLE);
						powerTitleText.setVisibility(View.INVISIBLE);
						switchTextView.setVisibility(View.INVISIBLE);
					}else if (((RemoteNode)device.getObj()).type == 2) {
						moreConfigBtn.setVisibility(View.VISIBLE);
						powerTitleText.setVisibility(View.VISIBLE);
						switchTextView.setVisibility(View.VISIBLE);
					}else {
						moreConfigBtn.setVisibility(View.GONE);
						powerTitleText.setVisibility(View.VISIBLE);
						switchTextView.setVisibility(View.VISIBLE);
					}
					selectEditText.setText(items[position]);
				}else if (isMusicOrInfrared==2) {
					currentMusicZoneIndex = position;
					DeviceInfo info =ampDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				}else if (isMusicOrInfrared==3) {
					currentMusicZoneIndex = position;
					DeviceInfo info =brayDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				}else if (isMusicOrInfrared==4) {
					currentMusicZoneIndex = position;
					DeviceInfo info =diyDeviceList.get(currentMusicZoneIndex);
					moreConfigBtn.setVisibility(View.VISIBLE);
					selectEditText.setText(items[position]);
				}else if (isMusicOrInfrared==5) {
					currentMusicZoneIndex = position;
					moreConfigBtn.setVisibility(View.GONE);
					selectEditText.setText(items[position]);
				}
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Maps a remote's type id to the small codes tested elsewhere; for example 0xC000 gives 2 and
	 * 0 gives 0. Ids not listed give -1.
	 */
	private int findTypeWithDeviceTypeID(int Id){
		if (Id == 0x2000) {
			return 1;
		}else if (Id == 0xc000) {
			return 2;
		}else if (Id == 0x4000) {
			return 3;
		}else if (Id == 0x2100) {
			return 4;
		}else if (Id == 0x8000) {
			return 5;
		}else if (Id == 0xa000) {
			return 6;
		}else if (Id == 0x6000) {
			return 7;
		}else if (Id == 0x2900) {
			return 8;
		}else if (Id == 0x0000) {
			return 0;
		}
		return -1;
	}
	
	/**
	 * Returns the first host in application.hostList with this uuid, ignoring case, or null.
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
	 * Returns the first host in application.hostList with this ip, ignoring case, or null.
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
	 * A type 2 remote gets a full state command built from SetKey's fields with key 0xC001. Every
	 * other type gets the single key from getRemoteButtonKeyId, which is clickKeyId for type 0.
	 */
	private String sendRemotePowerCMD(RemoteNode node){
		String remoteCmd = null;
		if(node.type != 2){
			int type = 1;
			remoteCmd = CommandUtils.getRemoteCmd("00", node.remoteId,getRemoteButtonKeyId(node), "", type);
		}else {
			SetKey();
			remoteCmd = CommandUtils.getAirRemoteCmd("00", node.remoteId,0xc001, "", 1, mPower, mTemperature,
					mWindRate, mWindDirection, mAutomaticWindDirection,mMode, mKey,curHost);
		}
		return remoteCmd;
	}
	
	/**
	 * Mode 1 keeps the previous temperature, and empty text or text outside 16..30 keeps it too.
	 * mAutomaticWindDirection always ends at 0.
	 */
	private void SetKey(){
		mKey = 1;
		mPower = isOpen;
		// Mode, rate and direction are segment indexes plus 1, or 0 when the segment was never
		// tapped, and isOpen becomes the power value. Example: the third mode segment gives mode
		// 3, so the temperature field is read.
		mMode = modeValue;
		if(mMode != 1){
			if (tempretureEditText!=null&&!TextUtils.isEmpty(tempretureEditText.getText().toString())&&Integer.parseInt(tempretureEditText.getText().toString())<31&&Integer.parseInt(tempretureEditText.getText().toString())>15) {
				mTemperature = Integer.parseInt(tempretureEditText.getText().toString());
			}
		}
		mAutomaticWindDirection = 1;
		mWindRate = windRateValue;
		mWindDirection = windDirectionValue;
		mAutomaticWindDirection = 0;
	}
	/**
	 * Returns a fixed key per mapped remote type. Type 6 chooses its key from isOpen, type 0 uses
	 * clickKeyId, and types without a key give -1.
	 */
	private int getRemoteButtonKeyId(RemoteNode node) {
		if (node.type == 1) {
			return 0x200b;
		}else if (node.type == 3) {
			return 0x4001;
		}else if (node.type == 4) {
			return 0x2101;
		}else if (node.type == 5) {
			return 0x8001;
		}else if (node.type == 6) {
			if (isOpen==0) {
				return 0xa003;
			} else {
				return 0xa001;
			}
		}else if (node.type == 7) {
			return 0x600b;
		}else if (node.type == 8) {
			return 0x290b;
		}else if (node.type == 0) {
			return clickKeyId;
		}
		return -1;
	}
	
	/**
	 * The picker's values "0" to "300", one per index, so index i holds String.valueOf(i).
	 */
	private String[] getSeconds() {
		String[] ss = new String[301];
		
			ss[0] = "0";
			for (int i = 1; i <=ss.length-1; i++) {
				ss[i] = String.valueOf(i);
			}
		return ss;
	}
	
	/**
	 * Wheel adapter that draws text at size 18 in sans-serif, and the item at currentValue in
	 * opaque green. getItem records the index before the base class builds the view, and
	 * configureTextView compares that index with currentValue.
	 */
	public class HoursArrayAdapter extends ArrayWheelAdapter<String> {
		// Current value & item
		int currentValue, currentItem;

		/**
		 * Constructor
		 */
		public HoursArrayAdapter(Context context, String[] items, int current) {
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

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	// 设置不同的滑动监听
	OnWheelClickedListener listener1 = new OnWheelClickedListener() {
		// A wheel click while the picker is open hides the picker and clears isShowWheelView.
		public void onItemClicked(WheelView wheel, int itemIndex) {
			if (isShowWheelView) {
				layout.setVisibility(View.INVISIBLE);
				isShowWheelView = false;
				if (deviceAdapter != null)
					deviceAdapter.notifyDataSetChanged();
			}
		}
	};

	OnWheelChangedListener listener = new OnWheelChangedListener() {

		// Same conversion as saveSecondsText, taken from the wheel's current index: the value
		// times 10 in upper-case hex, padded to four digits and stored as the row's delay. Unlike
		// saveSecondsText, it does not set the stage delay.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			secondsIndex = hoursView.getCurrentItem();
			int tempSecondValue = (int) (Float.parseFloat(seconds[secondsIndex])*10);
			String secondValueHexStr = Integer.toHexString(tempSecondValue)
					.toUpperCase();
			hoursView.setCurrentItem(secondsIndex);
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
	
}
