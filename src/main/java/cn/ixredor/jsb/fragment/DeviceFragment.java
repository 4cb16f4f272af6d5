/*
 * Shows the current host's devices, scenes, remote hosts and security entries in four switchable
 * lists, and sends user actions to that host as command models through IxredorSocket,
 * IxredorTimeTask or CommandUtils. Data comes in by broadcast: DeviceReceiver turns each action
 * into a message for mHandler. On the main thread, mHandler copies lists from
 * application.zkHostInfo and application.hostList into this fragment's lists and notifies the
 * adapters, and a Timer also posts UPDATE_UI every 10 seconds. groupInfos and sceneInfos hold the
 * same objects as application.zkHostInfo, so local removals and status changes show up there as
 * well. Gestures first store indexes or objects in fields such as currentGroupPos,
 * currentPosition, currentSceneId, selectCameraHost and deviceInfo, which later dialog buttons in
 * onClick and later replies in mHandler read back. isDeviceOrScene records the visible tab and
 * decides how the header button and context menu selections are handled.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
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
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.GroupAdapter;
import cn.ixredor.jsb.common.PreUtils;
import cn.ixredor.jsb.common.RemoteHostAdapter;
import cn.ixredor.jsb.common.SceneAdapter;
import cn.ixredor.jsb.common.SecurityListAdapter;
import cn.ixredor.jsb.common.SegmentView;
import cn.ixredor.jsb.common.StringUtils;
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
 * The class-wide NewApi suppression stops lint from reporting API-level checks for every platform
 * call in this fragment, so any API-level guard must be added by hand.
 */
@SuppressLint("NewApi")
public class DeviceFragment extends Fragment implements View.OnClickListener {
    /**
     * Message code posted by MyTimeTask and by the host-name broadcast. It shares the mHandler
     * switch with the instance codes declared below the handler (1, 2, 3, 7 to 12, 14, 15, 100),
     * so its value must stay distinct from all of them.
     */
    private static final int UPDATE_UI = 5;
    private static final String TAG = DeviceFragment.class.getSimpleName();
    private IxredorApplication application;
    private String ip;
    private int port;
    /**
     * Last picks on the two group-name wheels. They persist between openings, so the text field
     * joins the newest pick with the other wheel's previous value; a null value is replaced by
     * that wheel's first entry.
     */
    private String tmpGroupName1, tmpGroupName2;
    /**
     * Last picks on the three device-name wheels, kept and defaulted the same way as the
     * group-name picks.
     */
    private String tmpDeviceName1, tmpDeviceName2, tmpDeviceName3;
    /**
     * timer1 runs the 2-second auto-dismiss of the loading dialog and is replaced on each
     * dialogShow call; timer runs MyTimeTask every 10 seconds. onDestroyView cancels and clears
     * both.
     */
    private Timer timer1, timer;
    /**
     * Shared socket and the most recent IxredorTimeTask, both overwritten by sendGetSceneListMsg
     * and OpenSceneMsg(String).
     */
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    private DeviceReceiver receiver;
    private GroupAdapter adapter;
    private SceneAdapter sceneAdapter;
    private RemoteHostAdapter remoteHostAdapter;
    private SecurityListAdapter securityAdapter;
    private ExpandableListView deviceListView;
    /**
     * mDialog is the loading dialog created by dialogShow and dialogShow1 and cleared by
     * cancelDialog; mSceneDialog is shown while the scene cache is empty and is closed when
     * ACTION_SCENE_LIST is handled.
     */
    private ProgressDialog mDialog, mSceneDialog;
    /**
     * Rebuilt from application.zkHostInfo.deviceInfos on every device refresh and on every
     * UpdateUI tick.
     */
    private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
    /**
     * Wheel item arrays, filled by initData2 in onCreateView before any wheel can be opened.
     */
    private String[] groupNameList1 = null, groupNameList2 = null;
    private String[] deviceNameList1 = null, deviceNameList2 = null, deviceNameList3 = null;
    /**
     * Holds the same GroupInfo objects as application.zkHostInfo.groupInfos, so removing a child
     * from either list changes both.
     */
    private ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
    /**
     * Group names at the same indexes as groupInfos; the move dialog shows them as items, so the
     * picked index is also the destination index into groupInfos.
     */
    private ArrayList<String> groupNameInfos = new ArrayList<>();
    /**
     * Mirrors application.zkHostInfo.sceneInfos index by index; DELETE_SCENE_ITEM removes the same
     * position from both lists, so their order must stay aligned.
     */
    private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
    /**
     * Devices of parsed types 3, 4, 5, 8 and 9, collected by UpdateUI and offered as choices in
     * showDiyKeyDialogPosition.
     */
    private ArrayList<DeviceInfo> lightInfos = new ArrayList<DeviceInfo>();
    /**
     * Remote hosts for the remote tab: type "75" hosts from ACTION_HOST_ADD and bound online "75"
     * hosts found through checkBindOrShareHost.
     */
    private ArrayList<SearchHostInfo> searchHostInfos = new ArrayList<SearchHostInfo>();
    /**
     * Devices of parsed types 6, 7 and 19, followed by one synthetic entry of type "65" (101) for
     * each host in cameraHostList.
     */
    private ArrayList<DeviceInfo> securityInfos = new ArrayList<DeviceInfo>();
    /**
     * Hosts of type "76", rebuilt from application.hostList by findCameraHostList and extended by
     * ACTION_HOST_ADD.
     */
    private ArrayList<SearchHostInfo> cameraHostList = new ArrayList<>();

    /**
     * Visible tab: 0 devices, 1 scenes, 2 remote hosts, 3 security list. segmentClick sets it;
     * onContextItemSelected, the right header button and ACTION_DEVICES_LIST read it.
     */
    private int isDeviceOrScene = 0;
    private ListView sceneList, infraredListview, securityListView;
    /**
     * groupPosition is saved by deviceOnOrOff for onOpenAction and its siblings;
     * currentGroupPosition and currentPosition are saved by the wheel editor for save_wheel_btn,
     * where a currentPosition of -1 means a group rename.
     */
    private int groupPosition, currentGroupPosition;
    private int currentScenePosition;
    private String currentSceneId;
    private int position, currentPosition;
    private String currentSceneName;
    private AlertDialog.Builder builder;
    /**
     * In icon mode (0), onContextItemSelected takes the child index from currentChildPos instead
     * of from the packed list position.
     */
    private int showStyle = 1;  //0:图标显示  1：列表显示显示

    private MyTimeTask myTimeTask;
    private EditText editText;
    private EditText groupNameEditText, renameEditText;
    private TextView saveBtn;
    private ImageView closeBtn;
    private LinearLayout wheelBgLayout;
    private WheelView wheelView1, wheelView2, wheelView3;

    private MediaPlayer mediaPlayer;
    /**
     * Copied from zkHostInfo in initData; a value of 1 blocks the name editor on child click.
     */
    private int lockState;
    private AlertDialog renameButtonDialog, pickerColorDialog, addGroupDialog, pickerBrightDialog;
    private Button addGroupEnterBtn, addGroupCancelBtn, renameButtonEnterBtn, renameButtonCancelBtn;
    private SegmentView segmentView;
    private TextView headerTitleView;
    private ImageView leftBtn, rightBtn;
    /**
     * Set by the GroupAdapter callbacks before the curtain, colour, brightness or long-click menu
     * opens; the dialog buttons in onClick and the icon-mode context menu read them later.
     */
    private int currentGroupPos;
    private int currentChildPos;
    private ImageButton open_btn, stop_btn, close_btn;
    private Dialog dialog;
    private Button openColorBtn, closeColorBtn, closelight;
    private Button close, cancel2, openlight;
    private TextView mTvPickerColorValue;
    private TextView tvDeviceName;
    private ImageView sourceImageView;
    private ImageView resultImageView;
    private Button doneBtn, doneBrightBtn;
    /**
     * The device last picked for the module edit or for an alarm/normal scene change; the
     * module.info and stageType.set replies in REMOTE_LIST_ACK use it.
     */
    private DeviceInfo deviceInfo;
    /**
     * Set to application.zkHostInfo by initData; the scene context menu and most send methods
     * dereference it, so initData must have found a host first.
     */
    private SearchHostInfo curHost;
    /**
     * True while the remote tab is shown or an infrared host type was recorded; together with
     * isDeviceOrScene 2 it makes the right header button search again.
     */
    private boolean isRemote = false;
    private int flag = 0;
    private SeekBar brightSeekbar;
    private TextView brightValueText;
    /**
     * The rename dialog from showRenameDialog; SHOW_RENAME_DIALOG opens a new one only when this
     * is null or not showing.
     */
    private AlertDialog ad;

    public DeviceFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The setup order matters: the receiver is registered before initData sends its device-list
     * request, initData2 fills the wheel arrays, initView sets application (which initData
     * dereferences), and RefreshUI starts the periodic refresh last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.device, container, false);
        // Registering before initData means broadcasts raised in answer to initData's requests
        // already have a receiver.
        registReceiver();
        initData2();
        // initView must run before initData, because it assigns the application field that
        // initData reads.
        initView(contextView);
        initData();
        RefreshUI();
        // The registered touch listener does nothing. The cast on the next statement requires the
        // host activity to be a FunctionActivity and throws ClassCastException for any other host.
        FunctionActivity.MyTouchListener listener = new FunctionActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
            }
        };
        ((FunctionActivity) getActivity()).registerMyTouchListener(listener);
        return contextView;
    }

    /**
     * Rebuilds cameraHostList on each resume, so camera hosts added to application.hostList while
     * another screen was in front are shown by the next UPDATE_UI tick.
     */
    @Override
    public void onResume() {
        super.onResume();
        findCameraHostList();

    }

    /**
     * Clears and refills cameraHostList with the hosts in application.hostList whose type equals
     * "76", ignoring case. A host added to cameraHostList only by ACTION_HOST_ADD is dropped by
     * the next call unless it is also in hostList.
     */
    private void findCameraHostList() {
        cameraHostList.clear();
        for (SearchHostInfo info : application.hostList) {
            if (info.getHostType().equalsIgnoreCase("76")) {
                cameraHostList.add(info);
            }
        }
    }

    /**
     * The null check prevents a second registration. onDestroyView unregisters the receiver and
     * resets it to null, so a recreated view registers again.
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

        if (receiver == null) {
            receiver = new DeviceReceiver();
            getContext().registerReceiver(receiver, filter);
        }
    }

    private void initView(View contextView) {
        application = (IxredorApplication) getActivity().getApplication();
        // Stops the app-wide media player whenever the device view is built.
        if (application.mediaPlayer != null) {
            application.mediaPlayer.stop();
        }
        editText = (EditText) contextView.findViewById(R.id.editText1);
        // The text field, wheels and their save and close buttons stay hidden until
        // modifyGroupName or modifyDeviceName shows them; hiddenWheel hides them again.
        editText.setVisibility(View.GONE);
        leftBtn = (ImageView) contextView.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.GONE);
        rightBtn = (ImageView) contextView.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        wheelBgLayout = (LinearLayout) contextView.findViewById(R.id.wheel_bg_layout);
        wheelView1 = (WheelView) contextView.findViewById(R.id.wheel_left);
        wheelView2 = (WheelView) contextView.findViewById(R.id.wheel_center);
        wheelView3 = (WheelView) contextView.findViewById(R.id.wheel_right);
        wheelBgLayout.setVisibility(View.GONE);
        wheelView1.setVisibility(View.GONE);
        wheelView2.setVisibility(View.GONE);
        wheelView3.setVisibility(View.GONE);
        saveBtn = (TextView) contextView.findViewById(R.id.save_wheel_btn);
        saveBtn.setOnClickListener(this);
        saveBtn.setVisibility(View.GONE);
        closeBtn = (ImageView) contextView.findViewById(R.id.close_wheel_btn);
        closeBtn.setOnClickListener(this);
        closeBtn.setVisibility(View.GONE);
        rightBtn.setImageResource(R.drawable.addbtna);
        isDeviceOrScene = 0;
        segmentView = (SegmentView) contextView.findViewById(R.id.segment);
        segmentView.setOnSegmentViewClickListener(segmentClick);
        headerTitleView = (TextView) contextView.findViewById(R.id.head_title);

        // Clearing the cached scenes makes the scene tab start empty, so segmentClick shows the
        // scene progress dialog until a fresh list arrives.
        if (application.zkHostInfo != null && application.zkHostInfo.sceneInfos.size() > 0) {
            application.zkHostInfo.sceneInfos.clear();
        }
        // For host type "0F", the tab bar and add button are hidden and only the title is shown;
        // segmentClick also ignores tabs 1 to 3 for that type.
        if (application.zkHostInfo != null && application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
            segmentView.setVisibility(View.GONE);
            headerTitleView.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);

        } else {
            segmentView.setVisibility(View.VISIBLE);
            headerTitleView.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
        }
        sceneList = (ListView) contextView.findViewById(R.id.scene_listview);
        infraredListview = (ListView) contextView.findViewById(R.id.infrared_listview);
        remoteHostAdapter = new RemoteHostAdapter(getActivity(), searchHostInfos);
        infraredListview.setAdapter(remoteHostAdapter);
        infraredListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into searchHostInfos, so RemoteHostAdapter's
                // getItemId must return the row position.
                SearchHostInfo mSearchHostInfo = searchHostInfos.get((int) id);
                // A host with isLan set (1 for hosts added from a search reply) is handed to
                // IxredorService before its remote list opens.
                if (mSearchHostInfo.getIsLan() != 0) {
                    Intent service = new Intent(getActivity(),
                            IxredorService.class);
                    service.putExtra("info", mSearchHostInfo);
                    getActivity().startService(service);
                }
                // Records the host's number in the application before RemoteListActivity starts;
                // the port passed on is CommConst.SERVER_PORT, not the host's own port.
                application.setNo(mSearchHostInfo.getNo());
                Intent intent = new Intent(getActivity(), RemoteListActivity.class);
                intent.putExtra("hostIp", mSearchHostInfo.getHostIp());
                intent.putExtra("hostPort", CommConst.SERVER_PORT);
                intent.putExtra("hostName", mSearchHostInfo.getHostName());
                intent.putExtra("host", mSearchHostInfo);
                startActivity(intent);
            }

        });

        // The adapter receives the current host's type, or null when no host is selected.
        sceneAdapter = new SceneAdapter(getActivity(), sceneInfos, application.zkHostInfo != null ? application.zkHostInfo.getHostType() : null);
        sceneAdapter.setOnItemButtonClick(sceneItemButtonClick);
        sceneList.setAdapter(sceneAdapter);
        sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // As with the remote list, the row id is the index into sceneInfos. The tapped
                // scene is run at once through OpenSceneMsg, and then the highlight moves to that
                // row.
                currentSceneId = sceneInfos.get((int) id).getSceneId();
                currentSceneName = sceneInfos.get((int) id).getSceneName();
                OpenSceneMsg();
                sceneAdapter.setSelectItem((int) id);
                if (sceneAdapter != null) {
                    sceneAdapter.notifyDataSetChanged();
                }
            }
        });
        sceneList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids are 0 edit, 1 delete, 2 cancel and, for host type "10" only, 3 bind;
                // the scene branch of onContextItemSelected acts on these ids.
                menu.setHeaderTitle(getResources().getString(R.string.sceneoperate));
                menu.add(0, 0, 0, getResources().getString(R.string.edit));
                menu.add(0, 1, 0, getResources().getString(R.string.delete));
                menu.add(0, 2, 0, getResources().getString(R.string.cancel));

                if ("10".equalsIgnoreCase(curHost.getHostType())) {
                    menu.add(0, 3, 0, getResources().getString(R.string.scene_bind));
                }
            }
        });
        deviceListView = (ExpandableListView) contextView.findViewById(R.id.device_list);
        deviceListView.setGroupIndicator(null);
        deviceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // A group click opens the group-name wheel instead of expanding the group, and
                // returning true consumes the click. Expansion is driven by openGroupPosition from
                // the adapter instead, and group "7f" is refused here and in sendDeleteGroupMsg.
                if (!groupInfos.get(groupPosition).getGroupId().equalsIgnoreCase("7f")) {
                    modifyGroupName(groupPosition, -1);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });

        deviceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DeviceInfo childDeviceInfo = groupInfos.get(groupPosition).getChildList().get(childPosition);

                // Only connected devices (getDeviceConnent 1) can be renamed, and only while the
                // host is not locked. Returning false leaves the click to the list's own handling.
                if (childDeviceInfo.getDeviceConnent() == 1) {
                    if (lockState == 1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.Cantupdatedevicename), Toast.LENGTH_SHORT).show();
                    } else {
                        modifyDeviceName(groupPosition, childPosition);//修改设备名称
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        adapter = new GroupAdapter(getActivity(), groupInfos);
        adapter.setOnItemButtonClick(itemBtnClicker);
        adapter.setShowStyle(showStyle);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu is cleared before items are added, so it holds only the entries chosen
                // below.
                menu.clear();
                ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
                int type = ExpandableListView.getPackedPositionType(info.packedPosition);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                    int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
                    // The packed-position getters return -1 when the position has no group or
                    // child, and such rows get an empty menu.
                    if (groupPos == -1 || childPos == -1) {
                        return;
                    }
                    DeviceInfo info1 = groupInfos.get(groupPos).getChildList().get(childPos);
                    // Types are hex strings: "0A" parses to 10 and "13" parses to 19. These two
                    // types get a five-item menu where 0 switches the scene kind, 1 deletes, 2
                    // moves, 3 edits and 4 cancels; other types get 0 delete, 1 move, 2 edit, 3
                    // cancel. onContextItemSelected repeats this split.
                    if (Integer.parseInt(info1.getDeviceType(), 16) == 10) {//添加报警设开关置
                        menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
                        menu.add(0, 0, 0, "设为报警场景");
                        menu.add(0, 1, 0, getResources().getString(R.string.delete));
                        menu.add(0, 2, 0, getResources().getString(R.string.move));
                        menu.add(0, 3, 0, getResources().getString(R.string.edit));
                        menu.add(0, 4, 0, getResources().getString(R.string.cancel));
                    } else if (Integer.parseInt(info1.getDeviceType(), 16) == 19) {
                        menu.add(0, 0, 0, "设为普通场景");
                        menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
                        menu.add(0, 1, 0, getResources().getString(R.string.delete));
                        menu.add(0, 2, 0, getResources().getString(R.string.move));
                        menu.add(0, 3, 0, getResources().getString(R.string.edit));
                        menu.add(0, 4, 0, getResources().getString(R.string.cancel));
                    } else {
                        menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
                        menu.add(0, 0, 0, getResources().getString(R.string.delete));
                        menu.add(0, 1, 0, getResources().getString(R.string.move));
                        menu.add(0, 2, 0, getResources().getString(R.string.edit));
                        menu.add(0, 3, 0, getResources().getString(R.string.cancel));
                    }
                } else {
                    // Group rows get 0 delete and 1 cancel.
                    menu.setHeaderTitle(getResources().getString(R.string.deletegroup));
                    menu.add(0, 0, 0, getResources().getString(R.string.delete));
                    menu.add(0, 1, 0, getResources().getString(R.string.cancel));
                }
            }
        });

        securityAdapter = new SecurityListAdapter(getActivity(), securityInfos);//安防设备列表
        securityAdapter.setOnItemButtonClick(securityItemBtnClicker);
        securityListView = (ListView) contextView.findViewById(R.id.security_listview);
        securityListView.setAdapter(securityAdapter);
        securityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DeviceInfo device = (DeviceInfo) parent.getItemAtPosition(position);
                // Only the synthetic entries of type "65" (101) react to a row tap: their host is
                // stored in selectCameraHost, which button_rename_enter and the system.setName
                // reply read later.
                if (device != null && Integer.parseInt(device.getDeviceType(), 16) == 101) {
                    selectCameraHost = device.getHost();
                    alertUpdateCameraName(device);
                }
            }
        });

    }

    private void alertUpdateCameraName(DeviceInfo device) {
        // The dialog is shown first and its window content is replaced after that, so the buttons
        // and text field are looked up on the window only after show(). Both buttons are routed to
        // onClick.
        renameButtonDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.rename_button_dialog, null);
        renameButtonDialog.setView(view);
        renameButtonDialog.show();
        Window window = renameButtonDialog.getWindow();
        window.setContentView(R.layout.rename_button_dialog);
        renameButtonEnterBtn = (Button) window.findViewById(R.id.button_rename_enter);
        renameButtonCancelBtn = (Button) window.findViewById(R.id.button_rename_cancel);
        renameEditText = (EditText) window.findViewById(R.id.button_rename_edit);

        renameEditText.setText(device.getDeviceName());

        renameButtonEnterBtn.setOnClickListener(this);
        renameButtonCancelBtn.setOnClickListener(this);
    }

    private void showPickerColorDialog() {
        pickerColorDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.color_picker_dialog, null);
        pickerColorDialog.setView(view);
        pickerColorDialog.show();
        Window window = pickerColorDialog.getWindow();
        window.setContentView(R.layout.color_picker_dialog);
        mTvPickerColorValue = (TextView) window.findViewById(R.id.tv_pickerColorValue);
        sourceImageView = (ImageView) window.findViewById(R.id.pickerColorImage);
        // On a drag or release, the touch point is clamped into the bitmap: with width 300, x =
        // 320 becomes 299 and x = -5 becomes 1. The pixel there is reduced to two bits per
        // channel, and both the hex text and the preview colour are updated. This assumes the
        // image drawable is a BitmapDrawable.
        sourceImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();// 获得Bitmap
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
                    // Builds an 8-digit binary string: "00" followed by 2 bits each for red, green
                    // and blue. For r = 200, g = 100, b = 10 this gives "00" + "11" + "01" + "00"
                    // = "00110100", which is passed to StringUtils.binaryString2hexString for
                    // display.
                    String statusStr = "00";
                    statusStr += colorToStr(r);
                    statusStr += colorToStr(g);
                    statusStr += colorToStr(b);
                    String hexStr = StringUtils.binaryString2hexString(statusStr);
                    mTvPickerColorValue.setText(hexStr);//显示出内容
                    resultImageView.setBackgroundColor(Color.rgb(r, g, b));//显示出颜色
                }
                return true;
            }
        });
        // resultImageView is assigned here, before any touch can reach the listener above that
        // paints it.
        resultImageView = (ImageView) window.findViewById(R.id.resultImage);
        DeviceInfo deviceInfo1 = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
        // Decodes the device's current hex status back into colour: bits 2-3, 4-5 and 6-7 are each
        // multiplied by 85, which gives 0, 85, 170 or 255. For binary "00110100", r = 3 × 85 =
        // 255, g = 1 × 85 = 85 and b = 0. substring(6, 8) needs a status of at least 8 binary
        // digits.
        String statusStr1 = StringUtils.hexString2binaryString(deviceInfo1.getDeviceStatus());
        int r1 = Integer.parseInt(statusStr1.substring(2, 4), 2) * 85;
        int g1 = Integer.parseInt(statusStr1.substring(4, 6), 2) * 85;
        int b1 = Integer.parseInt(statusStr1.substring(6, 8), 2) * 85;
        String statusStr = "00";
        statusStr += colorToStr(r1);
        statusStr += colorToStr(g1);
        statusStr += colorToStr(b1);
        String hexStr = StringUtils.binaryString2hexString(statusStr);
        mTvPickerColorValue.setText(hexStr);//显示出内容
        // setBackgroundColor leaves a ColorDrawable behind, which is what doneBtn casts and reads
        // back.
        resultImageView.setBackgroundColor(Color.argb(255, r1, g1, b1));//显示出颜色
        doneBtn = (Button) window.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        openColorBtn = (Button) window.findViewById(R.id.openBtn);
        openColorBtn.setOnClickListener(this);
        closeColorBtn = (Button) window.findViewById(R.id.closeBtn);
        closeColorBtn.setOnClickListener(this);
    }

    private void showPickerBrightDialog(String deviceName) {
        pickerBrightDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.bright_picker_dialog, null);
        pickerBrightDialog.setView(view);
        pickerBrightDialog.show();
        Window window = pickerBrightDialog.getWindow();
        window.setContentView(R.layout.bright_picker_dialog);
        brightValueText = (TextView) window.findViewById(R.id.brightValueText);
        brightSeekbar = (SeekBar) window.findViewById(R.id.brightSeekBar);
        tvDeviceName = (TextView) window.findViewById(R.id.tv_device_name);
        tvDeviceName.setText(deviceName);

        DeviceInfo deviceInfo1 = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);

        // The hex status is doubled to give the slider position: status "20" is 32, so the slider
        // shows 64. openlight halves the value again when it sends.
        brightSeekbar.setProgress(Integer.parseInt(deviceInfo1.getDeviceStatus(), 16) * 2);
        brightValueText.setText(String.valueOf(Integer.parseInt(deviceInfo1.getDeviceStatus(), 16) * 2));

        brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both the stop-tracking and the progress callbacks write the current slider value
                // into the text field, which openlight later parses.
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
        openlight = (Button) window.findViewById(R.id.openlight);
        closelight = (Button) window.findViewById(R.id.closelight);
        openlight.setOnClickListener(this);
        closelight.setOnClickListener(this);

        // The done button only dismisses this dialog; openlight and closelight are the buttons
        // that send commands.
        doneBrightBtn = (Button) window.findViewById(R.id.brightDoneBtn);
        doneBrightBtn.setOnClickListener(this);

    }

    private void addButtonDialog() { //添加分组的弹窗
        // Uses the same show-then-setContentView pattern as the other dialogs. The enter and
        // cancel buttons are handled in onClick, which refuses an empty group name.
        addGroupDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.add_group_dialog, null);
        addGroupDialog.setView(view);
        addGroupDialog.show();
        Window window = addGroupDialog.getWindow();
        window.setContentView(R.layout.add_group_dialog);
        addGroupEnterBtn = (Button) window.findViewById(R.id.add_group_name_enter);
        addGroupCancelBtn = (Button) window.findViewById(R.id.add_group_name_cancel);
        groupNameEditText = (EditText) window.findViewById(R.id.group_name_edit);

        addGroupEnterBtn.setOnClickListener(this);
        addGroupCancelBtn.setOnClickListener(this);
    }

    private void modifyGroupName(int groupPosition, int position) {
        // Saves the positions for save_wheel_btn; a position of -1 makes the save rename the
        // group. The text is prefilled from application.zkHostInfo.groupInfos, whose groups are
        // the same objects as groupInfos.
        currentGroupPosition = groupPosition;
        currentPosition = position;
        editText.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);

        if (position != -1) {
            editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(position).getDeviceName());
        } else {
            editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getGroupName());
        }
        wheelBgLayout.setVisibility(View.VISIBLE);
        // getGroupId returns 0, so both wheels open on their first item. Each call adds the group
        // listeners to the wheels again.
        wheelView1.setViewAdapter(new NameArrayAdapter(getActivity(), groupNameList1, getGroupId(groupNameList1, tmpGroupName1)));
        wheelView1.addChangingListener(groupName1Listener);
        wheelView1.setCurrentItem(getGroupId(groupNameList1, tmpGroupName1));
        wheelView1.setVisibility(View.VISIBLE);

        wheelView2.setViewAdapter(new NameArrayAdapter(getActivity(), groupNameList2, getGroupId(groupNameList2, tmpGroupName2)));
        wheelView2.addChangingListener(groupName2Listener);
        wheelView2.setCurrentItem(getGroupId(groupNameList2, tmpGroupName2));
        wheelView2.setVisibility(View.VISIBLE);

        // Group names use only two wheels, so the third is hidden.
        wheelView3.setVisibility(View.GONE);
    }

    private void modifyDeviceName(int groupPosition, int childPosition) {//修改设备名称
        // Same as modifyGroupName but with three wheels, fed from the device-name arrays and the
        // device listeners.
        currentGroupPosition = groupPosition;
        currentPosition = childPosition;
        editText.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);

        if (childPosition != -1) {
            editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(childPosition).getDeviceName());
        } else {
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
     * Hides the whole wheel editor; the wheel picks in the tmp fields are kept for the next
     * opening.
     */
    private void hiddenWheel() {
        saveBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        wheelBgLayout.setVisibility(View.GONE);
        wheelView1.setVisibility(View.GONE);
        wheelView2.setVisibility(View.GONE);
        wheelView3.setVisibility(View.GONE);
    }

    /**
     * Returns 0 for every input, so every wheel starts at index 0 and each NameArrayAdapter
     * receives 0 as its current value.
     */
    private int getGroupId(String[] groupNameList, String tmpName) {
        return 0;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // On the device tab, the menu info is the ExpandableListView kind; on the other tabs, it
        // is taken to come from the scene list as an AdapterContextMenuInfo.
        if (isDeviceOrScene == 0) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                int childPos = showStyle == 0 ? currentChildPos : ExpandableListView.getPackedPositionChild(info.packedPosition);
                // Parses the child's hex type to choose between the five-item and the four-item
                // menu layouts built in initView.
                int type1 = Integer.parseInt(groupInfos.get(groupPos).getChildList().get(childPos).getDeviceType(), 16);
                if (type1 == 19 || type1 == 10) {//19:安防 10:普通场景设备
                    if (item.getItemId() == 1) {//删除
                        // Deletion is allowed only for offline devices (getDeviceConnent 0). The
                        // request is sent and the child is removed locally at once, without
                        // waiting for a reply; because the group object is shared, zkHostInfo
                        // loses the child too.
                        if (groupInfos.get(groupPos).getChildList().get(childPos).getDeviceConnent() == 0) {//离线
                            sendDeleteErrorDevice(groupPos, childPos);
                            groupInfos.get(groupPos).getChildList().remove(childPos);
                            // invalidate only redraws the list; the adapter is not notified of the
                            // removal here.
                            deviceListView.invalidate();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cannotdelete), Toast.LENGTH_LONG).show();
                        }
                    } else if (item.getItemId() == 2) {
                        // Builds the dialog items from groupNameInfos; the picked index `which`
                        // becomes the destination group index in sendMoveDeviceToGroupMsg.
                        String[] items = new String[groupNameInfos.size()];
                        for (int i = 0; i < groupNameInfos.size(); i++) {
                            items[i] = groupNameInfos.get(i);
                        }
                        final int group1Pos = groupPos;
                        final int child1Pos = childPos;
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getResources().getString(R.string.pleaseclickselect))
                                .setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                sendMoveDeviceToGroupMsg(group1Pos, child1Pos,
                                                        which);
                                            }
                                        }).show();
                    } else if (item.getItemId() == 3) {
                        // Asks the host for module info. The module.info reply in REMOTE_LIST_ACK
                        // opens MoudleAct with the deviceInfo stored on the next line, which runs
                        // before that reply can be handled on the main thread.
                        CommandUtils.getMoudleInfo("00", groupInfos.get(groupPos).getChildList().get(childPos), curHost);
                        deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
                    } else if (item.getItemId() == 4) {
                    } else if (item.getItemId() == 0) {// 设为报警场景或普通场景
                        // Sends the alarm/normal scene switch. deviceInfo is kept so that a
                        // stageType.set reply can be matched against this device's addresses.
                        sendWarningScene(groupPos, childPos);
                        deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
                    }
                } else {
                    // For other device types the ids are one lower than in the five-item menu: 0
                    // delete, 1 move, 2 edit, 3 cancel.
                    if (item.getItemId() == 0) {//删除
                        if (groupInfos.get(groupPos).getChildList().get(childPos).getDeviceConnent() == 0) {//离线
                            sendDeleteErrorDevice(groupPos, childPos);
                            groupInfos.get(groupPos).getChildList().remove(childPos);
                            deviceListView.invalidate();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cannotdelete), Toast.LENGTH_LONG).show();
                        }
                    } else if (item.getItemId() == 1) {
                        String[] items = new String[groupNameInfos.size()];
                        for (int i = 0; i < groupNameInfos.size(); i++) {
                            items[i] = groupNameInfos.get(i);
                        }
                        final int group1Pos = groupPos;
                        final int child1Pos = childPos;
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getResources().getString(R.string.pleaseclickselect))
                                .setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                sendMoveDeviceToGroupMsg(group1Pos, child1Pos,
                                                        which);
                                            }
                                        }).show();
                    } else if (item.getItemId() == 2) {
                        CommandUtils.getMoudleInfo("00", groupInfos.get(groupPos).getChildList().get(childPos), curHost);
                        deviceInfo = groupInfos.get(groupPos).getChildList().get(childPos);
                    } else if (item.getItemId() == 3) {
                    }
                }


            } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                if (item.getItemId() == 0) {//删除
                    // sendDeleteGroupMsg refuses group "7f" with a toast and sends nothing for it.
                    sendDeleteGroupMsg(groupPos);
                } else if (item.getItemId() == 1) {
                }
            }
            return super.onContextItemSelected(item);
        } else {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The menu position indexes sceneInfos, and the chosen scene's id and name are kept
            // for the edit, delete and bind actions.
            currentScenePosition = info.position;
            currentSceneId = sceneInfos.get(currentScenePosition).getSceneId();
            currentSceneName = sceneInfos.get(currentScenePosition).getSceneName();
            // For hosts other than type "10", scenes 0A to 0D are fixed. Edit and delete show a
            // toast, and the method returns false for every item on those scenes, including bind
            // and cancel.
            if (!"10".equalsIgnoreCase(curHost.getHostType())) {
                if (currentSceneId.equalsIgnoreCase("0A") || currentSceneId.equalsIgnoreCase("0B") || currentSceneId.equalsIgnoreCase("0C") || currentSceneId.equalsIgnoreCase("0D")) {
                    if (item.getItemId() == 0 || item.getItemId() == 1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.cannottoeditanddelete), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }

            if (item.getItemId() == 0) {
                jumpToEditActivity();
            } else if (item.getItemId() == 1) {
                // The delete request is sent, and then DELETE_SCENE_ITEM removes the row through
                // the handler after this method returns, without waiting for a reply from the
                // host.
                DeleteSceneMsg();
                Message msg = mHandler.obtainMessage();
                msg.what = DELETE_SCENE_ITEM;
                mHandler.sendMessage(msg);
            } else if (item.getItemId() == 2) {

            } else if (item.getItemId() == 3) {
                jumpToBindActivity();
            }

            return super.onContextItemSelected(item);
        }

    }

    /**
     * Runs on the Timer thread and only posts UPDATE_UI, so UpdateUI and the adapter notifications
     * run on the main thread.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage(UPDATE_UI);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // Unregistering and clearing the receiver lets registReceiver register a fresh one if
            // the view is created again.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        // The fragment's own media player is stopped and released only while it is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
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
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        // Resets the application's activity id when the view is destroyed.
        application.setActId(0);
        super.onDestroyView();

    }

    private void RefreshUI() {
        // The first run has no delay, so lightInfos and securityInfos are filled right away; after
        // that the task repeats every 10000 ms. An existing timer is reused.
        myTimeTask = new MyTimeTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(myTimeTask, 0, 10000);
    }

    private void initData() {
        // Does nothing for the host lists unless a current host exists. Otherwise it copies the
        // host's group references and names, shows the 2-second loading dialog and requests the
        // device list. segmentClick tab 0 and stageType.set replies also run it, and each run
        // repeats these steps.
        if (application.zkHostInfo != null) {
            ip = application.zkHostInfo.getHostIp();
            port = application.zkHostInfo.getHostPort();
            curHost = application.zkHostInfo;
            lockState = application.zkHostInfo.getLockState();
            if (groupInfos.size() > 0) {
                groupInfos.clear();
            }
            if (groupNameInfos.size() > 0) {
                groupNameInfos.clear();
            }
            if (application.zkHostInfo.groupInfos.size() > 0) {
                for (int i = 0; i <application.zkHostInfo.groupInfos.size(); i++) {
                    groupInfos.add(application.zkHostInfo.groupInfos.get(i));
                    groupNameInfos.add(application.zkHostInfo.groupInfos.get(i).getGroupName());
                }
            }
            dialogShow1();
            sendGetDeviceListMsg();
        }
        // A recorded infrared host type of "75" or "76" also starts a search. searchHost sets
        // application.infraredHost to null, so a recorded value triggers at most one search.
        if ("75".equalsIgnoreCase(application.infraredHost) || "76".equalsIgnoreCase(application.infraredHost)) {
            isRemote = true;
            searchHost();
        }
    }


    private void initData2() {
        // groupNameList2 has 20 slots: ten localized number words at indexes 0 to 9, then the loop
        // writes "1" to "10" into indexes 10 to 19 (i = 1 goes to index 10, i = 10 to index 19).
        groupNameList1 = new String[]{getResources().getString(R.string.layer), getResources().getString(R.string.zone), getResources().getString(R.string.hall), getResources().getString(R.string.floor), "Room"};
        groupNameList2 = new String[]{getResources().getString(R.string.one), getResources().getString(R.string.two), getResources().getString(R.string.three),
                getResources().getString(R.string.four), getResources().getString(R.string.five), getResources().getString(R.string.six),
                getResources().getString(R.string.seven), getResources().getString(R.string.eight), getResources().getString(R.string.nine),
                getResources().getString(R.string.ten), "", "", "", "", "", "", "", "", "", ""};
        for (int i = 1; i < 11; i++) {
            groupNameList2[9 + i] = String.valueOf(i);
        }
        deviceNameList1 = new String[]{
                getResources().getString(R.string.livingroom), getResources().getString(R.string.restaurant), getResources().getString(R.string.bedroom), getResources().getString(R.string.master), getResources().getString(R.string.side),
                getResources().getString(R.string.toilet), getResources().getString(R.string.chessroom),
                getResources().getString(R.string.balcony), getResources().getString(R.string.babyroom), getResources().getString(R.string.cloakroom),
                getResources().getString(R.string.nannyroom), getResources().getString(R.string.bathroom), getResources().getString(R.string.office), getResources().getString(R.string.bookroom),
                getResources().getString(R.string.swimmingpool), getResources().getString(R.string.kitchen), getResources().getString(R.string.guestroom), getResources().getString(R.string.entertainment),
                getResources().getString(R.string.roof), getResources().getString(R.string.sunroom), getResources().getString(R.string.billiardroom),
                getResources().getString(R.string.bar), getResources().getString(R.string.garden), getResources().getString(R.string.garage),
                getResources().getString(R.string.soundroom), getResources().getString(R.string.saunaroom), getResources().getString(R.string.yogaroom), getResources().getString(R.string.gym),
                getResources().getString(R.string.danceroom), getResources().getString(R.string.khansteam), getResources().getString(R.string.tearoom), getResources().getString(R.string.courtyard),
                getResources().getString(R.string.entrance)};
        deviceNameList2 = new String[]{getResources().getString(R.string.light),
                getResources().getString(R.string.outlet), getResources().getString(R.string.curtain), getResources().getString(R.string.backaudio),
                getResources().getString(R.string.cinema), getResources().getString(R.string.warm), getResources().getString(R.string.access), getResources().getString(R.string.decetion),
                getResources().getString(R.string.pwm), getResources().getString(R.string.plm)};
        // Fills deviceNameList3 with "1" to "20": i runs from 1 to 20 and is written at index i -
        // 1.
        deviceNameList3 = new String[20];
        for (int i = 1; i < 21; i++) {
            deviceNameList3[i - 1] = String.valueOf(i);
        }
    }

    private void sendGetDeviceListMsg() {
        // The application's device list is cleared before the request, so it holds only what
        // arrives afterwards. An IOException is only printed and the request is not retried.
        if (application.deviceInfoList.size() > 0) {
            application.deviceInfoList.clear();
        }
        GetDeviceListModel getDeviceListModel = new GetDeviceListModel("00", 0, 500);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(getDeviceListModel, application.zkHostInfo.getHostIp(), port,
                    application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dialogShow1() {
        // dialogShow1 and dialogShow create a new ProgressDialog each time, cancel any pending
        // timer1 and schedule cancelDialog after 2000 ms, so a loading dialog closes within two
        // seconds whether a reply comes or not.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage(getResources().getString(R.string.host_controler_loading));
        mDialog.show();
        if (timer1 != null) {
            timer1.cancel();
        }
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            public void run() {
                cancelDialog();
            }
        }, 2000);
    }

    private void dialogShow() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage(getResources().getString(R.string.host_controler_loading));
        mDialog.show();
        if (timer1 != null) {
            timer1.cancel();
        }
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            public void run() {
                cancelDialog();
            }
        }, 2000);
    }


    private void sceneDialogShow() {
        // Has no timeout; only the ACTION_SCENE_LIST case closes it.
        mSceneDialog = new ProgressDialog(getActivity());
        mSceneDialog.setMessage("");
        mSceneDialog.show();
    }

    private void cancelSceneDialog() {
        // The field is nulled after dismissing, so repeated calls do nothing.
        if (mSceneDialog != null && mSceneDialog.isShowing()) {
            mSceneDialog.dismiss();
            mSceneDialog = null;
        }
    }

    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This refresh copies each host device into a new DeviceInfo, field by field
                // (address, connection, name, name length, status, type, zigbee address), unlike
                // UpdateUI, which adds the host's own objects. Parsed types 6, 7 and 19 also go
                // into securityInfos.
                case ACTION_DEVICES_LIST:
                    if (deviceInfos.size() > 0) {
                        deviceInfos.clear();
                    }
                    if (securityInfos.size() > 0) {
                        securityInfos.clear();
                    }
                    if (application.zkHostInfo != null && application.zkHostInfo.deviceInfos != null && application.zkHostInfo.deviceInfos.size() > 0) {
                        try {
                            synchronized (DeviceFragment.this) {
                                for (DeviceInfo deviceInfoListItem : application.zkHostInfo.deviceInfos) {
                                    DeviceInfo info = new DeviceInfo();
                                    info.setDeviceAddress(deviceInfoListItem.getDeviceAddress());
                                    info.setDeviceConnent(deviceInfoListItem.getDeviceConnent());
                                    info.setDeviceName(deviceInfoListItem.getDeviceName());
                                    info.setDeviceNameLen(deviceInfoListItem.getDeviceNameLen());
                                    info.setDeviceStatus(deviceInfoListItem.getDeviceStatus());
                                    info.setDeviceType(deviceInfoListItem.getDeviceType());
                                    info.setDeviceZaddr(deviceInfoListItem.getDeviceZaddr());
                                    deviceInfos.add(info);
                                    if (Integer.parseInt(info.getDeviceType(), 16) == 6 ||
                                            Integer.parseInt(info.getDeviceType(), 16) == 7 ||
                                            Integer.parseInt(info.getDeviceType(), 16) == 19) {
                                        securityInfos.add(info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The group adapter is notified only when some devices were copied, and
                        // the security adapter only while the security tab is shown.
                        if (deviceInfos.size() > 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (isDeviceOrScene == 3) {
                            if (securityAdapter != null) {
                                securityAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Camera hosts are appended as synthetic connected entries.
                    // Integer.toHexString(101).toUpperCase() gives type "65", the status is "01",
                    // and the name falls back to a fixed label when the host has none.
                    findCameraHostList();
                    if (cameraHostList.size() > 0) {
                        for (SearchHostInfo host : cameraHostList) {
                            DeviceInfo info = new DeviceInfo();
                            info.setDeviceConnent(1);
                            if (host.getHostName() != null) {
                                info.setDeviceName(host.getHostName());
                            } else {
                                info.setDeviceName("门铃");
                            }

                            info.setDeviceStatus("01");
                            info.setIp(host.getHostIp());
                            info.setDeviceConnent(1);
                            info.setDeviceType(Integer.toHexString(101).toUpperCase());
                            info.setObj(host);
                            info.setHost(host);
                            securityInfos.add(info);
                        }
                        if (securityAdapter != null) {
                            securityAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case UPDATE_UI:
                    UpdateUI();
                    break;
                case ACTION_GROUPS_LIST:
                    // Rebuilds groupInfos and groupNameInfos in the host's order, keeping the
                    // index match used by the move dialog. When the host has no groups, both lists
                    // stay empty and the adapter is not notified.
                    if (groupInfos.size() > 0) {
                        groupInfos.clear();
                    }
                    if (groupNameInfos.size() > 0) {
                        groupNameInfos.clear();
                    }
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
                case ACTION_SCENE_LIST:
                    try {
                        if (sceneInfos.size() > 0) {
                            sceneInfos.clear();
                        }
                        // Closes the scene progress dialog and rebuilds the list. The highlighted
                        // row is the last one whose id matches application.currentScene, or row 0
                        // when none matches.
                        cancelSceneDialog();
                        int selectItem = 0;
                        if (application.zkHostInfo != null && application.zkHostInfo.sceneInfos != null && application.zkHostInfo.sceneInfos.size() > 0) {
                            for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
                                sceneInfos.add(application.zkHostInfo.sceneInfos.get(i));
                                if (application.currentScene != null && application.currentScene.getSceneId().equalsIgnoreCase(sceneInfos.get(i).getSceneId())) {
                                    selectItem = i;
                                }
                            }
                        }
                        if (sceneAdapter != null) {
                            sceneAdapter.setSelectItem(selectItem);
                            sceneAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETE_SCENE_ITEM:
                    try {
                        // Removes the same index from the local and the host scene lists; an
                        // out-of-range index is caught and printed.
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
                    // The uuid is derived as "d." + number, so a host numbered 12 gets "d.12";
                    // updateBindRemote later matches bound devices by this value.
                    SearchHostInfo searchHost = (SearchHostInfo) msg.obj;
                    String hostType = searchHost.getHostType();
                    if (searchHost.getNo() != null) {
                        searchHost.setUuid("d." + searchHost.getNo());
                    }
                    // A type "75" host either replaces the entry with the same number, which keeps
                    // its list position, or is appended with isLan 1. Either way its bind and
                    // online state is refreshed from application.bindDeviceList.
                    if ("75".equalsIgnoreCase(hostType)) {
                        boolean isAdd = false;
                        for (int i = 0; i < searchHostInfos.size(); i++) {
                            if (searchHostInfos.get(i).getNo().equalsIgnoreCase(searchHost.getNo())) {
                                searchHost.setUuid("d." + searchHost.getNo());
                                searchHostInfos.set(i, searchHost);
                                updateBindRemote(searchHost);
                                isAdd = true;
                                break;
                            }
                        }
                        if (!isAdd) {
                            searchHost.setIsLan(1);
                            searchHostInfos.add(searchHost);
                            updateBindRemote(searchHost);
                        }
                        if (remoteHostAdapter != null) {
                            remoteHostAdapter.notifyDataSetChanged();
                        }
                    } else if ("76".equalsIgnoreCase(hostType)) {
                        findCameraHostList();
                        if (findHostWithUid(searchHost.getNo()) == null) {
                            cameraHostList.add(searchHost);
                        }
                        UpdateUI();
                    }
                    if ("10".equalsIgnoreCase(hostType) ||
                            "0E".equalsIgnoreCase(hostType) ||
                            "0F".equalsIgnoreCase(hostType)) {
                        synchronizeZKHost(searchHost);
                    }
                    // Every discovered host, whatever its type, is handed to IxredorService.
                    Intent service = new Intent(getActivity(),
                            IxredorService.class);
                    service.putExtra("info", searchHost);
                    getActivity().startService(service);
                    break;
                case ACTION_HOST_REMOVE:
                    // Removes the first remote host whose IP matches the broadcast IP, ignoring
                    // case, and stops there. This is done only when application.hostList is
                    // non-null.
                    String hostIpStr = (String) msg.obj;
                    if (application.hostList != null) {
                        for (int i = 0; i < searchHostInfos.size(); i++) {
                            SearchHostInfo info = searchHostInfos.get(i);
                            if (hostIpStr != null && hostIpStr.equalsIgnoreCase(info.getHostIp())) {
                                searchHostInfos.remove(info);
                                break;
                            }
                        }
                    }

                    if (remoteHostAdapter != null) {
                        remoteHostAdapter.notifyDataSetChanged();
                    }
                    break;
                case REMOTE_LIST_ACK:
                    String wifiRecvData = (String) msg.obj;
                    // The payload is a hex string: the first 8 and last 2 characters are dropped,
                    // and the rest is decoded as UTF-8 bytes. A 30-character string keeps
                    // characters 8 to 27, 20 hex digits or 10 bytes. The text is then checked for
                    // keywords in order, and the first match wins.
                    wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                    byte[] byteArray = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArray, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d("devicefragment", "handleMessage: " + wifiRecvData);
                    if (wifiRecvData != null) {
                        if (wifiRecvData.contains("system.lock")) {
                            showSystemLock();//App设置系统按键锁命令
                        } else if (wifiRecvData.contains("system.setName")) {
                            try {
                                JSONObject jsonObj = new JSONObject(wifiRecvData);
                                JSONObject argObj = jsonObj.getJSONObject("arg");
                                String hostName = argObj.getString("name");
                                // The new name is written to selectCameraHost, the host last
                                // picked from the security list, and the list is redrawn.
                                if (selectCameraHost != null) {
                                    selectCameraHost.setHostName(hostName);
                                }
                                if (securityAdapter != null) {
                                    securityAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("module.info")) {
                            try {
                                JSONObject jsonObj = new JSONObject(wifiRecvData);
                                // optInt returns 0 when "code" is missing. Code 1 shows a toast,
                                // and any other code opens MoudleAct with the raw reply, the
                                // stored deviceInfo and curHost.
                                int resultCode = jsonObj.optInt("code");
                                if (resultCode == 1) {
                                    Toast.makeText(getActivity(), "此设备不可编辑", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(), MoudleAct.class);
                                    intent.putExtra("jsonResult", wifiRecvData);
                                    intent.putExtra("deviceInfo", deviceInfo);
                                    intent.putExtra("hostInfo", curHost);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("stageType.set")) {
                            try {
                                JSONObject jsonObj = new JSONObject(wifiRecvData);
                                JSONObject argObj = jsonObj.optJSONObject("arg");
                                if (argObj != null) {
                                    String type = argObj.optString("type");
                                    String errMsg = argObj.optString("errMsg");
                                    // An empty type with an error message shows that message. Type
                                    // "0" turns the stored device into type 10 and type "1" into
                                    // type 19, but only when its hex zigbee address and address
                                    // equal the reply's zigbeeId and adr: "1A2B" parses to 6699
                                    // and must equal zigbeeId 6699. Any mismatch or missing device
                                    // reloads everything through initData.
                                    if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(errMsg)) {
                                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if ("0".equals(type)) {
                                            if (deviceInfo != null) {
                                                if (deviceInfo.getDeviceZaddr() == null || Integer.parseInt(deviceInfo.getDeviceZaddr(), 16) != argObj.optInt("zigbeeId")) {
                                                    initData();
                                                } else {
                                                    if (deviceInfo.getDeviceAddress() == null || Integer.parseInt(deviceInfo.getDeviceAddress(), 16) != argObj.optInt("adr")) {
                                                        initData();
                                                    } else {
                                                        // Integer.toHexString(10).toUpperCase() gives "A",
                                                        // not "0A"; it still parses to 10 everywhere in this
                                                        // class.
                                                        deviceInfo.setDeviceType(Integer.toHexString(10).toUpperCase());
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        // The changed type is written back into
                                                        // zkHostInfo.deviceInfos, and UpdateUI then rebuilds
                                                        // the local lists from it.
                                                        changeZkDeviceInfos(deviceInfo);
                                                        UpdateUI();
                                                    }
                                                }
                                            } else {
                                                initData();
                                            }
                                        } else if ("1".equals(type)) {
                                            if (deviceInfo != null) {
                                                if (deviceInfo.getDeviceZaddr() == null || Integer.parseInt(deviceInfo.getDeviceZaddr(), 16) != argObj.optInt("zigbeeId")) {
                                                    initData();
                                                } else {
                                                    if (deviceInfo.getDeviceAddress() == null || Integer.parseInt(deviceInfo.getDeviceAddress(), 16) != argObj.optInt("adr")) {
                                                        initData();
                                                    } else {
                                                        deviceInfo.setDeviceType(Integer.toHexString(19).toUpperCase());
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        changeZkDeviceInfos(deviceInfo);
                                                        UpdateUI();
                                                    }
                                                }
                                            } else {
                                                initData();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                case ACTION_REFRESH:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // Replies with a "code" key are skipped. Otherwise bindDeviceList is
                        // required (getJSONArray throws without it) and shareDeviceList is
                        // optional. Shared entries are processed second and are marked as shared.
                        if (!jsonObject.has("code")) {
                            JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");
                            checkBindOrShareHost(jsonArray, false);

                            JSONArray array = argObject.optJSONArray("shareDeviceList");
                            if (array != null) {
                                checkBindOrShareHost(array, true);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;
                case ACTION_BACK:
                    String lossHost = (String) msg.obj;
                    // Leaves the screen only when the lost IP is the current host's IP and differs
                    // from CommConst.serverIp.
                    if (application.zkHostInfo != null && lossHost.equalsIgnoreCase(application.zkHostInfo.getHostIp()) && !lossHost.equalsIgnoreCase(CommConst.serverIp)) {
                        cancelDialog();
                        Toast.makeText(getActivity(), "正在操作的中控主机已断开连接", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                    break;
                case SHOW_RENAME_DIALOG:
                    // showcount only feeds the log line below.
                    showcount++;
                    Log.d(TAG, "handleMessage: " + showcount);
                    DeviceInfo deviceInfoi = (DeviceInfo) msg.obj;
                    // The lock state here is read from stored preferences under "lockstate", not
                    // from the lockState field. Only when it is 1 is the reported device looked up
                    // by address and zigbee address.
                    int locState = PreUtils.getInt(getActivity(), "lockstate", 0);
                    if (locState == 1) {
                        for (int i = 0; i < groupInfos.size(); i++) {
                            for (int j = 0; j < groupInfos.get(i).getChildList().size(); j++) {
                                DeviceInfo deviceInfo = groupInfos.get(i).getChildList().get(j);
                                if (deviceInfoi.getDeviceAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress()) && deviceInfoi.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())) {
                                    // The matched indexes are stored in the application for
                                    // showRenameDialog's submit button. The ad check opens at most
                                    // one rename dialog, because ad is showing once the first
                                    // match calls show().
                                    if (ad == null || !ad.isShowing()) {
                                        application.curGroupPosition = i;
                                        application.curChildPosition = j;
                                        showRenameDialog();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case NET_ERROR:
                    // The receiver has already set IxredorEngine.close before posting this
                    // message. The handler returns to HomeActivity, closes any loading dialog and
                    // finishes the activity.
                    Toast.makeText(getActivity(), getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    cancelDialog();
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.show_from_left2right,
                            R.anim.dismiss_from_left2right);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handler message codes, alongside the static UPDATE_UI (5).
     */
    private final int ACTION_DEVICES_LIST = 1;
    private final int ACTION_GROUPS_LIST = 2;
    private final int UPDATE_DEVICES_STATUS = 3;
    private final int NET_ERROR = 100;
    private final int ACTION_SCENE_LIST = 7;
    private final int DELETE_SCENE_ITEM = 8;
    private final int ACTION_HOST_ADD = 9;
    private final int ACTION_HOST_REMOVE = 10;
    private final int REMOTE_LIST_ACK = 11;
    private final int ACTION_REFRESH = 12;
    private final int ACTION_BACK = 14;
    private final int SHOW_RENAME_DIALOG = 15;
    int showcount;

    private SceneAdapter.SceneItemButtonClicker sceneItemButtonClick = new SceneAdapter.SceneItemButtonClicker() {
        @Override
        public void bindScene(int position) {
            // Toggles the bind state: "00" sends "01", and any other value sends "00". Nothing
            // changes locally; the new state comes back with the next scene list.
            SceneInfo info = sceneInfos.get(position);
            if (info.getSceneBindState().equalsIgnoreCase("00")) {
                BindSceneMsg(info.getSceneId(), "01");
            } else {
                BindSceneMsg(info.getSceneId(), "00");
            }
        }
    };

    /**
     * Runs only when a current host exists. It shares the host's DeviceInfo objects instead of
     * copying them, so a status set on a securityInfos entry also changes the host's entry. Parsed
     * types 6, 7 and 19 go to securityInfos, and 3, 4, 5, 8 and 9 go to lightInfos.
     */
    private void UpdateUI() {
        if (application.zkHostInfo != null) {
            if (deviceInfos.size() > 0) {
                deviceInfos.clear();
            }
            if (securityInfos.size() > 0) {
                securityInfos.clear();
            }
            if (lightInfos.size() > 0) {
                lightInfos.clear();
            }

            if (application.zkHostInfo.deviceInfos.size() > 0) {
                for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                    deviceInfos.add(application.zkHostInfo.deviceInfos.get(i));
                    DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                    if (Integer.parseInt(info.getDeviceType(), 16) == 6 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 7 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 19) {
                        securityInfos.add(info);
                    }
                    if (Integer.parseInt(info.getDeviceType(), 16) == 5 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 8 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 9 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 3 ||
                            Integer.parseInt(info.getDeviceType(), 16) == 4) {
                        lightInfos.add(info);
                    }
                }
                // The group adapter is notified only when the host has devices and at least one
                // group.
                if (adapter != null && application.zkHostInfo.groupInfos.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }

            // cameraHostList is not rebuilt here; its current hosts are turned into synthetic type
            // "65" entries. The security adapter is notified only when at least one such host
            // exists.
            if (cameraHostList.size() > 0) {
                for (SearchHostInfo host : cameraHostList) {
                    DeviceInfo info = new DeviceInfo();
                    info.setDeviceConnent(1);
                    if (host.getHostName() != null) {
                        info.setDeviceName(host.getHostName());
                    } else {
                        info.setDeviceName("门铃");
                    }

                    info.setDeviceStatus("01");
                    info.setIp(host.getHostIp());
                    info.setDeviceConnent(1);
                    info.setDeviceType(Integer.toHexString(101).toUpperCase());
                    info.setObj(host);
                    info.setHost(host);
                    securityInfos.add(info);
                }
                if (securityAdapter != null) {
                    securityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Camera host last picked from the security list; read by button_rename_enter and by the
     * system.setName reply.
     */
    private SearchHostInfo selectCameraHost;


    /**
     * Both OpenSceneMsg forms send DeleteSceneModel with "02" as the third argument; the
     * two-argument form in DeleteSceneMsg is the delete request. This one goes through a
     * IxredorTimeTask on the shared socket and shows no dialog.
     */
    private void OpenSceneMsg(String sceneId) {
        DeleteSceneModel deleteSceneModel = new DeleteSceneModel("00",
                sceneId, "02");
        // Uses the ip and port fields set by initData instead of reading them from zkHostInfo.
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket, ip, port, null);
            timeTask.sendMessage(deleteSceneModel.getTranMessage(), application.zkHostInfo);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    private void alertCurtionView() {
        // The curtain dialog's three image buttons and two plain buttons; the icons show the
        // device's current status.
        dialog = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View myView = inflater.inflate(R.layout.zk_curtion_alert_view, null);

        dialog.setContentView(myView);

        DeviceInfo currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
        stop_btn = (ImageButton) myView.findViewById(R.id.imageButton1);
        stop_btn.setOnClickListener(this);

        open_btn = (ImageButton) myView.findViewById(R.id.imageButton2);
        open_btn.setOnClickListener(this);

        close_btn = (ImageButton) myView.findViewById(R.id.imageButton3);
        close_btn.setOnClickListener(this);

        close = (Button) myView.findViewById(R.id.close);
        close.setOnClickListener(this);

        cancel2 = (Button) myView.findViewById(R.id.cancel2);
        cancel2.setOnClickListener(this);

        // These listeners replace the onClick routing set a few lines earlier, so close and
        // cancel2 only dismiss the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Parsed type 3 uses one icon set and type 4 another. Status 0 highlights the third
        // button, 1 the second (open) and 2 the first (stop); any other status or type leaves the
        // layout's default backgrounds.
        if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 3) {
            if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }
        } else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 4) {
            if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }
        dialog.show();
    }

    /**
     * These three send 1, 0 and 2 for the device last toggled through deviceOnOrOff, not for
     * currentGroupPos or currentChildPos.
     */
    public void onOpenAction() {
        sendSetDeviceStatusMsg(groupPosition, position, 1);
    }

    public void onStopAction() {
        sendSetDeviceStatusMsg(groupPosition, position, 0);
    }

    public void onCloseAction() {
        sendSetDeviceStatusMsg(groupPosition, position, 2);
    }

    /**
     * Stores the positions for the onOpenAction family. It reads the hex status: exactly 1 becomes
     * "00" and sends 0, anything else (including "02") becomes "01" and sends 1. The local status
     * is changed before any reply arrives; for example, "01" is switched to off.
     */
    private void deviceOnOrOff(int groupPosition, int position) {
        this.groupPosition = groupPosition;
        this.position = position;
        if (groupInfos != null && groupInfos.size() > 0) {
            DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
            Message msg = mHandler.obtainMessage();
            msg.what = UPDATE_DEVICES_STATUS;
            msg.obj = info;
            mHandler.sendMessage(msg);
            if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
                info.setDeviceStatus("00");
                sendSetDeviceStatusMsg(groupPosition, position, 0);
            } else {
                info.setDeviceStatus("01");
                sendSetDeviceStatusMsg(groupPosition, position, 1);
            }
        }
    }

    /**
     * Runs on the main thread and turns each registered action into a handler message with a fixed
     * code; the state-change action maps to SHOW_RENAME_DIALOG.
     */
    private class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equalsIgnoreCase(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.ALL_CONTRL_DEVICE_STATE_RECEIVER.equalsIgnoreCase(action)) {
                Message msg = mHandler.obtainMessage(SHOW_RENAME_DIALOG);
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");
                msg.obj = deviceInfo;
                mHandler.sendMessage(msg);
            } else if (Constant.GROUP_GET_LIST_RECEIVER.equalsIgnoreCase(action)) {
                Message msg = mHandler.obtainMessage(ACTION_GROUPS_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.NET_FAILED_RECEIVER.equalsIgnoreCase(action)) {
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
            } else if (Constant.SCENE_GET_LIST_RECEIVER.equalsIgnoreCase(action)) {
                Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.SEARCH_HOST_RECEIVER
                    .equalsIgnoreCase(action)) {
                SearchHostInfo info = (SearchHostInfo) intent.getExtras()
                        .getParcelable("searchHostInfo");
                Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
                msg.obj = info;
                mHandler.sendMessage(msg);
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equalsIgnoreCase(action)) {
                String ipStr = intent.getExtras().getString(
                        "hostIp");
                Message msg = mHandler.obtainMessage(ACTION_HOST_REMOVE);
                msg.obj = ipStr;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_INFO_RECEIVER.equalsIgnoreCase(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(action)) {
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            } else if (Constant.ZKHOST_REFRESH_RECEIVER.equalsIgnoreCase(action)) {
                String host = intent.getExtras().getString("hostIp");
                Message msg2 = mHandler.obtainMessage(ACTION_BACK);
                msg2.obj = host;
                mHandler.sendMessage(msg2);
            } else if (Constant.SETTING_HOSTNAME_RECEIVER.equalsIgnoreCase(action)) {
                Bundle bundle = intent.getExtras();
                String hostIp = bundle.getString("hostIp");
                String hostName = bundle.getString("hostName");
                // Only the first camera host whose IP matches gets the new name. The name is
                // converted with toStringHex1 or toStringHex depending on Utils.isNewNetHost2 for
                // that host's type, and then UPDATE_UI rebuilds the entries.
                if (cameraHostList.size() > 0) {
                    for (int i = 0; i < cameraHostList.size(); i++) {
                        SearchHostInfo host = cameraHostList.get(i);
                        if (host.getHostIp().equalsIgnoreCase(hostIp)) {
                            if (Utils.isNewNetHost2(host.getHostType())) {
                                hostName = StringUtils.toStringHex1(hostName);
                            } else {
                                hostName = StringUtils.toStringHex(hostName);
                            }
                            host.setHostName(hostName);
                            break;
                        }
                    }
                }
                Message msg2 = mHandler.obtainMessage(UPDATE_UI);
                msg2.obj = "";
                mHandler.sendMessage(msg2);
            }
        }
    }


    OnWheelChangedListener groupName1Listener = new OnWheelChangedListener() {   //修改分组名称
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The text becomes the first wheel's pick plus the second wheel's last pick, or that
            // wheel's first entry if nothing was picked. Choosing "Room" (index 4) with the second
            // wheel untouched gives "Room" followed by groupNameList2[0].
            if (wheelView1.getCurrentItem() < groupNameList1.length) {
                tmpGroupName1 = groupNameList1[wheelView1.getCurrentItem()];
                if (tmpGroupName2 == null) {
                    tmpGroupName2 = groupNameList2[0];
                }
                editText.setText(tmpGroupName1 + tmpGroupName2);
            }
        }
    };


    OnWheelChangedListener groupName2Listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Mirror of the first group listener: a missing first part defaults to
            // groupNameList1[0].
            if (wheelView2.getCurrentItem() < groupNameList2.length) {
                if (tmpGroupName1 == null) {
                    tmpGroupName1 = groupNameList1[0];
                }
                tmpGroupName2 = groupNameList2[wheelView2.getCurrentItem()];
                editText.setText(tmpGroupName1 + tmpGroupName2);
            }
        }
    };


    OnWheelChangedListener deviceName1Listener = new OnWheelChangedListener() { //修改设备名称
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Missing parts default to the first entry of their arrays. Under a CN locale the text
            // joins all three parts; otherwise the middle (device kind) part is left out, so room
            // "X" with number "5" gives "X5".
            if (wheelView1.getCurrentItem() < deviceNameList1.length) {
                tmpDeviceName1 = deviceNameList1[wheelView1.getCurrentItem()];
                if (tmpDeviceName2 == null) {
                    tmpDeviceName2 = deviceNameList2[0];
                }
                if (tmpDeviceName3 == null) {
                    tmpDeviceName3 = deviceNameList3[0];
                }
                if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
                    editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
                } else {
                    editText.setText(tmpDeviceName1 + tmpDeviceName3);
                }
            }
        }

    };


    OnWheelChangedListener deviceName2Listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Same joining rule as deviceName1Listener, driven by the middle wheel; missing first
            // and third parts default to their arrays' first entries.
            if (wheelView2.getCurrentItem() < deviceNameList2.length) {
                if (tmpDeviceName1 == null) {
                    tmpDeviceName1 = deviceNameList1[0];
                }
                if (tmpDeviceName3 == null) {
                    tmpDeviceName3 = deviceNameList3[0];
                }
                tmpDeviceName2 = deviceNameList2[wheelView2.getCurrentItem()];

                if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
                    editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
                } else {
                    editText.setText(tmpDeviceName1 + tmpDeviceName3);
                }
            }
        }

    };


    OnWheelChangedListener deviceName3Listener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Same joining rule, driven by the number wheel; index 4 gives "5".
            if (wheelView3.getCurrentItem() < deviceNameList3.length) {
                if (tmpDeviceName2 == null) {
                    tmpDeviceName2 = deviceNameList2[0];
                }
                if (tmpDeviceName1 == null) {
                    tmpDeviceName1 = deviceNameList1[0];
                }
                tmpDeviceName3 = deviceNameList3[wheelView3.getCurrentItem()];

                if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
                    editText.setText(tmpDeviceName1 + tmpDeviceName2 + tmpDeviceName3);
                } else {
                    editText.setText(tmpDeviceName1 + tmpDeviceName3);
                }
            }
        }
    };

    /**
     * Wheel adapter with 30-size sans-serif text. currentItem is updated on every getItem call, so
     * configureTextView sees the index of the item being built.
     */
    public class NameArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public NameArrayAdapter(Context context, String[] items, int current) {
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

    /**
     * Reuses one builder and puts the fragment's shared editText into it, prefilled with the
     * device name or, when position is -1, the group name. The positive button hides the keyboard,
     * sends the rename and hides the wheel editor.
     */
    public void dialog(final int groupPosition, final int position) {

        if (builder == null) {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle(getResources().getString(R.string.pleasechoosename));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        if (position != -1) {
            editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getChildList().get(position).getDeviceName());
        } else {
            editText.setText(application.zkHostInfo.groupInfos.get(groupPosition).getGroupName());
        }

        builder.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (position != -1) {
                    sendSetDeviceNameMsg(groupPosition, position, editText.getText().toString());
                } else {
                    sendSetGroupNameMsg(groupPosition, editText.getText().toString());
                }
                hiddenWheel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        builder.show();

        Button nbutton = builder.create().getButton(DialogInterface.BUTTON_NEGATIVE);
        if (nbutton == null) {
            Log.i("carter", "button is null");
        } else {
            nbutton.setVisibility(View.INVISIBLE);
        }
    }

    private void sendWarningScene(int groupPosition, int position) {
        // Sends the alarm/normal scene switch for this child through CommandUtils.setWarnScene,
        // with "00" and the current host.
        DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
        CommandUtils.setWarnScene("00", info, curHost);
    }


    private void sendDeleteErrorDevice(int groupPosition, int position) {
        DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
        // The failed device is identified by its zigbee address alone.
        DeleteErrorDeviceModel deleteErrorDeviceModel = new DeleteErrorDeviceModel("00", info.getDeviceZaddr());
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(deleteErrorDeviceModel, curHost.getHostIp(), port, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendSetDeviceNameMsg(int groupPosition, int position, String deviceName) {
        DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
        // Host type "0F" renames through CommandUtils.setSmartName by zigbee address; other hosts
        // get a SetDeviceNameModel carrying the device, its addresses and the name as typed.
        if (curHost.getHostType().equalsIgnoreCase("0F")) {
            CommandUtils.setSmartName(info.getDeviceZaddr(), deviceName, curHost);
        } else {
            if (Integer.parseInt(info.getDeviceType(), 16) != 1) {
                StringUtils.str2HexStr1(deviceName);
            }
            SetDeviceNameModel setDeviceNameModel = new SetDeviceNameModel(info,
                    info.getDeviceAddress(), info.getDeviceZaddr(), deviceName);
            IxredorSocket ixredorSocket = IxredorSocket.getInstance();
            try {
                ixredorSocket.sendMessage(setDeviceNameModel, curHost.getHostIp(), port, curHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void sendSetDeviceStatusMsg(DeviceInfo info, int status) {
        // Host types "10" and "0E" get a SetDeviceStatusModel; type "0F" gets closeSmart for
        // status 0 and openSmart otherwise, addressed to application.zkHostInfo. Any other host
        // type sends nothing.
        if ("10".equalsIgnoreCase(curHost.getHostType()) ||
                curHost.getHostType().equalsIgnoreCase("0E")) {
            SetDeviceStatusModel setDeviceStatusModel = new SetDeviceStatusModel(
                    info.getDeviceAddress(), info.getDeviceZaddr(), status);
            IxredorSocket ixredorSocket = IxredorSocket.getInstance();
            try {

                ixredorSocket.sendMessage(setDeviceStatusModel, curHost.getHostIp(), port, curHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (curHost.getHostType().equalsIgnoreCase("0F")) {
            if (status == 0) {
                CommandUtils.closeSmart(info.getDeviceZaddr(), application.zkHostInfo);
            } else {
                CommandUtils.openSmart(info.getDeviceZaddr(), application.zkHostInfo);
            }
        }
    }

    /**
     * Unlike the DeviceInfo overload, this one sends a SetDeviceStatusModel for any host type. The
     * status can be a colour byte: hex "34" arrives here as 52.
     */
    private void sendSetDeviceStatusMsg(int groupPosition, int position, int status) {
        DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
        SetDeviceStatusModel setDeviceStatusModel = new SetDeviceStatusModel(
                info.getDeviceAddress(), info.getDeviceZaddr(), status);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(setDeviceStatusModel, curHost.getHostIp(), port, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendAddGroupMsg(String name) {
        AddGroupModel addGroupModel = new AddGroupModel("00", name);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(addGroupModel, curHost.getHostIp(), port, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendDeleteGroupMsg(int groupPos) {
        String groupNo = groupInfos.get(groupPos).getGroupId();
        // Group "7f" is refused with a toast and nothing is sent for it.
        if (!groupNo.equalsIgnoreCase("7f")) {
            DeleteGroupModel deleteGroupModel = new DeleteGroupModel("00", groupNo);
            IxredorSocket ixredorSocket = IxredorSocket.getInstance();
            try {
                ixredorSocket.sendMessage(deleteGroupModel, curHost.getHostIp(), port, curHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.thegroupcannotbeoperated), Toast.LENGTH_SHORT).show();
        }

    }

    private void sendSetGroupNameMsg(int groupPosition, String groupName) {
        GroupInfo info = groupInfos.get(groupPosition);
        SetGroupNameModel setGroupNameModel = new SetGroupNameModel("00",
                info.getGroupId(), groupName);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(setGroupNameModel, curHost.getHostIp(), port, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendMoveDeviceToGroupMsg(int sourceGroupPos, int position,
                                          int destGroupPos) {
        // Builds the request with operation "03", the destination group id and the device's
        // addresses. The device is then removed from its source group at once; the group is shared
        // with groupInfos, so the change shows there without any reply.
        GroupInfo info = groupInfos.get(destGroupPos);
        DeviceInfo deviceInfo = groupInfos.get(sourceGroupPos).getChildList().get(
                position);
        EditDeviceOfGroupModel editDeviceOfGroupModel = new EditDeviceOfGroupModel("00", "03",
                info.getGroupId(), deviceInfo.getDeviceZaddr(), deviceInfo.getDeviceAddress());
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(editDeviceOfGroupModel, curHost.getHostIp(), port, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
        application.zkHostInfo.groupInfos.get(sourceGroupPos).getChildList().remove(position);
    }

    /**
     * Looks up application.hostList by number, ignoring case; a null number or no match returns
     * null.
     */
    private SearchHostInfo findHostWithUid(String no) {
        for (int i = 0; i < application.hostList.size(); i++) {
            if (no != null && no.equalsIgnoreCase(application.hostList.get(i).getNo())) {
                return application.hostList.get(i);
            }
        }
        return null;
    }

    /**
     * Looks up searchHostInfos the same way, by number.
     */
    private SearchHostInfo findHostWithUid1(String no) {
        for (int i = 0; i < searchHostInfos.size(); i++) {
            if (no != null && no.equalsIgnoreCase(searchHostInfos.get(i).getNo())) {
                return searchHostInfos.get(i);
            }
        }
        return null;
    }


    /**
     * Marks the host as bound, with the online flag of the first bound device whose uuid matches;
     * the host is left unchanged when its uuid is null or nothing matches.
     */
    private void updateBindRemote(SearchHostInfo info) {
        for (int i = 0; i < application.bindDeviceList.size(); i++) {
            BindDevice bindDevice = application.bindDeviceList.get(i);
            if (info.getUuid() != null && info.getUuid().equalsIgnoreCase(bindDevice.getUuid())) {
                info.setIsBindRemote(1);
                info.setIsOnline(bindDevice.getOnline());
                break;
            }

        }
    }

    /**
     * Returns 1 when the first uuid match was found in searchHostInfos and 0 otherwise. Every uuid
     * match in application.hostList is also marked, whether or not the first search found one.
     */
    private int updateBindRemote(BindDevice bindDevice) {
        int flag1 = 0;
        for (int i = 0; i < searchHostInfos.size(); i++) {
            SearchHostInfo info = searchHostInfos.get(i);
            if (info.getUuid() != null && info.getUuid().equalsIgnoreCase(bindDevice.getUuid())) {
                synchronized (info) {
                    info.setIsBindRemote(1);
                    info.setIsOnline(bindDevice.getOnline());
                    flag1 = 1;
                }
                break;
            }
        }
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo info = application.hostList.get(i);
            if (info.getUuid() != null && info.getUuid().equalsIgnoreCase(bindDevice.getUuid())) {
                synchronized (info) {
                    info.setIsBindRemote(1);
                    info.setIsOnline(bindDevice.getOnline());
                }
            }
        }
        return flag1;
    }

    private void synchronizeZKHost(SearchHostInfo info) {
        if ("10".equalsIgnoreCase(info.getHostType()) ||
                "0E".equalsIgnoreCase(info.getHostType())) {
        } else if ("0F".equalsIgnoreCase(info.getHostType())) {
        }
    }

    /**
     * Index in application.hostList of the first host whose uuid matches, ignoring case; -1 for a
     * null uuid or no match.
     */
    private int findHost(String uuid) {
        for (int i = 0; i < application.hostList.size(); i++) {
            if (uuid != null && uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each entry must carry uuid, type, name, appVersion, info and online; a missing key throws
     * JSONException, which ends the loop and is caught by ACTION_REFRESH. Only online devices not
     * already marked in searchHostInfos are looked up further.
     */
    private void checkBindOrShareHost(JSONArray jsonArray, boolean isShare) throws JSONException {
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BindDevice bindDevice = new BindDevice();
                bindDevice.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                bindDevice.setType(jsonArray.getJSONObject(i).getInt("type"));
                bindDevice.setName(jsonArray.getJSONObject(i).getString("name"));
                bindDevice.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
                bindDevice.setInfo(jsonArray.getJSONObject(i).getString("info"));
                boolean isOnline = jsonArray.getJSONObject(i).getBoolean("online");
                if (isOnline) {
                    bindDevice.setOnline(1);
                } else {
                    bindDevice.setOnline(0);
                }
                int flag5 = updateBindRemote(bindDevice);
                if (bindDevice.getOnline() == 1 && flag5 == 0) {
                    int findHostIndex = findHost(bindDevice.getUuid());
                    // the bound host may not be in the local host list
                    SearchHostInfo info = findHostIndex >= 0 ? application.hostList.get(findHostIndex) : null;
                    if (info != null) {
                        // Marks the host as shared or not. A type "75" host is added to the remote
                        // list unless a host with that number is already there.
                        info.setShare(isShare);
                        if (findHostWithUid1(bindDevice.getUuid()) == null) {
                            if ("75".equalsIgnoreCase(info.getHostType())) {
                                searchHostInfos.add(info);
                            }
                        }
                        if ("10".equalsIgnoreCase(info.getHostType()) ||
                                "0E".equalsIgnoreCase(info.getHostType())) {
                            // This requests the device list from application.zkHostInfo, not from
                            // the bound host found here.
                            sendGetDeviceListMsg();
                        }

                        if ("0F".equalsIgnoreCase(info.getHostType())) {
                            // For type "0F" hosts, the smart channel list is requested from this
                            // host with the fixed arguments 0 and 500.
                            CommandUtils.getSmartChannelList(0, 500, info);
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

    private void changeZkDeviceInfos(DeviceInfo deviceInfo) {
        // Replaces every host entry whose zigbee address and address both equal the given
        // device's, compared with case-sensitive equals.
        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
            if (deviceInfo.getDeviceZaddr().equals(application.zkHostInfo.deviceInfos.get(i).getDeviceZaddr())) {
                if (deviceInfo.getDeviceAddress().equals(application.zkHostInfo.deviceInfos.get(i).getDeviceAddress())) {
                    application.zkHostInfo.deviceInfos.set(i, deviceInfo);
                }
            }

        }
    }


    /**
     * The content is set after show(), as in the other dialogs. The emptiness check runs on the
     * trimmed text, which is also the text sent.
     */
    private void showRenameDialog() {
        AlertDialog.Builder bu = new AlertDialog.Builder(getActivity());
        ad = bu.create();
        ad.show();
        // Clearing these two window flags lets the text field inside the AlertDialog take focus
        // and receive the soft keyboard, and the input mode asks for the keyboard to be shown.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = ad.getWindow();
        View dialogView = View.inflate(getActivity(), R.layout.rename_layout, null);
        final EditText reEdtx = (EditText) dialogView.findViewById(R.id.rename_edtx);
        final Button reSubmit = (Button) dialogView.findViewById(R.id.rename_submit);
        final Button reCancel = (Button) dialogView.findViewById(R.id.rename_cancel);
        reCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
        reSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reEdtx.getText().toString().trim().isEmpty()) {
                    ad.cancel();
                    // Uses the indexes stored in the application by SHOW_RENAME_DIALOG and sends
                    // the trimmed name.
                    sendSetDeviceNameMsg(application.curGroupPosition, application.curChildPosition, reEdtx.getText().toString().trim());
                }
            }
        });
        window.setContentView(dialogView);
    }

    private void showSystemLock() {
        Toast.makeText(getActivity(), "当前主机已被锁定，需解锁才可进行该操作", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static and not an override, so the platform never calls it; it returns true.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
    /**
     * Handles the header buttons, the wheel editor and the buttons inside the dialogs, since those
     * dialogs pass this fragment as their click listener.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                startActivity(intent);
                cancelDialog();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                break;
            case R.id.right_btn:
                // On the remote tab with isRemote set, or on the security tab, the button searches
                // again. Otherwise a host with at least one device is required: tab 0 opens the
                // add-group dialog, and tab 1 opens the scene editor only while the host has fewer
                // than 150 scenes.
                if ((isRemote && isDeviceOrScene == 2) || isDeviceOrScene == 3) {
                    searchHost();
                } else {
                    if (application.zkHostInfo != null) {
                        if (application.zkHostInfo.deviceInfos.size() == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.nodevice), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isDeviceOrScene == 0) {
                                if (wheelBgLayout.getVisibility() == View.VISIBLE) {
                                    hiddenWheel();
                                }
                                addButtonDialog();
                            } else if (isDeviceOrScene == 1) {
                                if (application.zkHostInfo.sceneInfos.size() < 150) {
                                    application.step = 0;
                                    Intent editSceneIntent;
                                    // Host type "10" uses NewSceneManageActivity. A new scene
                                    // passes optType "2", sceneId "00" and an empty name, whereas
                                    // jumpToEditActivity passes "1" and the chosen scene.
                                    if ("10".equalsIgnoreCase(curHost.getHostType())) {
                                        editSceneIntent = new Intent(getActivity(), NewSceneManageActivity.class);
                                    } else {
                                        editSceneIntent = new Intent(getActivity(), SceneManageActivity.class);
                                    }
                                    editSceneIntent.putExtra("optType", "2");
                                    editSceneIntent.putExtra("step", "0");
                                    editSceneIntent.putExtra("sceneId", "00");
                                    editSceneIntent.putExtra("sceneName", "");
                                    startActivity(editSceneIntent);

                                } else {
                                    Toast.makeText(getActivity(), "您最多可以创建150场景", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    }
                }

                break;
            case R.id.save_wheel_btn:
                // An empty name is refused; a currentPosition of -1 renames the group instead of a
                // device.
                if (editText.getText().toString().length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleasechoosename), Toast.LENGTH_SHORT).show();
                } else {
                    if (currentPosition != -1) {
                        sendSetDeviceNameMsg(currentGroupPosition, currentPosition, editText.getText().toString());
                    } else {
                        sendSetGroupNameMsg(currentGroupPosition, editText.getText().toString());
                    }
                    hiddenWheel();
                }
                break;
            case R.id.close_wheel_btn:
                hiddenWheel();
                break;
            case R.id.add_group_name_enter:
                if (groupNameEditText.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "请输入分组名称", Toast.LENGTH_SHORT).show();
                } else {
                    // The group name is sent exactly as typed, and the dialog closes only after a
                    // non-empty send.
                    StringUtils.str2HexStr1(groupNameEditText.getText().toString());
                    sendAddGroupMsg(groupNameEditText.getText().toString());
                    if (addGroupDialog != null && addGroupDialog.isShowing()) {
                        addGroupDialog.dismiss();
                    }
                }
                break;
            case R.id.add_group_name_cancel:
                if (addGroupDialog != null && addGroupDialog.isShowing()) {
                    addGroupDialog.dismiss();
                }
                break;
            case R.id.button_rename_enter:
                // The trimmed name must be non-empty. It is sent to selectCameraHost's IP with
                // "00", and the system.setName reply later updates the stored host.
                String rename = renameEditText.getText().toString().trim();
                if (rename == null || "".equalsIgnoreCase(rename)) {
                    Toast.makeText(getActivity(), getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
                } else {
                    CommandUtils.setSystemName(selectCameraHost.getHostIp(), "00", rename, selectCameraHost);
                    renameButtonDialog.cancel();
                }
                break;
            case R.id.button_rename_cancel:
                renameButtonDialog.cancel();
                break;
            case R.id.imageButton1:
                // The image buttons map to stop (2), open (1) and close (0). changeButtonUI
                // updates the icons immediately, before any reply from the host.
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
            case R.id.doneBtn:
                String statusStr = "00";
                // Reads the preview colour back and reduces it to two bits per channel again.
                // rgb(255, 85, 0) gives "00" + "11" + "01" + "00" = "00110100", which is hex "34",
                // and the status sent is 52.
                ColorDrawable colorDrawable = (ColorDrawable) resultImageView.getBackground();
                int color = colorDrawable.getColor(); //当前区域的像素的颜色（32位）
                int r = Color.red(color);
                statusStr += colorToStr(r);
                int g = Color.green(color);
                statusStr += colorToStr(g);
                int b = Color.blue(color);
                statusStr += colorToStr(b);
                String hexStr = StringUtils.binaryString2hexString(statusStr);
                sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt(hexStr, 16));
                if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
                    pickerColorDialog.dismiss();
                }

                break;
            case R.id.openBtn:
                // Sends the fixed status 0x40 (64) and closes the picker.
                sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt("40", 16));
                if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
                    pickerColorDialog.dismiss();
                }
                break;
            case R.id.closeBtn:
                // Blacks out the preview and sends status 0.
                resultImageView.setBackgroundColor(Color.BLACK);
                sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt("00", 16));
                if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
                    pickerColorDialog.dismiss();
                }
                break;
            case R.id.brightDoneBtn:
                // Only closes the brightness dialog; no command is sent.
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }
                break;
            case R.id.openlight:
                // Halves the slider value, rounding up: 75 becomes (75 + 1) / 2 = 38 and 64
                // becomes 32.
                sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }
                break;
            case R.id.closelight:
                sendSetDeviceStatusMsg(currentGroupPos, currentChildPos, Integer.parseInt("00", 16));
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }
                break;
            default:
                break;

        }
    }

    private void jumpToBindActivity() {
        Intent intent = new Intent(getContext(), SceneBindActivity.class);
        intent.putExtra("sceneId", currentSceneId);
        intent.putExtra("sceneName", currentSceneName);
        startActivity(intent);
    }

    private void jumpToEditActivity() {
        // An empty scene id shows a toast. Otherwise the application's step and last-button state
        // are reset before the editor opens.
        if (currentSceneId.length() < 1) {
            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseselectanscene), Toast.LENGTH_SHORT).show();
        } else {
            application.step = 0;
            application.isPressLastBtn = 0;
            application.lastBtnStr = "";
            Intent editSceneIntent;
            if ("10".equalsIgnoreCase(curHost.getHostType())) {
                editSceneIntent = new Intent(getActivity(), NewSceneManageActivity.class);
            } else {
                editSceneIntent = new Intent(getActivity(), SceneManageActivity.class);
            }
            editSceneIntent.putExtra("optType", "1");
            editSceneIntent.putExtra("step", "0");
            editSceneIntent.putExtra("sceneId", currentSceneId);
            editSceneIntent.putExtra("sceneName", currentSceneName);
            startActivity(editSceneIntent);
        }
    }


    private SegmentView.onSegmentViewClickListener segmentClick = new SegmentView.onSegmentViewClickListener() {

        @SuppressLint("WrongConstant")
        @Override
        public void onSegmentViewClick(View v, int position) {
            // Tab 0 re-runs initData every time, which shows the loading dialog and requests the
            // device list again.
            if (position == 0) {
                isDeviceOrScene = 0;
                deviceListView.setVisibility(View.VISIBLE);
                sceneList.setVisibility(View.GONE);
                infraredListview.setVisibility(View.GONE);
                securityListView.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setImageResource(R.drawable.addbtna);
                isRemote = false;
                initData();
            } else if (position == 1) {
                // Tabs 1 to 3 do nothing for host type "0F". The scene progress dialog appears
                // only when the cached scene list is empty, and the list is requested on every
                // visit.
                if (curHost == null || !curHost.getHostType().equalsIgnoreCase("0F")) {
                    isDeviceOrScene = 1;
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setImageResource(R.drawable.addbtna);
                    if (application.zkHostInfo != null && application.zkHostInfo.sceneInfos.size() == 0) {
                        sceneDialogShow();
                    }
                    sendGetSceneListMsg();
                    if (wheelBgLayout.getVisibility() == View.VISIBLE) {
                        wheelBgLayout.setVisibility(View.GONE);
                    }
                    deviceListView.setVisibility(View.GONE);
                    infraredListview.setVisibility(View.GONE);
                    sceneList.setVisibility(View.VISIBLE);
                    securityListView.setVisibility(View.GONE);
                    isRemote = false;
                }
            } else if (position == 2) {
                if (curHost == null || !curHost.getHostType().equalsIgnoreCase("0F")) {
                    isDeviceOrScene = 2;
                    // The remote tab sets isRemote and starts a fresh broadcast search, which also
                    // clears the current remote and camera lists.
                    isRemote = true;
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setImageResource(R.drawable.bt_header_right_selector);
                    if (wheelBgLayout.getVisibility() == View.VISIBLE) {
                        wheelBgLayout.setVisibility(View.GONE);
                    }
                    deviceListView.setVisibility(View.GONE);
                    sceneList.setVisibility(View.GONE);
                    infraredListview.setVisibility(View.VISIBLE);
                    securityListView.setVisibility(View.GONE);
                    searchHost();
                }
            } else if (position == 3) {
                if (curHost == null || !curHost.getHostType().equalsIgnoreCase("0F")) {
                    isDeviceOrScene = 3;
                    isRemote = false;
                    if (wheelBgLayout.getVisibility() == View.VISIBLE) {
                        wheelBgLayout.setVisibility(View.GONE);
                    }
                    deviceListView.setVisibility(View.GONE);
                    sceneList.setVisibility(View.GONE);
                    infraredListview.setVisibility(View.GONE);
                    securityListView.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setImageResource(R.drawable.bt_header_right_selector);
                    // The security tab sends no request and only redraws the entries built by the
                    // last refresh.
                    if (securityInfos.size() > 0) {
                        if (securityAdapter != null) {
                            securityAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Reduces a 0 to 255 channel to 2 bits in four buckets of 64: 0 to 63 gives "00", 64 to 127
     * "01", 128 to 191 "10" and 192 to 255 "11", so 200 gives "11". Values outside 0 to 255 return
     * "00".
     */
    private String colorToStr(int oldC) {
        String newStr = "00";
        if (oldC >= 0 && oldC <= 63) {
            newStr = "00";
        } else if (oldC >= 64 && oldC <= 127) {
            newStr = "01";
        } else if (oldC >= 128 && oldC <= 191) {
            newStr = "10";
        } else if (oldC >= 192 && oldC <= 255) {
            newStr = "11";
        }
        return newStr;
    }


    private void changeButtonUI(int status) {
        // Uses the same icon rules as alertCurtionView, but driven by the status just sent instead
        // of the stored status.
        DeviceInfo currentDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
        if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 3) {
            if (status == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (status == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (status == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }
        } else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 4) {
            if (status == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (status == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (status == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }
    }

    private void sendGetSceneListMsg() {
        if (application.zkHostInfo != null) {
            GetSceneListModel getSceneListModel = new GetSceneListModel("00");
            // Sends through an IxredorTimeTask on the shared socket. The scene progress dialog is
            // closed only when ACTION_SCENE_LIST is handled.
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, application.zkHostInfo.getHostIp(), port, null);
                timeTask.sendMessage(getSceneListModel.getTranMessage(), application.zkHostInfo);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    private void DeleteSceneMsg() {
        // Uses the two-argument DeleteSceneModel, which is the delete request, under the 2-second
        // loading dialog.
        dialogShow();
        DeleteSceneModel deleteSceneModel = new DeleteSceneModel("00",
                currentSceneId);

        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {

            ixredorSocket.sendMessage(deleteSceneModel, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void OpenSceneMsg() {
        // Runs the tapped scene with the same "02" model as OpenSceneMsg(String), but sends
        // through IxredorSocket and shows the loading dialog.
        dialogShow();
        DeleteSceneModel deleteSceneModel = new DeleteSceneModel("00",
                currentSceneId, "02");
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(deleteSceneModel, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void BindSceneMsg(String id, String type) {
        // Sends the new bind state under the 2-second loading dialog.
        dialogShow();
        BindSceneModel bindSceneModel = new BindSceneModel("00", id, type);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(bindSceneModel, application.zkHostInfo.getHostIp(), port, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private GroupAdapter.DeviceItemButtonClicker itemBtnClicker = new GroupAdapter.DeviceItemButtonClicker() {

        @Override
        public void openGroupPosition(int groupPosition, boolean isopen) {
            // The adapter reports whether the group is open; an open group is collapsed and a
            // closed one expanded, since onGroupClick consumes the list's own toggle.
            if (isopen) {
                deviceListView.collapseGroup(groupPosition);
            } else {
                deviceListView.expandGroup(groupPosition);
            }
        }

        @Override
        public void openPositionDevice(int groupPosition, int position) {
            // In icon mode the adapter is notified at once, because deviceOnOrOff has already
            // changed the local status string.
            deviceOnOrOff(groupPosition, position);
            if (showStyle == 0) {// 图标显示
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void closeCurtionPosition(int groupPosition, int position) {
            // The curtain's inline buttons use the same codes as the dialog: 0 close, 2 stop, 1
            // open.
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

        @Override
        public void showDialogCurtionPosition(int groupPosition, int position) {
            currentGroupPos = groupPosition;
            currentChildPos = position;
            alertCurtionView();
        }

        @Override
        public void clickGroupTubiaoPosition(int groupPosition, boolean isopen) {
            // 图标
            showStyle = 0;
            if (adapter != null) {
                adapter.setShowStyle(0);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void clickGroupLiebiaoPosition(int groupPosition, boolean isopen) {
            // 列表
            showStyle = 1;
            if (adapter != null) {
                adapter.setShowStyle(1);
                adapter.notifyDataSetChanged();
            }
        }


        // This menu uses ids 0 delete, 1 move and 4 cancel; neither branch of
        // onContextItemSelected acts on id 4.
        @Override
        public void showLongClickContextMenuPosition(View view, int groupposition,
                                                     int position) {
            // Stores the positions that onContextItemSelected reads in icon mode.
            currentGroupPos = groupposition;
            currentChildPos = position;
            view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle(getResources().getString(R.string.pleaseselect));
                    menu.add(0, 0, 0, getResources().getString(R.string.delete));
                    menu.add(0, 1, 0, getResources().getString(R.string.move));
                    menu.add(0, 4, 0, getResources().getString(R.string.cancel));
                }
            });

        }

        @Override
        public void showColorPickerDialogPosition(int groupPosition, int position) {
            currentGroupPos = groupPosition;
            currentChildPos = position;
            showPickerColorDialog();
        }

        @Override
        public void showBrightDialogPosition(int groupPosition, int position) {
            currentGroupPos = groupPosition;
            currentChildPos = position;
            DeviceInfo childDeviceInfo = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);

            // Offline devices (getDeviceConnent 0) get a toast instead of the brightness dialog.
            if (childDeviceInfo.getDeviceConnent() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.errordevicecannotbeoperated), Toast.LENGTH_SHORT).show();
            } else {
                showPickerBrightDialog(childDeviceInfo.getDeviceName());
            }

        }

        @Override
        public void showDiyKeyDialogPosition(int groupPosition, int position) {
            currentGroupPos = groupPosition;
            currentChildPos = position;
            final DeviceInfo info = groupInfos.get(currentGroupPos).getChildList().get(currentChildPos);
            // Lists the light devices gathered by UpdateUI. The picked index selects from
            // lightInfos, and an AddLightDeviceModel links that light to the long-pressed device.
            String[] items = new String[lightInfos.size()];
            for (int i = 0; i < lightInfos.size(); i++) {
                items[i] = lightInfos.get(i).getDeviceName();
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.pleaseclickselect))
                    .setItems(items,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DeviceInfo lightDevice = lightInfos.get(which);
                                    AddLightDeviceModel model = new AddLightDeviceModel("00",
                                            lightDevice, info);
                                    IxredorSocket ixredorSocket = IxredorSocket.getInstance();
                                    try {
                                        ixredorSocket.sendMessage(model, curHost.getHostIp(), port, curHost);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
        }

        @Override
        public void showAmpDialogPosition(int groupPosition, int position) {
            // The amplifier, player and air-condition screens each receive the current host and
            // the tapped device as parcelables.
            DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
            Intent intent = new Intent(getActivity(), AmplifierActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("host", application.zkHostInfo);
            bundle.putParcelable("device", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void showBLPlayerDialogPosition(int groupPosition, int position) {
            DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
            Intent intent = new Intent(getActivity(), BLPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("host", application.zkHostInfo);
            bundle.putParcelable("device", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void showAircoditionDialogPosition(int groupPosition, int position) {
            DeviceInfo info = groupInfos.get(groupPosition).getChildList().get(position);
            Intent intent = new Intent(getActivity(), AirConditionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("host", application.zkHostInfo);
            bundle.putParcelable("device", info);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void searchHost() {
        // Clears the remote and camera lists and application.infraredHost, then sends a
        // SearchHostModel to the network broadcast address on CommConst.SERVER_PORT. Hosts
        // reported through SEARCH_HOST_RECEIVER refill the lists in ACTION_HOST_ADD.
        searchHostInfos.clear();
        cameraHostList.clear();
        application.infraredHost = null;
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();

        try {
            String hostMachineIP = "";
            GetBroadAddress address = new GetBroadAddress();
            address.getIP(getActivity());
            hostMachineIP = address.getNetbroadcastaddr();
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
            SearchHostModel searchhost = new SearchHostModel("00");
            SearchHostInfo host = new SearchHostInfo();
            host.setHostIp(hostMachineIP);
            host.setHostPort(CommConst.SERVER_PORT);
            timeTask.sendMessage(searchhost.getTranMessage(), host);
        } catch (Exception e) {
            Log.e("DeviceActivity", "Exception  msg: " + e.toString());
        }

        // When the application is logged in, user info is requested as well.
        if (application.hasLogined) {
            CommandUtils.getUserInfo();
        }
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    private SecurityListAdapter.SecurityDeviceItemButtonClicker securityItemBtnClicker = new SecurityListAdapter.SecurityDeviceItemButtonClicker() {
        @Override
        public void openPositionDevice(int position) {
            // Ignores a position outside securityInfos. Otherwise it toggles like deviceOnOrOff
            // but sends through the host-type-aware overload, and then always redraws the list.
            if (securityInfos != null && securityInfos.size() > position) {
                DeviceInfo info = securityInfos.get(position);
                if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
                    info.setDeviceStatus("00");
                    sendSetDeviceStatusMsg(info, 0);

                } else {
                    info.setDeviceStatus("01");
                    sendSetDeviceStatusMsg(info, 1);
                }
            }
            if (securityAdapter != null) {
                securityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void settingPositionDevice(int position) {
            // Records the camera host for type "65" entries, stores the entry's host number in the
            // application and opens SettingActivity with address "00", fromRemote 1 and the
            // entry's host.
            if (securityInfos != null && securityInfos.size() > 0) {
                DeviceInfo selectDevice = securityInfos.get(position);
                if (Integer.parseInt(selectDevice.getDeviceType(), 16) == 101) {
                    selectCameraHost = selectDevice.getHost();
                }

                DeviceInfo info = securityInfos.get(position);
                application.setNo(info.getHost().getNo());
                Intent intentSet = new Intent(getActivity(), SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", "00");
                bundle.putInt("fromRemote", 1);
                bundle.putParcelable("host", info.getHost());
                intentSet.putExtras(bundle);
                startActivity(intentSet);
            }

        }

        @Override
        public void swithSecurity(String sceneId) {
            // Runs the given scene through the timer-task form of OpenSceneMsg, without a loading
            // dialog.
            OpenSceneMsg(sceneId);
        }
    };

    private void updateHostName(SearchHostInfo host, String name) {
        // The name must be non-empty. The keyboard is hidden from renameEditText, so the rename
        // dialog must have been built first, and the name is hex-encoded with str2HexStr1 for
        // hosts accepted by Utils.isNewNetHost and with str2HexStr2 otherwise.
        if (!"".equalsIgnoreCase(name) && name != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
            String len = "00";
            String hostName = Utils.isNewNetHost(host.getHostType()) ? StringUtils.str2HexStr1(name) : StringUtils.str2HexStr2(name);
            // Sends HostNameSetModel with length "00" to the host's IP on CommConst.SERVER_PORT.
            BaseTranMode setHostName = new HostNameSetModel(len, hostName);
            IxredorSocket ixredorSocket = IxredorSocket.getInstance();
            try {
                ixredorSocket.sendMessage(setHostName, host.getHostIp(), CommConst.SERVER_PORT, curHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.host_name_null), Toast.LENGTH_LONG).show();
        }
    }
}
