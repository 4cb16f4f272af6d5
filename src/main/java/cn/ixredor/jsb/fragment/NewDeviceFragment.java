/*
 * Drives the control screen for the host held in application.zkHostInfo: one view holds four
 * switchable lists (grouped devices, scenes by group, hosts found by a broadcast search, and a
 * security list), chosen through SegmentView and tracked in isDeviceOrScene. Requests go out
 * through IxredorSocket or IxredorTimeTask, and the fragment learns the results only from
 * broadcasts: DeviceReceiver turns each action into a Message for mHandler, which copies host data
 * from the application into the local lists and notifies the adapters. A Timer posts UPDATE_UI
 * every 10 seconds, so the lists are also rebuilt without broadcasts. Dialogs and the naming
 * wheels share position fields that must be set before their buttons reach onClick.
 */
package cn.ixredor.jsb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.AiModel.AirConditionActivity;
import cn.ixredor.jsb.AmplifierActivity;
import cn.ixredor.jsb.BLPlayerActivity;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.MoudleAct;
import cn.ixredor.jsb.NewSceneManageActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteListActivity;
import cn.ixredor.jsb.SceneBindActivity;
import cn.ixredor.jsb.SceneManageActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.adapter.SceneGroupAdapter;
import cn.ixredor.jsb.bean.SceneGroupInfo;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.GroupAdapter;
import cn.ixredor.jsb.common.GroupAdapter.DeviceItemButtonClicker;
import cn.ixredor.jsb.common.PreUtils;
import cn.ixredor.jsb.common.RemoteHostAdapter;
import cn.ixredor.jsb.common.SceneAdapter;
import cn.ixredor.jsb.common.SecurityListAdapter;
import cn.ixredor.jsb.common.SegmentView;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.AddGroupModel;
import cn.ixredor.jsb.mode.AddLightDeviceModel;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.BindSceneModel;
import cn.ixredor.jsb.mode.DeleteErrorDeviceModel;
import cn.ixredor.jsb.mode.DeleteGroupModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.EditDeviceOfGroupModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.mode.SetGroupNameModel;
import cn.ixredor.jsb.network.BindDevice;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the header buttons and the buttons of every dialog built here all
 * route through the one onClick switch on view id; a button whose id matches no case does nothing.
 */
@SuppressLint("NewApi")
public class NewDeviceFragment extends Fragment implements OnClickListener{

	/**
	 * Assigned in initView and read by nearly every method; initData dereferences it, so initView
	 * must run before initData.
	 */
	private IxredorApplication application;
	private ExpandableListView deviceListView;
	private ListView sceneList;
	private ListView infraredListview;
	private ListView securityListView;
	private RemoteHostAdapter remoteHostAdapter;
	/**
	 * Backs deviceListView with groupInfos; its per-row button callbacks come back through
	 * itemBtnClicker.
	 */
	private GroupAdapter adapter;
	private SceneAdapter sceneAdapter;
	private SecurityListAdapter securityAdapter;
	/**设备列表**/
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	/**组命名候选项**/
	private String[] groupNameList1 = null;
	private String[] groupNameList2 = null;
	
	/**设备命名候选项**/
	private String[] deviceNameList1 = null;
	private String[] deviceNameList2 = null;
	private String[] deviceNameList3 = null;
	
	/**临时组命名变量**/
	private String tmpGroupName1 = null;
	private String tmpGroupName2 = null;
	
	/**临时设备命名变量**/
	private String tmpDeviceName1 = null;
	private String tmpDeviceName2 = null;
	private String tmpDeviceName3 = null;
	
	/**
	 * Holds the same GroupInfo objects as application.zkHostInfo.groupInfos, in the same order,
	 * and groupNameInfos is filled in the same loop, so an index chosen from the name list in the
	 * move dialog is also a valid index into groupInfos.
	 */
	private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	private ArrayList<String> groupNameInfos = new ArrayList<String>();
	/**
	 * Filled in order from application.zkHostInfo.sceneInfos by ACTION_SCENE_LIST;
	 * DELETE_SCENE_ITEM removes the same index from both lists, which depends on that shared
	 * order.
	 */
	private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
	
	/**
	 * Devices of hex type 3, 4, 5, 8 or 9, collected only by UpdateUI; showDiyKeyDialogPosition
	 * offers them by name.
	 */
	private ArrayList<DeviceInfo> lightInfos = new ArrayList<DeviceInfo>();
	/**
	 * Hosts shown in infraredListview; entries come from ACTION_HOST_ADD for type "75" and from
	 * checkBindOrShareHost, and searchHost empties the list before each broadcast search.
	 */
	private ArrayList<SearchHostInfo> searchHostInfos = new ArrayList<SearchHostInfo>();
	 	
	/**
	 * Copied from application.zkHostInfo in initData; port is used for nearly every request to the
	 * host, while ip is read only by the OpenSceneMsg overload that takes a scene id.
	 */
	private String ip;
	private int port;
	private EditText editText;
	/**
	 * Rebuilt on each device-list or UpdateUI pass: devices of hex type 6, 7 or 0x13, followed by
	 * one synthesized entry of type "65" per cameraHostList host; the security callbacks index it
	 * by adapter position.
	 */
	private ArrayList<DeviceInfo> securityInfos = new ArrayList<DeviceInfo>();
	/**
	 * Hosts of type "76", rebuilt from application.hostList by findCameraHostList and extended by
	 * ACTION_HOST_ADD.
	 */
	private ArrayList<SearchHostInfo> cameraHostList = new ArrayList<SearchHostInfo>();
	
	/**
	 * timer drives the 10-second refresh and is cancelled in onDestroyView; timer1 is overwritten
	 * by each dialogShow1 or dialogShow call, so it refers only to the latest two-second dismiss
	 * timer.
	 */
	private Timer timer;
	private Timer timer1;
	private MyTimeTask myTimeTask;
	/**当前显示的列表  0 设备列表  1 场景列表  2 红外遥控列表  3 安防列表**/
	private int isDeviceOrScene = 0;
	/**组和设备的显示风格  0 为图标  1为列表**/
	private int showStyle = 1;
	/**
	 * True in the remote tab, or after initData starts a search because application.infraredHost
	 * was "75" or "76"; the header add button re-runs the search when this is true and
	 * isDeviceOrScene is 2.
	 */
	private boolean isRemote = false;
	private Dialog dialog;
	private ImageView leftBtn;
	private ImageView rightBtn;
	/**删除,移动时 当前长按的group的位置**/
	private int currentGroupPos;
	/**删除,移动时 当前长按的child的位置**/
	private int currentChildPos;

	
	private ImageButton stop_btn;
	private ImageButton open_btn;
	private ImageButton close_btn;
	private Button  close ,cancel2;
	
	/**
	 * The device last picked for module info or the warning-scene change in the context menu; the
	 * module.info and stageType.set texts handled in REMOTE_LIST_ACK are checked against this
	 * object.
	 */
	private DeviceInfo deviceInfo;
	
	private WheelView wheelView1; 
	private WheelView wheelView2;
	private WheelView wheelView3;
	private LinearLayout wheelBgLayout;
	private TextView saveBtn;
	private ImageView closeBtn;
	/**滚轮命名时的组位置和设备位置，设备位置为-1时表示修改组名**/
	private int currentGroupPosition;
	private int currentPosition;
	
	/**
	 * Copied from application.zkHostInfo in initData; when 1, tapping a device refuses the wheel
	 * rename. SHOW_RENAME_DIALOG reads a preference value instead of this field.
	 */
	private int lockState;
	
	/**
	 * The dialog from showRenameDialog; SHOW_RENAME_DIALOG checks whether it is still showing so
	 * repeated state broadcasts do not open a second one.
	 */
	private AlertDialog ad;
	
	public NewDeviceFragment() {
		
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
    ViewGroup container,Bundle savedInstanceState) {
		// Order matters: the receiver is registered before initData sends any request, so no
		// answering broadcast is missed; initData2 fills the name arrays the wheels use; initView
		// assigns application, which initData then dereferences; RefreshUI starts the periodic
		// refresh last.
		View contextView = inflater.inflate(R.layout.device, container, false);
		registReceiver();
		initData2();
		initView(contextView);
		initData();
		RefreshUI();
		// The cast below requires the hosting activity to be a FunctionActivity; any other host
		// activity makes onCreateView throw ClassCastException.
		FunctionActivity.MyTouchListener myTouchListener = new FunctionActivity.MyTouchListener() {
            
            @Override
            public void onTouchEvent(MotionEvent event) {
               
            }
        };
        
        ((FunctionActivity) getActivity()).registerMyTouchListener(myTouchListener);
		return contextView;
	}
	

	private static final String TAG = NewDeviceFragment.class.getSimpleName();
	public static boolean onKeyDown(int keyCode, KeyEvent event){
		return true;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the scene tab re-requests the scene list, and cameraHostList is rebuilt
		// from application.hostList on every resume.
		if(isDeviceOrScene == 1) {
			sendGetSceneListMsg();
		}
		findCameraHostList();
	}

	/**
	 * Clears and refills cameraHostList with each host in application.hostList whose type equals
	 * "76", ignoring case; a host that ACTION_HOST_ADD appended without it being in hostList is
	 * dropped by the next rebuild.
	 */
	private void findCameraHostList() {
		cameraHostList.clear();
		for(SearchHostInfo host : application.hostList) {
			if(host.getHostType().equalsIgnoreCase("76")) {
				cameraHostList.add(host);
			}
		}
	}
	
	
	/**
	 * Registers one DeviceReceiver for all eleven actions. The null check stops a second
	 * registration; onDestroyView unregisters and nulls the receiver, so a recreated view
	 * registers afresh.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();   
		filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
		filter.addAction(Constant.ALL_CONTRL_DEVICE_STATE_RECEIVER);
		filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
		filter.addAction(Constant.SEARCH_HOST_RECEIVER);
		filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
		filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.ZKHOST_REFRESH_RECEIVER);
		filter.addAction(Constant.SETTING_HOSTNAME_RECEIVER);
		if(receiver == null) {
			receiver = new DeviceReceiver();
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(View contextView) {
		application = (IxredorApplication)getActivity().getApplication();
		// Any media the application-level player is playing stops when this screen is created.
		if(application.mediaPlayer != null) {
		     application.mediaPlayer.stop();
		}
		editText=(EditText)contextView.findViewById(R.id.editText1);
		editText.setVisibility(View.GONE);
		leftBtn = (ImageView)contextView.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageView)contextView.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		/** 显示命名的wheelview**/
		wheelBgLayout = (LinearLayout)contextView.findViewById(R.id.wheel_bg_layout);
		wheelView1 = (WheelView)contextView.findViewById(R.id.wheel_left);
		wheelView2 = (WheelView)contextView.findViewById(R.id.wheel_center);
		wheelView3 = (WheelView)contextView.findViewById(R.id.wheel_right);
		// The wheel naming panel starts hidden; modifyGroupName and modifyDeviceName show it and
		// hiddenWheel hides it again.
		wheelBgLayout.setVisibility(View.GONE);
		wheelView1.setVisibility(View.GONE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
		saveBtn = (TextView)contextView.findViewById(R.id.save_wheel_btn);
		saveBtn.setOnClickListener(this);
		saveBtn.setVisibility(View.GONE);
		closeBtn = (ImageView)contextView.findViewById(R.id.close_wheel_btn);
		closeBtn.setOnClickListener(this);
		closeBtn.setVisibility(View.GONE);
		rightBtn.setImageResource(R.drawable.addbtna);
		
		//默认为设备列表
		isDeviceOrScene = 0;
		segmentView = (SegmentView)contextView.findViewById(R.id.segment);
		segmentView.setOnSegmentViewClickListener(segmentClick);
		headerTitleView=(TextView)contextView.findViewById(R.id.head_title);
		// Emptying the cached scene list means the first switch to the scene tab finds no scenes
		// and shows the scene progress dialog until ACTION_SCENE_LIST arrives.
		if(application.zkHostInfo!=null&&application.zkHostInfo.sceneInfos.size()>0){
			application.zkHostInfo.sceneInfos.clear();
		}
		// For a host of type "0F" the tab bar and add button are hidden and a plain title is
		// shown; SegmentViewClick also ignores tabs 1 to 3 for such a host, so only the device
		// list is reachable.
		if(application.zkHostInfo != null && application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
			segmentView.setVisibility(View.GONE);
			headerTitleView.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
		}else {
			segmentView.setVisibility(View.VISIBLE);
			headerTitleView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
		}
		
		/**场景列表*/
		sceneList=(ListView)contextView.findViewById(R.id.scene_listview);
		
		infraredListview = (ListView)contextView.findViewById(R.id.infrared_listview);
		
		remoteHostAdapter = new RemoteHostAdapter(getActivity(), searchHostInfos);
		infraredListview.setAdapter(remoteHostAdapter);
		infraredListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, cast to int, is the index into searchHostInfos. IxredorService is
				// started only for hosts with a non-zero isLan flag, but the remote list opens for
				// every host, always with CommConst.SERVER_PORT rather than the host's own port.
				SearchHostInfo mSearchHostInfo = searchHostInfos.get((int)id);
				if (mSearchHostInfo.getIsLan() != 0) {
					Intent intent = new Intent(getActivity(),
							IxredorService.class);
					intent.putExtra("info", mSearchHostInfo);
					getActivity().startService(intent);
				}
				application.setNo(mSearchHostInfo.getNo());
				Intent intent = new Intent(getActivity(), RemoteListActivity.class);
				intent.putExtra("hostIp", mSearchHostInfo.getHostIp());
				intent.putExtra("hostPort", CommConst.SERVER_PORT);
				intent.putExtra("hostName", mSearchHostInfo.getHostName());
				intent.putExtra("host", mSearchHostInfo);
				startActivity(intent);
			}
		});
		
		sceneAdapter = new SceneAdapter(getActivity(), sceneInfos, application.zkHostInfo != null ? application.zkHostInfo.getHostType() : null);
		sceneAdapter.setOnItemButtonClick(sceneItemButtonClick);
		sceneList.setAdapter(sceneAdapter);
		sceneList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap runs the scene at once through OpenSceneMsg and marks the row as selected.
				currentSceneId = sceneInfos.get((int)id).getSceneId();
				currentSceneName = sceneInfos.get((int)id).getSceneName();
				OpenSceneMsg();
				sceneAdapter.setSelectItem((int)id);
				if(sceneAdapter != null) {
					sceneAdapter.notifyDataSetChanged();
				}
					
			}
		});
		
		sceneList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getResources().getString(R.string.sceneoperate));
				menu.add(0, 0, 0, getResources().getString(R.string.edit));
				menu.add(0, 1, 0, getResources().getString(R.string.delete));
				menu.add(0, 2, 0, getResources().getString(R.string.cancel));
				// The bind entry is offered only for hosts of type "10"; curHost is set by
				// initData only when application.zkHostInfo is non-null, so the check depends on a
				// selected host.
				if("10".equalsIgnoreCase(curHost.getHostType())){
					menu.add(0, 3, 0, getResources().getString(R.string.scene_bind));
				}
			}
		});
		
		
		/**设备列表**/
		deviceListView = (ExpandableListView)contextView.findViewById(R.id.device_list);
		deviceListView.setGroupIndicator(null);
		
		deviceListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Groups other than "7f" open the wheel rename panel with position -1, meaning the
				// group itself. Returning true consumes the tap, so a header tap never expands or
				// collapses the group.
				if(!groupInfos.get(groupPosition).getGroupId().equalsIgnoreCase("7f")) {
					modifyGroupName(groupPosition, -1);
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		/**设备名字的命名**/
		deviceListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A device must report connection state 1 to be renamed, and the lockState copied
				// in initData must not be 1; returning false lets the list handle the click as
				// usual.
				if(groupInfos.get(groupPosition).getChildList().get(childPosition).getDeviceConnent() == 1){
						if(lockState == 1) {
							Toast.makeText(getActivity(), getResources().getString(R.string.Cantupdatedevicename), Toast.LENGTH_SHORT).show();
						}else {
							modifyDeviceName(groupPosition, childPosition);
						}
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		
		adapter = new GroupAdapter(getActivity(), groupInfos);
		adapter.setOnItemButtonClick(itemBtnClicker);
		adapter.setShowStyle(showStyle);
		deviceListView.setAdapter(adapter);
		
		deviceListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.clear();
				ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
				// Item ids depend on the device type: for hex types 0x0A (10) and 0x13 (19) an
				// extra first entry takes id 0 and delete, move, edit and cancel become ids 1 to
				// 4; for every other type delete is 0, move 1, edit 2 and cancel 3.
				// onContextItemSelected decodes the ids with the same type test, so both places
				// must change together.
				int type = ExpandableListView.getPackedPositionType(info.packedPosition);
				if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
					int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					if(groupPos != -1) {
						if(childPos != -1) {
							DeviceInfo deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
							if(Integer.parseInt(deviceInfo.getDeviceType(), 16) == 10) {
								menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
								menu.add(0, 0, 0, "设为报警场景");
								menu.add(0, 1, 0, getResources().getString(R.string.delete));
								menu.add(0, 2, 0, getResources().getString(R.string.move));
								menu.add(0, 3, 0, getResources().getString(R.string.edit));
								menu.add(0, 4, 0, getResources().getString(R.string.cancel));
							}else if(Integer.parseInt(deviceInfo.getDeviceType(), 16) == 19) {
								menu.add(0, 0, 0, "设为普通场景");
								menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
								menu.add(0, 1, 0, getResources().getString(R.string.delete));
								menu.add(0, 2, 0, getResources().getString(R.string.move));
								menu.add(0, 3, 0, getResources().getString(R.string.edit));
								menu.add(0, 4, 0, getResources().getString(R.string.cancel));
							}else {
								menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
								menu.add(0, 0, 0, getResources().getString(R.string.delete));
								menu.add(0, 1, 0, getResources().getString(R.string.move));
								menu.add(0, 2, 0, getResources().getString(R.string.edit));
								menu.add(0, 3, 0, getResources().getString(R.string.cancel));
							}
						}
					}
				}else {
					// Long-pressing a group header offers only delete with id 0 and cancel with id
					// 1.
					menu.setHeaderTitle(getResources().getString(R.string.deletegroup));
					menu.add(0, 0, 0, getResources().getString(R.string.delete));
					menu.add(0, 1, 0, getResources().getString(R.string.cancel));
				}
			}
		});
		
		securityAdapter = new SecurityListAdapter(getActivity(), securityInfos);
		securityAdapter.setOnItemButtonClick(securityItemBtnClicker);
		securityListView = (ListView)contextView.findViewById(R.id.security_listview);
		securityListView.setAdapter(securityAdapter);
		securityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeviceInfo device = (DeviceInfo) parent.getItemAtPosition(position);
				// Only the synthesized type 0x65 entries, built from cameraHostList, open the
				// rename dialog; selectCameraHost remembers which host the rename confirm and a
				// later system.setName text apply to.
				if(device != null && Integer.parseInt(device.getDeviceType(), 16) == 0x65) {
					selectCameraHost = device.getHost();
					alertUpdateCameraName(device);
				}
			}
		});
		
		
		sceneGroupList = (ExpandableListView) contextView.findViewById(R.id.scene_group_list);
		// updateSceneGroupList runs here before sceneGroupAdapter exists, which is why that method
		// null-checks the adapter before notifying it.
		updateSceneGroupList();
		sceneGroupAdapter = new SceneGroupAdapter(getContext(), mSceneGroupInfos);
		sceneGroupList.setAdapter(sceneGroupAdapter);
		sceneGroupAdapter.setOnSceneGroupClickListener(mSceneGroupClickListener);
		sceneGroupList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// A tap on a grouped scene runs it immediately, as in the flat scene list.
				SceneInfo sceneInfo = mSceneGroupInfos.get(groupPosition).getChildList().get(childPosition);
				currentSceneId = sceneInfo.getSceneId();
				currentSceneName = sceneInfo.getSceneName();
				OpenSceneMsg();
				return false;
			}
		});
		sceneGroupList.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				menu.clear();
				ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
				int type = ExpandableListView.getPackedPositionType(info.packedPosition);
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
					int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					SceneInfo child = sceneGroupAdapter.getChild(groupPos, childPos);
					// Scenes with ids "0A" to "0D" get no menu, only a toast;
					// onContextItemSelected refuses edit and delete for the same ids.
					if (!child.getSceneId().equalsIgnoreCase("0A") && !child.getSceneId().equalsIgnoreCase("0B") && !child.getSceneId().equalsIgnoreCase("0C") && !child.getSceneId().equalsIgnoreCase("0D")) {

						menu.setHeaderTitle(getResources().getString(R.string.sceneoperate));
						menu.add(0, 0, 0, getResources().getString(R.string.edit));
						menu.add(0, 1, 0, getResources().getString(R.string.delete));
						menu.add(0, 2, 0, getResources().getString(R.string.cancel));
						menu.add(0, 3, 0, getResources().getString(R.string.scene_bind));
					} else {
						ToastUtils.showToast("该场景无法操作!");
					}
				}
			}
		});
	}
	

	private ExpandableListView sceneGroupList;
	private SceneGroupAdapter sceneGroupAdapter;

	/**
	 * The add button on a scene group header starts scene creation preset to that group's id.
	 */
	private SceneGroupAdapter.OnSceneGroupClickListener mSceneGroupClickListener = new SceneGroupAdapter.OnSceneGroupClickListener() {
		@Override
		public void onAddSceneClick(int groupPosition) {
			String groupId = mSceneGroupInfos.get(groupPosition).getGroupId();
			jumpToAddActivity(groupId);
		}
	};

	/**
	 * Rebuilt by updateSceneGroupList: a fixed first group with id "ff", then one entry per host
	 * group except "7f", each holding the scenes whose group id matches.
	 */
	private ArrayList<SceneGroupInfo> mSceneGroupInfos = new ArrayList<>();

	/**
	 * Reads groups from application.zkHostInfo without a null check, so it must run only while a
	 * host is selected. Ids are compared ignoring case; a scene with a null group id, or one
	 * matching no group, appears nowhere, and a scene matching two groups with the same id appears
	 * in both. With groups "ff", "01", "02" and scenes in "01", "01" and "07", group "01" gets two
	 * children and the "07" scene is not shown.
	 */
	private void updateSceneGroupList() {
		ArrayList<GroupInfo> groupInfos = application.zkHostInfo.groupInfos;
		mSceneGroupInfos.clear();
		SceneGroupInfo sceneGroupInfo1 = new SceneGroupInfo();
		sceneGroupInfo1.setGroupId("ff");
		sceneGroupInfo1.setGroupName("全屋场景");
		sceneGroupInfo1.setChildList(new ArrayList<>());
		mSceneGroupInfos.add(sceneGroupInfo1);
		for (GroupInfo groupInfo : groupInfos) {
			SceneGroupInfo sceneGroupInfo = new SceneGroupInfo();
			sceneGroupInfo.setGroupId(groupInfo.getGroupId());
			sceneGroupInfo.setGroupName(groupInfo.getGroupName());
			sceneGroupInfo.setGroupNameLen(groupInfo.getGroupNameLen());
			sceneGroupInfo.setChildList(new ArrayList<>());
			if (!TextUtils.equals(groupInfo.getGroupId(), "7f")) {
				mSceneGroupInfos.add(sceneGroupInfo);
			}
		}

		for (SceneInfo sceneInfo : sceneInfos) {
			String groupId = sceneInfo.getGroupId();
			for (SceneGroupInfo sceneGroupInfo : mSceneGroupInfos) {
				if (groupId == null) {
					continue;
				}
				if (groupId.equalsIgnoreCase(sceneGroupInfo.getGroupId())) {
					sceneGroupInfo.getChildList().add(sceneInfo);
				}
			}
		}
		if (sceneGroupAdapter != null)
			sceneGroupAdapter.notifyDataSetChanged();
	}

	
	private EditText renameEditText;
	private Button renameButtonEnterBtn;
	private Button renameButtonCancelBtn;
	private AlertDialog renameButtonDialog;
	private SearchHostInfo selectCameraHost;
	
	/**
	 * The dialog is shown first and its content is then replaced through the window, so the
	 * buttons and edit box are looked up in the window rather than in the inflated view passed to
	 * setView; both buttons route to onClick by id.
	 */
	private void alertUpdateCameraName(DeviceInfo device) {
		renameButtonDialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.rename_button_dialog, null);
		renameButtonDialog.setView(view);
		renameButtonDialog.show();
		Window window = renameButtonDialog.getWindow();
		window.setContentView(R.layout.rename_button_dialog);
		renameButtonEnterBtn = (Button)window.findViewById(R.id.button_rename_enter);
		renameButtonCancelBtn = (Button)window.findViewById(R.id.button_rename_cancel);
		renameEditText = (EditText)window.findViewById(R.id.button_rename_edit);
		renameEditText.setText(device.getDeviceName());
		renameButtonEnterBtn.setOnClickListener(this);
		renameButtonCancelBtn.setOnClickListener(this);
	}
	
	
	private Button doneBtn;
	private ImageView sourceImageView;
	private ImageView resultImageView;
	private Button openColorBtn;
	private Button closeColorBtn;
	private AlertDialog pickerColorDialog;
	private TextView mTvPickerColorValue;
	/**
	 * Reads the current colour of the device at currentGroupPos and currentChildPos, so those
	 * fields must be set first, as showColorPickerDialogPosition does. Each channel is held in two
	 * bits: colorToStr maps 0..255 to one of four pairs, and the initial preview maps each pair
	 * back by multiplying by 85.
	 */
	private void showPickerColorDialog() {
		pickerColorDialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.color_picker_dialog, null);
		pickerColorDialog.setView(view);
		pickerColorDialog.show();
		Window window = pickerColorDialog.getWindow();
		window.setContentView(R.layout.color_picker_dialog);
		mTvPickerColorValue = (TextView)window.findViewById(R.id.tv_pickerColorValue);
		sourceImageView =  (ImageView)window.findViewById(R.id.pickerColorImage);
		sourceImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touch coordinates are used directly as bitmap pixel coordinates, clamped to
				// 1..width-1 and 1..height-1, so a touch beyond the image picks an edge pixel; the
				// image's drawable must be a BitmapDrawable. The text shows the two-bit encoding
				// while the preview gets the full colour, and returning true keeps MOVE events
				// coming.
				int x =  (int) event.getX();
				int y =  (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE){
					Bitmap bitmap = ((BitmapDrawable)sourceImageView.getDrawable()).getBitmap();
					if(x >= bitmap.getWidth())
						x =  bitmap.getWidth() - 1;
					if(x<=0)
						x = 1;
					if(y >= bitmap.getHeight())
						y = bitmap.getHeight() - 1;
					if(y <= 0)
						y = 1;
					int color = bitmap.getPixel(x, y);
					int r = Color.red( color );
					int g = Color.green( color );
					int b = Color.blue( color );
					// Builds an eight-character bit string, "00" then two bits each for red, green
					// and blue; r=200, g=100, b=30 give "00" + "11" + "01" + "00" = "00110100".
					String statusStr = "00";
					statusStr += colorToStr(r);
					statusStr += colorToStr(g);
					statusStr += colorToStr(b);
					String hexStr = StringUtils.binaryString2hexString(statusStr);
					mTvPickerColorValue.setText(hexStr);
					resultImageView.setBackgroundColor(Color.rgb(r, g, b));
				}
				return true;
			}
		});
		resultImageView = (ImageView)window.findViewById(R.id.resultImage);
		// Decodes the stored status the other way: characters 2-3, 4-5 and 6-7 of its bit string
		// are read as red, green and blue values 0..3 and scaled by 85, giving 0, 85, 170 or 255;
		// bits "10" become 2 * 85 = 170.
		DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		String status = StringUtils.hexString2binaryString(info.getDeviceStatus());
		int r = Integer.parseInt(status.substring(2, 4), 2) * 85;
		int g = Integer.parseInt(status.substring(4, 6), 2) * 85;
		int b = Integer.parseInt(status.substring(6, 8), 2) * 85;
		String statusStr = "00";
		statusStr += colorToStr(r);
		statusStr += colorToStr(g);
		statusStr += colorToStr(b);
		String hexStr = StringUtils.binaryString2hexString(statusStr);
		mTvPickerColorValue.setText(hexStr);
		resultImageView.setBackgroundColor(Color.argb(255, r, g, b));
		doneBtn = (Button)window.findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(this);
		openColorBtn = (Button)window.findViewById(R.id.openBtn);
		openColorBtn.setOnClickListener(this);
		closeColorBtn = (Button)window.findViewById(R.id.closeBtn);
		closeColorBtn.setOnClickListener(this);
	}

	private AlertDialog pickerBrightDialog;
	private SeekBar brightSeekbar;
	private Button openlight;
	private Button closelight;
	private TextView brightValueText;
	private Button doneBrightBtn;
	private TextView tvDeviceName;
	/**
	 * The hex status is shown doubled on the seek bar and openlight halves it back, rounding up:
	 * status "20" (32) becomes progress 64 and is sent as (64 + 1) / 2 = 32, and progress 63 is
	 * also sent as 32. currentGroupPos and currentChildPos must already point at the device.
	 */
	private void showPickerBrightDialog(String deviceName ) {
		pickerBrightDialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.bright_picker_dialog, null);
		pickerBrightDialog.setView(view);
		pickerBrightDialog.show();
		Window window = pickerBrightDialog.getWindow();
		window.setContentView(R.layout.bright_picker_dialog);
		brightValueText = (TextView)window.findViewById(R.id.brightValueText);
		brightSeekbar = (SeekBar)window.findViewById(R.id.brightSeekBar);
		tvDeviceName = (TextView)window.findViewById(R.id.tv_device_name);
		tvDeviceName.setText(deviceName);
		DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		brightSeekbar.setProgress(Integer.parseInt(info.getDeviceStatus(), 16) * 2);
		brightValueText.setText(String.valueOf(Integer.parseInt(info.getDeviceStatus(), 16) * 2));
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
				// The label follows the bar while dragging; nothing reaches the device until
				// openlight is pressed, and brightDoneBtn only closes the dialog.
				brightValueText.setText(String.valueOf(seekBar.getProgress()));
			}
		});
		openlight = (Button)window.findViewById(R.id.openlight);
		closelight = (Button)window.findViewById(R.id.closelight);
		openlight.setOnClickListener(this);
		closelight.setOnClickListener(this);
		doneBrightBtn = (Button)window.findViewById(R.id.brightDoneBtn);
		doneBrightBtn.setOnClickListener(this);
	}
	
	/**添加分组**/
	private AlertDialog addGroupDialog;
	private Button addGroupEnterBtn;
	private Button addGroupCancelBtn;
	private EditText groupNameEditText;
	/**
	 * Opens the add-group dialog; in onClick, add_group_name_enter refuses an empty name with a
	 * toast and otherwise sends it with AddGroupModel.
	 */
	private void addButtonDialog() {
		addGroupDialog = new AlertDialog.Builder(getActivity()).create();
		View view = View.inflate(getActivity(), R.layout.add_group_dialog, null);
		addGroupDialog.setView(view);
		addGroupDialog.show();
		Window window = addGroupDialog.getWindow();
		window.setContentView(R.layout.add_group_dialog);
		addGroupEnterBtn = (Button)window.findViewById(R.id.add_group_name_enter);
		addGroupCancelBtn = (Button)window.findViewById(R.id.add_group_name_cancel);
		groupNameEditText = (EditText)window.findViewById(R.id.group_name_edit);
		addGroupEnterBtn.setOnClickListener(this);
		addGroupCancelBtn.setOnClickListener(this);
	}
	
	private TextView headerTitleView;
	/**
	 * Does host work only when application.zkHostInfo is set: it resets the local group lists to
	 * the host's current groups, shows the loading dialog for two seconds and requests the device
	 * list. It is called again from the device tab and from stageType.set texts that do not match
	 * deviceInfo, so it must stay repeatable.
	 */
	private void initData(){
		
		if(application.zkHostInfo!=null){
			
			ip = application.zkHostInfo.getHostIp();
			port = application.zkHostInfo.getHostPort();
			curHost = application.zkHostInfo;
			lockState = application.zkHostInfo.getLockState();
			if(groupInfos.size()>0){
				groupInfos.clear();
			}
			if(groupNameInfos.size()>0){
				groupNameInfos.clear();
			}
			if(application.zkHostInfo.groupInfos.size()>0){
				for(int i=0;i<application.zkHostInfo.groupInfos.size();i++){
					groupInfos.add(application.zkHostInfo.groupInfos.get(i));
					groupNameInfos.add(application.zkHostInfo.groupInfos.get(i).getGroupName());
				}
			}
	
			dialogShow1();
			sendGetDeviceListMsg();
		}
		// searchHost sets application.infraredHost back to null, so this automatic search runs
		// once for each value stored there elsewhere.
		if("75".equalsIgnoreCase(application.infraredHost)||"76".equalsIgnoreCase(application.infraredHost)) {
			isRemote = true;
			searchHost();
		}
	}

	/**
	 * 初始化数据arrays中的数据
	 */
	private void initData2() {
		// groupNameList2 has 20 slots: the first ten are localized words, and the loop fills
		// indices 10 to 19 with "1" to "10" (i=1 goes to index 10, i=10 to index 19).
		groupNameList1 = new String[]{getResources().getString(R.string.layer), getResources().getString(R.string.zone),getResources().getString(R.string.hall),getResources().getString(R.string.floor),"Room"};

		groupNameList2 = new String[]{getResources().getString(R.string.one), getResources().getString(R.string.two), 
				getResources().getString(R.string.three),  getResources().getString(R.string.four), 
				getResources().getString(R.string.five),getResources().getString(R.string.six),getResources().getString(R.string.seven),
				getResources().getString(R.string.eight),getResources().getString(R.string.nine),
				getResources().getString(R.string.ten),"","","","","","","","","",""};

		for(int i = 1; i < 11; i++) {
			groupNameList2[9 + i] = String.valueOf(i);
		}

		deviceNameList1 = new String[]{
				getResources().getString(R.string.livingroom),getResources().getString(R.string.restaurant),
				getResources().getString(R.string.bedroom),getResources().getString(R.string.master),
				getResources().getString(R.string.side),getResources().getString(R.string.toilet),
				getResources().getString(R.string.chessroom),getResources().getString(R.string.balcony),	
				getResources().getString(R.string.babyroom),getResources().getString(R.string.cloakroom),	
				getResources().getString(R.string.nannyroom),getResources().getString(R.string.bathroom),	
				getResources().getString(R.string.office),getResources().getString(R.string.bookroom),	
				getResources().getString(R.string.swimmingpool),getResources().getString(R.string.kitchen),	
				getResources().getString(R.string.guestroom),getResources().getString(R.string.entertainment),	
				getResources().getString(R.string.roof),getResources().getString(R.string.sunroom),	
				getResources().getString(R.string.billiardroom),getResources().getString(R.string.bar),	
				getResources().getString(R.string.garden),getResources().getString(R.string.garage),
				getResources().getString(R.string.soundroom),getResources().getString(R.string.saunaroom),
				getResources().getString(R.string.yogaroom),getResources().getString(R.string.gym),
				getResources().getString(R.string.danceroom),getResources().getString(R.string.khansteam),
				getResources().getString(R.string.tearoom),getResources().getString(R.string.courtyard),
				getResources().getString(R.string.entrance)
		};


		deviceNameList2 = new String[]{getResources().getString(R.string.light),getResources().getString(R.string.outlet),getResources().getString(R.string.curtain),
				getResources().getString(R.string.backaudio),getResources().getString(R.string.cinema),getResources().getString(R.string.warm),
				getResources().getString(R.string.access),getResources().getString(R.string.decetion),getResources().getString(R.string.pwm),getResources().getString(R.string.plm),

		};
		// deviceNameList3 holds "1" to "20" at indices 0 to 19.
		deviceNameList3 = new String[20];
		for(int i = 1; i < 21; i++) {
			deviceNameList3[i - 1] = String.valueOf(i);
		}
	}


	

	
	/**
	 * 获取设备列表
	 */
	private void sendGetDeviceListMsg() {
		//先清空 在数组列表中的数据
		if(application.deviceInfoList.size()>0){
			// Empties application.deviceInfoList before asking the host for its device list; a
			// send failure is only printed, and the loading dialog still closes on its two-second
			// timer.
			application.deviceInfoList.clear();
		}
		GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	private ProgressDialog mDialog;
	private ProgressDialog mSceneDialog;
	/**
	 * Shows a progress dialog and dismisses it after 2000 ms from a new Timer that cancels itself
	 * after running; nothing waits for the actual reply.
	 */
	private void dialogShow1() {
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage(getResources().getString(R.string.host_controler_loading));
		mDialog.show();

		final Timer dismissTimer = new Timer();
		timer1 = dismissTimer;
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
				dismissTimer.cancel();
			}
		}, 2 * 1000);

	}
	
	/**
	 * Same as dialogShow1 with a caller-supplied message; used before scene delete, run and bind
	 * requests.
	 */
	private void dialogShow(String content){

		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage(content);
		mDialog.show();

		final Timer dismissTimer = new Timer();
		timer1 = dismissTimer;
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				cancelDialog();
				dismissTimer.cancel();
			}
		}, 2 * 1000);
	}
	
	/**
	 * Unlike dialogShow, this dialog has no timer: it stays until cancelSceneDialog runs when
	 * ACTION_SCENE_LIST is handled.
	 */
	private void sceneDialogShow(){
		mSceneDialog = new ProgressDialog(getActivity());
		mSceneDialog.setMessage("");
		mSceneDialog.show();
	}
	
	private void cancelSceneDialog(){
		if(mSceneDialog != null && mSceneDialog.isShowing()) {
			mSceneDialog.dismiss();
			mSceneDialog = null;
		}
	}


	/**
	 * Does nothing when the dialog is absent or already dismissed; nulling mDialog makes a
	 * repeated call a no-op.
	 */
	private void cancelDialog(){

		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Message codes for mHandler; DeviceReceiver maps each broadcast action to one of them, and
	 * MyTimeTask sends UPDATE_UI.
	 */
	private final int ACTION_DEVICES_LIST = 1;
	private final int ACTION_GROUPS_LIST = 2;
	private final int UPDATE_DEVICES_STATUS = 3;
	private static final int UPDATE_UI = 5;
	private final int NET_ERROR = 100;
	private final int ACTION_SCENE_LIST = 7;
	private final int DELETE_SCENE_ITEM = 8;
	private final int ACTION_HOST_ADD = 9;
	private final int ACTION_HOST_REMOVE = 10;
	private final int REMOTE_LIST_ACK=11;
	private final int ACTION_REFRESH = 12;
	private final int ACTION_BACK = 14;
	private final int SHOW_RENAME_DIALOG = 15;
	int showcount = 0;

	/**
	 * A Handler built with the default constructor processes messages on the looper of the thread
	 * that creates the fragment; all list and adapter changes go through here, including those
	 * started from MyTimeTask's Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Replaces the local group lists with the host's current ones; the adapter is notified
			// only when the host reports at least one group.
			case ACTION_GROUPS_LIST:
				if (groupInfos.size() > 0) {
					groupInfos.clear();
				}
				if (groupNameInfos.size() > 0) {
					groupNameInfos.clear();
				}
				//组信息的获取
				if (application.zkHostInfo != null && application.zkHostInfo.groupInfos != null && application.zkHostInfo.groupInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
						groupInfos.add(application.zkHostInfo.groupInfos.get(i));
						groupNameInfos.add(application.zkHostInfo.groupInfos.get(i).getGroupName());
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case ACTION_DEVICES_LIST:
				if (deviceInfos.size() > 0) {
					deviceInfos.clear();
				}
				if (securityInfos.size() > 0) {
					securityInfos.clear();
				}
				// 设备信息的获取
				if (application.zkHostInfo != null && application.zkHostInfo.deviceInfos != null && application.zkHostInfo.deviceInfos.size() > 0) {
					try {
						synchronized (NewDeviceFragment.this) {
							for (DeviceInfo deviceInfo : application.zkHostInfo.deviceInfos) {
								DeviceInfo info = new DeviceInfo();
								info.setDeviceAddress(deviceInfo.getDeviceAddress());
								info.setDeviceConnent(deviceInfo.getDeviceConnent());
								info.setDeviceName(deviceInfo.getDeviceName());
								info.setDeviceNameLen(deviceInfo.getDeviceNameLen());
								info.setDeviceStatus(deviceInfo.getDeviceStatus());
								info.setDeviceType(deviceInfo.getDeviceType());
								info.setDeviceZaddr(deviceInfo.getDeviceZaddr());
								deviceInfos.add(info);
								// Types parse as hex: "13" gives 19 and joins the security list,
								// while "0A" gives 10 and does not.
								if (Integer.parseInt(info.getDeviceType(), 16) == 6 || Integer.parseInt(info.getDeviceType(), 16) == 7 || Integer.parseInt(info.getDeviceType(), 16) == 0x13) {
									securityInfos.add(info);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (deviceInfos.size() > 0) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					if(isDeviceOrScene == 3) {
						if(securityAdapter != null) {
							securityAdapter.notifyDataSetChanged();
						}
					}
				}
				// cameraHostList hosts are appended after the real devices as synthesized entries
				// of type "65" with status "01" and connection 1, named after the host or a fixed
				// default; each carries the host in obj and host so the security list can open its
				// settings.
				findCameraHostList();
				if(cameraHostList.size() > 0) {
					for(SearchHostInfo host : cameraHostList) {
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setDeviceConnent(1);
						if (host.getHostName() != null) {
							deviceInfo.setDeviceName(host.getHostName());
						} else {
							deviceInfo.setDeviceName("门铃");
						}
						deviceInfo.setDeviceStatus("01");
						deviceInfo.setIp(host.getHostIp());
						deviceInfo.setDeviceConnent(1);
						deviceInfo.setDeviceType(Integer.toHexString(0x65).toUpperCase());
						deviceInfo.setObj(host);
						deviceInfo.setHost(host);
						securityInfos.add(deviceInfo);
					}
					if(securityAdapter != null) {
						securityAdapter.notifyDataSetChanged();
					}
				}
				break;
			case UPDATE_DEVICES_STATUS:
				break;
			case UPDATE_UI:
				UpdateUI();
				break;
			case NET_ERROR:
				// A network-failure broadcast sends the user to HomeActivity and finishes the
				// hosting activity.
				Toast.makeText(getActivity(), getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
				/*****连接丢失后需要重新定位到HomeActivity******/
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent);
				cancelDialog();
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				break;
			case ACTION_SCENE_LIST:
				/**场景信息的更新**/
				try {
					// Replaces sceneInfos with the host's scenes in the same order, closes the
					// scene progress dialog even when the host has none, and regroups them through
					// updateSceneGroupList.
					if (sceneInfos.size() > 0) {
						sceneInfos.clear();
					}
					cancelSceneDialog();
					if (application.zkHostInfo != null && application.zkHostInfo.sceneInfos != null && application.zkHostInfo.sceneInfos.size() > 0) {
						for(int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
							sceneInfos.add(application.zkHostInfo.sceneInfos.get(i));
							if(application.currentScene != null) {
								if(application.currentScene.getSceneId().equalsIgnoreCase(sceneInfos.get(i).getSceneId())) {

								}
							}
						}
					}

					updateSceneGroupList();
					if (sceneGroupAdapter != null) {
						sceneGroupAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DELETE_SCENE_ITEM:
				/**场景信息的同步**/
				try {
					// Removes the deleted scene locally at once, without waiting for the host, at
					// the index found by indexOf in onContextItemSelected; an index of -1 throws
					// on the first remove and is caught, leaving both lists unchanged.
					sceneInfos.remove(currentScenePosition);
					application.zkHostInfo.sceneInfos.remove(currentScenePosition);
					if (sceneAdapter != null) {
						sceneAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case ACTION_HOST_ADD:
				// Each found host with a number gets uuid "d." plus that number, so
				// updateBindRemote can match it against bind-list uuids.
				SearchHostInfo info = (SearchHostInfo) msg.obj;
				String type = info.getHostType();
				if (info.getNo() != null) {
					info.setUuid("d." + info.getNo());
				}
				if ("75".equalsIgnoreCase(type)) {

					boolean isFind = false;
					// A type "75" host replaces an existing entry with the same number, ignoring
					// case, or is appended with isLan set to 1; either way its bind state is
					// refreshed from application.bindDeviceList.
					for (int i = 0; i < searchHostInfos.size(); i++) {
						if (searchHostInfos.get(i).getNo().equalsIgnoreCase(info.getNo())) {
							isFind = true;
							info.setUuid("d." + info.getNo());
							searchHostInfos.set(i, info);
							updateBindRemote(info);
							break;
						}
					}
					if (!isFind) {
						info.setIsLan(1);
						searchHostInfos.add(info);
						updateBindRemote(info);
					}
					if (remoteHostAdapter != null) {
						remoteHostAdapter.notifyDataSetChanged();
					}

				} else if ("76".equalsIgnoreCase(type)) {
					// For type "76", cameraHostList is rebuilt from application.hostList, the new
					// host is added only if hostList has no host with its number, and UpdateUI
					// then rebuilds the security list with it.
					findCameraHostList();
					if (findHostWithUid(info.getNo()) == null) {
						cameraHostList.add(info);
					}
					UpdateUI();
				}
				//智能网关主机同步

				if ("10".equalsIgnoreCase(type) || "0E".equalsIgnoreCase(type) || "0F".equalsIgnoreCase(type)) {
					synchronizeZKHost(info);
				}
				// Every reported host, of any type, is also handed to IxredorService.
				Intent returnIntent = new Intent(getActivity(), IxredorService.class);
				returnIntent.putExtra("info", info);
				getActivity().startService(returnIntent);

				break;
			case ACTION_HOST_REMOVE:
				
				// Removes the first remote host whose IP equals the broadcast's IP, ignoring case;
				// nothing is removed when the IP or application.hostList is null.
				String hostIpStr = (String)msg.obj;

				if (application.hostList != null) {
					for (int i = 0; i < searchHostInfos.size(); i++) {
						SearchHostInfo hostInfo = searchHostInfos.get(i);
						if (hostIpStr != null && hostIpStr.equalsIgnoreCase(hostInfo.getHostIp())) {
							searchHostInfos.remove(hostInfo);
							break;
						}
					}
				}
				if (remoteHostAdapter != null) {
					remoteHostAdapter.notifyDataSetChanged();
				}
			
				break;

			case REMOTE_LIST_ACK:
				// The payload is a hex string: its first eight and last two characters are dropped
				// and the rest is decoded as UTF-8 text. For a 30-character payload, substring(8,
				// 28) keeps 20 hex characters, which become 10 bytes; a payload shorter than ten
				// characters makes substring throw.
				String wifiRecvData = (String)msg.obj;		
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
				byte[] bs = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(bs, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d("devicefragment", "handleMessage: "+wifiRecvData);
				if(wifiRecvData != null) {
					// The decoded text is dispatched by plain substring tests in this order, so
					// text containing system.lock is handled only as a lock message whatever else
					// it contains.
					if (wifiRecvData.contains("system.lock")) {
						showSystemLock();
					}else if(wifiRecvData.contains("system.setName")) {
						try {
							JSONObject jsonObj = new JSONObject(wifiRecvData);
							JSONObject argObj = jsonObj.getJSONObject("arg");
							String hostName = argObj.getString("name");
							// The new name goes to the host remembered in selectCameraHost, the
							// one last picked in the security list.
							if(selectCameraHost != null) {
								selectCameraHost.setHostName(hostName);
							}
							if(securityAdapter != null) {
								securityAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else if(wifiRecvData.contains("module.info")) {
						try {
							JSONObject jsonObj = new JSONObject(wifiRecvData);
							int resultCode = jsonObj.optInt("code");
							// A code of 1 refuses editing; any other code, including a missing one
							// since optInt then gives 0, opens MoudleAct with the raw JSON,
							// deviceInfo and curHost.
							if(resultCode == 1) {
								Toast.makeText(getActivity(), "此设备不可编辑", Toast.LENGTH_SHORT).show();
							}else {
								Intent intent2 = new Intent(getActivity(), MoudleAct.class);
								intent2.putExtra("jsonResult", wifiRecvData);
								intent2.putExtra("deviceInfo", deviceInfo);
								intent2.putExtra("hostInfo", curHost);
								startActivity(intent2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(wifiRecvData.contains("stageType.set")) {
						try {
							JSONObject jsonObj = new JSONObject(wifiRecvData);
							JSONObject argObj = jsonObj.optJSONObject("arg");
							if(argObj != null) {
								String type2 = argObj.optString("type");
								String errMsg = argObj.optString("errMsg");
								// The branch runs when a type is present or no error text is
								// given; the error toast appears only when the type is empty and
								// errMsg is not.
								if(!TextUtils.isEmpty(type2) || TextUtils.isEmpty(errMsg)) {
									if("0".equals(type2)) {
										// The text applies to deviceInfo only if its hex Zigbee
										// address and address equal zigbeeId and adr; type "0"
										// sets device type "A" and type "1" sets "13" (toHexString
										// adds no leading zero, and both still parse to 0x0A and
										// 0x13). The change is copied into
										// application.zkHostInfo.deviceInfos and the lists are
										// rebuilt; on a mismatch initData reloads everything.
										if(deviceInfo != null && deviceInfo.getDeviceZaddr() != null 
												&& Integer.parseInt(deviceInfo.getDeviceZaddr(), 16) == argObj.optInt("zigbeeId") 
												&& deviceInfo.getDeviceAddress() != null 
												&& Integer.parseInt(deviceInfo.getDeviceAddress(), 16) == argObj.optInt("adr")) {
											deviceInfo.setDeviceType(Integer.toHexString(0x0A).toUpperCase());
											if(adapter != null) {
												adapter.notifyDataSetChanged();
											}
											changeZkDeviceInfos(deviceInfo);
											UpdateUI();
										}else {
											initData();
										}
									}else if("1".equals(type2)) {
										if(deviceInfo != null && deviceInfo.getDeviceZaddr() != null 
												&& Integer.parseInt(deviceInfo.getDeviceZaddr(), 16) == argObj.optInt("zigbeeId") 
												&& deviceInfo.getDeviceAddress() != null 
												&& Integer.parseInt(deviceInfo.getDeviceAddress(), 16) == argObj.optInt("adr")) {
											deviceInfo.setDeviceType(Integer.toHexString(0x13).toUpperCase());
											if(adapter != null) {
												adapter.notifyDataSetChanged();
											}
											changeZkDeviceInfos(deviceInfo);
											UpdateUI();
										}else {
											initData();
										}
									}
								}else if(!TextUtils.isEmpty(errMsg)){
									Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case ACTION_REFRESH:
				String data = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject argObject = jsonObject.optJSONObject("arg");
					// A reply with a "code" key is skipped. Otherwise bindDeviceList
					// is required and getJSONArray throws without it; shareDeviceList is optional.
					if(!jsonObject.has("code")) {
						JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");
						// A JSONException from a malformed entry inside checkBindOrShareHost lands
						// in the catch below, so later entries and the share list are skipped.
						checkBindOrShareHost(jsonArray, false);
						JSONArray shareArray = argObject.optJSONArray("shareDeviceList");
						if(shareArray != null) {
							checkBindOrShareHost(shareArray, true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



				break;
			case ACTION_BACK:
				//连接丢失后需要重新定位到HomeActivity 监听哪个主机，就通知退出哪个主机
				String lossHost = (String)msg.obj;
				// Only the loss of the host in application.zkHostInfo ends the activity, and not
				// when its IP equals CommConst.serverIp; the broadcast must carry a non-null
				// hostIp, since equalsIgnoreCase is called on it.
				if(application.zkHostInfo != null && lossHost.equalsIgnoreCase(application.zkHostInfo.getHostIp())){
					//如果是中控主机不做任何处理
					if(!lossHost.equalsIgnoreCase(CommConst.serverIp)){
						cancelDialog();
						Toast.makeText(getActivity(), "正在操作的中控主机已断开连接", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				}
				break;

			case SHOW_RENAME_DIALOG:
				// Reads the lock flag from preferences under "lockstate" with default 0, not from
				// the lockState field. When it is 1, the broadcast device is looked up in every
				// group by address and Zigbee address, ignoring case, and its positions are stored
				// in application.curGroupPosition and curChildPosition for the rename dialog's
				// submit button; no new dialog opens while ad is showing.
				showcount++;
				Log.d(TAG, "handleMessage: "+showcount);
				DeviceInfo receivedInfo = (DeviceInfo) msg.obj;
				int lockState = PreUtils.getInt(getActivity(), "lockstate", 0);
				if(lockState == 1){
					for(int i = 0; i < groupInfos.size(); i++){
						for(int j = 0; j < groupInfos.get(i).getChildList().size(); j++){
							DeviceInfo deviceInfo = groupInfos.get(i).getChildList().get(j);
							if(receivedInfo.getDeviceAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress()) &&
									receivedInfo.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())){
								if (ad != null && ad.isShowing()) {
									// 如果已经弹窗
								} else {
									application.curGroupPosition = i;
									application.curChildPosition = j;
									showRenameDialog();
								}
							}
						}
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Rebuilds deviceInfos, securityInfos and lightInfos from application.zkHostInfo.deviceInfos,
	 * adding the host's own objects rather than copies as ACTION_DEVICES_LIST does, then appends
	 * the cameraHostList entries. It does nothing without a selected host, and a type that is not
	 * valid hex throws out of it since there is no catch here.
	 */
	private void UpdateUI(){
		if(application.zkHostInfo!=null){
			if(deviceInfos.size()>0){
				deviceInfos.clear();
			}
			if(securityInfos.size()>0) {
				securityInfos.clear();
			}
			if(lightInfos.size()>0){
				lightInfos.clear();
			}
			if(application.zkHostInfo.deviceInfos.size()>0){
				for(int i=0;i<application.zkHostInfo.deviceInfos.size();i++){
					deviceInfos.add(application.zkHostInfo.deviceInfos.get(i));
					DeviceInfo device = application.zkHostInfo.deviceInfos.get(i);
					//对于安防控制的列表
					if(Integer.parseInt(device.getDeviceType(), 16) == 6 ||  Integer.parseInt(device.getDeviceType(), 16) == 7 ||  Integer.parseInt(device.getDeviceType(), 16) == 0x13) {
						securityInfos.add(device);
					}
					// Hex types 3, 4, 5, 8 and 9 feed lightInfos, the choices offered by
					// showDiyKeyDialogPosition.
					if(Integer.parseInt(device.getDeviceType(), 16) == 5 ||Integer.parseInt(device.getDeviceType(), 16) == 8 || Integer.parseInt(device.getDeviceType(), 16) == 9 ||
						Integer.parseInt(device.getDeviceType(), 16) == 3 ||Integer.parseInt(device.getDeviceType(), 16) == 4){
						lightInfos.add(device);
					}
				}
				// The group adapter is notified only if the host has groups, since it is backed by
				// groupInfos rather than by the device list.
				if(adapter!=null&&application.zkHostInfo.groupInfos.size()>0){
					adapter.notifyDataSetChanged();
				}
			}
			if(cameraHostList.size() > 0) {
				for(SearchHostInfo host : cameraHostList) {
					DeviceInfo deviceInfo = new DeviceInfo();
					deviceInfo.setDeviceConnent(1);
					if(host.getHostName() != null) {
						deviceInfo.setDeviceName(host.getHostName());
					}else {
						deviceInfo.setDeviceName("门铃");
					}
					deviceInfo.setDeviceStatus("01");
					deviceInfo.setIp(host.getHostIp());
					deviceInfo.setDeviceConnent(1);
					deviceInfo.setDeviceType(Integer.toHexString(0x65).toUpperCase());
					deviceInfo.setObj(host);
					deviceInfo.setHost(host);
					securityInfos.add(deviceInfo);
				}
				if(securityAdapter != null) {
					securityAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 每10秒定时刷新界面
	 */
	private void RefreshUI() {
		// Schedules MyTimeTask with no delay and a 10000 ms period. The timer is created only when
		// null, and onDestroyView cancels and nulls it, so each recreated view starts one new
		// timer.
		myTimeTask = new MyTimeTask();
		if(timer == null) {
			timer = new Timer();
		}
		timer.schedule(myTimeTask, 0, 10000);
	}
		

	/**
	 * Runs on the Timer's own thread, so it only posts UPDATE_UI and leaves the list work to
	 * mHandler.
	 */
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * 开启场景
	 * @param sceneId
	 */
	private void OpenSceneMsg(String sceneId) {
		// Sends the same run request as the no-argument OpenSceneMsg but for an explicit scene id,
		// through a new IxredorTimeTask on the shared socket to ip and port from initData, and
		// without a progress dialog; swithSecurity in the security list uses it.
		DeleteSceneModel model = new DeleteSceneModel("00", sceneId, "02");
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket, ip, port, null);
			timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Shows the three-button control for the device at currentGroupPos and currentChildPos. The
	 * image buttons go to onClick; close and cancel2 are first given this fragment as listener,
	 * but the anonymous listeners set afterwards replace it, so they only dismiss the dialog.
	 */
	private void alertCurtionView(){
		dialog = new Dialog(getActivity());
		View myView = LayoutInflater.from(getActivity())
				.inflate(R.layout.zk_curtion_alert_view, null);
		dialog.setContentView(myView);
		
		DeviceInfo currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		
		stop_btn=(ImageButton)myView.findViewById(R.id.imageButton1);
		stop_btn.setOnClickListener(this);
		open_btn=(ImageButton)myView.findViewById(R.id.imageButton2);
		open_btn.setOnClickListener(this);
		close_btn=(ImageButton)myView.findViewById(R.id.imageButton3);
		close_btn.setOnClickListener(this);
		close=(Button)myView.findViewById(R.id.close);
		close.setOnClickListener(this);
		cancel2=(Button)myView.findViewById(R.id.cancel2);
		cancel2.setOnClickListener(this);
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

		// The highlight follows the current status for hex types 3 and 4, each with its own
		// images: status 0 highlights close_btn, 1 open_btn and 2 stop_btn; other statuses or
		// types keep the layout's images.
		if(Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 3) {
			if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x00) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
			}else if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x01) {
				open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan);
			}else if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x02) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.guan);
			}
		}else if(Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 4) {
			if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x00) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
			}else if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x01) {
				open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang);
			}else if(Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0x02) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.jiang);
			}
		}
		dialog.show();

	}
	
	/**
	 * Last positions passed to deviceOnOrOff; onOpenAction, onStopAction and onCloseAction reuse
	 * them to send status 1, 0 and 2.
	 */
	private int groupPosition;
	private int position;
	
	public void onOpenAction(){
		sendSetDeviceStatusMsg(groupPosition, this.position, 1);
	}
	public void onStopAction(){
		sendSetDeviceStatusMsg(groupPosition, this.position, 0);
	}
	public void onCloseAction(){
		sendSetDeviceStatusMsg(groupPosition, this.position, 2);
	}

	/**
	 * Flips the status locally first so the next adapter refresh shows it, then sends it: a hex
	 * status of exactly 1 becomes "00" and sends 0, anything else becomes "01" and sends 1, so
	 * status "02" is switched to 1. The group list must be non-empty and both positions valid.
	 */
	private void deviceOnOrOff(int groupPosition, int position) {
		this.groupPosition = groupPosition;
		this.position = position;
		if(groupInfos != null && groupInfos.size() > 0) {
			DeviceInfo deviceInfo = groupInfos.get(groupPosition).getChildList().get(position);// 先切换成立马显示的效果
			Message msg = mHandler.obtainMessage(UPDATE_DEVICES_STATUS);
			msg.obj = deviceInfo;
			mHandler.sendMessage(msg);
			if(Integer.valueOf(deviceInfo.getDeviceStatus(), 16).intValue() == 1) {// 打开状态改为关掉
				deviceInfo.setDeviceStatus("00");
				sendSetDeviceStatusMsg(groupPosition, position, 0);
			} else {// 关掉状态改为打开
				deviceInfo.setDeviceStatus("01");
				sendSetDeviceStatusMsg(groupPosition, position, 1);
			}
		}

	}
	/**
	 * Each tab sets isDeviceOrScene, shows one of the four lists, hides the naming wheel if open
	 * and sets the header button; tab 0 also reloads host data through initData. Tabs 1 to 3 do
	 * nothing for a host of type "0F", and a null curHost counts as allowed.
	 */
	private SegmentView.onSegmentViewClickListener segmentClick = new SegmentViewClick();
	class SegmentViewClick implements SegmentView.onSegmentViewClickListener{
		
		@SuppressLint("WrongConstant")
		@Override
		public void onSegmentViewClick(View v, int position) {
			if(position == 0) {
				isDeviceOrScene = 0;
				deviceListView.setVisibility(View.VISIBLE);
				sceneGroupList.setVisibility(View.GONE);
				infraredListview.setVisibility(View.GONE);
				securityListView.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setImageResource(R.drawable.addbtna);
				isRemote=false;
				initData();
			}else if(position == 1) {//场景界面
				
				if (curHost==null||!curHost.getHostType().equalsIgnoreCase("0F")) {
				
				isDeviceOrScene = 1;
				rightBtn.setVisibility(View.GONE);
				rightBtn.setImageResource(R.drawable.addbtna);
				// The scene progress dialog appears only when no scenes are cached yet;
				// ACTION_SCENE_LIST closes it.
				if(application.zkHostInfo!=null){
					if(application.zkHostInfo.sceneInfos.size()==0){
						sceneDialogShow();
					}
					
				}
				
				sendGetSceneListMsg();
				if(wheelBgLayout.getVisibility() == View.VISIBLE) {
					wheelBgLayout.setVisibility(View.GONE);
				}
				
				deviceListView.setVisibility(View.GONE);
				infraredListview.setVisibility(View.GONE);
				sceneGroupList.setVisibility(View.VISIBLE);
				securityListView.setVisibility(View.GONE);
				isRemote=false;
				}
			}else if(position == 2) {
				if (curHost==null||!curHost.getHostType().equalsIgnoreCase("0F")) {
				isDeviceOrScene = 2;
				isRemote = true;
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setImageResource(R.drawable.bt_header_right_selector);
				if(wheelBgLayout.getVisibility() == View.VISIBLE) {
					wheelBgLayout.setVisibility(View.GONE);
				}
				
				deviceListView.setVisibility(View.GONE);
				sceneGroupList.setVisibility(View.GONE);
				infraredListview.setVisibility(View.VISIBLE);
				securityListView.setVisibility(View.GONE);
				// Entering the remote tab always starts a fresh broadcast search.
				searchHost();
				}
			}else if(position == 3) {
				if (curHost==null||!curHost.getHostType().equalsIgnoreCase("0F")) {
				isDeviceOrScene = 3;
				isRemote = false;
				if(wheelBgLayout.getVisibility() == View.VISIBLE) {
					wheelBgLayout.setVisibility(View.GONE);
				}
				
				deviceListView.setVisibility(View.GONE);
				sceneGroupList.setVisibility(View.GONE);
				infraredListview.setVisibility(View.GONE);
				securityListView.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setImageResource(R.drawable.bt_header_right_selector);
				/** 更新控制列表**/
				if(securityInfos.size() > 0) {
					if(securityAdapter != null) {
						securityAdapter.notifyDataSetChanged();
					}
				}
				}
			}
		}
	}
	
	/**
	 * 长点击弹出事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// In the device tab the icon style (showStyle 0) takes the child index from
		// currentChildPos, set by showLongClickContextMenuPosition, while the list style decodes
		// it from the packed position.
		if(isDeviceOrScene == 0) {
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				int childPos = 0;
				if(showStyle == 0) {
					childPos = currentChildPos;
				}else {
					childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				}
				int deviceType = Integer.parseInt(groupInfos.get(groupPos).getChildList().get(childPos).getDeviceType(),16);
				// The id mapping mirrors the menu built in initView: for types other than 0x0A and
				// 0x13, id 0 deletes, 1 moves and 2 requests module info; for those two types id 0
				// sends the warning-scene change and the others shift up by one.
				if(deviceType != 0x13 && deviceType != 0x0A) {
					if (item.getItemId() == 0) {
						// Only devices with connection state 0 may be deleted; the request goes to
						// the host and the child is removed from its local group at once.
						if(groupInfos.get(groupPos).getChildList().get(childPos).getDeviceConnent() == 0){
							sendDeleteErrorDevice(groupPos, childPos);
							groupInfos.get(groupPos).getChildList().remove(childPos);
							deviceListView.invalidate();
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.cannotdelete), Toast.LENGTH_LONG).show();
						}
					}else if(item.getItemId() == 1) {
						// The move dialog lists groupNameInfos in order, so the chosen index is a
						// position in groupInfos.
						String[] items = new String[groupNameInfos.size()];
						for (int i = 0; i < groupNameInfos.size(); i++) {
							items[i] = groupNameInfos.get(i);
						}
						final int moveChildPos = childPos;
						new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.pleaseclickselect))
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendMoveDeviceToGroupMsg(groupPos, moveChildPos, which);
							}
						}).show();
					}else if(item.getItemId() == 2) {
						// Module info is requested and the device is remembered in deviceInfo,
						// where the module.info handling in REMOTE_LIST_ACK picks it up.
						CommandUtils.getMoudleInfo("00", groupInfos.get(groupPos).getChildList().get(childPos), curHost);
						deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
					}else if(item.getItemId() == 3) {

					}
				}else {
					if (item.getItemId() == 1) {
						if(groupInfos.get(groupPos).getChildList().get(childPos).getDeviceConnent() == 0){
							sendDeleteErrorDevice(groupPos, childPos);
							groupInfos.get(groupPos).getChildList().remove(childPos);
							deviceListView.invalidate();
						}else{
							Toast.makeText(getActivity(), getResources().getString(R.string.cannotdelete), Toast.LENGTH_LONG).show();
						}
					}else if(item.getItemId() == 2) {
						String[] items = new String[groupNameInfos.size()];
						for (int i = 0; i < groupNameInfos.size(); i++) {
							items[i] = groupNameInfos.get(i);
						}
						final int moveChildPos = childPos;
						new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.pleaseclickselect))
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendMoveDeviceToGroupMsg(groupPos, moveChildPos, which);
							}
						}).show();
					}else if(item.getItemId() == 3) {
						CommandUtils.getMoudleInfo("00", groupInfos.get(groupPos).getChildList().get(childPos), curHost);
						deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
					}else if(item.getItemId() == 4) {
					}else if(item.getItemId() == 0){
						sendWarningScene(groupPos, childPos);
						deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
					} 
				}
			}else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				if(item.getItemId() == 0) {
					// Id 0 on a group header deletes it; sendDeleteGroupMsg refuses the "7f"
					// group.
					sendDeleteGroupMsg(groupPos);
				}else if(item.getItemId() == 1) {

				}
			}
			return super.onContextItemSelected(item);
		} else {

			// Every tab other than the device tab is handled as the grouped scene list, whose menu
			// uses edit 0, delete 1, cancel 2 and bind 3.
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				SceneInfo sceneInfo = mSceneGroupInfos.get(groupPos).getChildList().get(childPos);
				currentSceneId = sceneInfo.getSceneId();
				currentSceneName = sceneInfo.getSceneName();
				String groupId = mSceneGroupInfos.get(groupPos).getGroupId();
				// Scenes "0A" to "0D" refuse edit and delete and return false; other ids for them
				// fall through.
				if (currentSceneId.equalsIgnoreCase("0A")|| currentSceneId.equalsIgnoreCase("0B") || currentSceneId.equalsIgnoreCase("0C") || currentSceneId.equalsIgnoreCase("0D")) {
					if (item.getItemId() == 0 || item.getItemId() == 1) {
						Toast.makeText(getActivity(), getResources().getString(R.string.cannottoeditanddelete), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (item.getItemId() == 0) {
					jumpToEditActivity(groupId);
				} else if (item.getItemId() == 1) {
					// Deletion sends the request with the two-second dialog and queues
					// DELETE_SCENE_ITEM, which removes the scene at this index; indexOf gives -1
					// if the scene is no longer in sceneInfos.
					currentScenePosition = sceneInfos.indexOf(sceneInfo);
					DeleteSceneMsg();
					Message msg = mHandler.obtainMessage(DELETE_SCENE_ITEM);
					mHandler.sendMessage(msg);
				} else if (item.getItemId() == 2) {

				} else if (item.getItemId() == 3) {
					jumpToBindActivity();
				}
			}else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				if(item.getItemId() == 0) {
					// Header deletion uses the group's id; the string overload also refuses "FF",
					// the id of the synthesized first group.
					String groupId = mSceneGroupInfos.get(groupPos).getGroupId();
					sendDeleteGroupMsg(groupId);
				}else if(item.getItemId() == 1) {

				}
			}
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Text rename dialog prefilled from application.zkHostInfo's group or device; position -1
	 * renames the group. The builder is kept in a field and reused, and editText is the same view
	 * the wheel panel uses.
	 */
	public void dialog(final int groupPosition ,final int position) {
		if(builder==null){
			builder= new AlertDialog.Builder(getActivity());
		}
		
		builder.setTitle(getResources().getString(R.string.pleasechoosename)).setIcon(android.R.drawable.ic_dialog_info)
		.setView(editText);
		if(position != -1){
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(position).getDeviceName());
		}else{
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getGroupName());
		}
		
		builder.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if(position != -1) {
					sendSetDeviceNameMsg(groupPosition, position, editText.getText().toString());
				}else {
					sendSetGroupNameMsg(groupPosition, editText.getText().toString());
				}
				hiddenWheel();
			}

		});

		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		
		builder.show();
		Button button2 =  builder.create().getButton(AlertDialog.BUTTON_NEGATIVE); 
		if(button2 == null) {
			Log.i("morgan", "button is null");
		}else {
			button2.setVisibility(View.INVISIBLE);	
		}
	}

	private void sendWarningScene(int groupPosition, int position) {
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		CommandUtils.setWarnScene("00",info,curHost);
	}

	/**
	 * Deletes by Zigbee address only, sending to curHost's IP on the port copied in initData.
	 */
	private void sendDeleteErrorDevice(int groupPosition, int position) {

		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		DeleteErrorDeviceModel model = new DeleteErrorDeviceModel("00", info.getDeviceZaddr());
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, curHost.getHostIp(), port, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 设备重命名
	 * @param groupPosition
	 * @param position
	 * @param name
	 */
	private void sendSetDeviceNameMsg(int groupPosition, int position, String name) {
		// A host of type "0F" renames by Zigbee address through CommandUtils.setSmartName; every
		// other host type gets a SetDeviceNameModel with the device, its address, Zigbee address
		// and the new name.
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		if(curHost.getHostType().equalsIgnoreCase("0F")) {
			CommandUtils.setSmartName(info.getDeviceZaddr(),name,curHost);
		}else {
			if (Integer.parseInt(info.getDeviceType(), 16) != 0x01) {
				StringUtils.str2HexStr1(name);
			}
			SetDeviceNameModel model = new SetDeviceNameModel(info, info.getDeviceAddress(), info.getDeviceZaddr(), name);

			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, curHost.getHostIp(), port, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 改变指定设备状态
	 * @param info
	 * @param status
	 */
	private void sendSetDeviceStatusMsg(DeviceInfo info,int status) {
		// Chooses the protocol by curHost's type: "10" and "0E" send SetDeviceStatusModel, "0F"
		// maps status 0 to closeSmart and any other status to openSmart, and for any other host
		// type nothing is sent.
		if ("10".equalsIgnoreCase(curHost.getHostType())||curHost.getHostType().equalsIgnoreCase("0E")) {
			SetDeviceStatusModel model = new SetDeviceStatusModel(info.getDeviceAddress(), info.getDeviceZaddr(), status);
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, curHost.getHostIp(), port, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(curHost.getHostType().equalsIgnoreCase("0F")) {
			if(status == 0){//关闭
				CommandUtils.closeSmart(info.getDeviceZaddr(),application.zkHostInfo);
			}else{
				CommandUtils.openSmart(info.getDeviceZaddr(),application.zkHostInfo);
			}
		}
	}
	/**
	 * Unlike the overload above, this one always sends SetDeviceStatusModel whatever the host
	 * type. The status is passed unchanged, so callers decide its meaning: 0, 1 or 2 for the
	 * control buttons, a halved brightness or a colour value.
	 */
	private void sendSetDeviceStatusMsg(int groupPosition, int position, int status) {
		
		DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
		
		SetDeviceStatusModel model = new SetDeviceStatusModel(info.getDeviceAddress(), info.getDeviceZaddr(), status);

		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, curHost.getHostIp(), port, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void sendAddGroupMsg(String groupName) {
		AddGroupModel model = new AddGroupModel("00", groupName);
		
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, curHost.getHostIp(), port, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refuses the "7f" group, compared ignoring case, with a toast; used by the device list's
	 * group menu.
	 */
	private void sendDeleteGroupMsg(int groupPos) {

		String groupId = groupInfos.get(groupPos).getGroupId();
		if(!groupId.equalsIgnoreCase("7f")){//如果是全屋的话就不能进行操作
			DeleteGroupModel model = new DeleteGroupModel("00", groupId);

			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, curHost.getHostIp(), port, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getActivity(), getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The scene-group variant also refuses "FF", the id updateSceneGroupList gives its synthesized
	 * first group.
	 */
	private void sendDeleteGroupMsg(String groupId) {
		if(!groupId.equalsIgnoreCase("7f") && !groupId.equalsIgnoreCase("FF")){//如果是全屋的话就不能进行操作
			DeleteGroupModel model = new DeleteGroupModel("00", groupId);

			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(model, curHost.getHostIp(), port, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getActivity(), getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
		}
	}

	
	private void sendSetGroupNameMsg(int groupPosition, String name){
		GroupInfo info = groupInfos.get(groupPosition);
		SetGroupNameModel model = new SetGroupNameModel("00", info.getGroupId(), name);

		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, curHost.getHostIp(), port, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends EditDeviceOfGroupModel with "03", the destination group id and the device's Zigbee
	 * address and address, then removes the device from its source group in
	 * application.zkHostInfo.groupInfos straight away, before any reply; both indices must be
	 * valid in groupInfos.
	 */
	private void sendMoveDeviceToGroupMsg(int sourceGroupPos, int position, int destGroupPos) {
		GroupInfo info = groupInfos.get(destGroupPos);
		DeviceInfo deviceInfo = groupInfos.get(sourceGroupPos).getChildList().get(position);
		
		EditDeviceOfGroupModel model = new EditDeviceOfGroupModel("00", "03", info.getGroupId(), 
				deviceInfo.getDeviceZaddr(), deviceInfo.getDeviceAddress());

		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, curHost.getHostIp(), port, curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		application.zkHostInfo.groupInfos.get(sourceGroupPos).getChildList().remove(position);
	}
	
	/**
	 * Toggles a scene's bind state: a current state of "00" sends "01", any other state sends
	 * "00".
	 */
	private SceneAdapter.SceneItemButtonClicker sceneItemButtonClick = new SceneAdapter.SceneItemButtonClicker() {
		@Override
		public void bindScene(int position) {
			SceneInfo info = sceneInfos.get(position);
			//绑定场景
			if(info.getSceneBindState().equalsIgnoreCase("00")){
				BindSceneMsg(info.getSceneId(), "01");
			}else {	
				BindSceneMsg(info.getSceneId(), "00");
			}
		}
	};

	/**
	 * Undoes what onCreateView set up: the receiver is unregistered and nulled so the next view
	 * registers again, and the timer and its task are cancelled and nulled so RefreshUI builds a
	 * new timer; application.setActId(0) runs on every view teardown.
	 */
	@Override
	public void onDestroyView() {
		if (receiver != null) {
			this.getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		
		if(mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
		application.setActId(0);
		super.onDestroyView();
	}

	private DeviceReceiver receiver;
	
	/**
	 * A receiver registered without a handler runs on the main thread; it only turns each action
	 * into an mHandler message, except SETTING_HOSTNAME, which renames the matching host here
	 * before posting UPDATE_UI.
	 */
	private class DeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equalsIgnoreCase(action)) {
				Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}else if (Constant.ALL_CONTRL_DEVICE_STATE_RECEIVER.equalsIgnoreCase(action)) {
				Message msg = mHandler.obtainMessage(SHOW_RENAME_DIALOG);
				DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");
				msg.obj = deviceInfo;
				mHandler.sendMessage(msg);
			}else if (Constant.GROUP_GET_LIST_RECEIVER.equalsIgnoreCase(action)) {
				Message msg = mHandler.obtainMessage(ACTION_GROUPS_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			else if(Constant.NET_FAILED_RECEIVER.equalsIgnoreCase(action)){
				// The static close flag on IxredorEngine is set before NET_ERROR is posted.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
			}else if(Constant.SCENE_GET_LIST_RECEIVER.equalsIgnoreCase(action)) {
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}else if (Constant.SEARCH_HOST_RECEIVER.equalsIgnoreCase(action)) {
				SearchHostInfo info = (SearchHostInfo) intent.getExtras().getParcelable("searchHostInfo");
				Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
				msg.obj = info;
				mHandler.sendMessage(msg);
			} else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equalsIgnoreCase(action)) {

				String ipStr = intent.getExtras().getString("hostIp");
				Message msg = mHandler.obtainMessage(ACTION_HOST_REMOVE);
				msg.obj = ipStr;
				mHandler.sendMessage(msg);

			}else if(Constant.TCP_USER_INFO_RECEIVER.equalsIgnoreCase(action)){
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}else if (Constant.WIFI_SET_RECEIVER .equalsIgnoreCase(action)) {
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			}
			else if(Constant.ZKHOST_REFRESH_RECEIVER.equalsIgnoreCase(action)){
				String host = intent.getExtras().getString("hostIp");
				Message msg = mHandler.obtainMessage(ACTION_BACK);
				msg.obj = host;
				mHandler.sendMessage(msg);
			}else if (Constant.SETTING_HOSTNAME_RECEIVER.equalsIgnoreCase(action)){
				Bundle bundle = intent.getExtras();
				String hostIp = bundle.getString("hostIp");
				String hostName = bundle.getString("hostName");
				// Only a host already in cameraHostList with the same IP gets the name, decoded
				// with toStringHex1 when Utils.isNewNetHost2 accepts its type and toStringHex
				// otherwise; UPDATE_UI is posted in every case so the synthesized security entries
				// show the name.
				if(cameraHostList.size() > 0) {
					for(int i = 0; i < cameraHostList.size(); i++) {
						SearchHostInfo host = cameraHostList.get(i);
						if(host.getHostIp().equalsIgnoreCase(hostIp)) {
							if(Utils.isNewNetHost2(host.getHostType())) {
								hostName = StringUtils.toStringHex1(hostName);
							}else {
								hostName = StringUtils.toStringHex(hostName);
							}
							host.setHostName(hostName);
							break;
						}
					}
				}
				Message msg = mHandler.obtainMessage(UPDATE_UI);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
		}
		
	}



	private void showSystemLock() {
		Toast.makeText(getActivity(), "当前主机已被锁定，需解锁才可进行该操作", Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_wheel_btn:
			// An empty text is refused; otherwise currentPosition -1 saves a group name and any
			// other value a device name, both at currentGroupPosition.
			if(editText.getText().toString().length() < 1) {
				Toast.makeText(getActivity(), getResources().getString(R.string.pleasechoosename), Toast.LENGTH_SHORT).show();
				return ;
			}
			if(currentPosition != -1) {
				sendSetDeviceNameMsg(currentGroupPosition, currentPosition, editText.getText().toString());	
			}else {
				sendSetGroupNameMsg(currentGroupPosition, editText.getText().toString());	
			}
			hiddenWheel();
			break;
		case R.id.closeBtn:
			// The colour dialog's off button sends status 0 and turns the preview black.
			resultImageView.setBackgroundColor(Color.BLACK);
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
			if(pickerColorDialog != null && pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
		case R.id.close_wheel_btn:
			hiddenWheel();
			break;
		case R.id.closelight:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
			if(pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break; 
		case R.id.doneBtn:
			String statusStr = "00";
			// Reads the preview's colour back and re-encodes it with two bits per channel, so the
			// last touched or the initial colour is sent; this relies on the background being a
			// ColorDrawable, which setBackgroundColor provides.
			ColorDrawable sdraw = (ColorDrawable)resultImageView.getBackground();
			int color = sdraw.getColor();

			//取得rgb值
			int r = Color.red( color );
			statusStr +=colorToStr(r);
			int g = Color.green( color );
			statusStr += colorToStr(g);
			int b = Color.blue( color );
			statusStr += colorToStr(b);
			String hexStr = StringUtils.binaryString2hexString(statusStr);
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt(hexStr, 16));

			if(pickerColorDialog != null && pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}

			break;
		case R.id.openBtn:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt("40", 16));
			if(pickerColorDialog != null && pickerColorDialog.isShowing()) {
				pickerColorDialog.dismiss();
			}
			break;
		case R.id.openlight:
			sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
			if(pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.brightDoneBtn:
			if(pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
				pickerBrightDialog.dismiss();
			}
			break;
		case R.id.left_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), HomeActivity.class);
			startActivity(intent);
			cancelDialog();
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			break;
		case R.id.right_btn:
			// In the remote tab with isRemote, and in the security tab, the header button re-runs
			// the search. Otherwise a host with no devices gets a toast; the device tab closes the
			// naming wheel and opens the add-group dialog, and the scene tab starts scene creation
			// for group "FF" while fewer than 150 scenes exist.
			if((isRemote && isDeviceOrScene == 2) || isDeviceOrScene == 3){
				searchHost(); 
				return ;
			}
			if (application.zkHostInfo != null) {
				if (application.zkHostInfo.deviceInfos.size() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.nodevice), Toast.LENGTH_SHORT).show();
					return;
				}

				if (isDeviceOrScene == 0) {
					if (wheelBgLayout.getVisibility() == View.VISIBLE) {
						hiddenWheel();
					}
					addButtonDialog();
				} else if (isDeviceOrScene == 1) {
					// 添加场景
					if (application.zkHostInfo.sceneInfos.size() < 150) {
						application.step = 0;
						Intent intent2;
						if ("10".equalsIgnoreCase(curHost.getHostType())) {
							intent2 = new Intent(getActivity(), NewSceneManageActivity.class);
						} else {
							intent2 = new Intent(getActivity(), SceneManageActivity.class);
						}

						intent2.putExtra("optType", "2");
						intent2.putExtra("step", "0");
						intent2.putExtra("sceneId", "00");
						intent2.putExtra("sceneName", "");
						intent2.putExtra("groupId", "FF");
						startActivity(intent2);
					} else {
						Toast.makeText(getActivity(), "您最多可以创建150场景", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

			case R.id.add_group_name_cancel:
				if(addGroupDialog != null && addGroupDialog.isShowing()) {
					addGroupDialog.dismiss();
				}
				break;
			case R.id.add_group_name_enter:
				if(groupNameEditText.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "请输入分组名称", Toast.LENGTH_SHORT).show();
					return ;
				}
				StringUtils.str2HexStr1(groupNameEditText.getText().toString());
				sendAddGroupMsg(groupNameEditText.getText().toString());
				
				if(addGroupDialog != null && addGroupDialog.isShowing()) {
					addGroupDialog.dismiss();
				}
				break;
				
			case R.id.button_rename_cancel:
				renameButtonDialog.cancel();
				break;
			case R.id.button_rename_enter:
				String rename = renameEditText.getText().toString().trim();
				// The name is trimmed first, so spaces alone are refused; otherwise it goes to
				// selectCameraHost's IP through CommandUtils.setSystemName, and a system.setName
				// text handled in REMOTE_LIST_ACK updates that host's stored name.
				if(rename == null || "".equalsIgnoreCase(rename)) {
					Toast.makeText(getActivity(), getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
				}else {
					CommandUtils.setSystemName(selectCameraHost.getHostIp(), "00", rename, selectCameraHost);
					renameButtonDialog.cancel();
				}
				break;
				
			// These buttons come from alertCurtionView: imageButton1 sends 2, imageButton2 sends 1
			// and imageButton3 sends 0, and changeButtonUI highlights the matching button without
			// waiting for the host.
			case R.id.imageButton1:
				sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 2);
				changeButtonUI(0x02);
				break;
			case R.id.imageButton2:
				sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 1);
				changeButtonUI(0x01);
				break;
			case R.id.imageButton3:
				sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, 0);
				changeButtonUI(0x00);
				break;
			default:
				break;
		}
	}

	/**
	 * A null name is caught too, because "".equalsIgnoreCase(null) is false and the null test
	 * follows. It hides renameEditText's keyboard, so the rename dialog must have been built,
	 * encodes the name with str2HexStr1 when Utils.isNewNetHost accepts the type and str2HexStr2
	 * otherwise, and sends HostNameSetModel to the host's own IP on CommConst.SERVER_PORT.
	 */
	private void updateHostName(SearchHostInfo host, String hostName) {
		if("".equalsIgnoreCase(hostName) || hostName == null) {
			Toast.makeText(getActivity(), getString(R.string.host_name_null), Toast.LENGTH_LONG).show();
		}else {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
			String address = "00";
			String s = Utils.isNewNetHost(host.getHostType()) ? StringUtils.str2HexStr1(hostName) : StringUtils.str2HexStr2(hostName); 
			BaseTranMode setHostName = new HostNameSetModel(address, s);
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				socket.sendMessage(setHostName, host.getHostIp(), CommConst.SERVER_PORT, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将10进制的rgb转换为2进制的字符串
	 * @param d
	 * @return
	 */
	private String colorToStr(int d){
		// Splits 0..255 into four bands of 64: 0-63 "00", 64-127 "01", 128-191 "10", 192-255 "11",
		// and anything outside falls back to "00". The decode values 0, 85, 170 and 255 fall in
		// the four bands in order, so a colour round-trips unchanged.
		String str = "00";
		if(d >= 0 && d <=63){
			str = "00";
		}else if(d >= 64 && d <=127){
			str = "01";
		}else if(d >= 128 && d <=191){
			str = "10";
		}else if(d >= 192 && d <=255){
			str = "11";
		}

		return str;
	}
	
	/**
	 * 根据类型改变 
	 * @param type
	 */
	private void changeButtonUI(int type) {
		// Same highlight rules as alertCurtionView, driven by the status just sent instead of the
		// stored one; it needs the button fields from the last alertCurtionView call.
		DeviceInfo currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
		if(Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 3) {
			if(type == 0x00) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
			}else if(type == 0x01) {
				open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.guan);
			}else if(type == 0x02) {
				open_btn.setBackgroundResource(R.drawable.kai);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.guan);
			}
		}else if(Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 4) {
			if(type == 0x00) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
			}else if(type == 0x01) {
				open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
				stop_btn.setBackgroundResource(R.drawable.ting);
				close_btn.setBackgroundResource(R.drawable.jiang);
			}else if(type == 0x02) {
				open_btn.setBackgroundResource(R.drawable.sheng);
				stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
				close_btn.setBackgroundResource(R.drawable.jiang);
			}
		}
	}
	
	/**
	 * A group name is the left wheel's word plus the centre wheel's entry, and a part not yet
	 * chosen defaults to the first entry of its list, so index 1 on the left gives
	 * groupNameList1[1] + groupNameList2[0]. Both parts stay in fields across renames, so the
	 * unmoved part keeps its last choice.
	 */
	OnWheelChangedListener groupName1Listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView1.getCurrentItem() < groupNameList1.length) {
				tmpGroupName1 = groupNameList1[wheelView1.getCurrentItem()];
				if(tmpGroupName2 == null) {
					tmpGroupName2 = groupNameList2[0];
				}
				editText.setText(tmpGroupName1 + tmpGroupName2);
			}
		}
	};

	OnWheelChangedListener groupName2Listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView2.getCurrentItem() < groupNameList2.length) {
				if(tmpGroupName1 == null) {
					tmpGroupName1 = groupNameList1[0];
				}
				tmpGroupName2 = groupNameList2[wheelView2.getCurrentItem()];
				editText.setText(tmpGroupName1 + tmpGroupName2);
			}

		}
	};

	/**
	 * Device names join all three parts when the locale's country is "CN" and only the first and
	 * third otherwise; in a non-CN locale, index 2 on the left with the other wheels untouched
	 * gives deviceNameList1[2] + "1".
	 */
	OnWheelChangedListener deviceName1Listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView1.getCurrentItem() < deviceNameList1.length) {
				tmpDeviceName1 = deviceNameList1[wheelView1.getCurrentItem()];
				if(tmpDeviceName2 == null) {
					tmpDeviceName2 = deviceNameList2[0];
				}
				if(tmpDeviceName3 == null) {
					tmpDeviceName3 = deviceNameList3[0];
				}
				if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1  + tmpDeviceName3);
				}
			}
		}
	};

	/**
	 * Same composition driven by the centre wheel; in a non-CN locale its choice is stored but
	 * does not appear in the text.
	 */
	OnWheelChangedListener deviceName2Listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView2.getCurrentItem() < deviceNameList2.length) {
				if(tmpDeviceName1 == null) {
					tmpDeviceName1 = deviceNameList1[0];
				}
				if(tmpDeviceName3 == null) {
					tmpDeviceName3 = deviceNameList3[0];
				}
				tmpDeviceName2 = deviceNameList2[wheelView2.getCurrentItem()];
				if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1 + tmpDeviceName3);
				}
			}
		}
	};

	/**
	 * Same composition driven by the right wheel's number from deviceNameList3.
	 */
	OnWheelChangedListener deviceName3Listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheelView3.getCurrentItem() < deviceNameList3.length) {
				if(tmpDeviceName2 == null) {
					tmpDeviceName2 = deviceNameList2[0];
				}
				if(tmpDeviceName1 == null) {
					tmpDeviceName1 = deviceNameList1[0];
				}
				tmpDeviceName3 = deviceNameList3[wheelView3.getCurrentItem()];
				if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")){
					editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
				}else{
					editText.setText(tmpDeviceName1 + tmpDeviceName3);
				}
			}
		}
	};
	
	
	/**
	 * 组命名修改
	 */
	private void modifyGroupName(int groupPosition, int position) {
		// Stores the positions read by save_wheel_btn, fills the text from
		// application.zkHostInfo's group, or its device when position is not -1, and shows two
		// wheels starting on their first items, since getGroupId returns 0.
		currentGroupPosition = groupPosition;
		currentPosition = position;
		
		editText.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		if(position != -1) {
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(position).getDeviceName());
		}else {
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getGroupName());
		}
		wheelBgLayout.setVisibility(View.VISIBLE);
		wheelView1.setViewAdapter(new NameArrayAdapter(getActivity(), groupNameList1, getGroupId(groupNameList1, tmpGroupName1)));
		wheelView1.addChangingListener(groupName1Listener);
		wheelView1.setCurrentItem(getGroupId(groupNameList1, tmpGroupName1));
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setViewAdapter(new NameArrayAdapter(getActivity(), groupNameList2, getGroupId(groupNameList2, tmpGroupName2)));
		wheelView2.addChangingListener(groupName2Listener);
		wheelView2.setCurrentItem(getGroupId(groupNameList2, tmpGroupName2));
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setVisibility(View.GONE);
	}
	
	/**
	 * 设备命名修改
	 */
	private void modifyDeviceName(int groupPosition, int childPosition) {
		// Same panel with three wheels for device names; the text starts as the device's current
		// name and changes only once a wheel moves.
		currentGroupPosition = groupPosition;
		currentPosition = childPosition;
		
		editText.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		if(childPosition != -1) {
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(childPosition).getDeviceName());
		}else {
			editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getGroupName());
		}
		wheelBgLayout.setVisibility(View.VISIBLE);
		wheelView1.setViewAdapter(new NameArrayAdapter(getActivity(), deviceNameList1, getGroupId(deviceNameList1, tmpDeviceName1)));
		wheelView1.addChangingListener(deviceName1Listener);
		wheelView1.setCurrentItem(getGroupId(deviceNameList1, tmpDeviceName1));
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setViewAdapter(new NameArrayAdapter(getActivity(), deviceNameList2, getGroupId(deviceNameList2, tmpDeviceName2)));
		wheelView2.addChangingListener(deviceName2Listener);
		wheelView2.setCurrentItem(getGroupId(deviceNameList2, tmpDeviceName2));
		wheelView2.setVisibility(View.VISIBLE);
		wheelView3.setViewAdapter(new NameArrayAdapter(getActivity(), deviceNameList3, getGroupId(deviceNameList3, tmpDeviceName3)));
		wheelView3.addChangingListener(deviceName3Listener);
		wheelView3.setCurrentItem(getGroupId(deviceNameList3, tmpDeviceName3));
		wheelView3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏了滚轮
	 */
	private void hiddenWheel() {
		// Hides the text box, its buttons and all three wheels; the tmp name parts are kept for
		// the next rename.
		saveBtn.setVisibility(View.GONE);
		closeBtn.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);
		wheelBgLayout.setVisibility(View.GONE);
		wheelView1.setVisibility(View.GONE);
		wheelView2.setVisibility(View.GONE);
		wheelView3.setVisibility(View.GONE);
	}
	
	/**
	 * 滚轮初始位置，固定为第一项
	 */
	private int getGroupId(String[] groupNameList, String tmpName) {
		return 0;
	}
	
	private AlertDialog.Builder builder;
	
	
	private void jumpToBindActivity() {
		// Opens SceneBindActivity with the scene id and name stored by onContextItemSelected.
		Intent intent = new Intent(getContext(), SceneBindActivity.class);
		intent.putExtra("sceneId", currentSceneId);
		intent.putExtra("sceneName", currentSceneName);
		startActivity(intent);
	}

	/**
	 * Opens scene creation (optType "2", scene id "00", empty name) preset to the given group,
	 * using NewSceneManageActivity for host type "10" and SceneManageActivity otherwise; at 150 or
	 * more scenes it only shows a toast.
	 */
	private void jumpToAddActivity(String groupId) {
		if (application.zkHostInfo.sceneInfos.size() < 150) {
			application.step = 0;
			Intent intent2;
			if ("10".equalsIgnoreCase(curHost.getHostType())) {
				intent2 = new Intent(getActivity(), NewSceneManageActivity.class);
			} else {
				intent2 = new Intent(getActivity(), SceneManageActivity.class);
			}

			intent2.putExtra("optType", "2");
			intent2.putExtra("step", "0");
			intent2.putExtra("sceneId", "00");
			intent2.putExtra("sceneName", "");
			intent2.putExtra("groupId", groupId);
			startActivity(intent2);
		} else {
			Toast.makeText(getActivity(), "您最多可以创建150场景", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Refuses only an empty non-null scene id; otherwise it resets application.step,
	 * isPressLastBtn and lastBtnStr before opening the editor with optType "1" and the current
	 * scene's id, name and group.
	 */
	private void jumpToEditActivity(String groupId) {
		if (currentSceneId != null && currentSceneId.length() < 1) {
			Toast.makeText(getActivity(), getResources().getString(R.string.pleaseselectanscene), Toast.LENGTH_SHORT).show();
		} else {
			application.step = 0;
			application.isPressLastBtn = 0;
			application.lastBtnStr = "";
			Intent intent;
			if ("10".equalsIgnoreCase(curHost.getHostType())) {
				intent = new Intent(getActivity(), NewSceneManageActivity.class);
			} else {
				intent = new Intent(getActivity(), SceneManageActivity.class);
			}

			intent.putExtra("optType", "1");
			intent.putExtra("step", "0");
			intent.putExtra("sceneId", currentSceneId);
			intent.putExtra("sceneName", currentSceneName);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		}
	}
	

	/*************场景信息发送********************/
	
	private IxredorTimeTask timeTask;
	private DatagramSocket socket;
	
	/**
	 * Nothing is sent without a selected host; the fragment updates its scene lists only when the
	 * SCENE_GET_LIST_RECEIVER broadcast arrives.
	 */
	private void sendGetSceneListMsg() {
		if (application.zkHostInfo != null) {
			GetSceneListModel model = new GetSceneListModel("00");
			socket = IxredorSocket.getInstance().getSocket();
			try {
				timeTask = new IxredorTimeTask(socket, application.zkHostInfo.getHostIp(), port, null);
				timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the two-argument DeleteSceneModel with currentSceneId; OpenSceneMsg builds the same
	 * model with an extra "02" argument.
	 */
	private void DeleteSceneMsg() {
		dialogShow("正在删除");
		DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private void OpenSceneMsg() {
		dialogShow("正在启动");
		DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId, "02");
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void BindSceneMsg(String sceneId, String type) {
		dialogShow("正在绑定");
		BindSceneModel model = new BindSceneModel("00", sceneId, type);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(model, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 搜索红外设备  
	 */
	private void searchHost() {
		// Empties remote and cameraHostList entries and clears application.infraredHost, then
		// broadcasts SearchHostModel to the network's broadcast address on CommConst.SERVER_PORT;
		// hosts are added back as SEARCH_HOST_RECEIVER broadcasts arrive. Any failure is only
		// logged, and user info is also requested when logged in.
		searchHostInfos.clear();
		cameraHostList.clear();
		application.infraredHost = null;
		
		DatagramSocket socket = IxredorSocket.getInstance().getSocket();
		IxredorTimeTask timeTask;
		try {
			GetBroadAddress getBroadAddress = new GetBroadAddress();
			getBroadAddress.getIP(getActivity());
			String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
			timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
			SearchHostModel searchhost = new SearchHostModel("00");
			SearchHostInfo host = new SearchHostInfo();
			host.setHostIp(hostMachineIP);
			host.setHostPort(CommConst.SERVER_PORT);
			timeTask.sendMessage(searchhost.getTranMessage(), host);
		} catch (Exception e) {
			Log.e("DeviceActivity", "Exception  msg: " + e.toString());
		}

		if (application.hasLogined) {
			CommandUtils.getUserInfo();
		}
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	/**声音播放**/
	private  MediaPlayer mediaPlayer;

	/**当前的中控主机信息**/
	private SearchHostInfo curHost;

	/**当前长按选中的场景ID**/
	private String currentSceneId;
	
	/**当前长按删除选中的场景ID所在信息**/
	private int currentScenePosition;
	/**当前长按删除选中的场景名称**/
	private String currentSceneName;
	
	private SegmentView segmentView;
	/**
	 * openPositionDevice toggles like deviceOnOrOff but through the host-type-aware
	 * sendSetDeviceStatusMsg overload, and ignores positions past the end of the list.
	 */
	private SecurityListAdapter.SecurityDeviceItemButtonClicker securityItemBtnClicker = new SecurityListAdapter.SecurityDeviceItemButtonClicker() {

		@Override
		public void openPositionDevice(int position) {
			if (securityInfos != null && securityInfos.size() > position) {
				DeviceInfo deviceInfo = securityInfos.get(position);// 先切换成立马显示的效果
				if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16).intValue() == 1) {// 打开状态改为关掉
					deviceInfo.setDeviceStatus("00");
					sendSetDeviceStatusMsg(deviceInfo, 0);
				} else {// 关掉状态改为打开
					deviceInfo.setDeviceStatus("01");
					sendSetDeviceStatusMsg(deviceInfo, 1);
				}
			}
			if(securityAdapter != null) {
				securityAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void settingPositionDevice(int position) {
			// Checks only that the list is not empty; the entry must carry a host, as the
			// synthesized type 0x65 entries do, because its number and the host itself go to
			// SettingActivity.
			if (securityInfos != null && securityInfos.size() > 0) {
				DeviceInfo device = securityInfos.get(position);
				if (Integer.parseInt(device.getDeviceType(), 16) == 0x65) {
					selectCameraHost = device.getHost();
				}
				DeviceInfo deviceInfo = securityInfos.get(position);
				application.setNo(deviceInfo.getHost().getNo());
				Intent intent = new Intent(getActivity(),SettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", "00");
				bundle.putInt("fromRemote", 1);
				bundle.putParcelable("host", deviceInfo.getHost());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void swithSecurity(String sceneId) {
			OpenSceneMsg(sceneId);
		}
	};

	// 组的按键响应事件
	private DeviceItemButtonClicker itemBtnClicker = new DeviceItemButtonClicker() {

		/**
		 * 展开/收起分组
		 */
		@Override
		public void openGroupPosition(int groupposition, boolean isExpanded) {
			// Since onGroupClick consumes header taps, groups open and close through this
			// callback.
			if (isExpanded) {
				deviceListView.collapseGroup(groupposition);
			} else {
				deviceListView.expandGroup(groupposition);
			}

		}

		/**
		 * 设备打开/关闭
		 */
		@Override
		public void openPositionDevice(int groupPosition, int position) {
			deviceOnOrOff(groupPosition, position);
			// In icon style the adapter is refreshed here so the flipped status shows at once.
			if (showStyle == 0) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * 窗帘关闭
		 */
		@Override
		public void closeCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 0);
		}

		/**
		 * 窗帘停止
		 */
		@Override
		public void stopCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 2);
		}

		/**
		 * 窗帘打开
		 */
		@Override
		public void openCurtionPosition(int groupPosition, int position) {
			sendSetDeviceStatusMsg(groupPosition, position, 1);
		}

		/**
		 * 窗帘的编辑按钮
		 */
		@Override
		public void showDialogCurtionPosition(int groupPosition, int position) {
			currentGroupPos = groupPosition;
			currentChildPos = position;
			alertCurtionView();
		}

		/**
		 * 显示图标样式
		 */
		@Override
		public void clickGroupTubiaoPosition(int groupposition, boolean isExpanded) {
			// Switching style also changes how onContextItemSelected finds the child: style 0 uses
			// currentChildPos.
			showStyle = 0;
			if (adapter != null) {
				adapter.setShowStyle(0);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * 显示列表样式
		 */
		@Override
		public void clickGroupLiebiaoPosition(int groupposition, boolean isExpanded) {
			showStyle = 1;
			if (adapter != null) {
				adapter.setShowStyle(1);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * 长按弹出菜单
		 */
		@Override
		public void showLongClickContextMenuPosition(View view, int groupposition, int position) {
			// Remembers the positions and attaches a menu with ids 0 (delete), 1 (move) and 4
			// (cancel) to the pressed view, matching the non-scene id mapping in
			// onContextItemSelected.
			currentGroupPos = groupposition;
			currentChildPos = position;
			view.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
					menu.add(0, 0, 0, getResources().getString(R.string.delete));
					menu.add(0, 1, 0, getResources().getString(R.string.move));
					menu.add(0, 4, 0, getResources().getString(R.string.cancel));
				}
			});
		}

		/**
		 * 显示颜色选择限
		 */
		@Override
		public void showColorPickerDialogPosition(int groupposition, int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			showPickerColorDialog();
		}

		/**
		 * 显示亮度调节
		 */
		@Override
		public void showBrightDialogPosition(int groupposition, int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
			if(info.getDeviceConnent() == 0) {
				Toast.makeText(getActivity(), getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
			}else {
				showPickerBrightDialog(info.getDeviceName());
			}
		}

		/**
		 * 选择灯光设备并添加到当前按键
		 */
		@Override
		public void showDiyKeyDialogPosition(int groupposition, int position) {
			currentGroupPos = groupposition;
			currentChildPos = position;
			// Lists lightInfos by name; the chosen light and the pressed device go together in
			// AddLightDeviceModel to curHost. lightInfos is filled only by UpdateUI, so the list
			// is empty until a refresh has run.
			final DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
			String[] items = new String[lightInfos.size()];
			for (int i = 0; i < lightInfos.size(); i++) {
				items[i] = lightInfos.get(i).getDeviceName();
			}

			new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.pleaseclickselect))
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeviceInfo lightDevice = lightInfos.get(which);
					AddLightDeviceModel model = new AddLightDeviceModel("00", lightDevice, info);
					IxredorSocket socket = IxredorSocket.getInstance();
					try {
						socket.sendMessage(model, curHost.getHostIp(), port, curHost);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).show();
		}

		/**
		 * 显示功放设置
		 */
		@Override
		public void showAmpDialogPosition(int groupposition, int position) {
			// The device-screen callbacks pass the whole host and device as parcelables under
			// "host" and "device".
			DeviceInfo info = groupInfos.get(groupposition).getChildList().get(position);
			Intent intent = new Intent(getActivity(), AmplifierActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("host", application.zkHostInfo);
			bundle.putParcelable("device", info);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void showBLPlayerDialogPosition(int groupposition, int position) {
			DeviceInfo info = groupInfos.get(groupposition).getChildList().get(position);
			Intent intent = new Intent(getActivity(), BLPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("host", application.zkHostInfo);
			bundle.putParcelable("device", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void showAircoditionDialogPosition(int groupposition, int position) {
			DeviceInfo info = groupInfos.get(groupposition).getChildList().get(position);
			Intent intent = new Intent(getActivity(), AirConditionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("host", application.zkHostInfo);
			bundle.putParcelable("device", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};




	/**
	 * 修改设备名字
	 */

	@SuppressLint("InflateParams")
	private void showRenameDialog() {
		// Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM after show lets the edit box in
		// the replaced content take focus and open the soft keyboard. Submit ignores empty text
		// and renames the device at application.curGroupPosition and curChildPosition, which
		// SHOW_RENAME_DIALOG sets.
		AlertDialog.Builder bu = new AlertDialog.Builder(getActivity());
		ad = bu.create();
		ad.show();
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = ad.getWindow();
		View dialogView = View.inflate(getActivity(), R.layout.rename_layout, null);
		final EditText reEdtx = (EditText) dialogView.findViewById(R.id.rename_edtx);
		Button reSubmit = (Button) dialogView.findViewById(R.id.rename_submit);
		Button reCancel = (Button) dialogView.findViewById(R.id.rename_cancel);
		reCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.cancel();
			}
		});

		reSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!reEdtx.getText().toString().isEmpty()) {
					ad.cancel();
					sendSetDeviceNameMsg(application.curGroupPosition, application.curChildPosition, reEdtx.getText().toString().trim());
				}
			}
		});

		window.setContentView(dialogView);
	}

	/**
	 * Searches application.hostList by host number, ignoring case, and returns the first match; a
	 * null number always gives null.
	 */
	private SearchHostInfo findHostWithUid(String no) {
		SearchHostInfo info = null;
		for(int i = 0; i < application.hostList.size(); i++) {
			if(no != null && no.equalsIgnoreCase(application.hostList.get(i).getNo())) {
				info = application.hostList.get(i);
				return info;
			}
		}
		return null;
	}
	/**
	 * The same search over searchHostInfos; checkBindOrShareHost passes a uuid here, so it matches
	 * only a host whose number equals that uuid.
	 */
	private SearchHostInfo findHostWithUid1(String no) {
		SearchHostInfo info = null;
		for(int i = 0; i < searchHostInfos.size(); i++) {
			if(no != null && no.equalsIgnoreCase(searchHostInfos.get(i).getNo())) {
				info = searchHostInfos.get(i);
				return info;
			}
		}
		return null;
	}
	/**
	 * 如果扫描到的设备
	 */
	private void updateBindRemote(SearchHostInfo host){
		// Marks the host bound and copies the online state from the first bind entry with the same
		// uuid, ignoring case; a host without uuid is left unchanged.
		for (int j = 0; j < application.bindDeviceList.size(); j++) {
			BindDevice device = application.bindDeviceList.get(j);
			if (host.getUuid() != null && host.getUuid().equalsIgnoreCase(device.getUuid())) {
				host.setIsBindRemote(1);
				host.setIsOnline(device.getOnline());
				break;
			}
		}
	}

	/**
	 * Marks every matching host in application.hostList, but returns 1 only if a host in
	 * searchHostInfos matched; checkBindOrShareHost uses that result to decide whether to pull the
	 * host in from hostList.
	 */
	private int updateBindRemote(BindDevice device){
		int found = 0;
		SearchHostInfo host;
		for (int j = 0; j < searchHostInfos.size(); j++) {
			host = searchHostInfos.get(j);
			if (host.getUuid()!=null
					&& host.getUuid().equalsIgnoreCase(device.getUuid())) {
				synchronized (host) {
					host.setIsBindRemote(1);
					host.setIsOnline(device.getOnline());
					found = 1;
					break;
				}
			}
		}
		for (int j = 0; j < application.hostList.size(); j++) {
			host = application.hostList.get(j);
			if (host.getUuid()!=null
					&& host.getUuid().equalsIgnoreCase(device.getUuid())) {
				synchronized (host) {
					host.setIsBindRemote(1);
					host.setIsOnline(device.getOnline());
				}
			}
		}
		return found;
	}

	/**
	 * 智能中控主机同步
	 * @param info
	 */
	private void synchronizeZKHost(SearchHostInfo info) {
		if ("10".equalsIgnoreCase(info.getHostType())||info.getHostType().equalsIgnoreCase("0E")) {
		}else if(info.getHostType().equalsIgnoreCase("0F")) {
		}

	}

	/**
	 * 根据Uuid来查找主机
	 * @param uuid
	 * @return 主机在列表中的位置，未找到返回-1
	 */
	private int findHost(String uuid) {
		for(int i = 0; i < application.hostList.size(); i++) {
			if(uuid != null && uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * 检查当前UUID是否存在分享和绑定列表中
	 * @param jsonArray bindarrays sharearray
	 * @param isShare 是否是分享的设备
	 * @throws JSONException
	 */
	private void checkBindOrShareHost(JSONArray jsonArray,boolean isShare) throws JSONException {
		// Each entry needs uuid, type, name, appVersion, info and online, or a getter throws
		// JSONException to the caller and later entries are skipped. For an online device not
		// already in searchHostInfos, the matching hostList host gets the share flag; type "75"
		// joins the remote list, "10" or "0E" triggers a device-list request and "0F" a
		// channel-list request. An offline device only updates bind states.
		if (jsonArray.length() > 0) {//遍历数组
			for (int i=0;i<jsonArray.length();i++){
				BindDevice device =new BindDevice();
				device.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
				device.setType(jsonArray.getJSONObject(i).getInt("type"));
				device.setName(jsonArray.getJSONObject(i).getString("name"));
				device.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
				device.setInfo(jsonArray.getJSONObject(i).getString("info"));
				boolean online = jsonArray.getJSONObject(i).getBoolean("online");
				if (online) {
					device.setOnline(1);
				} else {
					device.setOnline(0);
				}
				int bindFlag = updateBindRemote(device);

				//如果绑定列表和分享列表中的uuid没有在hostlist中找到,同步到本地
				if (device.getOnline() == 1&&bindFlag == 0) {

					int findHostIndex = findHost(device.getUuid());

					SearchHostInfo updateInfo = findHostIndex != -1 ? application.hostList.get(findHostIndex) : null;
					if (updateInfo!=null){

						updateInfo.setShare(isShare);
						if(findHostWithUid1(device.getUuid()) == null && "75".equalsIgnoreCase(updateInfo.getHostType())) {
							searchHostInfos.add(updateInfo);
						}

						if ("10".equalsIgnoreCase(updateInfo.getHostType())||"0E".equalsIgnoreCase(updateInfo.getHostType())){
							sendGetDeviceListMsg();
						}
						if ("0F".equalsIgnoreCase(updateInfo.getHostType())){
							CommandUtils.getSmartChannelList(0, 500, updateInfo);
						}
					}

					if (remoteHostAdapter != null) {
						remoteHostAdapter.notifyDataSetChanged();
					}
				}
			}

			if (remoteHostAdapter != null) {
				remoteHostAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces every entry with the same Zigbee address and address, compared exactly, by the
	 * given object, so later reads of application.zkHostInfo.deviceInfos see the new type; both
	 * addresses of the given device must be non-null.
	 */
	private void changeZkDeviceInfos(DeviceInfo deviceInfo){
		for(int i=0;i<application.zkHostInfo.deviceInfos.size();i++){
			if(deviceInfo.getDeviceZaddr().equals(application.zkHostInfo.deviceInfos.get(i).getDeviceZaddr()) && deviceInfo.getDeviceAddress().equals(application.zkHostInfo.deviceInfos.get(i).getDeviceAddress())){
				application.zkHostInfo.deviceInfos.set(i, deviceInfo);
			}
		}
	}


	/**
	 * 滚动选择适配器
	 */
	public class NameArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * currentItem is the index of the last item built by getItem; currentValue is the starting
		 * index given to the constructor, which here always receives 0 from getGroupId.
		 */
		int currentItem;
		int currentValue;

		public NameArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			// Every wheel item uses text size 30 and a sans-serif face.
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

}
