/*
 * Drives a device-control screen for one selected host: it lists that host's groups of devices and
 * its scenes, and on a third tab it lists infrared hosts found by a network broadcast search.
 * initData copies the group lists from application.zkHostInfo and sends device-list and scene-list
 * requests through the shared IxredorSocket. Replies come back as broadcasts, which DeviceReceiver
 * turns into mHandler messages; the handler re-copies the application lists and refreshes the
 * adapters on the main thread. User actions first store the tapped group and child positions in
 * fields, and the later dialog or onClick reads them to build a status, name, group or scene
 * request. onCreate must run initData2 before initView, and initView needs application.zkHostInfo
 * to be set.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.GroupAdapter;
import cn.ixredor.jsb.common.RemoteHostAdapter;
import cn.ixredor.jsb.common.SceneAdapter;
import cn.ixredor.jsb.common.SegmentView;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.AddGroupModel;
import cn.ixredor.jsb.mode.BindSceneModel;
import cn.ixredor.jsb.mode.DeleteErrorDeviceModel;
import cn.ixredor.jsb.mode.DeleteGroupModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.EditDeviceOfGroupModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.mode.SetGroupNameModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.wheel.OnWheelChangedListener;
import cn.ixredor.jsb.wheel.WheelView;
import cn.ixredor.jsb.wheel.adapter.ArrayWheelAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Device screen with three tabs: device groups, scenes and infrared hosts. Requests go to the
 * selected host through IxredorSocket. Replies arrive as broadcasts that DeviceReceiver turns into
 * mHandler messages, which rebuild the local lists from application.zkHostInfo.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class DeviceActivity extends AbsActivity implements OnClickListener {
	
	// Assigned in initView. The handler, senders and listeners all read the shared host state
	// through it, chiefly zkHostInfo.
	private IxredorApplication application;
	// Filled by ACTION_DEVICES_LIST with fresh DeviceInfo copies. UpdateUI does nothing while this
	// list is empty, so its size also acts as the gate for the periodic refresh.
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

	private EditText editText;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private Button doneBtn;
	private Button doneBrightBtn;
	private LinearLayout wheelBgLayout;
	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;
	private TextView saveBtn;
	private ImageView closeBtn;
	// Word lists for the name wheels, built once in initData2. The group editor joins one entry
	// from list 1 with one from list 2.
	private String[] groupNameList1 = null;
	private String[] groupNameList2 = null;
	// The device-name editor uses all three lists: a place, a kind of device and a number from 1
	// to 20.
	private String[] deviceNameList1 = null;
	private String[] deviceNameList2 = null;
	private String[] deviceNameList3 = null;
	// Last values picked on the group wheels. They start as null and the wheel listeners fill them
	// with the first entry of the other list when needed.
	private String tmpGroupName1;
	private String tmpGroupName2;
	// Last values picked on the three device-name wheels. They are kept across editor openings, so
	// a later edit starts from the earlier picks when the text is rebuilt.
	private String tmpDeviceName1;
	private String tmpDeviceName2;
	private String tmpDeviceName3;
	private ExpandableListView deviceListView;
	private ListView sceneList;
	/**
	 * 手动添加的红外遥控列表
	 */
	private ListView infraredListview;

	private GroupAdapter adapter;

	private SceneAdapter sceneAdapter;

	// Buttons of the curtain dialog. alertCurtionView and changeButtonUI swap their backgrounds to
	// show which of stop, open or close is current.
	private ImageButton stop_btn,open_btn,close_btn;
	private Button close,cancel2;
	private TextView tvDeviceName;

	private ProgressDialog mDialog;

	// Runs MyTimeTask every 10 s from RefreshUI. It is cancelled in onDestroy.
	private Timer timer;

	// Holds the one-shot timer of the most recent dialogShow call.
	private Timer timer1;
	
	// Holds the same GroupInfo objects as application.zkHostInfo.groupInfos, in the same order.
	// Positions from the adapter, which is built on the application list, are therefore used as
	// indices here.
	private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	// Group names parallel to groupInfos. The index a user picks in the move dialog is used as a
	// groupInfos index.
	private ArrayList<String> groupNameInfos = new ArrayList<String>();
	// Holds the same SceneInfo objects as application.zkHostInfo.sceneInfos, in the same order.
	// DELETE_SCENE_ITEM depends on that order to remove the same index from both lists.
	private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
	/**
	 * 获取主机ip
	 */
	private String ip;
	// Host captured by initData and the target of every request. It outlives searchHost nulling
	// application.zkHostInfo, so the groups and scenes tabs can put it back.
	private SearchHostInfo curHost ;
	/**
	 * 分段控件
	 */
	private SegmentView segmentView;
	
	private DeviceReceiver receiver;

	// Message code posted by MyTimeTask. The handler answers it by running UpdateUI.
	private static final int UPDATE_UI = 5;

	private MyTimeTask myTimeTask;

	// Curtain dialog. It is replaced each time alertCurtionView runs.
	private Dialog dialog;

	// Child index stored by deviceOnOrOff, together with groupPosition. onOpenAction, onStopAction
	// and onCloseAction read both.
	private int position;
	
	/**
	 * 0 == 分组操作   1==场景操作
	 */
	private int isDeviceOrScene = 0;

	// Scene picked by a tap or a context menu. jumpToEditActivity and the scene senders read
	// these.
	private String currentSceneName;

	private String currentSceneId;
	
	// Row chosen from the scene context menu. DELETE_SCENE_ITEM removes this index after the
	// delete request is sent.
	private int currentScenePosition;

	/**
	 * 0 - 图标模式
	 * 1- 列表模式
	 */
	private int showStyle = 0;
	// Group and child of the device whose curtain, color or brightness dialog or context menu is
	// open. onClick reads them when a dialog button is pressed.
	private int currentGroupPos;

	private int currentChildPos;
	
	// Group index stored by deviceOnOrOff, together with position.
	private int groupPosition;

	// Target of the name editor. currentPosition is -1 when the group name itself is edited, and
	// save_wheel_btn chooses group or device naming from it.
	private int currentGroupPosition;

	private int currentPosition;
	
	/**锁屏状态，单个设备名称更改判断*/
	private int lockState;
	
	private ImageView sourceImageView;
	private ImageView resultImageView;
	private TextView mTvPickerColorValue;
	private Button openColorBtn, closeColorBtn;
	private AlertDialog pickerColorDialog;
	private AlertDialog pickerBrightDialog;
	private SeekBar brightSeekbar;
	private TextView brightValueText;
	private Button openlight,closelight;
	// What codes for mHandler. DeviceReceiver, MyTimeTask and onContextItemSelected post them, and
	// handleMessage switches on them.
	private final int ACTION_DEVICES_LIST = 1;
	private final int ACTION_GROUPS_LIST = 2;
	private final int UPDATE_DEVICES_STATUS = 3;

	private final int NET_ERROR = 100;// 网络异常，提示用户
	private final int ACTION_SCENE_LIST = 7;
	private final int DELETE_SCENE_ITEM = 8;

	// Created once and reused by dialog(), which sets its title, view and buttons again on each
	// call.
	private Builder builder;
	
	/**搜索到主机更新ACTION*/
	private final int ACTION_HOST_ADD = 9;
	/**主机异常更新ACTION*/
	private final int ACTION_HOST_REMOVE = 10;
	
	/** wifi回复列表　*/
	private final int REMOTE_LIST_ACK = 11;
	
	/**手动添加的红外遥控主机*/
	private ArrayList<SearchHostInfo> searchHostInfos = new ArrayList<SearchHostInfo>();

	// Shows searchHostInfos on the infrared tab. It must be notified after each change to that
	// list.
	private RemoteHostAdapter remoteHostAdapter;
	
	/**是否宏智播红外版本*/
	private boolean isRemote = false;

	private SegmentView.onSegmentViewClickListener segmentClick = new SegmentView.onSegmentViewClickListener() {
		// Tab 0 shows groups and reloads everything. Tab 1 shows the scenes already loaded,
		// without a request. Tab 2 shows infrared hosts and searches for them. isRemote is set
		// only on tab 2. Coming from tab 2, tabs 0 and 1 take back the held host its search dropped.
		public void onSegmentViewClick(View v, int position) {
			if(position == 0){
				isDeviceOrScene = 0;
				if(isRemote)
					application.zkHostInfo = curHost;
				deviceListView.setVisibility(View.VISIBLE);
				sceneList.setVisibility(View.GONE);
				infraredListview.setVisibility(View.GONE);
				rightBtn.setImageResource(R.drawable.addbtna);
				isRemote = false;
				initData();
			}else if(position == 1){
				isDeviceOrScene = 1;
				if(isRemote)
					application.zkHostInfo = curHost;
				rightBtn.setImageResource(R.drawable.addbtna);
				if(wheelBgLayout.getVisibility()==View.VISIBLE){
					wheelBgLayout.setVisibility(View.GONE);
				}
				deviceListView.setVisibility(View.GONE);
				infraredListview.setVisibility(View.GONE);
				sceneList.setVisibility(View.VISIBLE);
				isRemote = false;
				//	不发送GET_LIST_MSG消息
			}else if(position ==2){
				isDeviceOrScene = 2;
				isRemote = true;
				rightBtn.setImageResource(R.drawable.bt_header_right_selector);
				if(wheelBgLayout.getVisibility()==View.VISIBLE){
					wheelBgLayout.setVisibility(View.GONE);
				}
				deviceListView.setVisibility(View.GONE);
				sceneList.setVisibility(View.GONE);
				infraredListview.setVisibility(View.VISIBLE);
				searchHost();
			}
		}
	};

	// Receives row actions from GroupAdapter. Each handler stores positions or calls a sender. The
	// three curtain callbacks send 0 for close, 2 for stop and 1 for open.
	private GroupAdapter.DeviceItemButtonClicker itemBtnClicker = new GroupAdapter.DeviceItemButtonClicker() {
		
		@Override
		public void openGroupPosition(int groupposition, boolean isExpanded) {
			if(isExpanded){
				deviceListView.collapseGroup(groupposition);
			}else{
				deviceListView.expandGroup(groupposition);
			}
		}
		
		// Toggles the device and updates its local status at once. Only the icon layout is redrawn
		// here.
		@Override
		public void openPositionDevice(int groupPosition, int position) {
			deviceOnOrOff(groupPosition, position);
			if(showStyle == 0){
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void closeCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 0);
		}
		@Override
		public void stopCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 2);
		}
		@Override
		public void openCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 1);
		}
		// The positions are stored first because alertCurtionView and the dialog's button clicks
		// read them from the fields.
		@Override
		public void showDialogCurtionPosition(int groupPosition, int position) {
			currentGroupPos = groupPosition;
			currentChildPos = position;
			alertCurtionView();
		}

		@Override
		public void showBLPlayerDialogPosition(int groupPos, int childPos) {
			
		}

		@Override
		public void showDiyKeyDialogPosition(int groupPos, int childPos) {
			
		}

		@Override
		public void showAircoditionDialogPosition(int groupPos, int childPos) {

		}
		
		@Override
		public void showAmpDialogPosition(int groupPos,int childPos) {

		}
		// Switches the adapter to icon layout (0). In that layout onContextItemSelected takes the
		// child index from currentChildPos rather than from the packed list position.
		@Override
		public void clickGroupTubiaoPosition(int groupposition,
				boolean isExpanded) {
			showStyle = 0;
			adapter.setShowStyle(0);
			adapter.notifyDataSetChanged();		}
		// Switches to list layout (1), where the context menu reads the child index from the
		// packed position.
		@Override
		public void clickGroupLiebiaoPosition(int groupposition,
				boolean isExpanded) {
			showStyle = 1;
			adapter.setShowStyle(1);
			adapter.notifyDataSetChanged();
		}
		// Records the long-pressed device and attaches a menu to that row view. Item ids 0, 1 and
		// 2 are handled by the child branch of onContextItemSelected.
		@Override
		public void showLongClickContextMenuPosition(View view,
				int groupposition, int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));    
		        	menu.add(0, 0, 0, getResources().getString(R.string.delete));  
		        	menu.add(0, 1, 0, getResources().getString(R.string.move));  
		        	menu.add(0, 2, 0, getResources().getString(R.string.cancel));  
				}
			});

		}

		@Override
		public void showColorPickerDialogPosition(int groupposition,
				int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			showPickerColorDialog();
		}

		// A device whose connection flag is 0 is refused with a toast, and no dialog opens.
		@Override
		public void showBrightDialogPosition(int groupposition,
				int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
			if(info.getDeviceConnent() == 0){
				Toast.makeText(DeviceActivity.this, getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
			}else{
				showPickerBrightDialog();
			}
		}
		
	};
	
	// Flips a scene's binding. A state of "00" sends "01", and any other state sends "00".
	private SceneAdapter.SceneItemButtonClicker sceneItemButtonClick = new SceneAdapter.SceneItemButtonClicker() {
		@Override
		public void bindScene(int position) {
			SceneInfo info = sceneInfos.get(position);
			if(info.getSceneBindState().equals("00")){
				BindSceneMsg(info.getSceneId(),"01");
			}else{
				BindSceneMsg(info.getSceneId(),"00");
			}
		}
	};

	// initData2 runs before initView because the wheel editor in initView needs the word lists.
	// RefreshUI starts the 10 s refresh last. onResume then calls initData, which loads and
	// requests the lists.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device);
				
		registReceiver();
		
		initData2();
		initView();

		RefreshUI();
	}
	
	// Runs on each return to the screen. It re-copies the group lists, shows the progress dialog
	// and sends both list requests again.
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 注册BroadcastReceiver广播
	 */
	private void registReceiver() {
		// Listens for the reply broadcasts that DeviceReceiver maps to handler messages. The null
		// check keeps a single registration, and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
		filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
		filter.addAction(Constant.SEARCH_HOST_RECEIVER);
		filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		if(receiver == null){
			receiver = new DeviceReceiver();
			registerReceiver(receiver, filter);
		}	
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
	
		// application.zkHostInfo must be non-null here, because the scene adapter reads its host
		// type and the group adapter is built on its group list.
		application = (IxredorApplication) getApplication();
		editText = (EditText) findViewById(R.id.editText1);
		editText.setVisibility(View.GONE);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		
		wheelBgLayout = (LinearLayout) findViewById(R.id.wheel_bg_layout);
		wheelView1 = (WheelView) findViewById(R.id.wheel_left);
		wheelView2 = (WheelView) findViewById(R.id.wheel_center);
		wheelView3 = (WheelView) findViewById(R.id.wheel_right);
		wheelBgLayout.setVisibility(View.GONE);
		wheelView1.setVisibility(View.GONE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
		saveBtn = (TextView) findViewById(R.id.save_wheel_btn);
		saveBtn.setOnClickListener(this);
		saveBtn.setVisibility(View.GONE);
		closeBtn = (ImageView) findViewById(R.id.close_wheel_btn);
		closeBtn.setOnClickListener(this);
		closeBtn.setVisibility(View.GONE);
		
		rightBtn.setImageResource(R.drawable.addbtna);
		
		segmentView = (SegmentView) findViewById(R.id.segment);
		segmentView.setOnSegmentViewClickListener(segmentClick);
		
		sceneList = (ListView) findViewById(R.id.scene_listview);
		infraredListview = (ListView) findViewById(R.id.infrared_listview);
		
		remoteHostAdapter = new RemoteHostAdapter(this, searchHostInfos);
		infraredListview.setAdapter(remoteHostAdapter);
		
		infraredListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into searchHostInfos. The host is handed to
				// IxredorService and its number is stored before RemoteListActivity opens.
				SearchHostInfo mSearchHostInfo = searchHostInfos.get((int) id);
				Intent mInfoIntent = new Intent(DeviceActivity.this, IxredorService.class);
				mInfoIntent.putExtra("info", mSearchHostInfo);
				startService(mInfoIntent);
				application.setNo(mSearchHostInfo.getNo());
				Intent intent = new Intent(DeviceActivity.this, RemoteListActivity.class);
				intent.putExtra("hostIp", mSearchHostInfo.getHostIp());
				intent.putExtra("hostPort", mSearchHostInfo.getHostPort());
				intent.putExtra("hostName", mSearchHostInfo.getHostName());
				intent.putExtra("host", mSearchHostInfo);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			
		});
		
		// The scene adapter gets the host type at creation, so a later host change does not reach
		// it.
		sceneAdapter = new SceneAdapter(this, sceneInfos, application.zkHostInfo.getHostType());
		sceneAdapter.setOnItemButtonClick(sceneItemButtonClick);
		sceneList.setAdapter(sceneAdapter);
		sceneList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows with id 0 and 1 toggle their binding like bindScene. Any other row opens
				// the scene and is highlighted. For example, tapping row 3 sends an open request
				// for sceneInfos[3]'s id.
				if((int) id != 0 && (int) id != 1){
					// 保存当前场景Id和名称
					currentSceneId = sceneInfos.get((int) id).getSceneId();
					currentSceneName = sceneInfos.get((int) id).getSceneName();
					OpenSceneMsg();
					sceneAdapter.setSelectItem((int) id);
				}else{
					SceneInfo info = sceneInfos.get((int) id);
					if(info.getSceneBindState().equals("00")){
						BindSceneMsg(info.getSceneId(),"01");
					}else{
						BindSceneMsg(info.getSceneId(),"00");
					}
				}
			}
			
		});
		// Item ids 0 edit, 1 delete and 2 cancel are handled by the scene branch of
		// onContextItemSelected, which runs whenever isDeviceOrScene is not 0.
		sceneList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getResources().getString(R.string.sceneoperate));    
	        	menu.add(0, 0, 0, getResources().getString(R.string.edit));  
	        	menu.add(0, 1, 0, getResources().getString(R.string.delete));  
	        	menu.add(0, 2, 0, getResources().getString(R.string.cancel));  
			}
		});
		
		deviceListView = (ExpandableListView) findViewById(R.id.device_list);
		deviceListView.setGroupIndicator(null);
		// Returning true stops the list from expanding or collapsing by itself; expansion is done
		// through openGroupPosition. A tap opens the group-name editor, but the group with id "7f"
		// is refused.
		deviceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                 
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
            	if(!groupInfos.get(groupPosition).getGroupId().equals("7f")){
                    modifyGroupName(groupPosition, -1);
            	}else{
            		Toast.makeText(DeviceActivity.this, getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
            	}
                return true;
            }
        });
		// Renaming needs a connected device (flag 1) and a lock state other than 1. Returning
		// false leaves the list's default child handling in place.
		deviceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				/**
				 * 点击设备名称时弹出修改设备名称对话框部分      onChildClick()
				 * 先判断设备离线与否    
				 * lockstate: 0   解锁    1  加锁    
				 */
				if(groupInfos.get(groupPosition).getChildList().get(childPosition).getDeviceConnent() == 1){
					if(lockState == 1){
						Toast.makeText(DeviceActivity.this, getResources().getString(R.string.Cantupdatedevicename), Toast.LENGTH_SHORT).show();
					}else{
						modifyDeviceName(groupPosition, childPosition);
					}
				}else{
					Toast.makeText(DeviceActivity.this, getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});

		// The adapter reads the application's own group list, not the local groupInfos copy. Both
		// hold the same GroupInfo objects, so a change to a child list through either one shows up
		// in the view.
		adapter = new GroupAdapter(this, application.zkHostInfo.groupInfos);
		adapter.setOnItemButtonClick(itemBtnClicker);
		adapter.setShowStyle(0);
		deviceListView.setAdapter(adapter);
		// The menu is rebuilt from empty on each opening. A child row gets delete, move and cancel
		// (ids 0 to 2), and a group row gets delete and cancel (ids 0 and 1).
		deviceListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.clear();
				ExpandableListView.ExpandableListContextMenuInfo menuInfo1=(ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
	            int type = ExpandableListView.getPackedPositionType(menuInfo1.packedPosition);
	            if(type==ExpandableListView.PACKED_POSITION_TYPE_CHILD)
	            {	
	            	menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));    
		        	menu.add(0, 0, 0, getResources().getString(R.string.delete));  
		        	menu.add(0, 1, 0, getResources().getString(R.string.move));  
		        	menu.add(0, 2, 0, getResources().getString(R.string.cancel));  
	            }
	            else
	            { 
	            	menu.setHeaderTitle(getResources().getString(R.string.deletegroup));    
		        	menu.add(0, 0, 0, getResources().getString(R.string.delete));  
		        	menu.add(0, 1, 0, getResources().getString(R.string.cancel)); 
	            }
			}
		});
		
		// Only the first group is expanded at start, and only if the host has any groups.
		if(application.zkHostInfo.groupInfos.size()>0){
			deviceListView.expandGroup(0);
		}		
		
	}
	
	/**
	 * 颜色拾取弹框
	 */
	private void showPickerColorDialog() {
		// The dialog's window content is replaced after show(), so every view below is looked up
		// through window and not through the inflated view.
		pickerColorDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.color_picker_dialog, null);
		pickerColorDialog.setView(view);
		pickerColorDialog.show();
		Window window = pickerColorDialog.getWindow();
		window.setContentView(R.layout.color_picker_dialog);
		mTvPickerColorValue = (TextView) window
				.findViewById(R.id.tv_pickerColorValue);
		sourceImageView = (ImageView) window.findViewById(R.id.pickerColorImage);
		sourceImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch coordinates are used directly as bitmap pixel coordinates. They are
				// clamped to 1..width-1 and 1..height-1 so getPixel stays inside the bitmap.
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					Bitmap bitmap = ((BitmapDrawable) sourceImageView
							.getDrawable()).getBitmap();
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
					int r = Color.red(color);
					int g = Color.green(color);
					int b = Color.blue(color);
					
					// Each channel is cut to two bits after a "00" prefix. For example, pixel
					// (200, 100, 30) gives "11", "01" and "00", so the string is "00110100", which
					// StringUtils turns into hex text.
					String statusStr = "00";
					statusStr += colorToStr(r);
					statusStr += colorToStr(g);
					statusStr += colorToStr(b);
					String hexStr = StringUtils.binaryString2hexString(statusStr);
					
					mTvPickerColorValue.setText(hexStr);// 颜色值设置
					resultImageView.setBackgroundColor(Color.rgb(r, g, b));// 设置选择的背景颜色（试验田）
				}
				return true;
			}
		});

		// Must be found before the status preview below sets its background color. The preview
		// later gives the openBtn and doneBtn cases their color.
		resultImageView = (ImageView) window.findViewById(R.id.resultImage);
		
		// 初始化试验田颜色值
		DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		// The status is read as bits: positions 2-3, 4-5 and 6-7 hold red, green and blue, and
		// each 0..3 value is multiplied by 85. For example, bits "10" give 2*85 = 170, and
		// colorToStr(170) returns "10" again. The status must yield at least eight bits.
		String status = StringUtils.hexString2binaryString(info.getDeviceStatus());
		int r = Integer.parseInt(status.substring(2,4),2) * 85;
		int g = Integer.parseInt(status.substring(4,6),2) * 85;
		int b = Integer.parseInt(status.substring(6,8),2) * 85;
		String statusStr = "00";
		statusStr += colorToStr(r);
		statusStr += colorToStr(g);
		statusStr += colorToStr(b);
		String hexStr = StringUtils.binaryString2hexString(statusStr);
		mTvPickerColorValue.setText(hexStr);// 颜色值设置
		resultImageView.setBackgroundColor(Color.argb(255, r, g, b));// 设置背景颜色
		
		// The activity is the click listener, so onClick uses these button ids together with
		// currentGroupPos and currentChildPos.
		doneBtn = (Button) window.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
		openColorBtn = (Button) window.findViewById(R.id.openBtn);
		openColorBtn.setOnClickListener(this);
		closeColorBtn = (Button) window.findViewById(R.id.closeBtn);
		closeColorBtn.setOnClickListener(this);
		
	}

	/**
	 * 亮度拾取弹框
	 */
	private void showPickerBrightDialog() {
		// As with the color dialog, the window content is set after show(), and views are found
		// through window.
		pickerBrightDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.bright_picker_dialog, null);
		pickerBrightDialog.setView(view);
		pickerBrightDialog.show();
		Window window = pickerBrightDialog.getWindow();
		window.setContentView(R.layout.bright_picker_dialog);
		brightValueText = (TextView) window
				.findViewById(R.id.brightValueText);
		brightSeekbar = (SeekBar) window.findViewById(R.id.brightSeekBar);
		
		DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		tvDeviceName = (TextView) window.findViewById(R.id.tv_device_name);
		tvDeviceName.setText(info.getDeviceName());
		
		// Seek bar progress is twice the stored brightness parsed as hex. For example, status "32"
		// is 50 and shows as 100. The label shows it too, before any change reaches the listener.
		brightSeekbar.setProgress(Integer.parseInt(info.getDeviceStatus(),16)*2);
		brightValueText.setText(String.valueOf(brightSeekbar.getProgress()));
		brightSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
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
		// brightDoneBtn only closes the dialog. openlight sends the halved seek value, and
		// closelight sends 0.
		doneBrightBtn = (Button) window.findViewById(R.id.brightDoneBtn);
		doneBrightBtn.setOnClickListener(this);
		openlight=(Button) window.findViewById(R.id.openlight);
		closelight=(Button) window.findViewById(R.id.closelight);
		openlight.setOnClickListener(this);
		closelight.setOnClickListener(this);
	}
	
	
	/**
	 * 修改分组名称
	 * @param groupPosition 分组索引
	 * @param position 在组内的索引，-1代表是组名
	 */
	private void modifyGroupName(int groupPosition, int position) {
		// Opens the inline editor with the group-name wheels. Wheel 3 stays hidden. The call from
		// the group click passes -1, so the text starts as the group name.
		currentGroupPosition = groupPosition;
		currentPosition = position;
		editText.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		if (position != -1) {
			editText.setText(application.zkHostInfo.groupInfos
					.get(groupPosition).getChildList().get(position)
					.getDeviceName());
		} else {
			editText.setText(application.zkHostInfo.groupInfos.get(
					groupPosition).getGroupName());
		}

		wheelBgLayout.setVisibility(View.VISIBLE);
		// getGroupId returns 0, so both wheels open on their first entry and the adapter
		// highlights index 0.
		wheelView1.setViewAdapter(new NameArrayAdapter(this, groupNameList1,
				getGroupId(groupNameList1, tmpGroupName1)));
		// Each wheel change rewrites editText from the two stored picks.
		wheelView1.addChangingListener(groupName1Listener);
		wheelView1.setCurrentItem(getGroupId(groupNameList1, tmpGroupName1));
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setViewAdapter(new NameArrayAdapter(this, groupNameList2,
				getGroupId(groupNameList2, tmpGroupName2)));
		wheelView2.addChangingListener(groupName2Listener);
		wheelView2.setCurrentItem(getGroupId(groupNameList2, tmpGroupName2));
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.GONE);
	}
	
	/**
	 * 修改设备名称 
	 * @param groupPosition
	 * @param position
	 */
	private void modifyDeviceName(int groupPosition,int position){	
			
		// Like modifyGroupName, but with the three device-name wheels. save_wheel_btn later sends
		// the edited text for this group and child.
		currentGroupPosition = groupPosition;
		currentPosition = position;
		editText.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		if(position != -1){
			
			editText.setText(application.zkHostInfo.groupInfos.get(
					groupPosition).getChildList().get(position).getDeviceName());
		}else{

			editText.setText(application.zkHostInfo.groupInfos.get(
					groupPosition).getGroupName());
		}
		
		wheelBgLayout.setVisibility(View.VISIBLE);
		wheelView1.setViewAdapter(new NameArrayAdapter(this, deviceNameList1,
						getGroupId(deviceNameList1, tmpDeviceName1)));
		wheelView1.addChangingListener(deviceName1Listener);
		wheelView1.setCurrentItem(getGroupId(deviceNameList1, tmpDeviceName1));
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setViewAdapter(new NameArrayAdapter(this, deviceNameList2,
						getGroupId(deviceNameList2, tmpDeviceName2)));
		wheelView2.addChangingListener(deviceName2Listener);
		wheelView2.setCurrentItem(getGroupId(deviceNameList2, tmpDeviceName2));
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setViewAdapter(new NameArrayAdapter(this, deviceNameList3,
						getGroupId(deviceNameList3, tmpDeviceName3)));
		wheelView3.addChangingListener(deviceName3Listener);
		wheelView3.setCurrentItem(getGroupId(deviceNameList3, tmpDeviceName3));
		wheelView3.setVisibility(View.VISIBLE);
	}
	
	private void hiddenWheel(){
		// Hides the editor and all three wheels. Stored wheel picks and target positions stay as
		// they are.
		saveBtn.setVisibility(View.GONE);
		closeBtn.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);
		wheelBgLayout.setVisibility(View.GONE);
		wheelView1.setVisibility(View.GONE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
	}

	private int getGroupId(String[] groupNameList, String tmpName){
		// Returns 0 for any list and name, so every wheel opens on its first entry.
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the name editor before normal handling.
		hiddenWheel();
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// isDeviceOrScene is 0 only on the groups tab. On any other tab the menu info is treated
		// as a plain list position into sceneInfos.
		if(isDeviceOrScene == 0){
			ExpandableListView.ExpandableListContextMenuInfo menuInfo=(ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
	        int type = ExpandableListView.getPackedPositionType(menuInfo.packedPosition);
	        int groupPos,childPos;
	        if(type==ExpandableListView.PACKED_POSITION_TYPE_CHILD)
	        {
	        	groupPos = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
	        	// In icon layout the packed position is not used for the child; the index stored
	        	// by showLongClickContextMenuPosition is used instead.
	        	if(showStyle==0){
	        		childPos=currentChildPos;
				}else{
					childPos = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
				}
	        	if (item.getItemId()==0) 
		        {
				// Only devices whose connection flag is 0 can be deleted. The delete request goes
				// out and the child is removed from the shared list at once, without waiting for a
				// reply.
				if(groupInfos.get(groupPos).getChildList().get(childPos).getDeviceConnent()==0){
					sendDeleteErrorDevice(groupPos, childPos);			
					groupInfos.get(groupPos).getChildList().remove(childPos);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, getResources().getString(R.string.cannotdelete), Toast.LENGTH_LONG).show();
				}		
		        }
	        	else if (item.getItemId()==1) 
	        	{
		        	// The choices come from groupNameInfos, which runs parallel to groupInfos, so
		        	// the chosen index is passed on as the destination group position.
		        	String[] items = new String[groupNameInfos.size()];
		    		for (int i = 0; i < groupNameInfos.size() ; i++) {
		    			items[i] = groupNameInfos.get(i);
		    		}
		    		final int childIndex=childPos;
		    		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.pleaseclickselect))
			.setItems(items, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendMoveDeviceToGroupMsg(groupPos, childIndex, which);
				}
			}).show();
		        }
	        	else if (item.getItemId()==2) 
	        	{
	        		
		        }
	        }
	        else if(type==ExpandableListView.PACKED_POSITION_TYPE_GROUP)
	    	{
	        	groupPos = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
	        	if (item.getItemId()==0) 
		        {
	        		// Group delete goes through sendDeleteGroupMsg, which refuses the group with
	        		// id "7f".
	        		sendDeleteGroupMsg(groupPos);	
		        }
	        	else if (item.getItemId()==1) 
	        	{
		        }
	    	}		
		}else{
			currentScenePosition = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
			currentSceneId = sceneInfos.get(currentScenePosition).getSceneId();
			currentSceneName = sceneInfos.get(currentScenePosition).getSceneName();
			// Scenes 0A to 0D cannot be edited or deleted. Returning false here skips the super
			// call.
			if (currentSceneId.equalsIgnoreCase("0A")
				||currentSceneId.equalsIgnoreCase("0B")
				||currentSceneId.equalsIgnoreCase("0C")
				||currentSceneId.equalsIgnoreCase("0D")) {
				if (item.getItemId()==0 || item.getItemId()==1) 
		        {
					Toast.makeText(this, getResources().getString(R.string.cannottoeditanddelete), Toast.LENGTH_SHORT).show();
				}
				return false;
			}else{
				if (item.getItemId()==0) 
		        {
					jumpToEditActivity();
		        }
		        else if (item.getItemId()==1) 
		        {
		        	// The delete request is sent first. The local row is removed when the posted
		        	// DELETE_SCENE_ITEM message runs, after this method returns.
		        	DeleteSceneMsg();
		        	Message msg = mHandler.obtainMessage();
					msg.what = DELETE_SCENE_ITEM;
		        	mHandler.sendMessage(msg);
		        }
		        else if (item.getItemId()==2) 
		        {
		        }
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Undoes registReceiver and stops the periodic refresh so no UPDATE_UI messages are posted
		// after the screen ends.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (this.timer != null) {
			timer.cancel();
			timer = null;
		}
		if(myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
		application.setActId(0);
		super.onDestroy();
	}
	
	private void RefreshUI() {
		// The first tick runs at once (delay 0) and then every 10000 ms. The task runs on the
		// timer thread and only posts a message, so UpdateUI runs on the main thread.
		this.myTimeTask = new MyTimeTask();
		if (this.timer == null) {
			this.timer = new Timer();
		}		
		this.timer.schedule(myTimeTask, 0, 10000);
	}

	/**
	 * 获取相关的数据
	 */
	private void initData() {
		// With no selected host, no lists are copied and no requests go out. The check on
		// infraredHost below still runs.
		if(application.zkHostInfo != null){
			ip = application.zkHostInfo.getHostIp();
			curHost = application.zkHostInfo;
			lockState = application.zkHostInfo.getLockState();
			// groupInfos and groupNameInfos are rebuilt together in the same order, which keeps
			// their indices aligned.
			if(groupInfos.size()>0){
				groupInfos.clear();
			}
			if(groupNameInfos.size()>0){
				groupNameInfos.clear();
			}
			if(application.zkHostInfo.groupInfos.size() > 0){
				for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
					groupInfos.add(application.zkHostInfo.groupInfos.get(i));
					groupNameInfos.add(application.zkHostInfo.groupInfos.get(i).getGroupName());
				}
			}
			// 显示加载进度
			dialogShow();
			sendGetDeviceListMsg();
			sendGetSceneListMsg();
		}
		// When the application marks an infrared host with "75", a search starts at once. The
		// search nulls zkHostInfo, so later list requests are skipped until a tab restores
		// curHost.
		if("75".equals(application.infraredHost)){
			isRemote = true;
			searchHost();
		}
	}
	
	/**
	 * 初始化需要使用到的数据
	 */
	private void initData2() {
		// 初始化数据
		groupNameList1 = new String[] { getResources().getString(R.string.layer),
				getResources().getString(R.string.zone),
				getResources().getString(R.string.hall),
				getResources().getString(R.string.floor), "Room" }; 
		// The list has 20 slots: ten words, then ten empty slots that the loop fills. For example,
		// i = 1 writes "1" at index 10, and i = 10 writes "10" at index 19.
		groupNameList2 = new String[] { getResources().getString(R.string.one),
				getResources().getString(R.string.two),
				getResources().getString(R.string.three),
				getResources().getString(R.string.four),
				getResources().getString(R.string.five),
				getResources().getString(R.string.six),
				getResources().getString(R.string.seven),
				getResources().getString(R.string.eight),
				getResources().getString(R.string.nine),
				getResources().getString(R.string.ten), "", "", "", "", "", "", "", "", "", ""};
		for (int i = 1; i < 11; i++) {
			groupNameList2[i+9] = String.valueOf(i);
		}
		deviceNameList1 = new String[] { getResources().getString(R.string.livingroom),
						getResources().getString(R.string.restaurant),
						getResources().getString(R.string.bedroom),
						getResources().getString(R.string.master), 
						getResources().getString(R.string.side),
						getResources().getString(R.string.toilet), 
						getResources().getString(R.string.chessroom),
						getResources().getString(R.string.balcony), 
						getResources().getString(R.string.babyroom),
						getResources().getString(R.string.cloakroom),
						getResources().getString(R.string.nannyroom), 
						getResources().getString(R.string.bathroom),
						getResources().getString(R.string.office),
						getResources().getString(R.string.bookroom), 
						getResources().getString(R.string.swimmingpool),
						getResources().getString(R.string.kitchen),
						getResources().getString(R.string.guestroom), 
						getResources().getString(R.string.entertainment),
						getResources().getString(R.string.roof),
						getResources().getString(R.string.sunroom), 
						getResources().getString(R.string.billiardroom),
						getResources().getString(R.string.bar),
						getResources().getString(R.string.garden), 
						getResources().getString(R.string.garage),
						getResources().getString(R.string.soundroom), 
						getResources().getString(R.string.saunaroom),
						getResources().getString(R.string.yogaroom), 
						getResources().getString(R.string.gym),
						getResources().getString(R.string.danceroom), 
						getResources().getString(R.string.khansteam),
						getResources().getString(R.string.tearoom), 
						getResources().getString(R.string.courtyard), 
						getResources().getString(R.string.entrance) };
		
		deviceNameList2 = new String[] { getResources().getString(R.string.light),
						getResources().getString(R.string.outlet),
						getResources().getString(R.string.curtain),
						getResources().getString(R.string.backaudio),
						getResources().getString(R.string.cinema), 
						getResources().getString(R.string.warm),
						getResources().getString(R.string.access),
						getResources().getString(R.string.decetion), 
						getResources().getString(R.string.pwm), 
						getResources().getString(R.string.plm) };
		
		// Holds "1" to "20". Index i holds the number i + 1.
		deviceNameList3 = new String[20]; 
		for (int i = 1; i < 21; i++) {
			deviceNameList3[i-1] = String.valueOf(i);
		}
	}
	
	private void sendGetDeviceListMsg() {
		// Asks the host for its devices. The reply arrives as an ALL_CONTRL_DEVICE_RECEIVER
		// broadcast, which leads to ACTION_DEVICES_LIST. A send failure is only printed.
		GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 加载弹出框
	 */
	private void dialogShow() {
		// Replaces mDialog on each call.
		mDialog = new ProgressDialog(DeviceActivity.this);
		mDialog.setMessage(getResources().getString(R.string.host_controler_loading));
		mDialog.show();
		final Timer dismissTimer = new Timer();
		timer1 = dismissTimer;
		// The progress dialog is closed after 2000 ms whether or not any reply has arrived. Each
		// call creates a new Timer, which ends once it has run, and replaces mDialog.
		timer1.schedule(new TimerTask() {
			public void run() {
				cancelDialog();
				dismissTimer.cancel();
			}
		}, 2000);
	}
	
	/**
	 * 关闭弹出框
	 */
	private void cancelDialog() {
		// Sets mDialog to null after dismissing, so a second call does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	private void UpdateUI() {
		// Refreshes only once deviceInfos already has entries and while a host is selected;
		// before the first ACTION_DEVICES_LIST copy, or after a search drops the host, every tick
		// does nothing. This path copies references rather than building new objects.
		if(deviceInfos.size()>0 && application.zkHostInfo != null){
			deviceInfos.clear();
			if(application.zkHostInfo.deviceInfos.size()>0){
				for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
					deviceInfos.add(application.zkHostInfo.deviceInfos.get(i));
				}
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	// Maps each registered action to a handler message. The host-add, host-remove and wifi replies
	// carry their intent extra as msg.obj.
	private class DeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equals(action)) {
				//	全部控制器获取设备列表
				Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if (Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
				//组别ation
				Message msg = mHandler.obtainMessage(ACTION_GROUPS_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if(Constant.NET_FAILED_RECEIVER.equals(action)) {
				// The engine's close flag is set before the screen leaves through NET_ERROR.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
			} else if(Constant.SCENE_GET_LIST_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if(Constant.SEARCH_HOST_RECEIVER.equals(action)) {
				SearchHostInfo info = intent.getExtras().getParcelable("searchHostInfo");
				Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
				msg.obj = info;
				mHandler.sendMessage(msg);
			} else if(Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
				String ipStr = intent.getExtras().getString("hostIp");
				Message msg = mHandler.obtainMessage(ACTION_HOST_REMOVE);
				msg.obj = ipStr;
				mHandler.sendMessage(msg);
			} else if(Constant.WIFI_SET_RECEIVER.equals(action)){
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each device is copied into a new DeviceInfo here, unlike UpdateUI, which copies
			// references. Switching the segment view to tab 0 happens only when the host returned
			// devices.
			case ACTION_DEVICES_LIST:
				if(application.zkHostInfo == null)
					break;
				if(deviceInfos.size()>0){
					deviceInfos.clear();
				}
				if(application.zkHostInfo.deviceInfos.size()>0){
					for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
						DeviceInfo info=new DeviceInfo();
						info.setDeviceAddress(application.zkHostInfo.deviceInfos.get(i).getDeviceAddress());
						info.setDeviceConnent(application.zkHostInfo.deviceInfos.get(i).getDeviceConnent());
						info.setDeviceName(application.zkHostInfo.deviceInfos.get(i).getDeviceName());
						info.setDeviceNameLen(application.zkHostInfo.deviceInfos.get(i).getDeviceNameLen());
						info.setDeviceStatus(application.zkHostInfo.deviceInfos.get(i).getDeviceStatus());
						info.setDeviceType(application.zkHostInfo.deviceInfos.get(i).getDeviceType());
						info.setDeviceZaddr(application.zkHostInfo.deviceInfos.get(i).getDeviceZaddr());
						deviceInfos.add(info);
					}
					if(deviceInfos.size()>0){
						segmentView.setSegmentChecked(0);
						if(adapter!=null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			// References are copied, and groupInfos and groupNameInfos are refilled in one loop.
			// The adapter is notified only when the host has groups.
			case ACTION_GROUPS_LIST:
				if(application.zkHostInfo == null)
					break;
				if (groupInfos.size() > 0) {
					groupInfos.clear();
				}
				if(groupNameInfos.size()>0){
					groupNameInfos.clear();
				}
				if(application.zkHostInfo.groupInfos.size() > 0){
					for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++){
						groupInfos.add(application.zkHostInfo.groupInfos.get(i));
						groupNameInfos.add(application.zkHostInfo.groupInfos.get(i).getGroupName());
					}
					if(adapter!=null)
						adapter.notifyDataSetChanged();
				}
				break;
			// On network failure the screen returns to HomeActivity and finishes.
			case NET_ERROR:
				Toast.makeText(DeviceActivity.this, getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(DeviceActivity.this, HomeActivity.class);
				startActivity(mIntent);
				DeviceActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case UPDATE_DEVICES_STATUS:
				break;
			case UPDATE_UI:
				UpdateUI();
				break;
			case ACTION_SCENE_LIST:
				if(application.zkHostInfo == null)
					break;
				if(sceneInfos.size()>0){
					sceneInfos.clear();
				}
				// The highlighted row is the last scene whose id matches application.currentScene,
				// ignoring case. It stays 0 when there is no current scene or no match.
				int selectItem = 0;
				if(application.zkHostInfo.sceneInfos.size()>0){
					for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
						sceneInfos.add(application.zkHostInfo.sceneInfos.get(i));
						if(application.currentScene != null && application.currentScene.getSceneId().equalsIgnoreCase(sceneInfos.get(i).getSceneId())){
							selectItem = i;
						}
					}
				}
				if(sceneAdapter!=null){
					sceneAdapter.setSelectItem(selectItem);
					sceneAdapter.notifyDataSetChanged();
				}
				break;
			case DELETE_SCENE_ITEM:
				// The same index is removed from the local list and the application list. This
				// relies on the two lists holding the same scenes in the same order.
				sceneInfos.remove(currentScenePosition);
				application.zkHostInfo.sceneInfos.remove(currentScenePosition);
				if(sceneAdapter!=null)
					sceneAdapter.notifyDataSetChanged();
				break;
				
				/**搜索到红外主机更新数据*/
			case ACTION_HOST_ADD:
				
				/*
				 * 将搜索到的主机更新
				 */
				SearchHostInfo searchHostInfo = (SearchHostInfo) msg.obj;
				// Only hosts of type "75" that are not already listed are shown. contains compares
				// with SearchHostInfo.equals. Every reported host, whatever its type, is still
				// passed to IxredorService.
				String hostType = searchHostInfo.getHostType();
				if("75".equalsIgnoreCase(hostType) && !searchHostInfos.contains(searchHostInfo)){
					searchHostInfos.add(searchHostInfo);
					if(null != remoteHostAdapter){
						remoteHostAdapter.notifyDataSetChanged();					
					}
				}
				Intent mInfoIntent = new Intent(DeviceActivity.this, IxredorService.class);
				mInfoIntent.putExtra("info", searchHostInfo);
				startService(mInfoIntent);
				
				break;
				/**主机退出更新数据*/
			case ACTION_HOST_REMOVE:
				// Removes the first listed host whose IP matches, and only when
				// application.hostList is not null. The adapter is notified in either case.
				String hostIpStr = (String) msg.obj;
				if (application.hostList != null) {
					for (int j = 0; j < searchHostInfos.size(); j++) {
						SearchHostInfo info = searchHostInfos.get(j);
						if (hostIpStr != null && hostIpStr.equals(info.getHostIp())) {
							searchHostInfos.remove(info);
							break;
						}
					}
				}
				if(null != remoteHostAdapter){
					remoteHostAdapter.notifyDataSetChanged();					
				}
				break;
				
				// wifi回复列表
			case REMOTE_LIST_ACK:		

				// The payload must have at least 10 characters. The first 8 and the last 2 are
				// dropped, and the rest is read as hex bytes in UTF-8. For example, a 20-character
				// string keeps characters 8 to 17, which is 10 hex digits and 5 bytes.
				String wifiRecvData = (String) msg.obj;
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays,"UTF-8");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				break;
				
			}
		}
	};

	// Builds the curtain dialog for the device at currentGroupPos and currentChildPos. Types 0x03
	// and 0x04 use different icon sets. Status 0, 1 and 2 highlight close, open and stop; any
	// other status or type keeps the layout's defaults.
	private void alertCurtionView() {
		DeviceInfo currentDeviceInfo;
		dialog= new Dialog(this);
		
		final View myView=LayoutInflater.from(this).inflate(R.layout.zk_curtion_alert_view, null);
		dialog.setContentView(myView); 
		
		 currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		
		
		stop_btn=(ImageButton) myView.findViewById(R.id.imageButton1);
				stop_btn.setOnClickListener(this);
				open_btn=(ImageButton) myView.findViewById(R.id.imageButton2);
				open_btn.setOnClickListener(this);
		close_btn=(ImageButton) myView.findViewById(R.id.imageButton3);
				close_btn.setOnClickListener(this);
				close=(Button) myView.findViewById(R.id.close);
				close.setOnClickListener(this);
				cancel2=(Button) myView.findViewById(R.id.cancel2);
				cancel2.setOnClickListener(this);
				
				// These listeners replace the activity listener set just above, so close and
				// cancel2 only dismiss the dialog and never reach onClick.
				close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				cancel2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			
            if (Integer.parseInt(currentDeviceInfo.getDeviceType(),16)==0x03) {
				if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==0) {
					open_btn.setBackgroundResource(R.drawable.kai);
					stop_btn.setBackgroundResource(R.drawable.ting);
					close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
				}else if  (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==1){
					open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
					stop_btn.setBackgroundResource(R.drawable.ting);
					close_btn.setBackgroundResource(R.drawable.guan);
				}else if  (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==2){
					open_btn.setBackgroundResource(R.drawable.kai);
					stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
					close_btn.setBackgroundResource(R.drawable.guan);
				}
			}			
            else if (Integer.parseInt(currentDeviceInfo.getDeviceType(),16)==0x04) {
				if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==0) {					
					open_btn.setBackgroundResource(R.drawable.sheng);
					stop_btn.setBackgroundResource(R.drawable.ting);
					close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
				}else if  (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==1){					
					open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
					stop_btn.setBackgroundResource(R.drawable.ting);
					close_btn.setBackgroundResource(R.drawable.jiang);
				}else if  (Integer.parseInt(currentDeviceInfo.getDeviceStatus(),16)==2){				
					open_btn.setBackgroundResource(R.drawable.sheng);
					stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
					close_btn.setBackgroundResource(R.drawable.jiang);
				}
			}
			dialog.show();
		
	}

	// These use groupPosition and position, which only deviceOnOrOff stores. Open sends 1, stop
	// sends 0 and close sends 2.
	public void onOpenAction() {		
		sendSetDeviceStatusMsg(groupPosition,position,1);
	}
	public void onStopAction() {		
		sendSetDeviceStatusMsg(groupPosition,position,0);
	}
	public void onCloseAction() {		
		sendSetDeviceStatusMsg(groupPosition,position,2);
	}
	
	
	private void deviceOnOrOff(int groupPosition, int position) {
		// Returns early when there are no groups. The local status is changed before the request,
		// so the redraw that follows shows the new state.
		this.groupPosition = groupPosition;
		this.position = position;
		if(null == groupInfos || groupInfos.size()<=0){
			return;
		}
		DeviceInfo deviceInfo = groupInfos.get(groupPosition).getChildList().get(position);
	
		Message msg = mHandler.obtainMessage(UPDATE_DEVICES_STATUS);
		msg.obj = deviceInfo;
		mHandler.sendMessage(msg);
		
		// The status is read as hex. Exactly 1 turns the device off with 0, and any other value
		// turns it on with 1. For example, "32" is 50, not 1, so the device is sent 1.
		if (Integer.valueOf(deviceInfo.getDeviceStatus(),16).intValue() == 1) {
			deviceInfo.setDeviceStatus("00");
			sendSetDeviceStatusMsg(groupPosition, position, 0);
		} else {
				deviceInfo.setDeviceStatus("01");
				sendSetDeviceStatusMsg(groupPosition, position, 1);
		}
	}
	
	// Shows an input dialog that reuses editText. On confirm, position -1 sends a group name and
	// any other value sends that device's name; the keyboard is hidden and the inline editor is
	// closed.
	public void dialog(int groupPosition, int position) { 
		if (builder == null) {
			builder = new Builder(this);
		}
		builder.setTitle(getResources().getString(R.string.pleasechoosename)); 
		builder.setIcon(android.R.drawable.ic_dialog_info); 
		builder.setView(editText);
		if(position != -1){
			editText.setText(application.zkHostInfo.groupInfos.get(
					groupPosition).getChildList().get(position).getDeviceName());
		}else{

			editText.setText(application.zkHostInfo.groupInfos.get(
					groupPosition).getGroupName());
		}
		
		builder.setPositiveButton(getResources().getString(R.string.enter),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                    	dialog.dismiss();
                    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                    	if(position != -1){
                    		sendSetDeviceNameMsg(groupPosition,position,editText.getText().toString());
                    	}else{
                    		sendSetGroupNameMsg(groupPosition, editText.getText().toString());
                    	}	
                    	hiddenWheel();
                    }
                });
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                    	dialog.dismiss();
					}
				});
		builder.show(); 
		Button b = builder.create().getButton(AlertDialog.BUTTON_NEGATIVE);
		if(b == null){
			Log.i("carter", "button is null");
		}else{
			  b.setVisibility(View.INVISIBLE);
		}
	}
	
	// Posts UPDATE_UI from the timer thread, so UpdateUI runs on the main thread.
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
		}

	}
	
	private void sendDeleteErrorDevice(int groupPosition,int position){
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		// A host of type "0F" deletes through CommandUtils by the device's zaddr. Other hosts get
		// a DeleteErrorDeviceModel over the socket.
		if(curHost.getHostType().equalsIgnoreCase("0F")){
			CommandUtils.delDevice(info.getDeviceZaddr(), curHost);
		}else{
			DeleteErrorDeviceModel model = new DeleteErrorDeviceModel("00", info.getDeviceZaddr());
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	private void sendSetDeviceNameMsg(int groupPosition,int position,String name){
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		if (Integer.parseInt(info.getDeviceType(), 16) != 1) {
			StringUtils.str2HexStr1(name);
		}
		// The model gets the device itself, its address, its zaddr and the name exactly as the
		// user entered it.
		SetDeviceNameModel model = new SetDeviceNameModel(info,info.getDeviceAddress(), info.getDeviceZaddr(), name);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// Every device command ends here: on/off, curtain 0/1/2, brightness and packed color values
	// are all sent as the int status for the device's address and zaddr.
	private void sendSetDeviceStatusMsg(int groupPosition, int position, int status) {
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		SetDeviceStatusModel model = new SetDeviceStatusModel(info.getDeviceAddress(), info.getDeviceZaddr(), status);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void sendAddGroupMsg() {
		// At most nine groups: with nine or more the request is not sent and a toast warns. The
		// new group is named with R.string.group.
		if(groupInfos.size()<9){
			AddGroupModel model = new AddGroupModel("00", getResources().getString(R.string.group));
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.maxgroupcountwarn), Toast.LENGTH_SHORT).show();
		}	
	}
	/**
	 * 删除分组
	 * @param groupPosition
	 */
	private void sendDeleteGroupMsg(int groupPosition) {
		String groupId = groupInfos.get(groupPosition).getGroupId();
		
		// The group with id "7f" is refused. Nothing is removed locally here.
		if(!groupId.equals("7f")){
			DeleteGroupModel model = new DeleteGroupModel("00", groupId);
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 设置分组名称
	 * @param groupPosition
	 * @param name
	 */
	private void sendSetGroupNameMsg(int groupPosition, String name) {
		GroupInfo info = groupInfos.get(groupPosition);
		SetGroupNameModel model = new SetGroupNameModel("00", info.getGroupId(), name);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备分组操作
	 * @param sourceGroupPos
	 * @param position
	 * @param destGroupPos
	 */
	private void sendMoveDeviceToGroupMsg(int sourceGroupPos, int position, int destGroupPos) {
		GroupInfo info = groupInfos.get(destGroupPos);
		DeviceInfo deviceInfo = groupInfos.get(sourceGroupPos).getChildList().get(position);
		// The model carries the target group id and the device's zaddr and address.
		EditDeviceOfGroupModel model = new EditDeviceOfGroupModel("00", "03", info.getGroupId(), deviceInfo.getDeviceZaddr(), deviceInfo.getDeviceAddress());
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The device leaves its source group at once in the application list. groupInfos holds the
		// same GroupInfo objects, so the local copy changes too.
		application.zkHostInfo.groupInfos.get(sourceGroupPos).getChildList().remove(position);
	}
	
	private int findHost(String uid){
		// Returns the index of the first host whose uuid equals uid, ignoring case. It returns -1
		// when uid is null or no host matches.
		int index = -1;
		for(int i=0;i<application.hostList.size();i++){
			if(uid!=null && uid.equalsIgnoreCase(application.hostList.get(i).getUuid())){
				index = i;
				break;
			}
		}
		return index;
	}
	
	private void showSystemLock(){		
		Toast.makeText(this, "当前主机已被锁定，需解锁才可进行该操作", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, without key repeat, returns to HomeActivity and finishes instead of popping the
		// stack.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, HomeActivity.class); 
			startActivity(intent);
			DeviceActivity.this.finish();
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.slide_in_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The activity listens for the header buttons, the wheel editor and the color, brightness
		// and curtain dialogs. Each case uses the positions stored when its dialog opened.
		switch(v.getId()){
		case R.id.left_btn:
			 // 跳转返回上一activty
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class); 
			startActivity(intent);
			DeviceActivity.this.finish();
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.slide_in_right);
			break;

		case R.id.right_btn:
			//遥控 不作判断
			
			if (isRemote) {
				searchHost();
				return;
			}
			
			
			if(application.zkHostInfo.deviceInfos.size() == 0){
				Toast.makeText(this, getResources().getString(R.string.no_device), Toast.LENGTH_SHORT).show();
			}else{
				/**如果是分组界面则添加分组*/
				if(isDeviceOrScene == 0){
					/**如果wheelBgLayout显示，点击新建分组时okBtn关闭*/
					if(wheelBgLayout.getVisibility()==View.VISIBLE){
						hiddenWheel();
						
					}
					sendAddGroupMsg();
				}else{
					// Up to ten scenes. A new one opens SceneManageActivity with optType "2",
					// sceneId "00" and an empty name.
					if(application.zkHostInfo.sceneInfos.size()<10){
						application.step = 0;
						Intent intent1 = new Intent(this, SceneManageActivity.class);
						intent1.putExtra("optType", "2");
						intent1.putExtra("step", "0");
						intent1.putExtra("sceneId", "00");
						intent1.putExtra("sceneName", "");
						startActivity(intent1);
					}else{
						Toast.makeText(this, getResources().getString(R.string.maxscenecountwarn), Toast.LENGTH_SHORT).show();
					}
				}			
			}
			break;

		case R.id.save_wheel_btn:
			// 保存判断
			if(editText.getText().toString().length()<1){
				Toast.makeText(this, getResources().getString(R.string.pleasechoosename), Toast.LENGTH_SHORT).show();
			}else{			
				if(currentPosition!= -1){
					if(curHost.getHostType().equalsIgnoreCase("0F")){
						DeviceInfo info = groupInfos.get(currentGroupPosition).getChildList().get(currentPosition);
						CommandUtils.setSmartName(info.getDeviceZaddr(), editText.getText().toString(), curHost);
					}else{
						sendSetDeviceNameMsg(currentGroupPosition,currentPosition,editText.getText().toString());
					}
		    	}else{
		    		sendSetGroupNameMsg(currentGroupPosition, editText.getText().toString());
		    	}	
				hiddenWheel();
			}
			break;
		case R.id.close_wheel_btn:
			hiddenWheel();
			break;
		case R.id.brightDoneBtn:
			if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.openBtn:
			String statusStr1 = "00";// 默认位
			// The preview background must be a ColorDrawable, which setBackgroundColor provides in
			// showPickerColorDialog. The color is packed the same way as a touch: for example,
			// (170, 85, 0) gives "00100100", which is sent as an int status.
			int color1 = ((ColorDrawable) resultImageView.getBackground()).getColor();
			int r0 = Color.red(color1);
			statusStr1 += colorToStr(r0);
			int g0 = Color.green(color1);
			statusStr1 += colorToStr(g0);
			int b0 = Color.blue(color1);
			statusStr1 += colorToStr(b0);
			String hexStr1 = StringUtils.binaryString2hexString(statusStr1);
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt(hexStr1, 16));
			break;
		case R.id.closeBtn:
			// Close paints the preview black and sends 0. The dialog stays open.
			resultImageView.setBackgroundColor(Color.BLACK);
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
			break;
			
		case R.id.doneBtn:
			String statusStr = "00";// 默认位
			int color = ((ColorDrawable) resultImageView.getBackground()).getColor();
			int r1 = Color.red(color);
			statusStr += colorToStr(r1);
			int g1 = Color.green(color);
			statusStr += colorToStr(g1);
			int b1 = Color.blue(color);
			statusStr += colorToStr(b1);
			String hexStr = StringUtils.binaryString2hexString(statusStr);
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt(hexStr, 16));
			if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
		case R.id.openlight:
			// Maps the 0..100 seek value back to the stored scale. For example, 100 gives
			// (100+1)/2 = 50 and 99 gives 50.
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, (Integer.parseInt(brightValueText.getText().toString())+1)/2);
			if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.closelight:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
			if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		// Button 1 is stop (2), button 2 is open (1) and button 3 is close (0). Each sends and
		// then re-highlights the icons without waiting for a reply.
		case R.id.imageButton1:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 2);
			changeButtonUI(2);
			break;
		case R.id.imageButton2:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 1);
			changeButtonUI(1);
			break;
		case R.id.imageButton3:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
			changeButtonUI(0);
			break;
		default:
			break;
		}
	}
	
	// Cuts an 8-bit channel into four 64-wide bands. For example, 100 gives "01" and 200 gives
	// "11". Values outside 0..255 give "00".
	private String colorToStr(int colorValue) {
		if (colorValue >= 0 && colorValue <= 63) {
			return "00";
		} else if (colorValue >= 64 && colorValue <= 127) {
			return "01";
		} else if (colorValue >= 128 && colorValue <= 191) {
			return "10";
		} else if (colorValue >= 192 && colorValue <= 255) {
			return "11";
		} else {
			return "00";
		}
	}
	
	// Uses the same icon sets as alertCurtionView, but with the value just sent rather than the
	// stored status. Device types other than 0x03 and 0x04 are left unchanged.
	private void changeButtonUI(int type) {
		DeviceInfo currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x03) {
			if (type == 0) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
			} else if (type == 1) {
				open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan);
			} else if (type == 2) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.guan);
			}
		} else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x04) {
			if (type == 0) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
			} else if (type == 1) {
				open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang);
			} else if (type == 2) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.jiang);
			}
		}
	}

	// Wheel adapter with 30-size sans-serif text. getItem records the index being built before the
	// base class configures its TextView.
	public class NameArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public NameArrayAdapter(Context context, String[] items,
				int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(30);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	OnWheelChangedListener groupName1Listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Rebuilds the group name from both wheels. For example, wheel 1 at index 2 with wheel
			// 2 untouched gives groupNameList1[2] followed by groupNameList2[0].
			if(wheelView1.getCurrentItem() < groupNameList1.length){
				tmpGroupName1 = groupNameList1[wheelView1.getCurrentItem()];
				if(tmpGroupName2 == null){
					tmpGroupName2 = groupNameList2[0];
				}
				editText.setText(tmpGroupName1 + tmpGroupName2);
			}
			
		}
	};
	
	OnWheelChangedListener groupName2Listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView2.getCurrentItem() < groupNameList2.length){
				if(tmpGroupName1 == null){
					tmpGroupName1 = groupNameList1[0];
				}
				tmpGroupName2 = groupNameList2[wheelView2.getCurrentItem()];
				editText.setText(tmpGroupName1 + tmpGroupName2);
			}
			
		}
	};
	
	OnWheelChangedListener deviceName1Listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// A CN locale joins place, kind and number. Other locales leave out the kind. For
			// example, wheel 3 at index 4 ends the name with "5".
			if(wheelView1.getCurrentItem() < deviceNameList1.length){
				tmpDeviceName1 = deviceNameList1[wheelView1.getCurrentItem()];
				if(tmpDeviceName2 == null){
					tmpDeviceName2 = deviceNameList2[0];
				}
				if(tmpDeviceName3 == null){
					tmpDeviceName3 = deviceNameList3[0];
				}
				if(getResources().getConfiguration().locale.getCountry().equals("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1 + tmpDeviceName3);
				}
			}
			
		}
	};
	
	OnWheelChangedListener deviceName2Listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Same rules as deviceName1Listener, with this wheel setting the middle part.
			if(wheelView2.getCurrentItem() < deviceNameList2.length){
				if(tmpDeviceName1 == null){
					tmpDeviceName1 = deviceNameList1[0];
				}
				if(tmpDeviceName3 == null){
					tmpDeviceName3 = deviceNameList3[0];
				}
				tmpDeviceName2 = deviceNameList2[wheelView2.getCurrentItem()];
				if(getResources().getConfiguration().locale.getCountry().equals("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1 + tmpDeviceName3);
				}
			}
			
		}
	};
	
	OnWheelChangedListener deviceName3Listener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Same rules, with this wheel setting the number.
			if(wheelView3.getCurrentItem() < deviceNameList3.length){
				if(tmpDeviceName2 == null){
					tmpDeviceName2 = deviceNameList2[0];
				}
				if(tmpDeviceName1 == null){
					tmpDeviceName1 = deviceNameList1[0];
				}
				tmpDeviceName3 = deviceNameList3[wheelView3.getCurrentItem()];
				if(getResources().getConfiguration().locale.getCountry().equals("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1 + tmpDeviceName3);
				}
			}
			
		}
	};
	
	private void jumpToEditActivity(){
		// currentSceneId must be non-null; the scene context menu sets it before calling here. The
		// application's scene-edit state is reset before SceneManageActivity opens with optType
		// "1".
		if(currentSceneId.length()<1){
			Toast.makeText(this, getResources().getString(R.string.pleaseselectanscene), Toast.LENGTH_SHORT).show();
		}else{
			application.step = 0;
			application.isPressLastBtn = 0;
			application.lastBtnStr = "";
			Intent intent = new Intent(this, SceneManageActivity.class);
			intent.putExtra("optType", "1");
			intent.putExtra("step", "0");
			intent.putExtra("sceneId", currentSceneId);
			intent.putExtra("sceneName", currentSceneName);
			startActivity(intent);
		}
		
	}
	
	private void sendGetSceneListMsg() {
		// The reply arrives as a SCENE_GET_LIST_RECEIVER broadcast, which leads to
		// ACTION_SCENE_LIST.
		GetSceneListModel model = new GetSceneListModel("00");
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void DeleteSceneMsg() {
		// Shows the progress dialog and sends the delete for currentSceneId. The row itself is
		// removed by DELETE_SCENE_ITEM.
		dialogShow();
		DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void OpenSceneMsg() {
		dialogShow();
		// Builds a DeleteSceneModel with an extra "02" argument to open the current scene.
		DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId,"02");	
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void BindSceneMsg(String sceneId,String type) {
		// Sends the new binding type for the given scene while the progress dialog is shown.
		dialogShow();
		BindSceneModel model = new BindSceneModel("00", sceneId,type);	
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, ip, CommConst.SERVER_PORT, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送搜索红外主机消息
	 */
	private void searchHost(){
		searchHostInfos.clear();
		// Searching drops the current host selection until the groups or scenes tab takes curHost
		// back. While zkHostInfo is null, initData skips the list requests. The list is cleared
		// first so only hosts found afterwards appear.
		application.zkHostInfo = null;
		application.infraredHost = null;
		remoteHostAdapter.notifyDataSetChanged();
		// The search goes out on the shared socket to the network broadcast address from
		// GetBroadAddress. Replies arrive as SEARCH_HOST_RECEIVER broadcasts, which lead to
		// ACTION_HOST_ADD. Any exception is only logged.
		DatagramSocket socket = IxredorSocket.getInstance().getSocket();
		try {
			// 搜索
			GetBroadAddress getBroadAddress=new GetBroadAddress();
			getBroadAddress.getIP(DeviceActivity.this);
			String hostMachineIP =
					getBroadAddress.getNetbroadcastaddr();
			IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
			SearchHostModel searchhost = new SearchHostModel("00");
			SearchHostInfo host = new SearchHostInfo();
			host.setHostIp(hostMachineIP);
			host.setHostPort(CommConst.SERVER_PORT);
			timeTask.sendMessage(searchhost.getTranMessage(), host);
		} catch (Exception e) {
			Log.e("DeviceActivity", "Exception  msg: " + e.toString());
		}
	}

}
